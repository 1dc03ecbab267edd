package com.dorvolin.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;

/**
 * Keeps the play-time reports going while the game runs.
 */
public class AntiAddictionService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        AntiAddictionManager.getInstance().start(getApplicationContext());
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
