/*
 * Ends the app by finishing the activities ActivityTracker knows, then the given one, then killing
 * the process by its own pid. getProcessName finds the current process's name by matching that
 * same pid.
 */
package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.dorvolin.live.lifecycle.ActivityTracker;

import java.util.ArrayList;

/**
 * 进程工具
 */
public class ProcessUtils {

    public static void killProcess(Context context) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Finishes every open activity, then ends the process.
     */
    public static void exitApp(Context context) {
        // The loop runs over a copy, so it is unaffected if the tracked list changes while
        // activities finish.
        for (Activity activity : new ArrayList<>(ActivityTracker.getActivities())) {
            activity.finish();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        killProcess(context);
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Falls back to the package name when the activity manager or its process list is missing,
        // or when no entry has this pid.
        return context.getPackageName();
    }
}
