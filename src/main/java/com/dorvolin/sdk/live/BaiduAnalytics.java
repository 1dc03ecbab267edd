/*
 * Sends app events to the Baidu action SDK and mirrors each one to EventTracker. init must run
 * first: it reads the device switch and needs baiduAppId and baiduAppKey to be set beforehand. On
 * any failure it clears baiduEnabled, which the other methods check before doing anything. After a
 * permission result, the OAID and a privacy status of 1 are passed on; the register and purchase
 * methods log named actions, and the purchase action carries the paid amount.
 */
package com.dorvolin.sdk.live;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.dorvolin.sdk.module.report.EventTracker;
import com.dorvolin.sdk.module.report.model.PayInfo;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.live.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduAnalytics {
    /**
     * Shared gate for all methods: it stays false until init gets past its checks, and any
     * throwable inside init clears it again.
     */
    private static boolean baiduEnabled = false;

    public static String baiduAppId;
    public static String baiduAppKey;

    public static void init(Context context) {
        baiduEnabled = DeviceUtils.isBaiduEnabled(context);
        if (!baiduEnabled) return;
        Logger.i("百度初始化...");
        try {
            // Missing credentials switch the class off instead of throwing. A non-numeric
            // baiduAppId makes parseLong below throw; the catch block handles that and also
            // switches the class off.
            if (TextUtils.isEmpty(baiduAppId) || TextUtils.isEmpty(baiduAppKey)) {
                baiduEnabled = false;
                Logger.i("百度参数没有配置");
                return;
            }
            BaiduAction.disenableMiit(true);
            BaiduAction.setPrintLog(true);
            BaiduAction.enableClip(false);
            BaiduAction.init(context, Long.parseLong(baiduAppId), baiduAppKey);
            // The privacy status starts at 0 here and changes to 1 in handlePermissionsResult,
            // which also hands over the stored OAID first.
            BaiduAction.setPrivacyStatus(0);
            Map<String, Object> params = new HashMap<>();
            params.put("appId", baiduAppId);
            params.put("appKey", baiduAppKey);
            EventTracker.getInstance().report(context, "baidu_init", params);
            Logger.i("百度初始化成功...");
        } catch (Throwable t) {
            baiduEnabled = false;
            t.printStackTrace();
            Logger.e("百度初始化异常");
        }
    }

    public static void handlePermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (!baiduEnabled) return;
        BaiduAction.setOaid(ConfigUtils.getOaid(context));
        BaiduAction.setPrivacyStatus(1);
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EventTracker.getInstance().report(context, "baidu_onRequestPermissionsResult", null);
        Logger.i("BaiduAction.onRequestPermissionsResult...");
    }

    public static void logRegister(Context context) {
        if (!baiduEnabled) return;
        BaiduAction.logAction("REGISTER");
        EventTracker.getInstance().report(context, "baidu_REGISTER", null);
        Logger.i("baidu_register...");
    }

    public static void logPurchase(Context context, PayInfo payInfo) {
        if (!baiduEnabled) return;
        // If the put throws, the exception is printed and the action is still logged with an empty
        // object. EventTracker receives both the paid money and the original amount from payInfo.
        float money = payInfo.getPaidMoney();
        JSONObject object = new JSONObject();
        try {
            object.put("purchase_money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaiduAction.logAction("PURCHASE", object);
        Map<String, Object> params = new HashMap<>();
        params.put("purchase_money", money);
        params.put("originMoney", payInfo.getAmount());
        EventTracker.getInstance().report(context, "baidu_purchase_money", params);
        Logger.i("baidu_pay...");
    }

    public static void setOaid(String oaid) {
        if (!baiduEnabled) return;
        BaiduAction.setOaid(oaid);
    }
}
