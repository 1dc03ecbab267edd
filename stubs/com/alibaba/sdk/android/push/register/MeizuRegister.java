package com.alibaba.sdk.android.push.register;

import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/** Stand-in for Aliyun push's meizu channel. */
public class MeizuRegister {
    public static boolean register(Context context, String appId, String appKey) {
        // Only records the name and always returns true.
        return PushServiceFactory.channels.add("meizu");
    }
}
