/*
 * Static helpers for an Android app. They cover date and time strings in "yyyy-MM-dd" and
 * "yyyy-MM-dd HH:mm:ss" form, the next occurrence of a repeating due date, XML-style escaping and
 * tag slicing, simple alert dialogs, length-limiting text watchers, and device and package
 * lookups. The recurrence code is the most connected part: getdate calls getNextDueDay repeatedly,
 * checking each result with dateStringCompare, while getNextDueDay2 works on epoch milliseconds.
 * Both send the "MSW" and "MDW" rules through getNextWeekandMonth. State is shared through static
 * Constants fields: the alert methods raise and clear ISSHOWALERT, which setEditTextFilter reads,
 * and getTimeStamp accumulates TIMESTAMP and COSTTIME across calls.
 */
package com.minetia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.calrodor.bijibao.R;
import com.minetia.tasklabels.utils.LUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils_DEL {
	/**
	 * Cached reflective handle to Activity.overridePendingTransition(int, int). The static block
	 * looks it up once per class load and leaves it null when the framework lacks the method,
	 * which makes the wrapper below do nothing.
	 */
	private static Method overridePendingTransition;
	static {
		try {
			overridePendingTransition = Activity.class.getMethod(
					"overridePendingTransition", int.class, int.class);
		} catch (NoSuchMethodException e) {
			Log.e("Utils.Activity.class.getMethod overridePendingTransition",
					"the android version don't support overridePendingTransition method");
			overridePendingTransition = null;
		}
	}
	/**
	 * Applies the enter and exit animation ids through the cached Method when it exists.
	 * Invocation failures are only logged, so callers never receive an exception from here.
	 */
	public static void overridePendingTransition(Activity activity, int enterAnim,
			int exitAnim) {
		if (overridePendingTransition != null) {
			try {
				overridePendingTransition.invoke(activity, enterAnim, exitAnim);
			} catch (Exception e) {
				Log.e("Utils.overridePendingTransition", e.getMessage());
			}
		}
	}
	/**
	 * 判斷是否為平板電腦
	 * @param context
	 * @return true:是平板;false:不是平板
	 */
	public static boolean isTabletDevice(Context context) {	    
	    // Below API level 11 the answer is false without inspecting the screen. Otherwise
	    // isLayoutSizeAtLeast is called by reflection with SCREENLAYOUT_SIZE_XLARGE, so only
	    // extra-large screen layouts count as tablets and large ones return false.
	    if (Build.VERSION.SDK_INT >= 11) { // honeycomb	        
	        Configuration con = context.getResources().getConfiguration();
	        
	        try {   	            
	            Method mIsLayoutSizeAtLeast = con.getClass().getMethod("isLayoutSizeAtLeast", int.class);	               
	            Boolean r = (Boolean) mIsLayoutSizeAtLeast.invoke(con, Configuration.SCREENLAYOUT_SIZE_XLARGE);
	            return r;

	        } catch (Exception x) { 	            

	            x.printStackTrace();
	            // Any reflection or invocation failure is treated as not a tablet.
	            return false;
	        }

	    }
	    return false;
	}
	/**
	 * Static counter that resetCount sets back to zero; no other code here reads or changes it.
	 */
	static int count = 0;
	/**
	 * Left-pads with '0' to exactly 13 characters: the seed "0" plus 13-length-1 more zeros. For
	 * "12345" the loop runs 7 times, giving eight zeros and a 13-character result. An empty string
	 * becomes thirteen zeros, and strings of 13 or more characters come back unchanged.
	 */
	public static String addZoreForDueTime(String duetime){
		int length = duetime.length();
		if(length<13){			
			String zore="0";
			for(int i=0;i<13-length-1;i++){
				zore=zore+"0";
			}
			duetime=zore+duetime;
			return duetime;
		}
		
		return duetime;
	}
	/**
	 * Strips up to 13 leading zeros but never the last character, so "000123" gives "123" and
	 * "0000" gives "0". An empty string makes charAt(0) throw StringIndexOutOfBoundsException.
	 */
	public static String delZoreForDueTime(String duetime){
		if(duetime.charAt(0)=='0'){
			
			for(int i=0;i<13 && duetime.length()>1;i++){
				if(duetime.charAt(0)=='0'){
					duetime=duetime.substring(1);
				}else{
					return duetime;
				}
			}
						
		}
		return duetime;
	}
	
	/**
	 * Returns null if MD5 is unavailable. The digest is taken over all the default-charset bytes.
	 */
	public static String HashByMD(String inputStr){
		String value = null;
		// Any exception inside the try, including the NullPointerException from a null input, is
		// caught below and turns into a null result.
		try{
			MessageDigest m=MessageDigest.getInstance("MD5");
			m.update(inputStr.getBytes());
			// Signum 1 reads the 16 digest bytes as a non-negative number. %032X zero-pads it to
			// 32 hex digits, so leading zero bytes survive before lowercasing.
			BigInteger i=new BigInteger(1,m.digest());
			value=String.format("%1$032X", i).toLowerCase();
		}catch(Exception e){
			Log.e("Util", "No such MD5 argothrim");
		}
		return value;
	}
	
	public static String getNow(){
		// The calendar is set on the formatter, so fields are rendered in UTC whatever the device
		// zone. getYear, getMonth and getDay slice this fixed "yyyy-MM-dd HH:mm:ss" layout by
		// character position.
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",LUtil.setLocale());
		formatter.setCalendar(cal);
		String GMTDate = formatter.format(cal.getTime());
		return GMTDate;
	}
	
	public static String getGregorianTimeBefore(int before){
		long mTime= System.currentTimeMillis();
		// Only the raw offset is subtracted before formatting in the default zone. The output is
		// therefore UTC wall-clock time, shifted by any daylight-saving amount in effect.
		int offset=Calendar.getInstance().getTimeZone().getRawOffset();
		Calendar c=Calendar.getInstance();
		c.setTime(new Date(mTime-offset));
		SimpleDateFormat simp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",LUtil.setLocale());
		// The lenient calendar normalizes out-of-range DATE values. With before = 5 on March 3 the
		// day becomes -2, which resolves to February 26 in a non-leap year.
		c.set(Calendar.DATE, (c.get(Calendar.DATE)-before));
		String bTime=simp.format(c.getTime());
		return bTime;
	}
	public static String getNowDate(){
		// Date part only, taken in UTC, so around midnight it can differ from the device's local
		// date.
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setCalendar(cal);
		String GMTDate = formatter.format(cal.getTime());
		return GMTDate;
	}
	
	public static String getNowDateLocal(){
		// The zone is built from the raw offset alone, so daylight saving is ignored. With a raw
		// offset of +1h and DST active, the date changes at 01:00 device time.
		int offset=Calendar.getInstance().getTimeZone().getRawOffset();
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(offset, "GMT"));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setCalendar(cal);
		String GMTDate = formatter.format(cal.getTime());
		return GMTDate;
	}
	
	public static String getNowDateLocal(String formaterStr){
		// A null pattern falls back to "yyyy-MM-dd HH:mm". The time is rendered with the same
		// raw-offset zone as the overload above.
		String s = "yyyy-MM-dd HH:mm";
		if(formaterStr != null){
			s = formaterStr;
		}
		int offset=Calendar.getInstance().getTimeZone().getRawOffset();
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(offset, "GMT"));
		SimpleDateFormat formatter = new SimpleDateFormat(s);
		
		formatter.setCalendar(cal);
		String GMTDate = formatter.format(cal.getTime());
		return GMTDate;
	}
	
	public static String LocalToGMTString(Date localDate){
		// Renders the given instant as UTC wall-clock time; the Date itself carries no zone.
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setCalendar(cal);
		String GMTDate = formatter.format(localDate);
		return GMTDate;
	}
	
	public static String GMTToLocalString(Date GMTDate){
		long GMTMiliseconds = GMTDate.getTime();
		// The zone and DST offset fields are read for the given instant in the device zone and
		// added to its milliseconds. The shifted Date is then rendered by a formatter in the
		// default zone.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(GMTMiliseconds);
		Date localTime = new Date(cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET)/(60)*1000+GMTMiliseconds);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",LUtil.setLocale());
		String localStr = formatter.format(localTime);
		return localStr;
	}
	public static Date StringToDate(String dateString){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",LUtil.setLocale());
		// Parsing with a ParsePosition never throws. Unparseable input returns null, so
		// timeLongStr then fails with a NullPointerException. Parsing is lenient and uses the
		// device zone.
		Date date = formatter.parse(dateString, new ParsePosition(0));
		return date;
	}
	
	public static String timeLongStr(String date){
		// Epoch milliseconds of the parsed device-zone time, as decimal text.
		return String.valueOf(StringToDate(date).getTime());
	}
	
	public static Date StringToDate(String dateString, String format){
		Date date = null;
		try {
			String s ="";
			// A null format selects the full date-time pattern. Parsing stays lenient, so February
			// 30 with "yyyy-MM-dd" becomes March 2 in a non-leap year. Parse failures are printed
			// and leave date null.
			if(format != null){
				s = format;
			}else{
				s= "yyyy-MM-dd HH:mm:ss";
			}
			SimpleDateFormat formatter = new SimpleDateFormat(s,LUtil.setLocale());
			
			
			date = formatter.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String getTimeSinceNow(int secs) {
	    long now = System.currentTimeMillis();
	    // The 1000L literal makes the multiplication long, so large second counts do not overflow
	    // int before being added.
	    long offset = now + secs * 1000L;
	    GregorianCalendar cal = new GregorianCalendar(); 
	    int gmtOff = cal.getTimeZone().getRawOffset(); 
	    // Removing the raw offset and formatting in the default zone renders UTC wall-clock time,
	    // plus any daylight-saving shift, secs seconds from now. For example, secs = 3600 gives
	    // one hour ahead, and negative values go back.
	    cal.setTimeInMillis(offset - gmtOff);
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",LUtil.setLocale());
	    String localStr = formatter.format(cal.getTimeInMillis());
		return localStr;
	}
	
	public static long shortDateToLong(String date){
		long now = System.currentTimeMillis();
		// Appends midnight and parses in the device zone, giving the epoch milliseconds of that
		// day's local 00:00. Unparseable text returns null from StringToDate and throws here.
		return (StringToDate(date+" 00:00:00",null).getTime());
	}
	
	public static String getContentBetweenXMLTag(String content, String startTag, String endTag){
		String value = "";
		// Only the first occurrence of each tag is used, and the result excludes both tags. For
		// "<a>x</a>" with "<a>" and "</a>", start 0 plus tag length 3 and end 4 give "x". A
		// missing tag yields "". An end tag found before the start tag's end makes substring
		// throw.
		int start = content.indexOf(startTag);
		int end = content.indexOf(endTag);
		if(start != -1 && end != -1){
			int s_start = start + startTag.length();
			value = content.substring(s_start, end);
		} 
		return value;
	}
	
	public static String removeContentBetweenXMLTag(String content, String startTag, String endTag){
		String value = "";
		// Drops both tags and everything between them, keeping the text around them, so
		// "p<a>x</a>q" becomes "pq". When either tag is missing the result is "", not the original
		// content.
		int start = content.indexOf(startTag);
		int end = content.indexOf(endTag);
		if(start != -1 && end != -1){
			String pre = content.substring(0, start);
			String post = content.substring(endTag.length() + end);
			value = pre + post;
		} 
		return value;
	}
	
	public static void showAlert(Context context, String title, String message){
		// The shared flag is raised before the dialog is shown and cleared only by the OK button's
		// handler here. setEditTextFilter reads it so it does not stack alerts.
		Constants.ISSHOWALERT = true;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(context.getResources().getString(R.string.pub_btn_nor_ok), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Constants.ISSHOWALERT = false;
		    	dialog.cancel();
		    } });
		alertDialog.show();
	}
	
	public static void showLabelAlert(Context context, String title, String message){
		// Same flow as showAlert, including the shared ISSHOWALERT flag.
		Constants.ISSHOWALERT = true;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(context.getResources().getString(R.string.pub_btn_nor_ok), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Constants.ISSHOWALERT = false;
		    	dialog.cancel();
		    } });
		alertDialog.show();
	}
	
	public static String booleanToString(boolean b){		
		// Booleans are encoded as "1" and "0".
		return (b ? "1" : "0" );
	}
	
	public static String doubleToString(double d){		
		return String.valueOf(d);	
	}
	
	public static String getYear(){
		// Year, month and day come from getNow, so they follow UTC rather than the device date.
		String y = getNow().substring(0, 4);
		return y;
	}
	public static String getMonth(){	
		String m = getNow().substring(5, 7);
		// A leading zero is dropped, so "03" becomes "3"; getDay does the same.
		if(m.charAt(0)=='0'){
			m=m.substring(1);
		}
		return m;
	}
	
	public static String getDay(){
		String d = getNow().substring(8, 10);
		if(d.charAt(0)=='0') d=d.substring(1);
		return d;
	}	
	
	/**
	 * 取得本月第一天
	 * @return yyyy-MM-dd
	 */
	public static String getMonthFirstDay() {

		// The device-zone calendar keeps the current time of day, and only the day changes.
		// getActualMinimum gives 1.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, calendar
				.getActualMinimum(Calendar.DAY_OF_MONTH));

		return dateFormat("yyyy-MM-dd", calendar.getTime());
	}

	/**
	 * 取得本月最後一天
	 * 
	 * @return yyyy-MM-dd
	 */
	public static String getMonthLastDay() {

		// getActualMaximum follows month length and leap years, so February gives 28 or 29.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, calendar
				.getActualMaximum(Calendar.DAY_OF_MONTH));

		return dateFormat("yyyy-MM-dd", calendar.getTime());
	}

	
	/**
	 * 時間格式化
	 * @param pattern
	 * @param date
	 * @return year : yyyy month:MM day:dd hour:HH am/pm a [12 hour]h min:mm sec:ss
	 */
	public static String dateFormat(String pattern,Date date){
		SimpleDateFormat formatter = new SimpleDateFormat(pattern,LUtil.setLocale());
		return formatter.format(date);
	}
	
	public static String getAmountDate(Date date,int field,int amount){
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",LUtil.setLocale());
	    
	    // Calendar.add normalizes. Adding 1 DATE to January 31 gives February 1, while adding 1
	    // MONTH clamps to February's last day.
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    calendar.add(field,amount);
	    return df.format(calendar.getTime());
	}
	
	/**
	 * 補零
	 * @param str
	 * @return
	 */
	public static String addZero(String str){
		// Only one-character strings are padded, so "7" becomes "07", while "" and "123" come back
		// unchanged.
		if(str.length()==1){
			return ("0"+str);
		}
		return str;
	}
	/*****
	 * 验证传入的的字符串是否是合法的时间字串
	 * 
	 * ***/
	public static boolean isValidDate(String date, String format) {
	    boolean result = false;
	    // Non-lenient parsing rejects out-of-range fields. However, parse(String) accepts a valid
	    // prefix, so trailing text after a well-formed date still counts as valid. A null format
	    // throws before the try.
	    SimpleDateFormat formater = new SimpleDateFormat(format,LUtil.setLocale());
	    // Don't parse invalid dates like 2008-02-40
	    formater.setLenient(false);
	    try {
	    	formater.parse(date);
	        result = true;
	    } catch (Exception e) {
	        result = false;
	    }
	    return result;
	}
	public static void resetCount(){
		count = 0;
	}
	public static String getNextDueDay(String thisDueday, String flag){
		String nextDueDay = "";
		dateFormat("yyyy-MM-dd", new Date());
		
			// thisDueday must begin with "yyyy-MM-dd", because the fields are cut at fixed
			// positions. An unrecognised flag leaves the result "".
			String yearNow = thisDueday.substring(0, 4);
			String monthNow = thisDueday.substring(5, 7);
			String dayNow = thisDueday.substring(8, 10);
		
			if (flag.equals("Y")) {
				// Next year, same month and day. Only February 29 can fail validation; it then
				// moves three further years, so a leap-day date goes four years ahead.
				int nextYear = (Integer.valueOf(yearNow).intValue() + 1);
				nextDueDay = String.valueOf(nextYear)+thisDueday.substring(4, thisDueday.length());
				if (!isValidDate(nextDueDay, "yyyy-MM-dd")) {
					nextYear = nextYear+3;
					nextDueDay = String.valueOf(nextYear)+thisDueday.substring(4, thisDueday.length());
				}
			} else if (flag.equals("M")) {
				int month = (Integer.valueOf(monthNow).intValue());
				int year = (Integer.valueOf(yearNow).intValue());
				// December wraps to January of the next year.
				if (month == 12) {
					month = 1;
					year = year + 1;
				} else {
					month = month + 1;
				}

				nextDueDay = String.valueOf(year)+"-"+addZero(String.valueOf(month))+"-"+dayNow;
				// A day missing from the next month moves one more month, so January 31 gives
				// March 31 rather than a clamped date.
				if (!isValidDate(nextDueDay, "yyyy-MM-dd")) {
					month = month + 1;
					nextDueDay = String.valueOf(year)+"-"+addZero(String.valueOf(month))+"-"+dayNow;
				}
			} else if (flag.equals("MSW")) {
				Log.i("Utils","MSW------>getNextDueDay:"+yearNow+"-"+monthNow+"-"+dayNow);
				Calendar resultDate = Calendar.getInstance();
				
				// set changes only year, month and day, so the calendar keeps the current time of
				// day. getNextWeekandMonth then supplies the same weekday ordinal next month,
				// formatted with a US locale.
				resultDate.set(Integer.valueOf(yearNow).intValue(), Integer.valueOf(monthNow).intValue() - 1, Integer.valueOf(dayNow).intValue());
				resultDate = getNextWeekandMonth(resultDate);
				DateFormat fDateFormat2 = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
				nextDueDay = fDateFormat2.format(resultDate.getTimeInMillis());
			} else if (flag.equals("MDW")) {
				Log.i("Utils","MDW------>getNextDueDay:"+yearNow+"-"+monthNow+"-"+dayNow);
				Calendar resultDate = Calendar.getInstance();
				
				// Same computation as the "MSW" branch.
				resultDate.set(Integer.valueOf(yearNow).intValue(), Integer.valueOf(monthNow).intValue() - 1, Integer.valueOf(dayNow).intValue());
				resultDate = getNextWeekandMonth(resultDate);
				DateFormat fDateFormat2 = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
				nextDueDay = fDateFormat2.format(resultDate.getTimeInMillis());
			} else if (flag.equals("ETW")) {
				Date temp=StringToDate(thisDueday,"yyyy-MM-dd");
				// Two weeks later.
				nextDueDay=getAmountDate(temp,Calendar.DATE, 14);
			} else if (flag.equals("WD")) {
				Date temp = StringToDate(thisDueday,"yyyy-MM-dd");
				Calendar c= Calendar.getInstance();
				c.setTimeInMillis(temp.getTime());
				
				// Friday moves to Monday (+3) and Saturday to Monday (+2). Every other day, Sunday
				// included, moves forward one day.
				int day=c.get(Calendar.DAY_OF_WEEK);
				
				if (day == Calendar.FRIDAY) {
					nextDueDay = getAmountDate(temp, Calendar.DATE, 3);
				} else if (day == Calendar.SATURDAY) {
					nextDueDay = getAmountDate(temp, Calendar.DATE, 2);
				} else {
					nextDueDay = getAmountDate(temp, Calendar.DATE, 1);
				}
			} else if (flag.equals("W")) {
				Date temp=StringToDate(thisDueday,"yyyy-MM-dd");
				nextDueDay=getAmountDate(temp,Calendar.DATE, 7);
			} else if (flag.equals("D")) {
				Date temp=StringToDate(thisDueday,"yyyy-MM-dd");
				nextDueDay=getAmountDate(temp,Calendar.DATE, 1);
			}
		
		return nextDueDay;
	}
	
	private static void getLastWeek(int weekday, int current, Calendar resultDate, java.text.DateFormat fDateFormat) {

		// Jumps to the month's last day, then to weekday within that week. When the last day's
		// DAY_OF_WEEK number is below current, that target lies after month end, so one week is
		// subtracted.
		resultDate.set(Calendar.DAY_OF_MONTH, resultDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		int last = resultDate.get(Calendar.DAY_OF_WEEK);
		if (last < current) {
			resultDate.set(Calendar.DAY_OF_WEEK, weekday);
			resultDate.add(Calendar.DAY_OF_WEEK, -7);
		} else {
			resultDate.set(Calendar.DAY_OF_WEEK, weekday);
		}
	}
	
	public static String getdate(String thisDueday, String flag) {
		// Each step advances from the previous result until dateStringCompare reports -1, so the
		// result is the first occurrence strictly after today, never today itself. With flag "D"
		// and yesterday's date, today compares as 0 and the loop continues to tomorrow. An unknown
		// flag yields "", which parses to null and throws.
		String nowDate = dateFormat("yyyy-MM-dd", new Date());
		String temp = null;
		temp = getNextDueDay(thisDueday, flag);
		while (dateStringCompare(temp, nowDate) != -1) {
			temp = getNextDueDay(temp, flag);
			
		}
		return temp;
	}

	public static Date getNextDueDay2(Long dueTime,String flag, Long now){
		
		// dueTime and now are epoch milliseconds, and both are unboxed, so null throws. Each
		// branch advances until dueTime is at or after now; an unknown flag returns dueTime as is.
		// Steps of 86400000 ms are fixed 24-hour days, so across a daylight-saving change the
		// local time of day shifts by an hour.
		if(flag.equals("D")){//D 1天递增
			while(dueTime<now){
				dueTime+=86400000; 
			}
		}else if(flag.equals("WD")){//WD 1天递增
			while(dueTime<now){
				dueTime+=86400000; 
			}
			// The weekend check runs once, after catching up. Sunday adds one day and Saturday
			// two, both landing on Monday.
			Calendar c= Calendar.getInstance();
			c.setTimeInMillis(dueTime);
			
			int day=c.get(Calendar.DAY_OF_WEEK);
			
			if(day == Calendar.SUNDAY){//周日,取周一,后延1天
				dueTime+=86400000;
			}else if(day == Calendar.SATURDAY){//周六，取周一,后延2天
				dueTime+=(86400000*2);
			}
		}else if(flag.equals("W")){//W 7天递增
			// 604800000 ms is 7 days of 24 hours.
			while(dueTime<now){
				dueTime+=604800000;
			}
		}else if(flag.equals("ETW")){//ETW 2周递增
			
			while(dueTime<now){
				// 1209600000 ms is 14 days of 24 hours.
				dueTime+=1209600000;
			}
		}else if(flag.equals("M")){//M 一个月递增，比如：1月31号的时候，二月没有31号
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dueTime);
			// Each pass adds whole months to the original time, so the month arithmetic runs from
			// the original day. Calendar clamps to the month's last day when the day is missing, for
			// example Jan 31 plus one month gives Feb 28 or 29.
			long startTime = dueTime;
			int months = 0;
			while(dueTime<now){
				
				calendar.setTimeInMillis(startTime);
				calendar.add(Calendar.MONTH,++months);
				dueTime = calendar.getTimeInMillis();
			}
		}else if(flag.equals("MSW")){//MSW 下个月同一周的同一星期几
			
			// Each pass rebuilds a calendar from the current dueTime and jumps to the same weekday
			// ordinal next month, keeping the time of day.
			while(dueTime<now){
				Log.i("Utils", "dueTime:"+dueTime.toString());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(dueTime));
				dueTime = nextWeekandMonthKeepTime(calendar);
			}
		}else if(flag.equals("MDW")){//MDW 下个月同一周的同一星期几
			
			// Identical to the "MSW" branch.
			while(dueTime<now){
				Log.i("Utils", "dueTime:"+dueTime.toString());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(dueTime));
				dueTime = nextWeekandMonthKeepTime(calendar);
			}
		}else if(flag.equals("Y")){//Y 一年递增
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dueTime);
			// Years are added to the same calendar, so a February 29 start clamps to February 28
			// the next year and stays on the 28th afterwards.
			while(dueTime<now){
				
				calendar.add(Calendar.YEAR,1);
				dueTime = calendar.getTimeInMillis();
			}
			
		}
		Date nextDueDay = new Date(dueTime);
		
		return nextDueDay;
	}

	private static long nextWeekandMonthKeepTime(Calendar calendar){
		// getNextWeekandMonth builds its result from a fresh calendar whose time of day is the
		// moment of the call. The source's hour, minute, second and millisecond are therefore
		// copied back to keep the original time.
		Calendar next = getNextWeekandMonth(calendar);
		next.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		next.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		next.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
		next.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
		return next.getTimeInMillis();
	}

	public static String getNextDateString(Date d){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", LUtil.setLocale() );
		return format.format(d);
	}
	
	/**
	 * 获取下个月中同一序数、同一星期几的时间；下个月没有该周时取最后一个该星期几
	 * @param curCalendar
	 */
	public static Calendar getNextWeekandMonth(java.util.Calendar curCalendar){
		// DAY_OF_WEEK_IN_MONTH is 1 for days 1–7, 2 for 8–14 and so on, up to 5 for days 29–31.
		// Ordinals 1–3 map to the same ordinal next month, and a fifth occurrence maps to next
		// month's last occurrence of that weekday. A fourth does either, depending on whether it
		// is the last one in its own month.
		int curWeekNum = curCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		System.out.println("curWeekNum :"+curWeekNum);
		int curYear=curCalendar.get(Calendar.YEAR);
		System.out.println("curYear :"+curYear);
		int curMonth=curCalendar.get(Calendar.MONTH);
		System.out.println("curMonth :"+curMonth);
		int curDay=curCalendar.get(Calendar.DAY_OF_MONTH);
		System.out.println("curDay :"+curDay);
		int curHourOfDay=curCalendar.get(Calendar.HOUR_OF_DAY);
		System.out.println("curHourOfDay :"+curHourOfDay);
		int curMinute=curCalendar.get(Calendar.MINUTE);
		System.out.println("curMinute :"+curMinute);
		int curSecond=curCalendar.get(Calendar.SECOND);
		System.out.println("curDay :"+curDay);
		int curWeekMark=curCalendar.get(Calendar.DAY_OF_WEEK);
		
		showDetail(curCalendar,curWeekNum,curWeekMark);
		
		java.util.Calendar cal1 = java.util.Calendar.getInstance();
		java.util.Calendar cal2 = java.util.Calendar.getInstance();
		int num2, num3;
		int weekMark2, weekMark3;
		if (curWeekNum < 4) {
			System.out.println("curWeekNum < 4" );
			// After the month is set, setting DAY_OF_WEEK and DAY_OF_WEEK_IN_MONTH lets the
			// calendar resolve the date from month, ordinal and weekday. curDay is at most 21
			// here, so the interim day never overflows the next month.
			cal2.set(curYear,curMonth+1,curDay);
			cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
			cal2.set(Calendar.DAY_OF_WEEK_IN_MONTH, curWeekNum);
			num2 = cal2.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			weekMark2 = cal2.get(Calendar.DAY_OF_WEEK);
			showDetail(cal2, num2, weekMark2);
		} else if(curWeekNum == 4){
			System.out.println("curWeekNum == 4" );
			cal1.set(curYear, curMonth, curDay,curHourOfDay,curMinute,curSecond);
			// Adding one week shows whether a fifth occurrence exists this month. If the date
			// stays in the month the ordinal becomes 5; if it spills into the next month the
			// ordinal restarts at 1.
			cal1.add(Calendar.WEEK_OF_MONTH, 1);

			num3 = cal1.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			weekMark3 = cal1.get(Calendar.DAY_OF_WEEK);
			showDetail(cal1, num3, weekMark3);
			
			if (num3 > curWeekNum) {
				
				 System.out.println(num3+" >curWeekNum:" + curWeekNum);//第四周的下一周获取正常时间
				
				cal2.set(curYear,curMonth+1,curDay);
				cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
				cal2.set(Calendar.DAY_OF_WEEK_IN_MONTH, curWeekNum);
				num2 = cal2.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				weekMark2 = cal2.get(Calendar.DAY_OF_WEEK);
				showDetail(cal2, num2, weekMark2);
				
			} else if (num3 < curWeekNum) {
				
				System.out.println(num3+" <curWeekNum:" + curWeekNum);//第四周的下一周，下个月没有第四周，只能取最后一周
				cal2.set(curYear,curMonth+1,curDay);
				// From next month's last day, setting DAY_OF_WEEK moves within that week. With
				// Sunday-first weeks, a target numbered above the last day's lands after month
				// end, so seven days are subtracted. For example, if the month ends on Tuesday (3)
				// and the target is Friday (6), the result is the Friday four days before month
				// end.
				cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
				int last = cal2.get(Calendar.DAY_OF_WEEK);
				if (last < curWeekMark) {
					cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
					cal2.add(Calendar.DAY_OF_MONTH, -7);
				} else {
					cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
				}
				num2 = cal2.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				weekMark2 = cal2.get(Calendar.DAY_OF_WEEK);
				showDetail(cal2, num2, weekMark2);
			}
		}else if(curWeekNum > 4){
			
			
			System.out.println("curWeekNum > 4" );
			// Reached for days 29–31; the same last-occurrence search as in the fourth-week case
			// is applied.
			cal2.set(curYear,curMonth+1,curDay);
			cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
			int last = cal2.get(Calendar.DAY_OF_WEEK);
			if (last < curWeekMark) {
				cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
				cal2.add(Calendar.DAY_OF_MONTH, -7);
			} else {
				cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
			}
			num2 = cal2.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			weekMark2 = cal1.get(Calendar.DAY_OF_WEEK);
			showDetail(cal1, num2, weekMark2);
		}
		
		return cal2;
	}
	
	public static boolean isfourthWeekLast(java.util.Calendar cal){
		boolean isfourthWeekLast;
		
		System.out.println("curWeekNum == 4" );
		// Returns true when stepping one week ahead leaves the month, meaning the date is the last
		// occurrence of its weekday in that month, whatever its ordinal. Within the month the
		// ordinal grows by one; after crossing it restarts at 1, which is never larger.
		int curWeekNum = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		int curYear=cal.get(Calendar.YEAR);
		System.out.println("curYear :"+curYear);
		int curMonth=cal.get(Calendar.MONTH);
		System.out.println("curMonth :"+curMonth);
		int curDay=cal.get(Calendar.DAY_OF_MONTH);
		System.out.println("curDay :"+curDay);
		int curHourOfDay=cal.get(Calendar.HOUR_OF_DAY);
		System.out.println("curHourOfDay :"+curHourOfDay);
		int curMinute=cal.get(Calendar.MINUTE);
		System.out.println("curMinute :"+curMinute);
		int curSecond=cal.get(Calendar.SECOND);
		System.out.println("curSecond :"+curSecond);
		int curWeekMark = cal.get(Calendar.DAY_OF_WEEK);
		
		// This advances the caller's own calendar by seven days, and it is not restored before
		// returning.
		cal.add(Calendar.WEEK_OF_MONTH, 1);

		int num3 = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		int weekMark3= cal.get(Calendar.DAY_OF_WEEK);
		java.util.Calendar cal1 = java.util.Calendar.getInstance();
		if (num3 > curWeekNum) {
			isfourthWeekLast=false;
		}else{
			isfourthWeekLast=true;
		}
		
		return isfourthWeekLast;
	}
		
	public static void showDetail(java.util.Calendar calendar,int num,int weekMark) {
		// Prints to standard output the ordinal, a weekday label from week, and the calendar's
		// time rendered in the device zone.
		System.out.println("第"+ num+ "礼拜"+week(weekMark));
		SimpleDateFormat simpleDateFormat= new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println("Today:"+calendar.getTimeInMillis()+"  "+simpleDateFormat.format(new Date(calendar.getTimeInMillis())));
	}
	public void setToday(Calendar calendar){
		// Overwrites year, month and day with fixed constants while leaving the time of day.
		// Calendar months are zero-based.
		calendar.set(2014, 2, 28);
	}	
    
    public static String weeknum(int weeknum) {
	    String week;
	    // Ordinals 1–4 get labels from LUtil.setString. Any other value, including a fifth
	    // occurrence, gets the label for 1.
	    switch (weeknum) {
	    case 1:
			week =LUtil.setString("first", "第一");
			break;
		case 2:
			week =LUtil.setString("second", "第二");
			break;
		case 3:
			week =LUtil.setString("third", "第三");
			break;
		case 4:
			week =LUtil.setString("fourth", "第四");
			break;
		default:
			week =LUtil.setString("first", "第一");
			break;
		}
		
		return week;
    }
    public static String week(int weekMark) {
	    
		String week;
		// Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to a
		// one-character label. Out-of-range values get Sunday's label.
		switch (weekMark) {
		case 1:
			week="日";
			break;
		case 2:
			week="一";
			break;
		case 3:
			week="二";
			break;
		case 4:
			week="三";
			break;
		case 5:
			week="四";
			break;
		case 6:
			week="五";
			break;
		case 7:
			week="六";
			break;
		default:
			week="日";
			break;
		}
		
		return week;
    }
	
	/**
     * 
     * @param d1
     * @param d2
     * @return if d2>d1,return 1;<br> d2=d1,return value=0;<br> d2<d1,return -1
     */
    public static int dateCompare(Date d1,Date d2){
    	// The arguments are compared in reverse, so a later d2 gives a positive result.
    	// Date.compareTo yields -1, 0 or 1.
    	return d2.compareTo(d1);
    }
    
	/**
     * compare two yyyy-MM-dd date strings
     * @param date1 due day, date2 now
     * @return if date1>date2,return -1;<br> date1=date2,return value=0;<br> date1<date2,return 1
     */
    public static int dateStringCompare(String date1,String date2){
    	// Both strings are parsed leniently. Unparseable text becomes null, and the comparison
    	// then throws. getdate relies on -1 meaning date1 is after date2.
    	Date dt1 = StringToDate(date1, "yyyy-MM-dd");
    	Date dt2 = StringToDate(date2, "yyyy-MM-dd");
    	return dt2.compareTo(dt1);
    }
    
    /*****
	 * 解析Server reponse
	 * 
	 * ***/
    public static String getToken(String Respose){
    	
    	if(Respose != null){
    		// Takes the text after the last ':' and returns what lies between its first and second
    		// double quote. For {"token":"abc"} the last piece "abc"} splits on quotes into "",
    		// abc and }, giving abc. A value containing ':' is cut at its last colon.
    		String[] strs = Respose.split(":");
    		// split drops trailing empty strings, so input made only of colons gives an empty
    		// array and reaches the null return.
    		if (strs.length > 0){
    			String[] strs3 = strs[strs.length - 1].split("\"");
        		if(strs3.length > 1){
        			return strs3[1];
        		}
    		}
    		
    	}
    	
    	return null; 
    }
    
    /**正则表达式：用户名*/
    public static boolean userNameMatcher(String na){
    	// A letter followed by 5 to 19 letters, digits or dots, for a total length of 6 to 20.
    	// matches() requires the whole string to fit. A null name throws.
    	Pattern p = Pattern.compile("^[a-zA-Z][a-zA-Z0-9.]{5,19}$");
    	Matcher m = p.matcher(na);
    	return m.matches();
    }
    
  /*
   *替换特殊字符,发送XML，建议使用转义字符，防止特殊字符，破坏XML格式
   * */  
    public static String replaceSpecial(String itemName){
       
    // "&" must be escaped first, or the ampersands introduced by the later entities would be
    // escaped again. Newlines become a carriage-return and line-feed entity pair. A null name
    // throws.
    return	itemName.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
				.replaceAll(">", "&gt;").replaceAll("'", "&apos;")
				.replaceAll("'", "&#39;")
				.replaceAll("\"", "&quot;").replaceAll("\n", "&#13;&#10;");
				
    }
  //解码这些特殊字符 
    public static String decodeSpecial(String str){
		// Null is treated as empty, so the method returns "" rather than throwing. A lone "&#13;"
		// without the following "&#10;" is left as is.
		if(str==null){
			str = "";
		}
    // "&amp;" is decoded first, so text such as "&amp;lt;" comes out as "<" rather than "&lt;".
    return	str.replaceAll("&amp;", "&").replaceAll("&lt;", "<")
			   .replaceAll("&gt;", ">").replaceAll("&apos;", "'")
			   .replaceAll("&#39;", "'")
			   .replaceAll("&quot;", "\"")
               .replaceAll("&#13;&#10;", "\n");
    }
	/*****
	 * 获取配置文件中的内容
	 * 
	 * ***/    
    public static String getProperties(String PropertesName,String LabId) throws Exception{  
        // The first argument is a file path opened with FileInputStream. I/O and missing-file
        // exceptions propagate to the caller, and a key absent from the file yields null.
        InputStream in = new BufferedInputStream(new FileInputStream(PropertesName));
        Properties p = new Properties();
        p.load(in);
        String result = p.getProperty(LabId);
        return result;
    }  
    
	/***********
	 * 验证用户输入的电子邮件是否合法
	 * 
	 * ***/
    public static boolean getEmail(String line){
    	Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    	Matcher m = p.matcher(line);
    	return m.find();
    }	
    
    /*****
	 * 生成信的UUID
	 * 
	 * ***/	
    public static String generateUUID(){
    	// A random UUID in its 36-character text form with "_A" appended, 38 characters in all.
    	UUID uuid = UUID.randomUUID();
    	return uuid.toString()+"_A";
    }
    
    /**
     * 获取版本名
     * @param context
     * @return String
     */
    public static String getVersionNumber(Context context){
    	String versionNumber = "";
    	try {
			// Returns "" when the package lookup throws NameNotFoundException.
			versionNumber = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionNumber;
    }
    
    /** 装置Id **/
    public static String getDeviceId(Context context){
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
         // The telephony identifier is used when non-null; otherwise Settings.Secure.ANDROID_ID is
         // returned.
         if  (tm.getDeviceId()!=null)  
         {
             return tm.getDeviceId();
         }  
         else  
         {
        	 return Settings.Secure.getString(context.getContentResolver(),   
   	                      Settings.Secure.ANDROID_ID);
         }
    }
    
    
	public static void checkMemberType(String MemberType) {
		// Integer.valueOf throws NumberFormatException for null or non-numeric input before the
		// shared status is written, so MEMBER_STATUS keeps its previous value.
		int memberType = Integer.valueOf(MemberType);
		
		Constants.MEMBER_STATUS = memberType;
		Log.i("IS_PREMIUM", Constants.MEMBER_STATUS+"");
	}
	
	public static void setEditTextFilter(final Context context, final EditText editText){
		
		TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit. When the text exceeds 512 characters it deletes from one
				// before the selection start to the selection end: the character before the cursor
				// plus any selection. For example, typing the 513th character at the end deletes
				// the range 512–513.
				int nSelStart = editText.getSelectionStart();
				int nSelEnd = editText.getSelectionEnd();

				boolean nOverMaxLength = false;
				if (s.length() > 512) {
					nOverMaxLength = true;
				} else {
					nOverMaxLength = false;
				}

				if (nOverMaxLength) {
					// The shared flag keeps a second dialog from opening while one shown through
					// showAlert is still up.
					if(!Constants.ISSHOWALERT){
						showAlert(context,context.getResources().getString(R.string.pub_title_app_name),context.getResources().getString(R.string.tsk_vw_description_Error_MaxLimit));
					}
					// Changing s here calls afterTextChanged again, so a paste that overshoots is
					// trimmed one character at a time until the length is back to 512.
					s.delete(nSelStart - 1, nSelEnd);
					editText.setTextKeepState(s);
				}
			}
		};
		editText.addTextChangedListener(mTextWatcher);
		
	}
	
	public static void setLabelEditTextFilter(final Context context, final EditText editText){
		
		TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same trimming as setEditTextFilter, with a 64-character limit and no alert.
				int nSelStart = editText.getSelectionStart();
				int nSelEnd = editText.getSelectionEnd();

				boolean nOverMaxLength = false;
				if (s.length() > 64) {
					nOverMaxLength = true;
				} else {
					nOverMaxLength = false;
				}

				if (nOverMaxLength) {
					s.delete(nSelStart - 1, nSelEnd);
					editText.setTextKeepState(s);
				}
			}
		};
		editText.addTextChangedListener(mTextWatcher);
		
	}
	
	public static void setMemoEditTextFilter(final Context context, final EditText editText , final int mixNum){
		
		TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same trimming with the caller's limit mixNum; a text of exactly mixNum
				// characters is allowed.
				int nSelStart = editText.getSelectionStart();
				int nSelEnd = editText.getSelectionEnd();

				boolean nOverMaxLength = false;
				if (s.length() > mixNum) {
					nOverMaxLength = true;
				} else {
					nOverMaxLength = false;
				}

				if (nOverMaxLength) {
					s.delete(nSelStart - 1, nSelEnd);
					editText.setTextKeepState(s);
				}
			}
		};
		editText.addTextChangedListener(mTextWatcher);
		
	}
	
    public static void getTimeStamp(String step,long currentTimeMillis){
		
		// Profiles steps through Constants.TIMESTAMP and COSTTIME. A call with TIMESTAMP 0 starts
		// a run, and each later step adds the time since the previous call. "end" prints the total
		// without adding its own interval, then resets both. Example: start at 1000, a step at
		// 1300 adds 300, and "end" at 1500 prints 300.
		if(Constants.TIMESTAMP==0){
			System.out.println(step+"開始計算："+Constants.TIMESTAMP+"毫秒");
			Constants.COSTTIME=Constants.TIMESTAMP;
		}else if(step.equals("end")){
			
		}else{
			System.out.println(step+"消耗時間："+(currentTimeMillis-Constants.TIMESTAMP)+"毫秒");
			Constants.COSTTIME=Constants.COSTTIME+(currentTimeMillis-Constants.TIMESTAMP);
		}

		if(step.equals("end")){
			System.out.println("总共消耗时间："+Constants.COSTTIME+"毫秒");
			Constants.TIMESTAMP=0;
			Constants.COSTTIME=0;
		}else{
			// Stores this call's time as the reference for the next step's interval.
			Constants.TIMESTAMP=currentTimeMillis;
		}
	}
	/**
	 * 获取今天零点的毫秒数
	 * 
	 * **/
	public static long getTodayTimeMillis(){
		long timeMillis=0;
		java.util.Calendar c1 = java.util.Calendar.getInstance();
		java.util.Calendar c2 = java.util.Calendar.getInstance();
		SimpleDateFormat simpleDateFormat= new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// set leaves MILLISECOND at its current value. The time is therefore formatted to whole
		// seconds and parsed back, which drops the milliseconds and gives exactly 00:00:00.000 in
		// the device zone.
		c1.set(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH),
				c2.get(Calendar.DAY_OF_MONTH),0,0,0);
		String result;
		try {
			result = simpleDateFormat
					.format(new Date(c1.getTimeInMillis()));
			timeMillis = simpleDateFormat.parse(result).getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Stays 0 if the reparse throws ParseException.
		return timeMillis;
	}
	
	public static int[] getYearMonthAndDay(long timeMillis){
		int[] date = new int[3];
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		date[0] = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is stored as 0; all fields use the device zone.
		date[1] = calendar.get(Calendar.MONTH);
		date[2] = calendar.get(Calendar.DAY_OF_MONTH);
		return date;
	}
	
	public static boolean todayAlertShow(Properties pList){
		int where = 0 ;
		boolean toShowTodayTask =true;
		// Returns false only when the stored millisecond time falls on today's local date; zero
		// means never shown and yields true. Any other day, past or future, also yields true.
		// where only labels the branch in the printed trace.
		if(Constants.showTodayAlertMillis==0){
			toShowTodayTask= true;
			where = 4 ;
		}else{
			int[] alertOfDate = getYearMonthAndDay(Constants.showTodayAlertMillis);
			int alertOfYear = alertOfDate[0];
			int alertOfMonth = alertOfDate[1];
			int alertOfDay = alertOfDate[2];
			
			int[] currentOfDate = getYearMonthAndDay(System.currentTimeMillis());
			int currentYear = currentOfDate[0];
			int currentMonth = currentOfDate[1];
			int currentDay = currentOfDate[2];
			
			Log.e("alert Date", "Year :" +  alertOfYear+ "  Month :"+ alertOfMonth+ "  Day :"+ alertOfDay);
			Log.e("Today Date", "Year :" +  currentYear+ "  Month :"+ currentMonth+ "  Day :"+ currentDay);
			
			if(alertOfYear!=currentYear){
				toShowTodayTask= true;//not alert on or before today
				where = 1 ;
			}else{
				if(alertOfMonth!=currentMonth){
					toShowTodayTask= true;
					where = 2 ;
				}else{
					if(alertOfDay!=currentDay){
						toShowTodayTask= true;
						where = 3 ;
					}else{
						toShowTodayTask=false;//already aler today
					}
				}
			}
		}
		
		System.out.println("toShowTodayTask---->"+toShowTodayTask+"    where--->"+where);
		return toShowTodayTask;
	}
	
	/**
	 * 检测部分的Portrait头像是否需要重新加载
	 * @return
	 */
	public static boolean todayLoadPartPortrait(){
		int where = 0 ;
		boolean hasLoaded =true;
		// Same day test as todayAlertShow, applied to Constants.loadedPortraitMillis: true unless
		// the stored time is on today's local date.
		if(Constants.loadedPortraitMillis==0){
			hasLoaded= true;
			where = 4 ;
		}else{
			int[] alertOfDate = getYearMonthAndDay(Constants.loadedPortraitMillis);
			int alertOfYear = alertOfDate[0];
			int alertOfMonth = alertOfDate[1];
			int alertOfDay = alertOfDate[2];
			
			int[] currentOfDate = getYearMonthAndDay(System.currentTimeMillis());
			int currentYear = currentOfDate[0];
			int currentMonth = currentOfDate[1];
			int currentDay = currentOfDate[2];
			
			Log.e("alert Date", "Year :" +  alertOfYear+ "  Month :"+ alertOfMonth+ "  Day :"+ alertOfDay);
			Log.e("Today Date", "Year :" +  currentYear+ "  Month :"+ currentMonth+ "  Day :"+ currentDay);
			
			if(alertOfYear!=currentYear){
				hasLoaded= true;//not alert on or before today
				where = 1 ;
			}else{
				if(alertOfMonth!=currentMonth){
					hasLoaded= true;
					where = 2 ;
				}else{
					if(alertOfDay!=currentDay){
						hasLoaded= true;
						where = 3 ;
					}else{
						hasLoaded=false;//already aler today
					}
				}
			}
		}
		
		System.out.println("toShowTodayTask---->"+hasLoaded+"    where--->"+where);
		return hasLoaded;
	}
    
}
