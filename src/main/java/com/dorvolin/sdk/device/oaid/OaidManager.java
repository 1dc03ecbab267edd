/*
 * Answers OAID requests from the value ConfigUtils has stored. The singleton uses the same
 * volatile double-checked locking as the other managers.
 */
package com.dorvolin.sdk.device.oaid;

import android.app.Application;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.OaidCallback;
import com.dorvolin.sdk.utils.ConfigUtils;

/**
 * The device's OAID: no vendor identifier service is bundled, so only an OAID the SDK has stored is known.
 */
public class OaidManager {
    private static volatile OaidManager instance;

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs synchronously on the caller's thread. A null or empty stored value always leads to
     * onFail and never to onSuccess, so callers see exactly one of the two.
     */
    public void requestOaid(Application application, OaidCallback callback) {
        String oaid = ConfigUtils.getOaid(application);
        if (TextUtils.isEmpty(oaid)) {
            callback.onFail("当前设备不支持获取OAID");
        } else {
            callback.onSuccess(oaid);
        }
    }
}
