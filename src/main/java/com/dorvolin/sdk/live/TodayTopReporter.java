/*
 * Reports account registration, purchases, role creation and level-ups to the ByteDance AppLog SDK
 * and mirrors most of them to EventTracker under event names prefixed "todaytop_". init must run
 * first: it reads the enabled switch from DeviceUtils, and every other method does nothing while
 * that switch is false. The static aid, channel and appName values are shared by the SDK config
 * and every mirrored report. Each game event first calls GameReportHelper in com.bytedance.applog
 * and, on any Throwable, repeats the call on the class of the same name in
 * com.bytedance.applog.game.
 */
package com.dorvolin.sdk.live;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.dorvolin.sdk.module.report.EventTracker;
import com.dorvolin.sdk.module.report.model.PayInfo;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.live.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 今日头条上报
 */
public class TodayTopReporter {
    /**
     * aid, channel and appName must be set before init(); they go into InitConfig and every
     * EventTracker report.
     */
    public static String aid;
    public static String channel;
    public static String appName;
    /**
     * Only init assigns this, so reports and lifecycle calls made before init are dropped, and a
     * later init call re-reads the switch.
     */
    private static boolean enabled = false;

    //注册方式名字
    public static final String ACCOUNT_TYPE_PHONE = "手机账号";
    public static final String ACCOUNT_TYPE_NORMAL = "普通账号";
    public static final String ACCOUNT_TYPE_GUEST = "游客账号";

    /**
     * Unlike the TalkingData init this is not wrapped, so a missing AppLog library throws to the
     * caller.
     */
    public static void init(Context context) {
        enabled = DeviceUtils.isTodayTopEnabled(context);
        if (enabled) {
            Logger.i("今日头条初始化");
            // The SDK receives aid and channel as they are at this moment, so assigning them after
            // init does not reach AppLog, though the EventTracker maps read the fields again on
            // each call.
            InitConfig config = new InitConfig(aid, channel);
            config.setUriConfig(0);
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable throwable) {
                    Logger.i("todayTop", msg);
                }
            });
            config.setEnablePlay(true);
            config.setAutoStart(true);
            // 初始化
            AppLog.init(context, config);

            //埋点用的数据
            Map<String, Object> data = new HashMap<>();
            data.put("appName", appName);
            data.put("channel", channel);
            data.put("aid", aid);
            // Mirrors the init to EventTracker with the same three identifiers the SDK was given.
            EventTracker.getInstance().report(context, "todaytop_init", data);
        }
    }

    /**
     * 注册上报
     *
     * @param registMethod 注册账号类型
     * @param isSuccess    是否注册成功
     */
    public static void reportRegister(Context context, String registMethod, boolean isSuccess) {
        if (enabled) {
            Logger.i("今日头条注册：registMethod = " + registMethod + " ," + "isSuccess = " + isSuccess);
            // Catching Throwable covers NoClassDefFoundError or NoSuchMethodError when the SDK
            // only has GameReportHelper under the game package; the call is then repeated there. A
            // failure in the fallback is not caught.
            try {
                // registMethod is passed through unchanged, so the ACCOUNT_TYPE_* labels reach the
                // SDK as the Chinese strings above.
                GameReportHelper.onEventRegister(registMethod, isSuccess);

            } catch (Throwable e) {
                Logger.warn("头条sdk 6.6.2");
                com.bytedance.applog.game.GameReportHelper.onEventRegister(registMethod, isSuccess);
            }

            //埋点用的数据
            Map<String, Object> data = new HashMap<>();
            data.put("isSuccess", isSuccess);
            data.put("registMethod", registMethod);
            data.put("appName", appName);
            data.put("channel", channel);
            data.put("aid", aid);
            // The mirrored map carries the same success flag as the SDK call, so failed
            // registrations are tracked too.
            EventTracker.getInstance().report(context, "todaytop_register", data);

        }
    }

    /**
     * 支付成功上报
     *
     * @param payInfo 充值物品
     */
    public static void trackPurchase(Context context, PayInfo payInfo) {
        if (enabled) {

            // payInfo must be non-null when reporting is enabled, since its getters are called
            // without a check.
            String sGoodsName = payInfo.getGoodsName();
            String sGoodsId = payInfo.getGoodsId();
            // Integer division drops the remainder: 650 gives 6.
            int amount = payInfo.getPaidMoney() / 100;
            Logger.i("今日头条支付上报：sGoodsName = " + sGoodsName + " ,sGoodsId = " + sGoodsId + " ,amount = " + amount);

            try {
                // The goods name fills both of the first two arguments, the count is fixed at 1,
                // and the purchase is always flagged successful with channel "H5支付" and currency
                // CNY.
                GameReportHelper.onEventPurchase(sGoodsName, sGoodsName, sGoodsId, 1, "H5支付", "CNY", true, amount);
            } catch (Throwable e) {
                // The fallback gets identical arguments, and an error thrown here is not caught.
                com.bytedance.applog.game.GameReportHelper.onEventPurchase(sGoodsName, sGoodsName, sGoodsId, 1, "H5支付", "CNY", true, amount);
            }
            //埋点用的数据
            Map<String, Object> data = new HashMap<>();
            data.put("goodsName", sGoodsName);
            data.put("goodsId", sGoodsId);
            data.put("amount", amount);
            // originMoney uses getAmount rather than getPaidMoney, with the same truncating
            // division: an amount of 1000 with paid money of 650 reports originMoney 10 and amount
            // 6.
            data.put("originMoney", payInfo.getAmount() / 100);
            data.put("appName", appName);
            data.put("channel", channel);
            data.put("aid", aid);
            EventTracker.getInstance().report(context, "todaytop_purchase", data);
        }
    }

    public static void onResume(Context context) {
        if (enabled) {
            // Session timing in AppLog depends on these resume and pause calls arriving in pairs.
            AppLog.onResume(context);
        }

    }

    public static void onPause(Context context) {
        if (enabled) {
            AppLog.onPause(context);
        }

    }

    public static void reportCreateRole(Context context, String roleId) {
        if (enabled) {
            try {
                GameReportHelper.onEventCreateGameRole(roleId);

            } catch (Throwable e) {
                // As in the other reports, a failure in this fallback propagates to the caller.
                com.bytedance.applog.game.GameReportHelper.onEventCreateGameRole(roleId);
            }

            //埋点用的数据
            Map<String, Object> data = new HashMap<>();
            // roleId is stored as given, so a null id is still put into the map.
            data.put("roleId", roleId);
            data.put("appName", appName);
            data.put("channel", channel);
            data.put("aid", aid);
            EventTracker.getInstance().report(context, "todaytop_onEventCreateGameRole", data);

        }
    }

    /**
     * Unlike the other reports, nothing is sent to EventTracker here.
     */
    public static void reportLevelUp(Context context, int level) {
        if (enabled) {
            try {
                GameReportHelper.onEventUpdateLevel(level);

            } catch (Throwable e) {
                // This fallback is uncaught as well, so an SDK that has neither helper makes the
                // method throw.
                com.bytedance.applog.game.GameReportHelper.onEventUpdateLevel(level);
            }
        }
    }


}
