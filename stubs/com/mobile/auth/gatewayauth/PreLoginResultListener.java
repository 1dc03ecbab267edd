package com.mobile.auth.gatewayauth;

/** Stand-in for the one-tap auth SDK's number pre-fetch listener. */
public interface PreLoginResultListener {
    void onPreLoginSuccess(String vendor);

    void onPreLoginFailed(String vendor, String message);
}
