/*
 * Holds a single static slot for the pay session callback; assigning a new one replaces the
 * previous listener.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.entity.result.PayResult;

/**
 * Where the SDK's pages report back to the facade that opened them.
 */
public class CallbackHolder {

    public interface SessionCallback {
        void notifyChange(PayResult result);
    }

    public static SessionCallback sessionCallback;
}
