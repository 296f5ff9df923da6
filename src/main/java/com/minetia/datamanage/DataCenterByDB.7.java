package com.minetia.datamanage;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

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
import com.minetia.common.model.SyncId;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

public class DataCenterByDB extends IDataCenter {

	private Preferences pref;

	private DatabaseOperate dbOperate;
	private Context		context;



	public boolean updateMapping(Mapping map, OPERATE_ACTION_TYPE operType) {
		int result = operateObject(map, operType);
		// Any non-negative result from operateObject counts as success.
		return result >=0 ? true: false;
	}



	public boolean updateGroupMapping(GroupMapping groupMapping,
			OPERATE_ACTION_TYPE operType) {
		int result = operateObject(groupMapping, operType);
		return result >= 0 ? true : false;
	}


	@Override
	public int operateObject(DBobject obj, OPERATE_ACTION_TYPE operType) {

		// One timestamp is shared by updated_time and, on insert, created_time, so a new row
		// starts with both equal.
		Date date = new Date();
		long time = date.getTime();
		obj.setUpdatedTime(time);
		// getIsSyncFlag writes a SyncId row while a sync is running, and it is called again in the
		// log line below. Each operation can therefore record the same id twice during a sync.
		obj.setIsFinishSync(getIsSyncFlag(obj.getSyncId()));
		obj.setLastAction(operType.GetValues());
		LogUtils.i("time = " + time + " isFinishSync:" + getIsSyncFlag(obj.getSyncId()) + " lastAction:" + operType.GetValues());

		long flag = 0;
		switch (operType) {
		case OPERATE_ACTION_INSERT:
			obj.setCreatedTime(time);
			flag = dbOperate.insert(obj);
			break;

		case OPERATE_ACTION_UPDATE:
			flag = dbOperate.update(obj);
			reSetAlarm();
			break;

		case OPERATE_ACTION_DELETE:
			// This is a soft delete: the row is only flagged with is_deleted = 1 and updated. Use
			// OPERATE_ACTION_REAL_DELETE to remove the row.
			obj.setIsDeleted(1);
			flag = dbOperate.update(obj);
			break;
		case OPERATE_ACTION_REAL_DELETE:
			flag = dbOperate.delete(obj);
			break;

		case OPERATE_ACTION_INSERT_UPDATE:
			// A combined insert/update is recorded as an UPDATE action. The method returns the
			// result of the follow-up update, not the result of insertOrUpdate.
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
			// Only inserts and deletes change how many tasks or groups exist, so only those
			// recompute the lock limits. Updates leave them unchanged.
			if(obj instanceof Item){
				createMaxTaskLockCreatedTime();
			}else if(obj instanceof LabelGroup){
				createMaxGroupLockCreatedTime();
			}
		}
		// The long row result is narrowed to int. Callers treat any value >= 0 as success.
		return (int)flag;
	}

