package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TalkingData analytics SDK (not served): it keeps what the app hands it, the
 * app key and channel and each page start/end and event, as "kind:name".
 */
public class TCAgent {
    public static boolean LOG_ON;
    public static String appKey;
    public static String channelId;
    public static final List<String> records = new ArrayList<>();

    public static void init(Context context, String appKey, String channelId) {
        TCAgent.appKey = appKey;
        TCAgent.channelId = channelId;
    }

    /**
     * Ignored, so crashes are never reported, unlike the SDK when reporting is enabled.
     */
    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onPageStart(Context context, String pageName) {
        records.add("pageStart:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        records.add("pageEnd:" + pageName);
    }

    public static void onEvent(Context context, String eventName) {
        records.add("event:" + eventName);
    }
}
