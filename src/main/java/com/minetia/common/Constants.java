package com.minetia.common;

import android.app.PendingIntent;

import com.minetia.common.model.TableContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {

	/**
	 * Every static field below is plain and unsynchronized, and none is persisted: a new process
	 * starts again from these initial values.
	 */
	public static boolean DEBUG_MODE = false;

	// 全局状态
	public static boolean ISAUTOSYNC = false;
	public static boolean ISSHOWALERT = false;
	public static boolean NEEDACTIVATED = false;
	public static boolean IS_LOGOUT = false;
	public static boolean IS_IN_MAIN_PAGE = false;
	public static boolean ISMAINACTIVITY = false;
	public static boolean ISMAINPADACTIVITY = false;
	public static boolean SHARE_FROM_COMING = false;
	public static int MEMBER_STATUS = 0;
	/** HTTP status of the last intercepted request (ServerConnection sets it on 500). */
	public static int ACCESSINTERCEPT = 0;
	public static int NOTIFICATIONID = 0;
	/** Default snooze in minutes. */
	public static int SNOOZE_TIME = 8;
	public static String INCOMING_USERNAME = "";
	public static String GCM_MESSAGE_ACTION = "com.minetia.tasklabels.GCM_MESSAGE_ACTION";
	/** PreferencesWrapper key of the current label group. */
	public static String LABEL_GROUP_ID = "cur_label_group_id";
	public static long SAVE_LAST_SYNC_TIME = 0;
	public static long TIMESTAMP = 0;
	public static long COSTTIME = 0;
	public static long showTodayAlertMillis = 0;
	public static long loadedPortraitMillis = 0;
	/** Snooze alarms, cancelled on logout. */
	public static List<PendingIntent> piList = new ArrayList<PendingIntent>();

	// archive setting row of the 3.0.0 upgrade; empty means none
	public static String CREATED = "";
	public static String UPDATED = "";
	public static String ARCHIVEMODE = "";

	// 同步的表和字段: rows downloaded for other tables or columns are skipped
	public static final List<String> TABLE_NAME_LIST = columnList(TableContent.getSyncTables());
	/**
	 * Each list is built once when the class loads; later changes to TableContent's arrays do not
	 * reach these copies. The lists are final but still mutable.
	 */
	public static final List<String> ITEM_TABLE_COLUMN_LIST = columnList(TableContent.TB_ITEMS.ALL_COLUMNS);
	public static final List<String> LABEL_TABLE_COLUMN_LIST = columnList(TableContent.TB_LABEL.ALL_COLUMNS);
	public static final List<String> MAPPING_TABLE_COLUMN_LIST = columnList(TableContent.TB_MAPPING.ALL_COLUMNS);
	// share_user comes from the server as user_id/to_user_id, which Sync turns into share_user_id/share_type
	public static final List<String> CONTACT_TABLE_COLUMN_LIST = columnList(TableContent.SHARE_USER.ALL_COLUMNS,
			TableContent.SHARE_USER.COLUMN_USER_ID, TableContent.SHARE_USER.COLUMN_TO_USER_ID);
	public static final List<String> SHARE_LABEL_TABLE_COLUMN_LIST = columnList(TableContent.SHARE_LABEL.ALL_COLUMNS);
	public static final List<String> USER_HABITS_TABLE_COLUMN_LIST = columnList(TableContent.TB_USER_HABITS.ALL_COLUMNS);
	// share_party_label rows are stored in share_label
	public static final List<String> SHARE_PARTY_LABEL_TABLE_COLUMN_LIST = columnList(TableContent.SHARE_LABEL.ALL_COLUMNS);
	public static final List<String> LABEL_GROUP_LIST = columnList(TableContent.TB_LABEL_GROUP.ALL_COLUMNS);
	public static final List<String> LABEL_GROUP_MAPPING_LIST = columnList(TableContent.TB_GROUP_LABEL_MAPPING.ALL_COLUMNS);

	/**
	 * Copies into a new ArrayList because Arrays.asList is fixed-size and backed by the array. The
	 * copy can grow by extra without touching TableContent's arrays. Example: 5 columns plus 2
	 * extras gives 7 names, columns first.
	 */
	private static List<String> columnList(String[] columns, String... extra) {
		List<String> list = new ArrayList<String>(Arrays.asList(columns));
		list.addAll(Arrays.asList(extra));
		return list;
	}

	/** last_action of a row: 0 insert, 1 update, 2 delete. */
	public enum OPERATE_ACTION_TYPE {
		OPERATE_ACTION_INSERT(0),
		OPERATE_ACTION_UPDATE(1),
		OPERATE_ACTION_DELETE(2),
		OPERATE_ACTION_REAL_DELETE(3),
		OPERATE_ACTION_INSERT_UPDATE(4);

		int nValues = 0;

		private OPERATE_ACTION_TYPE(int nValue) {
			nValues = nValue;
		}

		/**
		 * Returns the explicit code. It equals ordinal() here only because the constants are
		 * declared in value order.
		 */
		public int GetValues() {
			return this.nValues;
		}
	}

	public enum ORDER {
		ORDER_ASC(0),
		ORDER_DESC(1);

		int nValues = 0;

		private ORDER(int nValue) {
			nValues = nValue;
		}

		public int GetValues() {
			return this.nValues;
		}

		/** The direction opposite to the one whose value is nNum. */
		public static ORDER getOppObject(int nNum) {
			// Only 0 maps to DESC; every other value maps to ASC. Example: 0 gives DESC, 1 gives
			// ASC, and 7 also gives ASC.
			if (nNum == ORDER_ASC.GetValues())
				return ORDER_DESC;
			return ORDER_ASC;
		}
	}

	public enum LABEL_ORDER_TYPE {
		EN_LABEL_ORDER_MANUAL,
		EN_LABEL_ORDER_ALPA,
		EN_LABEL_ORDER_CREATE,
		EN_LABEL_ORDER_UPDATE
	}

	/** Values follow the sort menu: manual, alphabet, due date, priority, created, updated, completed. */
	public enum ITEM_ORDER_TYPE {
		EN_ITEM_ORDER_MANUAL(0),
		EN_ITEM_ORDER_ALPA(1),
		EN_ITEM_ORDER_DUE_DATE(2),
		EN_ITEM_ORDER_PRIORITY(3),
		EN_ITEM_ORDER_CREATE(4),
		EN_ITEM_ORDER_UPDATE(5),
		EN_ITEM_ORDER_COMPLETE(6);

		int nValues = 0;

		private ITEM_ORDER_TYPE(int nValue) {
			nValues = nValue;
		}

		public int GetValues() {
			return this.nValues;
		}
	}

	public enum ITEM_CATEGORY {
		EN_ITEM_ALL_CATE,
		EN_ITEM_MY_TODAY_CATE,
		EN_ITEM_OTHERS_TODAY_CATE,
		EN_ITEM_UN_LABEL_CATE,
		EN_ITEM_OVER_DUEDATE_CATE,
		EN_ITEM_ARCHIVE_CATE,
		EN_ITEM_FILTER_LABEL_CATE,
		EN_ITEM_KEYWORD_SEARCH_CATE,
		EN_ITEM_OTHERS_OVER_DUEDATE_CATE
	}

	/** share_user.share_type: 0 incoming, 1 outgoing. */
	public enum SHARE_TYPE {
		EN_INCOMING(0),
		EN_OUTGOING(1),
		/**
		 * 2 lies outside the stored share_type range of 0 and 1.
		 */
		EN_ALL(2);

		int nValues = 0;

		private SHARE_TYPE(int nValue) {
			nValues = nValue;
		}

		public int GetValues() {
			return this.nValues;
		}
	}

	/** tb_label_group.group_type: 0 the favorite group, 1 a normal group. */
	public enum GROUP_TYPE {
		EN_MY_FAVORITE(0),
		EN_NORMAL_GROUP(1);

		int nValues = 0;

		private GROUP_TYPE(int nValue) {
			nValues = nValue;
		}

		public int GetValues() {
			return this.nValues;
		}
	}

	/**
	 * share_user filters. WHITE, CREATE and BLOCK are the share_user.status they stand for (0 allowed,
	 * 2 requested, 3 blocked; blockOrAllow stores the value); ALL and BLOCK_AND_ALLOW are filters only.
	 */
	public enum USER_TYPE {
		/**
		 * Codes differ from the ordinals: 1 is skipped and ALL is -1. Map through GetValues, never
		 * through ordinal().
		 */
		EN_USER_ALL(-1),
		EN_USER_WHITE(0),
		EN_USER_CREATE(2),
		EN_USER_BLOCK(3),
		EN_USER_BLOCK_AND_ALLOW(4);

		int nValues = 0;

		private USER_TYPE(int nValue) {
			nValues = nValue;
		}

		public int GetValues() {
			return this.nValues;
		}
	}

	public enum USER_ORDER_TYPE {
		EN_USER_ORDER_ALPA
	}

	/** tb_label.label_type: 0 sample, 1 the user's own. */
	public enum LABEL_TYPE {
		EN_SAMPLE_LABEL,
		EN_USER_LABEL
	}

	public enum DELETE_FLAG_TYPE {
		EN_DEL_TASK,
		EN_DEL_LABEL,
		EN_ARCHIVE_TASK,
		EN_DEL_COMPLETED_ALLTASK,
		EN_ARCHIVE_COMPLETED_ALLTASK
	}

	public enum DATA_CENTER_TYPE {
		EN_DATA_CENTER_DB_TYPE,
		EN_DATA_CENTER_MEMORY_TYPE
	}

	public enum TEXT_SIZE {
		EN_SMALL_SIZE(0),
		EN_NORMAL_SIZE(1),
		EN_LARGE_SIZE(2);

		int nValues = 0;

		private TEXT_SIZE(int nValue) {
			nValues = nValue;
		}

		public int GetValues() {
			return this.nValues;
		}
	}

	public enum CONFIG_LOCK_PASSCODE_STATUS {
		LOCK_PASSCODE_CHECK,
		LOCK_PASSCODE_DEL,
		LOCK_PASSCODE_NEW_PS,
		LOCK_PASSCODE_RESET_PS
	}

	public enum PAD_FRAGMENT_UI_POSITION {
		PAD_FRAGMENT_UI_LEFT_POSITION,
		PAD_FRAGMENT_UI_RIGHT_POSITION,
		PAD_FRAGMENT_UI_POPUP_POSITION,
		PAD_FRAGMENT_UI_CETER_POSITION
	}

	public enum PHONE_FRAGMENT_UI_POSITION {
		PHONE_FRAGMENT_UI_RIGHT_POSITION,
		PHONE_FRAGMENT_UI_ALONE_POSITION,
		PHONE_FRAGMENT_UI_POPUP_POSITION
	}

	public enum enHelpType {
		Getting_started,
		Syncing,
		More_tools,
		Support,
		About,
		CopyRight
	}
}
