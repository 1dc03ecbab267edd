package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM's connection listener: every event a no-op, to be overridden. */
public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
