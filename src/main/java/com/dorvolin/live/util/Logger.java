/*
 * A gated wrapper over android.util.Log in which every call logs only when enabled is true.
 * enabled starts false and is switched on at class load when a properties file in external storage
 * has showLog set to true. If reading that file throws, the load is retried on the main looper ten
 * seconds later, up to three times. Most methods here only forward to i, d, e or w with either the
 * fixed tag or a given one.
 */
package com.dorvolin.live.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Logger {

	private static String TAG = "txLive";
	public static boolean enabled = false;
	/**
	 * The name comes from DigestUtil applied to a fixed string, and the full path is built once
	 * when the class loads.
	 */
	private static String fileName = DigestUtil.md5HexOfString("yoyolog.properties");
	private static String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "min77" + File.separator + fileName;
	/**
	 * Counts failed loads across retries and is never reset.
	 */
	private static int retryCount = 0;

	static {
		// Runs once, the first time the class is used. If this load fails, calls stay silent until
		// a delayed retry succeeds.
		loadLogConfig();
	}

	private static void loadLogConfig() {
		try {
			final Properties props = loadProperties(Logger.logFilePath);
			// A missing file returns null without throwing, so it causes no retry. Only "true", in
			// any case, enables logging, and a reload never sets enabled back to false.
			if (props != null && "true".equalsIgnoreCase(props.getProperty("showLog", ""))) {
				enabled = true;
			}
		} catch (Throwable t) {
			retryCount++;
			// retryCount reaches 1, 2 and 3 on the first three failures, and each schedules
			// another attempt. On the fourth failure it reaches 4 and scheduling stops.
			if (retryCount <= 3) {
				Log.i("min77", "重试次数：" + retryCount);
				// Posted to the main Looper, so a first use on a thread without one does not throw.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						Logger.loadLogConfig();
					}
				}, 10 * 1000);
			}
		}
	}

	public static void d(final String msg) {
		if (enabled) {
			Log.d(TAG, msg);
		}
	}

	public static void e(final String msg) {
		if (enabled) {
			Log.e(TAG, msg);
		}
	}

	public static void i(final String msg) {
		if (enabled) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void log(final String msg) {
		i(msg);
	}

	public static void info(final String msg) {
		i(msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void error(final String msg) {
		e(msg);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (enabled) {
			Log.w(tag, msg);
		}
	}
	public static void warn(final String msg) {
		if (enabled) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * Returns null when openFileStream gives no stream. The finally block closes the stream even
	 * if parsing throws.
	 */
	private static Properties loadProperties(final String filePath) throws IOException {
		InputStream inputStream = openFileStream(filePath);
		Properties properties = null;
		if (inputStream != null) {
			properties = new Properties();
			try {
				properties.load(inputStream);
			} finally {
				inputStream.close();
			}
		}

		return properties;
	}

	private static InputStream openFileStream(String filePath) throws FileNotFoundException {
		InputStream inputStream = null;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			// Only a regular file is opened. An empty path, a missing file or a directory gives
			// null.
			if (file.isFile() && file.exists()) {
				inputStream = new FileInputStream(file);
			}
		}
		return inputStream;
	}
}
