/*
 * Tracks the logged-in user through the static current field, plus a static SdkListener for
 * session changes that the SDK raises itself.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.model.UserInfo;

/**
 * The logged-in user's session; current is null while nobody is logged in.
 */
public class LoginSession {

    /**
     * The facade's ear for what happens to the session outside a call: SDK data wiped, or the
     * user logged out by the SDK itself.
     */
    public interface SdkListener {
        void onDataCleared();

        void onLogout();
    }

    public static LoginSession current;
    public static SdkListener sdkListener;

    private final UserInfo userInfo;

    public LoginSession(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Clears current only while this object is still current, so releasing an older session cannot
     * clear a newer one.
     */
    public void release() {
        if (current == this) {
            current = null;
        }
    }
}
