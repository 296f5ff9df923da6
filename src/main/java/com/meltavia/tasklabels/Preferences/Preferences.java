/*
 * Wraps one private SharedPreferences file as a process-wide singleton fetched with getInstacne,
 * with typed getters and setters for server urls, account and membership data, sync times, display
 * options, the passcode and list sorting. Each setter commits at once, and setters that change
 * several keys put them into one editor so they land in a single commit. Enums are stored as their
 * GetValues int, or by name for the passcode status, and are read back through lookups that fall
 * back to a default when the stored value matches no constant. clearData removes the per-user keys
 * on logout and keeps the rest.
 */
package com.meltavia.tasklabels.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.minetia.common.Constants;
import com.minetia.common.Constants.CONFIG_LOCK_PASSCODE_STATUS;
import com.minetia.common.Constants.ITEM_CATEGORY;
import com.minetia.common.Constants.ITEM_ORDER_TYPE;
import com.minetia.common.Constants.ORDER;
import com.minetia.common.Constants.TEXT_SIZE;
import com.minetia.common.platforms.GBUserInfo;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.PopupWindowManager;

/**
 * The app's settings, kept in one SharedPreferences file. The key names follow the ones
 * UpgradeTo2_4_6.updateDataFrompList writes through getSettings(), so migrated values are read
 * back by the same getters. Where callers write a value under one method name and read it under
 * another (setTodayEndTimng/getTodayEndTiming, setSnoozeMinutes/getSnozeMinutes,
 * setArchiveMode(String)/getArchiveMode(), setShowCapsules/getShowCapsules,
 * setSuccessLoginType/getLoginType), both sides use one key.
 */
public class Preferences {

	/**
	 * The file name; changing it would make every getter return its default, since the old file
	 * would no longer be read.
	 */
	public static final String PREFS_NAME = "tasklabels_settings";

	// server base urls; the paths (R.string.*, GBMemberShip) start with "/"
	public static final String KEY_SYNC_URL = "SyncURL";
	public static final String KEY_MEMBERSHIP_URL = "MemberShipURL";
	public static final String DEFAULT_SYNC_URL = "http://127.0.0.1:8080";
	public static final String DEFAULT_MEMBERSHIP_URL = "http://127.0.0.1:8080";

	/**
	 * isBijiBaoApp compares the running package with this name; any other package counts as the
	 * task labels app.
	 */
	private static final String BIJIBAO_PACKAGE = "com.calrodor.bijibao";

	/**
	 * Rebuilt by getInstacne whenever the app context changes.
	 */
	private static Preferences instance;

	/**
	 * The app context from TaskLabelsApp, also used by getInstacne to tell whether the cached
	 * instance still belongs to the running app.
	 */
	private Context context;
	private SharedPreferences settings;

