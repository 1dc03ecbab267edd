package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/** Stand-in for Aliyun push's Huawei channel. */
public class HuaWeiRegister {
    public static boolean register(Application application) {
        // Only records the name and always returns true.
        return PushServiceFactory.channels.add("huawei");
    }
}
