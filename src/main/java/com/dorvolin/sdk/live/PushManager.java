/*
 * Registers the device with Aliyun cloud push, then with several vendor push channels. On Android
 * 8.0 and later it also creates a high-importance notification channel named after the app. The
 * static keys must be set before initPush, which gates everything on the device switch. Any
 * throwable along the way, including a class missing from the build, is caught and clears
 * pushEnabled. The push device id is saved through ConfigUtils later, once registration succeeds.
 */
package com.dorvolin.sdk.live;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.live.util.Logger;
import com.dorvolin.sdk.utils.ProcessUtils;

public class PushManager {
    /**
     * Read by isPushEnabled. initPush sets it from the device switch at the start and clears it
     * when anything in its try block throws.
     */
    private static boolean pushEnabled = false;

    public static String aliyunAppKey;
    public static String aliyunAppSecret;
    public static String miAppId;
    public static String miAppKey;
    public static String oppoAppKey;
    public static String oppoAppSecret;
    public static String meizuAppId;
    public static String meizuAppKey;

    public static void initPush(final Context context) {
        pushEnabled = DeviceUtils.isAliPushEnabled(context);
        if (!pushEnabled) return;
        Logger.e("dev42", "初始化阿里云推送,当前进程：" + ProcessUtils.getProcessName(context));
        try {
            /* 获取消息推送服务 */
            PushServiceFactory.init(context);
            // Registration is asynchronous: onSuccess stores the device id only when it is
            // non-empty, and onFailed only logs. A failure reported there never reaches the catch
            // block below.
            final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
            cloudPushService.register(context, aliyunAppKey, aliyunAppSecret, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.d("alipush pushService.getDeviceId() = " + cloudPushService.getDeviceId());
                    if (!TextUtils.isEmpty(cloudPushService.getDeviceId())) {
                        ConfigUtils.saveAliPushDeviceId(context, cloudPushService.getDeviceId());
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Logger.e("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                }
            });
            /*小米通道*/
            MiPushRegister.register(context, miAppId, miAppKey);
            /* 华为通道 */
            HuaWeiRegister.register((Application) context);
            /*OPPO通道*/
            OppoRegister.register(context, oppoAppKey, oppoAppSecret);
            /* 魅族通道 */
            MeizuRegister.register(context, meizuAppId, meizuAppKey);
            /*vivo通道*/
            VivoRegister.register(context);
            //创建推送通道，并按重要程度设置显示效果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //获取消息通知管理者
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                //chanelId为"1"
                String chanelId = "1";
                // Both strings start with the app label. For a label X they become "X通知" and
                // "X贴心小管家". With an empty label they reduce to the bare suffixes.
                String chanelName = getAppName(context) + "通知";
                String description = getAppName(context) + "贴心小管家";
                NotificationChannel chan = new NotificationChannel(chanelId, chanelName, NotificationManager.IMPORTANCE_HIGH);
                //将给予用户的描述提供给管理器
                chan.setDescription(description);
                //在创建的通道上开启提示指示灯
                chan.enableLights(true);
                //将收到此频道的通知时，开启的灯光颜色设置为红色
                chan.setLightColor(Color.RED);
                //启用渠道震动
                chan.enableVibration(true);
                //设置振动模式
                long[] pattern = {100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L};
                // Android reads the pattern as alternating off and on durations in milliseconds,
                // starting with a wait: wait 100, vibrate 200, pause 300, vibrate 400, and so on
                // through the nine values.
                chan.setVibrationPattern(pattern);
                //使用此NotificationChannel对象创建一个渠道
                manager.createNotificationChannel(chan);
            }
        } catch (Throwable t) {
            // Any throwable from the block above lands here, including a failed cast when context
            // is not an Application.
            Logger.d("阿里云推送jar没有打进去");
            t.printStackTrace();
            pushEnabled = false;
        }
    }

    /**
     * Returns the application label, an empty string when the label is empty, and null if loading
     * it throws.
     */
    public static String getAppName(Context context) {
        try {
            CharSequence appName = context.getApplicationInfo().loadLabel(
                    context.getPackageManager());
            if (!TextUtils.isEmpty(appName)) {
                return appName.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isPushEnabled() {
        return pushEnabled;
    }

}
