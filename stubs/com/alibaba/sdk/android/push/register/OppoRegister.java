package com.alibaba.sdk.android.push.register;

import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/** Stand-in for Aliyun push's oppo channel. */
public class OppoRegister {
    public static boolean register(Context context, String appKey, String appSecret) {
        // Only records the name and always returns true.
        return PushServiceFactory.channels.add("oppo");
    }
}
