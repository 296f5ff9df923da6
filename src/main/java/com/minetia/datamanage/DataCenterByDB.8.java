package com.minetia.datamanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.model.GroupMapping;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.Mapping;
import com.minetia.common.model.ShareLabel;
import com.minetia.common.model.ShareUser;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataCenterByDB extends IDataCenter {

    private DatabaseOperate dbOperate;

	private static String sqlQuote(String value)
	{
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}


	public String getGroupMappingSyncId(String m_groupId, String m_labelId)
	{
		String syncId = m_groupId + "#" + m_labelId;
		return syncId;
	}

	public GroupMapping getGroupMapping(String groupSyncId, String labelSyncId)
	{
		String sql = "select * from tb_group_label_mapping"
				+ " where label_id = " + sqlQuote(labelSyncId)
				+ " and group_id = " + sqlQuote(groupSyncId);
		return dbOperate.getOne(sql, GroupMapping.class);
	}

	public String getMappingSyncId(String m_labelId, String m_itemId)
	{
		String syncId = m_labelId + "#" + m_itemId;
		return syncId;
	}

	public String getShareUser(String userSelfId, String shareToId)
	{
		return userSelfId + "#" + shareToId;
	}

	public String getShareLabelSyncId(String userSelfId, String shareToId, int byShareType,
			String labelId)
	{
		return userSelfId + "#" + shareToId + "#" + byShareType + "#" + labelId;
	}

	public String getUserHabitsSyncId(String userId, String settingkey) {
		return userId + "#" + settingkey;
	}
	
	@Override
	public int getMemoryNum(String user_id)
	{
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
		List<Item> mCompletedItems = new ArrayList<Item>();
		String sql = "select * from tb_items" +
				" where is_deleted = " + "0"
				+ " and is_archive = " + "0"
				+ " and is_checked = " + "1"
				+ " and user_id = " + sqlQuote(getCurrentUserId());
		mCompletedItems = dbOperate.getList(sql, Item.class);
		boolean bRet = false;
		// Nothing to delete counts as success, so callers can treat true as "no completed items
		// remain".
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
					// operateObject reports failure as a negative value; zero or above counts as
					// success here.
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
				// The commit flag is set only when every item and its mappings went through;
				// endTransaction without it rolls back all earlier deletes.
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
		List<Item> mCompletedItems = new ArrayList<Item>();
		String sql = "select * from tb_items" +
				" where is_deleted = " + "0"
				+ " and is_archive = " + "0"
				+ " and is_checked = " + "1"
				+ " and user_id = " + sqlQuote(getCurrentUserId());
		mCompletedItems = dbOperate.getList(sql, Item.class);
		boolean bRet = false;
		// An empty list returns true and skips both the transaction and the mapping update.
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

					// The original is flagged deleted before it is copied, so newItem is reset to
					// is_deleted 0 explicitly.
					delItem.setIsDeleted(1);

					Item newItem = delItem.copyItem();
					newItem.setIsDeleted(0);
					newItem.setSyncId(newItem.getSyncId() + "-x");
					newItem.setIsArchive(1);
					newItem.setUserId(getCurrentUserId());

					nReturn = operateObject(delItem, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
					if (nReturn > -1)
						bRet = true;
					else bRet = false;
					// A failed delete skips the insert for that item but does not break the loop.
					// bRet holds only the last item's result, so an earlier failure can still be
					// followed by a commit if a later item succeeds.
					if (bRet) {
						nReturn = operateObject(newItem, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
						if(nReturn > -1) {
							bRet = true;
						}else bRet = false;
					}

				}
				if(bRet)
					dbOperate.setTransactionSuccessful();
			}
			finally
			{
				dbOperate.endTransaction();
			}
			// The mapping update runs after the transaction has ended, so it is not rolled back
			// together with the item changes.
			if(bRet)
			{
				//mark the mappings of the archived items as deleted
				ContentValues values = new ContentValues();
				values.put("is_deleted", 1);
				values.put("updated_time", System.currentTimeMillis());
				// Each mapping is stamped with the current time and is_finish_sync 0, so it is
				// picked up again as an unsynced change.
				values.put("last_action", 2);
				values.put("is_finish_sync", 0);
				// The subquery matches the originals, which are now checked and deleted. The "-x"
				// copies have other sync ids, so their mappings are never matched here.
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
		ArrayList<LabelGroup> labelGroupList = new ArrayList<LabelGroup>();
		String sql = "SELECT * FROM tb_label_group WHERE " +
				"is_deleted = 0 ";
		switch(groupType)
		{
			case GROUP_LIST:
				sql = sql + " and group_type = 1 ";
				break;
			case USER_GROUP:
				sql = sql + " and group_type = 0 ";
				break;
			default:
				break;
		}
		if(beginLabelGroup != null)
			sql = sql + " and name > '" + String.valueOf(beginLabelGroup.getGroupName()).replace("'", "''") + "'";
		sql = sql + " ORDER BY name LIMIT " + nGetNums;
		Log.e("get groups", "sql:" + sql);
		labelGroupList = (ArrayList<LabelGroup>) dbOperate.getList(sql, LabelGroup.class);
		return labelGroupList;
	}

	@Override
	public ArrayList<LabelGroup> getGroupsByOrder()
	{
		ArrayList<LabelGroup> labelGroupList = new ArrayList<LabelGroup>();
		// lock is '1' for groups created after the stored limit time, otherwise '0'.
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

		// The ORDER BY is added after the union, so it sorts the combined result. label_order is
		// the alias of mapping_order.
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
