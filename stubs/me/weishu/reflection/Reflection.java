package me.weishu.reflection;

import android.content.Context;

/**
 * Stand-in for FreeReflection (not served). It lifts Android's hidden-API restriction on a phone;
 * on the JVM that hosts the app there is no such restriction, so there is nothing to unseal.
 */
public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
