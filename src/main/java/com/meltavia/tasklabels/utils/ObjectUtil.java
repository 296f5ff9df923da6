/*
 * Static helpers for list emptiness, a fixed list of item-note codes, and turning a stored
 * due-time string into a short day/month plus time label. getDueTimeWithoutYear reads the device's
 * date-format setting to decide whether the month or the day comes first, so the same timestamp
 * can print differently on different devices. longToString formats a millisecond value but yields
 * an empty string for 0 and for Utils.NO_DUE_TIME.
 */
package com.meltavia.tasklabels.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ObjectUtil {

	/**
	 * A null list counts as empty, so callers can skip their own null check before asking for
	 * size.
	 */
	public static <T> boolean ListEmpty(List<T> l){
		if(l == null || l.size() == 0){
			return true;
        }else if(l.size() > 0){
        	return false;
        }
		return false;
	}
	
	/**
	 * Returns a new list on each call holding the same eight codes in a fixed order, so callers
	 * may change it without affecting later calls.
	 */
	public static ArrayList<String> getItemNote()
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add("D");
		list.add("WD");
		list.add("W");
		list.add("ETW");
		list.add("M");
		list.add("MDW");
		list.add("MSW");
		list.add("Y");
		return list;
	}
	
	private static String longToString(long strTime) {
		SimpleDateFormat sdf = null;
		sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
		String result = "";
		// Zero and the no-due-time marker both give an empty string instead of a formatted date.
		if (strTime != 0 && strTime != Utils.NO_DUE_TIME) {
			result = sdf.format(new Date(strTime));
		}
		return result;
	}
	/**
	 * 时间戳变为日月时分 如：30-09 00:00
	 */
	public static String getDueTimeWithoutYear(String dueTime, Context context) {
		// Strings that already contain "-" are treated as formatted and returned unchanged;
		// otherwise the string must parse as a long, or Long.valueOf throws.
		String dueTimeString = dueTime;
		if (!dueTime.contains("-")) {
			// Only values longer than 11 digits are read as millisecond timestamps, and one
			// specific value is excluded; both shorter values and that value give an empty string.
			if (dueTime.length() > 11 && !dueTime.equals("4102416000000")) {
				Date ret = com.meltavia.tasklabels.utils.DateUtils.getDateFromTimeMillis(Long.valueOf(dueTime));
				Calendar c = Calendar.getInstance();
				c.setTime(ret);
				String month = Utils.addZeroInt(c.get(Calendar.MONTH) + 1);
				String day = Utils.addZeroInt(c.get(Calendar.DAY_OF_MONTH));
				String hour = Utils.addZeroInt(c.get(Calendar.HOUR_OF_DAY));
				String minute =  Utils.addZeroInt(c.get(Calendar.MINUTE));
				String dateFormat = android.provider.Settings.System .getString(context.getContentResolver(), android.provider.Settings.System.DATE_FORMAT);
				// A null system setting falls back to year-month-day, which leads to month-first
				// output.
				if(dateFormat == null){
					dateFormat = "yyyy-MM-dd";
				}
				String[] month2Day = null;
				// If year comes first, the second field decides the order; otherwise the first
				// field does. For example, "dd/MM/yyyy" splits to ["dd","MM","yyyy"], its first
				// field is neither "yyyy" nor "MM", so 30 September 14:05 prints as "30-09 14:05".
				if(dateFormat.contains("/")){
					month2Day = dateFormat.split("/");
				}else{
					month2Day = dateFormat.split("-");
				}
				if(month2Day[0].equals("yyyy")){
					if(month2Day[1].equals("MM")){
						dueTimeString = month + "-" + day +" "+ hour + ":"+ minute;
					}else{
						dueTimeString = day+"-" + month +" "+ hour+":" + minute;
					}
				}else{
					if(month2Day[0].equals("MM")){
						dueTimeString = month + "-" + day +" "+ hour + ":"+ minute;
					}else{
						dueTimeString = day+"-" + month +" "+ hour+":" + minute;
					}
				}
			} else {
				dueTimeString = "";
			}
		}
		return dueTimeString;
	}
}
