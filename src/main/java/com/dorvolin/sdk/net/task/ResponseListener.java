/*
 * Callback that receives an HttpTask's answer body as text.
 */
package com.dorvolin.sdk.net.task;

public interface ResponseListener {
    /**
     * The response body, on the main thread.
     */
    void onResponse(String response);
}
