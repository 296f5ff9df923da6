package com.meltavia.tasklabels.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minetia.common.Constants;
import com.minetia.common.ServerConnection;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;
import com.minetia.commonuilib.view.ProgressCircleView;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.utils.LogUtils;
import com.minetia.tasklabels.utils.ServerInfo;
import com.meltavia.alert.AlarmBroadCast;
import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.SubScriptionActivity;
import com.meltavia.tasklabels.activitys2.SubScriptionForAliPayActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * App-wide static helpers. The older helpers (dateFormat, addZero, getNextDueDay, weeknum,
 * isfourthWeekLast, decodeSpecial, userNameMatcher, getEmail, isTabletDevice(Context)...) are
 * inherited from Utils_DEL.
 */
public class Utils extends Utils_DEL {

	/** dueTime that marks a task without a due date (2100-01-01) */
	public static final long NO_DUE_TIME = 4102416000000L;

	/**
	 * 86,400,000 ms. It is a long, so products with it in pcvPercent are computed in long.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** label palette, packed ARGB; a label stores its colour as "R,G,B,A" */
	public static int[] color = { -6402663, -11109700, -15092037, -12675373,
			-7420866, -16759170, -4795529, -731648, -1215744,
			-1817042, -2030984, -408190, -1146772, -3699,
			-2048434, -3735465, -5536092, -210688, };

	/** label icon names, in the order of AddLabelDialog.getIconItem */
	private static final String[] LABEL_ICONS = { "star", "box", "plane", "adjunct",
			"direction", "heart", "file", "light", "redflag", "chart2",
			"chart", "medal", "voice", "chart3", "point", "folder",
			"jingly", "earth" };

	/** set while a new label should also go to the favorites */
	public static boolean isCheck = false;

	/** filled by showNewNextDueTime: next due "date#HH:mm" in getSystemFomat, or "" */
	public static String nextDate2 = "";
	/** filled by showNewNextDueTime: occurrences skipped because they are already past */
	public static int temp = 0;
	/**
	 * Set together with nextDate2, and 0 when the code does not repeat. pcvClickFunction reads it
	 * as the new due time.
	 */
	private static long nextDueTime = 0;

	/** reminder alarms set by setAlarm, cancelled when it runs again */
	private static List<PendingIntent> alarmIntents = new ArrayList<PendingIntent>();

	/* ---------------- device ---------------- */

	public static boolean isTabletDevice() {
		// Depends on TaskLabelsApp having been created.
		return isTabletDevice(TaskLabelsApp.getAppContext());
	}

	public static int dip2px(float density, int dp) {
		// The 0.5 rounds positive values to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// giving 17.
		return (int) (dp * density + 0.5f);
	}

