/*
 * Reads feature switches and ids from the application's manifest meta-data. Every public getter
 * goes through metaData, which asks the package manager afresh on each call and never returns
 * null, so a missing bundle or package reads as an empty one. Switches are booleans that default
 * to false; ids are read as strings or ints.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build-time settings of the app, read from the manifest's meta-data.
 */
public class DeviceUtils {

    private static Bundle metaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without the empty Bundle, every getter would hit a NullPointerException on an app
            // whose manifest declares no meta-data.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    private static boolean isOn(Context context, String name) {
        // A key that is absent or holds a non-boolean value gives false, so the feature stays off.
        return metaData(context).getBoolean(name, false);
    }

    public static boolean isTodayTopEnabled(Context context) {
        return isOn(context, "sswl_today_top");
    }

    public static boolean isLiveEnabled(Context context) {
        return isOn(context, "sswl_live");
    }

    public static boolean isTalkingDataEnabled(Context context) {
        return isOn(context, "sswl_talking_data");
    }

    public static boolean isPhoneAuthEnabled(Context context) {
        return isOn(context, "sswl_phone_auth");
    }

    public static boolean isBuglyEnabled(Context context) {
        return isOn(context, "sswl_bugly");
    }

    public static boolean isBaiduEnabled(Context context) {
        return isOn(context, "sswl_baidu");
    }

    public static boolean isAliPushEnabled(Context context) {
        return isOn(context, "sswl_ali_push");
    }

    public static String getGameActivityName(Context context) {
        // Null when the key is absent.
        return metaData(context).getString("sswl_game_activity");
    }

    /**
     * Numbers in meta-data come as integers, so both forms are read.
     */
    public static String getChannelId(Context context) {
        // String.valueOf turns an integer value such as 1001 into "1001", and turns an absent key
        // into the string "null".
        return String.valueOf(metaData(context).get("sswl_channel_id"));
    }

    public static String getAppId(Context context) {
        return String.valueOf(metaData(context).get("sswl_app_id"));
    }

    public static int getLiveGameId(Context context) {
        // Gives 0 when the key is absent.
        return metaData(context).getInt("sswl_live_game_id");
    }

    public static String getTodayTopAid(Context context) {
        return String.valueOf(metaData(context).get("sswl_today_top_aid"));
    }
}
