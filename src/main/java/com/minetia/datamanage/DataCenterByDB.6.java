package com.minetia.datamanage;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.model.GroupMapping;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.Mapping;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataCenterByDB extends IDataCenter{

    private Context context;
	private DatabaseOperate dbOperate;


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
		String label_id = "";
		ArrayList<Item> items = new ArrayList<Item>();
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

		} finally {
			dbOperate.endTransaction();
		}
		return bSuc;
	}

	@Override
	public boolean newItem(Item item, ArrayList<Label> arrLabels) {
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
		String sql = "update tb_mapping set is_finish_sync = 0 where sync_id = '"
				+ id + "'";
		Log.e("updat mapping", "sql:" + sql);
		boolean flag = dbOperate.execSQL(sql);
		Log.e("updat mapping result", "flag:" + flag);
	}

	@Override
	public boolean delGroup(LabelGroup labelGroup) {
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
				operateObject(
						archiveItem,
						Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT_UPDATE);
				dbOperate.setTransactionSuccessful();
			} else {
				bSuc = false;
			}
		} catch (Exception e) {
			if (bSuc) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			dbOperate.endTransaction();
		}
		return bSuc;
	}
}
