package com.minetia.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.minetia.tasklabels.utils.LogUtils;

/**
 * Reads this app's version from its own package information.
 */
public class VersionUtil {

	/** versionCode of this app, 0 when it can't be read. */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** versionName of this app, "" when it can't be read. */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	/**
	 * Flag 0 asks for no extra package data. Logs and gives null when the package manager doesn't
	 * know this package's name.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("getPackageInfo: " + e.getMessage());
			return null;
		}
	}
}
