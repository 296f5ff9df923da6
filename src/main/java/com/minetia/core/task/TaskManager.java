package com.minetia.core.task;

import android.content.Context;

/**
 * Holds the application context that the core library's background tasks run with; the splash
 * screen sets it before it moves on.
 */
public class TaskManager {

	private static Context appContext;

	public static void init(Context context) {
		// The application context, so this static field holds no activity.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
