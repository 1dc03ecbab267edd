/*
 * Reports either a string result or an error code with a message.
 */
package com.dorvolin.live.listener;

public interface ResultCallback {

    void onResult(String result);


    void onError(int code,String message);
}
