package com.minetia.datamanage;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.util.Log;

import com.minetia.common.Constants.ITEM_ORDER_TYPE;
import com.minetia.common.Constants.LABEL_ORDER_TYPE;
import com.minetia.common.Constants.OPERATE_ACTION_TYPE;
import com.minetia.common.Constants.ORDER;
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
import java.util.List;

public class DataCenterByDB extends IDataCenter {

	private static final ITEM_ORDER_TYPE OrderType = null;
	private DatabaseOperate dbOperate;

	/**
	 * Every caller-supplied value spliced into SQL here goes through this helper; numeric values
	 * such as limits and times are appended directly.
	 */
	private static String sqlLiteral(String value) {
		// String.valueOf turns a null argument into the text "null", so the result is always a
		// quoted, escaped SQL literal and never a bare NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public boolean operateMappingForLabelAndGroup(LabelGroup labelGroup,
			ArrayList<Label> arrLabels, OPERATE_ACTION_TYPE actionType) {
		boolean bSucc = true;
		if (!ObjectUtil.ListEmpty(arrLabels)) {
			// The labels are walked from last to first; the first failed write returns false at
			// once, leaving mappings already written for later list entries in place.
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
				// Every mapping in this call asks for the group's current max order, so the order
				// values depend on whether earlier writes in the loop raise that max.
				groupMapping.setMappingOrder(getMaxOrderByGroups(labelGroup));
				groupMapping.setUserId(labelGroup.getUserId());
				// Delete requests become deletes; every other action type is written as
				// insert-or-update with is_deleted 0.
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
		boolean bSucc = true;
		// A null list writes nothing and reports success; a failed write stops the loop and leaves
		// earlier mappings written.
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
		boolean bRet = true;
		int nLabelMode = thirdParty.getnEditableModeDynamic();
		ShareLabel shareLabel = new ShareLabel();
		// The share sync id is "ownerId#thirdPartyId#labelSyncId", so sharing the same label to
		// the same third party twice produces the same id and the insert can fail.
		shareLabel.setSyncId(label.getUserId() + "#"
				+ thirdParty.getThirdPartyId() + "#" + label.getSyncId());
		shareLabel.setUserId(label.getUserId());
		shareLabel.setLabelId(label.getSyncId());
		shareLabel.setToUserId(thirdParty.getThirdPartyId());
		shareLabel.setToUserType(thirdParty.getThirdPartyType());
		shareLabel.setMode(nLabelMode);
		// Memo status 1 marks an empty or null memo and 0 a present one; the memo text itself is
		// not stored here.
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
		boolean bRet = true;
		int nLabelMode = shareUser.getnEditableModeDynamic();

		// The share user row is created only when none exists with id "currentUserId#shareUserId",
		// the same key isSharedToUser looks up.
		if (!isSharedToUser(shareUser)) {
			ShareUser newShareUser = new ShareUser();
			newShareUser.setSyncId(getCurrentUserId() + "#"
					+ shareUser.getShareUserId());
			newShareUser.setShareUserId(shareUser.getShareUserId());
			newShareUser.setStatus(2);
			newShareUser.setShareType(1);
			newShareUser.setThirdPartyId(shareUser.getThirdPartyId());
			if (null == shareUser.getThirdPartyId()
					|| shareUser.getThirdPartyId().equals("")) {
				// A null or empty third party id forces third party type 0, whatever type the
				// caller passed.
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

			// If the share user cannot be inserted the share label is not written.
			if (!bRet) {
				return bRet;
			}
		}

		ShareLabel shareLabel = new ShareLabel();
		// The share label id includes the third party type from the caller, while the row itself
		// always records the recipient type as 0.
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
		String sql = "select * from share_user where sync_id = "
				+ sqlLiteral(getCurrentUserId() + "#" + shareUser.getShareUserId());
		int ncount = dbOperate.getCursorCount(sql);
		return ncount > 0 ? true : false;
	};

	public Label getshareLabelandShareUserByItem(Item item) {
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
			// getAsInteger returns null when mode is absent, and unboxing that into an int throws.
			int mode = values.getAsInteger("mode");
			// Both the label and the share user columns come back under the name "sync_id", so
			// this reads the same value as labelSyncId rather than share_user.sync_id.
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
		ArrayList<Label> listLabels = new ArrayList<Label>();
		ArrayList<Label> newLabels=new ArrayList<Label>();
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
				// Each label's overtime flag is looked up by sync id, one query per row.
				boolean  updateFlag=getOverTime(labelId);
					listLabels.add(contentValueToLabel(value,updateFlag));
			}
			
		}
		if(listLabels!=null)
		{
			for(Label label:listLabels)
			{
				// Share users are attached to every returned label, costing one further lookup per
				// label.
				getShareUsersByLabel(label);
			}
		}
		Log.e("datamanager getlabels", listLabels.size()+"");
		return listLabels;
	}
	// get items of label
	public List<Item> getItemListByLabelManual(Label label) {
		List<Item> itemList = new ArrayList<Item>();
		String sql = "select tb_items.sync_id,tb_items.last_action,tb_items.is_finish_sync,"
				+ " tb_items.is_deleted,tb_items.is_checked,tb_items.is_archive,tb_items.item_name,tb_items.item_subject,tb_items.item_type,"
				+ "tb_items.item_order,tb_items.item_priority,tb_items.item_repeat_type,tb_items.due_time,"
				+ "tb_items.updated_time,tb_items.modified_time,tb_items.completed_time,tb_items.created_time,"
				+ "tb_items.reminder_unit,tb_items.reminder_value,tb_items.lock,tb_items.user_id,tb_mapping.sync_id, "
				+ "tb_mapping.mapping_order, tb_mapping.last_action, tb_mapping.is_finish_sync,tb_mapping.is_deleted, tb_mapping.label_id,"
				+ "tb_mapping.item_id, tb_mapping.mapping_type, tb_mapping.updated_time, tb_mapping.created_time,tb_mapping.user_id "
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
				mapping.setValues(value);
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

		ArrayList<Item> arrItem = null;
		if (null == label) {
			// A null label returns null instead of an empty list; callers must check for both.
			return null;
		} else {
			arrItem = new ArrayList<Item>();
		}

		long taskMaxCreateTime = Preferences.getInstacne()
				.getTaskCreateTime();
		String sql = "";
		// Only labels owned by the current user use the owner query; any other owner is treated as
		// a label shared to this user.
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
			// For a label owned by someone else the mapping filter is done through a subquery, and
			// share_label rows for this label are joined in so each item carries the share mode.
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
		// The order clause must follow the group by and precede the limit, so it is appended
		// before the paging clause.
		sql += orderItem(curOrderType, curOrder, lastOrderType, lastOrder,true);
		// Paging uses "limit n offset m"; beginNum is a row offset, so beginNum 20 with nGetNums
		// 10 returns rows 21 to 30.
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
					// Only the shared-label query selects "mode", so items from the owner's query
					// keep their default label status.
					if (values.containsKey("mode")) {
						item.setLabelStatus(values.getAsInteger("mode"));
					}
					arrItem.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading rows returns null, the same result as a null label, and
			// leaves the label's cached items untouched.
			return null;
		}

		// a change of item order drops the items cached on the label
		if (label.getCurOrderType() != curOrderType
				|| label.getCurOrder() != curOrder) {
			label.clearItems();
		}

		if (null != arrItem) {
			// Labels for each item are filled in before the items are added to the label.
			getLabelsByItems(arrItem);
			label.addItems(arrItem);
			label.setCurOrderType(curOrderType);
			label.setCurOrder(curOrder);
		}
		return arrItem;
	}

}
