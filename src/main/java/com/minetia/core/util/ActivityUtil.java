package com.minetia.core.util;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

	/**
	 * Starts the given activity and broadcasts a request to finish all other
	 * activities.
	 * 
	 * @param context
	 * @param clz
	 *            activity class to start
	 */
	public static void restartApp(Context context, Class<?> clz) {

		// The new activity is started before the finish broadcast is sent, so the app never has
		// zero live activities while the others close.
		Intent i = new Intent(context, clz);
		context.startActivity(i);

		Intent broadCastIntent = new Intent(ActivityUtil.INTENT_FINISH_ALL_ACTIVITY);
		context.sendBroadcast(broadCastIntent);

	}

	public final static String INTENT_FINISH_ALL_ACTIVITY = "intent_finish_all_activity";

	/**
	 * Only broadcasts the finish request; each activity must register a receiver for
	 * INTENT_FINISH_ALL_ACTIVITY to react.
	 */
	public static void finishAllActivity(Context context) {

		Intent broadCastIntent = new Intent(ActivityUtil.INTENT_FINISH_ALL_ACTIVITY);
		context.sendBroadcast(broadCastIntent);
	}
}
