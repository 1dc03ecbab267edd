package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ByteDance's AppLog (TodayTop) analytics SDK (not served): it keeps the aid and
 * channel it was started with and each event, as "event:args".
 */
public class AppLog {
    public static String aid;
    public static String channel;
    public static final List<String> events = new ArrayList<>();

    /**
     * Stores the settings and logs one line; nothing starts or connects.
     */
    public static void init(Context context, InitConfig config) {
        aid = config.aid;
        channel = config.channel;
        if (config.logger != null) {
            config.logger.log("AppLog init aid = " + aid, null);
        }
    }

    public static void onResume(Context context) {
        events.add("resume");
    }

    public static void onPause(Context context) {
        events.add("pause");
    }
}
