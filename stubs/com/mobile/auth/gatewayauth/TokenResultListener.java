package com.mobile.auth.gatewayauth;

/** Stand-in for the one-tap auth SDK's result listener; results come as TokenRet JSON. */
public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
