/*
 * Wraps a SharedPreferences store behind string-based getters and setters: every typed value is
 * saved as its String.valueOf text and parsed back on read, and a missing key gives 0 or false.
 * The store is the app's default preferences unless a subclass swaps it through setPrefs, as
 * LanguagePreferences does. The static getInstanse keeps one shared wrapper over the default
 * store.
 */
package com.minetia.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesWrapper {

	private SharedPreferences prefs;

	protected Context mContext;
	protected String defPackage;

	public PreferencesWrapper(Context context) {

		this.mContext = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The package name lets subclasses look up resources by name with getIdentifier.
		defPackage = context.getPackageName();
	}

	protected void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	protected Context getContext() {
		return mContext;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public String getDefPackage() {
		return defPackage;
	}

	private static PreferencesWrapper preferencesWrappers;

	/**
	 * The first caller's context is kept for the rest of the process; contexts passed later are
	 * ignored.
	 */
	public static PreferencesWrapper getInstanse(Context context) {
		if (preferencesWrappers == null) {
			preferencesWrappers = new PreferencesWrapper(context);
		}

		return preferencesWrappers;
	}

	public void setPreferenceStringValue(String key, String value) {
		SharedPreferences.Editor edior = prefs.edit();
		edior.putString(key, value);
		// commit writes synchronously before returning.
		edior.commit();
	}

	public String getPreferenceStringValue(String key) {
		String value = prefs.getString(key, null);
		return value;
	}

	public String getPreferenceStringValue(String key, String value) {
		return prefs.getString(key, value);
	}

	public void setPreferenceLongValue(String key, long value) {
		setPreferenceStringValue(key, String.valueOf(value));
	}

	public void setPreferenceFloatValue(String key, float value) {
		setPreferenceStringValue(key, String.valueOf(value));
	}

	public void setPreferenceDoubleValue(String key, double value) {
		setPreferenceStringValue(key, String.valueOf(value));
	}

	public double getPreferenceDoubleValue(String key) {
		String value = getPreferenceStringValue(key);
		// Text that is stored but not numeric makes these parsers throw NumberFormatException.
		return value == null ? 0 : Double.valueOf(value);
	}

	public float getPreferenceFloatValue(String key) {
		String value = getPreferenceStringValue(key);
		return value == null ? 0 : Float.valueOf(value);
	}

	public long getPreferenceLongValue(String key) {
		String value = getPreferenceStringValue(key);
		return value == null ? 0 : Long.valueOf(value);
	}

	public void setPreferenceIntValue(String key, int value) {
		setPreferenceStringValue(key, String.valueOf(value));
	}

	public int getPreferenceIntValue(String key) {
		String value = getPreferenceStringValue(key);
		return value == null ? 0 : Integer.valueOf(value);
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		setPreferenceStringValue(key, String.valueOf(value));
	}

	public boolean getPreferenceBooleanValue(String key) {
		String value = getPreferenceStringValue(key);

		// Boolean.valueOf gives true only for "true", ignoring case; any other text gives false.
		return value == null ? false : Boolean.valueOf(value);
	}
	
	/**
	 * 取值，然后在该值上加1
	 * @param key
	 * @return
	 */
	public int getValueAddOne(String key) {
		// Example: a stored "4" is written back as "5" and 5 is returned; a missing key counts as
		// 0 and returns 1.
		int value = getPreferenceIntValue(key);
		value++;
		setPreferenceIntValue(key, value);
		return value;
	}
}
