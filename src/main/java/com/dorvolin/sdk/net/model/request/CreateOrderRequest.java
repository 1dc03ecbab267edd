/*
 * Builds the order-creation request on PAY_ORDER_URL: the common params from BaseRequest, then the
 * order's fields, then every extra entry.
 */
package com.dorvolin.sdk.net.model.request;

import android.content.Context;

import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;

import java.util.Map;

/**
 * 创建支付订单
 */
public class CreateOrderRequest extends BaseRequest {

    public CreateOrderRequest(Context context, Map<String, String> extra, String amount, String gameRoleId,
                              String gameRoleName, String gameRoleLevel, String cpTradeSn, String money,
                              String goodsId, String goodsName, String goodsDesc, String server, String cpSendGoldUrl) {
        super(context, ApiUrls.PAY_ORDER_URL);
        // The amount key is written literally here, not taken from RequestKeys.
        put("amount", amount);
        put(RequestKeys.GAME_ROLE_ID, gameRoleId);
        put(RequestKeys.GAME_ROLE_NAME, gameRoleName);
        put(RequestKeys.GAME_ROLE_LEVEL, gameRoleLevel);
        put(RequestKeys.CP_TRADE_SN, cpTradeSn);
        put(RequestKeys.MONEY, money);
        put(RequestKeys.GOODS_ID, goodsId);
        put(RequestKeys.GOODS_NAME, goodsName);
        put(RequestKeys.GOODS_DESC, goodsDesc);
        put(RequestKeys.SERVER, server);
        put(RequestKeys.CP_SEND_GOLD_URL, cpSendGoldUrl);
        // extra goes last, so an extra key equal to a fixed or common key overrides that value
        // while keeping its place; a null map adds nothing, and null values are sent empty.
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }
}
