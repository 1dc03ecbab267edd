package com.dorvolin.sdk.live;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.dorvolin.sdk.module.report.EventTracker;
import com.dorvolin.sdk.module.report.model.PayInfo;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrapper around AppLog game events. Each event is also mirrored to EventTracker with aid,
 * channel and appName attached.
 */
public class TodayTopReporter {

    /**
     * aid, channel and appName must be assigned before init. They are copied into InitConfig and
     * into every mirrored event.
     */
    public static String aid;
    public static String channel;
    public final static String ACCOUNT_TYPE_1 = "手机账号";
    public final static String ACCOUNT_TYPE_2 = "普通账号";
    public final static String ACCOUNT_TYPE_3 = "游客账号";
    public static String appName;
    private static boolean enabled = false;

    public static void init(Context context) {
        enabled = DeviceUtils.isTodayTopEnabled(context);
        // When the device check fails, every method in this class does nothing.
        if (!enabled) {
            return;
        }
        Logger.i("今日头条初始化");
        InitConfig config = new InitConfig(aid, channel);
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Logger.i("todayTop", s);
            }
        });
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
        Map<String, Object> params = new HashMap<>();
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        EventTracker.getInstance().trackEvent(context, "todaytop_init", params);
    }

    /**
     * 注册上传
     */
    public static void reportRegister(final Context context, String registMethod, boolean isSuccess) {
        if (!enabled) {
            return;
        }
        Logger.i("今日头条注册：registMethod = " + registMethod + " ,isSuccess = " + isSuccess);
        // GameReportHelper is looked up in com.bytedance.applog first. On any Throwable, such as
        // the class being absent, the com.bytedance.applog.game location is used.
        try {
            GameReportHelper.onEventRegister(registMethod, isSuccess);
        } catch (Throwable t) {
            Logger.w("头条sdk 6.6.2");
            com.bytedance.applog.game.GameReportHelper.onEventRegister(registMethod, isSuccess);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("isSuccess", isSuccess);
        params.put("registMethod", registMethod);
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        EventTracker.getInstance().trackEvent(context, "todaytop_register", params);
    }

    /**
     * 支付上报
     *
     * @param payInfo 支付信息
     */
    public static void trackPurchase(Context context, PayInfo payInfo) {
        if (!enabled) {
            return;
        }
        String sGoodsName = payInfo.getProductName();
        String sGoodsId = payInfo.getProductId();
        // Integer division by 100 truncates. A payAmount of 1999 is reported as 19, and any value
        // below 100 as 0.
        int ccyAmo = payInfo.getPayAmount() / 100;
        String orderMoney = "CNY";
        String paymentData = "H5支付";
        Logger.i("今日头条支付上报：sGoodsName = " + sGoodsName + " ,sGoodsId = " + sGoodsId
                + " ,amount = " + ccyAmo);
        try {
            // The product name is sent as both type and name, with quantity 1, currency CNY and
            // success always true.
            GameReportHelper.onEventPurchase(sGoodsName, sGoodsName, sGoodsId, 1, paymentData, orderMoney, true, ccyAmo);
        } catch (Throwable t) {
            com.bytedance.applog.game.GameReportHelper.onEventPurchase(sGoodsName, sGoodsName,
                    sGoodsId, 1, paymentData, orderMoney, true, ccyAmo);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("goodsName", sGoodsName);
        params.put("goodsId", sGoodsId);
        params.put("amount", ccyAmo);
        // The price is divided by 100 the same way, so 1999 becomes 19.
        params.put("originMoney", payInfo.getPrice() / 100);
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        EventTracker.getInstance().trackEvent(context, "todaytop_purchase", params);
    }

    public static void onResume(Context context) {
        if (!enabled) {
            return;
        }
        AppLog.onResume(context);
    }

    public static void onPause(Context context) {
        if (!enabled) {
            return;
        }
        AppLog.onPause(context);
    }

    public static void reportCreateRole(final Context context, String roleId) {
        if (!enabled) {
            return;
        }
        try {
            GameReportHelper.onEventCreateGameRole(roleId);
        } catch (Throwable t) {
            com.bytedance.applog.game.GameReportHelper.onEventCreateGameRole(roleId);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        EventTracker.getInstance().trackEvent(context, "todaytop_onEventCreateGameRole", params);
    }

    /**
     * Level changes go only to AppLog and are not mirrored to EventTracker.
     */
    public static void reportLevelUp(Context context, int level) {
        if (!enabled) {
            return;
        }
        try {
            GameReportHelper.onEventUpdateLevel(level);
        } catch (Throwable t) {
            com.bytedance.applog.game.GameReportHelper.onEventUpdateLevel(level);
        }
    }
}
