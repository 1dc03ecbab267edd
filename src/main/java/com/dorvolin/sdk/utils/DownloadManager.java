/*
 * Starts an ApkDownloader for the url and savePath; progress and outcome go to the given listener.
 */
package com.dorvolin.sdk.utils;

import android.app.Activity;

public class DownloadManager {

    /**
     * 下载安装包到 savePath
     */
    public static void download(Activity activity, String url, String savePath, ApkDownloader.DownloadListener listener) {
        new ApkDownloader(url, savePath, listener).start();
    }
}
