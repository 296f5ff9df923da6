package com.minetia.datamanage;

import android.content.ContentValues;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataCenterByDB extends IDataCenter {

	private static int[] $SWITCH_TABLE$com$minetia$common$Constants$ITEM_CATEGORY;
	private static final Constants.ITEM_ORDER_TYPE OrderType = null;
	private DatabaseOperate dbOperate;

	/**
	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal. A null
	 * value becomes the text "null".
	 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}


	/**
	 * Loads up to nGetNums active tasks of one label into that label. Returns false only if the
	 * query throws. On success, the label's items are replaced with the fetched rows.
	 */
	@Override
	public boolean getItemsByLabel(Label label, int nGetNums,
			Constants.ITEM_ORDER_TYPE curOrderType,Constants.ORDER curOrder,Constants.ITEM_ORDER_TYPE lastOrderType,Constants.ORDER lastOrder) {
		List<ContentValues> listValues = null;
		String sql = "";
		long taskMaxCreateTime = Preferences.getInstacne().getTaskCreateTime();
		// A label owned by the current user reads only item columns, and lock is computed from the
		// creation time. A label owned by someone else also joins share_label so each row carries
		// that label's mode.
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
		// When the label already holds items, the last one acts as the paging cursor.
		// itemPadingString adds the condition that continues after it. Without items, the first
		// page is fetched from the top of the order.
		if (label.getArryItem().size() > 0) {
			Item firstItemTemp = null;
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
			// Shared rows are built by hand so the mode column can be copied into the label
			// status. getList would not do that.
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
			e.printStackTrace();
			return false;
		}
		if (label.getCurOrderType() != OrderType || label.getCurOrder() != curOrder) {
			label.clearItems();
		}
		
		// The label is always emptied here, so the loaded rows replace any earlier page rather
		// than adding to it.
		label.clearItems();
		boolean result = false;
		// The order is recorded only when a list came back, so a failed query leaves the previous
		// order settings in place.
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

		// These steps clamp the day to local midnight. The millisecond field is not reset, so it
		// keeps whatever c already held.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		// The window is open at both ends. For midnight T, begin is T-1000 and end is
		// T+86400000-1000. An item due exactly at T is included, but one due in the last second
		// before the next midnight is not.
		long begin = c.getTimeInMillis() - 1000;
		long end;
		c.add(Calendar.DAY_OF_MONTH, 1);
		end = c.getTimeInMillis() - 1000;
		// These steps return c to the start of the requested day, because the caller's Calendar is
		// mutated in place.
		c.add(Calendar.DAY_OF_MONTH, -1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		String sql;
		ArrayList<Item> list = new ArrayList<Item>();
		if (isMyData) {
			// "limit skip,length" is the SQLite offset,count form, so skip rows are passed over
			// before length rows are returned.
			sql = "select * from tb_items where is_archive = 0 and is_deleted = 0 and item_type = 1 and due_time > " + begin +
					" and due_time < " + end;
			// Order arguments are passed as (type2, order2, type1, order1), the reverse of the
			// parameter order.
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
			// Other users' items are reached through any label that has a share_label row. An item
			// in several such labels can appear more than once.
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
		List<Item> result = new ArrayList<Item>();
		String sql = "";
		String userId = getCurrentUserId();
		if (type == 2) {
			sql = "select * from tb_items where is_deleted = 0 " +
					" and is_archive = 0 and item_type = 1 and user_id = '" + escapeSql(userId)
					+ "' order by is_checked asc, item_order desc";
		} else if(type == 3){
			
			// "Unfiled" means the item has no non-deleted mapping to any label.
			sql = "select * from tb_items where is_deleted = 0 and is_archive = 0 and item_type = 1 " +
					"and user_id = '" + escapeSql(userId) + "' and sync_id not in" +
					"(select item_id from tb_mapping where is_deleted = 0) order by is_checked asc, item_order desc";
		}
		result  = dbOperate.getList(sql,Item.class);
		return result;
	}

	/**
	 * Builds one query per category. Results are paged with "limit beginItem,nGetNums", and mode
	 * is copied into the label status only when the query selected it. A category that maps to no
	 * case leaves sql empty.
	 */
	@Override
	public ArrayList<Item> getItems(Constants.ITEM_CATEGORY enCategory, int beginItem, int nGetNums,
			Constants.ITEM_ORDER_TYPE lastOrderType, Constants.ORDER lastOrder, Constants.ITEM_ORDER_TYPE curOrderType, Constants.ORDER curOrder, String userId) {
		ArrayList<Item> result = new ArrayList<Item>();
		String sql = "";
		List<ContentValues> listValues = null;
		long taskMaxCreateTime = Preferences.getInstacne().getTaskCreateTime();
		// This excludes items that belong to labels of users who have a share_user row with
		// share_type 0 and status 3.
		String whereStr = " and tb_items.sync_id not in(select tb_mapping.item_id from share_user, share_label, tb_mapping where share_user.is_deleted = 0 " +
				"and share_user.share_type = 0 and share_user.status = 3 and share_user.share_user_id = share_label.user_id and share_label.label_id = tb_mapping.label_id) ";
		// nowTime[0] and nowTime[1] are used as the start and end of today, with the start
		// inclusive and the end exclusive.
		long nowTime[] = todayMillis(null);
		// the case numbers are the category's entries in the category switch table
		switch($SWITCH_TABLE$com$minetia$common$Constants$ITEM_CATEGORY()[enCategory.ordinal()]){
		case 6://Archived Tasks
			sql = "select * from tb_items where is_archive = 1 and item_type = 1 and is_deleted = 0 "
					+ this.orderItem(curOrderType, curOrder, lastOrderType, lastOrder, false) + " limit " + beginItem + "," + nGetNums;
			break;
		case 1:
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
		case 2://today tasks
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
		case 3://shared tasks due today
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
		case 4://Unfiled tasks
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
		// Overdue own tasks are unchecked tasks due before today. Rows whose due_time equals the
		// listed constant are left out.
		case 5:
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
		// The join through tb_mapping can return one row per label. "group by sync_id" keeps each
		// item only once.
		case 9:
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
		// Items are built from ContentValues so rows with and without a mode column can share one
		// path.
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


	/**
	 * Each count is the size of a full row list, so every item row is loaded just to be counted.
	 */
	@Override
	public BageInfo getBageInfo() {
		BageInfo info = new BageInfo();
		//get data from local
		String userId = getCurrentUserId();
		String whereStr = " and tb_items.sync_id not in(select tb_mapping.item_id from share_user, share_label, tb_mapping where share_user.is_deleted = 0 " +
				"and share_user.share_type = 0 and share_user.status = 3 and share_user.share_user_id = share_label.user_id and share_label.label_id = tb_mapping.label_id) ";
		
		// All counts share this base: unchecked, not archived and not deleted.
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
		// Today counts both the user's own items and items from users whose share_user row has
		// share_type 0 and a status other than 3. Both ends of the day range are inclusive here.
		String sqlTodayItems = sqlParty + " and item_type = 1 "+ " and due_time >= " + todayStartTimeLong + " and due_time <=" + todayEndTimeLong +
				" and (user_id = '" + escapeSql(getCurrentUserId()) + "' or user_id in(select share_user_id from share_user where share_type = 0 and status != 3))";
		LogUtils.i("sqlTodayItems="+sqlTodayItems);
		listValues = dbOperate.getValuesList(sqlTodayItems);
		info.nTodayItemNums = listValues.size();
		
		//number of items without any label
		String sqlUnlabelItems = sqlParty + " and user_id ='" + escapeSql(userId) + "' and item_type = 1 and sync_id not in(select item_id from tb_mapping where is_deleted=0 and user_id ='"+escapeSql(userId)+"')";
		
		LogUtils.i("sqlUnlabelItems=" + sqlUnlabelItems);
		listValues = dbOperate.getValuesList(sqlUnlabelItems);
		info.nUnlabelItemNums = listValues.size();
		
		//over due number 
		String sqlOverDuedate = sqlParty + " and ((due_time < " + Utils_DEL.getTodayTimeMillis() + " and user_id ='"+escapeSql(userId)+"' and item_type = 1)" + 
				" or (due_time < " + Utils_DEL.getTodayTimeMillis() + " and user_id != '" + escapeSql(userId) + "' " + whereStr +"))";
		LogUtils.i("sqlOverDuedate="+sqlOverDuedate);
		listValues = dbOperate.getValuesList(sqlOverDuedate);
		info.nOverDuedateNums = listValues.size();
		
		return info;
	}
	
	
}
