/*
 * Holds one helper that changes the given activity's window soft-input mode; it touches nothing
 * else.
 */
package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtil {

    /**
     * Readies an SDK page's window: the soft keyboard resizes the page instead of covering it.
     */
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