	public static int getPXByDimenID(int dimenId) {
		return TaskLabelsApp.getAppContext().getResources().getDimensionPixelSize(dimenId);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, the network is reported as unavailable.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean strIsNull(String str) {
		// Only null and the zero-length string match; a string of spaces does not.
		return str == null || str.length() == 0;
	}

	/**
	 * The drawable id of a name; the BijiBao build uses the "_zh" variant where there is one.
	 */
	public static int getDrawableIdByName(String name) {
		Context context = TaskLabelsApp.getAppContext();
		int id = 0;
		if (Preferences.getInstacne().isBijiBaoApp()) {
			id = context.getResources().getIdentifier(name + "_zh", "drawable",
					context.getPackageName());
		}
		// getIdentifier answers 0 for a name it does not find, which is what lets the plain name
		// follow the "_zh" one. 0 is returned when neither exists.
		if (id == 0) {
			id = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
		}
		return id;
	}

	/* ---------------- colours ---------------- */

	/**
	 * "R,G,B,A" to a packed colour; "255,0,0,255" gives 0xFFFF0000. An unreadable string gives
	 * the first palette colour.
	 */
	public static int getColorByString(String colorString) {
		int[] rgba = stringToColorInt(colorString);
		// Color.argb takes alpha first, while the string carries it last.
		return Color.argb(rgba[3], rgba[0], rgba[1], rgba[2]);
	}

	/**
	 * "R,G,B,A" to {R, G, B, A}. Alpha may be left out (255).
	 */
	public static int[] stringToColorInt(String colorString) {
		int[] rgba = new int[4];
		try {
			// A null string, fewer than three parts, or a part that is not a number all land in
			// the catch. The catch sets all four values, so a half-read string never mixes with
			// the fallback.
			String[] parts = colorString.split(",");
			rgba[0] = Integer.parseInt(parts[0].trim());
			rgba[1] = Integer.parseInt(parts[1].trim());
			rgba[2] = Integer.parseInt(parts[2].trim());
			// Three parts give alpha 255: "0,128,0" is opaque.
			rgba[3] = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
		} catch (Exception e) {
			rgba[0] = Color.red(color[0]);
			rgba[1] = Color.green(color[0]);
			rgba[2] = Color.blue(color[0]);
			rgba[3] = Color.alpha(color[0]);
		}
		return rgba;
	}

	/**
	 * 62 sync id first characters, split into 18 runs by UpgradeTo3_0_0 to give old labels a
	 * colour and an icon.
	 */
	public static String[] getAlpList() {
		// Digits, then lower case, then upper case: index 0 is "0", index 10 is "a", index 36 is
		// "A".
		String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		String[] list = new String[chars.length()];
		for (int i = 0; i < chars.length(); i++) {
			list[i] = String.valueOf(chars.charAt(i));
		}
		return list;
	}

	/* ---------------- label icons ---------------- */

	public static String getDrawableName(int index) {
		// Any index outside the table gives the first icon, "star".
		if (index < 0 || index >= LABEL_ICONS.length) {
			return LABEL_ICONS[0];
		}
		return LABEL_ICONS[index];
	}

	/**
	 * The list index equals the index used by getDrawableName. Every name in LABEL_ICONS must
	 * exist as a drawable, since an id of 0 cannot be loaded.
	 */
	public static List<Drawable> initLabelIcon(Context context) {
		List<Drawable> list = new ArrayList<Drawable>();
		for (int i = 0; i < LABEL_ICONS.length; i++) {
			int id = context.getResources().getIdentifier(LABEL_ICONS[i], "drawable",
					context.getPackageName());
			list.add(context.getResources().getDrawable(id));
		}
		return list;
	}

	/**
	 * The label dialog as a Dialog: show() opens AddLabelDialog in the activity, for a new label
	 * or for DataManager's current label.
	 */
	public static Dialog addLabelDialog(final Context context, final boolean isNew) {
		// Only show() is overridden, so this Dialog itself never gets content. context must be a
		// FragmentActivity for the cast in show().
		return new Dialog(context) {
			@Override
			public void show() {
				AddLabelDialog labelDialog = new AddLabelDialog(false);
				labelDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
				labelDialog.setIsNewLabel(isNew);
				labelDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
						AddLabelDialog.class.getName());
			}
		};
	}

	/* ---------------- dates ---------------- */