	public String getCurrentUserId() {
        pref = Preferences.getInstacne();
        String userId = pref.getUsername();
		return userId;
	}
	
	
	/**
	 * Returns the first and last second of the day containing date, in the default time zone. A
	 * null date means now.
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
		// The end is 23:59:59.000, so times within the last second of the day fall outside the
		// range.
		String endTime = dateFormat + " 23:59:59";
		
		long startTimeLong = 0;
		long endTimeLong = 0;
		
		try {
			startTimeLong = f2.parse(startTime).getTime();
			endTimeLong = f2.parse(endTime).getTime();
		} catch (ParseException e) {
			// If parsing fails, the matching bound stays 0.
			e.printStackTrace();
		}

		
		l[0] = startTimeLong;
		l[1] = endTimeLong;

		return l;
	}

	public String orderLabel(int label, LABEL_ORDER_TYPE orderType,
			LABEL_ORDER_TYPE last_order, ORDER order_type, ORDER lastOrder) {

		String orderString = "";
		String order = (order_type == ORDER.ORDER_ASC) ? "asc" : "desc";
		String lastOrd = (lastOrder == ORDER.ORDER_ASC) ? "asc" : "desc";

		// Manual and alphabetical orders already end with sync_id as a final tie-break. That is
		// why the secondary key below is skipped for them.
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

		// The previous order only adds a secondary key when it differs from the current one and
		// the current one has no sync_id tie-break. This keeps the ORDER BY free of repeated
		// columns.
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

	public String orderItem(ITEM_ORDER_TYPE curOrderType, ORDER curOrder,
			ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder, boolean flag) {

		String orderString = "";
		String order = (curOrder == ORDER.ORDER_ASC) ? "asc" : "desc";
		String lastOrd = (lastOrder == ORDER.ORDER_ASC) ? "asc" : "desc";

		// Every item order starts with is_checked, so unchecked items (0) come before checked
		// ones. Completion order reverses this and lists checked items first.
		switch (curOrderType) {
		case EN_ITEM_ORDER_MANUAL:
			// When flag is true, the manual order follows tb_mapping.mapping_order instead of the
			// item's own item_order. The query must then join tb_mapping.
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
	 * True when the label has at least one unchecked, undeleted task whose due time is before
	 * today. Due times of 0 and the other excluded value do not count as overdue.
	 */
	private boolean getOverTime(String labelId){
		boolean isOverTime = false;
		// The label id is quoted, with embedded quotes doubled, because it is spliced into the SQL
		// text.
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
		// label_order falls back to 0 when the column is missing or cannot be read as a number.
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
			int mode = value.getAsInteger("mode");
			// Only mode 1 and mode 2 change the edit status. Any other mode leaves the Label's
			// default.
			if (mode == 1) {
				label.setEditStatus(true);
			} else if (mode == 2) {
				label.setEditStatus(false);
			}
		}

		return label;
	}



	public String pagingString(Label beginLabel, LABEL_ORDER_TYPE orderType,
			LABEL_ORDER_TYPE lastOrder, ORDER order_type) {

		String pagingString = "";
		// With no starting label there is no keyset filter, so the first page is returned.
		if (beginLabel == null) {
			pagingString = "";
		} else {
			// The comparison follows the sort direction: ascending pages continue above the last
			// value and descending pages continue below it.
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
	
	public String itemPadingString(Item item, ITEM_ORDER_TYPE curOrderType,
			ORDER curOrder, ITEM_ORDER_TYPE lastOrderType, ORDER lastOrder) {

		String pagingString = "";
		// Same keyset rule as the label paging: the direction of the comparison must match
		// curOrder, or pages will repeat or skip rows.
		String condition = (curOrder == ORDER.ORDER_ASC) ? "> " : "< ";
		switch (curOrderType) {
		case EN_ITEM_ORDER_MANUAL:
			pagingString = " and tb_mapping.mapping_order " + condition + item.getItemOrder();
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

		// Clearing and re-locking run in one transaction. The transaction commits only if both
		// statements report success, so a failed lock leaves the old locks in place.
		dbOperate.beginTransaction();
		boolean flag_clear;
		boolean flag_lock;
		try {
			String safeUserId = String.valueOf(userId).replace("'", "''");
			String sql_clear = "update tb_items set lock = 0 where user_id = '" + safeUserId + "' and lock = 1";


			flag_clear = dbOperate.execSQL(sql_clear);
			// Locks every live task created after the nNums-th oldest one. For example, with
			// created times 10, 20, 30, 40, 50 and nNums = 3, the subquery gives 30, so the tasks
			// at 40 and 50 get lock = 1.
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
		// While a sync is running, the id is stored with the current time and the method returns
		// 2. Otherwise nothing is written and it returns 0.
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
			
			// This overrides the INSERT_UPDATE action set just above, so the stored SyncId always
			// carries the UPDATE action.
			obj.setLastAction(OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE.GetValues());
			
			long flag_clear = dbOperate.insertOrUpdate(obj);
			if (flag_clear < 0) {
				Log.e("getIsSyncFlag", "Save obj failed:" + syncId);
				// A failed save stops execution through the assertion instead of returning a flag.
				Assert.assertTrue("Save obj failed:", false);
			}
			
			flag = 2;
		}

		return flag;
	}
}
