/*
 * Builds the JSON request bodies for server calls as strings. Some are concatenated by hand into a
 * StringBuffer and the rest are assembled with org.json JSONObject. getEmailContentParameters
 * turns a task list into an email payload, formatting dates with LUtil.setLocale and repeat labels
 * with getrepeat. The other methods stand alone and keep no state between calls.
 */
package com.minetia.tasklabels.utils;

import android.util.Log;

import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfo {
	private static final String TAG = "ServerInfo";

	/**
	 * Produces
	 * {info:{appId:"…",appVersion:"…",deviceType:"…",deviceId:"…",deviceLang:"…",note:"…",lastNofitificationId:N}},
	 * with unquoted keys and the id written as a bare number.
	 */
	public static String getPostParameters(String appId, String appVersion,
			String deviceType, String deviceId, String deviceLang, String note,
			int lastNofitificationId) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("info:");
		{
			sb.append("{");
			sb.append("appId:\"");
			sb.append(appId);
			sb.append("\",");
			sb.append("appVersion:\"");
			sb.append(appVersion);
			sb.append("\",");
			sb.append("deviceType:\"");
			sb.append(deviceType);
			sb.append("\",");
			sb.append("deviceId:\"");
			sb.append(deviceId);
			sb.append("\",");
			sb.append("deviceLang:\"");
			sb.append(deviceLang);
			sb.append("\",");
			sb.append("note:\"");
			sb.append(note);
			sb.append("\",");
			sb.append("lastNofitificationId:");
			sb.append(lastNofitificationId);
			sb.append("}");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Gives {"info":{"appId":…,"appVersion":…,"deviceType":…}}; if a put throws, the object built
	 * up to that point is still serialized and returned.
	 */
	public static String getPostForUrlParameters(String appId,
			String appVersion, String deviceType) {
		JSONObject param = new JSONObject();
		try {

			JSONObject info = new JSONObject();
			info.put("appId", appId);
			info.put("appVersion", appVersion);
			info.put("deviceType", deviceType);

			param.put("info", info);

			String s = param.toString();
			// Logs the whole body at error level on every call, not only on failure.
			Log.e(TAG, "getPostForUrlParameters--->" + s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * Gives {status:{membershipToken:"…",updateUser:N}}, with the int flag written bare.
	 */
	public static String getTokenPostParameters(String token,
			int isNeedChangeMemberType) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("status:");
		{
			sb.append("{");
			sb.append("membershipToken:\"");
			sb.append(token);
			sb.append("\",");
			sb.append("updateUser:");
			sb.append(isNeedChangeMemberType);
			sb.append("}");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Unlike the other hand-built bodies, every key here is quoted. currencyValue goes through
	 * double-to-string, so 5 is written as 5.0 and 4.99 as 4.99. The last field, frequencyUnit,
	 * has no trailing comma.
	 */
	public static String getSubscriptionParameters(String membershipToken,
			String currencyType, double currencyValue, String storeType,
			String storeOrderNumber, int frequency, int frequencyUnit) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"membershipToken\":\"");
		sb.append(membershipToken);
		sb.append("\",");

		sb.append("\"currencyType\":\"");
		sb.append(currencyType);
		sb.append("\",");

		sb.append("\"currencyValue\":");
		sb.append(currencyValue);
		sb.append(",");

		sb.append("\"storeType\":\"");
		sb.append(storeType);
		sb.append("\",");

		sb.append("\"storeOrderNumber\":\"");
		sb.append(storeOrderNumber);
		sb.append("\",");

		sb.append("\"frequency\":");
		sb.append(frequency);
		sb.append(",");

		sb.append("\"frequencyUnit\":");
		sb.append(frequencyUnit);

		sb.append("}");
		return sb.toString();
	}

	/**
	 * Gives {isexist:{users:["name"]}}, a one-element array holding the given username.
	 */
	public static String getCheckUserExist(String username) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("isexist:");
		{
			sb.append("{");
			sb.append("users:");
			{
				sb.append("[");
				sb.append("\"");
				sb.append(username);
				sb.append("\"");
				sb.append("]");
			}
			sb.append("}");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Returns {"tasks":[…],"name":str}, with one object per item holding complated, subject, name,
	 * dueDate, frequency and priority. s is only assigned after the whole object is built, so any
	 * exception, including a null list, yields "".
	 */
	public static String getEmailContentParameters(String str,
			ArrayList<Item> list) {
		String s = "";
		try {
			// The date pattern is fixed, while the locale comes from the same isTasklableApp flag,
			// US or CHINA.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					LUtil.setLocale());

			JSONObject context = new JSONObject();
			JSONArray tasks = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject task = new JSONObject();
				Item item = (Item) list.get(i);

				task.put("complated", item.isChecked());
				task.put("subject", item.getItemSubject());
				task.put("name", item.getItemName());

				// A due time equal to this fixed value gets an empty dueDate. Any other value is
				// formatted, so 0 becomes the local time of the epoch start.
				if (item.getDueTime() == Long.parseLong("4102416000000")) {
					task.put("dueDate", "");
				} else {
					String duetime = sdf.format(new Date(item.getDueTime()));
					task.put("dueDate", duetime);
				}
				// The label depends on the current date when the email is built, not on the item's
				// due date.
				task.put("frequency", getrepeat(item.getItemRepeatType()));
				task.put("priority", item.getItemPriority());
				tasks.put(task);
			}

			context.put("tasks", tasks);
			context.put("name", str);

			Log.i("getEmailContentParameters1", context.toString());
			s = context.toString();

			return s;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("getEmailData", "exception");
		}

		return s;
	}

	/**
	 * sendType is always 1. Any exception is swallowed, so the caller gets "".
	 */
	public static String getSendAtcivationParameters(String appCode,
			String loginName) {
		String s = "";
		try {

			JSONObject sendAtcivation = new JSONObject();
			sendAtcivation.put("appCode", appCode);
			sendAtcivation.put("loginName", loginName);
			sendAtcivation.put("sendType", 1);
			s = sendAtcivation.toString();
			Log.d("ServerInfo", "getSendAtcivationParameters------>" + s);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Same shape as the activation body, plus the caller's inputType, with the user string stored
	 * as inputValue. An exception yields "".
	 */
	public static String getFindPwdParameters(String appCode, String user,
			int inputType) {
		String s = "";
		try {

			JSONObject findpwd = new JSONObject();
			findpwd.put("appCode", appCode);
			findpwd.put("sendType", 1);
			findpwd.put("inputType", inputType);
			findpwd.put("inputValue", user);

			s = findpwd.toString();
			Log.d("ServerInfo", "getFindPwdParameters------>" + s);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * inputType is fixed at 1 here, with the username as inputValue.
	 */
	public static String getCheckExistParameters(String appCode, String userName) {
		String s = "";
		try {

			JSONObject sendAtcivation = new JSONObject();
			sendAtcivation.put("appCode", appCode);
			sendAtcivation.put("inputType", 1);
			sendAtcivation.put("inputValue", userName);
			s = sendAtcivation.toString();
			Log.d("ServerInfo", "getCheckExistParameters------>" + s);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Maps a repeat code to a display label that carries HTML <br/> breaks. The weekday, day and
	 * month in the label are taken from today's Calendar at call time. An unrecognized code
	 * returns "".
	 */
	public static String getrepeat(String flag) {
		Calendar calendar = Calendar.getInstance();
		String[] weeks = { "Sunday", "Monday", "Tuesday", "Wednesday",
				"Thursday", "Friday", "Saturday" };
		String[] months = { "01", "02", "03", "04", "05", "06", "07", "08",
				"09", "10", "11", "12" };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekday - 1 indexes weeks[0..6]; a
		// Wednesday is 4, which gives weeks[3].
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK_IN_MONTH counts occurrences of this weekday in the month so far: the 10th is
		// the 2nd such weekday.
		int weekNum = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		String frequency = "";
		// null, an empty string and "N" all mean no repeat.
		if ((flag == null) || (flag.equals("")) || (flag.equals("N"))) {
			frequency = "Once";
		} else if (flag.equals("D")) {
			frequency = "Daily";

		} else if (flag.equals("WD")) {
			frequency = "Weekdays<br/>(" + weeks[(weekday - 1)] + ")";

		} else if (flag.equals("W")) {
			frequency = "Weekly <br/>(every " + weeks[(weekday - 1)] + ")";

		} else if (flag.equals("ETW")) {
			frequency = "2 Weeks <br/>(" + weeks[(weekday - 1)] + ")";

		} else if (flag.equals("M")) {
			frequency = "Monthly <br/>(on day " + day + ")";

		} else if (flag.equals("MDW")) {
			frequency = "Monthly <br/>(every last " + weeks[(weekday - 1)]
					+ ")";

		} else if (flag.equals("MSW")) {
			// weekNum is passed through Utils_DEL.weeknum before the weekday name.
			frequency = "Monthly <br/>(every " + Utils_DEL.weeknum(weekNum)
					+ " " + weeks[(weekday - 1)] + ")";

		} else if (flag.equals("Y")) {
			// Calendar.MONTH is zero-based
			frequency = "Yearly <br/>(on " + months[month] + "-" + day + ")";

		} else if (flag.equals("4102416000000")) {
			frequency = "";
		}

		return frequency;
	}

	/**
	 * Builds {"membershipToken":…,"emails":[…],"subject":…,"content":…,"html":…}. An empty toName
	 * array gives "emails":[], and a null content or html throws out of the method, since nothing
	 * is caught here.
	 */
	public static String getSendEmailParameters(String token, String[] toName,
			String subject, String content, String html) {
		StringBuffer sb = new StringBuffer();
		sb.append("{\"membershipToken\":\"" + token + "\",");
		sb.append("\"emails\":[");
		// Adds a comma after every address except the last, so {"a","b"} becomes "a","b".
		for (int i = 0; i < toName.length; i++) {
			sb.append("\"" + toName[i] + "\"");
			if (i != toName.length - 1) {
				sb.append(",");
			}
		}
		sb.append("],");
		sb.append("\"subject\":\"" + subject + "\",");
		// CRLF is folded to LF first, so each Windows line break becomes a single <br/> rather
		// than leaving a stray \r.
		sb.append("\"content\":" + "\""
				+ content.replace("\r\n", "\n").replace("\n", "<br/>") + "\",");
		// Inner double quotes are backslash-escaped. The regex [\s&&[^ ]] then strips every
		// whitespace character except the plain space, such as tabs and newlines.
		sb.append("\"html\":" + "\""
				+ html.replace("\"", "\\\"").replaceAll("[\\s&&[^ ]]", "")
				+ "\"}");
		return sb.toString();
	}
}
