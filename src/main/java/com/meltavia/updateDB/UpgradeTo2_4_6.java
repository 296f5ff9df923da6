/*
 * Upgrades the app's local SQLite data to the 2.4.6 layout and carries settings kept in a
 * properties file over into SharedPreferences. exec runs update inside a transaction through
 * databaseUpgrade. update adds columns to item, label, mapping and share_labels, and deletes
 * mapping rows that point at no live label or item. It then seeds a default label with seven
 * default items and their mapping rows, fills in null sync ids in mapping, and creates the
 * share_party_label and party_contact tables. The static initProperty and updateDataFrompList form
 * a separate path: the first loads the file and fills in missing keys, the second turns those
 * strings into typed preference entries.
 */
package com.meltavia.updateDB;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.Utils_DEL;
import com.minetia.common.platforms.GBLinkedIn;
import com.minetia.datamanage.DatabaseOperate;
import com.minetia.tasklabels.utils.LUtil;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

/**
 * Upgrade step for version 2.4.6, driven through exec; context supplies string resources for the
 * default rows and dbOperate carries every SQL statement.
 */
public class UpgradeTo2_4_6 implements UpgradeUtil.IUpgradFunction {
	private Context context;
	/**
	 * Within this class className only feeds the log line in exec.
	 */
	public final String className = UpgradeTo2_4_6.class.getName();
	private DatabaseOperate dbOperate;
	/**
	 * Holds the constructor's nowVersion; in this class it only appears in update's log line.
	 */
	String newVersion;
	/**
	 * Public constant naming the target version; nothing in this class reads it.
	 */
	public static final String upgrdeVersion = "2.4.6";

	/**
	 * Only stores its arguments; no database work happens until exec is called.
	 */
	public UpgradeTo2_4_6(String nowVersion, DatabaseOperate dbOperate,
			Context context) {
		Log.v("upgradeApp", "UpgradeTo2_4_6" );
		this.newVersion = nowVersion;
		this.context = context;
		this.dbOperate = dbOperate;
	}

	/**
	 * Its result is databaseUpgrade's, so true means update reported success and the transaction
	 * was marked successful.
	 */
	@Override
	public boolean exec(UpgradeUtil upgradeUtil) {
		Log.v("upgradeApp", "UpgradeTo2_4_6:exec" );	
		LogUtils.d("className =" + className);
		return databaseUpgrade();
	}

	/**
	 * Reads the version number and device id through Utils_DEL and passes them to the string
	 * overload, where they become the defaults for VersionNumber and DeviceId.
	 */
	public static Properties initProperty(Context context) {
		String version = Utils_DEL.getVersionNumber(context);
		String deviceId = Utils_DEL.getDeviceId(context);
		return initProperty(version, deviceId);
	}
	
