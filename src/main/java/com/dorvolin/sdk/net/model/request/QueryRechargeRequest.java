/*
 * Asks QUERY_URL for an order's recharge result, sending the order number with the common params;
 * a null order number is sent empty.
 */
package com.dorvolin.sdk.net.model.request;

import android.content.Context;

import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;

/**
 * 查询订单充值结果
 */
public class QueryRechargeRequest extends BaseRequest {

    public QueryRechargeRequest(Context context, String orderSn) {
        super(context, ApiUrls.QUERY_URL);
        put(RequestKeys.ORDER_SN, orderSn);
    }
}
