/*
 * Holds one process-wide switch, the public oneKeyStyle flag, which any code may set and
 * isOneKeyStyle reads back.
 */
package com.dorvolin.sdk.utils;

public class DeviceTypeUtil {

    /**
     * Whether the one-key login page style is used; off unless the host app switches it on.
     */
    public static boolean oneKeyStyle = false;

    public static boolean isOneKeyStyle() {
        return oneKeyStyle;
    }
}
