/*
 * Wraps the TalkingData agent behind a static enabled flag. appKey and channelId must be set
 * before init, which reads the device switch, starts the agent and turns the flag off if the agent
 * cannot start. The three track methods forward page start, page end and custom events only while
 * the flag is on, and print and drop any Exception.
 */
package com.dorvolin.sdk.live;

import android.content.Context;

import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.live.util.Logger;
import com.tendcloud.tenddata.TCAgent;

/**
 * Talking data统计
 */
public class TalkingDataTracker {
    /**
     * False until init succeeds, and every track call does nothing while it is false.
     */
    private static boolean enabled = false;
    //Talkingdata 的appkey
    public static String appKey;
    //Talkingdata 的渠道id
    public static String channelId;

    public static void init(Context context) {
        enabled = DeviceUtils.isTalkingDataEnabled(context);
        if (enabled) {
            try {
                Logger.d("TalkingData 初始化");
                // Agent logging follows the app's Logger switch.
                TCAgent.LOG_ON = Logger.enabled;
                TCAgent.init(context, appKey, channelId);
                //若打开该开关，TA会自动捕获bug信息。
                TCAgent.setReportUncaughtExceptions(true);
            } catch (Throwable e) {
                // Catching Throwable also covers linkage errors when the agent classes are absent;
                // tracking then stays off for the process.
                e.printStackTrace();
                enabled = false;
                Logger.d("TalkingData jar没有打进去");
            }
        }
    }


    /**
     * 统计页面打开，此处请以实际业务的sdk（fragment）(不是游戏页面的)，或者activity（游戏页面的）为单位，对于无页面的核心功能，可自己录入页面名称进行统计，重要！！！
     *
     * @param context  activity
     * @param pageName 统计页面名称，重要！！
     */
    public static void trackPageStart(Context context, String pageName) {
        // An Exception from the agent is printed and dropped, so it does not reach the caller.
        try {
            if (enabled) {
                Logger.d("TalkingData onPageStart：pageName = " + pageName);
                TCAgent.onPageStart(context, pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计页面结束，此处请以实际业务的sdk（fragment）(不是游戏页面的)，或者activity（游戏页面的）为单位，对于无页面的核心功能，可自己录入页面名称进行统计，重要！！！
     *
     * @param context  activity
     * @param pageName 统计页面名称，重要！！
     */
    public static void trackPageEnd(Context context, String pageName) {
        // Same guard as trackPageStart; calls should pair with it under the same pageName.
        try {
            if (enabled) {
                Logger.d("TalkingData onPageEnd：pageName = " + pageName);
                TCAgent.onPageEnd(context, pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 统计自定义事件，此处请在页面基础上进行细分到具体的交互数据，也就是对应每个按钮或模块，同时也要重视输入的名称准确性
     *
     * @param context 页面
     */
    public static void trackEvent(Context context, String eventName) {
        // The event name is sent as given, with no checks on its content.
        try {
            if (enabled) {
                Logger.d("TalkingData onEvent：eventName = " + eventName);
                TCAgent.onEvent(context, eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
