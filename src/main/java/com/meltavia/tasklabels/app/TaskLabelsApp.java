package com.meltavia.tasklabels.app;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

/**
 * The application object named in the manifest. It keeps the application context for the classes
 * that run without one (Preferences, Utils, NotifyCenter, Sync, the receivers) and caches the
 * AlarmManager used for reminders.
 */
public class TaskLabelsApp extends Application {

	/**
	 * Null until onCreate has run. Every static caller of getAppContext() relies on the
	 * application being created first.
	 */
	private static Context appContext;

	/**
	 * Not set in this class: it stays null until setAm is called.
	 */
	private AlarmManager am;

	@Override
	public void onCreate() {
		super.onCreate();
		setAppContext(getApplicationContext());
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public AlarmManager getAm() {
		return am;
	}

	public void setAm(AlarmManager am) {
		this.am = am;
	}
}
