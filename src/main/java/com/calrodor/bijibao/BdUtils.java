package com.calrodor.bijibao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.minetia.tasklabels.utils.LogUtils;

/**
 * Baidu push helpers: whether this device is bound to Baidu push, and the manifest meta-data
 * (api_key).
 */
public class BdUtils {

	/**
	 * The only key hasBind and setBind use. It lives in the app's default SharedPreferences file,
	 * not in Preferences.PREFS_NAME.
	 */
	private static final String KEY_BIND = "bind_flag";

	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_BIND, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes before it returns, so a hasBind call right after this already sees the
		// new flag.
		sp.edit().putBoolean(KEY_BIND, flag).commit();
	}

	/** The value of the application's meta-data metaKey, or null when it has none. */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				// Bundle.getString gives null both when the key is absent and when its value is
				// not a String.
				value = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("BdUtils: no meta-data " + metaKey);
		}
		return value;
	}
}
