/*
 * Resets the SDK's stored state. Both preference files are cleared with commit, which writes
 * before returning, and the cache directory is emptied recursively while the directory itself
 * stays.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;

import com.dorvolin.sdk.constants.SdkConstants;

import java.io.File;

public class SdkDataCleaner {

    /**
     * Wipes what the SDK keeps on the device: its preferences and its cache.
     */
    public static void clearData(Context context) {
        ConfigUtils.getPreferences(context).edit().clear().commit();
        context.getSharedPreferences(SdkConstants.PrefKeys.USER, Context.MODE_PRIVATE).edit().clear().commit();
        delete(context.getCacheDir());
    }

    private static void delete(File dir) {
        // listFiles is null for a missing path, a plain file or an I/O error, so any of these ends
        // the recursion quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // A directory's contents go first because File.delete cannot remove a non-empty
                // directory.
                if (file.isDirectory()) {
                    delete(file);
                }
                file.delete();
            }
        }
    }
}
