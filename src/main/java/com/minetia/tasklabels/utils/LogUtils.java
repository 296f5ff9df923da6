/*
 * Static wrappers, one per log level, that each send a message to android.util.Log under the
 * single TAG.
 */
package com.minetia.tasklabels.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtils {
	public static final String TAG = "TaskLabels";

	public static void i(String msg) {
		// String.valueOf turns a null msg into the text "null", so Log never receives a null
		// message.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
