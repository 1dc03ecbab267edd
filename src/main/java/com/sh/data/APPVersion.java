/*
 * Keeps the game's in-app resource version in its own preferences file, reached on every call
 * through the application that ActivityTracker holds.
 */
package com.sh.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.live.lifecycle.ActivityTracker;

/**
 * The game's resource version inside the app, as the game last told it; "" before that.
 */
public class APPVersion {
    public static APPVersion ins = new APPVersion();
    private static final String PREFS = "app_version";
    private static final String INGAME_VERSION = "ingameVersion";

    private SharedPreferences prefs() {
        return ActivityTracker.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getIngameVersion() {
        return prefs().getString(INGAME_VERSION, "");
    }

    public void setIngameVersion(String version) {
        prefs().edit().putString(INGAME_VERSION, version).apply();
    }

    public void clear() {
        // Removes every entry in the file, so getIngameVersion gives the empty string again.
        prefs().edit().clear().apply();
    }
}
