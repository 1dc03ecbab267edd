/*
 * Opens the system installer on a downloaded package through a content URI from FileProvider.
 */
package com.dorvolin.sdk.receiver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class DownloadReceiver {

    /**
     * Asks the system installer to install the downloaded package.
     */
    public static void installApk(Activity activity, String path) {
        // The authority is the app's package name plus ".fileprovider" and must match a provider
        // the app declares; a path outside that provider's configured paths makes getUriForFile
        // throw.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
