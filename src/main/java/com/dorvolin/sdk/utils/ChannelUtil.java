/*
 * Tests the FLAG_DEBUGGABLE bit of the running app's ApplicationInfo; nothing else decides the
 * answer.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ChannelUtil {

    /**
     * A debuggable build counts as a debug channel.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
