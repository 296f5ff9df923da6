/*
 * Works out the millisecond bounds of the current calendar day in the default time zone and tests
 * whether a timestamp falls inside them.
 */
package com.meltavia.tasklabels.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeManager {
	
	public static boolean isTodayTime(long present){
		boolean today = false;
		// A zero timestamp, or bounds that could not be computed, gives false.
		if(present!=0){
			long[] millis = TimeManager.todayMillis();
			if(null!=millis){
				// Both bounds are exclusive, so exactly midnight, or the last instant of the day,
				// counts as not today.
				if(present>millis[0]&&present<millis[1]){
					today = true;
				}else if(present<=millis[1]&&present<millis[0]){
					today = false;
				}
			}
		}
		return today;
	}
	
	public static long[] todayMillis(){
		long[] millis = null;
		Date today = new Date();
		// Today's date is formatted, padded to 00:00:00 and 23:59:59, then parsed back, which
		// gives the start and end of the day.
		final SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd", Locale.US );
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US );
		String dateFormat = form.format(today);
		String startTime = dateFormat + " 00:00:00";
		String endTime   = dateFormat + " 23:59:59";
		long startMillis = 0;
		long endMillis = 0;
		try {
			startMillis = format.parse(startTime).getTime();
			endMillis = format.parse(endTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		millis = new long[]{startMillis ,endMillis};
		return millis;
	}
}
