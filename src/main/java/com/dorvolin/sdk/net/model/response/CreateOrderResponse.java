/*
 * Reads the created order's number and pay URL from the data object; either is empty text when
 * absent.
 */
package com.dorvolin.sdk.net.model.response;

/**
 * 创建订单结果
 */
public class CreateOrderResponse extends BaseResponse {

    public CreateOrderResponse(String response) {
        super(response);
    }

    public String getOrderSn() {
        return data.optString("order_sn");
    }

    public String getPayUrl() {
        return data.optString("pay_url");
    }
}