	/**
	 * Returns the file's properties with a default filled in for each missing key. A key already
	 * in the file keeps its loaded value, so VersionNumber and DeviceId from an earlier run are
	 * not replaced by the arguments. Any exception from creating or loading the file is printed
	 * and the Properties built so far is returned, so a caller can get an empty or partly filled
	 * object. The filled-in defaults are not written back to the file here.
	 */
	public static Properties initProperty(String version,String deviceId){
		Properties pList = new Properties();
		try {
			// The path comes from LUtil.setString, which is given two candidate file paths.
			File f = new File(
					LUtil.setString("data/data/com.minetia.tasklabels/list.properties","data/data/com.calrodor.bijibao/list.properties"));
			// A missing file is created empty, so load reads zero entries and every default below
			// applies.
			if (!f.exists()) {
				f.createNewFile();
				LogUtils.i("f.exists()");
			}

			pList.load(new FileInputStream(f));

			// get returns null only for an absent key; a key present with an empty value, such as
			// a line reading Username=, counts as set and is left alone.
			if (pList.get("Username") == null) {
				pList.put("Username", "");

			}
			if (pList.get("Password") == null) {
				pList.put("Password", "");

			}
			if (pList.get("Email") == null) {
				pList.put("Email", "");

			}
			if (pList.get("AppId") == null) {
				pList.put("AppId", "MyToDo");

			}

			if (pList.get("LastSyncTime") == null) {
				pList.put("LastSyncTime", "0");

			}
			if (pList.get("LastSyncTimeBackup") == null) {
				pList.put("LastSyncTimeBackup", "0");

			}
			if (pList.get("AutoSync") == null) {
				pList.put("AutoSync", "off");

			}

			if (pList.get("AutoAlert") == null) {
				pList.put("AutoAlert", "on");

			}
			if (pList.get("WhiteBackground") == null) {
				pList.put("WhiteBackground", "off");

			}
			// VersionNumber and DeviceId take the method's arguments as defaults; every other key
			// gets a fixed literal.
			if (pList.get("VersionNumber") == null) {
				pList.put("VersionNumber", version);

			}
			if (pList.get("Token") == null) {
				pList.put("Token", "");

			}
			if (pList.get("OrderStatus") == null) {
				pList.put("OrderStatus", "0");

			}
			if (pList.get("ItemPosition") == null) {
				pList.put("ItemPosition", "-1");

			}
			if (pList.get("DeviceId") == null) {
				pList.put("DeviceId", deviceId);

			}
			if (pList.get("ButtonId") == null) {
				pList.put("ButtonId", "");

			}
			if (pList.get("UsernameTemp") == null) {
				pList.put("UsernameTemp", "");

			}
			if (pList.get("PasswordTemp") == null) {
				pList.put("PasswordTemp", "");

			}
			if (pList.get("Message") == null) {
				pList.put("Message", "");

			}
			if (pList.get("SyncFlag") == null) {
				pList.put("SyncFlag", "1");

			}
			if (pList.get("WhereAmI") == null) {
				pList.put("WhereAmI", "1");

			}
			if (pList.get("HadChangedTable") == null) {
				pList.put("HadChangedTable", "0");

			}
			if (pList.get("IsChangedUser") == null) {
				pList.put("IsChangedUser", "0");

			}

			if (pList.get("server_info") == null) {
				pList.put("server_info", "0");

			}

			if (pList.get("Theme") == null) {
				pList.put("Theme", "blue");

			}
			if (pList.get("Capsules") == null) {
				pList.put("Capsules", "on");

			}

			if (pList.get("HourClock") == null) {
				pList.put("HourClock", "12Hour");

			}

			if (pList.get("isFirstUse") == null) {
				pList.put("isFirstUse", "1");

			}
			if (pList.get("isSortInverse") == null) {
				pList.put("isSortInverse", "0");

			}

			if (pList.get("LastManualSort") == null) {
				pList.put("LastManualSort", "0");

			}
			if (pList.get("LastAlphabetSort") == null) {
				pList.put("LastAlphabetSort", "0");

			}
			if (pList.get("LastDueDateSort") == null) {
				pList.put("LastDueDateSort", "0");

			}
			if (pList.get("LastPrioritySort") == null) {
				pList.put("LastPrioritySort", "0");

			}
			if (pList.get("LastCreatedDateSort") == null) {
				pList.put("LastCreatedDateSort", "0");

			}
			if (pList.get("LastUpdatedDateSort") == null) {
				pList.put("LastUpdatedDateSort", "0");

			}
			if (pList.get("LastCompletedDateSort") == null) {
				pList.put("LastCompletedDateSort", "0");

			}

			if (pList.get("LabelCreatedTimeTemp") == null) {
				pList.put("LabelCreatedTimeTemp", "0");

			}

			if (pList.get("TaskCreatedTimeTemp") == null) {
				pList.put("TaskCreatedTimeTemp", "0");

			}
			if (pList.get("MemberType") == null) {
				pList.put("MemberType", "0");
			}
			if (pList.get("LabelLimit") == null) {
				pList.put("LabelLimit", "30");
			}
			if (pList.get("TaskLimit") == null) {
				pList.put("TaskLimit", "100");
			}

			if (pList.get("PlatformType") == null) {
				pList.put("PlatformType", "");
			}

			if (pList.get("Expires") == null) {
				pList.put("Expires", "0");

			}
			if (pList.get("IsItemAddLock") == null) {
				pList.put("IsItemAddLock", "0");

			}

			if (pList.get("IsItemAddArchive") == null) {
				pList.put("IsItemAddArchive", "0");

			}
			if (pList.get("ArchiveMode") == null) {
				pList.put("ArchiveMode", "off");

			}
			if (pList.get("CreatedMode") == null) {
				pList.put("CreatedMode", "1");
			}
			if (pList.get("isCreateIndexForMapping") == null) {
				pList.put("isCreateIndexForMapping", "0");
			}
			if (pList.get("todayTaskHasShow") == null) {
				pList.put("todayTaskHasShow", "0");
			}

			if (pList.get("updateMappingNullSsId") == null) {
				pList.put("updateMappingNullSsId", "0");
			}

			if (pList.get("changeTextSize") == null) {
				pList.put("changeTextSize", "small");
			}
			if (pList.get("IsShareAddMemo") == null) {
				pList.put("IsShareAddMemo", "0");
			}

			if (pList.get("snoozeMinutes") == null) {
				pList.put("snoozeMinutes", "8");
			}
			if (pList.get("LoginType") == null) {
				pList.put("LoginType", "");
			}
			if (pList.get("LinkedinToken") == null) {
				pList.put("LinkedinToken", "");
			}
			if (pList.get("TokenSecret") == null) {
				pList.put("TokenSecret", "");
			}

			if (pList.get("isDeleteForMisMapping") == null) {
				pList.put("isDeleteForMisMapping", "0");
			}

			if (pList.get("addSharePartyTable") == null) {
				pList.put("addSharePartyTable", "0");
			}
			if (pList.get("addPartyContactTable") == null) {
				pList.put("addPartyContactTable", "0");
			}
			if (pList.get("updateVersionToload") == null) {
				pList.put("updateVersionToload", "0");
			}
			if (pList.get("SubPostData") == null) {
				pList.put("SubPostData", "");
			}
			if (pList.get("hasPay") == null) {
				pList.put("hasPay", "0");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pList;
	}
	
	/**
	 * Copies the properties into the SharedPreferences from pref, converting each string into the
	 * type stored: int, long, boolean or string. A null pList writes nothing. Integer.valueOf and
	 * Long.valueOf are not guarded, so a non-numeric value such as OrderStatus=abc throws
	 * NumberFormatException before commit, and none of the edits are saved. Several keys are
	 * renamed on the way, for example VersionNumber becomes version and Theme becomes mStrCurSkin.
	 */
	public static void  updateDataFrompList(Properties pList,String deviceId,Preferences pref){
		if (null != pList) {
			SharedPreferences.Editor editor = pref.getSettings().edit();

			// Each absent key falls back to a literal in its else branch; for keys that
			// initProperty fills in, those branches are not reached.
			if (pList.get("MemberType") != null) {
				String temp = (String) pList.get("MemberType");
				LogUtils.i("MemberType temp =" + temp);
				editor.putInt("MemberType", Integer.valueOf(temp));
			} else {
				editor.putInt("MemberType", 0);

			}
			if (pList.get("LabelLimit") != null) {
				String temp = (String) pList.get("LabelLimit");
				LogUtils.i("LabelLimit temp =" + temp);
				editor.putInt("LabelLimit", Integer.valueOf(temp));
			} else {
				editor.putInt("LabelLimit", 30);

			}
			if (pList.get("TaskLimit") != null) {
				String temp = (String) pList.get("TaskLimit");
				LogUtils.i("TaskLimit temp =" + temp);
				editor.putInt("TaskLimit", Integer.valueOf(temp));
			} else {
				editor.putInt("TaskLimit", 300);

			}

			// 1 = Facebook, 4 = LinkedIn, 0 = no platform
			int platfromType = 0;
			// The comparison ignores case, and any other LoginType text, including the empty
			// default from initProperty, leaves the value at 0.
			if (pList.get("LoginType") != null) {
				String temp =(String) pList.get("LoginType");
				LogUtils.i("LoginType temp =" + temp);
				if (temp.equalsIgnoreCase("Facebook")) {
					platfromType = 1;
				} else if (temp.equalsIgnoreCase("LinkedIn")) {
					platfromType = 4;
				} else {
					platfromType = 0;
				}
			}
			editor.putInt("LoginType", platfromType);

			// is_success_login is true only when the Username value is not empty. After
			// initProperty the key is always present.
			if (pList.get("Username") != null) {
				String temp = (String) pList.get("Username");
				LogUtils.i("Username temp =" + temp);
				editor.putString("Username", temp);
				editor.putBoolean("is_success_login", temp.length() > 0);
			} else {
				editor.putString("Username", "");
				editor.putBoolean("is_success_login", false);
			}
			if (pList.get("Password") != null) {
				String temp = (String) pList.get("Password");
				LogUtils.i("Password temp read");
				editor.putString("Password", temp);
			} else {
				editor.putString("Password", "");

			}
			if (pList.get("Email") != null) {
				String temp = (String) pList.get("Email");
				LogUtils.i("Email temp =" + temp);
				editor.putString("Email", temp);
			} else {
				editor.putString("Email", "");

			}
			if (pList.get("AppId") != null) {
				String temp = (String) pList.get("AppId");
				LogUtils.i("AppId temp =" + temp);
				editor.putString("AppId", temp);
			} else {
				editor.putString("AppId", "MyToDo");

			}

			// LastSyncTime and LastSyncTimeBackup are parsed as long, so millisecond values beyond
			// int range survive; initProperty's default is "0".
			if (pList.get("LastSyncTime") != null) {
				String temp = (String) pList.get("LastSyncTime");
				LogUtils.i("LastSyncTime temp =" + temp);
				editor.putLong("LastSyncTime", Long.valueOf(temp));
			} else {
				editor.putLong("LastSyncTime", 0);

			}
			if (pList.get("LastSyncTimeBackup") != null) {
				String temp = (String) pList.get("LastSyncTimeBackup");
				LogUtils.i("LastSyncTimeBackup temp =" + temp);
				editor.putLong("LastSyncTimeBackup", Long.valueOf(temp));
			} else {
				editor.putLong("LastSyncTimeBackup", 0);

			}
			if (pList.get("AutoAlert") != null) {
				String temp = (String) pList.get("AutoAlert");
				LogUtils.i("AutoAlert temp =" + temp);
				editor.putString("AutoAlert", temp);
			} else {
				editor.putString("AutoAlert", "on");

			}
			// The value is stored under the key version. The running version is read from the
			// application context only when the property is absent.
			if (pList.get("VersionNumber") != null) {
				String temp = (String) pList.get("VersionNumber");
				LogUtils.i("version  temp =" + temp);
				editor.putString("version", temp);
			} else {
				editor.putString("version",
						Utils_DEL.getVersionNumber(TaskLabelsApp.getAppContext()));

			}
			if (pList.get("Token") != null) {
				String temp = (String) pList.get("Token");
				LogUtils.i("Token temp read");
				editor.putString("Token", temp);
			} else {
				editor.putString("Token", "");

			}
			if (pList.get("OrderStatus") != null) {
				String temp = (String) pList.get("OrderStatus");
				LogUtils.i("OrderStatus temp =" + temp);
				editor.putInt("OrderStatus", Integer.valueOf(temp));
			} else {
				editor.putInt("OrderStatus", 0);

			}

			if (pList.get("ButtonId") != null) {
				String temp =(String) pList.get("ButtonId");
				LogUtils.i("ButtonId temp =" + temp);
				editor.putString("ButtonId", temp);
			} else {
				editor.putString("ButtonId", "");

			}
			if (pList.get("UsernameTemp") != null) {
				String temp =(String) pList.get("UsernameTemp");
				LogUtils.i("UsernameTemp temp =" + temp);
				editor.putString("UsernameTemp", temp);
			} else {
				editor.putString("UsernameTemp", "");

			}
			if (pList.get("PasswordTemp") != null) {
				String temp = (String) pList.get("PasswordTemp");
				LogUtils.i("PasswordTemp temp read");
				editor.putString("PasswordTemp", temp);
			} else {
				editor.putString("PasswordTemp", "");

			}
			if (pList.get("Message") != null) {
				String temp =(String) pList.get("Message");
				LogUtils.i("Message temp =" + temp);
				editor.putString("Message", temp);
			} else {
				editor.putString("Message", "");

			}
			// The stored boolean inverts the number: SyncFlag=0 gives true and any other number
			// gives false. initProperty's default of "1" therefore becomes false, while an absent
			// key writes true.
			if (pList.get("SyncFlag") != null) {
				String temp =(String) pList.get("SyncFlag");
				LogUtils.i("SyncFlag temp =" + temp);
				boolean flag = false;
				if (Integer.valueOf(temp) == 0) {
					flag = true;
				} else {
					flag = false;
				}
				LogUtils.i("SyncFlag temp =" + flag);
				editor.putBoolean("SyncFlag", flag);
			} else {
				editor.putBoolean("SyncFlag", true);

			}
			// The theme is written under the key mStrCurSkin; blue is used when the key is absent.
			if (pList.get("Theme") != null) {
				String temp = (String) pList.get("Theme");
				LogUtils.i("Theme temp =" + temp);
				editor.putString("mStrCurSkin", temp);
			} else {
				editor.putString("mStrCurSkin", "blue");

			}
			// Only the text on, in any case, stores true; off or any other text stores false, and
			// an absent key stores true.
			if (pList.get("Capsules") != null) {
				String temp =(String) pList.get("Capsules");
				LogUtils.i("Capsules temp =" + temp);
				if(temp.equalsIgnoreCase("on")){
					editor.putBoolean("isCapsules", true);
				}
				else{
					editor.putBoolean("isCapsules", false);
				}
			} else {
				editor.putBoolean("isCapsules", true);

			}
			if (pList.get("LastManualSort") != null) {
				String temp =(String) pList.get("LastManualSort");
				LogUtils.i("LastManualSort temp =" + temp);
				editor.putInt("LastManualSort", Integer.valueOf(temp));
			} else {
				editor.putInt("LastManualSort", 0);

			}

			if (pList.get("LastAlphabetSort") != null) {
				String temp =(String) pList.get("LastAlphabetSort");
				LogUtils.i("LastAlphabetSort temp =" + temp);
				editor.putInt("LastAlphabetSort", Integer.valueOf(temp));
			} else {
				editor.putInt("LastAlphabetSort", 0);

			}
			if (pList.get("LastDueDateSort") != null) {
				String temp =(String) pList.get("LastDueDateSort");
				LogUtils.i("LastDueDateSort temp =" + temp);
				editor.putInt("LastDueDateSort", Integer.valueOf(temp));
			} else {
				editor.putInt("LastDueDateSort", 0);

			}

			if (pList.get("LastPrioritySort") != null) {
				String temp = (String) pList.get("LastPrioritySort");
				LogUtils.i("LastPrioritySort temp =" + temp);
				editor.putInt("LastPrioritySort", Integer.valueOf(temp));
			} else {
				editor.putInt("LastPrioritySort", 0);

			}
			if (pList.get("LastCreatedDateSort") != null) {
				String temp = (String) pList.get("LastCreatedDateSort");
				LogUtils.i("LastCreatedDateSort temp =" + temp);
				editor.putInt("LastCreatedDateSort", Integer.valueOf(temp));
			} else {
				editor.putInt("LastCreatedDateSort", 0);

			}
			if (pList.get("LastUpdatedDateSort") != null) {
				String temp =  (String) pList.get("LastUpdatedDateSort");
				LogUtils.i("LastUpdatedDateSort temp =" + temp);
				editor.putInt("LastUpdatedDateSort", Integer.valueOf(temp));
			} else {
				editor.putInt("LastUpdatedDateSort", 0);

			}

			if (pList.get("LastCompletedDateSort") != null) {
				String temp = (String) pList.get("LastCompletedDateSort");
				LogUtils.i("LastCompletedDateSort temp =" + temp);
				editor.putInt("LastCompletedDateSort", Integer.valueOf(temp));
			} else {
				editor.putInt("LastCompletedDateSort", 0);
			}

			if (pList.get("LabelCreatedTimeTemp") != null) {
				String temp =  (String) pList.get("LabelCreatedTimeTemp");
				LogUtils.i("LabelCreatedTimeTemp temp =" + temp);
				editor.putLong("LabelCreatedTimeTemp", Long.valueOf(temp));
			} else {
				editor.putLong("LabelCreatedTimeTemp", 0);
			}

			if (pList.get("TaskCreatedTimeTemp") != null) {
				String temp =  (String) pList.get("TaskCreatedTimeTemp");
				LogUtils.i("TaskCreatedTimeTemp temp =" + temp);
				editor.putLong("TaskCreatedTimeTemp", Long.valueOf(temp));
			} else {
				editor.putLong("TaskCreatedTimeTemp", 0);
			}

			if (pList.get("Expires") != null) {
				String temp =  (String) pList.get("Expires");
				LogUtils.i("Expires temp =" + temp);
				editor.putLong("Expires", Long.valueOf(temp));
			} else {
				editor.putLong("Expires", 0);
			}
			if (pList.get("ArchiveMode") != null) {
				String temp =  (String) pList.get("ArchiveMode");
				LogUtils.i("ArchiveMode temp =" + temp);
				editor.putString("ArchiveMode", temp);
			} else {
				editor.putString("ArchiveMode", "off");
			}

			// An absent key and any text other than large or normal, compared ignoring case, both
			// leave EN_SMALL_SIZE.
			String strTextSize = (String) pList.get("changeTextSize");
			Constants.TEXT_SIZE textSize = Constants.TEXT_SIZE.EN_SMALL_SIZE;
			if (strTextSize != null) {
				if (strTextSize.compareToIgnoreCase("large") == 0)
					textSize = Constants.TEXT_SIZE.EN_LARGE_SIZE;
				else if (strTextSize.compareToIgnoreCase("normal") == 0)
					textSize = Constants.TEXT_SIZE.EN_NORMAL_SIZE;
				else {
					textSize = Constants.TEXT_SIZE.EN_SMALL_SIZE;
				}

			}
			editor.putInt("changeTextSize", textSize.GetValues());

			if (pList.get("snoozeMinutes") != null) {
				String temp = (String) pList.get("snoozeMinutes");
				LogUtils.i("snoozeMinutes temp =" + temp);
				editor.putInt("snoozeMinutes", Integer.valueOf(temp));
			} else {
				editor.putInt("snoozeMinutes", 8);
			}

			// This token is not put into the editor. It is passed to a new GBLinkedIn built on the
			// application context, so it is not part of the commit below, and nothing is set when
			// the key is absent.
			if (pList.get("LinkedinToken") != null) {
				String temp = (String) pList.get("LinkedinToken");
				GBLinkedIn platform = new GBLinkedIn(TaskLabelsApp.getAppContext());
				platform.setToken(temp);
				LogUtils.i("LinkedinToken temp read");
			}
			if (pList.get("TokenSecret") != null) {
				String temp = (String) pList.get("TokenSecret");
				LogUtils.i("TokenSecret temp read");
				editor.putString("TokenSecret", temp);
			} else {
				editor.putString("TokenSecret", "");
			}

			if (pList.get("updateVersionToload") != null) {
				String temp = (String) pList.get("updateVersionToload");
				LogUtils.i("updateVersionToload temp =" + temp);
				editor.putInt("updateVersionToload", Integer.valueOf(temp));
			} else {
				editor.putInt("updateVersionToload", 0);
			}

			if (pList.get("SubPostData") != null) {
				String temp = (String) pList.get("SubPostData");
				LogUtils.i("SubPostData temp =" + temp);
				editor.putString("SubPostData", temp);
			} else {
				editor.putString("SubPostData", "");
			}

			// The presence check uses getProperty and the read uses get. PlatformType is written
			// under the key pay_platfrom.
			if (pList.getProperty("PlatformType") != null) {
				String temp =(String)pList.get("PlatformType");
				LogUtils.i("PlatformType temp =" + temp);
				editor.putString("pay_platfrom", temp);
			} else {
				editor.putString("pay_platfrom", "");
			}

			if (pList.get("hasPay") != null) {
				pList.put("hasPay", "0");
				String temp = (String) pList.get("hasPay");
				LogUtils.i("hasPay temp =" + temp);
				editor.putInt("hasPay", Integer.valueOf(temp));
			} else {
				editor.putInt("hasPay", 0);
			}
			// commit writes every edit above in one synchronous step.
			editor.commit();
		}

	
	}

	/**
	 * Marks the transaction successful only when update returns true. endTransaction runs on both
	 * the true and false paths, so the transaction begun here is closed.
	 */
	public boolean databaseUpgrade() {
		dbOperate.beginTransaction();
		boolean flag = update();
		Log.v("upgradeApp", "databaseUpgrade:beigin" );	
		LogUtils.i(" flag =" + flag);
		if (flag) {
			Log.v("upgradeApp", "databaseUpgrade:sucess" );
			dbOperate.setTransactionSuccessful();
		}
		dbOperate.endTransaction();
		return flag;
	}

	/**
	 * The order matters. is_archive is added before alertTable seeds the default rows, because
	 * getMaxOrder and getMaxOrderFromMapping filter on item.is_archive, and alertTable adds
	 * is_default before its insertDefaultData reads it. The null sync-id back-fill runs after the
	 * mismatch delete. Only addPartyContactTable's result is returned; the earlier steps' results
	 * are not combined into it.
	 */
	public boolean update() {
		LogUtils.d("update to 2.4.6,  nowVersion=" + newVersion);

		alertTableInVersionThree();

		alertTableAddArchive();

		alertTableAddMemo();

		checkMappingForMis();

		alertTable();

		updateMappingNull();
		
		addSharePartyTable();
		return addPartyContactTable();
	}

	private boolean alertTableInVersionThree() {
		String sql = "";

		// Adding the column with default 0 gives every existing item row lock 0.
		sql = "alter table item add column lock int default 0";
		return dbOperate.execSQL(sql);
	}

	private boolean alertTableAddArchive() {
		String sql = "";

		sql = "alter table item add column is_archive int default 0";

		return dbOperate.execSQL(sql);

	}

	/**
	 * Returns only the get_memo result; the memo column is attempted whether or not the first
	 * statement succeeded.
	 */
	private boolean alertTableAddMemo() {
		String sql = "";

		sql = "alter table share_labels add column get_memo int default 1";
		boolean flag = dbOperate.execSQL(sql);
		sql = "alter table share_labels add column memo varchar(500) default ''";
		dbOperate.execSQL(sql);

		return flag;

	}

	/**
	 * Removes live mapping rows whose ss_label_id or ss_item_id matches no sync_id of a live label
	 * or item. In SQL, a NULL on the left of NOT IN yields NULL rather than true, so rows with a
	 * null ss id are kept here and left for updateMappingNull.
	 */
	private boolean checkMappingForMis() {
		String sql = "delete from mapping where is_deleted = 0 and (ss_label_id not in(select sync_id from label where is_deleted = 0) or ss_item_id not in(select sync_id from item where is_deleted = 0))";
		return dbOperate.execSQL(sql);
	}

	/**
	 * Each ContentValues carries an id column and the sync id aliased as ss_item_id or ss_label_id,
	 * so the update writes both into the matching mapping rows. The filter uses the id itself, for
	 * example item_id=42.
	 */
	private void updateMappingNull() {
		// Pairs each item's local id with its sync id for every item referenced by a mapping row
		// that still lacks ss_item_id.
		String sql = "select item_id,sync_id as ss_item_id from item where item_id in(select item_id from mapping where ss_item_id is null)";
		List<ContentValues> listValues = dbOperate.getValuesList(sql);
		// A null or empty list means no mapping row lacks an item sync id, and nothing is updated.
		if (listValues != null && !listValues.isEmpty()) {
			for (ContentValues contentValues : listValues) {
				LogUtils.i("contentValues =" + contentValues);
				// The where clause matches on item_id alone, so every mapping row for that item is
				// rewritten, not only the ones whose ss_item_id was null.
				dbOperate.update("mapping", contentValues, "item_id="
						+ contentValues.getAsInteger("item_id"));
			}
		}

		// Same pass for labels: mapping rows with a null ss_label_id get the label's sync_id,
		// matched by label_id.
		sql = "select label_id,sync_id as ss_label_id from label where label_id in(select label_id from mapping where ss_label_id is null)";
		listValues = dbOperate.getValuesList(sql);
		if (listValues != null && !listValues.isEmpty()) {
			for (ContentValues contentValues : listValues) {
				LogUtils.i("contentValues =" + contentValues);
				dbOperate.update("mapping", contentValues, "label_id="
						+ contentValues.getAsInteger("label_id"));
			}
		}
	}

	/**
	 * Adds user_id to item, label and mapping, and is_default to those three and share_labels. It
	 * then seeds the default data whatever the statements returned; the result is that of the
	 * share_labels statement only.
	 */
	private boolean alertTable() {
		String sql = "";

		sql = "alter table item add column user_id text";
		String sql2 = "alter table label add column user_id text";
		String sql3 = "alter table mapping add column user_id text";

		String sql4 = "alter table item add column is_default int default 0";
		String sql5 = "alter table label add column is_default int default 0";
		String sql6 = "alter table mapping add column is_default int default 0";
		String sql7 = "alter table share_labels add column is_default int default 0";

		dbOperate.execSQL(sql);
		dbOperate.execSQL(sql2);
		dbOperate.execSQL(sql3);

		dbOperate.execSQL(sql4);
		dbOperate.execSQL(sql5);
		dbOperate.execSQL(sql6);
		boolean flag = dbOperate.execSQL(sql7);
		insertDefaultData();
		return flag;
	}

	// 增加默认资料
	private void insertDefaultData() {
		// Builds one default label with is_default 1. The sync id handed on to the mapping rows is
		// read back from dbLabelValues, so it is the value last put before the insert.
		ContentValues dbLabelValues = new ContentValues();
		dbLabelValues.put("label_name",
				context.getString(R.string.dft_Label_Content));
		dbLabelValues.put("sync_id", Utils_DEL.generateUUID());
		dbLabelValues.put("is_deleted", false);
		dbLabelValues.put("last_update_time", Utils_DEL.getNow());
		dbLabelValues.put("last_sync_time", Utils_DEL.getNow());
		dbLabelValues.put("last_action", 2);
		dbLabelValues.put("is_finish_sync", 1);

		// created and updated share one timestamp so the new label starts unmodified.
		long now = System.currentTimeMillis();
		dbLabelValues.put("created", now);
		dbLabelValues.put("updated", now);

		dbLabelValues.put("sync_id", Utils_DEL.generateUUID());
		dbLabelValues.put("is_default", 1);

		long labelId = dbOperate.insertOrUpdate("label",
				dbLabelValues);
		LogUtils.i("labelId = " + labelId);

		// insertOrUpdate returning -1 is treated as failure, and then no default items are added.
		if (labelId != -1) {

			// Items are saved from Item7 down to Item1; each takes its order from getMaxOrder at
			// the moment it is saved.
			saveItem(context.getString(R.string.dft_Item7_Content),
					(int) labelId, dbLabelValues.getAsString("sync_id"));
			saveItem(context.getString(R.string.dft_Item6_Content),
					(int) labelId, dbLabelValues.getAsString("sync_id"));
			saveItem(context.getString(R.string.dft_Item5_Content),
					(int) labelId, dbLabelValues.getAsString("sync_id"));
			saveItem(context.getString(R.string.dft_Item4_Content),
					(int) labelId, dbLabelValues.getAsString("sync_id"));
			saveItem(context.getString(R.string.dft_Item3_Content),
					(int) labelId, dbLabelValues.getAsString("sync_id"));
			saveItem(context.getString(R.string.dft_Item2_Content),
					(int) labelId, dbLabelValues.getAsString("sync_id"));
			saveItem(context.getString(R.string.dft_Item1_Content),
					(int) labelId, dbLabelValues.getAsString("sync_id"));
		}
	}

	// inserts a default item and maps it to the given label
	private void saveItem(String name, int labelId, String labelSyncId) {
		// ss_item_id is set to -1 on the item row, while the mapping row built by associateMapping
		// gets the item's real sync id.
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("item_name", name);
		values.put("is_checked", false);
		values.put("due_time", "4102416000000");
		// getMaxOrder skips is_default rows, so the seven default items do not see one another;
		// their orders differ only through the clock reading inside getMaxOrder.
		values.put("item_order", getMaxOrder());
		values.put("item_priority", 1);
		values.put("item_note", "");
		values.put("is_deleted", false);
		values.put("last_update_time", now);
		values.put("ss_item_id", -1);

		values.put("last_sync_time", "-1");
		values.put("last_action", 0);

		values.put("completed_time", 0);
		values.put("created", now);
		values.put("is_share_by_others", 0);
		values.put("modified_time", now);
		values.put("sync_id", Utils_DEL.generateUUID());
		values.put("is_finish_sync", 1);
		values.put("updated", now);
		values.put("reminder_value", 0);
		values.put("reminder_unit", 0);
		values.put("is_default", 1);
		// insert in local
		long itemId = dbOperate.insertOrUpdate("item", values);
		LogUtils.i("itemId = " + itemId);

		// The mapping row is created only after a successful insert. It uses the item's new UUID,
		// so it joins on item.sync_id in getMaxOrderFromMapping.
		if (itemId != -1) {
			//associate mapping
			associateMapping((int)itemId , labelId, values.getAsString("sync_id") , labelSyncId );
		}
	}
	
	/**
	 * Writes one mapping row linking both the local ids and the sync ids of an item and a label.
	 * ss_mapping_id -1 and last_sync_time "-1" follow the values saveItem uses for new rows. The
	 * returned row id is only logged.
	 */
	private void associateMapping(int itemId, int labelId, String itemSyncId, String labelSyncId)
	{
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("item_id", itemId);
		values.put("label_id", labelId);
		values.put("ss_item_id", itemSyncId);
		values.put("ss_label_id", labelSyncId);
		// The order comes from getMaxOrderFromMapping called with the fixed label id 100001.
		values.put("item_order", getMaxOrderFromMapping(100001) );
		values.put("is_deleted", false);
		values.put("last_update_time", Utils_DEL.getNow());
		values.put("ss_mapping_id", -1);
		values.put("last_sync_time", "-1");
		values.put("last_action", 0);
		values.put("sync_id", Utils_DEL.generateUUID());
		values.put("updated", now);
		values.put("created", now);
		values.put("is_share_by_others", 0);
		values.put("is_finish_sync", 1);
		values.put("is_default", 1);
		// insert in local

		long mappingId = dbOperate.insertOrUpdate("mapping", values);
		LogUtils.i("mappingId = " + mappingId);
	}
	
	/**
	 * Reads the first row among live, unarchived, non-shared items mapped to labelId. Because
	 * is_checked sorts ascending first, that row is the highest-ordered unchecked item when one
	 * exists, otherwise the highest checked one. The result is 1.01 times that order plus the
	 * current time: an order of 1000 at time T gives 1010 + T, and with no rows the order is T
	 * itself, giving 2.01 T.
	 */
	private double getMaxOrderFromMapping(int labelId) {
		String sql = "SELECT mapping.item_order FROM item, mapping WHERE "
				+ "item.sync_id = mapping.ss_item_id AND item.is_deleted = 0" + " AND item.is_archive =0"
				+ " AND item.is_share_by_others=0 AND mapping.is_deleted = 0 AND mapping.label_id = "
				+ String.valueOf(labelId) + " ORDER BY";
		String orderString = " item.is_checked,mapping.item_order desc, mapping.ss_mapping_id desc ,mapping.item_order desc, mapping.ss_mapping_id desc";
		sql = sql + orderString;
		List<ContentValues> mapList = dbOperate.getValuesList(sql);
		double maxOrder;
		if (mapList != null && mapList.size() > 0) {
			maxOrder = mapList.get(0).getAsDouble(
					"item_order");
		} else {
			maxOrder = System.currentTimeMillis();
		}

		return 1.01 * maxOrder + System.currentTimeMillis();
	}
	/**
	 * Same formula as getMaxOrderFromMapping, but over all live, unarchived, non-shared items that
	 * are not is_default. An empty table therefore yields 2.01 times the current time.
	 */
	private double getMaxOrder() {
		String sql = "SELECT  item_order FROM item " + "WHERE is_deleted = 0 and is_archive = 0"
				+ " and item.is_default<>1" + " and is_share_by_others='0'" + " ORDER BY ";
		String orderString = "  item.is_checked,item.item_order desc, item.sync_id desc ,item.item_order desc, item.sync_id desc";
		sql = sql + orderString;
		List<ContentValues> itemList = dbOperate.getValuesList(sql);
		double maxOrder;
		if (itemList != null && itemList.size() > 0) {
			maxOrder = itemList.get(0).getAsDouble("item_order");
		} else {
			maxOrder = System.currentTimeMillis();
		}
		return 1.01 * maxOrder + System.currentTimeMillis();
	}
	/**
	 * Creates share_party_label with an autoincrement id; update does not use its result.
	 */
	private boolean addSharePartyTable(){
		String sql = "";
		sql = "CREATE TABLE share_party_label (id INTEGER PRIMARY KEY autoincrement, is_delete int, last_action int, sync_id text, is_finish_sync int DEFAULT (0), user_id text, to_user_id text, to_user_type int, ss_label_id text, status int, share_time long, updated long, created long, share_memo TEXT)";

		
		return dbOperate.execSQL(sql);
		
	}
	
	/**
	 * Creates party_contact; this statement's result is what update, and therefore exec, returns.
	 */
	private boolean addPartyContactTable(){
		String sql = "";
		sql = "CREATE TABLE party_contact (id INTEGER PRIMARY KEY autoincrement, user_id text, third_party_id text, third_party_type int, third_party_name text)";

		return dbOperate.execSQL(sql);
	}
}
