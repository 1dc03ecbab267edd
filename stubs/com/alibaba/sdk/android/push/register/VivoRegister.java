package com.alibaba.sdk.android.push.register;

import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/** Stand-in for Aliyun push's vivo channel. */
public class VivoRegister {
    public static boolean register(Context context) {
        // Only records the name; always true.
        return PushServiceFactory.channels.add("vivo");
    }
}
