package com.meltavia.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.FileOperate;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.SyncId;
import com.minetia.common.model.TableContent;
import com.minetia.core.http.FileResponseBean;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.RequestBean;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.model.GetItemLockResponse;
import com.minetia.tasklabels.model.StrResponseBean;
import com.minetia.tasklabels.model.TasklabelLockBean;
import com.minetia.tasklabels.utils.JsonAnalyze2;
import com.minetia.tasklabels.utils.LUtil;
import com.minetia.tasklabels.utils.LogUtils;
import com.minetia.tasklabels.utils.MD52;
import com.minetia.tasklabels.utils.SdcardOperateUtil;
import com.meltavia.broadcast.ResetPasswordActivity;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.httprequests.RequestFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Sync {
	/**
	 * Singleton, created on the first getInstance call and reused by every later call.
	 */
	static Sync sSync = null;

	private Context context2;
	/**
	 * Overwritten by every getInstance call, so it holds the context of the most recent caller;
	 * broadcasts, the password activity and the database reopen in recover use it.
	 */
	private static Context mContext;
	/**
	 * Result of recover(): true means a restore was wanted but the copy did not complete.
	 */
	private boolean recover = false;
	public static final String SYNC_TYPE_NORMAL = "normal";
	public static final String SYNC_TYPE_LOGIN = "login";
	public static final String SYNC_TYPE_LOGOUT = "logout";

	/**
	 * Step names sent as the content of UI refresh broadcasts, so listeners can show progress for
	 * login and logout syncs.
	 */
	public static final String SYNC_STEP_ERROR = "syncStepError";
	public static final String SYNC_STEP_START = "syncStepStart";
	public static final String SYNC_STEP_SYNC_DATA = "syncStepSyncData";
	public static final String SYNC_STEP_RETRIEVING = "syncStepRetrieving";
	public static final String SYNC_STEP_PARSING = "syncStepParsing";
	public static final String SYNC_STEP_FINISH = "syncStepfinish";
	public static final String SYNC_STEP_SUCCESS = "syncStepSuccess";

	/**
	 * FINISH means idle; claimSync moves it off FINISH, and startSync returns it to FINISH on
	 * every path.
	 */
	private SYNC_STATUS syncStatus = SYNC_STATUS.FINISH;

	/**
	 * Uptime in milliseconds of the last setSyncStatus(FINISH) call, read by getAnimationStatus to
	 * time the end animation.
	 */
	private long mFinsihSyncTime = 0l;

	/**
	 * Written by the callbacks of getLockedhttpListener and read by startSyncStep after the lock
	 * request is made.
	 */
	private boolean bGetItemLockSuccess;
	private GetItemLockResponse mGetItemLockResponse;

	/**
	 * True after onSuccess or onError of the data package request; startSyncStep reports
	 * CONNECTION_ERROR when it is false.
	 */
	private boolean bGetDataFile;

	private boolean mIsShowErrorDlg = true;

	/**
	 * Rows of tb_sync_ids loaded before parsing; insertSync skips any server row whose sync_id
	 * matches one of them.
	 */
	private ArrayList<SyncId> arrSyncIds = new ArrayList<SyncId>();

	private DatabaseOperate dbOperate;

	/**
	 * analyzeJson returns ANALYZE_TRUE, ANALYZE_FALSE, FILE_NO_FOUND or a server error code;
	 * startSyncStep maps these onto its own response strings.
	 */
	public static final String ERROR = "error";
	public static final String FILE_NO_FOUND = "FileNotFoundException";

	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";
	public static final String CONNECTION_ERROR = "connection-error";
	public static final String ANALYZE_ERROR_CODE = "errorCode";
	public static final String ANALYZE_TRUE = "true";
	public static final String ANALYZE_FALSE = "false";

	private Sync() {

	}

	/**
	 * START after a run is claimed, SENDDATA while requests are sent, OPERATEBD while the local
	 * database is rewritten (isCanEdit is false then), FINISH when idle.
	 */
	public enum SYNC_STATUS {
		START, SENDDATA, OPERATEBD, FINISH
	}

	/**
	 * The database handle is opened here once; later code may replace it, as recover and a login
	 * sync do.
	 */
	private Sync(Context context) {
		dbOperate = DatabaseOperate.getInstance(context, "todo.db");
	}

	/**
	 * 转义 SQL 字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. it's
		// becomes it''s; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 同步（总是以 normal 方式同步）
	 * 
	 * @param strType
	 * @param bIsUseThread
	 *            是否在新线程中同步
	 * @param bIsShowErrorDlg
	 */
	public static void startSync(String strType, boolean bIsUseThread,
			boolean bIsShowErrorDlg) {
		// With bIsUseThread the caller returns at once and the whole sync, network included, runs
		// on a new thread; otherwise the caller blocks until it ends. Either branch passes
		// SYNC_TYPE_NORMAL.
		if (bIsUseThread) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					getInstance(TaskLabelsApp.getAppContext()).startSync(
							SYNC_TYPE_NORMAL);
				}
			}).start();
		} else {
			getInstance(TaskLabelsApp.getAppContext()).startSync(
					SYNC_TYPE_NORMAL);
		}
	}

	public static Sync getInstance(Context context) {
		// Lazy creation; the context given on the first call is the one the database is opened
		// with.
		if (sSync == null) {
			sSync = new Sync(context);
		}
		mContext = context;
		return sSync;
	}

	public SYNC_STATUS getSyncStatus() {
		// A null status is read as FINISH, so isSyncing never sees null.
		return (syncStatus == null) ? SYNC_STATUS.FINISH : syncStatus;
	}

	public void setSyncStatus(SYNC_STATUS syncStatus) {
		this.syncStatus = syncStatus;
		// Only FINISH stamps the time; setting START, SENDDATA or OPERATEBD leaves the last finish
		// time in place.
		if (SYNC_STATUS.FINISH == syncStatus) {
			mFinsihSyncTime = SystemClock.uptimeMillis();
		}
	}

	public long insertObject(ContentValues values, String tableName) {
		// Rows coming from the server are stored as already synced (1) so getNeedSync, which
		// selects is_finish_sync 0, does not upload them again.
		values.put("is_finish_sync", 1);
		return dbOperate.insert(tableName, values);
	}

	public int deleteObject(String syncId, String tableName) {
		// Rows with is_finish_sync 2 are kept; returns the number of rows deleted.
		int flag = dbOperate.deleteObjectByWhereClause(tableName,
				"sync_id =? and is_finish_sync != ? ", new String[] { syncId,
						"2" });

		return flag;
	}

	private int updateObj(ContentValues values, String tableName) {
		int key = 0;

		values.put("is_finish_sync", 1);
		// Matches on sync_id, skipping rows flagged 2; returns the number of rows changed, and
		// insertOrUpdateObject inserts when this is 0.
		key = dbOperate.updateObjectByWhereClause(tableName, values,
				"sync_id = ? and is_finish_sync != ? ", new String[] {
						values.getAsString("sync_id"), "2" });
		return key;
	}

	/**
	 * 获取同步有变动过的数据
	 * 
	 * @param tableName
	 * @return
	 */
	public List<ContentValues> getNeedSync(String tableName) {
		String sql = "";
		// Builds a SELECT of the table's sync fields for pending rows (is_finish_sync 0) plus a
		// per-table filter; a table not listed leaves sql empty and the method returns null, which
		// callers must handle.
		String syncFileds = TableContent.getSyncFieldsByTable(tableName);

		String isFinish = " is_finish_sync = 0 ";

		if (tableName.equals("tb_items")) {
			sql = "select " + syncFileds + " from " + tableName + " where "
					+ isFinish + " and item_type = 1 ";
		} else if (tableName.equals("tb_label")) {
			sql = "select " + syncFileds + " from " + tableName + " where "
					+ isFinish + " and label_type = 1 ";
		} else if (tableName.equals("tb_mapping")) {
			sql = "select " + syncFileds + " from " + tableName + " where "
					+ isFinish + " and mapping_type = 1 ";
		}
		// 当前用户传给别人的标签
		else if (tableName.equals("share_label")) {
			// share_label and share_party_label read the same physical table: to_user_type 0
			// selects labels shared by the current user, any other value selects the party rows.
			sql = "select " + syncFileds + " from " + tableName + " where "
					+ isFinish + " and to_user_type = 0";
		} else if (tableName.equals("share_party_label")) {
			sql = "select " + syncFileds + " from "
					+ "share_label" + " where " + isFinish
					+ " and to_user_type <> 0";
		} else if (tableName.equals("share_user")) {
			// share_user stores only the other user in share_user_id and the direction in
			// share_type; this rebuilds the user_id and to_user_id pair with the current username.
			// Type 0 gives user_id = other, to_user_id = current, type 1 the reverse, and UNION
			// joins both halves.
			sql = "select "
					+ syncFileds
					+ ", share_user_id as user_id, '"
					+ escapeSql(Preferences.getInstacne().getUsername())
					+ "' AS to_user_id from "
					+ tableName
					+ " where "
					+ isFinish
					+ "  and third_party_type = 0 and share_type = 0  "
					+ "Union select "
					+ syncFileds
					+ ", '"
					+ escapeSql(Preferences.getInstacne().getUsername())
					+ "' AS user_id, share_user_id as to_user_id from "
					+ tableName
					+ " where "
					+ isFinish + "  and third_party_type = 0 and share_type = 1";

		} else if (tableName.equals("tb_user_Habits")) {
			sql = "select " + syncFileds + " from " + tableName + " where "
					+ isFinish;
		} else if (tableName.equals("tb_label_group")) {
			sql = "select " + syncFileds + " from " + tableName + " where "
					+ isFinish + " and group_type = 1";
		} else if (tableName.equals("tb_group_label_mapping")) {
			sql = "select " + syncFileds + " from " + tableName + " where "
					+ isFinish;
		}

		LogUtils.i(tableName + " sql = " + sql);
		List<ContentValues> results = null;

		if (TextUtils.isEmpty(sql)) {

		} else {
			results = dbOperate.getValuesList(sql);
		}
		return results;
	}

	private boolean checkSyncId(String strSynId) {
		// Case-insensitive linear scan of arrSyncIds; true tells insertSync to leave that server
		// row out.
		boolean bFlag = false;
		int index = -1;

		for (int i = 0; i < arrSyncIds.size(); i++) {
			if (strSynId.equalsIgnoreCase(arrSyncIds.get(i).getSyncId())) {
				bFlag = true;
				break;
			}
		}

		if (bFlag && index != -1) {
			arrSyncIds.remove(index);
		}

		return bFlag;
	}

	private boolean getUpdatedSyncIdsInSyncing() {
		// Cleared first so ids from an earlier run cannot block rows; if the query throws, the
		// list stays empty and false is returned.
		arrSyncIds.clear();

		boolean flag = true;

		ArrayList<SyncId> arrObjs = new ArrayList<SyncId>();

		try {
			arrObjs = dbOperate.getList("select * from tb_sync_ids",
					SyncId.class);

			if (arrObjs != null) {
				if (!arrObjs.isEmpty()) {
					arrSyncIds.addAll(arrObjs);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}

	/**
	 * @param values
	 * @param tableName
	 * @return
	 */
	public int insertOrUpdateObject(ContentValues values, String tableName) {
		// share_user rows are turned into the local form, the inverse of getNeedSync. With current
		// username U, user_id U and to_user_id V give share_user_id V and share_type 1, while
		// user_id V gives share_user_id V and share_type 0. An update is tried first and an insert
		// follows when no row changed. The returned tag is a row count or a row id cast to int,
		// and insertSync treats -1 as failure.
		int tag = 0;
		if (tableName.equals("share_user")) {
			String userPhone = Preferences.getInstacne().getUsername();

			String user_id = values.getAsString("user_id");
			String to_user_id = values.getAsString("to_user_id");

			if (user_id.equals(userPhone)) {
				values.put("share_user_id", to_user_id);
				values.put("share_type", 1);
			} else {
				values.put("share_user_id", user_id);
				values.put("share_type", 0);
			}
			values.remove("to_user_id");
			values.remove("user_id");
			values.put("last_action", 0);
			values.put("is_finish_sync", 1);
			tag = updateObj(values, tableName);
			if (tag == 0) {
				tag = (int) insertObject(values, tableName);
			}

		} else {
			// Party rows are written to share_label, the table getNeedSync reads them from.
			if (tableName.equals("share_party_label")) {
				tableName = "share_label";
			} else if (tableName.equals("tb_label")) {
				// Label and item texts pass through Utils_DEL.decodeSpecial before they are
				// stored.
				values.put("label_name", Utils_DEL.decodeSpecial(values
						.getAsString("label_name")));

			} else if (tableName.equals("tb_items")) {
				values.put("item_name", Utils_DEL.decodeSpecial(values
						.getAsString("item_name")));
				values.put("item_subject", Utils_DEL.decodeSpecial(values
						.getAsString("item_subject")));
			}

			else if (tableName.equals("tb_label_group")) {
				//处理收藏夹分组
				String strTemp = values.getAsString("sync_id");
				if (strTemp != null) {
					// The favourite group is stored with group_type 0, and getNeedSync uploads
					// only group_type 1, so this group is never sent back.
					if (strTemp.compareTo(LabelGroup.getFavoriteGroupSyncId()) == 0) {
						values.put("group_type", "0");
					}
				}
			}
			values.put("last_action", 0);
			values.put("is_finish_sync", 1);
			// The long result of insertOrUpdate is cast to int; -1 reaches insertSync as a failure
			// marker.
			tag = (int) dbOperate.insertOrUpdate(tableName, values);

		}

		return tag;
	}

	/**
	 * 清空tb_sync_ids
	 */
	private boolean clearTbSyncIdS() {
		// Returns false when the delete throws, but startSync goes on either way.
		boolean bIsSuccess = true;
		try {
			dbOperate.execSQL("delete from tb_sync_ids");
		} catch (Exception e) {
			e.printStackTrace();
			bIsSuccess = false;
		}
		return bIsSuccess;
	}

	/**
	 * 修改同步失败的is_finish_sync = 2 还原为待同步的状态 0
	 */
	private boolean updateSyncFinish() {
		boolean isSuccess = true;
		try {
			// TABLE_NAME is a placeholder that the loop replaces with each sync table in turn.
			String syncSql = "update " + "TABLE_NAME"
					+ " set is_finish_sync = 0 where is_finish_sync == 2 ";
			String[] tables = TableContent.getSyncTables();

			for (String table : tables) {
				// share_party_label is skipped because its rows live in share_label, which the
				// loop handles under its own name.
				if (table.equals(TableContent.SHARE_LABEL.PARTY_NAME)) {
					continue; // its rows are in share_label: there is no such table
				}
				isSuccess = dbOperate.execSQL(syncSql.replace("TABLE_NAME",
						table));
				// Stops at the first table whose update fails; tables handled before it keep their
				// change.
				if (!isSuccess) {
					return isSuccess;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				isSuccess = false;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 把所有数据状态改为已经同步
	 */
	public boolean updateDataBaseAll() {
		boolean isSuccess = false;
		String ExceptionStr = "删除没有mapping关系 分享过来Item 失败";
		String ExceptionStr2 = "删除 item_id 或者label_id 不存在";
		String syncSql = "update " + "TABLE_NAME"
				+ " set is_finish_sync = 1 where is_finish_sync <> 2 ";
		String[] tables = TableContent.getSyncTables();

		try {
			for (String table : tables) {
				if (table.equals(TableContent.SHARE_LABEL.PARTY_NAME)) {
					continue; // its rows are in share_label: there is no such table
				}
				isSuccess = dbOperate.execSQL(syncSql.replace("TABLE_NAME",
						table));
				if (!isSuccess) {
					return isSuccess;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		isSuccess = updateSyncFinish();

		if (isSuccess) {
			// The current user's own items stay even when no mapping refers to them.
			String deleteItems = "delete from tb_items where sync_id not in (select item_id from tb_mapping where is_deleted = 0) and user_id <> '"
					+ escapeSql(Preferences.getInstacne().getUsername()) + "'";
			isSuccess = dbOperate.execSQL(deleteItems);
			if (!isSuccess) {
				Log.i("sync", ExceptionStr);
			} else {
				String deleteMapping = "delete from tb_mapping where label_id not in (select sync_id from tb_label where is_deleted = 0) or item_id not in (select sync_id from tb_items where is_deleted = 0)";
				isSuccess = dbOperate.execSQL(deleteMapping);
				if (!isSuccess) {
					Log.i("sync", ExceptionStr2);
				} else {
					isSuccess = dbOperate
							.execSQL("delete from share_label where label_id not in (select sync_id from tb_label where is_deleted = 0) ");
				}
			}
		}

		return isSuccess;
	}

	/**
	 * 将被锁定的笔记设为锁定状态
	 * 
	 * @param items
	 *            被锁定笔记的 sync_id
	 * @return boolean
	 */
	private boolean updateItemIsLock(String[] items) {
		// Builds a quoted list, e.g. {a, b} gives 'a','b', and sets lock = 1 only on matching
		// items owned by other users. The transaction is marked successful only when the update
		// succeeds. A null or empty array returns true without touching the database.
		boolean isSuccess = true;
		if ((items != null) && (items.length > 0)) {
			int count = items.length;
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < count; i++) {

				if (i < count - 1) {
					sb.append("'" + escapeSql(items[i]) + "',");
				} else {
					sb.append("'" + escapeSql(items[i]) + "'");
				}
			}
			System.currentTimeMillis();
			dbOperate.beginTransaction();
			String itemIsLock = "update tb_items set lock = 1 where sync_id in ("
					+ sb.toString()
					+ ") and user_id != '"
					+ escapeSql(Preferences.getInstacne().getUsername()) + "'";
			isSuccess = dbOperate.execSQL(itemIsLock);
			if (isSuccess) {
				dbOperate.setTransactionSuccessful();
			}
			dbOperate.endTransaction();
		}
		return isSuccess;
	}

	/**
	 * 获取同步动画动画状态 0 不显示同步动画 1 显示同步动画 2 播放同步结束动画
	 * 
	 * @return int
	 */
	public int getAnimationStatus() {
		// 1 while a sync runs, 2 for 2000 ms after the last finish, else 0. Example: finish at
		// uptime 10000, called at 11500, gives 1500 < 2000, so 2.
		int interval = 2000;
		int animationStatus = 0;
		if (isSyncing()) {
			animationStatus = 1;
		} else if (SystemClock.uptimeMillis() - mFinsihSyncTime < interval) {
			animationStatus = 2;
		}
		return animationStatus;
	}

	public boolean isSyncing() {
		return getSyncStatus() != SYNC_STATUS.FINISH;
	}

	public boolean isSyncSuccess() {
		return !Preferences.getInstacne().getSyncFlag();
	}

	public boolean recover() {
		// A restore runs only when the sync flag is false, the value startSync stores after a
		// failed run.
		recover = !Preferences.getInstacne().getSyncFlag();
		LogUtils.i("恢复开始");
		if (recover) {
			FileOperate fileOperate = new FileOperate();
			try {
				// Copies the backup file over the live database, so a backup must exist; a failed
				// copy is logged and recover stays true.
				fileOperate
						.copyFile(
								LUtil.setString(
										"data/data/com.minetia.tasklabels/databases/todo_backup.db",
										"data/data/com.calrodor.bijibao/databases/todo_backup.db"),
								LUtil.setString(
										"data/data/com.minetia.tasklabels/databases/todo.db",
										"data/data/com.calrodor.bijibao/databases/todo.db"));
				LogUtils.i("恢复完成");
				// The database handle is reopened after its file was replaced, then a "refreshUI"
				// broadcast tells listeners the database changed.
				dbOperate = DatabaseOperate.getInstance(mContext, "todo.db");
				Intent intent = new Intent();
				intent.setAction("refreshUI");
				String refreshMark = "";
				if(Preferences.getInstacne().isTasklableApp()){
					refreshMark = "tasklabels";
				}else{
					refreshMark = "bijibao";
				}
				intent.putExtra("refreshUI", refreshMark + "changeDB");
				mContext.sendBroadcast(intent);
				recover = false;
			} catch (Exception e) {
				LogUtils.e("e: " + e.getMessage());
			}
		}
		return recover;
	}

	public boolean isCanEdit() {
		// Edits are refused while the local database is being rewritten (OPERATEBD) and while the
		// sync flag is true.
		return getSyncStatus() != SYNC_STATUS.OPERATEBD
				&& !Preferences.getInstacne().getSyncFlag();
	}

	public void startSync(String strType) {
		mIsShowErrorDlg = false;
		System.out.println("strType========" + strType);
		// claimSync both tests and sets the status, so a second concurrent caller gets error
		// GB2496001 and changes nothing.
		if (!claimSync()) {
			sendBroadcast(strType, SYNC_STEP_ERROR, "GB2496001", false);
		} else if (!isAvailableEnough()) {
			// claimSync already moved the status to START, so it must be put back or no later sync
			// could start; direct assignment keeps the old finish time, so no end animation plays.
			syncStatus = SYNC_STATUS.FINISH; // no sync ran: set without a finish time
			sendBroadcast(strType, SYNC_STEP_ERROR, "GB2496002", false);
		} else {
			// From here the run is claimed and the status returns to FINISH on every path below.
			sendBroadcastSuccess(strType, SYNC_STEP_START);
			// 登陆时删除本地缓存的通讯录头像
			if (strType.equals(SYNC_TYPE_LOGIN)) {
				dbOperate = DatabaseOperate.getInstance(
						TaskLabelsApp.getAppContext(), "todo.db");

				clearAvater();
			}

			setSyncStatus(SYNC_STATUS.START);
			if (!Constants.ISAUTOSYNC) {
				Preferences.getInstacne().setSyncFlag(true);
			}
			// The old backup is removed before backup() in startSyncStep writes a new one from the
			// current database.
			delDBBackup();
			// 修改同步失败的is_finish_sync = 2 还原为待同步的状态
			updateSyncFinish();
			// 先清空tb_sync_ids
			clearTbSyncIdS();
			if (!strType.equals(SYNC_TYPE_NORMAL)) {
				sendBroadcastSuccess(strType, SYNC_STEP_SYNC_DATA);
			}

			// Blocks for the network requests and the parse; the result is "success", "true",
			// "error", "AnalyzeError", CONNECTION_ERROR or a server error code.
			String response = startSyncStep(strType);

			if (!strType.equals(SYNC_TYPE_NORMAL)) {
				sendBroadcast(strType, SYNC_STEP_FINISH, "", true);
			}
			// The status is FINISH before the result is handled, so isSyncing is false while
			// broadcasts go out.
			setSyncStatus(SYNC_STATUS.FINISH);
			System.out.println("response =====" + response);
			// "true" is accepted because a logout sync leaves the analyze result as the response;
			// e.g. a logout with a good parse returns "true" and counts as success.
			if (!response.equals("success") && !response.equals("true")) {
				System.out.println("失败 回滚,标识同步失败,发送消息通知同步失败");
				// 如果失败.回滚,标识同步失败,发送消息通知同步失败
				rollBackDB();
				Preferences.getInstacne().setSyncFlag(false);

				sendBroadcast(strType, response, SYNC_STEP_ERROR, false);

				// These two server codes open ResetPasswordActivity; FLAG_ACTIVITY_NEW_TASK is
				// needed because mContext may not be an Activity.
				if (response.equals("GB0105113")
						|| response.equals("GB0103209")) {
					Intent intent = new Intent();
					intent.setClass(mContext, ResetPasswordActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}

			} else {
				// 如果成功,标识同步成功,发送消息通知同步成功
				Preferences.getInstacne().setSyncFlag(true);
				Preferences.getInstacne().setLastSyncTime(
						Constants.SAVE_LAST_SYNC_TIME);
				// 删除接收的json数据文件.
				deleteLocalFile();

				// 本次同步为登出同步
				if (strType.equals(SYNC_TYPE_LOGOUT)) {
					// A logout sync resets two stored timings to 0.
					Preferences.getInstacne().setTodayAlertTiming(0l);
					Preferences.getInstacne().setLoadedAvaterTiming(0l);
				}

				sendBroadcastSuccess(strType, SYNC_STEP_SUCCESS);

			}

		}
	}

	/**
	 * Sets the status to START when no sync runs, in one step, so that of two threads that start
	 * a sync at once only one goes on; false when a sync runs.
	 */
	private synchronized boolean claimSync() {
		// Synchronized on the singleton, so this test and set cannot interleave with another
		// caller's.
		if (getSyncStatus() != SYNC_STATUS.FINISH) {
			return false;
		}
		setSyncStatus(SYNC_STATUS.START);
		return true;
	}

	/**
	 * 判断剩余容量是否足够同步
	 * 
	 * @return
	 */
	private boolean isAvailableEnough() {
		// Free space on the SD path, in MiB, must exceed 10. Example: 3000 free blocks of 4096
		// bytes give 12288000 bytes, /1024 = 12000, /1024 ≈ 11.72, so true.
		StatFs tStatFs = new StatFs(getSdFile().getPath());

		float tAvailableBlocks = tStatFs.getAvailableBlocks();
		float tBlockSize = tStatFs.getBlockSize();
		LogUtils.i("tAvailableBlocks = " + tStatFs.getAvailableBlocks());
		LogUtils.i("tBlockSize = " + tStatFs.getBlockSize());

		float totalSize = (tAvailableBlocks * tBlockSize / 1024) / 1024;

		LogUtils.i("totalSize = " + totalSize);

		return totalSize > 10;
	}

	private File getSdFile() {
		File tSdCardDirectory = new File(SdcardOperateUtil.getSDPath());

		return tSdCardDirectory;
	}

	/**
	 * 获取getReceiveJsonDataFile
	 * 
	 * @return
	 */
	private File getReceiveJsonDataFile() {
		// Same path expression as the download target in startSyncStep; the two must stay equal or
		// parsing finds no file.
		File tSdCardDirectory = new File(SdcardOperateUtil.getSDPath()
				+ LUtil.setString("/receive_jsondata.txt",
						"/receive_jsondata_zh.txt"));
		return tSdCardDirectory;
	}

	/**
	 * 回滚数据库
	 */
	private void rollBackDB() {
		// The backup file is copied over the live database, then DatabaseOperate.reNewInstance
		// builds a fresh handle for the replaced file.
		FileOperate fileOperate = new FileOperate();
		fileOperate
				.copyFile(
						LUtil.setString(
								"data/data/com.minetia.tasklabels/databases/todo_backup.db",
								"data/data/com.calrodor.bijibao/databases/todo_backup.db"),
						LUtil.setString(
								"data/data/com.minetia.tasklabels/databases/todo.db",
								"data/data/com.calrodor.bijibao/databases/todo.db"));
		DatabaseOperate.reNewInstance(mContext, "todo.db");
	}

	/**
	 * 删除本地缓存的通讯录头像
	 */
	private void clearAvater() {
		// Removes the current user's cached contact photo folder under the SD path.
		String path = SdcardOperateUtil.getSDPath()
				+ LUtil.setString("/Tasklabels/contact_photo",
						"/Bijibao/contact_photo", Preferences.getInstacne())
				+ "/" + Preferences.getInstacne().getUsername();
		FileOperate fileOperate = new FileOperate();
		fileOperate.delFolder(path);
	}

	/**
	 * 删除 todo_backup.db
	 */
	private void delDBBackup() {
		// The backup path is removed with delFolder.
		String path = LUtil.setString(
						"data/data/com.minetia.tasklabels/databases/todo_backup.db",
						"data/data/com.calrodor.bijibao/databases/todo_backup.db",
						Preferences.getInstacne());

		FileOperate fileOperate = new FileOperate();
		fileOperate.delFolder(path);
	}

	/**
	 * 删除 json
	 */
	private void deleteLocalFile() {
		File file = getReceiveJsonDataFile();
		FileOperate fileOperate = new FileOperate();
		fileOperate.delFile(file.getPath());
	}

	/**
	 * 获取网络返回数据为 GetItemLockResponse 的监听器
	 * 
	 * @return
	 */
	public HttpListener<GetItemLockResponse> getLockedhttpListener() {
		// onDoBeforeRequest clears both fields. onError sets the success flag but leaves the
		// response null, so startSyncStep then sees a null response and returns CONNECTION_ERROR.
		HttpListener<GetItemLockResponse> respListener = new HttpListener<GetItemLockResponse>() {

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				bGetItemLockSuccess = false;
			}

			@Override
			public void onSuccess(RequestBean request, GetItemLockResponse response) {
				bGetItemLockSuccess = true;
				mGetItemLockResponse = response;

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				bGetItemLockSuccess = false;
			}

			@Override
			public void onError(RequestBean request, GetItemLockResponse response) {
				bGetItemLockSuccess = true;
			}

			@Override
			public void onDoBeforeRequest(RequestBean request) {
				mGetItemLockResponse = null;
				bGetItemLockSuccess = false;
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				bGetItemLockSuccess = false;
			}
		};
		return respListener;
	}

	public HttpListener<StrResponseBean> getStringhttpListener() {
		// Every callback is empty, so the outcome of the clientSyncStatus report does not change
		// the sync result.
		HttpListener<StrResponseBean> respListener = new HttpListener<StrResponseBean>() {

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
			}

			@Override
			public void onSuccess(RequestBean request, StrResponseBean response) {
			}

			@Override
			public void onException(RequestBean request, Exception e) {

			}

			@Override
			public void onError(RequestBean request, StrResponseBean response) {
			}

			@Override
			public void onDoBeforeRequest(RequestBean request) {
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
			}
		};
		return respListener;
	}

	public HttpListener<FileResponseBean> getDatahttpListener() {
		// onError also sets the flag, so an error reply still reaches parsing, where the file
		// content decides the result.
		HttpListener<FileResponseBean> respListener = new HttpListener<FileResponseBean>() {

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				bGetDataFile = false;
			}

			@Override
			public void onSuccess(RequestBean request, FileResponseBean response) {
				bGetDataFile = true;
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				bGetDataFile = false;
			}

			@Override
			public void onError(RequestBean request, FileResponseBean response) {
				bGetDataFile = true;
			}

			@Override
			public void onDoBeforeRequest(RequestBean request) {
				bGetDataFile = false;
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				bGetDataFile = false;

			}
		};
		return respListener;
	}

	private String startSyncStep(String strType) {
		System.currentTimeMillis();
		String token = Preferences.getInstacne().getToken();
		// Prints the token only when it is empty, otherwise "***".
		System.out.println("start sync token====="
				+ (TextUtils.isEmpty(token) ? token : "***"));
		SyncStep syncStep = new SyncStep(token, sSync);

		String userName = Preferences.getInstacne().getUsername();
		String response = "";
		// Without a token no request is made and "error" is returned, which startSync treats as
		// failure.
		if (token == null || token.equals("")) {
			response = "error";
		} else {
			boolean bIsLogout = false;
			if (strType.equals(SYNC_TYPE_LOGOUT)) {
				bIsLogout = true;
			}

			String sendJsonStr1 = syncStep.syncFirstStep(userName, bIsLogout);

			// 加入MD5值参与校验
			String strMD5Str = MD52.getMD5(sendJsonStr1);
			// The payload travels as payload + "@" + MD52.getMD5(payload).
			sendJsonStr1 = sendJsonStr1 + "@" + strMD5Str;

			setSyncStatus(SYNC_STATUS.SENDDATA);

			System.out.println("sendJsonStr1:" + sendJsonStr1);

			// step 2
			File receiveJsonDataFile = new File(SdcardOperateUtil.getSDPath()
					+ LUtil.setString("/receive_jsondata.txt",
							"/receive_jsondata_zh.txt"));
			// The reply is written to the same file that getReceiveJsonDataFile names; this
			// listener's bGetDataFile is read below once the other requests are made.
			RequestFactory.clientDatapackageBean(sendJsonStr1,
					receiveJsonDataFile.getPath(), getDatahttpListener());

			// step 3
			if (Preferences.getInstacne().isTasklableApp()) {
				RequestFactory.getLockSyncIds(userName,
						getLockedhttpListener());

			} else {
				bGetItemLockSuccess = false;
			}

			RequestFactory.clientSyncStatus(token, "syncSuccess",
					getStringhttpListener());

			// From here isCanEdit returns false.
			setSyncStatus(SYNC_STATUS.OPERATEBD);

			if (!bGetDataFile) {
				response = CONNECTION_ERROR;
			} else {
				if (!strType.equals(SYNC_TYPE_NORMAL)) {
					sendBroadcastSuccess(strType, SYNC_STEP_RETRIEVING);
				}
				// 备份数据库。
				backup();
				// 读取同步过程中变动过的 sync_id
				getUpdatedSyncIdsInSyncing();
				File file = getReceiveJsonDataFile();

				if (!strType.equals(SYNC_TYPE_NORMAL)) {
					sendBroadcast(strType, SYNC_STEP_PARSING, "", true);
				}

				String analyzeResult = analyzeJson(file, null);

				System.out.println("analyzeResult =====" + analyzeResult);
				response = analyzeResult;

				// A logout sync skips finalizing and locking, and the response stays "true".
				if (analyzeResult.equals(ANALYZE_TRUE)
						&& !strType.equals(SYNC_TYPE_LOGOUT)) {

					// 把所有数据状态改为已经同步
					updateDataBaseAll();

					long time2 = System.currentTimeMillis();
					long tempTime1;

					// 锁定笔记
					if (Preferences.getInstacne().isTasklableApp()) {
						if (bGetItemLockSuccess && mGetItemLockResponse != null) {
							TasklabelLockBean bean = mGetItemLockResponse
									.getTasklabelLockBean();
							tempTime1 = System.currentTimeMillis();
							Log.e("sync use time", "tasklabelLockBean:"
									+ (tempTime1 - time2));
							time2 = System.currentTimeMillis();

							if (bean != null) {
								String[] idsOfSyncIdError = bean
										.getLockSyncIds();
								tempTime1 = System.currentTimeMillis();
								Log.e("sync use time", "tasklabelLockBean2:"
										+ (tempTime1 - time2));
								time2 = System.currentTimeMillis();
								// 加锁
								updateItemIsLock(idsOfSyncIdError);
							}
						} else if (mGetItemLockResponse == null) {
							// The lock reply is required here: a null response ends the run as a
							// connection error.
							return CONNECTION_ERROR;
						}
					}

					// reset alarm
					DataManager.getInstance().resetAlarm();
					// 安卓端同步需要计算锁定时间
					DataManager.getInstance()
							.calculateLockCreateTimeForNormalMember();
					tempTime1 = System.currentTimeMillis();
					Log.e("sync use time",
							"calculateLockCreateTimeForNormalMember:"
									+ (tempTime1 - time2));

					// 通知数据已同步更新
					NotifyCenter.sendBoardcastByDataUpdate("SYNC_DATA");

					response = "success";

				} else if (analyzeResult.equals(FILE_NO_FOUND)) {
					response = "AnalyzeError";
				} else if (analyzeResult.equals(ANALYZE_FALSE)) {
					response = "error";
				}

			}
		}
		return response;
	}

	public long getLastSyncTime() {
		return Preferences.getInstacne().getLastSyncTime();
	}

	private String analyzeJson(File f, String res) {
		// Stays "true" unless the first parsed message carries an errorCode. When f is null, the
		// string res is parsed instead.
		String errorType = "true";
		try {
			List<ContentValues> allmessages = new ArrayList<ContentValues>();
			JsonAnalyze2 ja = new JsonAnalyze2();

			if (f != null) {
				// The singleton is handed to the parser along with the file.
				allmessages = ja.analyzeJsonStream(f, sSync);
			} else {
				allmessages = ja.analyzeJsonString(res);
			}

			// Only the first message is checked for an error code.
			if (!allmessages.isEmpty()
					&& allmessages.get(0).get(ANALYZE_ERROR_CODE) != null) {
				errorType = (String) allmessages.get(0).get(ANALYZE_ERROR_CODE);
			}

		} catch (FileNotFoundException exception) {
			// Every exception path restores the last sync time from its backup preference before
			// returning the failure string.
			exception.printStackTrace();
			Preferences.getInstacne().setLastSyncTime(
					Preferences.getInstacne().getLastSyncTimeBackup());
			LogUtils.i("同步时间回滚 exception");
			return FILE_NO_FOUND;
		} catch (IOException e) {
			e.printStackTrace();
			Preferences.getInstacne().setLastSyncTime(
					Preferences.getInstacne().getLastSyncTimeBackup());
			LogUtils.i("同步时间回滚");
			return ANALYZE_FALSE;
		} catch (Exception e) {
			Preferences.getInstacne().setLastSyncTime(
					Preferences.getInstacne().getLastSyncTimeBackup());
			LogUtils.i("同步时间回滚 exception");
			LogUtils.e("e:" + e.toString());
			return ANALYZE_FALSE;
		}

		return errorType;
	}

	/**
	 * Soft delete: rows get is_deleted 1, last_action 2 and the current time, and is_finish_sync 0
	 * queues them for upload. Items affect their mappings, labels affect their mappings and
	 * share_label rows, and other table names do nothing.
	 */
	public void deleteMappingByItemOrLabel(String syncID, String tableName) {
		if (tableName.equals("tb_items")) {
			dbOperate.execSQL("update tb_mapping set "
					+ "is_deleted = 1,is_finish_sync = 0,last_action = 2 ,"
					+ "updated_time = " + System.currentTimeMillis()
					+ " where item_id = '" + escapeSql(syncID) + "'");
		} else if (tableName.equals("tb_label")) {
			// 将本地的已经标记的标签删除 标记为删除，
			delete("tb_mapping", syncID);
			// 将share表中例如share_label表中标签也同时删除
			delete("share_label", syncID);
		}
	}

	/**
	 * @param tbName
	 *            表名
	 * @param labelId
	 *            标签ID
	 */
	public void delete(String tbName, String labelId) {
		// Soft deletes every row of tbName whose label_id matches, with the same flags as
		// deleteMappingByItemOrLabel.
		dbOperate.execSQL("update " + tbName
				+ " set is_deleted = 1,is_finish_sync = 0,last_action = 2 ,"
				+ "updated_time = " + System.currentTimeMillis()
				+ " where label_id = '" + escapeSql(labelId) + "'");
	}


	/**
	 * 同步返回的时间参数 如果为负数 则为中文格式的时间 否则 则为毫秒；此函数把中文格式的时间转换为毫秒
	 * 
	 * @param cv
	 */
	private void changeDateToLong(ContentValues cv) {

		// A due_time beginning with "-" and holding another dash, as in "-YYYY-MM-DD hh:mm", keeps
		// the first 10 characters after the minus; Utils_DEL.StringToDate then turns that date
		// plus " 00:00:00" into milliseconds. Other values are left unchanged.
		String date = cv.getAsString("due_time");
		if (date.startsWith("-")) {
			date = date.substring(1, date.length());
			if (date.contains("-")) {
				date = date.substring(0, 10);
				long temp = Utils_DEL.StringToDate(date + " 00:00:00", null)
						.getTime();
				date = String.valueOf(temp);
				cv.put("due_time", date);
			}
		}
	}

	/**
	 * 插入同步到本地的数据操作
	 * 
	 * @param allmessages
	 * @param isLastOperate
	 * @return boolean
	 */
	public boolean insertSync(List<ContentValues> allmessages,
			boolean isLastOperate) {
		// The whole batch shares one transaction. Rows whose sync_id is in arrSyncIds are skipped,
		// "delete" rows are removed, and "insert" or "insertOrUpdate" rows are upserted; other
		// operation names are ignored.
		boolean bisSuccess = true;

		// insert into the database
		dbOperate.beginTransaction();
		try {
			int insertTag = 0;
			for (int i = 0; i < allmessages.size(); i++) {
				ContentValues values = allmessages.get(i);
				String table = values.getAsString("tableName");
				String operate = values.getAsString("operateName");
				String syncID = values.getAsString("sync_id");
				// The routing keys are removed so they are not written as columns.
				values.remove("tableName");
				values.remove("operateName");
				values.getAsString("due_time");

				if (!checkSyncId(syncID)) {
					if (operate.equalsIgnoreCase("delete")) {
						deleteObject(syncID, table);

					} else if (operate.equalsIgnoreCase("insertOrUpdate")
							|| operate.equalsIgnoreCase("insert")) {

						insertTag = insertOrUpdateObject(values, table);

					}

				}
			}

			// Only the tag of the last upsert in the list is checked; -1 there leaves the
			// transaction unmarked, so the batch is not committed.
			if (insertTag == -1) {
				bisSuccess = false;
			} else {
				dbOperate.setTransactionSuccessful();
			}

		} finally {
			// endTransaction runs even when a row throws; the exception then goes on to the
			// caller.
			dbOperate.endTransaction();
		}
		return bisSuccess;

	}

	private void sendBroadcast(String strType, String strContent,
			String strError, boolean bIsAutoDismiss) {

		NotifyCenter.sendBoardcastForRefreshUI(strType, strContent, strError,
				bIsAutoDismiss);
	}

	private void sendBroadcastSuccess(String strType, String strContent) {

		// Success broadcasts carry an empty error and auto-dismiss.
		NotifyCenter.sendBoardcastForRefreshUI(strType, strContent, "", true);
	}

	/**
	 * 备份数据库。
	 * 
	 * @return
	 */
	private boolean backup() {
		// Copies the live database to the backup path; returns false if the copy throws.
		boolean bisSuccess = false;
		// 复制DataBase数据
		FileOperate fileOperate = new FileOperate();
		try {
			fileOperate
					.copyFile(
							LUtil.setString(
									"data/data/com.minetia.tasklabels/databases/todo.db",
									"data/data/com.calrodor.bijibao/databases/todo.db",
									Preferences.getInstacne()),
							LUtil.setString(
									"data/data/com.minetia.tasklabels/databases/todo_backup.db",
									"data/data/com.calrodor.bijibao/databases/todo_backup.db",
									Preferences.getInstacne()));
			bisSuccess = true;
		} catch (Exception e) {
			bisSuccess = false;
		}
		return bisSuccess;
	}

}
