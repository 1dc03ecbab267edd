package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Aliyun push (not served): registration needs an app key and secret and then gives
 * the device an id; the vendor channels registered are kept in {@link #channels}.
 */
public class PushServiceFactory {
    public static final List<String> channels = new ArrayList<>();
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService() {
            private String deviceId;

            @Override
            public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                    callback.onFailed("10001", "appKey or appSecret is empty");
                    return;
                }
                // The id is derived locally from appKey and the package name, not issued by the
                // push service.
                deviceId = UUID.nameUUIDFromBytes((appKey + context.getPackageName()).getBytes()).toString().replace("-", "");
                callback.onSuccess("success");
            }

            @Override
            public String getDeviceId() {
                return deviceId;
            }
        };
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
