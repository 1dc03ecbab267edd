/*
 * Ties the anti-addiction reports to a started service: every start command starts
 * AntiAddictionManager, and destruction stops it.
 */
package com.dorvolin.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;

/**
 * Keeps the play-time reports going while the game runs.
 */
public class AntiAddictionService extends Service {

    /**
     * Each start (re)starts the reports: a logout stops them while the service keeps running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AntiAddictionManager.getInstance().start(getApplicationContext());
        // Not sticky: if the system kills the service, it is not recreated until something starts
        // it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        AntiAddictionManager.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
