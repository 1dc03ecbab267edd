package com.alibaba.sdk.android.push.register;

import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/** Stand-in for Aliyun push's mi channel. */
public class MiPushRegister {
    public static boolean register(Context context, String appId, String appKey) {
        // Only records the name and always returns true.
        return PushServiceFactory.channels.add("mi");
    }
}
