/*
 * Decides when to ask the user to rate the app, using three values in the shared default
 * preferences: an open counter, a rated flag and a start time. isNeedRate counts each open and
 * returns true once there have been at least 30 opens and 15 whole days have passed since the
 * start time. hasRate stops all later prompts, and reSetRateData restarts both the count and the
 * clock.
 */
package com.minetia.core.util;

import android.content.Context;
import android.util.Log;

public class RateUtil {

	public static final String PREFKEY_RATE_OPENTIME = "prefkey_rate_opentime";
	public static final String PREFKEY_RATE_HASRATE = "prefkey_rate_hasrate";
	public static final String PREFKEY_RATE_INSTALL_TIME = "prefkey_install_time";

	public static final int RATE_NEED_OPENTIME = 30;
	public static final int RATE_NEED_DAY = 15;

	/**
	 * A missing count starts at 0, so the first call stores and returns 1.
	 */
	public static int openTimeAddOne(Context context) {
		PreferencesWrapper preferencesWrapper = PreferencesWrapper
				.getInstanse(context);
		int openTime = preferencesWrapper
				.getPreferenceIntValue(PREFKEY_RATE_OPENTIME);
		openTime++;
		preferencesWrapper.setPreferenceIntValue(PREFKEY_RATE_OPENTIME,
				openTime);
		return openTime;
	}

	public static void reSetRateData(Context context) {
		PreferencesWrapper preferencesWrapper = PreferencesWrapper
				.getInstanse(context.getApplicationContext());
		long installTime = System.currentTimeMillis();
		preferencesWrapper.setPreferenceLongValue(PREFKEY_RATE_INSTALL_TIME,
				installTime);
		preferencesWrapper.setPreferenceBooleanValue(PREFKEY_RATE_HASRATE,
				false);
		preferencesWrapper.setPreferenceIntValue(PREFKEY_RATE_OPENTIME, 0);

	}

	
	/**
	 * Counts this open and checks whether the user should be asked to rate.
	 * 
	 * @param context
	 * @return true, if not rated yet and the app was opened and installed long
	 *         enough
	 */
	public static boolean isNeedRate(Context context) {
		PreferencesWrapper preferencesWrapper = PreferencesWrapper
				.getInstanse(context.getApplicationContext());

		boolean hasRate = preferencesWrapper
				.getPreferenceBooleanValue(PREFKEY_RATE_HASRATE);

		// Once rated, opens are no longer counted.
		if (hasRate) {
			return false;
		}

		int openTime = openTimeAddOne(context);
		Log.v(RateUtil.class.getSimpleName(), "openTime:" + openTime);

		// Example: on the 29th open this returns false; from the 30th open on, the day check
		// decides.
		if (openTime < RATE_NEED_OPENTIME) {
			return false;
		} else {
			long installTime = preferencesWrapper
					.getPreferenceLongValue(PREFKEY_RATE_INSTALL_TIME);
			// With no start time stored, the clock starts now, so this call returns false and the
			// 15 days count from here.
			if (installTime <= 0) {
				installTime = System.currentTimeMillis();
				preferencesWrapper.setPreferenceLongValue(
						PREFKEY_RATE_INSTALL_TIME, installTime);
			}

			long nowTime = System.currentTimeMillis();
			// Integer division drops partial days, so 14.9 days counts as 14 and the result is
			// false.
			long passTimeDay = (nowTime - installTime) / 1000 / 60 / 60
					/ 24;

			if (passTimeDay >= RATE_NEED_DAY) {
				return true;
			} else {
				return false;
			}

		}
	}

	public static void hasRate(Context context) {
		PreferencesWrapper
				.getInstanse(context.getApplicationContext())
				.setPreferenceBooleanValue(PREFKEY_RATE_HASRATE, true);
	}

}
