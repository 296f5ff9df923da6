package com.meltavia.tasklabels.utils;

import android.content.Context;

import com.minetia.tasklabels.utils.LUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * Convert millis to String
	 *
	 * @param millis
	 *            The millis as a string; unparsable input falls back to the current time.
	 * @param is24Time
	 *            true uses "hh:mm:ss", false uses "HH:mm:ss a".
	 * @return yyyy-MM-dd date and time string.
	 */
	public static String getStringFromTimeMillis(String millis, boolean is24Time, Context context) {

		Long millis_ = 0L;
		try {
			// Any non-numeric or null string falls through to the current time.
			millis_ = Long.valueOf(millis);
		} catch (NumberFormatException e) {
			millis_ = System.currentTimeMillis();
		}
		Date date = getDateFromTimeMillis(millis_);
		// The trailing space separates the date from the time part appended below.
		String simpleDateFormat = "yyyy-MM-dd ";
		if (is24Time) {
			simpleDateFormat += "HH:mm:ss";
		} else {
			simpleDateFormat += "hh:mm:ss a";
		}
		SimpleDateFormat myFmt = new SimpleDateFormat(simpleDateFormat, LUtil.setLocale());
		return myFmt.format(date);
	}

	/**
	 * Get a time according to the millis
	 *
	 * @param millis
	 * @return date
	 */
	public static Date getDateFromTimeMillis(Long millis) {
		Date date;
		try {
			// A Long is unboxed here, so a null argument is caught and replaced with the current
			// time.
			date = new Date(millis);
		} catch (Exception e) {
			date = new Date();
		}
		return date;
	}

}
