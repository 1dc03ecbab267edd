/*
 * Writes the game's log lines to the Android log under one tag, and can log the app's storage and
 * native-library directories.
 */
package com.sh.utils;

import android.content.Context;
import android.util.Log;

import com.dorvolin.live.lifecycle.ActivityTracker;

/**
 * The game's native log.
 */
public class GameTool {
    public static GameTool ins = new GameTool();
    private static final String TAG = "GameTool";

    /**
     * Level 100 and above are warnings.
     */
    public void Log(String msg, int level) {
        // Only two priorities come out: 99 logs as INFO and 100 as WARN, and the level number
        // itself is not written.
        Log.println(level >= 100 ? Log.WARN : Log.INFO, TAG, msg);
    }

    /**
     * Logs where the app keeps its files, caches and native libraries.
     */
    public void printNativePath() {
        Context context = ActivityTracker.getApplication();
        Log("files: " + context.getFilesDir().getAbsolutePath(), 0);
        Log("cache: " + context.getCacheDir().getAbsolutePath(), 0);
        Log("native: " + context.getApplicationInfo().nativeLibraryDir, 0);
    }
}
