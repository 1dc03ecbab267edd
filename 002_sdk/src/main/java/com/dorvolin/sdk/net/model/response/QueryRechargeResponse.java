package com.dorvolin.sdk.net.model.response;

/**
 * 订单充值结果：state 1 为已支付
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
