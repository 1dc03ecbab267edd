/*
 * Receives either the OAID or a failure message.
 */
package com.dorvolin.sdk.callback;

public interface OaidCallback {
    void onSuccess(String oaid);

    void onFail(String message);
}
