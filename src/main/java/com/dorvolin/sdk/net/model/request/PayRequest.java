/*
 * Gathers the pay page's params on WEB_URL: the common ones, including user_id and token when
 * logged in, then the role, order, money, goods, server and extInfo fields, each null sent as an
 * empty value.
 */
package com.dorvolin.sdk.net.model.request;

import android.content.Context;

import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;

/**
 * The H5 pay page: its URL with these params opens the pay page.
 */
public class PayRequest extends BaseRequest {

    public PayRequest(Context context, String gameRoleId, String gameRoleName, String gameRoleLevel,
                      String cpTradeSn, String money, String moneyType, String goodsId, String goodsName,
                      String goodsDesc, String server, String extInfo) {
        super(context, ApiUrls.WEB_URL);
        put(RequestKeys.GAME_ROLE_ID, gameRoleId);
        put(RequestKeys.GAME_ROLE_NAME, gameRoleName);
        put(RequestKeys.GAME_ROLE_LEVEL, gameRoleLevel);
        put(RequestKeys.CP_TRADE_SN, cpTradeSn);
        put(RequestKeys.MONEY, money);
        // Unlike CreateOrderRequest, this carries a money type and extInfo, but no amount, extra
        // map or gold-delivery URL.
        put(RequestKeys.MONEY_TYPE, moneyType);
        put(RequestKeys.GOODS_ID, goodsId);
        put(RequestKeys.GOODS_NAME, goodsName);
        put(RequestKeys.GOODS_DESC, goodsDesc);
        put(RequestKeys.SERVER, server);
        put(RequestKeys.EXTINFO, extInfo);
    }
}
