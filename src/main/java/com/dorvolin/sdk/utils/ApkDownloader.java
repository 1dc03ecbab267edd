/*
 * Downloads a file to a path on a background thread started with start(). run fetches the routed
 * URL, streams it into the file, and posts every progress step, then the final path or a failure
 * message, to the listener through a handler on the main looper. Handler posts run in order, so
 * every onProgress reaches the listener before onSuccess.
 */
package com.dorvolin.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.dorvolin.sdk.net.task.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on its own thread; the listener hears progress and the outcome on the main
 * thread.
 */
public class ApkDownloader extends Thread {

    public interface DownloadListener {
        void onSuccess(String path);

        void onFail(String message);

        /**
         * @param progress 0 ~ 1
         */
        void onProgress(float progress);
    }

    private final String url;
    private final String savePath;
    private final DownloadListener listener;
    /**
     * Created with the main looper, so callbacks run on the main thread whatever thread builds the
     * downloader.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApkDownloader(String url, String savePath, DownloadListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpTask.route(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A non-200 answer fails before the file is created or touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                fail("HTTP " + connection.getResponseCode());
                return;
            }
            // -1 when the server sends no length; progress is then never reported, only the
            // outcome.
            long total = connection.getContentLength();
            File file = new File(savePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // One post per chunk of up to 8192 bytes: 81920 bytes read in ten full
                        // chunks give 0.1, 0.2 ... 1.0.
                        final float progress = done / (float) total;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            // Posted after the streams close, so the file is complete when onSuccess runs.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(savePath);
                }
            });
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            fail(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(message);
            }
        });
    }
}