	private Preferences(Context context) {
		this.context = context;
		this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that threads calling at the same moment share one instance instead of each
	 * building their own.
	 */
	public static synchronized Preferences getInstacne() {
		Context ctx = TaskLabelsApp.getAppContext();
		// A new application context (a restarted process, a new test) gets a fresh instance.
		if (instance == null || instance.context != ctx) {
			instance = new Preferences(ctx);
		}
		return instance;
	}

	public SharedPreferences getSettings() {
		return settings;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public boolean isBijiBaoApp() {
		return BIJIBAO_PACKAGE.equals(getPackageName());
	}

	public boolean isTasklableApp() {
		return !isBijiBaoApp();
	}

	private String getString(String key, String def) {
		return settings.getString(key, def);
	}

	private void putString(String key, String value) {
		// commit writes to disk synchronously, so the value can be read back as soon as this
		// returns; each call is its own write.
		settings.edit().putString(key, value).commit();
	}

	private int getInt(String key, int def) {
		return settings.getInt(key, def);
	}

	private void putInt(String key, int value) {
		settings.edit().putInt(key, value).commit();
	}

	private long getLong(String key, long def) {
		return settings.getLong(key, def);
	}

	private void putLong(String key, long value) {
		settings.edit().putLong(key, value).commit();
	}

	private boolean getBoolean(String key, boolean def) {
		return settings.getBoolean(key, def);
	}

	private void putBoolean(String key, boolean value) {
		settings.edit().putBoolean(key, value).commit();
	}

	/* ---------------- servers ---------------- */

	public String getSyncURL() {
		return getString(KEY_SYNC_URL, DEFAULT_SYNC_URL);
	}

	public void setSyncURL(String url) {
		putString(KEY_SYNC_URL, url);
	}

	public String getMembserShipURL() {
		return getString(KEY_MEMBERSHIP_URL, DEFAULT_MEMBERSHIP_URL);
	}

	public void setMembserShipURL(String url) {
		putString(KEY_MEMBERSHIP_URL, url);
	}

	/* ---------------- account ---------------- */

	public String getUsername() {
		return getString("Username", "");
	}

	public void setUsername(String username) {
		putString("Username", username);
	}

	public String getPassword() {
		return getString("Password", "");
	}

	public void setPassword(String password) {
		putString("Password", password);
	}

	public String getUsernameTemp() {
		return getString("UsernameTemp", "");
	}

	public void setUsernameTemp(String username) {
		putString("UsernameTemp", username);
	}

	public String getPasswordTemp() {
		return getString("PasswordTemp", "");
	}

	public void setPasswordTemp(String password) {
		putString("PasswordTemp", password);
	}

	public String getToken() {
		return getString("Token", "");
	}

	public void setToken(String token) {
		putString("Token", token);
	}

	public String getEmail() {
		return getString("Email", "");
	}

	public void setEmail(String email) {
		putString("Email", email);
	}

	public String getThirtyId() {
		return getString("ThirtyId", "");
	}

	public void setThrityId(String thirtyId) {
		putString("ThirtyId", thirtyId);
	}

	public String getLinkedInAvater() {
		return getString("LinkedInAvater", "");
	}

	public void setLinkedInAvater(String url) {
		putString("LinkedInAvater", url);
	}

	public GBUserInfo.PLATFORM_TYPE getLoginType() {
		// Stored as the GetValues int and mapped back by GetObject; with no stored value, for
		// example after clearData, this returns the membership platform.
		return GBUserInfo.PLATFORM_TYPE.GetObject(getInt("LoginType",
				GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM.GetValues()));
	}

	public void setLoginType(GBUserInfo.PLATFORM_TYPE type) {
		putInt("LoginType", type.GetValues());
	}

	/**
	 * The platform of a login that succeeded; getLoginType reads it back.
	 */
	public void setSuccessLoginType(GBUserInfo.PLATFORM_TYPE type) {
		// One commit writes the platform and the success flag together. clearData removes both.
		settings.edit().putInt("LoginType", type.GetValues())
				.putBoolean("is_success_login", true).commit();
	}

	public String getButtonId() {
		return getString("ButtonId", "");
	}

	public void setButtonId(String buttonId) {
		putString("ButtonId", buttonId);
	}

	public String getVersion() {
		return getString("version", "");
	}

	public void setVersion(String version) {
		putString("version", version);
	}

	/* ---------------- membership (defaults: a free user) ---------------- */

	public int getMemberType() {
		return getInt("MemberType", 0);
	}

	public void setMemberType(int memberType) {
		putInt("MemberType", memberType);
	}

	public int getLabelLimit() {
		return getInt("LabelLimit", 30);
	}

	public void setLabelLimit(int labelLimit) {
		putInt("LabelLimit", labelLimit);
	}

	public int getTaskLimit() {
		return getInt("TaskLimit", 300);
	}

	public void setTaskLimit(int taskLimit) {
		putInt("TaskLimit", taskLimit);
	}

	public long getExpires() {
		return getLong("Expires", 0);
	}

	public void setExpires(long expires) {
		putLong("Expires", expires);
	}

	public int getPay() {
		return getInt("hasPay", 0);
	}

	public void setPay(int hasPay) {
		putInt("hasPay", hasPay);
	}

	public int getMemberShipId() {
		return getInt("MemberShipId", 0);
	}

	public void setMemberShipId(int memberShipId) {
		putInt("MemberShipId", memberShipId);
	}

	public String getPayPlatformType() {
		return getString("pay_platfrom", "");
	}

	public void setPayPlatformType(String platformType) {
		putString("pay_platfrom", platformType);
	}

	public String getSubPostData() {
		return getString("SubPostData", "");
	}

	/**
	 * Saved and returned as the given string; nothing here checks its format.
	 */
	public void setSubPostData(String subPostData) {
		putString("SubPostData", subPostData);
	}

	/** created_time of the last task a free member may use; later ones are locked */
	public long getTaskCreateTime() {
		return getLong("TaskCreatedTimeTemp", 0);
	}

	public void setTaskCreateTime(long time) {
		putLong("TaskCreatedTimeTemp", time);
	}

	public long getLabelCreateTime() {
		return getLong("LabelCreatedTimeTemp", 0);
	}

	public void setLabelCreateTime(long time) {
		putLong("LabelCreatedTimeTemp", time);
	}

	public long getGroupMaxLockCreateTime() {
		return getLong("GroupMaxLockCreateTime", 0);
	}

	public void setGroupMaxLockCreateTime(long time) {
		putLong("GroupMaxLockCreateTime", time);
	}

	/* ---------------- sync ---------------- */

	public boolean getSyncFlag() {
		return getBoolean("SyncFlag", true);
	}

	public void setSyncFlag(boolean flag) {
		putBoolean("SyncFlag", flag);
	}

	public long getLastSyncTime() {
		return getLong("LastSyncTime", 0);
	}

	/**
	 * The backup keeps the last stored time, which Sync restores when a download cannot be read.
	 */
	public void setLastSyncTime(long time) {
		// Both keys go through one editor, so they are written in a single commit.
		settings.edit().putLong("LastSyncTime", time)
				.putLong("LastSyncTimeBackup", time).commit();
	}

	public long getLastSyncTimeBackup() {
		return getLong("LastSyncTimeBackup", 0);
	}

	public void setTodayAlertTiming(long time) {
		putLong("TodayAlertTiming", time);
	}

	public void setLoadedAvaterTiming(long time) {
		putLong("LoadedAvaterTiming", time);
	}

	/* ---------------- settings screen ---------------- */

	public String getAutoAlert() {
		return getString("AutoAlert", "on");
	}

	public void setAutoAlert(String autoAlert) {
		putString("AutoAlert", autoAlert);
	}

	public String getOtherAutoAlert() {
		return getString("OtherAutoAlert", "on");
	}

	public void setOtherAutoAlert(String autoAlert) {
		putString("OtherAutoAlert", autoAlert);
	}

	/** "on" or "off", kept as the boolean isCapsules */
	public String getShowCapsules() {
		return getBoolean("isCapsules", true) ? "on" : "off";
	}

	public void setShowCapsules(String showCapsules) {
		// Any string other than "on" in any case, null included, stores false. For example "ON"
		// stores true and reads back as "on".
		putBoolean("isCapsules", "on".equalsIgnoreCase(showCapsules));
	}

	public boolean getNotShowSharedPage() {
		return getBoolean("NotShowSharedPage", false);
	}

	public void setNotShowSharedPage(boolean notShow) {
		putBoolean("NotShowSharedPage", notShow);
	}

	/** written as "on"/"off", read as a boolean */
	public boolean getArchiveMode() {
		// A missing key reads as "off", so the mode is off until setArchiveMode stores "on" in
		// some case.
		return "on".equalsIgnoreCase(getString("ArchiveMode", "off"));
	}

	public void setArchiveMode(String archiveMode) {
		putString("ArchiveMode", archiveMode);
	}

	public boolean getIsFirstClickArchive() {
		return getBoolean("IsFirstClickArchive", true);
	}

	public void setIsFirstClickArchive(boolean isFirst) {
		putBoolean("IsFirstClickArchive", isFirst);
	}

	public TEXT_SIZE getTextSize() {
		int value = getInt("changeTextSize", TEXT_SIZE.EN_SMALL_SIZE.GetValues());
		// Finds the constant whose GetValues equals the stored int; an int that matches none falls
		// back to small, the same as a missing key.
		for (TEXT_SIZE size : TEXT_SIZE.values()) {
			if (size.GetValues() == value) {
				return size;
			}
		}
		return TEXT_SIZE.EN_SMALL_SIZE;
	}

	public void setTextSize(TEXT_SIZE textSize) {
		putInt("changeTextSize", textSize.GetValues());
	}

	/** 0 label list, 1 favorites, 2 calendar */
	public int getHomePageType() {
		return getInt("HomePageType", 0);
	}

	public void setHomePageType(int type) {
		putInt("HomePageType", type);
	}

	public void setRigthTop(int index) {
		putInt("RigthTop", index);
	}

	/** reminder snooze in minutes */
	public int getSnozeMinutes() {
		// Same key as setSnoozeMinutes below; until that is called the default comes from
		// Constants.SNOOZE_TIME.
		return getInt("snoozeMinutes", Constants.SNOOZE_TIME);
	}

	public void setSnoozeMinutes(int minutes) {
		putInt("snoozeMinutes", minutes);
	}

	/** end of the day on which the today alert was last shown */
	public long getTodayEndTiming() {
		return getLong("TodayEndTiming", 0);
	}

	public void setTodayEndTimng(long time) {
		putLong("TodayEndTiming", time);
	}

	public void setIstodayalerthasshow(boolean hasShow) {
		putBoolean("Istodayalerthasshow", hasShow);
	}

	public void setIsOthertodayalerthasshow(boolean hasShow) {
		putBoolean("IsOthertodayalerthasshow", hasShow);
	}

	public boolean is24HourFormat() {
		// Read from the system time format setting on each call, never from this file.
		return android.text.format.DateFormat.is24HourFormat(context);
	}

	/* ---------------- passcode ---------------- */

	public boolean getIsProtect() {
		return getBoolean("IsProtect", false);
	}

	public void setIsProtect(boolean isProtect) {
		putBoolean("IsProtect", isProtect);
	}

	public String getLockPasscode() {
		return getString("LockPasscode", "");
	}

	public void setLockPasscode(String passcode, boolean isProtect) {
		// One commit changes the passcode and the protect flag together, so the two keys are
		// written at once.
		settings.edit().putString("LockPasscode", passcode)
				.putBoolean("IsProtect", isProtect).commit();
	}

	public String getTempLockPasscode() {
		return getString("TempLockPasscode", "");
	}

	public void setTempLockPasscode(String passcode) {
		putString("TempLockPasscode", passcode);
	}

	public String getReTempLockPasscode() {
		return getString("ReTempLockPasscode", "");
	}

	public void setReTempLockPasscode(String passcode) {
		putString("ReTempLockPasscode", passcode);
	}

	public CONFIG_LOCK_PASSCODE_STATUS getConfigPasscodeUIStatus() {
		// Stored by enum name, so a name no constant has (for example after a constant is renamed)
		// makes valueOf throw, and the catch falls back to LOCK_PASSCODE_CHECK.
		String name = getString("ConfigPasscodeUIStatus",
				CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK.name());
		try {
			return CONFIG_LOCK_PASSCODE_STATUS.valueOf(name);
		} catch (IllegalArgumentException e) {
			return CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK;
		}
	}

	public void setConfigPasscodeUIStatus(CONFIG_LOCK_PASSCODE_STATUS status) {
		putString("ConfigPasscodeUIStatus", status.name());
	}

	public boolean getIsFromSpashActivity() {
		return getBoolean("IsFromSpashActivity", false);
	}

	public void setIsFromSpashActivity(boolean isFromSplash) {
		putBoolean("IsFromSpashActivity", isFromSplash);
	}

	/* ---------------- item order ---------------- */

	private static ITEM_ORDER_TYPE orderTypeOf(int value) {
		// Linear scan over the constants; an unknown int returns manual rather than null, so
		// callers never get null.
		for (ITEM_ORDER_TYPE type : ITEM_ORDER_TYPE.values()) {
			if (type.GetValues() == value) {
				return type;
			}
		}
		return ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL;
	}

	private static ORDER orderOf(int value) {
		for (ORDER order : ORDER.values()) {
			if (order.GetValues() == value) {
				return order;
			}
		}
		// Any int that matches no constant reads as ascending.
		return ORDER.ORDER_ASC;
	}

	/** the key the old list.properties used for the last direction of each sort type */
	private static String lastSortKey(ITEM_ORDER_TYPE type) {
		// Manual, and any type without its own case, shares LastManualSort.
		switch (type) {
		case EN_ITEM_ORDER_ALPA:
			return "LastAlphabetSort";
		case EN_ITEM_ORDER_DUE_DATE:
			return "LastDueDateSort";
		case EN_ITEM_ORDER_PRIORITY:
			return "LastPrioritySort";
		case EN_ITEM_ORDER_CREATE:
			return "LastCreatedDateSort";
		case EN_ITEM_ORDER_UPDATE:
			return "LastUpdatedDateSort";
		case EN_ITEM_ORDER_COMPLETE:
			return "LastCompletedDateSort";
		default:
			return "LastManualSort";
		}
	}

	public ITEM_ORDER_TYPE getCurItemOrderType() {
		return orderTypeOf(getInt("OrderStatus", ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL.GetValues()));
	}

	public ORDER getCurItemOrder() {
		return orderOf(getInt("CurItemOrder", ORDER.ORDER_ASC.GetValues()));
	}

	public ITEM_ORDER_TYPE getLastItemOrderType() {
		return orderTypeOf(getInt("LastItemOrderType", ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL.GetValues()));
	}

	public ORDER getLastItemOrder() {
		return orderOf(getInt("LastItemOrder", ORDER.ORDER_ASC.GetValues()));
	}

	/**
	 * Makes (type, order) the current sort. A different type moves the current sort to the last
	 * (secondary) one. The direction is also kept for the type, for getLastSortByKey.
	 */
	public void setCurrentItemOrderInfo(ITEM_ORDER_TYPE type, ORDER order) {
		if (type == null || order == null) {
			return;
		}
		// Read before the editor opens; its pending puts are invisible until commit, so these
		// reads see the sort as it stood before this call.
		ITEM_ORDER_TYPE curType = getCurItemOrderType();
		SharedPreferences.Editor editor = settings.edit();
		// Example: the current sort is ALPA ascending and this is called with DUE_DATE descending.
		// The last sort becomes ALPA ascending, the current one DUE_DATE descending, and
		// LastDueDateSort is set to descending. Calling it again with DUE_DATE ascending only
		// changes the direction and keeps ALPA as the last sort.
		if (curType != type) {
			editor.putInt("LastItemOrderType", curType.GetValues());
			editor.putInt("LastItemOrder", getCurItemOrder().GetValues());
		}
		editor.putInt("OrderStatus", type.GetValues());
		editor.putInt("CurItemOrder", order.GetValues());
		// Keeps a direction for each type, so reopening the sort popup shows the direction that
		// type last had even after other types were used.
		editor.putInt(lastSortKey(type), order.GetValues());
		editor.commit();
	}

	/**
	 * The direction last used for the sort type of a sort popup item (view id).
	 */
	public ORDER getLastSortByKey(int viewId) {
		// Maps the popup item's view id to a sort type; an id that is not in the map gives null
		// and falls through to ascending.
		ITEM_ORDER_TYPE type = PopupWindowManager.getSortHashMap().get(viewId);
		if (type == null) {
			return ORDER.ORDER_ASC;
		}
		return orderOf(getInt(lastSortKey(type), ORDER.ORDER_ASC.GetValues()));
	}

	/**
	 * The sort type the sort popup marks for a list category: the current one.
	 */
	public ITEM_ORDER_TYPE getInitSortByKey(ITEM_CATEGORY category) {
		// The category is not read; every category gets the current sort type.
		return getCurItemOrderType();
	}

	/* ---------------- logout ---------------- */

	/**
	 * Removes the signed-in user's data. Server urls, the app version and display settings stay.
	 */
	public void clearData() {
		// Server urls, version, display, passcode and sort keys are left out on purpose so they
		// survive logout. A per-user key must be added here, or it will still be set after the
		// next login.
		String[] keys = { "Username", "Password", "UsernameTemp", "PasswordTemp", "Token",
				"Email", "ThirtyId", "LinkedInAvater", "LoginType", "is_success_login",
				"ButtonId", "MemberType", "LabelLimit", "TaskLimit", "Expires", "hasPay",
				"MemberShipId", "pay_platfrom", "SubPostData", "TaskCreatedTimeTemp",
				"LabelCreatedTimeTemp", "GroupMaxLockCreateTime", "LastSyncTime",
				"LastSyncTimeBackup", "TodayAlertTiming", "LoadedAvaterTiming", "TodayEndTiming",
				"Istodayalerthasshow", "IsOthertodayalerthasshow", "TokenSecret" };
		SharedPreferences.Editor editor = settings.edit();
		for (String key : keys) {
			// remove on a key the file lacks is ignored, so clearing twice is harmless.
			editor.remove(key);
		}
		// A single commit applies all the removals together.
		editor.commit();
	}
}
