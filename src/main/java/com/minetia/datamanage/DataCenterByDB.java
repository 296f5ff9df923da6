package com.minetia.datamanage;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.Constants.ITEM_ORDER_TYPE;
import com.minetia.common.Constants.LABEL_ORDER_TYPE;
import com.minetia.common.Constants.OPERATE_ACTION_TYPE;
import com.minetia.common.Constants.ORDER;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.GroupMapping;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.Mapping;
import com.minetia.common.model.SearchKeyS;
import com.minetia.common.model.ShareLabel;
import com.minetia.common.model.ShareUser;
import com.minetia.common.model.SyncId;
import com.minetia.common.model.UserHabit;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

/**
 * 数据中心实现
 */
	public class DataCenterByDB extends IDataCenter {
		private static final Constants.ITEM_ORDER_TYPE OrderType = null;
		/**
		 * Static, so it is shared by all instances and keeps counting for the life of the process;
		 * insertTextLabel pre-increments it, so the first test label gets sync_id '1' and the next
		 * '2'.
		 */
		static int nNum = 0;
		/**
		 * Holds the Preferences instance last fetched by getCurrentUserId; other methods call
		 * Preferences.getInstacne() directly instead of reading this field.
		 */
		private Preferences pref;
		/**
		 * All SQL in this class runs through this object, and its beginTransaction,
		 * setTransactionSuccessful and endTransaction calls bracket the multi-step writes.
		 */
		private DatabaseOperate dbOperate;
		/**
		 * Used for the application object and the AlarmManager in reSetAlarm, and for
		 * Sync.getInstance in getIsSyncFlag.
		 */
		private Context context;

		/**
		 * Nothing is opened or queried here; both references are only kept for later calls.
		 */
		public DataCenterByDB(DatabaseOperate dbOperate, Context context) {
			this.dbOperate = dbOperate;
			this.context = context;
		}

		/**
		 * Any return of 0 or more from insertOrUpdate counts as success; -1 or below is reported
		 * as false.
		 */
		public boolean updateSearchKeys(SearchKeyS value) {
			return dbOperate.insertOrUpdate(value) > -1L;
		}

		/**
		 * String.valueOf turns a null into the text null before DatabaseUtils.sqlEscapeString
		 * wraps the value in single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil'.
		 * sqlLiteral and quote do the same work.
		 */
		private static String sqlText(String value) {
			return DatabaseUtils.sqlEscapeString(String.valueOf(value));
		}

		//	################################# Local DB ######################################	
		public ArrayList<Label> getLabelsCombineTask(int beginNum,Constants.LABEL_ORDER_TYPE oldOTherType,Constants.LABEL_ORDER_TYPE lastOrdertype,Constants.ORDER orderType,Constants.ORDER lastOrder,int loadNum,String user_id){
			// Returns one page of the user's live labels with label_type 1, sorted by orderLabel;
			// unlike getLabels it sets no overdue flag and attaches no share users, so a page
			// costs a single query. The elapsed time is logged.
			long b=System.currentTimeMillis();
			ArrayList<Label> labels=new ArrayList<Label>();
			// The left join keeps labels that have no matching mapping, and group by folds the
			// joined rows back to one per label; itemCount is the constant 1 here rather than a
			// count. limit beginNum,loadNum is SQLite's offset,count form, so beginNum 20 and
			// loadNum 10 return the 21st to 30th label.
			String label_sql = "select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,tb_label.is_deleted,tb_label.label_name,tb_label.label_type,tb_label.label_icon,"
					+ "tb_label.label_color,tb_label.label_order,tb_label.updated_time,tb_label.created_time,tb_label.user_id, 1 as "+
							"itemCount from tb_label left join tb_mapping on tb_label.sync_id=tb_mapping.label_id and tb_mapping.is_deleted = 0 and tb_mapping.user_id = " + sqlText(user_id) + " " +
							"and tb_mapping.item_id in" +
							"(select sync_id from tb_items where is_checked = 0 and is_archive = 0)" +
							"where tb_label.user_id = " + sqlText(user_id) + " and tb_label.is_deleted = 0 and tb_label.label_type = 1 group by tb_label.sync_id " + orderLabel(beginNum, oldOTherType, lastOrdertype, orderType, lastOrder)+" limit "+beginNum+","+loadNum;
			List<ContentValues> values = dbOperate.getValuesList(label_sql);
			if(values!=null){
				for(ContentValues value:values){//循环数据库查询结果,并添加到List中
					String syncId = (String) value.get("sync_id");
					// false is passed as the overdue flag, so every label returned here reports no
					// overdue task.
					labels.add(contentValueToLabel(value, false));
				}
			}
			Log.e("datamanager getlabels",""+labels.size());

			long e=System.currentTimeMillis();
			Log.e("getLabelsCombineTask","getLabelsCombineTask:"+(e-b));
			return labels;
		}
		//判断tablename 是否存在
		public boolean getTableName(String table_name)  {
			// Looks the name up in sqlite_master, SQLite's catalog of schema objects; one or more
			// rows means a table with exactly that name exists, and a result that
			// ObjectUtil.ListEmpty reports as empty gives false.
			boolean f= false;
			String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name="+sqlText(table_name);
			Log.e("getTableName","sql:"+sql);
			List<ContentValues> values = dbOperate.getValuesList(sql);
			if (ObjectUtil.ListEmpty(values)){
				f= false;
			}else {
				f= true;
				Log.e("getTableName", "table Name:" + values);
			}
			return f;
		}
		public UserHabit getUserHabits(String userhabitsId){
			// An empty id falls back to the current user id followed by #set#archive, the same id
			// getUserHabitsSyncId builds for the key set#archive; a null id throws
			// NullPointerException at equals.
			String sql = "select * from tb_user_Habits where sync_id = "+sqlText(userhabitsId.equals("")?getCurrentUserId()+"#set#archive":userhabitsId);
			ArrayList<UserHabit> list = dbOperate.getList(sql, UserHabit.class);
			// The first matching row is returned, or null when the query finds none.
			return ObjectUtil.ListEmpty(list)?null:list.get(0);
		}
		public boolean setUserHabits(UserHabit userhabits){
			// Goes through operateObject with UPDATE, so the object also gets a fresh updated_time
			// and sync flag and reSetAlarm runs; any exception on the way is turned into false.
			try {
				return operateObject(userhabits, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE)>-1;
			} catch (Exception e) {
				return false;
			}
		}
		public int getLabelCount() {
			// Counts non-deleted labels of any label_type for the Preferences username, so it can
			// be larger than the label_type 1 lists built elsewhere.
			String sql = "select * from tb_label where is_deleted = 0 and user_id = "+ sqlText(Preferences.getInstacne().getUsername());
			return dbOperate.getCursorCount(sql);
		}
		public int getTasksCount(){
			// There is no item_type filter, so rows of any item_type are counted.
			String sql = "select * from tb_items where is_deleted = 0 and is_archive=0 and user_id = "+ sqlText(Preferences.getInstacne().getUsername());
			return dbOperate.getCursorCount(sql);
		}
		public boolean updateMemoStatus(Label taskLabel){
			// Writes directly instead of through operateObject: every share_label row of this
			// label, whoever the recipient, gets share_memo_status 1, last_action 1, the current
			// time and is_finish_sync 0, without consulting getIsSyncFlag.
			long curTime = System.currentTimeMillis();
			String sql = "update share_label set share_memo_status = 1, last_action = 1, is_finish_sync = 0, updated_time = "+curTime+" where label_id = "+sqlText(taskLabel.getSyncId());
			return dbOperate.execSQL(sql);
		}
		public long createMaxTaskLockCreatedTime() {
			// Finds the created_time of the user's N-th oldest live task, N being the Preferences
			// task limit, and stores it as the milestone that queries compare created_time against
			// to emit lock '1'. With a limit of 50 the offset is 49, so the 50th oldest task's
			// time is stored and the 51st onward lock; with fewer than 50 tasks no row comes back
			// and Long.MAX_VALUE locks nothing.
			long maxTaskCreateTime = Long.MAX_VALUE;
			int TASK_MAX = Preferences.getInstacne().getTaskLimit() - 1;//从0算
			String sql = "SELECT * FROM tb_items WHERE is_deleted = 0 and is_archive=0 and user_id = "+ sqlText(Preferences.getInstacne().getUsername()) +" and item_type = 1 order by created_time ASC limit 1 offset " + TASK_MAX;
			try {
				Item item = dbOperate.getOne(sql, Item.class);
				// A failed query and a missing row both fall back to Long.MAX_VALUE.
				maxTaskCreateTime = item == null ? Long.MAX_VALUE : item.getCreatedTime();
			} catch (Exception e) {
				e.printStackTrace();
				maxTaskCreateTime = Long.MAX_VALUE;
			}
			// Member type 2 stores Long.MAX_VALUE, so no created_time exceeds the milestone and
			// nothing shows as locked, while the computed time is still returned to the caller.
			if(Preferences.getInstacne().getMemberType() == 2) {
				Preferences.getInstacne().setTaskCreateTime(Long.MAX_VALUE);
			} else {
				Preferences.getInstacne().setTaskCreateTime(maxTaskCreateTime);
			}
			return maxTaskCreateTime;
		}
		/**
		 * Same scheme for label groups: offset TASK_MAX+1 is 2, so the third-oldest live group
		 * with group_type 1 sets the milestone, and groups created after it get lock '1' in
		 * getGroupsByOrder and getGroupById. The query has no user filter, and fewer than three
		 * such groups gives Long.MAX_VALUE.
		 */
		public long createMaxGroupLockCreatedTime() {
			long maxGroupCreatedTime = Long.MAX_VALUE;
			int TASK_MAX = 1;//从0算
			String sql = "SELECT * FROM tb_label_group WHERE is_deleted = 0 and group_type = 1 order by created_time ASC limit 1 offset " + (TASK_MAX+1);
			try {
				LabelGroup group = dbOperate.getOne(sql, LabelGroup.class);
				maxGroupCreatedTime = group == null ? Long.MAX_VALUE : group.getCreatedTime();
			} catch (Exception e) {
				e.printStackTrace();
				maxGroupCreatedTime = Long.MAX_VALUE;
			}
			// As for tasks, member type 2 stores Long.MAX_VALUE whatever time was computed.
			if(Preferences.getInstacne().getMemberType() == 2){
				Preferences.getInstacne().setGroupMaxLockCreateTime(Long.MAX_VALUE);
			} else {
				Preferences.getInstacne().setGroupMaxLockCreateTime(maxGroupCreatedTime);
			}
			return maxGroupCreatedTime;
		}

		/**
		 * Returns search history newest first, read from searchkeys without any user filter,
		 * taking loadNum rows after skipping beginNum, with each SearchKeyS converted by
		 * searchKeyToLabel so callers receive Label objects.
		 */
		public ArrayList<Label> getSearchKeyWord(int beginNum, int loadNum) {
			ArrayList<SearchKeyS> list = new ArrayList<SearchKeyS>();
			// 按搜索时间进行排序
			ArrayList<Label> labels = new ArrayList<Label>();
			String sql = "select * from searchkeys"
					+ " order by search_time desc " + "limit "
					+ loadNum + " offset " + beginNum;
			list = dbOperate.getList(sql, SearchKeyS.class);
			if (!ObjectUtil.ListEmpty(list)) {
				for (SearchKeyS entity : list) {
					Label label = entity.searchKeyToLabel();
					labels.add(label);
				}
			}
			return labels;
		}

		/**
		 * Hard-deletes rows from nine tables in one transaction, with no user filter; items whose
		 * item_type is not 1 and labels with label_type 0 survive. The boolean results of execSQL
		 * are not checked, so only an exception stops the commit: the catch then returns false and
		 * finally ends the transaction uncommitted.
		 */
		public boolean logoutDeleteAll() {
			dbOperate.beginTransaction();
			try {
				String sql_item = "delete from tb_items where item_type = 1";
				String sql_label = "delete from tb_label where label_type != 0";
				String sql_mapping = "delete from tb_mapping";
				String sql_share_label = "delete from share_label";
				String sql_share_user = "delete from share_user";
				String sql_user_habit  = "delete from tb_user_Habits";
				String sql_label_groub = "delete from tb_label_group";
				String sql_label_group_mapping = "delete from tb_group_label_mapping";
				String sql_label_search = "delete from searchkeys";
				dbOperate.execSQL(sql_item);
				dbOperate.execSQL(sql_label);
				dbOperate.execSQL(sql_mapping);
				dbOperate.execSQL(sql_share_label);
				dbOperate.execSQL(sql_share_user);
				dbOperate.execSQL(sql_user_habit);
				dbOperate.execSQL(sql_label_groub);
				dbOperate.execSQL(sql_label_group_mapping);
				dbOperate.execSQL(sql_label_search);
				dbOperate.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				dbOperate.endTransaction();
			}
		}


		public int checkName(String share_user_id) {
			// Counts live share_user rows with this share_user_id across all owners, so 0 means no
			// live record of that user exists.
			String sql = "select * from share_user where is_deleted = 0 and "
					+ "share_user_id = "+sqlText(share_user_id);
			return dbOperate.getCursorCount(sql);
		}

		public ArrayList<String> getItemNote() {
			// These are the repeat codes getItemsByAlert treats as repeating and
			// getNextReminderTime advances; an item_repeat_type outside this list, including null,
			// is handled as a one-time reminder.
			ArrayList<String> itemNode = new ArrayList<String>();
			itemNode.add("D");
			itemNode.add("WD");
			itemNode.add("W");
			itemNode.add("ETW");
			itemNode.add("M");
			itemNode.add("MDW");
			itemNode.add("MSW");
			itemNode.add("Y");
			return itemNode;
		}

	/**
	 * 获取将要通知的事项列表,有多个相同通知时间的,获取通知时间先后
	 * 获取提醒时间最小的时间
	 * @param taskCreatedTimeTemp
	 * 
	 */
	public List<Item> getAlarmTimeList(long taskCreatedTimeTemp) {
		// getItemsByAlert gives each candidate its next reminder time; two passes then find the
		// smallest and keep every item tied with it. Reminder times 900, 600 and 600 give a
		// minimum of 600 and a list of the two items at 600, while no candidates gives an empty
		// list.
		ArrayList<Item> alarmTimeList = new ArrayList<Item>();
		ArrayList<Item> allAlarmTimeList = getItemsByAlert(taskCreatedTimeTemp);
		if (!ObjectUtil.ListEmpty(allAlarmTimeList)) {
			// Seeding with the first item's time means the first pass can only lower the value,
			// and the <= test leaves it unchanged on equal times.
			long reminderTimeTemp = allAlarmTimeList.get(0).getReminderTime();
			Log.e("get alarm time list", "first item reminder TIme"
					+ allAlarmTimeList.get(0).getReminderTime());
			for (Item item : allAlarmTimeList) {
				long time = item.getReminderTime();
				Log.e("getAlermTimeList", item.getItemName() + "," + item.getReminderTime());
				if (time <= reminderTimeTemp) {
					reminderTimeTemp = time;
				}
			}

			// A second pass is needed because the minimum is known only after the first, and this
			// way all items sharing it are returned, not just the first one met.
			for (Item item : allAlarmTimeList) {
				if (item.getReminderTime() == reminderTimeTemp) {
					alarmTimeList.add(item);
				}
			}
			return alarmTimeList;
		}

		return alarmTimeList;
	}

	/**
	 * Loads the current user's live, unarchived items that have a reminder unit set and gives each
	 * kept item a reminder time: due_time minus the getDiff offset, moved forward by
	 * getNextReminderTime for repeating items whose start has passed. Items that fail the checks
	 * below are left out of the result.
	 */
	public ArrayList<Item> getItemsByAlert(long createTime) {
		ArrayList<String> itemNotes = getItemNote();
		ArrayList<Label> listLabel = new ArrayList<Label>();
		ArrayList<Item> resultItems = new ArrayList<Item>();
		String sql = "select * from tb_items where reminder_unit != 0 and is_deleted=0 and is_archive=0 and user_id = '"
				+ getCurrentUserId() + "'";
		// A createTime of 0 or below skips the created_time filter; a positive one keeps only
		// items created at or before it.
		if (createTime > 0) {
			sql = sql + " and created_time <= " + createTime;
		}
		ArrayList<Item> items = dbOperate.getList(sql, Item.class);
		// Holds the current time, read once so that every item is compared with the same instant.
		long nTaskCreatedTime = System.currentTimeMillis();
		if (ObjectUtil.ListEmpty(items)) {
			return resultItems;
		}
		for (Item item : items) {

			// 获取提醒开始时间
			long dueTime = item.getDueTime();
			// Due 10:00 with reminder_value 30 and unit 1 gives a 30-minute offset and a start of
			// 9:30; an unknown unit gives offset 0, so the start equals the due time.
			long startRemindTime = dueTime
					- getDiff(item.getReminderValue(), item.getReminderUnit());

			// Repeat codes from getItemNote take this branch; anything else, including a null or
			// empty type, takes the one-time branch.
			if (itemNotes.contains(item.getItemRepeatType())) {// 重复事项
				// 提醒时间已早于当前时间，那么提醒的时间为现在之后的下一个重复时间
				if (startRemindTime < nTaskCreatedTime) {
					if (item.getItemRepeatType() != null
							&& item.getItemRepeatType().trim().length() > 0) {
						Log.e("aaa", "itemNote:" + item.getItemRepeatType());
						// A start already in the past is advanced by whole repeat periods until it
						// is no longer before now, so a daily 8:00 reminder read at 9:00 moves to
						// 8:00 the next day.
						long reminderTime = getNextReminderTime(
								item.getItemRepeatType(), startRemindTime,
								nTaskCreatedTime);
						item.setReminderTime(reminderTime);
						resultItems.add(item);
					}
				} else { // 提醒的时间在当前时间之后，所以事项直接加入列表

					if (item.getItemRepeatType() != null
							&& item.getItemRepeatType().trim().length() > 0) {

						// A future start is used as it is, and repeating items are kept here
						// whether or not they are checked.
						item.setReminderTime(startRemindTime);
						resultItems.add(item);
					} else {// 未完成事项
						if (!item.isChecked()) {

							item.setReminderTime(startRemindTime);
							resultItems.add(item);
						}
					}
				}
			} else { // 一次性提醒
						// 提醒的时间须在当前时间之后，且用户尚未完成

				if (startRemindTime > nTaskCreatedTime && !item.isChecked()) {
					// One-time reminders need a start strictly after now and an unchecked item, so
					// a start equal to now is dropped.
					item.setReminderTime(startRemindTime);
					resultItems.add(item);
				}
			}
		}
		return resultItems;
	}

	/**
	 * 通过创建时间来获取下一次重复事项的提醒时间
	 * 
	 * @param itemNote
	 * @param startRemindTime
	 * @param nTaskCreatedTime
	 * @return
	 */
	private long getNextReminderTime(String itemNote, long startRemindTime,
			long nTaskCreatedTime) {
		// Each loop runs only while rtn is below nTaskCreatedTime, so the result is at least that
		// time; a future start comes back unchanged apart from the WD weekend shift, and a code
		// that no branch recognizes returns the start as it is.
		long rtn = startRemindTime;
		if (itemNote.equals("D")) {// 每天
			while (rtn < nTaskCreatedTime) {
				// Adds fixed 86,400,000 ms steps, a product that stays within int range; a start
				// at 8:00 three days ago, read at 9:00 today, lands on 8:00 tomorrow.
				rtn += 24 * 60 * 60 * 1000;
			}
		} else if (itemNote.equals("WD")) {// 工作日（周一至周五）
			while (rtn < nTaskCreatedTime) {
				rtn += 24 * 60 * 60 * 1000;
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(rtn);
			// Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7, so a result on a weekend moves to
			// Monday: a Friday 9:00 start read at Saturday noon steps to Sunday 9:00 and then one
			// more day.
			int today = c.get(Calendar.DAY_OF_WEEK);
			if (today == 1) {
				rtn += 24 * 60 * 60 * 1000; // 如果是星期日，就加一天
			} else if (today == 7){
				rtn += 2 * 24 * 60 * 60 * 1000; // 如果是星期六，就加两天
			}
		} else if (itemNote.equals("W")) {// 每周
			while (rtn < nTaskCreatedTime) {
				// One week is 604,800,000 ms, still within int range.
				rtn += 7 * 24 * 60 * 60 * 1000;
			}
		} else if (itemNote.equals("ETW")) {// 每隔1周
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(rtn);
			while (rtn < nTaskCreatedTime) {
				// Calendar.add counts DAY_OF_WEEK_IN_MONTH in weeks in the Gregorian calendar, so
				// adding 2 moves two weeks at a time on the calendar and keeps the local time of
				// day.
				c.add(Calendar.DAY_OF_WEEK_IN_MONTH, 2);
				rtn = c.getTimeInMillis();
			}
		} else if (itemNote.equals("MSW")) {// 每月第几周
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(rtn);
			while (rtn < nTaskCreatedTime) {
				Calendar today = Calendar.getInstance();
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);

				Calendar nextMonthWeek = Utils_DEL.getNextWeekandMonth(today);
				rtn = nextMonthWeek.getTimeInMillis();
			}
		} else if (itemNote.equals("MDW")) {// 每月第几周的第几天
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(rtn);
			while (rtn < nTaskCreatedTime) {
				Calendar today = Calendar.getInstance();
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);

				Calendar nextMonthWeekDay = Utils_DEL.getNextWeekandMonth(today);
				rtn = nextMonthWeekDay.getTimeInMillis();
			}
		} else if (itemNote.equals("M")) {// 每月
			Calendar c = Calendar.getInstance();
			// Whole months are added to the first time, so a day clamped in a short month
			// returns to the 31st later.
			long startTime = rtn;
			int months = 0;
			while (rtn < nTaskCreatedTime) {
				c.setTimeInMillis(startTime);
				c.add(Calendar.MONTH, ++months);
				rtn = c.getTimeInMillis();
			}

		} else if (itemNote.equals("Y")) {// 每年
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(rtn);
			while (rtn < nTaskCreatedTime) {
				// Years are added cumulatively to c, unlike the monthly branch, so a day that
				// Calendar clamps in one step stays clamped in the later ones.
				c.add(Calendar.YEAR, 1);
				rtn = c.getTimeInMillis();
			}

		}
		return rtn;
	}

	/**
	 * 通过提醒时间的单位和数值来获取提醒到期时间的时间差
	 * 
	 * @param value
	 * @param unit
	 * @return
	 */
	private long getDiff(int value, int unit) {
		// Converts a reminder amount to milliseconds: unit 1 is minutes, 2 hours and 3 days, and
		// any other unit gives 0. Two hours gives 2 × 3,600,000 = 7,200,000 ms.
		long diff = 0;
		switch (unit) {
		case 1:
			diff = value * 60 * 1000;
			break;
		case 2:
			diff = value * 60 * 60 * 1000L;
			break;
		case 3:
			diff = value * 24 * 60 * 60 * 1000L;
			break;
		}
		return diff;
	}

	/**
	 * 获取指定时间段内的到期事项
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public ArrayList<Item> getToadyItemsByOrder(long startTime, long endTime,
			boolean isSelft) {
		// Both bounds are inclusive, and isSelft picks the current user's tasks or everyone
		// else's, with only the listed columns selected. Rows sort unchecked first, because
		// is_checked 0 orders before 1, and then by subject.
		ArrayList<Item> items = new ArrayList<Item>();
		String sql;
		if (isSelft) {
			sql = "SELECT tb_items.sync_id, tb_items.item_subject as item_subject, tb_items.is_checked, tb_items.due_time, tb_items.item_order, tb_items.item_priority, tb_items.reminder_unit, tb_items.reminder_value FROM tb_items WHERE is_deleted = 0 and is_archive = 0 and item_type=1  and due_time >="
					+ startTime + " and due_time <=" + endTime + " and user_id = '"
					+ getCurrentUserId() + "' order by is_checked, item_subject";
		} else {
			sql = "SELECT tb_items.sync_id, tb_items.item_subject as item_subject, tb_items.is_checked, tb_items.due_time, tb_items.item_order, tb_items.item_priority, tb_items.reminder_unit, tb_items.reminder_value FROM tb_items WHERE is_deleted = 0 and is_archive = 0 and item_type=1  and due_time >="
					+ startTime + " and due_time <=" + endTime + " and user_id != '"
					+ getCurrentUserId() + "' order by is_checked, item_subject";
		}
		items = dbOperate.getList(sql, Item.class);
		return items;
	}

	public boolean isBelongtoFavorite(Label label) {
		// The favorite group's id is the user id followed by -favorite-group, the same id
		// getGroupsByOrder leaves out; any live mapping row for this label in that group counts as
		// membership.
		boolean rtn = false;
		// 是否已经添加到我的全部待办
		String sql = "select * from tb_group_label_mapping where label_id = '" + label.getSyncId()
				+ "' and group_id = '" + getCurrentUserId() + "-favorite-group' and is_deleted = 0";
		Log.i("isBelongToFavorite", "sql:" + sql);
		int count = dbOperate.getCursorCount(sql);
		Log.e("count", "isBelongToFavorite:" + count);
		if (count > 0) {
			rtn = true;
		}
		return rtn;
	}

	/**
	 * Returns all of the current user's labels, deleted or not, with no label_type filter.
	 */
	public ArrayList<Label> getTestLabel() {
		ArrayList<Label> labels = new ArrayList<Label>();
		Log.e("current userid", "" + getCurrentUserId());
		String sql = "select * from tb_label where user_id = '" + getCurrentUserId() + "'";
		labels = dbOperate.getList(sql, Label.class);

		return labels;
	}

	/**
	 * Inserts a fixed sample label with a fixed owner id; only sync_id changes from call to call,
	 * taken from the pre-incremented nNum.
	 */
	public void insertTextLabel() {
		String sql = "insert into tb_label(sync_id, label_name, label_color, label_icon, label_order, user_id, created_time, updated_time)"
				+ "values('" + (++DataCenterByDB.nNum) + "', 'tyg','237,115,0,255','light.png', 1.4144826E12, 'testvb',"
				+ 1414482592032L + "," + 1414482592032L + ")";
		
		dbOperate.execSQL(sql);

	}

	/**
	 * Starts at 1 and drops to 0 only when the task query's getCursorCount is at most 90 and the
	 * label query's is at most 18; the label query runs only when the task check passes.
	 */
	public int isMemberNeedChange() {
		int rtn = 1;
		String sql = "SELECT * FROM tb_items WHERE is_deleted = 0 and user_id = '" + getCurrentUserId()
				+ "' and item_type = 1";
		if (dbOperate.getCursorCount(sql) <= 90) {
			String sqlLabel = "SELECT count(*) FROM tb_label WHERE is_deleted = 0 and user_id = '"
					+ getCurrentUserId() + "' and label_type = 1";
			if (dbOperate.getCursorCount(sqlLabel) <= 18) {
				rtn = 0;
			}
		}
		return rtn;
	}

	public int isMemberNeedChange(String userId) {
		int rtn = 0;
		// 获取本地事项数量
		String sql = "SELECT case when ((SELECT count(*) as result FROM tb_items WHERE item_type = 1 and user_id = '"
				+ userId
				+ "' and item_type = 1)>90) OR ((SELECT count(*) as result FROM tb_label WHERE is_deleted = 0 and user_id = '"
				+ userId + "' and label_type = 1)>18) then 1 ELSE 0 End";
		
		List<ContentValues> list = dbOperate.getValuesList(sql);
		if (list != null && !list.isEmpty()) {
			ContentValues value = list.get(0);
			value.toString();
		}
		return rtn;
	}

	/**
	 * Soft-deletes the current user's checked, unarchived items and then their mappings, writing
	 * is_deleted 1, last_action 2, is_finish_sync 0 and the current time directly rather than
	 * through operateObject. The two updates are not wrapped in a transaction.
	 */
	public void deleteAllCompletedItem() {
		ContentValues values = new ContentValues();
		values.put("is_deleted", 1);
		values.put("updated_time", System.currentTimeMillis());
		values.put("last_action", 2);
		values.put("is_finish_sync", 0);
		dbOperate.updateObjectByWhereClause(
				"tb_items",
				values,
				"is_checked = 1 and user_id= '" + getCurrentUserId() + "' and is_archive=0", null);
		ContentValues values2 = new ContentValues();
		values2.put("is_deleted", 1);
		values2.put("updated_time", System.currentTimeMillis());
		values2.put("last_action", 2);
		values2.put("is_finish_sync", 0);
		// The exists subquery does not test is_deleted, so it still matches the items marked
		// deleted by the first update; running the item update first therefore does not hide them
		// from this one.
		String deleteMapping = " exists (SELECT item_id FROM tb_items where tb_mapping.item_id = tb_items.sync_id and tb_items.is_checked = 1 and tb_items.user_id='"
				+ getCurrentUserId() + "' and tb_items.is_archive=0 )";
		dbOperate.updateObjectByWhereClause("tb_mapping", values2,
				deleteMapping, null);

	}

	/**
	 * Marks the current user's checked items archived, with no is_deleted or is_archive filter,
	 * and then soft-deletes their mappings with the same field values as deleteAllCompletedItem.
	 */
	public void archiveAllCompletedItem() {
		ContentValues values = new ContentValues();
		values.put("is_archive", 1);
		values.put("is_finish_sync", 0);
		values.put("last_action", 1);
		values.put("updated_time", System.currentTimeMillis());
		ContentValues values2 = new ContentValues();
		dbOperate.updateObjectByWhereClause("tb_items", values,
				"is_checked = ? and user_id = ?",
				new String[] { "1", getCurrentUserId() });
		values2.put("is_deleted", 1);
		values2.put("updated_time", System.currentTimeMillis());
		values2.put("last_action", 2);
		values2.put("is_finish_sync", 0);
		// With no is_archive test, the subquery matches the items just archived, so their mappings
		// are the ones marked deleted.
		String deleteMapping = " exists (SELECT item_id FROM tb_items where tb_mapping.item_id = tb_items.sync_id and tb_items.is_checked = 1 and tb_items.user_id= '"
				+ getCurrentUserId() + "')";
		dbOperate.updateObjectByWhereClause("tb_mapping", values2,
				deleteMapping, null);

	}

	public int getCheckCount() {
		// only for count number
		String sql = "select * from tb_items where is_checked = '1' and is_deleted = 0 and is_archive = 0 and user_id = '"
				+ getCurrentUserId() + "' and is_finish_sync = 0";
		// Full Item rows are loaded and only the size is used; rows with is_finish_sync other than
		// 0, such as those written with 2 during a sync, are not counted.
		ArrayList<Item> arrItems = dbOperate.getList(sql, Item.class);
		return arrItems == null ? 0 : arrItems.size();
	}

	public Item getItemById(String id) {
		// The id is escaped with DatabaseOperate.sqliteEscape before it is placed inside quotes in
		// both queries.
		String escapedId = DatabaseOperate.sqliteEscape(id);
		String sql = "select * from tb_items where sync_id = '" + escapedId + "' and is_archive = 0 and is_deleted = 0";
		Item item = dbOperate.getOne(sql, Item.class);

		ArrayList<Label> listLabel = new ArrayList<Label>();
		String sqlLabel = "select * from tb_label where is_deleted = 0 and label_type = 1 and sync_id in(select distinct label_id from tb_mapping where is_deleted = 0 and item_id = '"
				+ escapedId + "')";
		listLabel = dbOperate.getList(sqlLabel, Label.class);

		// Archived or deleted items give null; the label query still runs, and the labels attached
		// are live label_type 1 labels reached through live mappings.
		if (item != null) {
			item.setAssociatedLabels(listLabel);
		}
		return item;
	}

	public ArrayList<Item> getItemsByTimes(long nBeginTime, long nEndTime,
			Constants.ITEM_ORDER_TYPE OrderType, Constants.ORDER order,
			Constants.ITEM_ORDER_TYPE lastOrderType, Constants.ORDER lastOrder) {
		// Lists tasks with due_time strictly between the two bounds. The ORDER BY joins
		// orderTyepAndOrder with the last column and direction: DUE_DATE asc then PRIORITY desc
		// gives ' order by tb_items.due_time asc,  tb_items.item_priority  desc'.
		ArrayList<Item> items = new ArrayList<Item>();
		String strOrder = orderTyepAndOrder(OrderType, order);
		String strLastOrder = getOrderItemColumnNameByOrderType(lastOrderType);
		String strSort = getOrderByType(lastOrder);
		strOrder = String.format("%s, %s %s", strOrder, strLastOrder, strSort);
		String sql = "";
		
		boolean flag = Preferences.getInstacne().getNotShowSharedPage();
		
		long taskMaxCreateTime = Preferences.getInstacne().getTaskCreateTime();//最多显示事项的里程碑
		
		// With getNotShowSharedPage false, tasks of every user are listed except those mapped to
		// labels of share users with share_type 0 and status 3; with it true, only the current
		// user's tasks are listed, each with a computed lock column.
		if (!flag) {
			String whereStr = " and tb_items.sync_id not in(select tb_mapping.item_id from share_user, share_label, tb_mapping where share_user.is_deleted = 0 and share_user.share_type = 0 and share_user.status = 3 and share_user.share_user_id = share_label.user_id and share_label.label_id = tb_mapping.label_id) ";
			sql = "select * from tb_items where is_archive = 0 and is_deleted = 0 and item_type = 1 and due_time > "
					+ nBeginTime
					+ " and due_time < " + nEndTime 
					+ whereStr
					+ strOrder;

			System.out.println(sql);
		} else {
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,tb_items.modified_time,tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,"
									
					// lock：创建时间晚于里程碑的事项为 '1'
					+ "(case when tb_items.created_time > " + taskMaxCreateTime + " then '1' else '0' end) as lock"
					
					+ ",tb_items.user_id from tb_items where is_archive = 0 and is_deleted = 0 and item_type = 1 and due_time > "
					+ nBeginTime
					+ " and due_time < " + nEndTime + " and user_id  = '" + getCurrentUserId() + "' "
					+ strOrder;

			System.out.println(sql);
			
		}
		items = dbOperate.getList(sql, Item.class);
		return items;
	}

	/**
	 * 从0->1变量中取得排序的字符串
	 * 
	 * @param order
	 * @return
	 */
	private String getOrderByType(Constants.ORDER order) {
		// ORDER_ASC gives asc and any other value desc; a null order throws NullPointerException
		// at equals.
		String ord = "";

		if (order.equals(Constants.ORDER.ORDER_ASC)) {
			ord = "asc";
		} else {
			ord = "desc";
		}

		return ord;
	}

	/**
	 * 根据排序类型获取表的排序是从那一列开始排
	 * 
	 * @param OrderType
	 * @return
	 */
	private String getOrderItemColumnNameByOrderType(Constants.ITEM_ORDER_TYPE OrderType) {
		// Maps a sort type to its column text, padded with spaces; the alphabetical type adds
		// COLLATE NOCASE so ASCII letter case is ignored, and a type no case matches gives an
		// empty string.
		String strOrder = "";
		switch (OrderType) {
		case EN_ITEM_ORDER_DUE_DATE:
			strOrder = " tb_items.due_time ";
			break;
		case EN_ITEM_ORDER_MANUAL:
			strOrder = " tb_items.item_order ";
			break;
		case EN_ITEM_ORDER_ALPA:
			strOrder = " tb_items.item_name COLLATE NOCASE ";
			break;
		case EN_ITEM_ORDER_CREATE:
			strOrder = " tb_items.created_time ";
			break;
		case EN_ITEM_ORDER_UPDATE:
			strOrder = " tb_items.updated_time ";
			break;
		case EN_ITEM_ORDER_COMPLETE:
			strOrder = " tb_items.completed_time ";
			break;
		case EN_ITEM_ORDER_PRIORITY:
			strOrder = " tb_items.item_priority ";
			break;
		default:
			break;
		}
		return strOrder;
	}

	public String orderTyepAndOrder(Constants.ITEM_ORDER_TYPE OrderType,
			Constants.ORDER order) {
		// Produces ' order by <column> ' followed by asc or desc; a type no case matches leaves
		// only the direction word, with no order by in front of it.
		String strOrder = "";
		String ord = "";
		if (order.equals(Constants.ORDER.ORDER_ASC)) {
			ord = "asc";
		} else {
			ord = "desc";
		}
		switch (OrderType) {
		case EN_ITEM_ORDER_DUE_DATE:
			strOrder = " order by tb_items.due_time ";
			break;
		case EN_ITEM_ORDER_MANUAL:
			strOrder = " order by tb_items.item_order ";
			break;
		case EN_ITEM_ORDER_ALPA:
			strOrder = " order by tb_items.item_name COLLATE NOCASE ";
			break;
		case EN_ITEM_ORDER_CREATE:
			strOrder = " order by tb_items.created_time ";
			break;
		case EN_ITEM_ORDER_UPDATE:
			strOrder = " order by tb_items.updated_time ";
			break;
		case EN_ITEM_ORDER_COMPLETE:
			strOrder = " order by tb_items.completed_time ";
			break;
		case EN_ITEM_ORDER_PRIORITY:
			strOrder = " order by tb_items.item_priority ";
			break;
		default:
			break;
		}
		return strOrder + ord;
	}


	/**
	 * Inserts the label and, when asked, maps it into the group from
	 * DataManager.getInstance().getFavoriteGroups(), all in one transaction. A failed insert
	 * returns from inside the try, so finally ends the transaction without
	 * setTransactionSuccessful and nothing is kept; a failed mapping is logged and likewise rolls
	 * the label insert back.
	 */
	public boolean newLabel(Label label, boolean bIsAddToMyFav) {
		boolean bResult = false;
		// A null label returns false before any transaction is opened.
		if (label == null)
			return bResult;

		dbOperate.beginTransaction();
		try {
			int num = operateObject(label,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
			bResult = (num == -1) ? false : true;
			if (!bResult)
				return bResult;

			if (bIsAddToMyFav) {

				LabelGroup labelGroup = DataManager.getInstance()
						.getFavoriteGroups();

				ArrayList<Label> arrLabels = new ArrayList<Label>();
				arrLabels.add(label);
				bResult = operateMappingForLabelAndGroup(labelGroup, arrLabels,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
				if (bResult) {
					dbOperate.setTransactionSuccessful();
				} else {
					Log.e("operateMappingForLabelAndGroup", label.getSyncId()
							+ " " + label.getLabelName());
				}
			} else {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}

		return bResult;
	}

	/**
	 * labelId可能不存在，因为新建label时，将先做重名识别
	 * 在新建界面，在标签列表没有加载完毕时，用户可能新建已存在的标签
	 */
	public boolean isDuplicatedLabelName(String labelId, String labelName) {

		// Any other row of the current user with exactly this name counts, soft-deleted labels
		// included since is_deleted is not tested; a labelId that is not yet stored excludes
		// nothing from the match.
		boolean bIsDuplicated = false;
		String strSql = String
				.format("select sync_id from tb_label where sync_id != '%s' and label_name ='%s' and user_id = '%s'",
						DatabaseOperate.sqliteEscape(labelId), DatabaseOperate.sqliteEscape(labelName),
						getCurrentUserId());
		List<ContentValues> result = dbOperate.getValuesList(strSql);
		if (result != null && !result.isEmpty()) {
			bIsDuplicated = true;
		}
		return bIsDuplicated;
	}



	/**
	 * Same quoting as sqlText.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public boolean operateMappingForLabelAndGroup(LabelGroup labelGroup,
			ArrayList<Label> arrLabels, OPERATE_ACTION_TYPE actionType) {
		// Writes one group mapping per label with id group#label, so mapping the same pair again
		// reaches the same row. A delete sets is_deleted 1 and uses DELETE, anything else uses
		// INSERT_UPDATE with is_deleted 0; the first failure returns false at once, leaving
		// earlier mappings for the caller's transaction to roll back.
		boolean bSucc = true;
		if (!ObjectUtil.ListEmpty(arrLabels)) {
			// getMaxOrderByGroups is read after the previous mapping was written, so walking from
			// the last label to the first gives arrLabels[0] the largest order, and a
			// mapping_order DESC listing then keeps the list's order.
			for (int index = arrLabels.size() - 1; index > -1; --index) {
				Label label = arrLabels.get(index);
				GroupMapping groupMapping = new GroupMapping();
				groupMapping.setSyncId(getGroupMappingSyncId(
						labelGroup.getSyncId(), label.getSyncId()));
				groupMapping
						.setIsDeleted(actionType == OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE ? 1
								: 0);
				groupMapping.setLabelId(label.getSyncId());
				groupMapping.setGroupId(labelGroup.getSyncId());
				groupMapping.setMappingType(1);
				groupMapping.setMappingOrder(getMaxOrderByGroups(labelGroup));
				groupMapping.setUserId(labelGroup.getUserId());
				if (operateObject(
						groupMapping,
						actionType == OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE ? OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE
								: OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT_UPDATE) < 0) {
					Log.e("mapping insert", "------");
					return false;
				}
			}
		}
		return bSucc;
	}

	// action operate Mapping for item and label
	private boolean operateMappingForItemAndLabel(Item item,
			ArrayList<Label> arrLabels, OPERATE_ACTION_TYPE actionType) {
		// Writes one item mapping per label with id label#item, ordered after the label's current
		// largest mapping order and owned by the label's user_id. A null list skips the loop and
		// returns true, and the first failed write breaks out with false.
		boolean bSucc = true;
		for (int index = 0; null != arrLabels && index < arrLabels.size(); ++index) {
			Mapping mapping = new Mapping();
			mapping.setSyncId(getMappingSyncId(arrLabels.get(index).getSyncId(),
					item.getSyncId()));
			mapping.setIsDeleted(0);
			if (actionType == OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE) {
				mapping.setIsDeleted(1);
			}
			mapping.setLabelId(arrLabels.get(index).getSyncId());
			mapping.setItemId(item.getSyncId());
			mapping.setMappingType(1);
			mapping.setMappingOrder(getMaxOrderByLabel(arrLabels.get(index)));
			Log.e("mapping for item useId", arrLabels.get(index).getUserId()
					+ "");
			mapping.setUserId(arrLabels.get(index).getUserId());
			OPERATE_ACTION_TYPE mappingOperType = OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT_UPDATE;
			if (actionType == OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE) {
				mappingOperType = OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE;
			}
			if (operateObject(mapping, mappingOperType) < 0) {
				bSucc = false;
				break;
			}
		}
		return bSucc;
	}

	// add a share label for a third-party user
	public boolean addShareLabelToThirty(ShareUser thirdParty, Label label,
			String shareMemo) {
		// Inserts a share_label whose id is owner#thirdPartyId#labelId, three parts, unlike the
		// four-part id that newShareLabel builds with getShareLabelSyncId. A null or empty memo
		// gives share_memo_status 1 and any other memo 0; the memo text itself is not set here.
		boolean bRet = true;
		int nLabelMode = thirdParty.getnEditableModeDynamic();
		ShareLabel shareLabel = new ShareLabel();
		shareLabel.setSyncId(label.getUserId() + "#"
				+ thirdParty.getThirdPartyId() + "#" + label.getSyncId());
		shareLabel.setUserId(label.getUserId());
		shareLabel.setLabelId(label.getSyncId());
		shareLabel.setToUserId(thirdParty.getThirdPartyId());
		shareLabel.setToUserType(thirdParty.getThirdPartyType());
		shareLabel.setMode(nLabelMode);
		if (null == shareMemo || shareMemo.equals("")) {
			shareLabel.setShareMemoStatus(1);
		} else {
			shareLabel.setShareMemoStatus(0);
		}
		shareLabel.setShareTime(System.currentTimeMillis());
		if (operateObject(shareLabel, OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT) > -1) {
			bRet = true;
		} else {
			bRet = false;
		}
		return bRet;
	}

	// share a label with a user, creating the share user first if needed
	private boolean newShareLabel(ShareUser shareUser, Label label,
			String shareMemo) {
		// Creates the share_user row owner#recipient with status 2 and share_type 1 when
		// isSharedToUser finds none, then inserts the share_label; a failed share_user insert
		// returns before the label is shared. It opens no transaction, so the caller's transaction
		// in shareLabelToUsers decides whether both writes are kept.
		boolean bRet = true;
		int nLabelMode = shareUser.getnEditableModeDynamic();

		if (!isSharedToUser(shareUser)) {
			ShareUser newShareUser = new ShareUser();
			newShareUser.setSyncId(getCurrentUserId() + "#"
					+ shareUser.getShareUserId());
			newShareUser.setShareUserId(shareUser.getShareUserId());
			newShareUser.setStatus(2);
			newShareUser.setShareType(1);
			newShareUser.setThirdPartyId(shareUser.getThirdPartyId());
			// A null or empty third party id forces third_party_type 0, whatever type the input
			// carries.
			if (null == shareUser.getThirdPartyId()
					|| shareUser.getThirdPartyId().equals("")) {
				newShareUser.setThirdPartyType(0);
			} else {
				newShareUser.setThirdPartyType(shareUser.getThirdPartyType());
			}

			if (operateObject(newShareUser,
					OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT) > -1) {
				bRet = true;
			} else {
				bRet = false;
			}

			if (!bRet) {
				return bRet;
			}
		}

		ShareLabel shareLabel = new ShareLabel();
		// The id includes the recipient's third_party_type, as in u1#u2#0#L9, while to_user_type
		// is stored as 0.
		shareLabel.setSyncId(getShareLabelSyncId(label.getUserId(),
				shareUser.getShareUserId(), shareUser.getThirdPartyType(),
				label.getSyncId()));
		shareLabel.setUserId(label.getUserId());
		shareLabel.setLabelId(label.getSyncId());
		shareLabel.setToUserId(shareUser.getShareUserId());
		shareLabel.setToUserType(0);
		shareLabel.setMode(nLabelMode);
		if (null == shareMemo || shareMemo.equals("")) {
			shareLabel.setShareMemoStatus(1);
			shareLabel.setShareMemo("");
		} else {
			shareLabel.setShareMemoStatus(0);
			shareLabel.setShareMemo(shareMemo);
		}
		shareLabel.setShareTime(System.currentTimeMillis());
		if (operateObject(shareLabel, OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT) > -1) {
			bRet = true;
		} else {
			bRet = false;
		}
		return bRet;
	}

	public boolean isSharedToUser(ShareUser shareUser) {
		// Looks for the exact id newShareLabel writes, current user id#share user id, with no
		// is_deleted test, so a soft-deleted record still counts as shared.
		String sql = "select * from share_user where sync_id = "
				+ sqlLiteral(getCurrentUserId() + "#" + shareUser.getShareUserId());
		int ncount = dbOperate.getCursorCount(sql);
		return ncount > 0 ? true : false;
	};

	public Label getshareLabelandShareUserByItem(Item item) {
		// Builds a Label from the first result group for a label of this item that has a
		// share_label row, with edit status true only for mode 1 and a single ShareUser attached;
		// null when nothing matches.
		Label lable = null;
		String sql = "select tb_label.sync_id, tb_label.user_id, share_label.mode, share_user.sync_id, share_user.share_user_id, share_user.third_party_id from tb_label, tb_mapping, share_label, share_user "
				+ "where tb_label.sync_id = tb_mapping.label_id and tb_mapping.item_id = "
				+ sqlLiteral(item.getSyncId())
				+ " and tb_label.sync_id = share_label.label_id "
				+ "and share_label.user_id = share_user.share_user_id "
				+ "group by tb_label.sync_id";
		List<ContentValues> list = dbOperate.getValuesList(sql);
		if (!ObjectUtil.ListEmpty(list)) {
			ContentValues values = list.get(0);
			String labelSyncId = values.getAsString("sync_id");
			String userId = values.getAsString("user_id");
			int mode = values.getAsInteger("mode");
			String shareUserSyncId = values.getAsString("sync_id");
			String shareUserId = values.getAsString("share_user_id");
			String thirdPartId = values.getAsString("third_party_id");

			lable = new Label();
			ShareUser shareUser = new ShareUser();
			lable.setSyncId(labelSyncId);
			lable.setUserId(userId);
			if (mode == 1) {
				lable.setEditStatus(true);
			} else {
				lable.setEditStatus(false);
			}
			shareUser.setSyncId(shareUserSyncId);
			shareUser.setShareUserId(shareUserId);
			shareUser.setThirdPartyId(thirdPartId);
			ArrayList<ShareUser> arrShareUsers = new ArrayList<ShareUser>();
			arrShareUsers.add(shareUser);
			lable.setArryShareUser(arrShareUsers);
		}
		return lable;
	};

	// get the label list
	@Override
	public ArrayList<Label> getLabels(int beginLabel, LABEL_ORDER_TYPE orderType,
			LABEL_ORDER_TYPE last_order,
			ORDER curOrder, ORDER lastOrder,int nGetNums, String userId) {
		// Like getLabelsCombineTask, but itemCount counts the joined mappings to unchecked,
		// unarchived items, and each label then gets getOverTime and getShareUsersByLabel. That
		// adds three queries per label, so a page of 20 labels costs 61 queries.
		ArrayList<Label> listLabels = new ArrayList<Label>();
		String sql = "select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,"
				+ "tb_label.is_deleted,tb_label.label_name,tb_label.label_type,tb_label.label_icon,"
				+ "tb_label.label_color,tb_label.label_order,tb_label.updated_time,tb_label.created_time,"
				+ "tb_label.user_id, count(tb_mapping.item_id)as itemCount from tb_label left join tb_mapping on "
				+ "tb_label.sync_id=tb_mapping.label_id and tb_mapping.is_deleted = 0 and tb_mapping.user_id = "
				+ sqlLiteral(userId)
				+ " and tb_mapping.item_id in("
				+ "select sync_id from tb_items where is_checked = 0 and is_archive = 0)where tb_label.user_id = "
				+ sqlLiteral(userId)
				+ " and tb_label.is_deleted = 0 and tb_label.label_type = 1 group by tb_label.sync_id "
				+ orderLabel(beginLabel,orderType, last_order,curOrder, lastOrder)
				+ " limit "+beginLabel+","+nGetNums;
				
		List<ContentValues> list = dbOperate.getValuesList(sql);
		 System.out.println(sql);

		if (null != list) {
			for (ContentValues value : list) {
				String labelId=(String) value.get("sync_id");
				boolean  updateFlag=getOverTime(labelId);
					listLabels.add(contentValueToLabel(value,updateFlag));
			}
			
		}
		if(listLabels!=null)
		{
			for(Label label:listLabels)
			{
				getShareUsersByLabel(label);
			}
		}
		Log.e("datamanager getlabels", listLabels.size()+"");
		return listLabels;
	}
	// get items of label
	public List<Item> getItemListByLabelManual(Label label) {
		// Joins the label's live mappings to live, unarchived type-1 items and fills both an Item
		// and its Mapping from each row; the mapping_ aliases keep mapping columns apart from item
		// columns of the same name. Unchecked items come first, then mapping_order descending with
		// sync_id breaking ties, and there is no paging or user filter.
		List<Item> itemList = new ArrayList<Item>();
		String sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync,"
				+ " tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,tb_items.item_type,"
				+ "tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,tb_items.due_time,"
				+ "tb_items.updated_time,tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
				+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,tb_items.user_id,tb_mapping.sync_id as mapping_sync_id, "
				+ "tb_mapping.mapping_order, tb_mapping.last_action as mapping_last_action, tb_mapping.is_finish_sync as mapping_is_finish_sync,tb_mapping.is_deleted as mapping_is_deleted, tb_mapping.label_id as mapping_label_id,"
				+ "tb_mapping.item_id as mapping_item_id, tb_mapping.mapping_type, tb_mapping.updated_time as mapping_updated_time, tb_mapping.created_time as mapping_created_time,tb_mapping.user_id as mapping_user_id "
				+ "from tb_items,tb_mapping where tb_items.is_deleted = 0 and tb_items.is_archive = 0 and tb_items.item_type = 1 and tb_items.sync_id = tb_mapping.item_id "
				+ "and tb_mapping.is_deleted = 0 and  tb_mapping.label_id = "
				+ sqlLiteral(label.getSyncId())
				+ " order by tb_items.is_checked,"
				+ "tb_mapping.mapping_order desc , tb_items.sync_id desc";

		List<ContentValues> list = dbOperate.getValuesList(sql);

		if (list == null || list.size() <= 0) {
			return itemList;
		} else {

			for (ContentValues value : list) {
				Item item = new Item();
				Mapping mapping = new Mapping();
				item.setValues(value);
				mapping.setMappingValues(value);
				item.setMapping(mapping);
				itemList.add(item);
			}
			return itemList;
		}
	}

	// get items of label
	public List<Item> getItemListByLabel(Label label, int beginNum,
			 int nGetNums,
			ITEM_ORDER_TYPE curOrderType, ORDER curOrder,
			ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder) {

		// Loads one offset page of a label's tasks and appends it to the label's cached items. For
		// the user's own label the lock column is computed from the Preferences milestone; for a
		// shared label the stored lock column and share_label.mode are read, and mode becomes the
		// item's label status. group by sync_id folds duplicate join rows into one per item.
		ArrayList<Item> arrItem = null;
		// A null label returns null, as does a failed query below; an empty page gives an empty
		// list.
		if (null == label) {
			return null;
		} else {
			arrItem = new ArrayList<Item>();
		}

		long taskMaxCreateTime = Preferences.getInstacne()
				.getTaskCreateTime();
		String sql = "";
		if (label.getUserId().equals(getCurrentUserId())) {
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync,"
					+ " tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,"
					+ "item_name,item_subject,tb_items.item_type,"
					+ "tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
					+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
					+ "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,"
					+ "(case when tb_items.created_time > "
					+ taskMaxCreateTime
					+ " then '1' else '0' end) as lock,"
					+ "tb_items.user_id, tb_mapping.sync_id as mapping_sync_id, "
					+ "tb_mapping.mapping_order, tb_mapping.last_action as mapping_last_action, "
					+ "tb_mapping.is_finish_sync as mapping_is_finish_sync,tb_mapping.is_deleted as mapping_is_deleted, tb_mapping.label_id as mapping_label_id,"
					+ "tb_mapping.item_id as mapping_item_id, tb_mapping.mapping_type, tb_mapping.updated_time as mapping_updated_time, "
					+ "tb_mapping.created_time as mapping_created_time,"
					+ "tb_mapping.user_id as mapping_user_id from tb_items,tb_mapping where "
					+ "tb_items.is_deleted = 0 and tb_items.is_archive = 0 and tb_items.item_type = 1 and tb_items.sync_id = tb_mapping.item_id and "
					+ "tb_mapping.is_deleted = 0 and  tb_mapping.label_id = "
					+ sqlLiteral(label.getSyncId()) + " group by tb_items.sync_id ";
		} else {
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync,"
					+ " tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,tb_items.item_type,"
					+ "tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
					+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
					+ "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,"
					+ "tb_items.lock,"
					+ "tb_items.user_id,share_label.mode, tb_mapping.sync_id as mapping_sync_id, "
					+ "tb_mapping.mapping_order, tb_mapping.last_action as mapping_last_action, tb_mapping.is_finish_sync as mapping_is_finish_sync,"
					+ "tb_mapping.is_deleted as mapping_is_deleted, tb_mapping.label_id as mapping_label_id,tb_mapping.item_id as mapping_item_id, "
					+ "tb_mapping.mapping_type, tb_mapping.updated_time as mapping_updated_time, "
					+ "tb_mapping.created_time as mapping_created_time,tb_mapping.user_id as mapping_user_id from tb_items,tb_mapping,share_label where "
					+ "tb_items.sync_id = tb_mapping.item_id and tb_items.sync_id in(select item_id from tb_mapping where label_id = "
					+ sqlLiteral(label.getSyncId())
					+ " and is_deleted = 0) "
					+ "and tb_items.is_deleted = 0 and tb_items.is_archive = 0 and share_label.label_id = "
					+ sqlLiteral(label.getSyncId()) + " group by tb_items.sync_id";
		}
		// orderItem gets flag true, so manual order uses tb_mapping.mapping_order, which is in the
		// FROM clause of both queries; nGetNums 20 with beginNum 40 reads the third page of 20.
		sql += orderItem(curOrderType, curOrder, lastOrderType, lastOrder,true);
		sql = sql
				+ (" limit " + nGetNums + " offset "
						+ beginNum);

		try {
			ArrayList<Item> arrItems = new ArrayList<Item>();
			List<ContentValues> list = dbOperate.getValuesList(sql);
			if (!ObjectUtil.ListEmpty(list)) {
				for (ContentValues values : list) {
					Item item = new Item();
					Mapping mapping = new Mapping();
					item.setValues(values);
					mapping.setMappingValues(values);
					item.setMapping(mapping);
					if (values.containsKey("mode")) {
						item.setLabelStatus(values.getAsInteger("mode"));
					}
					arrItem.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// a change of item order drops the items cached on the label
		if (label.getCurOrderType() != curOrderType
				|| label.getCurOrder() != curOrder) {
			label.clearItems();
		}

		if (null != arrItem) {
			// getLabelsByItems attaches each item's labels before the page joins the label's
			// cache.
			getLabelsByItems(arrItem);
			label.addItems(arrItem);
			label.setCurOrderType(curOrderType);
			label.setCurOrder(curOrder);
		}
		return arrItem;
	}



	/**
	 * Doubles single quotes only and leaves the surrounding quotes to the caller, so it's becomes
	 * it''s, and a null becomes the text null.
	 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}


	@Override
	public boolean getItemsByLabel(Label label, int nGetNums,
			Constants.ITEM_ORDER_TYPE curOrderType,Constants.ORDER curOrder,Constants.ITEM_ORDER_TYPE lastOrderType,Constants.ORDER lastOrder) {
		// Loads up to nGetNums of a label's tasks. When the label already holds items, the last
		// cached one is the cursor: itemPadingString adds a strict comparison on the current sort
		// column before the ORDER BY, so the query continues after that item instead of using an
		// offset.
		List<ContentValues> listValues = null;
		String sql = "";
		long taskMaxCreateTime = Preferences.getInstacne().getTaskCreateTime();
		if(label.getUserId().equals(this.getCurrentUserId())){
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
						+ "tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
					    + "tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
						+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
					    + "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value," +
					    		"(case when tb_items.created_time > "+taskMaxCreateTime+" then '1' else '0' end),"+
					    		"tb_items.user_id " +
					"from tb_items,tb_mapping where tb_items.is_deleted = 0 and tb_items.is_archive = 0 and tb_items.item_type = 1 and " +
					"tb_items.sync_id = tb_mapping.item_id and tb_mapping.is_deleted = 0" +
					" and  " + "tb_mapping.label_id = '" + escapeSql(label.getSyncId()) + "'";
		}else{
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "+
					"tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
				    + "tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
					+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
				    + "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock," +
				    		"tb_items.user_id,share_label.mode " +
				    "from tb_items,tb_mapping,share_label where tb_items.sync_id = tb_mapping.item_id and " +
				    "tb_items.sync_id in(select item_id from tb_mapping where label_id = '"+escapeSql(label.getSyncId())+"' and is_deleted = 0)" +
				    " and tb_items.is_deleted = 0 and tb_items.is_archive = 0 and share_label.label_id = '"+escapeSql(label.getSyncId())+"'";
		}		
		ArrayList<Item> arrItemLoads = null;
		if (label.getArryItem().size() > 0) {
			Item firstItemTemp = null;
			// The cursor is the last element of the label's cached list.
			firstItemTemp = label.getArryItem().get(label.getArryItem().size()-1);
			sql = sql + itemPadingString(firstItemTemp,curOrderType,curOrder
					,lastOrderType,lastOrder) + orderItem(curOrderType, curOrder, lastOrderType, lastOrder
							, true)+ " limit " + nGetNums;
		}else {
			sql = sql + orderItem(curOrderType, curOrder, lastOrderType, lastOrder
					, true) + " limit " + nGetNums;
		}
		LogUtils.i(sql);
		try {
			// Own labels map rows straight to Item through getList; shared labels go row by row so
			// share_label.mode can be stored as each item's label status.
			if(label.getUserId().equals(this.getCurrentUserId())){
				arrItemLoads = dbOperate.getList(sql, Item.class);
			}else{
				arrItemLoads = new ArrayList<Item>();
				listValues = dbOperate.getValuesList(sql);
				for(int i=0; i <listValues.size(); i++){
					Item item = new Item();
					item.setValues(listValues.get(i));
					item.setLabelStatus(listValues.get(i).getAsInteger("mode"));
					arrItemLoads.add(item);
				}
			}
		}catch (Exception e) {
			// Any exception returns false before the label's cache is touched.
			e.printStackTrace();
			return false;
		}
		if (label.getCurOrderType() != OrderType || label.getCurOrder() != curOrder) {
			label.clearItems();
		}
		
		label.clearItems();
		boolean result = false;
		if(arrItemLoads != null){
			getLabelsByItems(arrItemLoads);
			label.addItems(arrItemLoads);
			label.setCurOrderType(OrderType);
			label.setCurOrder(curOrder);
			result = true;
		}	
		
		return result;
	}


	/**
	 * 根据给定给定时间获取
	 * @param skip 从哪条开始加载
	 * @param length 加载多少条
	 * @param isMyData 是否是我的数据
	 */
	public ArrayList<Item>  getItemByDate(int skip,int length,
			 Calendar c,boolean isMyData, Constants.ITEM_ORDER_TYPE orderType1, Constants.ORDER order1, Constants.ITEM_ORDER_TYPE orderType2, Constants.ORDER order2) {

		// Changes the caller's Calendar: hour, minute and second are zeroed but milliseconds are
		// kept, begin is one second before that midnight and end one second before the next.
		// due_time must lie strictly between them, so with zero leftover milliseconds the window
		// runs from just after 23:59:59 of the previous day to just before 23:59:59 of this day.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long begin = c.getTimeInMillis() - 1000;
		long end;
		c.add(Calendar.DAY_OF_MONTH, 1);
		end = c.getTimeInMillis() - 1000;
		// Once the bounds are taken, c is moved back a day and zeroed again, so the caller's
		// Calendar is left at the start of its day.
		c.add(Calendar.DAY_OF_MONTH, -1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		String sql;
		ArrayList<Item> list = new ArrayList<Item>();
		if (isMyData) {
			sql = "select * from tb_items where is_archive = 0 and is_deleted = 0 and item_type = 1 and due_time > " + begin +
					" and due_time < " + end;
			// orderType2 and order2 drive the primary sort and orderType1 and order1 the secondary
			// one; limit skip,length is offset,count.
			String sql2 = " and user_id = '" + escapeSql(getCurrentUserId()) + "' " + this.orderItem(orderType2, order2, orderType1, order1, false)
					+ " limit " + skip + "," + length;

			sql = sql + sql2;
			list = dbOperate.getList(sql,Item.class);
			getLabelsByItems(list);
		} else {
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "
					+"tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
					+"tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
					+"tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
					+"tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,tb_items.user_id,share_label.mode"
					+" from tb_items,tb_mapping,share_label where tb_items.sync_id = tb_mapping.item_id and tb_mapping.label_id = share_label.label_id "
					+ "and tb_items.is_deleted = 0 and "
					+" item_type = 1 and tb_items.is_archive = 0 and tb_items.due_time > " + begin + " and tb_items.due_time < " + end;
			String sql2 = " and tb_items.user_id != '" + escapeSql(getCurrentUserId()) + "' "+this.orderItem(orderType2, order2, orderType1, order1, false)
					+ " limit " + skip + "," + length;
			sql = sql + sql2;
			List<ContentValues> listValues = dbOperate.getValuesList(sql);
			if(!ObjectUtil.ListEmpty(listValues)){
				for(ContentValues values:listValues){
					Item item = new Item();
					item.setValues(values);
					list.add(item);
				}
			}
			getLabelsByItems(list);
		}

		return list;
	}

	/**
	 * 根据排序方式获取Item
	 * @param type
	 * type = 2表示的是默认按照自定义加载数据
	 * type = 3 表示的未分类获取数据
	 */
	public List<Item> getItemsManual(int type) {
		// Type 2 lists the user's live tasks, unchecked first and then by item_order descending;
		// type 3 keeps only those with no live mapping in tb_mapping, whoever owns the mapping.
		List<Item> result = new ArrayList<Item>();
		String sql = "";
		String userId = getCurrentUserId();
		if (type == 2) {
			sql = "select * from tb_items where is_deleted = 0 " +
					" and is_archive = 0 and item_type = 1 and user_id = '" + escapeSql(userId)
					+ "' order by is_checked asc, item_order desc";
		} else if(type == 3){
			
			sql = "select * from tb_items where is_deleted = 0 and is_archive = 0 and item_type = 1 " +
					"and user_id = '" + escapeSql(userId) + "' and sync_id not in" +
					"(select item_id from tb_mapping where is_deleted = 0) order by is_checked asc, item_order desc";
		}
		result  = dbOperate.getList(sql,Item.class);
		return result;
	}

	@Override
	public ArrayList<Item> getItems(Constants.ITEM_CATEGORY enCategory, int beginItem, int nGetNums,
			Constants.ITEM_ORDER_TYPE lastOrderType, Constants.ORDER lastOrder, Constants.ITEM_ORDER_TYPE curOrderType, Constants.ORDER curOrder, String userId) {
		// Builds one SQL statement for the category, paged with limit beginItem,nGetNums, turns
		// the rows into Items, copying share_label.mode into the label status where a row has it,
		// and attaches labels with getLabelsByItems.
		ArrayList<Item> result = new ArrayList<Item>();
		String sql = "";
		List<ContentValues> listValues = null;
		long taskMaxCreateTime = Preferences.getInstacne().getTaskCreateTime();
		// whereStr removes items mapped to labels owned by share users with share_type 0 and
		// status 3; the today, others' today and others' overdue categories apply it.
		String whereStr = " and tb_items.sync_id not in(select tb_mapping.item_id from share_user, share_label, tb_mapping where share_user.is_deleted = 0 " +
				"and share_user.share_type = 0 and share_user.status = 3 and share_user.share_user_id = share_label.user_id and share_label.label_id = tb_mapping.label_id) ";
		// todayMillis(null) gives today's 00:00:00 and 23:59:59 in the default time zone; the
		// today categories use due_time >= the first and < the second.
		long nowTime[] = todayMillis(null);
		switch(enCategory){
		case EN_ITEM_ARCHIVE_CATE://Archived Tasks
			// Archived tasks are read for every user, with no user filter.
			sql = "select * from tb_items where is_archive = 1 and item_type = 1 and is_deleted = 0 "
					+ this.orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false) + " limit " + beginItem + "," + nGetNums;
			break;
		case EN_ITEM_ALL_CATE:
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "+
					"tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
				    + "tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
					+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
				    + "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value," 
				    +"(case when tb_items.created_time > "+taskMaxCreateTime+" then '1' else '0' end) as lock,"
				    + "tb_items.user_id "
				+"from tb_items where is_deleted = 0  and is_archive = 0 and item_type = 1 and user_id = '" 
					+ escapeSql(userId) + "' "
				+ this.orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false) + " limit " + beginItem + "," + nGetNums;
			break;
		case EN_ITEM_MY_TODAY_CATE://today tasks
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "+
					"tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
				    + "tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
					+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
				    + "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value," 
				    +"(case when tb_items.created_time > "+taskMaxCreateTime+" then '1' else '0' end) as lock,"
				    + "tb_items.user_id "
				+"from tb_items  where due_time >="+nowTime[0]+" and due_time <"+nowTime[1]
						+ " and is_deleted = 0 and is_archive = 0 and item_type = 1 and user_id = '" + escapeSql(userId) + "' "
						+ whereStr + orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false) 
				+ " limit " + beginItem + "," + nGetNums;
			break;
		case EN_ITEM_OTHERS_TODAY_CATE://shared tasks due today
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "+
					"tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,"
				    + "tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
					+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
				    + "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock," +
				    		"tb_items.user_id,share_label.mode "
				+"from tb_items,tb_mapping,share_label where tb_items.sync_id = tb_mapping.item_id and tb_mapping.label_id = share_label.label_id and tb_items.due_time >="+nowTime[0]+" and tb_items.due_time <"+nowTime[1]
						+" and tb_items.is_deleted = 0 and tb_items.is_archive = 0 and " +
						"tb_items.item_type = 1 and tb_items.user_id !='" + escapeSql(userId) + "' "
						+ whereStr + orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false) + " limit " + beginItem + "," + nGetNums;
			break;
		case EN_ITEM_UN_LABEL_CATE://Unfiled tasks
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "+
					"tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
				    + "tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
					+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
				    + "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value," 
				    +"(case when tb_items.created_time > "+taskMaxCreateTime+" then '1' else '0' end) as lock,"
				    + "tb_items.user_id "
				+"from tb_items where is_deleted = 0 and is_archive = 0 and item_type = 1 and user_id = '" 
					+ escapeSql(userId) + "' and " + "sync_id not in(select item_id from tb_mapping where is_deleted = 0)"
				+ this.orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false) + " limit " + beginItem + "," + nGetNums;
			break;
		case EN_ITEM_OVER_DUEDATE_CATE:
			// Overdue means unchecked and due before the start of today, leaving out rows whose
			// due_time equals 4102416000000.
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, "+
					"tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,"
				    + "tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,"
					+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time,"
				    + "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value," 
				    +"(case when tb_items.created_time > "+taskMaxCreateTime+" then '1' else '0' end) as lock,"
				    + "tb_items.user_id "
				+"from tb_items where is_checked = 0 and is_deleted = 0 and is_archive = 0 and item_type = 1 and user_id = '" 
					+ escapeSql(userId) + "' and due_time < " + nowTime[0]+" and due_time != "+4102416000000L
				+ this.orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false) + " limit " + beginItem + "," + nGetNums;
			break;
		case EN_ITEM_OTHERS_OVER_DUEDATE_CATE:
			// group by folds the rows an item gets from several shared labels into one.
			sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, " +
					"tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject," 
						+ "tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type," 
						+ "tb_items.due_time,tb_items.updated_time,tb_items.modified_time," 
						+ "tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value, "
						+ "tb_items.user_id, tb_items.lock, share_label.mode "
						+ "from tb_items, tb_mapping,share_label where tb_items.sync_id = tb_mapping.item_id and tb_mapping.label_id = share_label.label_id "
						+ "and tb_items.is_checked = 0 and tb_items.is_deleted = 0 " 
						+ "and tb_items.is_archive = 0 and tb_items.item_type = 1 and tb_items.user_id != '" 
						+ escapeSql(userId) + "' and due_time < " + nowTime[0] + whereStr + " group by tb_items.sync_id " 
						+ this.orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false) + " limit " 
						+ beginItem + "," + nGetNums;
			Log.e("over due item----", "sql:"+sql);
			break;
			
		}
		System.out.println(sql);
		ArrayList<Item> arrItemTemp = new ArrayList<Item>();
		listValues = dbOperate.getValuesList(sql);
		// mode is present only in the categories whose query joins share_label.
		for(int i=0; i <listValues.size(); i++){
			Item item = new Item();
			item.setValues(listValues.get(i));
			if (listValues.get(i).containsKey("mode"))
				item.setLabelStatus(listValues.get(i).getAsInteger("mode"));
			arrItemTemp.add(item);
		}
	
		result = arrItemTemp;
		if(result != null){
			getLabelsByItems(result);
		}
		return result;
	}


	@Override
	public BageInfo getBageInfo() {
		// Each count is the size of a full row list loaded from the database, and every query
		// starts from sqlParty, which keeps only unchecked, unarchived, live rows.
		BageInfo info = new BageInfo();
		//get data from local
		String userId = getCurrentUserId();
		String whereStr = " and tb_items.sync_id not in(select tb_mapping.item_id from share_user, share_label, tb_mapping where share_user.is_deleted = 0 " +
				"and share_user.share_type = 0 and share_user.status = 3 and share_user.share_user_id = share_label.user_id and share_label.label_id = tb_mapping.label_id) ";
		
		String sqlParty = "SELECT * FROM tb_items WHERE is_checked=0 and is_archive=0 and is_deleted = 0 ";
		//all task numbers
		String sqlAllItems = sqlParty + "and item_type = 1 and user_id ='"+escapeSql(userId)+"'";
		LogUtils.i("sqlAllItems=" + sqlAllItems);
		List<ContentValues> listValues = dbOperate.getValuesList(sqlAllItems);
		info.nAllItemNums = listValues.size();
		//today task numbers
		long nowTime[] = todayMillis(null);
		Long todayStartTimeLong = nowTime[0];
		Long todayEndTimeLong = nowTime[1];
		// Today counts the user's tasks plus those of share users with share_type 0 and a status
		// other than 3, and here both bounds are inclusive.
		String sqlTodayItems = sqlParty + " and item_type = 1 "+ " and due_time >= " + todayStartTimeLong + " and due_time <=" + todayEndTimeLong +
				" and (user_id = '" + escapeSql(getCurrentUserId()) + "' or user_id in(select share_user_id from share_user where share_type = 0 and status != 3))";
		LogUtils.i("sqlTodayItems="+sqlTodayItems);
		listValues = dbOperate.getValuesList(sqlTodayItems);
		info.nTodayItemNums = listValues.size();
		
		//number of items without any label
		String sqlUnlabelItems = sqlParty + " and user_id ='" + escapeSql(userId) + "' and item_type = 1 and sync_id not in(select item_id from tb_mapping where is_deleted=0 and user_id ='"+escapeSql(userId)+"')";
		
		// Unlabelled means no live mapping of this user points at the item.
		LogUtils.i("sqlUnlabelItems=" + sqlUnlabelItems);
		listValues = dbOperate.getValuesList(sqlUnlabelItems);
		info.nUnlabelItemNums = listValues.size();
		
		//over due number 
		String sqlOverDuedate = sqlParty + " and ((due_time < " + Utils_DEL.getTodayTimeMillis() + " and user_id ='"+escapeSql(userId)+"' and item_type = 1)" + 
				" or (due_time < " + Utils_DEL.getTodayTimeMillis() + " and user_id != '" + escapeSql(userId) + "' " + whereStr +"))";
		// Overdue compares with Utils_DEL.getTodayTimeMillis and takes the user's type-1 tasks, or
		// other users' items not removed by whereStr, for which no item_type is tested.
		LogUtils.i("sqlOverDuedate="+sqlOverDuedate);
		listValues = dbOperate.getValuesList(sqlOverDuedate);
		info.nOverDuedateNums = listValues.size();
		
		return info;
	}
	
	

	/**
	 * Same quoting as sqlText.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public ArrayList<ShareUser> getFriendList(int beginCount, int nGetNums, Constants.USER_ORDER_TYPE enOrderType, Constants.USER_TYPE userType) {
		 // Each userType adds its status and share_type filter to live share_user rows;
		 // EN_USER_ALL replaces the query and groups by share_user_id so each user appears once.
		 // Only the alphabetical type adds an ORDER BY, and LIMIT beginCount, nGetNums is offset,
		 // count.
		 String sql="SELECT * FROM share_user WHERE is_deleted = 0 ";
		 switch(userType){
		 case EN_USER_WHITE:
			 sql+=" and status = 0 and share_type = 0 ";
			 break;
		 case EN_USER_CREATE:	
			 sql+=" and status = 2 ";
			 break;
		 case EN_USER_BLOCK:	
			 sql+=" and status = 3 and share_type = 0 ";
			 break;
		 case EN_USER_ALL:	
			 sql="select * from share_user where is_deleted = 0 group by share_user_id ";
			 break;
		 case EN_USER_BLOCK_AND_ALLOW:
			 sql +=" and (status = 0 or status = 3) and share_type = 0 ";
			 break;
		 default:
			 break;
		 }
		 String orderType="";
		 switch(enOrderType){
		 case EN_USER_ORDER_ALPA:
			 orderType=" ORDER BY share_user_id,share_type desc";
			 break;
	     default: 
	    	 break;
		 }
		 sql+= orderType + " LIMIT "+beginCount+", "+nGetNums;
		 LogUtils.i(sql);
		 return dbOperate.getList(sql, ShareUser.class);
	}

	//获取标签的共享用户列表，并设置到该标签上
	@Override
	public void getShareUsersByLabel(Label label) {
		// Rebuilds the label's recipient list from share_label: the first query covers recipients
		// that are live share users with share_type 1 and reads their third-party details, the
		// second covers every other recipient. Each ShareUser built here is marked as outgoing.
		label.clearShareUser();
		ArrayList<ShareUser> listShareUser=new ArrayList<ShareUser>();
		//检索出符合条件的第三方账号列表
		String strSql="select share_label.to_user_id, share_user.third_party_type, share_label.mode, share_user.third_party_id from share_label, share_user where share_label.label_id = "+quote(label.getSyncId())+" "
				+ "and share_label.to_user_id  = share_user.share_user_id and share_label.to_user_id in(select share_user_id from share_user where share_user.is_deleted = 0 and share_user.share_type = 1) group by share_label.to_user_id";
		//检索出符合条件的内部账号列表
		String strSql2="select share_label.to_user_id, share_label.mode, share_label.to_user_type from share_label, share_user where share_label.label_id = "+quote(label.getSyncId())+" "
				+ "and share_label.to_user_id not in(select share_user_id from share_user where share_user.is_deleted = 0 and share_user.share_type = 1) group by share_label.to_user_id";
		List<ContentValues> contents=dbOperate.getValuesList(strSql);
		List<ContentValues> contents2=dbOperate.getValuesList(strSql2);
		for(ContentValues content:contents){
			ShareUser user=new ShareUser();
			user.setShareType(Constants.SHARE_TYPE.EN_OUTGOING.GetValues());
			int third_party_type= content.getAsInteger("third_party_type");
			// Types 0, 1 and 4 fill the user's fields; any other type still adds a ShareUser with
			// only its share type set.
			if(third_party_type==0){
				user.setThirdPartyType(0);
				user.setnEditableMode(content.getAsInteger("mode"));
				user.setShareUserId(content.getAsString("to_user_id"));
				
			}else if(third_party_type==1||third_party_type==4){
				user.setThirdPartyType(third_party_type);
				user.setnEditableMode(content.getAsInteger("mode"));
				user.setShareUserId(content.getAsString("to_user_id"));
				user.setThirdPartyId(content.getAsString("third_party_id"));
				
			}
			
			listShareUser.add(user);
	}
		for(ContentValues content:contents2){
		ShareUser user=new ShareUser();
			user.setShareType(Constants.SHARE_TYPE.EN_OUTGOING.GetValues());
			// For these recipients to_user_id is stored as the third party id and to_user_type as
			// the type.
			int third_party_type= content.getAsInteger("to_user_type");
			user.setThirdPartyType(third_party_type);
			user.setThirdPartyId(content.getAsString("to_user_id"));
			user.setnEditableMode(content.getAsInteger("mode"));
			
			listShareUser.add(user);
				
		}
		label.setArryShareUser(listShareUser);
}
	@Override
	public boolean shareLabelToUsers(Label label,
			ArrayList<ShareUser> arrDelUsers,
			ArrayList<ShareUser> arrUpdateUsers,
			ArrayList<ShareUser> arrInsertUsers, String strMemo) {
		// Applies three lists in one transaction: removed users' live share_label rows are
		// soft-deleted, updated users get the memo, memo status 0 and their current edit mode, and
		// new users go through newShareLabel. Each loop's condition stops once a step fails,
		// setTransactionSuccessful runs only when all succeeded, and returning inside the try
		// still runs endTransaction.
		dbOperate.beginTransaction();   
		boolean bIsSuccess=true;
		try{
		for(int i=0;(bIsSuccess&&(arrDelUsers!=null&&i<arrDelUsers.size()));i++){
			ShareUser shareUser=arrDelUsers.get(i);
			//删除该分享用户列表
			String strSql="SELECT * FROM share_label WHERE is_deleted = 0 and user_id = "+quote(this.getCurrentUserId())+" "
					+ "and to_user_id =" +quote(shareUser.getShareUserId())+" and label_id = " +quote(label.getSyncId())+" ";
			ShareLabel shareLabel=dbOperate.getOne(strSql, ShareLabel.class);
			// A user with no live row for this label is skipped without counting as a failure.
			if(shareLabel!=null){
				int nValues =operateObject(shareLabel, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
				if(nValues<0){
					bIsSuccess=false;
					break;
				}
			}

		}
		//更新分享备注
		for(int i=0;(bIsSuccess&&(arrUpdateUsers!=null&&i<arrUpdateUsers.size()));i++){
			ShareUser shareUser=arrUpdateUsers.get(i);
			//更新该分享用户列表
			String strSql="SELECT * FROM share_label WHERE is_deleted = 0 and user_id = "+quote(this.getCurrentUserId())+" "
					+ "and to_user_id =" +quote(shareUser.getShareUserId())+" and label_id = " +quote(label.getSyncId())+" ";
			ShareLabel shareLabel=dbOperate.getOne(strSql, ShareLabel.class);
			// A user with no live share_label row for this label is skipped, as in the delete loop above.
			if(shareLabel==null){
				continue;
			}
			// The same memo text is written for every updated user.
			shareLabel.setShareMemo(strMemo);
			shareLabel.setShareMemoStatus(0);
			shareLabel.setMode(shareUser.getnEditableModeDynamic());
			int nValues =operateObject(shareLabel, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
			if(nValues<0){
				bIsSuccess=false;
				break;
			}

		}
		//增加该分享用户列表
		for(int i=0;(bIsSuccess&&(arrInsertUsers!=null&&i<arrInsertUsers.size()));i++){
			ShareUser shareUser=arrInsertUsers.get(i);
			bIsSuccess=newShareLabel(shareUser,label,strMemo);
			if(bIsSuccess == false){
				break;
			}
		}
		if(bIsSuccess){
			dbOperate.setTransactionSuccessful(); //此处不执行回滚，将会提交所做的修改到数据库  
		}
		
		return bIsSuccess;
		}finally{
		dbOperate.endTransaction();
		}
	}
		
	
	@Override
	public ArrayList<ShareUser> getShareUserAndLabels(ShareUser beginUser, Constants.USER_ORDER_TYPE enUserOrderType,
			                                         Constants.LABEL_ORDER_TYPE enLabelOrderType, int nGetNums) {
		// Pages through share users with status 0, one per share_user_id; for alphabetical order
		// the page starts after beginUser's id as a keyset condition, while other orders get no
		// cursor and no ordering. Each user gets the live labels the current user shares with
		// them, plus the labels they own when their share_user row has share_type 0 and a status
		// other than 3; users left with no labels are removed, so a page can hold fewer than
		// nGetNums users.
		ArrayList<ShareUser> shareusers;
		ArrayList<ShareUser> tempList= new ArrayList<ShareUser>();
		String sqlShareUsers="SELECT * from share_user WHERE is_deleted = 0 and status = 0";
		String userOrderType="";
		switch(enUserOrderType){
		case EN_USER_ORDER_ALPA:
			userOrderType=" ORDER BY share_user_id ";
			if(beginUser!=null)
				sqlShareUsers+=" and share_user_id > "+quote(beginUser.getShareUserId());
			break;
			default:
				break;
		}
		// Grouping by share_user_id keeps one row per user before the limit is applied.
		sqlShareUsers+=" Group by share_user_id "+ userOrderType+" LIMIT "+nGetNums;
		LogUtils.i(sqlShareUsers);
		shareusers = dbOperate.getList(sqlShareUsers, ShareUser.class);
		if(shareusers!=null){
			for(int i=0;i<shareusers.size()&&shareusers!=null;i++){
				ArrayList<Label> labels=new ArrayList<Label>();
				// Counting tb_mapping.sync_id through the left join gives each label's open task
				// count, because the subquery keeps only live, unchecked, unarchived items.
				String sqlSelect="SELECT l.sync_id,l.last_action,l.is_finish_sync,l.is_deleted,l.label_name,l.label_type,l.label_color,l.label_icon, l.label_order,l.updated_time,l.created_time,l.user_id,count(tb_mapping.sync_id) AS itemCount, sl.mode, sl.share_memo, sl.share_memo_status FROM tb_label AS l,share_label AS sl";
			String sqlLeftJoin=" left join tb_mapping on l.sync_id=tb_mapping.label_id  and tb_mapping.is_deleted = 0  and tb_mapping.item_id in (select sync_id from tb_items where is_deleted = 0 and is_checked = 0 and is_archive = 0) ";
			String sqlWhere=" WHERE sl.label_id = l.sync_id and  l.is_deleted = 0 and sl.is_deleted = 0  and " 
			+"((l.user_id = "+quote(this.getCurrentUserId())+" and sl.to_user_id = "+quote(shareusers.get(i).getShareUserId())+") "
			+ "or ( l.user_id = "+quote(shareusers.get(i).getShareUserId())+" and l.user_id in (SELECT share_user_id FROM share_user WHERE is_deleted = 0 and share_type = 0 and status <> 3))) ";
			String sqlGroudBy=" group by l.sync_id ";
			String sqlOrderBy =" order by l.label_name COLLATE NOCASE asc ";
			String sql=sqlSelect+sqlLeftJoin+sqlWhere+sqlGroudBy+sqlOrderBy;
			LogUtils.i(sql);
			List<ContentValues> contentValuesList=dbOperate.getValuesList(sql);
			for(int j=0;j<contentValuesList.size();j++){ 
				ContentValues values=contentValuesList.get(j);
				boolean flag=getOverTime(values.getAsString("sync_id"));
				Label label= contentValueToLabel(values,flag);
				// Mode 1 makes the label editable and any other mode not; a null or empty memo is
				// stored as the empty string.
				int mode = values.getAsInteger("mode");
				if(mode == 1){
					label.setEditStatus(true);
				}else {
                    label.setEditStatus(false);
				}
				String memo = values.getAsString("share_memo");
				
				if(memo != null && !memo.equals("")){
					label.setMemo(memo);
				}
				else{
                    label.setMemo("");
				}
				
				int memostatus = values.getAsInteger("share_memo_status");
				label.setMemo_status(memostatus);
				labels.add(label);
			}
			Log.e("getShareUserAndLabels", "label size:"+labels.size());
			if(labels.size()==0){
				tempList.add(shareusers.get(i));
			}
			else{
				shareusers.get(i).setArrLabels(labels);
			}

		}
		}
        if (shareusers!=null){
		   shareusers.removeAll(tempList);
		  }
		return shareusers;
	}
	
	/*根据书籍ID组获取关联的标签信息*/
	public List<ContentValues> getLabelsAndItemMappingsByItmes(ArrayList<Item> arrItems){
		
		// Fetches the live mapping rows, with label name, color and owner, for the given items in
		// one query, sorted by label name so each item's labels come out in name order. Null or
		// empty input returns null.
		List<ContentValues> list = null;
		
		if((arrItems == null) || (arrItems.size() == 0))
			return list;
		
		StringBuffer strItemIds = new StringBuffer("(");
		
		if(!ObjectUtil.ListEmpty(arrItems)){
			for(int i=0;i<arrItems.size();i++){
				strItemIds.append( quote(arrItems.get(i).getSyncId()) +",");
			}
			// The trailing empty literal absorbs the last comma: items a and b give ('a','b', '').
			strItemIds.append(" '') ");
			
			String sql = String.format("select tb_mapping.item_id,tb_mapping.label_id,tb_label.user_id,tb_label.label_color,tb_label.label_name"
					+" from tb_mapping,tb_label where tb_mapping.item_id in %s and tb_mapping.label_id "
					+ "= tb_label.sync_id and tb_mapping.is_deleted = 0  order by tb_label.label_name ",strItemIds.toString());
			
			list = dbOperate.getValuesList(sql);
			LogUtils.i("list = "+list.size());
		}
		
		return list;
	}

	/*获取书与标签的对应关系*/
	public List<ContentValues> getAllLabelAndItemMappings(){
		// Same columns for every live mapping, with no item or user filter.
		String sql = "select tb_mapping.item_id,tb_mapping.label_id,tb_label.user_id,tb_label.label_color,tb_label.label_name from tb_mapping,tb_label where tb_mapping.label_id "
				+ "= tb_label.sync_id and tb_mapping.is_deleted = 0 order by tb_label.label_name ";
		List<ContentValues> list = dbOperate.getValuesList(sql);
		LogUtils.i("list = "+list.size());
		return list;
		}
	
	/*根据书籍ID获取标签信息*/
	public void getLabelsByItems(ArrayList<Item> arrItems){
		// Matches every item against every fetched row, so the work grows with items times rows;
		// matched labels carry only id, name, color and user id. When no rows come back the method
		// returns before touching the items, leaving whatever labels they already had; otherwise
		// an item with no rows gets an empty list.
		List<ContentValues> list = getLabelsAndItemMappingsByItmes(arrItems);
		if((arrItems==null)||(list==null)||(list.isEmpty())){
			return;
		}
		
		for(int i=0;i<arrItems.size();i++){
			Item item = arrItems.get(i);
			ArrayList<Label> list_label = new ArrayList<Label>();
			for(int j=0;j<list.size();j++){
				Label label = new Label();
				if(list.get(j).getAsString("item_id").equals(item.getSyncId())){			
				label.setSyncId(list.get(j).getAsString("label_id"));
				label.setLabelName(list.get(j).getAsString("label_name"));
				label.setLabelColor(list.get(j).getAsString("label_color"));
				label.setUserId(list.get(j).getAsString("user_id"));
				list_label.add(label);
			}

			}
			item.setAssociatedLabels(list_label);
			
		}

	}
	
	public Label getLabelBySearchItem(Item item){
		/*
		 * 根据书籍获取标签信息
		 * 1、当标签被取消了所有的分享，则该标签不显示
		 * 2、当书同时归属于多个标签，则显示获取到的第一个标签信息
		 */
		Label label = null;
		// The join with share_label keeps only labels that have a share row, and the overdue flag
		// passed to contentValueToLabel is false.
		String sql="select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,tb_label.is_deleted,tb_label.label_name,tb_label.label_type,tb_label.label_icon,"
			 		+ "tb_label.label_color, tb_label.updated_time,tb_label.created_time,tb_label.user_id, share_label.mode from tb_label, share_label, "
			 		+ "tb_mapping where tb_mapping.is_deleted = 0 and tb_mapping.item_id = "+quote(item.getSyncId())+" and tb_mapping.label_id = share_label.label_id and tb_mapping.label_id = tb_label.sync_id";
		List<ContentValues> values=dbOperate.getValuesList(sql);
		if(!ObjectUtil.ListEmpty(values)){
			ContentValues value = values.get(0);
			label=contentValueToLabel(value, false);
			if (null != label) {
				getShareUsersByLabel(label);
			}
		}

		
		return label;
	}

	public Label getLabelById(String id){
		// There is no is_deleted test, so deleted labels are found too; label_order is not
		// selected, so contentValueToLabel gives order 0, and no row gives null.
		Label label = null;
		String sql="select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,tb_label.is_deleted,tb_label.label_name,tb_label.label_type,tb_label.label_icon,"
			 		+ "tb_label.label_color, tb_label.updated_time,tb_label.created_time,tb_label.user_id from tb_label where tb_label.sync_id = "+quote(id);
		List<ContentValues> values=dbOperate.getValuesList(sql);
		if(!ObjectUtil.ListEmpty(values)){
			ContentValues value = values.get(0);
			label=contentValueToLabel(value, false);
		}

		
		return label;
	}
	public ShareUser getShareUserById(String id){
		// Always returns an object: with no matching row it is a blank ShareUser, otherwise only
		// share_type and share_user_id are filled.
		ShareUser shareUser=new ShareUser();
		String sql = "select * from share_user where sync_id = "+quote(id);
		List<ContentValues> list=dbOperate.getValuesList(sql);
		if(!ObjectUtil.ListEmpty(list))
		{
			shareUser.setShareType(list.get(0).getAsInteger("share_type"));
			shareUser.setShareUserId(list.get(0).getAsString("share_user_id"));
		
		}
		return shareUser;
		
	}
	public ArrayList<Label> getLabelsByItem(String itemId){
		// The subquery takes mappings whether or not they are deleted; only the label's own
		// is_deleted is tested.
		String sql="select * from tb_label where sync_id in (select label_id from tb_mapping where item_id = "+quote(itemId)+") and is_deleted = 0";
		ArrayList<Label> list = dbOperate.getList(sql, Label.class);
		return list;
	}
	@Override
	public ArrayList<Label> getShareLabels(Constants.SHARE_TYPE sType,int nGetNums, int count) {
		// Returns labels that have live share rows, filtered by direction: incoming are other
		// owners' labels whose owner is a share_type 0 user with status neither 3 nor 2, outgoing
		// are the current user's, and EN_ALL is both. In LIMIT, nGetNums is the offset and count
		// the number of rows.
		ArrayList<Label> arrayLabels = new ArrayList<Label>();
		// count(distinct tb_mapping.sync_id) is needed because the share_label join repeats each
		// mapping once per share row: a label shared to 3 users with 5 open tasks gives 15 joined
		// rows but a count of 5.
		String sqlSelect="SELECT distinct(l.sync_id),l.last_action,l.is_finish_sync,l.is_deleted,l.label_name,l.label_type,l.label_color,l.label_icon, l.label_order,l.updated_time,l.created_time,l.user_id," +
				"count(distinct(tb_mapping.sync_id)) AS itemCount," +
				"sl.mode, sl.share_memo, sl.share_memo_status, Max(sl.share_time) as share_time " +
				"FROM " +
				"tb_label AS l,share_label AS sl";
		String sqlLeftJoin=" left join tb_mapping on l.sync_id=tb_mapping.label_id  and tb_mapping.is_deleted = 0 " +
						    " and tb_mapping.item_id in (select sync_id from tb_items where is_deleted = 0 and is_checked = 0 and is_archive = 0) ";
		String sqlWhere=" WHERE sl.label_id = l.sync_id and sl.is_deleted = 0 and l.is_deleted = 0 ";
		String sqlShareType="";
		String sqlGroudBy=" group by l.sync_id ";
		String sqlOrderBy="";
		switch (sType) {
		case EN_INCOMING:	
			sqlShareType=" and ( l.user_id <> "+quote(this.getCurrentUserId())+" and l.user_id in (SELECT share_user_id FROM share_user "
					+ "WHERE is_deleted = 0 and share_type = 0 and status != 3 and status != 2)) ";
			sqlOrderBy=" order by sl.updated_time desc ";
			break;
		case EN_OUTGOING:
			sqlShareType=" and l.user_id = "+quote(this.getCurrentUserId())+" ";
			break;
		case EN_ALL:
			sqlShareType=" and ( l.user_id = "+quote(this.getCurrentUserId())+"   or l.user_id in (SELECT share_user_id FROM share_user "
					+ "WHERE is_deleted = 0 and share_type = 0 and status != 3 and status != 2)) ";
			// EN_ALL orders by each label's newest share_time, taken with Max over its share rows;
			// EN_OUTGOING gets no ORDER BY.
			sqlOrderBy=" order by share_time desc ";
			break;
		default: 
			break;
		}
		String sqllimit=" LIMIT "+nGetNums+", "+count;
		String sql=sqlSelect+sqlLeftJoin+sqlWhere+sqlShareType+sqlGroudBy+sqlOrderBy+sqllimit;
		LogUtils.i(sql);
		List<ContentValues> contentValues = dbOperate.getValuesList(sql);
		Label label;
		for (int i=0; i<contentValues.size();i++){
			ContentValues values = contentValues.get(i);
			boolean flag=getOverTime(values.getAsString("sync_id"));
			label= contentValueToLabel(values,flag);
			arrayLabels.add(label);
			
			int mode = values.getAsInteger("mode");
			if(mode == 1){
				label.setEditStatus(true);
			}else {
                label.setEditStatus(false);
			}				
			String memo = values.getAsString("share_memo");			
			if(memo != null && !memo.equals("")){
				label.setMemo(memo);
			}
			else{
                label.setMemo("");
			}				
			int memostatus = values.getAsInteger("share_memo_status");
			label.setMemo_status(memostatus);
		}
		if(arrayLabels!=null){
			for(Label label1 :arrayLabels){
				getShareUsersByLabel(label1);
			}
		}
		else{
			return arrayLabels;
		}
		return arrayLabels;

	}




	/**
	 * statePage picks the scope: 108 the user's live tasks, 109 other users' tasks on shared
	 * labels, 110 archived tasks of any user, and any other value returns null. The key is escaped
	 * with sqliteEscape and lower-cased before it goes between % wildcards, and SQLite's LIKE
	 * ignores ASCII case by default. orderItem receives lastOrderType and lastOrder as the primary
	 * sort, and the method is synchronized, so two searches on one instance do not overlap.
	 */
	public synchronized ArrayList<Item> getItemByKeyWord(int statePage,
			String strKey, Constants.ITEM_ORDER_TYPE lastOrderType, Constants.ORDER lastOrder,
			Constants.ITEM_ORDER_TYPE curOrderType, Constants.ORDER curOrder) {
		strKey = DatabaseOperate.sqliteEscape(strKey);
		String strSql = "";
		long taskMaxCreateTime = Preferences.getInstacne().getTaskCreateTime();
		ArrayList<Item> items = new ArrayList<Item>();
		switch (statePage) {
			case 108:
				strSql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,item_name,item_subject,tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,tb_items.modified_time,tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,(case when tb_items.created_time > "
						+ taskMaxCreateTime
						+ " then '1' else '0' end) as lock,tb_items.user_id from tb_items where is_deleted = 0 and item_type = 1 and is_archive = 0  and user_id = '"
						+ getCurrentUserId()
						+ "' and (item_name like '%"
						+ strKey.toLowerCase(Locale.getDefault())
						+ "%' or item_subject like '%"
						+ strKey.toLowerCase(Locale.getDefault())
						+ "%' )"
						+ orderItem(lastOrderType, lastOrder, curOrderType,
								curOrder, false);

				items = dbOperate.getList(strSql, Item.class);

				getLabelsByItems(items);
				System.out.println("getItemByKeyWord--- mytask:" + strSql);
				break;
			case 109:
				strSql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,tb_items.modified_time,tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,tb_items.user_id,share_label.mode from tb_items,tb_mapping,share_label where tb_items.sync_id = tb_mapping.item_id and tb_mapping.label_id = share_label.label_id and tb_items.is_deleted = 0 and "
						+ " item_type = 1 and tb_items.is_archive = 0 and tb_items.user_id != '"
						+ getCurrentUserId()
						+ "' and (item_name like '%"
						+ strKey.toLowerCase(Locale.getDefault())
						+ "%' or item_subject like '%"
						+ strKey.toLowerCase(Locale.getDefault())
						+ "%') group by tb_items.sync_id "
						+ orderItem(lastOrderType, lastOrder, curOrderType,
								curOrder, false);
				List<ContentValues> listCon = dbOperate.getValuesList(strSql);
				for (ContentValues cv : listCon) {

					Item item = new Item();
					item.setValues(cv);
					items.add(item);
				}

				getLabelsByItems(items);
				System.out.println("getItemByKeyWord--- shared:" + strSql);
				return items;
			case 110:
				strSql = "select * from tb_items where is_deleted = 0 and is_archive = 1 and item_type = 1 and (item_name like '%"
						+ strKey.toLowerCase(Locale.getDefault())
						+ "%' or item_subject like '%"
						+ strKey.toLowerCase(Locale.getDefault()) + "%')"
						+ orderItem(lastOrderType, lastOrder, curOrderType,
								curOrder, false);

				items = dbOperate.getList(strSql, Item.class);

				getLabelsByItems(items);
				System.out.println("getItemByKeyWord--- archived:" + strSql);
				break;
			default:
				return null;
		}
		return items;
	}

	/**
	 * 得到了已经存在了指定的标签的item
	 */
	@Override
	public ArrayList<Item> searchItemByFilterLabels(ArrayList<Label> arrLabels,
			Constants.ITEM_ORDER_TYPE lastOrderType, Constants.ORDER lastOrder,
			Constants.ITEM_ORDER_TYPE curOrderType, Constants.ORDER curOrder) {
		// Returns tasks carrying every given label: mappings are limited to those labels, grouped
		// per item, and kept only when the count equals the number of labels. With labels A and B,
		// an item mapped to both counts 2 and stays, while one mapped only to A counts 1 and is
		// dropped; as in getItemByKeyWord, lastOrderType and lastOrder form the primary sort.
		String label_id = "";
		ArrayList<Item> items = new ArrayList<Item>();
		// A null list throws NullPointerException here; an empty one leaves the id list empty and
		// the method returns an empty result.
		for (int i = 0; i < arrLabels.size(); i++) {
			label_id += "'" + arrLabels.get(i).getSyncId() + "',";
		}
		if (label_id.endsWith(",")) {
			label_id = label_id.substring(0, label_id.length() - 1);
		}
		long taskMaxCreateTime = Preferences.getInstacne().getTaskCreateTime();
		if (!ObjectUtil.ListEmpty(arrLabels)) {
			int countLabel = arrLabels.size();
			String sql = "";

			// Whether the shared query with share_label.mode is used depends only on the first
			// label's owner.
			if (!arrLabels.get(0).getUserId().equals(getCurrentUserId())) {
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,tb_items.modified_time,tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,tb_items.user_id,MAX(share_label.mode) as mode,  count(tb_mapping.item_id) as count from tb_items, tb_mapping, share_label where tb_items.sync_id = tb_mapping.item_id and tb_mapping.label_id = share_label.label_id and tb_items.is_deleted = 0 and tb_items.is_archive = 0 and tb_mapping.is_deleted = 0 "
						+ "and tb_items.item_type = 1 and tb_mapping.label_id in ("
						+ label_id
						+ ") group by tb_items.sync_id having count = "
						+ countLabel
						+ orderItem(lastOrderType, lastOrder, curOrderType,
								curOrder, false);
			} else {
				sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync, tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,tb_items.item_type,tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,tb_items.due_time,tb_items.updated_time,tb_items.modified_time,tb_items.completed_time,tb_items.created_time,tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,tb_items.user_id,(case when tb_items.created_time > "
						+ taskMaxCreateTime
						+ " then '1' else '0' end) as lock,"
						+ "count(tb_mapping.item_id) as count from tb_items, tb_mapping where tb_items.sync_id = tb_mapping.item_id  and tb_items.sync_id = tb_mapping.item_id and tb_items.is_deleted = 0 and tb_items.is_archive = 0 "
						+ "and tb_mapping.is_deleted = 0 and tb_items.item_type = 1 and tb_mapping.label_id in ("
						+ label_id
						+ ") group by tb_items.sync_id having count = "
						+ countLabel
						+ orderItem(lastOrderType, lastOrder, curOrderType,
								curOrder, false);
			}
			System.out.println(sql);
			List<ContentValues> litbl = dbOperate.getValuesList(sql);
			if (!ObjectUtil.ListEmpty(litbl)) {
				for (ContentValues tbi : litbl) {
					Item item = new Item();
					item.setValues(tbi);
					items.add(item);
				}
				getLabelsByItems(items);
				return items;
			}

		}
		return items;
	}

	/**
	 * Returns an order just above the group's largest: the larger of the first and last rows of
	 * the descending list, times 1.001, so 1,000,000 becomes 1,001,000. A null or empty list gives
	 * the current time in milliseconds, and a largest order of 0 stays 0.
	 */
	public double getMaxOrderByGroups(LabelGroup labelGroup) {
		List<GroupMapping> mapping = new ArrayList<GroupMapping>();
		double maxOrder = 0;
		String sql = "select * from tb_group_label_mapping where is_deleted = 0 and group_id = '"
				+ labelGroup.getSyncId() + "'" + " order by mapping_order desc";
		System.out.println(sql);
		mapping = dbOperate.getList(sql, GroupMapping.class);
		if (mapping == null) {
			maxOrder = System.currentTimeMillis();
		} else if (mapping.size() > 0) {
			if (mapping.get(0).getMappingOrder() 
					>= mapping.get(mapping.size() - 1).getMappingOrder()) {
				maxOrder = mapping.get(0).getMappingOrder();
			} else {
				maxOrder = mapping.get(mapping.size() - 1).getMappingOrder();
			}
			maxOrder = maxOrder * 1.001;
		} else {
			maxOrder = System.currentTimeMillis();
		}
		return maxOrder;
	}

	/**
	 * 按照标签下mapping中最大的order计算新的order
	 */
	@Override
	public double getMaxOrderByLabel(Label label) {
		// Scans the label's live mappings for the largest order and scales it by 1.001, so 2000
		// becomes 2002, and no mappings gives the current time. The scan starts from 0, so when
		// all orders are 0 or negative the result is 0.
		List<Mapping> mapping = new ArrayList<Mapping>();
		double maxOrder = 0;
		String sql = "select * from tb_mapping where is_deleted = 0 and label_id = '"
				+ label.getSyncId() + "'";
		System.out.println(sql);
		mapping = dbOperate.getList(sql, Mapping.class);
		if (mapping == null) {
			maxOrder = System.currentTimeMillis();
		} else if (mapping.size() > 0) {
			maxOrder = 0;
			for (Mapping map : mapping) {
				if (map.getMappingOrder() > maxOrder) {
					maxOrder = map.getMappingOrder();
				}
			}
			maxOrder = maxOrder * 1.001;
		} else {
			maxOrder = System.currentTimeMillis();
		}
		return maxOrder;
	}

	@Override
	public boolean newGroup(LabelGroup labelGroup, ArrayList<Label> arrLabels) {
		// Inserts the group and then maps any given labels into it, committing only when both
		// succeed; an exception is printed and gives false, and finally ends the transaction
		// without keeping the uncommitted writes.
		boolean bSuc = true;
		dbOperate.beginTransaction();
		try {
			if (operateObject(labelGroup,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT) == -1) {
				bSuc = false;
			}
			if (bSuc) {
				if (!ObjectUtil.ListEmpty(arrLabels)) {
					bSuc = operateMappingForLabelAndGroup(labelGroup,
							arrLabels,
							Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
				}
			}
			if (bSuc) {
				Log.e("insert success", "------");
				dbOperate.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bSuc = false;
		} finally {
			dbOperate.endTransaction();
		}
		return bSuc;
	}

	@Override
	public boolean newItem(Item item, ArrayList<Label> arrLabels) {
		// Inserts the item and then its label mappings in one transaction; the labels are set on
		// the item object even when a step failed, and reSetAlarm runs only after a commit.
		Boolean flag = true;
		dbOperate.beginTransaction();
		try {
			// 1 保存此item到本地数据库
			if (operateObject(item,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT) == -1) {
				flag = false;
			}
			if (flag) {
				// 2 保存此新建item下的label到数据库
				flag = operateMappingForItemAndLabel(item, arrLabels,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
			}
			item.setAssociatedLabels(arrLabels);
			if (flag) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		if (flag) {
			reSetAlarm();
		}
		return flag;
	}

	@Override
	public boolean updateGroup(LabelGroup labelGroup,
			ArrayList<Label> arrDelLabels, ArrayList<Label> arrAddLabels) {
		// Writes the group with dbOperate.update directly, so operateObject's stamps of
		// updated_time, last_action and the sync flag are not applied to it, then removes and adds
		// mappings; a failure at any step leaves the transaction uncommitted.
		boolean bSuc = true;
		dbOperate.beginTransaction();
		try {
			if (dbOperate.update(labelGroup) >= 0) {
				bSuc = true;
			} else {
				bSuc = false;
			}
			if (bSuc) {
				bSuc = operateMappingForLabelAndGroup(labelGroup, arrDelLabels,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
			}
			if (bSuc) {
				bSuc = operateMappingForLabelAndGroup(labelGroup, arrAddLabels,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
			}
			if (bSuc) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}

		return bSuc;
	}

	@Override
	public boolean updateItem(Item item, ArrayList<Label> arrDelLabels,
			ArrayList<Label> arrAddLabels) {
		// Only the sync flag is refreshed before dbOperate.update, so updated_time and last_action
		// are not stamped here. Mappings of removed labels are soft-deleted before those of added
		// labels are written, all in one transaction, and reSetAlarm follows a commit.
		boolean bSuc = true;
		dbOperate.beginTransaction();
		try {
			item.setIsFinishSync(getIsSyncFlag(item.getSyncId()));
			if (dbOperate.update(item) >= 0) {
				bSuc = true;
				
			} else {
				bSuc = false;
			}
			if (bSuc) {
				bSuc = operateMappingForItemAndLabel(item, arrDelLabels,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
			}
			if (bSuc) {
				bSuc = operateMappingForItemAndLabel(item, arrAddLabels,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
			}
			if (bSuc) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		if (bSuc) {
			reSetAlarm();
		}

		return bSuc;
	}

	public void updateMapping(String id) {
		// Sets is_finish_sync 0 on one mapping row; the execSQL result is logged, not returned.
		String sql = "update tb_mapping set is_finish_sync = 0 where sync_id = '"
				+ id + "'";
		Log.e("updat mapping", "sql:" + sql);
		boolean flag = dbOperate.execSQL(sql);
		Log.e("updat mapping result", "flag:" + flag);
	}

	@Override
	public boolean delGroup(LabelGroup labelGroup) {
		// Soft-deletes the group through operateObject and then marks all its group mappings
		// deleted in one statement. The sync flag for that statement comes from getIsSyncFlag on
		// the group id, so during a sync it is the group id that gets recorded, not each mapping's
		// id.
		boolean bSuc = false;
		dbOperate.beginTransaction();
		try {
			// 1 将label group设置为已删除
			if (operateObject(labelGroup,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE) > -1) {
				bSuc = true;
			} else {
				bSuc = false;
			}
			if (bSuc) {
				String delGroupMappingSql = "update tb_group_label_mapping set is_deleted = 1,is_finish_sync = "
						+ getIsSyncFlag(labelGroup.getSyncId())
							+",last_action = 2 ,updated_time = "+System.currentTimeMillis()
						+"  where group_id = '"
						+ labelGroup.getSyncId()
						+ "'";
				bSuc = dbOperate.execSQL(delGroupMappingSql);
			}
			if (bSuc) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		return bSuc;
	}

	@Override
	public boolean deleteItem(Item item, boolean bRealDel) {
		// The item itself is written by operateObject before the transaction opens, and only the
		// mapping statement runs inside it. A real delete removes the item's mappings and a soft
		// delete marks them deleted with the item's sync flag; the mapping change is committed
		// only when the item write also succeeded, and reSetAlarm runs either way.
		boolean bFlag = false;
		String sqlofmapping = "";
		if (bRealDel) {
			if (operateObject(
					item,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_REAL_DELETE) >= 0) {
				bFlag = true;
			}
			sqlofmapping = "delete from tb_mapping where item_id = '"
					+ item.getSyncId() + "'";
		} else {
			if (operateObject(item,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE) >= 0) {
				bFlag = true;
			}
			sqlofmapping = "update tb_mapping set is_deleted = 1,is_finish_sync = "
					+ getIsSyncFlag(item.getSyncId())
						+",last_action = 2 ,updated_time = "+System.currentTimeMillis()
					+" where item_id = '"
					+ item.getSyncId() + "'";
		}
		boolean bFlag1 = false;
		dbOperate.beginTransaction();
		try {
			bFlag1 = dbOperate.execSQL(sqlofmapping);
			if (bFlag && bFlag1) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		reSetAlarm();
		return (bFlag && bFlag1) ? true : false;
	}

	public void reSetAlarm() {
		// The AlarmManager is cached on the application object: the first call fetches it from the
		// system service and stores it, and later calls reuse it before Utils.setAlarm receives
		// it.
		TaskLabelsApp myApp = (TaskLabelsApp) context.getApplicationContext();
		AlarmManager am = myApp.getAm();
		if (am == null) {
			am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			myApp.setAm(am);
		}
		Utils.setAlarm(myApp, am);
	}

	@Override
	public boolean deleteLabel(Label label, boolean bRealDelete) {
		// Runs three statements, for the label, its mappings and its share rows, each only after
		// the previous returned true, and commits when all three did. A real delete removes the
		// rows; otherwise each gets is_deleted 1, last_action 2 and the label's sync flag, with
		// updated_time left as it was.
		boolean bFalg = false;
		dbOperate.beginTransaction();

		try {
			String strLabel, strMappingSql, strShareLabel;
			if (bRealDelete) {
				if (operateObject(
						label,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_REAL_DELETE) >= 0) {
					bFalg = false;
				}
				strMappingSql = "delete from tb_mapping  where label_id  = '"
						+ label.getSyncId() + "'";
				strShareLabel = "delete from share_label where label_id  = '"
						+ label.getSyncId() + "'";
				strLabel = "delete from tb_label where sync_id  = '"
						+ label.getSyncId() + "'";
			} else {
				if (operateObject(label,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE) >= 0) {
					bFalg = false;
				}
				strMappingSql = "update tb_mapping set is_deleted = 1,is_finish_sync = "
						+ getIsSyncFlag(label.getSyncId())
						+",last_action = 2"
						+ " where label_id  = '"
						+ label.getSyncId() + "'";
				strShareLabel = "update share_label set is_deleted = 1,is_finish_sync = "
						+ getIsSyncFlag(label.getSyncId())
						+",last_action = 2"
						+ " where label_id  = '"
						+ label.getSyncId() + "'";
				strLabel = "update tb_label set is_deleted = 1,is_finish_sync = "
						+ getIsSyncFlag(label.getSyncId())
						+",last_action = 2"
						+ " where sync_id = '"
						+ label.getSyncId() + "'";
			}
			bFalg = dbOperate.execSQL(strLabel);
			if (bFalg) {
				bFalg = dbOperate.execSQL(strMappingSql);
			}
			if (bFalg) {
				bFalg = dbOperate.execSQL(strShareLabel);
			}
			if (bFalg) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		return bFalg;
	}

	public boolean deleteSearchKey(String searchKey) {
		// Removes every history row whose text matches exactly, with quotes doubled so a key such
		// as it's still matches.
		boolean bFalg = false;
		dbOperate.beginTransaction();
		try {
			String sqlStr = "delete from searchkeys  where search_text  = '"
					+ searchKey.replace("'", "''") + "'";
			bFalg = dbOperate.execSQL(sqlStr);
			if (bFalg) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		return bFalg;
	}

	@Override
	public boolean archiveItem(Item item) {

		// Archiving keeps a separate row: the item is soft-deleted along with its live mappings,
		// and an archived copy owned by the current user, with -x appended to the id so abc
		// becomes abc-x, is written with INSERT_UPDATE, so archiving the same id again reaches
		// that row. All three steps share one transaction.
		Item archiveItem = item.copyItem();
		archiveItem.setSyncId(item.getSyncId() + "-x");
		archiveItem.setIsArchive(1);
		archiveItem.setUserId(getCurrentUserId());
		archiveItem.setIsFinishSync(0);
		item.setIsDeleted(1);
		boolean bSuc = true;
		dbOperate.beginTransaction();
		try {
			// 把原item标记为已删除
			int resuslt = operateObject(item,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
			if (resuslt >= 0) {
				// 先把所有与这个item的所有映射记录拿出来然后再进行批量删除
				String sql = "select * from tb_mapping where item_id = '"
						+ item.getSyncId() + "' and is_deleted = 0";
				ArrayList<Mapping> mappingList = dbOperate.getList(sql,
						Mapping.class);
				// A failed mapping delete breaks out with bSuc false, which also skips writing the
				// copy.
				if (!ObjectUtil.ListEmpty(mappingList)) {
					for (int i = 0; i < mappingList.size(); i++) {
						Mapping temp = mappingList.get(i);
						temp.setIsDeleted(1);
						int updateResult = operateObject(
								temp,
								Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
						if (updateResult < 0) {
							bSuc = false;
							break;
						} else {
							bSuc = true;
						}
					}
				}
				// 插入一个归档的
				if (bSuc && operateObject(
						archiveItem,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT_UPDATE) < 0) {
					bSuc = false;
				}
				if (bSuc) {
					dbOperate.setTransactionSuccessful();
				}
			} else {
				bSuc = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bSuc = false;
		} finally {
			dbOperate.endTransaction();
		}
		return bSuc;
	}





	/**
	 * Any result of 0 or more from operateObject counts as success.
	 */
	public boolean updateMapping(Mapping map, OPERATE_ACTION_TYPE operType) {
		int result = operateObject(map, operType);
		return result >=0 ? true: false;
	}



	public boolean updateGroupMapping(GroupMapping groupMapping,
			OPERATE_ACTION_TYPE operType) {
		// Same success rule as updateMapping, for group mappings.
		int result = operateObject(groupMapping, operType);
		return result >= 0 ? true : false;
	}


	@Override
	public int operateObject(DBobject obj, OPERATE_ACTION_TYPE operType) {

		// Central write path: stamps updated_time with the current time, is_finish_sync from
		// getIsSyncFlag and last_action from the action's value, then dispatches on the action.
		// Afterwards an insert, delete or real delete of an Item or LabelGroup recomputes the
		// matching lock milestone, so deleting one of the oldest tasks moves the milestone on to a
		// later task.
		Date date = new Date();
		long time = date.getTime();
		obj.setUpdatedTime(time);
		obj.setIsFinishSync(getIsSyncFlag(obj.getSyncId()));
		obj.setLastAction(operType.GetValues());
		// Calling getIsSyncFlag again for the log repeats its SyncId write while a sync is
		// running.
		LogUtils.i("time = " + time + " isFinishSync:" + getIsSyncFlag(obj.getSyncId()) + " lastAction:" + operType.GetValues());

		long flag = 0;
		switch (operType) {
		case OPERATE_ACTION_INSERT:
			// Only inserts set created_time, the field the lock milestones are compared with.
			obj.setCreatedTime(time);
			flag = dbOperate.insert(obj);
			break;

		case OPERATE_ACTION_UPDATE:
			flag = dbOperate.update(obj);
			// UPDATE and INSERT_UPDATE call reSetAlarm whatever type of object was written.
			reSetAlarm();
			break;

		case OPERATE_ACTION_DELETE:
			obj.setIsDeleted(1);
			flag = dbOperate.update(obj);
			break;
		case OPERATE_ACTION_REAL_DELETE:
			flag = dbOperate.delete(obj);
			break;

		case OPERATE_ACTION_INSERT_UPDATE:
			// last_action is rewritten to the UPDATE value, and the returned count comes from the
			// update that follows insertOrUpdate.
			obj.setLastAction(OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE.GetValues());
			dbOperate.insertOrUpdate(obj);
			flag = dbOperate.update(obj);
			reSetAlarm();
			break;

		default:
			break;
		}

		//任务添加成功后需要重新计算锁
		if(operType == OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT || operType == OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE || operType == OPERATE_ACTION_TYPE.OPERATE_ACTION_REAL_DELETE){
			if(obj instanceof Item){
				createMaxTaskLockCreatedTime();
			}else if(obj instanceof LabelGroup){
				createMaxGroupLockCreatedTime();
			}
		}
		// The long result is narrowed to int; callers treat negative values as failure.
		return (int)flag;
	}

	public String getCurrentUserId() {
        // The Preferences username serves as the user id throughout this class, in user filters
        // and in composed ids.
        pref = Preferences.getInstacne();
        String userId = pref.getUsername();
		return userId;
	}
	
	
	/**
	 * Formats the day as yyyy-MM-dd and parses it back with 00:00:00 and 23:59:59 in the default
	 * time zone; for 15:20 on some day it gives that day's midnight and 23:59:59.000, 999 ms
	 * before the next midnight. A null date means now.
	 */
	public long[] todayMillis(Date date) {
		long[] l = new long[2];
		Date d;
		if (date == null) {
			d = new Date();
		} else {
			d = date;
		}

		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		String dateFormat = f1.format(d);
		
		
		String startTime = dateFormat + " 00:00:00";
		String endTime = dateFormat + " 23:59:59";
		
		long startTimeLong = 0;
		long endTimeLong = 0;
		
		try {
			startTimeLong = f2.parse(startTime).getTime();
			endTimeLong = f2.parse(endTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		
		l[0] = startTimeLong;
		l[1] = endTimeLong;

		return l;
	}

	/**
	 * Manual order is label_order then sync_id, both descending whatever the direction, and
	 * alphabetical uses the name without case with sync_id in the same direction. A secondary sort
	 * is appended only when last_order is set and the primary is neither manual, alphabetical nor
	 * the same field: CREATE asc with last UPDATE desc gives 'order by tb_label.created_time
	 * asc,tb_label.updated_time desc'.
	 */
	public String orderLabel(int label, LABEL_ORDER_TYPE orderType,
			LABEL_ORDER_TYPE last_order, ORDER order_type, ORDER lastOrder) {

		String orderString = "";
		String order = (order_type == ORDER.ORDER_ASC) ? "asc" : "desc";
		String lastOrd = (lastOrder == ORDER.ORDER_ASC) ? "asc" : "desc";

		switch (orderType) {
		case EN_LABEL_ORDER_MANUAL:
			orderString = "order by tb_label.label_order DESC, tb_label.sync_id DESC";
			break;
		case EN_LABEL_ORDER_ALPA:
			orderString = "order by tb_label.label_name COLLATE NOCASE " + order + ",tb_label.sync_id " + order;
			break;
		case EN_LABEL_ORDER_CREATE:
			orderString = "order by tb_label.created_time " + order;
			break;
		case EN_LABEL_ORDER_UPDATE:
			orderString = "order by tb_label.updated_time " + order;
			break;
		default:
			break;
		}

		if (last_order != null) {
			switch (last_order) {
			case EN_LABEL_ORDER_MANUAL:
				if(orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_MANUAL
						&& orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA) {
					orderString += ",tb_label.label_order desc, sync_id desc";
				}
				break;
			case EN_LABEL_ORDER_ALPA:
				if(orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_MANUAL
						&& orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA) {
					orderString += ",tb_label.label_name COLLATE NOCASE " + lastOrd + ",tb_label.sync_id " + lastOrd;
				}
				break;
			case EN_LABEL_ORDER_CREATE:
				if(orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_CREATE
						&& orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_MANUAL
						&& orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA) {
					orderString += ",tb_label.created_time " + lastOrd;
				}
				break;
			case EN_LABEL_ORDER_UPDATE:
				if(orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_UPDATE
						&& orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_MANUAL
						&& orderType != LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA) {
					orderString += ",tb_label.updated_time " + lastOrd;
				}
				break;
			default:
				break;
			}
		}
		return orderString;
	}

	/**
	 * The primary sorts begin with is_checked, so unchecked rows come first, except completion
	 * order, which uses DESC and puts checked rows first. flag true makes manual order use
	 * tb_mapping.mapping_order, which needs tb_mapping in the query, and false uses item_order.
	 * DUE_DATE asc with last PRIORITY desc and flag false gives ' order by
	 * tb_items.is_checked,tb_items.due_time asc, tb_items.item_priority desc'.
	 */
	public String orderItem(ITEM_ORDER_TYPE curOrderType, ORDER curOrder,
			ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder, boolean flag) {

		String orderString = "";
		String order = (curOrder == ORDER.ORDER_ASC) ? "asc" : "desc";
		String lastOrd = (lastOrder == ORDER.ORDER_ASC) ? "asc" : "desc";

		switch (curOrderType) {
		case EN_ITEM_ORDER_MANUAL:
			if(flag){
                orderString = " order by tb_items.is_checked,tb_mapping.mapping_order desc , tb_items.sync_id desc";
            }else{
                orderString = " order by tb_items.is_checked,tb_items.item_order desc, tb_items.sync_id desc";
            }
			break;
		case EN_ITEM_ORDER_ALPA:
			orderString = " order by tb_items.is_checked,tb_items.item_subject COLLATE NOCASE " + order +
					", tb_items.item_name COLLATE NOCASE " + order + ", tb_items.sync_id " + order ;
			break;
		case EN_ITEM_ORDER_DUE_DATE:
			orderString = " order by tb_items.is_checked,tb_items.due_time " + order;
			break;
		case EN_ITEM_ORDER_PRIORITY:
			orderString = " order by tb_items.is_checked,tb_items.item_priority " + order;
			break;
		case EN_ITEM_ORDER_CREATE:
			orderString = " order by tb_items.is_checked,tb_items.created_time " + order;
			break;
		case EN_ITEM_ORDER_UPDATE:
			orderString = " order by tb_items.is_checked,tb_items.modified_time " + order;
			break;
		case EN_ITEM_ORDER_COMPLETE:
			orderString = " order by tb_items.is_checked DESC,tb_items.completed_time " + order;
			break;
		default:
			break;
		}

		// The secondary is skipped when the primary is manual or alphabetical, which already end
		// in a sync_id tiebreak, or sorts on the same field.
		if (lastOrder != null) {
			switch (lastOrderType) {

			case EN_ITEM_ORDER_MANUAL:
				if(curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL &&
						curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
					if (flag) {
						orderString += ", tb_mapping.mapping_order desc , tb_items.sync_id desc ";
					}else{
						orderString += ", tb_items.item_order desc, tb_items.sync_id desc ";
					}
				}
				break;
			case EN_ITEM_ORDER_ALPA:

				if(curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL &&
						curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {

					orderString += ", tb_items.item_subject COLLATE NOCASE " + lastOrd +
							", tb_items.item_name COLLATE NOCASE " + lastOrd + ", tb_items.sync_id " + lastOrd;

				}
				break;
			case EN_ITEM_ORDER_DUE_DATE:
				if (curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_DUE_DATE
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
					orderString += ", tb_items.due_time " + lastOrd;
				}
				break;
			case EN_ITEM_ORDER_PRIORITY:
				if (curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_PRIORITY
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
					orderString += ", tb_items.item_priority " + lastOrd;
				}
				break;
			case EN_ITEM_ORDER_CREATE:
				if(curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_CREATE
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
					orderString += ", tb_items.created_time " + lastOrd;
				}
				break;
			case EN_ITEM_ORDER_UPDATE:
				if(curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_UPDATE
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
					orderString += ", tb_items.modified_time " + lastOrd;
				}
				break;
			case EN_ITEM_ORDER_COMPLETE:
				if (curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_COMPLETE
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL
						&& curOrderType != ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA) {
					orderString += ", tb_items.completed_time " + lastOrd;
				}
				break;
			default:
				break;
			}
		}
		return orderString;
	}


	/**
	 * True when the label has at least one mapped, unchecked, live task whose due_time is below
	 * Utils_DEL.getTodayTimeMillis and is neither 0 nor 4102416000000; the list callers run it
	 * once per label.
	 */
	private boolean getOverTime(String labelId){
		boolean isOverTime = false;
		String sql_time = "select tb_mapping.sync_id from tb_mapping,tb_items where tb_mapping.label_id = '"
				+ String.valueOf(labelId).replace("'", "''")	+ "' and tb_mapping.item_id=tb_items.sync_id " +
				"and tb_items.is_checked = 0 " +
				"and tb_items.due_time < " + Utils_DEL.getTodayTimeMillis()
				+ " and tb_items.due_time != 0 and tb_items.due_time != 4102416000000 " +
				"and tb_items.is_deleted=0 ";
		List<ContentValues> value_list_time = new ArrayList<ContentValues>();
		value_list_time = dbOperate.getValuesList(sql_time);

		if (value_list_time.size() > 0) {
			isOverTime = true;
		} else {
			isOverTime = false;
		}

		return isOverTime;
	}

	/**
	 * Copies a label row into a Label. is_finish_sync is taken from getIsSyncFlag rather than from
	 * the row, so during a sync reading a label also records its id; the optional columns
	 * label_order, itemCount and mode are read only when present.
	 */
	public Label contentValueToLabel(ContentValues value, boolean flag) {
		Label label = new Label();
		label.setSyncId(value.getAsString("sync_id"));
		label.setLastAction(value.getAsInteger("last_action"));
		label.setIsFinishSync(getIsSyncFlag(label.getSyncId()));
		label.setIsDeleted(value.getAsInteger("is_deleted"));
		label.setLabelName(value.getAsString("label_name"));
		label.setLabelType((value.getAsInteger("label_type")));
		label.setLabelIcon(value.getAsString("label_icon"));
		label.setLabelColor((value.getAsString("label_color")));
		// A missing label_order gives 0, and a value that cannot be read as a double also leaves
		// 0.
		if (value.containsKey("label_order")) {

			double temp = 0;
			try {
				temp = value.getAsDouble("label_order");
			} catch (Exception e) {
				e.printStackTrace();
			}
			label.setLabelOrder(temp);
		} else {
			label.setLabelOrder(0);
		}
		label.setUpdatedTime(value.getAsLong("updated_time"));
		label.setCreatedTime(value.getAsLong("created_time"));

		label.setUserId(value.getAsString("user_id"));
		if (value.containsKey("itemCount")) {
			label.setAllTaskCountNoDone(value.getAsInteger("itemCount"));
		}
		//判断该分组下是否有已经过期的任务
		label.setHasOverTimeTask(flag);

		//判断是否有存在是编辑的状态
		if (value.containsKey("mode")) {
			// Mode 1 sets editStatus true and mode 2 false; any other value leaves the edit status
			// as it was.
			int mode = value.getAsInteger("mode");
			if (mode == 1) {
				label.setEditStatus(true);
			} else if (mode == 2) {
				label.setEditStatus(false);
			}
		}

		return label;
	}



	/**
	 * Keyset condition for label lists: rows strictly past beginLabel's value of the sort column,
	 * > for ascending and < for descending; a null beginLabel or an unmatched type gives an empty
	 * string.
	 */
	public String pagingString(Label beginLabel, LABEL_ORDER_TYPE orderType,
			LABEL_ORDER_TYPE lastOrder, ORDER order_type) {

		String pagingString = "";
		if (beginLabel == null) {
			pagingString = "";
		} else {
			String condition = (order_type == ORDER.ORDER_ASC) ? "> " : "< ";
			switch (orderType) {
				case EN_LABEL_ORDER_MANUAL:
					pagingString = " and tb_label.label_order " + condition + beginLabel.getLabelOrder();
					break;
				case EN_LABEL_ORDER_ALPA:
					// names are text, so they are quoted and their quotes escaped
					pagingString = " and tb_label.label_name " + condition + "'"
							+ String.valueOf(beginLabel.getLabelName()).replace("'", "''") + "'";
					break;
				case EN_LABEL_ORDER_CREATE:
					pagingString = " and tb_label.created_time " + condition + beginLabel.getCreatedTime();
					break;
				case EN_LABEL_ORDER_UPDATE:
					pagingString = " and tb_label.updated_time " + condition + beginLabel.getUpdatedTime();
					break;
				default:
					break;
			}
		}
		return pagingString;
	}
	
	/**
	 * Keyset condition for continuing a task list after item: rows strictly past its value of the
	 * current sort column, > for ascending and < for descending, added before the ORDER BY; an
	 * unmatched type gives an empty string.
	 */
	public String itemPadingString(Item item, ITEM_ORDER_TYPE curOrderType,
			ORDER curOrder, ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder) {

		String pagingString = "";
		String condition = (curOrder == ORDER.ORDER_ASC) ? "> " : "< ";
		switch (curOrderType) {
		case EN_ITEM_ORDER_MANUAL:
			// The cursor's mapping order in each row's label. The items loaded here carry no
			// Mapping, so it is read from tb_mapping.
			pagingString = " and tb_mapping.mapping_order " + condition + "(select mapping_order from tb_mapping m"
					+ " where m.item_id = " + sqlLiteral(item.getSyncId()) + " and m.label_id = tb_mapping.label_id and m.is_deleted = 0)";
			break;
		case EN_ITEM_ORDER_ALPA:
			// names are text, so they are quoted and their quotes escaped
			pagingString = " and tb_items.item_name " + condition + "'"
					+ String.valueOf(item.getItemName()).replace("'", "''") + "'";
			break;
		case EN_ITEM_ORDER_DUE_DATE:
			pagingString = " and tb_items.due_time " + condition + item.getDueTime();
			break;
		case EN_ITEM_ORDER_PRIORITY:
			pagingString = " and tb_items.item_priority " + condition + item.getItemPriority();
			break;
		case EN_ITEM_ORDER_CREATE:
			pagingString = " and tb_items.created_time " + condition + item.getCreatedTime();
			break;
		case EN_ITEM_ORDER_UPDATE:
			pagingString = " and tb_items.updated_time " + condition + item.getUpdatedTime();
			break;
			case EN_ITEM_ORDER_COMPLETE:
				pagingString = " and tb_items.completed_time " + condition + item.getCompletedTime();
				break;
		default:
			break;
		}
		return pagingString;
	}
	
	@Override
	public boolean lockMyItem(String userId, long nNums) {

		// Recomputes the stored lock column in one transaction: the user's locks are cleared, then
		// live, unarchived items created after the newest of the nNums oldest are set to 1. With
		// nNums 3 and created times 10, 20, 30, 40 and 50 the subquery's max is 30, so 40 and 50
		// lock; with nNums or fewer items nothing locks, and with no live items Max is NULL and
		// the comparison matches nothing.
		dbOperate.beginTransaction();
		boolean flag_clear;
		boolean flag_lock;
		try {
			// Quotes in the id are doubled so it can sit inside single quotes in both statements.
			String safeUserId = String.valueOf(userId).replace("'", "''");
			String sql_clear = "update tb_items set lock = 0 where user_id = '" + safeUserId + "' and lock = 1";


			flag_clear = dbOperate.execSQL(sql_clear);
			String sql_lock = "update tb_items set lock = 1 where user_id = '" + safeUserId + "' and is_deleted = 0 and is_archive = 0 and created_time > " +
					"(select Max(created_time) from (select * from tb_items where is_deleted = 0 and is_archive = 0 and user_id = '" + safeUserId + "'" +
					" order by created_time asc limit " + nNums + "))";

			flag_lock = dbOperate.execSQL(sql_lock);


			if (flag_clear && flag_lock)
				dbOperate.setTransactionSuccessful();

		} finally {
			dbOperate.endTransaction();
		}
		return flag_clear && flag_lock;
	}
	

	/**
	 * get IsSyncFlag by syncId
	 * @param syncId
	 * @return flag
	 */
	public int getIsSyncFlag(String syncId) {
		// While Sync reports a sync in progress, the id is first saved as a SyncId row through
		// insertOrUpdate with the current time; a failed save is logged and
		// Assert.assertTrue(false) throws junit's AssertionFailedError out to the caller.
		Sync sync = Sync.getInstance(context);
		int flag = 0;
		
		/**
		 * 如果同步进行中则设置isFinishSync=2，否则为0.
		 */
		    
		if (sync.isSyncing() ) {			
			SyncId obj = new SyncId();
			
			obj.setSyncId(syncId);
			OPERATE_ACTION_TYPE operType = OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT_UPDATE;
			Date date = new Date();
			long time = date.getTime();
			LogUtils.i("time = " + time);
			obj.setUpdatedTime(time);
			obj.setLastAction(operType.GetValues());
			
			// This second setLastAction replaces the INSERT_UPDATE value set just above, so the
			// saved last_action is the UPDATE value.
			obj.setLastAction(OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE.GetValues());
			
			long flag_clear = dbOperate.insertOrUpdate(obj);
			if (flag_clear < 0) {
				Log.e("getIsSyncFlag", "Save obj failed:" + syncId);
				Assert.assertTrue("Save obj failed:", false);
			}
			
			flag = 2;
		}

		return flag;
	}


	/**
	 * Wraps the value in single quotes after doubling inner ones; a null becomes 'null'.
	 */
	private static String sqlQuote(String value)
	{
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}


	/**
	 * Composed as group#label; being derived from the pair, it sends a repeated mapping of the
	 * same label into the same group to the same row.
	 */
	public String getGroupMappingSyncId(String m_groupId, String m_labelId)
	{
		String syncId = m_groupId + "#" + m_labelId;
		return syncId;
	}

	public GroupMapping getGroupMapping(String groupSyncId, String labelSyncId)
	{
		// Finds the row by group and label ids, whether deleted or not.
		String sql = "select * from tb_group_label_mapping"
				+ " where label_id = " + sqlQuote(labelSyncId)
				+ " and group_id = " + sqlQuote(groupSyncId);
		return dbOperate.getOne(sql, GroupMapping.class);
	}

	/**
	 * Composed as label#item, so each label and item pair has one mapping id.
	 */
	public String getMappingSyncId(String m_labelId, String m_itemId)
	{
		String syncId = m_labelId + "#" + m_itemId;
		return syncId;
	}

	/**
	 * Same owner#recipient form that newShareLabel and isSharedToUser build inline.
	 */
	public String getShareUser(String userSelfId, String shareToId)
	{
		return userSelfId + "#" + shareToId;
	}

	/**
	 * Four parts, owner#recipient#type#label, so one label shared to one recipient under two
	 * third-party types gets two ids.
	 */
	public String getShareLabelSyncId(String userSelfId, String shareToId, int byShareType,
			String labelId)
	{
		return userSelfId + "#" + shareToId + "#" + byShareType + "#" + labelId;
	}

	/**
	 * userId#key; getUserHabits falls back to this form with the key set#archive.
	 */
	public String getUserHabitsSyncId(String userId, String settingkey) {
		return userId + "#" + settingkey;
	}
	
	@Override
	public int getMemoryNum(String user_id)
	{
		// Counts the user's live, unarchived rows with any item_type other than 0 by the size of
		// the returned list; a null list gives 0.
		String sql = " SELECT sync_id FROM tb_items WHERE "
				+ " is_deleted = " + "0"
				+ " and is_archive = " + "0"
				+ " and user_id = " + sqlQuote(user_id)
				+ " and item_type <> " + "0";
		List<ContentValues> contentValuesList = dbOperate.getValuesList(sql);

		int num = 0;
		if (contentValuesList != null)
		{
			num = contentValuesList.size();
		}

		return num;
	}

	@Override
	public boolean blockOrAllow(ShareUser blockLabel, Constants.USER_TYPE uType)
	{
		// Writes only when the status actually changes, so setting the status a user already has
		// returns false without touching the database.
		boolean bRet = false;
		if(blockLabel.getStatus() != uType.GetValues()) {
			blockLabel.setStatus(uType.GetValues());
			int nReturn = operateObject(blockLabel, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
			if(nReturn >= 0)
				bRet = true;
		}
		return bRet;
	}

	//delete completed items
	@Override
	public boolean delCompletedItems()
	{
		// Loads the user's live, unarchived, checked items and, in one transaction, soft-deletes
		// each and then its mappings through afterDelItem, stopping at the first failure without
		// committing. No such items returns true without opening a transaction, and each Item
		// delete also recomputes the task lock milestone through operateObject.
		List<Item> mCompletedItems = new ArrayList<Item>();
		String sql = "select * from tb_items" +
				" where is_deleted = " + "0"
				+ " and is_archive = " + "0"
				+ " and is_checked = " + "1"
				+ " and user_id = " + sqlQuote(getCurrentUserId());
		mCompletedItems = dbOperate.getList(sql, Item.class);
		boolean bRet = false;
		if(ObjectUtil.ListEmpty(mCompletedItems))
		{
			bRet = true;
		}
		else
		{
			dbOperate.beginTransaction();
			try
			{
				int nReturn;
				Item delItem;
				for(Iterator<Item> iterator = mCompletedItems.iterator(); iterator.hasNext();) {
					delItem = iterator.next();
					nReturn = operateObject(delItem, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
					if (nReturn > -1)
						bRet = true;
					else bRet = false;
					if (bRet) {
						bRet = afterDelItem(delItem);
						if(!bRet)
							break;
					} else
						break;

				}
				if(bRet)
					dbOperate.setTransactionSuccessful();
			}
			finally
			{
				dbOperate.endTransaction();
			}
		}
		return bRet;
	}

	//archive completed items
	@Override
	public boolean archiveCompletedItems()
	{
		// For each completed item the original is soft-deleted and an archived copy owned by the
		// current user, with -x appended to the id, is inserted, all inside one transaction. The
		// mappings are marked deleted only after a commit, by a separate update outside the
		// transaction.
		List<Item> mCompletedItems = new ArrayList<Item>();
		String sql = "select * from tb_items" +
				" where is_deleted = " + "0"
				+ " and is_archive = " + "0"
				+ " and is_checked = " + "1"
				+ " and user_id = " + sqlQuote(getCurrentUserId());
		mCompletedItems = dbOperate.getList(sql, Item.class);
		boolean bRet = false;
		if(ObjectUtil.ListEmpty(mCompletedItems))
		{
			bRet = true;
		}
		else
		{
			dbOperate.beginTransaction();
			try
			{
				int nReturn;
				Item delItem;
				for(Iterator<Item> iterator = mCompletedItems.iterator(); iterator.hasNext();) {
					delItem = iterator.next();

					delItem.setIsDeleted(1);

					Item newItem = delItem.copyItem();
					// is_deleted is reset on the copy because the copy is made after the original
					// was flagged deleted.
					newItem.setIsDeleted(0);
					newItem.setSyncId(newItem.getSyncId() + "-x");
					newItem.setIsArchive(1);
					newItem.setUserId(getCurrentUserId());

					nReturn = operateObject(delItem, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
					if (nReturn > -1)
						bRet = true;
					else bRet = false;
					// A failed delete skips the insert for that item and stops the loop, so any
					// failure leaves bRet false and nothing is committed.
					if (bRet) {
						nReturn = operateObject(newItem, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
						if(nReturn > -1) {
							bRet = true;
						}else bRet = false;
					}
					if (!bRet)
						break;

				}
				if(bRet)
					dbOperate.setTransactionSuccessful();
			}
			finally
			{
				dbOperate.endTransaction();
			}
			if(bRet)
			{
				//mark the mappings of the archived items as deleted
				ContentValues values = new ContentValues();
				values.put("is_deleted", 1);
				values.put("updated_time", System.currentTimeMillis());
				values.put("last_action", 2);
				values.put("is_finish_sync", 0);
				// The clause matches mappings of any checked, deleted item of the user, including
				// items deleted before this call.
				String whereClause = " exists " +
						"(SELECT item_id FROM tb_items where tb_mapping.item_id = tb_items.sync_id" +
						" and tb_items.is_checked = " + "1" +
						" and tb_items.is_deleted = " + "1" +
						" and tb_items.user_id = " + sqlQuote(getCurrentUserId()) + ")";
				dbOperate.updateObjectByWhereClause("tb_mapping", values, whereClause, null);
			}
		}
		return bRet;
	}

	//delete the mappings of a deleted item
	@Override
	public boolean afterDelItem(Item item)
	{
		// Soft-deletes every mapping of the item, including ones already deleted, which get
		// restamped; no mappings returns true, and the first failure stops with false.
		String sql = "select * from tb_mapping" +
				" where item_id = " + sqlQuote(item.getSyncId());
		ArrayList<Mapping> mappings = new ArrayList<Mapping>();
		mappings = dbOperate.getList(sql, Mapping.class);
		boolean bRet = false;
		if (ObjectUtil.ListEmpty(mappings)) {
			bRet = true;
		} else {
			int retNum;
			for (Iterator<Mapping> iter = mappings.iterator(); iter
					.hasNext(); ) {
				Mapping object = iter.next();
				retNum = operateObject(object, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
				if (retNum > -1)
					bRet = true;
				else bRet = false;

				if (!bRet) {
					break;
				}
			}
		}
		return bRet;
	}

	//delete relative mapping and share label while label delete
	@Override
	public boolean afterDelLabel(Label label)
	{
		// Soft-deletes the label's mappings and then its share_label rows, the second step only
		// when the first succeeded; like afterDelItem it includes rows already deleted and opens
		// no transaction of its own.
		String sqlMapping = "select * from tb_mapping" +
				" where label_id = " + sqlQuote(label.getSyncId());
		ArrayList<Mapping> mappings = new ArrayList<Mapping>();
		mappings = dbOperate.getList(sqlMapping, Mapping.class);
		boolean bRet = false;
		if(ObjectUtil.ListEmpty(mappings))
		{
			bRet = true;
		}
		else
		{
			int retNum;
			for (Iterator<Mapping> iter = mappings.iterator(); iter
					.hasNext();) {
				Mapping object = iter.next();
				retNum = operateObject(object, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
				if(retNum > -1)
				bRet = true;
				else bRet = false;

				if(!bRet)
				{
					break;
				}
			}
		}
		if(bRet) {
			String sqlShareLabel = "select * from share_label" +
					" where label_id = " + sqlQuote(label.getSyncId());
			ArrayList<ShareLabel> shareLabels = new ArrayList<ShareLabel>();
			shareLabels = dbOperate.getList(sqlShareLabel, ShareLabel.class);
			if (ObjectUtil.ListEmpty(shareLabels)) {
				bRet = true;
			} else {
				int retNum;
				for (Iterator<ShareLabel> iter = shareLabels.iterator(); iter
						.hasNext(); ) {
					ShareLabel object = iter.next();
					retNum = operateObject(object, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
					if (retNum > -1)
						bRet = true;
					else bRet = false;

					if (!bRet) {
						break;
					}
				}
			}
		}
		return bRet;
	}

	//get groups by order
	@Override
	public ArrayList<LabelGroup> getGroups(LabelGroup beginLabelGroup, Constants.ORDER orderType, Constants.GROUP_TYPE groupType, int nGetNums)
	{
		// Keyset paging by name: the group type adds a group_type filter, rows come strictly after
		// beginLabelGroup's name, and ORDER BY name with LIMIT nGetNums gives the page.
		ArrayList<LabelGroup> labelGroupList = new ArrayList<LabelGroup>();
		String sql = "SELECT * FROM tb_label_group WHERE " +
				"is_deleted = 0 ";
		switch(groupType)
		{
			case EN_NORMAL_GROUP:
				sql = sql + " and group_type = 1 ";
				break;
			case EN_MY_FAVORITE:
				sql = sql + " and group_type = 0 ";
				break;
			default:
				break;
		}
		if(beginLabelGroup != null)
			sql = sql + " and name > '" + String.valueOf(beginLabelGroup.getGroupName()).replace("'", "''") + "'";
		sql = sql + " ORDER BY name LIMIT " + nGetNums;
		Log.e("get groups", "sql:" + sql);
		labelGroupList = dbOperate.getList(sql, LabelGroup.class);
		return labelGroupList;
	}

	@Override
	public ArrayList<LabelGroup> getGroupsByOrder()
	{
		ArrayList<LabelGroup> labelGroupList = new ArrayList<LabelGroup>();
		// Lists every live group with group_type 1 except the id '<username>-favorite-group',
		// ordered by name without case and not paged; the lock column is '1' for groups created
		// after the milestone from createMaxGroupLockCreatedTime.
		long timeGroupLock = Preferences.getInstacne().getGroupMaxLockCreateTime();
		String lockId = Preferences.getInstacne().getUsername() + "-" + "favorite-group";
		String sql = "SELECT " +
				"tb_label_group.sync_id, " +
				"tb_label_group.last_action, " +
				"tb_label_group.is_finish_sync, " +
				"tb_label_group.is_deleted, " +
				" tb_label_group.name, " +
				"tb_label_group.group_type, " +
				"tb_label_group.group_order, " +
				"tb_label_group.updated_time, " +
				"  tb_label_group.created_time, " +
				"tb_label_group.user_id, " +
				"(case when tb_label_group.created_time > " +
				timeGroupLock + " then '1' else '0' end) as lock " +
				"FROM tb_label_group WHERE " +
				"is_deleted = 0 " +
				"and group_type = 1 " +
				"and sync_id != " + sqlQuote(lockId);
		sql  = sql + " ORDER BY tb_label_group.name " + "COLLATE NOCASE asc";
		List<ContentValues> aList = dbOperate.getValuesList(sql);
		if(!ObjectUtil.ListEmpty(aList)) {
			for(ContentValues cv : aList)
			{
				LabelGroup one = new LabelGroup();
				one.setValues(cv);
				labelGroupList.add(one);
			}
			return labelGroupList;
		}
		return labelGroupList;

	}

	//get group by id
	@Override
	public LabelGroup getGroupById(String groupId)
	{
		// Always returns a LabelGroup, which stays blank when no live group with group_type 1 has
		// that id.
		LabelGroup labelGroup = new LabelGroup();
		long timeGroupLock = Preferences.getInstacne().getGroupMaxLockCreateTime();
		String sql = "SELECT " +
				"tb_label_group.sync_id, " +
				"tb_label_group.last_action, " +
				"tb_label_group.is_finish_sync, " +
				"tb_label_group.is_deleted, " +
				" tb_label_group.name, " +
				"tb_label_group.group_type, " +
				"tb_label_group.group_order, " +
				"tb_label_group.updated_time, " +
				"  tb_label_group.created_time, " +
				"tb_label_group.user_id, " +
				"(case when tb_label_group.created_time > " +
				timeGroupLock + " then '1' else '0' end) as lock " +
				"FROM tb_label_group WHERE " +
				"is_deleted = 0 " +
				"and group_type = 1 " +
				"and sync_id = " + sqlQuote(groupId);
		List<ContentValues> objects = dbOperate.getValuesList(sql);
		if(!ObjectUtil.ListEmpty(objects)) {
			labelGroup.setValues(objects.get(0));
			return labelGroup;
		}
		return labelGroup;
	}
	
	//get labels of the favorite group
	public ArrayList<Label> getLabelByFavorite(LabelGroup grouplabel){
		// The group id comes from LabelGroup.getFavoriteGroupSyncId. The union's first part takes
		// labels in that group shared by share users with share_type 0 and status neither 3 nor 2,
		// with their highest share mode; the second takes the current user's own labels in it with
		// mode fixed at '2'. mapping_order is returned as label_order, so contentValueToLabel
		// stores the group order, and the final ORDER BY sorts the whole union by it.
		ArrayList<Label> aList = new ArrayList<Label>();
		String groupId = LabelGroup.getFavoriteGroupSyncId();
		
			String sql = "select tb_label.sync_id as sync_id,"
					+ "tb_label.last_action as last_action,"
					+ "tb_label.is_finish_sync as is_finish_sync,"
					+ " tb_label.is_deleted as is_deleted,"
					+ "tb_label.label_name as label_name,"
					+ "tb_label.label_type as label_type,"
					+ "tb_label.label_icon as label_icon,"
					+ "tb_label.label_color as label_color,"
					+ " tb_group_label_mapping.mapping_order as label_order,"
					+ "tb_label.updated_time as updated_time,"
					+ "tb_label.created_time as created_time,"
					+ "tb_label.user_id as user_id,"
					+ " count(tb_mapping.item_id) as itemCount,"
					+ " MAX(share_label.mode) as mode"
					+ " from tb_group_label_mapping,  share_label, tb_label"
					+ " left join tb_mapping on tb_label.sync_id=tb_mapping.label_id"
					+ " and tb_mapping.is_deleted = 0"
					+ " and tb_mapping.item_id in"
					+ "(select sync_id from tb_items"
					+ " where is_checked = 0"
					+ " and is_deleted = 0"
					+ " and is_archive = 0"
					+ ")"
					+ "where "
					+ " tb_group_label_mapping.group_id =" + sqlQuote(groupId)
					+ " and tb_group_label_mapping.is_deleted = 0"
					+ " and tb_group_label_mapping.label_id = tb_label.sync_id"
					+ " and tb_group_label_mapping.label_id = share_label.label_id"
					+ " and share_label.user_id in "
					+ "(select share_user_id"
					+ " from share_user"
					+ " where share_type = 0"
					+ " and is_deleted = 0"
					+ " and status <> 3"
                    + " and status <> 2"
					+ ")"
					+ " and tb_label.is_deleted = 0"
					+ " group by tb_label.sync_id"
					+ " union all select tb_label.sync_id as sync_id,"
					+ "tb_label.last_action as last_action,"
					+ "tb_label.is_finish_sync as is_finish_sync,"
					+ "tb_label.is_deleted as is_deleted,"
					+ "tb_label.label_name as label_name,"
					+ "tb_label.label_type as label_type,"
					+ "tb_label.label_icon as label_icon,"
					+ "tb_label.label_color as label_color,"
					+ " tb_group_label_mapping.mapping_order as label_order,"
					+ "tb_label.updated_time as updated_time,"
					+ "tb_label.created_time as created_time,"
					+ "tb_label.user_id as user_id,"
					+ " count(tb_mapping.item_id) as itemCount,"
					+ " '2' as mode"
					+ " from tb_group_label_mapping, tb_label"
					+ " left join tb_mapping on tb_label.sync_id=tb_mapping.label_id"
					+ " and tb_mapping.is_deleted = 0"
					+ " and tb_mapping.item_id in"
					+ "(select sync_id from tb_items"
					+ " where is_checked = 0"
					+ " and is_deleted = 0"
					+ " and is_archive = 0"
					+ ")"
					+ "where "
					+ " tb_group_label_mapping.group_id =" + sqlQuote(groupId)
					+ " and tb_group_label_mapping.is_deleted = 0"
					+ " and tb_group_label_mapping.label_id = tb_label.sync_id"
					+ " and tb_label.user_id = " + sqlQuote(getCurrentUserId())
					+ " and tb_label.is_deleted = 0"
					+ " group by tb_label.sync_id"
					+ " order by tb_group_label_mapping.mapping_order DESC";

			List<ContentValues> aLists = dbOperate.getValuesList(sql);
			if (aLists != null) {
				// Each label then costs a getOverTime query plus the two queries of
				// getShareUsersByLabel.
				for (ContentValues cv : aLists) {
					boolean bOverTime;
					String syncId = (String) cv.get("sync_id");
					bOverTime = getOverTime(syncId);
					aList.add(contentValueToLabel(cv, bOverTime));
				}
			}
		Log.e("get Favorite sql---", "sql:" + sql);
		if(aList != null)
		{
			for(Label label : aList)
				getShareUsersByLabel(label);
		}

		return aList;
		
	}

	//get labels by group
	@Override
	public ArrayList<Label> getLabelsByGroup(int beginID, Constants.LABEL_ORDER_TYPE curLabelOrderType, Constants.LABEL_ORDER_TYPE lastLabelOrderType,
									  Constants.ORDER curLabelOrder, Constants.ORDER lastLabelOrder, int nGetNums, LabelGroup grouplabel, boolean bShare) {
		// Same union as getLabelByFavorite for the given group, not paged; bShare sorts by the
		// group mapping order descending, otherwise by name without case.
		ArrayList<Label> aList = new ArrayList<Label>();
		String orderBy = " order by ";
		String groupId = grouplabel.getSyncId();

		String sql = "select tb_label.sync_id as sync_id,"
				+ "tb_label.last_action as last_action,"
				+ "tb_label.is_finish_sync as is_finish_sync,"
				+ " tb_label.is_deleted as is_deleted,"
				+ "tb_label.label_name as label_name,"
				+ "tb_label.label_type as label_type,"
				+ "tb_label.label_icon as label_icon,"
				+ "tb_label.label_color as label_color,"
				+ " tb_group_label_mapping.mapping_order as label_order,"
				+ "tb_label.updated_time as updated_time,"
				+ "tb_label.created_time as created_time,"
				+ "tb_label.user_id as user_id,"
				+ " count(tb_mapping.item_id) as itemCount,"
				+ " MAX(share_label.mode) as mode"
				+ " from tb_group_label_mapping,  share_label, tb_label"
				+ " left join tb_mapping on tb_label.sync_id=tb_mapping.label_id"
				+ " and tb_mapping.is_deleted = 0"
				+ " and tb_mapping.item_id in"
				+ "(select sync_id from tb_items"
				+ " where is_checked = 0"
				+ " and is_deleted = 0"
				+ " and is_archive = 0"
				+ ")"
				+ "where "
				+ " tb_group_label_mapping.group_id =" + sqlQuote(groupId)
				+ " and tb_group_label_mapping.is_deleted = 0"
				+ " and tb_group_label_mapping.label_id = tb_label.sync_id"
				+ " and tb_group_label_mapping.label_id = share_label.label_id"
				+ " and share_label.user_id in "
				+ "(select share_user_id"
				+ " from share_user"
				+ " where share_type = 0"
				+ " and is_deleted = 0"
				+ " and status <> 3"
                + " and status <> 2"
				+ ")"
				+ " and tb_label.is_deleted = 0"
				+ " group by tb_label.sync_id"
				+ " union all select tb_label.sync_id as sync_id,"
				+ "tb_label.last_action as last_action,"
				+ "tb_label.is_finish_sync as is_finish_sync,"
				+ "tb_label.is_deleted as is_deleted,"
				+ "tb_label.label_name as label_name,"
				+ "tb_label.label_type as label_type,"
				+ "tb_label.label_icon as label_icon,"
				+ "tb_label.label_color as label_color,"
				+ " tb_group_label_mapping.mapping_order as label_order,"
				+ "tb_label.updated_time as updated_time,"
				+ "tb_label.created_time as created_time,"
				+ "tb_label.user_id as user_id,"
				+ " count(tb_mapping.item_id) as itemCount,"
				+ " '2' as mode"
				+ " from tb_group_label_mapping, tb_label"
				+ " left join tb_mapping on tb_label.sync_id=tb_mapping.label_id"
				+ " and tb_mapping.is_deleted = 0"
				+ " and tb_mapping.item_id in"
				+ "(select sync_id from tb_items"
				+ " where is_checked = 0"
				+ " and is_deleted = 0"
				+ " and is_archive = 0"
				+ ")"
				+ "where "
				+ " tb_group_label_mapping.group_id =" + sqlQuote(groupId)
				+ " and tb_group_label_mapping.is_deleted = 0"
				+ " and tb_group_label_mapping.label_id = tb_label.sync_id"
				+ " and tb_label.user_id = " + sqlQuote(getCurrentUserId())
				+ " and tb_label.is_deleted = 0"
				+ " group by tb_label.sync_id";

		if(bShare)
			orderBy += "label_order DESC";
		else
			orderBy += "tb_label.label_name " + "COLLATE NOCASE asc";
		sql = sql + orderBy;
		System.out.println(sql);
		List<ContentValues> aLists = dbOperate.getValuesList(sql);
		if (aLists != null) {
			for (ContentValues cv : aLists) {
				boolean bOverTime;
				String syncId = (String) cv.get("sync_id");
				bOverTime = getOverTime(syncId);
				aList.add(contentValueToLabel(cv, bOverTime));
			}
		}
		if(aList != null)
		{
			for(Label label : aList)
				getShareUsersByLabel(label);
		}

		return aList;

	}

	//position of an item among all items ordered by creation time
	public int getItemId(String strId) {
		// Walks every row of tb_items, of any user and deleted or not, ordered by created_time,
		// and returns how many come before the match: with a, b, c in that order, c gives 2, an
		// unknown id gives 3, and an empty table gives 0.
		Cursor cursor = dbOperate.getCursor("select * from tb_items order by created_time");
		int strid = 0;
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String id = cursor.getString(cursor.getColumnIndex("sync_id"));
			if(id.equals(strId))
				break;
			strid += 1;
			cursor.moveToNext();
		}

		return strid;
	}
	}
