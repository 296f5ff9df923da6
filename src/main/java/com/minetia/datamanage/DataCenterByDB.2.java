package com.minetia.datamanage;

import android.content.ContentValues;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 数据中心实现
 */
public class DataCenterByDB extends IDataCenter {
	static int nNum = 0;
	private DatabaseOperate dbOperate;

	/**
	 * 获取将要通知的事项列表,有多个相同通知时间的,获取通知时间先后
	 * 获取提醒时间最小的时间
	 * @param taskCreatedTimeTemp
	 * 
	 */
	@Override
	public List<Item> getAlarmTimeList(long taskCreatedTimeTemp) {
		ArrayList<Item> alarmTimeList = new ArrayList<Item>();
		ArrayList<Item> allAlarmTimeList = getItemsByAlert(taskCreatedTimeTemp);
		if (!ObjectUtil.ListEmpty(allAlarmTimeList)) {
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

			for (Item item : allAlarmTimeList) {
				if (item.getReminderTime() == reminderTimeTemp) {
					alarmTimeList.add(item);
				}
			}
			return alarmTimeList;
		}

		return alarmTimeList;
	}

	public ArrayList<Item> getItemsByAlert(long createTime) {
		ArrayList<String> itemNotes = getItemNote();
		ArrayList<Label> listLabel = new ArrayList<Label>();
		ArrayList<Item> resultItems = new ArrayList<Item>();
		String sql = "select * from tb_items where reminder_unit != 0 and is_deleted=0 and is_archive=0 and user_id = '"
				+ getCurrentUserId() + "'";
		if (createTime > 0) {
			sql = sql + " and created_time <= " + createTime;
		}
		ArrayList<Item> items = dbOperate.getList(sql, Item.class);
		long nTaskCreatedTime = System.currentTimeMillis();
		if (ObjectUtil.ListEmpty(items)) {
			return resultItems;
		}
		for (Item item : items) {

			// 获取提醒开始时间
			long dueTime = item.getDueTime();
			long startRemindTime = dueTime
					- getDiff(item.getReminderValue(), item.getReminderUnit());

			if (itemNotes.contains(item.getItemRepeatType())) {// 重复事项
				// 提醒时间已早于当前时间，那么提醒的时间为现在之后的下一个重复时间
				if (startRemindTime < nTaskCreatedTime) {
					if (item.getItemRepeatType() != null
							&& item.getItemRepeatType().trim().length() > 0) {
						Log.e("aaa", "itemNote:" + item.getItemRepeatType());
						long reminderTime = getNextReminderTime(
								item.getItemRepeatType(), startRemindTime,
								nTaskCreatedTime);
						item.setReminderTime(reminderTime);
						resultItems.add(item);
					}
				} else { // 提醒的时间在当前时间之后，所以事项直接加入列表

					if (item.getItemRepeatType() != null
							&& item.getItemRepeatType().trim().length() > 0) {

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
		long rtn = startRemindTime;
		if (itemNote.equals("D")) {// 每天
			while (rtn < nTaskCreatedTime) {
				rtn += 24 * 60 * 60 * 1000;
			}
		} else if (itemNote.equals("WD")) {// 工作日（周一至周五）
			while (rtn < nTaskCreatedTime) {
				rtn += 24 * 60 * 60 * 1000;
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(rtn);
			int today = c.get(Calendar.DAY_OF_WEEK);
			if (today == 1) {
				rtn += 24 * 60 * 60 * 1000; // 如果是星期日，就加一天
			} else if (today == 7){
				rtn += 2 * 24 * 60 * 60 * 1000; // 如果是星期六，就加两天
			}
		} else if (itemNote.equals("W")) {// 每周
			while (rtn < nTaskCreatedTime) {
				rtn += 7 * 24 * 60 * 60 * 1000;
			}
		} else if (itemNote.equals("ETW")) {// 每隔1周
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(rtn);
			while (rtn < nTaskCreatedTime) {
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
			c.setTimeInMillis(rtn);
			while (rtn < nTaskCreatedTime) {
				c.add(Calendar.MONTH, 1);
				rtn = c.getTimeInMillis();
			}

		} else if (itemNote.equals("Y")) {// 每年
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(rtn);
			while (rtn < nTaskCreatedTime) {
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
		long diff = 0;
		switch (unit) {
		case 1:
			diff = value * 60 * 1000;
			break;
		case 2:
			diff = value * 60 * 60 * 1000;
			break;
		case 3:
			diff = value * 24 * 60 * 60 * 1000;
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
	@Override
	public ArrayList<Item> getToadyItemsByOrder(long startTime, long endTime,
			boolean isSelft) {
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

	@Override
	public boolean isBelongtoFavorite(Label label) {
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

	public ArrayList<Label> getTestLabel() {
		ArrayList<Label> labels = new ArrayList<Label>();
		Log.e("current userid", "" + getCurrentUserId());
		String sql = "select * from tb_label where user_id = '" + getCurrentUserId() + "'";
		labels = dbOperate.getList(sql, Label.class);

		return labels;
	}

	public void insertTextLabel() {
		String sql = "insert into tb_label(sync_id, label_name, label_color, label_icon, label_order, user_id, created_time, updated_time)"
				+ "values('" + (++DataCenterByDB.nNum) + "', 'tyg','237,115,0,255','light.png', 1.4144826E12, 'testvb',"
				+ 1414482592032L + "," + 1414482592032L + ")";
		
		dbOperate.execSQL(sql);

	}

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

	@Override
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

	@Override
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
		String deleteMapping = " exists (SELECT item_id FROM tb_items where tb_mapping.item_id = tb_items.sync_id and tb_items.is_checked = 1 and tb_items.user_id='"
				+ getCurrentUserId() + "' and tb_items.is_archive=0 )";
		dbOperate.updateObjectByWhereClause("tb_mapping", values2,
				deleteMapping, null);

	}

	@Override
	public void archiveAllCompletedItem() {
		ContentValues values = new ContentValues();
		values.put("is_archive", 1);
		values.put("is_finish_sync", 0);
		values.put("last_action", 1);
		values.put("updated_time", System.currentTimeMillis());
		ContentValues values2 = new ContentValues();
		dbOperate.updateObjectByWhereClause("tb_items", values,
				"is_checked = ? and user_id != ?",
				new String[] { "1", getCurrentUserId() });
		values2.put("is_deleted", 1);
		values2.put("updated_time", System.currentTimeMillis());
		values2.put("last_action", 2);
		values2.put("is_finish_sync", 0);
		String deleteMapping = " exists (SELECT item_id FROM tb_items where tb_mapping.item_id = tb_items.sync_id and tb_items.is_checked = 1 and tb_items.user_id= '"
				+ getCurrentUserId() + "')";
		dbOperate.updateObjectByWhereClause("tb_mapping", values2,
				deleteMapping, null);

	}

	@Override
	public int getCheckCount() {
		// only for count number
		String sql = "select * from tb_items where is_checked = '1' and is_deleted = 0 and is_archive = 0 and user_id = '"
				+ getCurrentUserId() + "' and is_finish_sync = 0";
		ArrayList<Item> arrItems = dbOperate.getList(sql, Item.class);
		return arrItems == null ? 0 : arrItems.size();
	}

	@Override
	public Item getItemById(String id) {
		String escapedId = DatabaseOperate.sqliteEscape(id);
		String sql = "select * from tb_items where sync_id = '" + escapedId + "' and is_archive = 0 and is_deleted = 0";
		Item item = dbOperate.getOne(sql, Item.class);

		ArrayList<Label> listLabel = new ArrayList<Label>();
		String sqlLabel = "select * from tb_label where is_deleted = 0 and label_type = 1 and sync_id in(select distinct label_id from tb_mapping where is_deleted = 0 and item_id = '"
				+ escapedId + "')";
		listLabel = dbOperate.getList(sqlLabel, Label.class);

		item.setAssociatedLabels(listLabel);
		return item;
	}

	public ArrayList<Item> getItemsByTimes(long nBeginTime, long nEndTime,
			Constants.ITEM_ORDER_TYPE OrderType, Constants.ORDER order,
			Constants.ITEM_ORDER_TYPE lastOrderType, Constants.ORDER lastOrder) {
		ArrayList<Item> items = new ArrayList<Item>();
		String strOrder = orderTyepAndOrder(OrderType, order);
		String strLastOrder = getOrderItemColumnNameByOrderType(lastOrderType);
		String strSort = getOrderByType(lastOrder);
		strOrder = String.format("%s, %s %s", strOrder, strLastOrder, strSort);
		String sql = "";
		
		boolean flag = Preferences.getInstacne().getNotShowSharedPage();
		
		long taskMaxCreateTime = Preferences.getInstacne().getTaskCreateTime();//最多显示事项的里程碑
		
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
		String strOrder = "";
		switch (OrderType) {
		case ORDER_DUETIME:
			strOrder = " tb_items.due_time ";
			break;
		case ORDER_MANUAL:
			strOrder = " tb_items.item_order ";
			break;
		case ORDER_ITEMNAME:
			strOrder = " tb_items.item_name COLLATE NOCASE ";
			break;
		case ORDER_CREATEDTIME:
			strOrder = " tb_items.created_time ";
			break;
		case ORDER_MODIFYTIME:
			strOrder = " tb_items.updated_time ";
			break;
		case ORDER_COMPLETEDTIME:
			strOrder = " tb_items.completed_time ";
			break;
		case ORDER_PRIORITY:
			strOrder = " tb_items.item_priority ";
			break;
		default:
			break;
		}
		return strOrder;
	}

	public String orderTyepAndOrder(Constants.ITEM_ORDER_TYPE OrderType,
			Constants.ORDER order) {
		String strOrder = "";
		String ord = "";
		if (order.equals(Constants.ORDER.ORDER_ASC)) {
			ord = "asc";
		} else {
			ord = "desc";
		}
		switch (OrderType) {
		case ORDER_DUETIME:
			strOrder = " order by tb_items.due_time ";
			break;
		case ORDER_MANUAL:
			strOrder = " order by tb_items.item_order ";
			break;
		case ORDER_ITEMNAME:
			strOrder = " order by tb_items.item_name COLLATE NOCASE ";
			break;
		case ORDER_CREATEDTIME:
			strOrder = " order by tb_items.created_time ";
			break;
		case ORDER_MODIFYTIME:
			strOrder = " order by tb_items.updated_time ";
			break;
		case ORDER_COMPLETEDTIME:
			strOrder = " order by tb_items.completed_time ";
			break;
		case ORDER_PRIORITY:
			strOrder = " order by tb_items.item_priority ";
			break;
		default:
			break;
		}
		return strOrder + ord;
	}


	@Override
	public boolean newLabel(Label label, boolean bIsAddToMyFav) {
		boolean bResult = false;
		if (label == null)
			return bResult;

		dbOperate.beginTransaction();
		try {
			int num = operateObject(label,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
			bResult = (num == 1) ? false : true;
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

	@Override
	/**
	 * labelId可能不存在，因为新建label时，将先做重名识别
	 * 在新建界面，在标签列表没有加载完毕时，用户可能新建已存在的标签
	 */
	public boolean isDuplicatedLabelName(String labelId, String labelName) {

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

}
