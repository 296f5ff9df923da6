// Stand-in for com.facebook.Settings of the Facebook Android SDK 3.x (not rebuilt): it only holds
// the application id, read like the SDK does from the manifest meta-data com.facebook.sdk.ApplicationId.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Settings {
	public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

	private static volatile String applicationId;

	public static String getApplicationId() {
		return applicationId;
	}

	public static void loadDefaultsFromMetadata(Context context) {
		if (context == null || applicationId != null) {
			return;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(APPLICATION_ID_PROPERTY);
				if (value != null) {
					applicationId = value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no meta-data: the id stays unset
		}
	}
}