	public static String getNowDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	public static String addZeroInt(int value) {
		// Only one digit is padded: 7 gives "07", and 12 stays "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * The system date format (Settings.System.DATE_FORMAT) as a SimpleDateFormat pattern.
	 */
	public static String getSystemDateString(String systemFormat) {
		// Lower-case mm in a date setting means the month. It is upper-cased only when no MM is
		// there, and YYYY and DD become the calendar year and the day of the month: "DD-mm-YYYY"
		// gives "dd-MM-yyyy".
		String pattern = systemFormat;
		if (!pattern.contains("MM") && pattern.contains("mm")) {
			pattern = pattern.replace("mm", "MM");
		}
		return pattern.replace("YYYY", "yyyy").replace("DD", "dd");
	}

	private static String getSystemDatePattern() {
		String systemFormat = Settings.System.getString(TaskLabelsApp.getAppContext()
				.getContentResolver(), Settings.System.DATE_FORMAT);
		// With no system setting, the date falls back to "yyyy-MM-dd".
		if (TextUtils.isEmpty(systemFormat)) {
			return "yyyy-MM-dd";
		}
		return getSystemDateString(systemFormat);
	}

	/** the system date format */
	public static SimpleDateFormat getSystemFormatDate() {
		// A new format on every call, since SimpleDateFormat is not thread-safe and none is
		// shared.
		return new SimpleDateFormat(getSystemDatePattern());
	}

	/** the system date format, "#", the time: "2024-05-03#14:30" */
	public static SimpleDateFormat getSystemFomat() {
		// The "#" keeps date and time apart; pcvClickFunction swaps it for a space before showing
		// the text.
		return new SimpleDateFormat(getSystemDatePattern() + "#HH:mm");
	}

	/** "yyyy-MM-dd" (also "yyyy-M-d") to the system date format */
	public static String dateByLocalFormat(String date, Context context) {
		try {
			// Numeric fields parse with fewer digits, so "2024-5-3" reads as 2024-05-03. Input
			// that cannot be parsed is returned unchanged.
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			return getSystemFormatDate().format(d);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/** a date in the system format to "yyyy-MM-dd" */
	public static String changeDate(String date) {
		try {
			// Input that does not match the system format is returned unchanged.
			Date d = getSystemFormatDate().parse(date);
			return new SimpleDateFormat("yyyy-MM-dd").format(d);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/** the weekday name of "yyyy-M-d" */
	public static String getWeekDay(String date) {
		Calendar c = Calendar.getInstance();
		// When parsing fails, the calendar stays at the current time, so today's weekday is
		// returned.
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The keys are in the order of DAY_OF_WEEK - 1: Sunday (1) is index 0 and Saturday (7) is
		// index 6.
		String[] keys = { "pub_ttv_nor_6sun", "pub_ttv_nor_0mon", "pub_ttv_nor_1Tue",
				"pub_ttv_nor_2wed", "pub_ttv_nor_3thu", "pub_ttv_nor_4fri", "pub_ttv_nor_5sat" };
		return LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext())
				.getPreferenceStringValue(keys[c.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/**
	 * The repeat code as the text of the e-mail preview, from today's date.
	 */
	public static String getrepeat(String flag) {
		return ServerInfo.getrepeat(flag);
	}

	/* ---------------- repetition ---------------- */

	private static boolean isWeekend(Calendar c) {
		int day = c.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	/**
	 * The n-th occurrence (n >= 1) after dueTime for a repeat code, at the same time of day, or -1
	 * for a code that does not repeat. Months and years count from dueTime itself, so the 31st
	 * gives the last day of shorter months without drifting. previous is occurrence n-1 (dueTime
	 * for n = 1), used for work days.
	 * D +1 day; WD next Monday-Friday; W +7 days; ETW +14 days; M same day of month; Y same date;
	 * MSW same weekday of the same week of the month (the last one if the month has fewer);
	 * MDW last such weekday of the month.
	 */
	public static long nextOccurrence(long dueTime, long previous, String repeat, int n) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dueTime);
		if ("D".equals(repeat)) {
			// The days are counted from dueTime, so n = 3 is dueTime plus three days.
			c.add(Calendar.DAY_OF_MONTH, n);
		} else if ("WD".equals(repeat)) {
			// Work days step from the previous occurrence rather than a fixed offset: a Friday
			// gives the following Monday.
			c.setTimeInMillis(previous);
			do {
				c.add(Calendar.DAY_OF_MONTH, 1);
			} while (isWeekend(c));
		} else if ("W".equals(repeat)) {
			c.add(Calendar.DAY_OF_MONTH, 7 * n);
		} else if ("ETW".equals(repeat)) {
			c.add(Calendar.DAY_OF_MONTH, 14 * n);
		} else if ("M".equals(repeat)) {
			// Calendar.add clamps to the month's last day. January 31 gives February 28 (29 in a
			// leap year) for n = 1 and March 31 for n = 2.
			c.add(Calendar.MONTH, n);
		} else if ("Y".equals(repeat)) {
			// February 29 with n = 1 gives February 28.
			c.add(Calendar.YEAR, n);
		} else if ("MSW".equals(repeat) || "MDW".equals(repeat)) {
			// The weekday and its rank in the month are read before the day moves. Setting the 1st
			// before add(MONTH) keeps the month step from clamping.
			int weekDay = c.get(Calendar.DAY_OF_WEEK);
			int weekNum = c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, n);
			int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			// This finds the first date in the target month with that weekday. If the 1st is a
			// Wednesday (4) and the weekday is Monday (2), (2 - 4 + 7) % 7 = 5, so the result is
			// day 6.
			int day = 1 + (weekDay - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
			if ("MDW".equals(repeat)) {
				// The loop steps to the last such weekday: from day 6 in a 31-day month it goes to
				// 13, 20 and 27, because 34 would pass 31.
				while (day + 7 <= max) {
					day += 7;
				}
			} else {
				// A fifth Monday in a month that has only four falls back a week: 6 + 28 = 34 is
				// more than 31, so day 27.
				day += 7 * (weekNum - 1);
				while (day > max) {
					day -= 7;
				}
			}
			c.set(Calendar.DAY_OF_MONTH, day);
		} else {
			// Null and unknown codes give -1; callers test for a negative result.
			return -1;
		}
		return c.getTimeInMillis();
	}

	/**
	 * Works out the next due time of a repeating task due at dueTime: the first occurrence after
	 * it that is not already past. Sets nextDate2 to it ("date#HH:mm" in getSystemFomat, "" when
	 * the code does not repeat) and temp to the number of occurrences skipped because they were
	 * past.
	 */
	public static void showNewNextDueTime(String repeat, long dueTime, Context context) {
		// All three outputs are reset first, so a code that does not repeat leaves no value from
		// an earlier call.
		temp = 0;
		nextDate2 = "";
		nextDueTime = 0;
		long next = nextOccurrence(dueTime, dueTime, repeat, 1);
		if (next < 0) {
			return;
		}
		long now = System.currentTimeMillis();
		int n = 1;
		// An occurrence exactly at now counts as not past. A daily task due 9.5 days ago has 9
		// past occurrences, so temp is 9 and the 10th occurrence is returned, half a day ahead.
		while (next < now) {
			n++;
			temp++;
			next = nextOccurrence(dueTime, next, repeat, n);
		}
		nextDueTime = next;
		nextDate2 = getSystemFomat().format(new Date(next));
	}

	/**
	 * The angle of a task's progress ring. It fills (0 to 360) over the last day before the due
	 * time; after it, it is negative and grows by 360 a day, so below -360 means overdue by more
	 * than a day. No due date gives 0.
	 */
	public static int pcvPercent(long dueTime) {
		// 0 and NO_DUE_TIME both mean there is no due date.
		if (dueTime == 0 || dueTime == NO_DUE_TIME) {
			return 0;
		}
		long now = System.currentTimeMillis();
		if (dueTime >= now) {
			long left = dueTime - now;
			// With a day or more left, the ring is empty.
			if (left >= DAY_MILLIS) {
				return 0;
			}
			// With 6 hours left, (24 h - 6 h) * 360 / 24 h = 270.
			return (int) ((DAY_MILLIS - left) * 360 / DAY_MILLIS);
		}
		long angle = (now - dueTime) * 360 / DAY_MILLIS;
		// The value is kept between -1 and -720. A task just past due shows -1, not the 0 of no
		// due date, 36 hours late shows -540, and two days or more all show -720.
		if (angle < 1) {
			angle = 1;
		}
		if (angle > 720) {
			angle = 720;
		}
		return (int) -angle;
	}

	/**
	 * A tap on a task row's ring. A checked task is unchecked; an unchecked repeating task with a
	 * due date asks whether to move it to its next due time; any other task is checked. The item
	 * is saved and UPDATE_ITEM is broadcast.
	 */
	public static void pcvClickFunction(final ProgressCircleView pcv, final Item item,
			final Context context) {
		String repeat = item.getItemRepeatType();
		long dueTime = item.getDueTime();
		// A checked task is always unchecked first, whether or not it repeats.
		if (item.isChecked()) {
			item.setChecked(false);
			item.setCompletedTime(0);
			pcv.setChecked(false);
			saveItem(item);
		} else if (repeat != null && ObjectUtil.getItemNote().contains(repeat)
				&& dueTime != 0 && dueTime != NO_DUE_TIME) {
			// A repeating task is never checked here; it only moves its due date, and only after
			// the dialog.
			showNewNextDueTime(repeat, dueTime, context);
			// Copied into a local because the handler runs later and another showNewNextDueTime
			// call would overwrite the static field.
			final long newDueTime = nextDueTime;
			LanguagePreferences lp = LanguagePreferences.getInstanse_2(context);
			String title = lp.getPreferenceStringValue("pub_RepeatTask_checkAction_title");
			String left = lp.getPreferenceStringValue("pub_undo");
			String right = lp.getPreferenceStringValue("pub_btn_nor_ok");
			String content;
			// When occurrences were skipped, the message text also names how many.
			if (temp > 0) {
				content = String.format(lp.getPreferenceStringValue("pub_btn_task_check_action2"),
						temp, nextDate2.replace("#", " "));
			} else {
				content = String.format(lp.getPreferenceStringValue("pub_btn_task_check_action1"),
						nextDate2.replace("#", " "));
			}
			// A new Handler() uses the calling thread's Looper. what 2 is the dialog's right
			// button, as in premiumHandler. context must be a BaseActivity for the cast below.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						item.setDueTime(newDueTime);
						saveItem(item);
					}
				}
			};
			((BaseActivity) context).showPublicDialog(title, content, left, right, handler);
		} else {
			item.setChecked(true);
			item.setCompletedTime(System.currentTimeMillis());
			pcv.setChecked(true);
			saveItem(item);
		}
	}

	private static void saveItem(Item item) {
		// The modified time is set before the update so it is stored with it. The broadcast goes
		// out only if DataManager reports that the update was made.
		item.setModifiedTime(System.currentTimeMillis());
		if (DataManager.getInstance().updateItem(item, item.getAssociatedLabels())) {
			NotifyCenter.sendBoardcastByDataUpdate("UPDATE_ITEM");
		}
	}

	/* ---------------- reminders ---------------- */

	/**
	 * Schedules the next reminder: the items of DataManager.getAlarmTimeList (the earliest
	 * reminder time, tasks within the free limit) each get an AlarmBroadCast PendingIntent with
	 * the item under "alarmList", keyed on the item id. Reminders set by an earlier call are
	 * cancelled first.
	 */
	public static synchronized void setAlarm(TaskLabelsApp app, AlarmManager am) {
		// Only intents set by this method are cancelled, and each is also removed from
		// Constants.piList, which holds the same objects. synchronized keeps one call's cancelling
		// apart from another's setting.
		for (PendingIntent pi : alarmIntents) {
			am.cancel(pi);
			Constants.piList.remove(pi);
		}
		alarmIntents.clear();

		List<Item> items = DataManager.getInstance().getAlarmTimeList(
				Preferences.getInstacne().getTaskCreateTime());
		// A null list leaves no reminder at all, since the old ones are already cancelled.
		if (items == null) {
			return;
		}
		for (Item item : items) {
			Intent intent = new Intent(app, AlarmBroadCast.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("alarmList", item);
			intent.putExtras(bundle);
			// Keyed on the item id, so with FLAG_CANCEL_CURRENT the same item never holds two
			// pending reminders.
			PendingIntent pi = PendingIntent.getBroadcast(app,
					item.getItemId(item.getSyncId()), intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// RTC_WAKEUP wakes the device at the wall-clock reminder time.
			am.set(AlarmManager.RTC_WAKEUP, item.getReminderTime(), pi);
			LogUtils.i("setAlarm " + item.getSyncId() + " at " + item.getReminderTime());
			alarmIntents.add(pi);
			Constants.piList.add(pi);
		}
	}

	/* ---------------- membership ---------------- */

	private static int getInt(JsonObject obj, String name, int def) {
		JsonElement e = obj.get(name);
		// A missing or JSON null field keeps def. A value that is not a number throws, which
		// getUseInfoForRegister catches.
		return (e == null || e.isJsonNull()) ? def : e.getAsInt();
	}

	/**
	 * Asks the app server (blocking) for the member's subscription state and stores member type,
	 * limits, expiry, pay flag, membership id and pay platform in Preferences. Request
	 * {"membershipToken":token,"updateUser":0|1}; reply {"errorCode":"success","type",
	 * "labelLimit","itemLimit","expires","hasPay","membershipId","platformType"}. Nothing is
	 * stored unless errorCode is "success".
	 */
	public static void getUseInfoForRegister(String url, String token, boolean isUpdateUser) {
		JsonObject request = new JsonObject();
		request.addProperty("membershipToken", token);
		request.addProperty("updateUser", isUpdateUser ? 1 : 0);
		String response = new ServerConnection().connect(url, request.toString(), "POST", "json");
		LogUtils.i("getUseInfoForRegister response = " + response);
		try {
			// A null or non-object reply throws and lands in the catch, so nothing is stored.
			JsonObject obj = new JsonParser().parse(response).getAsJsonObject();
			JsonElement errorCode = obj.get("errorCode");
			if (errorCode == null || errorCode.isJsonNull()
					|| !"success".equals(errorCode.getAsString())) {
				return;
			}
			Preferences pref = Preferences.getInstacne();
			// Each missing or null field keeps its stored value, so a partial reply updates only
			// what it names. Fields are written one by one, so one that cannot be read midway
			// leaves the earlier ones already written.
			pref.setMemberType(getInt(obj, "type", pref.getMemberType()));
			pref.setLabelLimit(getInt(obj, "labelLimit", pref.getLabelLimit()));
			pref.setTaskLimit(getInt(obj, "itemLimit", pref.getTaskLimit()));
			JsonElement expires = obj.get("expires");
			if (expires != null && !expires.isJsonNull()) {
				pref.setExpires(expires.getAsLong());
			}
			pref.setPay(getInt(obj, "hasPay", pref.getPay()));
			pref.setMemberShipId(getInt(obj, "membershipId", pref.getMemberShipId()));
			JsonElement platformType = obj.get("platformType");
			if (platformType != null && !platformType.isJsonNull()) {
				pref.setPayPlatformType(platformType.getAsString());
			}
		} catch (Exception e) {
			LogUtils.e("getUseInfoForRegister: " + e.toString());
		}
	}

	/* ---------------- buy prompts ---------------- */

	/**
	 * The premium dialog: two plans, each opening the subscription screen with its sub_type
	 * ("monthly3" / "yearly"); closing it buys nothing.
	 */
	public static void showPermiumDialog(final Activity activity, boolean isPad) {
		final Dialog dialog = new Dialog(activity, R.style.dialogOne);
		View view = LayoutInflater.from(activity.getApplicationContext()).inflate(
				R.layout.premium_member_dialog, null);
		dialog.setContentView(view);
		ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
		ImageView ivContent = (ImageView) view.findViewById(R.id.ivContent);
		ivLogo.setBackgroundResource(getDrawableIdByName("logo_middle"));
		ivContent.setBackgroundResource(getDrawableIdByName("text"));
		ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
		TextView tvPurchaseOne = (TextView) view.findViewById(R.id.tvPriceOne);
		TextView tvPurchaseTwo = (TextView) view.findViewById(R.id.tvPriceTwo);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvPurchaseOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first so it is not left open behind the subscription
				// screen.
				dialog.dismiss();
				startSubscription(activity, "monthly3");
			}
		});
		tvPurchaseTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startSubscription(activity, "yearly");
			}
		});
		dialog.show();
	}

	private static void startSubscription(Activity activity, String subType) {
		Intent i;
		// The BijiBao build buys through the AliPay screen; every other build uses the store of
		// SubScriptionActivity.
		if (Preferences.getInstacne().isBijiBaoApp()) {
			i = new Intent(activity, SubScriptionForAliPayActivity.class);
		} else {
			i = new Intent(activity, SubScriptionActivity.class);
		}
		// This key must match SubScriptionActivity.EXTRA_SUB_TYPE.
		i.putExtra("sub_type", subType);
		activity.startActivity(i);
	}

	/** a handler whose right button (what 2) opens the premium dialog */
	private static Handler premiumHandler(final Activity activity) {
		// A new Handler() is tied to the calling thread's Looper, so this must be called on a
		// thread that has one.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2) {
					showPermiumDialog(activity, isTabletDevice());
				}
			}
		};
	}

	/** an own task locked by the free limit */
	public static void tipToBuy(Activity activity) {
		LanguagePreferences lp = LanguagePreferences.getInstanse_2(activity);
		((BaseActivity) activity).showPublicDialog(
				lp.getPreferenceStringValue("tsk_vw_sharedtask_lock_alert_title"),
				lp.getPreferenceStringValue("lmn_vw_ttv_mem_msg"),
				lp.getPreferenceStringValue("pub_close"),
				lp.getPreferenceStringValue("pub_premium"), premiumHandler(activity));
	}

	/** a shared task locked by its owner's free limit: only the owner can lift it */
	public static void tipOtherToBuy(Activity activity) {
		// There is no right button and no handler, so this prompt can only be closed.
		LanguagePreferences lp = LanguagePreferences.getInstanse_2(activity);
		((BaseActivity) activity).showPublicDialog(
				lp.getPreferenceStringValue("tsk_vw_sharedtask_lock_alert_title"),
				lp.getPreferenceStringValue("tsk_vw_sharedtask_lock_alert_msg"),
				lp.getPreferenceStringValue("pub_btn_nor_ok"), null, null);
	}

	/** a new task past the free task limit */
	public static void beyondTaskLimit(Activity activity) {
		LanguagePreferences lp = LanguagePreferences.getInstanse_2(activity);
		((BaseActivity) activity).showPublicDialog(
				lp.getPreferenceStringValue("pub_LabelCount_MaxTitle"),
				lp.getPreferenceStringValue("pub_LabelCount_MaxMessage"),
				lp.getPreferenceStringValue("pub_close"),
				lp.getPreferenceStringValue("pub_premium"), premiumHandler(activity));
	}
}
