/*
 * Reads the recharge state and the paid amount from data as ints; a decimal amount such as 6.5 is
 * truncated to 6.
 */
package com.dorvolin.sdk.net.model.response;

/**
 * 充值上报结果
 */
public class RechargeResponse extends BaseResponse {

    public RechargeResponse(String response) {
        super(response);
    }

    public int getRechargeState() {
        return data.optInt("recharge_state");
    }

    /**
     * 已支付金额，元
     */
    public int getPayedAmount() {
        return data.optInt("payed_amount");
    }
}
