/*
 * Stores a few UI settings in one private preference file: whether barrage is shown, the live
 * window's position and size, and a guide flag. Getters read with a default, and setters write
 * through an editor and commit, so the write has finished when the setter returns. Each
 * getter/setter pair repeats the same key strings literally, so a key must be changed in both
 * places.
 */
package com.dorvolin.live.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.live.message.PopupConfig;

public class PreferenceUtil {

    /**
     * All keys share one preference file.
     */
    private static final String PREFS_NAME = "sswl";

    // 是否展示弹幕
    public static boolean isBarrageOpen(Context context) {
        context.getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so barrage is shown until setBarrageOpen(false) is saved.
        return settings.getBoolean("open_barrage", true);
    }

    public static void setBarrageOpen(Context context, boolean open) {
        context.getApplicationContext();

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("open_barrage", open);
        editor.commit();
    }

    // 展示直播窗口的位置、宽高
    public static PopupConfig getLiveWindowRect(Context context) {
        context.getApplicationContext();

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Until saveLiveWindowRect has run, all four values come back as -1.
        int x = sharedPreferences.getInt("live_window_x", -1);
        int y = sharedPreferences.getInt("live_window_y", -1);
        int width = sharedPreferences.getInt("live_window_w", -1);
        int height = sharedPreferences.getInt("live_window_h", -1);
        return new PopupConfig(x, y, width, height);
    }

    public static void saveLiveWindowRect(Context context, int x, int y, int width, int height) {
        context.getApplicationContext();

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("live_window_x", x);
        editor.putInt("live_window_y", y);
        editor.putInt("live_window_w", width);
        editor.putInt("live_window_h", height);
        // All four ints go in one edit, so they are committed together.
        editor.commit();
    }

    public static boolean isGuideShown(Context context) {
        context.getApplicationContext();

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true until setGuideShown has stored a value.
        return settings.getBoolean("show_guide", true);
    }

    public static void setGuideShown(Context context, boolean show) {
        context.getApplicationContext();

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("show_guide", show);
        editor.commit();
    }
}
