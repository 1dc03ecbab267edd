/*
 * Wraps the SDK's private SharedPreferences file. Every method opens it through getPreferences,
 * then either reads one key with a default or writes keys with apply, which saves in the
 * background and returns at once. Keys come either from the private constants here or from
 * SdkConstants, so values written elsewhere under those keys are read back here.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.dorvolin.sdk.constants.SdkConstants;

/**
 * SDK 本地配置（SharedPreferences "sswl"）
 */
public class ConfigUtils {
    private static final String RECHARGE_STATE = "recharge_state";
    private static final String NOTIFICATION_REMIND = "notification_remind";
    private static final String FLOAT_X = "float_x";
    private static final String FLOAT_Y = "float_y";
    private static final String ALI_PUSH_DEVICE_ID = "ali_push_device_id";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SdkConstants.PrefKeys.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The agreement is shown until the user has answered it.
     */
    public static boolean needShowAgreement(Context context) {
        // Defaults to true, so a first run with nothing saved shows it; saveAgreement(context,
        // false) stops it.
        return getPreferences(context).getBoolean(SdkConstants.PrefKeys.IS_CHECK_PROTOCOL, true);
    }

    public static void saveAgreement(Context context, boolean needShow) {
        getPreferences(context).edit().putBoolean(SdkConstants.PrefKeys.IS_CHECK_PROTOCOL, needShow).apply();
    }

    /**
     * 充值状态
     */
    public static void saveState(Context context, int state) {
        getPreferences(context).edit().putInt(RECHARGE_STATE, state).apply();
    }

    public static void setNotificationRemind(Context context, boolean remind) {
        getPreferences(context).edit().putBoolean(NOTIFICATION_REMIND, remind).apply();
    }

    public static void saveFloatPosition(Context context, int x, int y) {
        // Both coordinates go in one edit, so they are saved together.
        getPreferences(context).edit().putInt(FLOAT_X, x).putInt(FLOAT_Y, y).apply();
    }

    /**
     * One entry: key x, value y; key -1 when nothing is saved.
     */
    public static SparseArray<Integer> getFloatPosition(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SparseArray<Integer> position = new SparseArray<>();
        // x is the key, so read the entry back with keyAt(0) and valueAt(0): a saved (120, 300)
        // gives key 120 and value 300, and nothing saved gives -1 and -1.
        position.put(preferences.getInt(FLOAT_X, -1), preferences.getInt(FLOAT_Y, -1));
        return position;
    }

    public static void saveAliPushDeviceId(Context context, String deviceId) {
        getPreferences(context).edit().putString(ALI_PUSH_DEVICE_ID, deviceId).apply();
    }

    public static String getOaid(Context context) {
        // Empty text when no OAID has been stored.
        return getPreferences(context).getString(SdkConstants.RequestKeys.OAID, "");
    }

    /**
     * Whether the game's live room is switched on (game config, live_status).
     */
    public static boolean isLiveAllowed(Context context) {
        // Off unless something stores true under LIVE_STATUS.
        return getPreferences(context).getBoolean(SdkConstants.PrefKeys.LIVE_STATUS, false);
    }

    /**
     * 直播心跳间隔，分钟
     */
    public static int getHeartbeatInterval(Context context) {
        // 5 when no interval has been stored.
        return getPreferences(context).getInt(SdkConstants.PrefKeys.LIVE_ONLINE_REPORT_INTERVAL, 5);
    }
}
