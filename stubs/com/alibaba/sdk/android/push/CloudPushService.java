package com.alibaba.sdk.android.push;

import android.content.Context;

/** Stand-in for Aliyun push's service interface: the members the app calls. */
public interface CloudPushService {
    void register(Context context, String appKey, String appSecret, CommonCallback callback);

    String getDeviceId();
}
