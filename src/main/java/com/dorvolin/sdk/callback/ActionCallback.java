/*
 * Callback for one SDK server request: either a parsed response or an error code and message.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.net.model.response.BaseResponse;

/**
 * The outcome of one SDK server request.
 */
public interface ActionCallback {
    void onSuccess(BaseResponse response);

    void onError(int code, String message);
}
