/*
 * Reports one outcome: success, or failure with an error code and message.
 */
package com.dorvolin.live.api;

public interface ResultCallback {

    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
