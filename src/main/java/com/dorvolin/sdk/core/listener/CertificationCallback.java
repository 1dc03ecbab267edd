/*
 * Callback fired when real-name certification succeeds.
 */
package com.dorvolin.sdk.core.listener;

/**
 * Told when the user has passed real-name certification.
 */
public interface CertificationCallback {
    void onSuccess();
}
