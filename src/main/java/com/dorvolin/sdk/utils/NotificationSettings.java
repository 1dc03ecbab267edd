/*
 * Sends the user to the system screen where this app's notifications can be switched on or off.
 */
package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class NotificationSettings {

    /**
     * Opens the app's notification settings, or its details page where that screen is missing.
     */
    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        // resolveActivity is null when no installed activity handles the notification-settings
        // action; the app details page, addressed by a package: URI, is the fallback.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
