/*
 * Reads the paid amount as a float, 0 when absent; a numeric string such as "6.5" also parses.
 */
package com.dorvolin.sdk.net.model.response;

/**
 * An order's recharge result: state 1 means paid.
 */
public class QueryRechargeResponse extends BaseResponse {

    public QueryRechargeResponse(String response) {
        super(response);
    }

    /**
     * 支付金额，元
     */
    public float getAmount() {
        return (float) data.optDouble("amount", 0);
    }
}
