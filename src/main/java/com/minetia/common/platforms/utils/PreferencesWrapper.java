/*
 * Stores and reads settings in the app's default SharedPreferences, keeping each value as a
 * string, longs, ints and booleans included, and parsing it on read. The one-argument string
 * getter falls back to an app string resource of the same name when nothing is stored, and the
 * typed getters are built on it. getInstanse keeps one shared instance in a static field.
 */
package com.minetia.common.platforms.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Manage preferences using {@link SharedPreferences}
 */
public class PreferencesWrapper {
	private SharedPreferences prefs;
	private String defPackage;
	private Context mContext;
	/**
	 * Created on the first getInstanse call; the Context passed then is kept, and contexts passed
	 * on later calls are ignored.
	 */
	private static PreferencesWrapper preferencesWrapper = null;

	public PreferencesWrapper(Context ctxt) {
		mContext = ctxt;
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		defPackage = mContext.getPackageName();
	}

	public static PreferencesWrapper getInstanse(Context ctxt) {
		if (preferencesWrapper == null) {
			preferencesWrapper = new PreferencesWrapper(ctxt);
		}
		return preferencesWrapper;
	}

	public void setPreferenceStringValue(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit() writes to storage before returning, so the value can be read back at once.
		editor.commit();
	}

	public String getPreferenceStringValue(String key) {
		String value = prefs.getString(key, null);
		if (value == null) {
			// getIdentifier returns 0 when no string resource has this name, which the id > 0
			// check below relies on.
			int id = mContext.getResources().getIdentifier(key, "string",
					defPackage);
			if (id > 0) {
				value = mContext.getString(id);
			}
		}
		return value;
	}

	/**
	 * Unlike the one-argument version, this has no resource fallback: a missing key gives
	 * defValue.
	 */
	public String getPreferenceStringValue(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	// Long
	public void setPreferenceLongValue(String key, long value_p) {
		setPreferenceStringValue(key, String.valueOf(value_p));
	}

	public long getPreferenceLongValue(String key) {
		String value = getPreferenceStringValue(key);
		// A missing value gives 0; a stored string that is not a number makes Long.valueOf throw
		// NumberFormatException.
		return value == null ? 0L : Long.valueOf(value);
	}

	// Int
	public void setPreferenceIntValue(String key, int value_p) {
		setPreferenceStringValue(key, String.valueOf(value_p));
	}

	public int getPreferenceIntValue(String key) {
		String value = getPreferenceStringValue(key);
		return value == null ? 0 : Integer.valueOf(value);
	}

	// Boolean
	public void setPreferenceBooleanValue(String key, boolean bool) {
		setPreferenceStringValue(key, String.valueOf(bool));
	}

	public boolean getPreferenceBooleanValue(String key) {
		String value = getPreferenceStringValue(key);
		// Boolean.valueOf is true only for "true", in any case, so any other stored text reads as
		// false.
		return value == null ? false : Boolean.valueOf(value);
	}

	public int getValueAddOne(String key) {
		int count = 0;
		// Read, add one, write back: a stored "4" becomes "5" and 5 is returned; a missing key
		// gives 1.
		count = getPreferenceIntValue(key);
		count++;
		setPreferenceIntValue(key, count);
		return count;
	}
}
