/*
 * Holds one label row of tb_label together with in-memory display state: its tasks, share users,
 * child items, task counts, selection flags and sort choices. getValues maps only the persisted
 * columns to ContentValues for the database layer. Identity in equals and hashCode rests solely on
 * the sync id inherited from DBobject. isShareLabel compares the owner against the current
 * username from Preferences, so it depends on that preference and on user_id being filled.
 */
package com.minetia.common.model;

import android.content.ContentValues;

import com.minetia.common.Constants;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class Label extends DBobject {
	private static final long serialVersionUID = -2449319240578234179L;
	private boolean associateFavorite = false;//是否有重主管收藏标签
    
	/**
	 * The dynamic and the stored selection flags are set and read independently; nothing here
	 * copies one into the other.
	 */
	private boolean isSelectedStatusDynamic =false;
	private boolean isSelectedStatus = false;
	
	private GroupMapping groupMapping;
	
	/**
	 * Starts as an empty list, so clearItems and addItems work before any setter runs; setArryItem
	 * replaces it with the caller's list, and getArryItem hands out that same list, so changes
	 * made through either side are shared.
	 */
	private ArrayList<Item> arryItem= new ArrayList<Item>();
	private ArrayList<ShareUser> arryShareUser= new ArrayList<ShareUser>();
	private int label_type;
	private String label_name;
	private String label_icon;
	private String label_color;
	private double label_order;
	private String user_id;
	private String memo;
	/**
	 * Defaults to 1 for a new label; it is not part of getValues, so this class's column mapping
	 * never writes it.
	 */
	private int memo_status=1;
	private int showNum;
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getMemo_status() {
		return memo_status;
	}
	public void setMemo_status(int memo_status) {
		this.memo_status = memo_status;
	}
	public int getShowNum() {
		return showNum;
	}
	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}
	public GroupMapping getGroupMapping() {
		return groupMapping;
	}
	public void setGroupMapping(GroupMapping groupMapping) {
		this.groupMapping = groupMapping;
	}
	
	@Override
	public int hashCode() {
		// Built only from the sync id, matching equals, so labels that differ in name or order but
		// share a sync id count as one key in sets and maps; the sync id must be non-null before
		// this is called.
		final int prime = 13;
		return getSyncId().hashCode() * prime;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if(this == obj )
			return true;
		if(obj == null || getClass() != obj.getClass())
			return false;
		Label label = (Label)obj;
		
		boolean isEqual = false;
		// Only the sync id decides equality; two Label objects loaded separately with sync id "a1"
		// are equal even if one holds an older name.
		if(getSyncId().equals(label.getSyncId()))
		{
			isEqual = true;
		}
		
		return isEqual;
	}
	
	public void setAssociateFavorite(boolean isAssociate){
		associateFavorite = isAssociate;
	}
	
	public boolean isAssociateFavorite(){
		return associateFavorite;
	}
	/**
	 * 获取一个共享用户，根据shareuserId
	 * */
	public ShareUser getShareUser(String shareUserId)
	{
		ShareUser shareUser = null;
		// Linear scan that returns the first share user whose id equals shareUserId, or null when
		// the list is empty or no id matches; equals is called on each stored id, so every stored
		// share user needs a non-null id.
		if(!ObjectUtil.ListEmpty(arryShareUser))
		{
			for(ShareUser curshareUser :arryShareUser)
			{
				if(curshareUser.getShareUserId().equals(shareUserId))
				{
					shareUser = curshareUser;
					break;
				}
			}

		}
		return shareUser;
	}
	
	public void clearShareUser()
	{
		arryShareUser.clear();
	}
	
	public void clearItems()
	{
		arryItem.clear();
	}
	
	public void setEditStatus(boolean EidtStatus)
	{
	    // This flag is what isReadOnly returns, so passing true here marks the label read-only
	    // despite the setter's name.
	    this.isEditStatus = EidtStatus;
	}

	/**
	 * 子节点
	 */
	private ArrayList<Object> childItems;

	public ArrayList<Object> getChildItems() {
		return childItems;
	}

	public void setChildItems(ArrayList<Object> childItems) {
		this.childItems = childItems;
	}

	/**
	 * 分类名
	 */
	
	public String getLabelName() {
		return label_name;
	}

	public void setLabelName(String label_name) {
		this.label_name = label_name;
	}

/**
*分类中项目总数（未完成）
*/
	private int allTaskCountNoDone;

	public int getAllTaskCountNoDone() {
		return allTaskCountNoDone;
	}

	public void setAllTaskCountNoDone(int allTaskCountNoDone) {
		this.allTaskCountNoDone = allTaskCountNoDone;
	}
	/**
	 * 分类中所有任务
	 */
	private int allTaskCount;

	public int getAllTaskCount() {
		return allTaskCount;
	}

	public void setAllTaskCount(int allTaskCount) {
		this.allTaskCount = allTaskCount;
	}
	
	
	@Override
	public int getLastAction() {
		return super.getLastAction();
	}
	
	@Override
	public void setLastAction(int last_action) {
		super.setLastAction(last_action);
	}
	
	@Override
	public int getIsFinishSync() {
		return super.getIsFinishSync();
	}

	@Override
	public void setIsFinishSync(int is_finish_sync) {
		super.setIsFinishSync(is_finish_sync);
	}

	@Override
	public int getIsDeleted() {
		return super.getIsDeleted();
	}

	@Override
	public void setIsDeleted(int is_deleted) {
		super.setIsDeleted(is_deleted);
	}

	@Override
	public long getUpdatedTime() {
		return super.getUpdatedTime();
	}

	@Override
	public void setUpdatedTime(long updated_time) {
		super.setUpdatedTime(updated_time);
	}

	@Override
	public long getCreatedTime() {
		return super.getCreatedTime();
	}

	@Override
	public void setCreatedTime(long created_time) {
		super.setCreatedTime(created_time);
	}

	@Override
	public String getSyncId() {
		return super.getSyncId();
	}

	@Override
	public void setSyncId(String sync_id) {
		super.setSyncId(sync_id);
	}

	private boolean hasOverTimeTask;
	
	public int getLabelType() {
        return label_type;
    }
    public void setLabelType(int label_type) {
        this.label_type = label_type;
    }
    
    public boolean isHasOverTimeTask() {
        return hasOverTimeTask;
    }
    public void setHasOverTimeTask(boolean hasOverTimeTask) {
        this.hasOverTimeTask = hasOverTimeTask;
    }
	
	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public ContentValues getValues() {
		// Writes the twelve persisted columns; counts, memo, showNum, selection flags, share
		// users, items, child items and sort fields stay in memory only, and the keys must match
		// tb_label's column names.
		ContentValues cV = new ContentValues();
		cV.put("sync_id", getSyncId());
		cV.put("last_action", getLastAction());
		cV.put("is_finish_sync", getIsFinishSync());
		cV.put("is_deleted", getIsDeleted());
		cV.put("label_name", getLabelName());
		cV.put("label_type", getLabelType());
		cV.put("label_icon", getLabelIcon());
		cV.put("label_color", getLabelColor());
		cV.put("label_order", getLabelOrder());
		cV.put("updated_time", getUpdatedTime());
		cV.put("created_time", getCreatedTime());
		cV.put("user_id", getUserId());
		return cV;
	}

	public double getLabelOrder() {
		return label_order;
	}

	public void setLabelOrder(double label_order) {
		this.label_order = label_order;
	}

	public String getLabelIcon() {
		return label_icon;
	}

	public void setLabelIcon(String label_icon) {
		this.label_icon = label_icon;
	}

	public String getLabelColor() {
		return label_color;
	}

	public void setLabelColor(String label_color) {
		this.label_color = label_color;
	}

	public int getColor()
	{
		// Converts the stored colour string to an int colour through Utils on each call, so a
		// changed label_color shows up at once.
		return Utils.getColorByString(this.label_color);
	}
	@Override
	public String toString() {
		return "name:" + getLabelName() + "  order:" + getLabelOrder() + "  syncid:" + getSyncId()
				+ "  createtime:" + getCreatedTime() + "  taskcount:" + getAllTaskCount() + "  updatetime:"
				+ getUpdatedTime();
	}
	
	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}
	public ArrayList<Item> getArryItem() {
		return arryItem;
	}
	public void setArryItem(ArrayList<Item> arryItem) {
		this.arryItem = arryItem;
	}
	public ArrayList<ShareUser> getArryShareUser() {
		return arryShareUser;
	}
	public void setArryShareUser(ArrayList<ShareUser> arryShareUser) {
		this.arryShareUser = arryShareUser;
	}
	
	//是否是只读状态
	private boolean isEditStatus;
	//是否是只读状态
	public boolean isReadOnly()
	{
		return isEditStatus;
	}

	/**
	 * Previous and current sort field and direction for this label's item list; each of the four
	 * is set independently by callers.
	 */
	private Constants.ITEM_ORDER_TYPE lastOrderType;
	private Constants.ORDER lastOrder;
	private Constants.ITEM_ORDER_TYPE curOrderType;
	private Constants.ORDER curOrder;
	
	
	public Constants.ITEM_ORDER_TYPE getLastOrderType() {
		return lastOrderType;
	}

	public void setLastOrderType(Constants.ITEM_ORDER_TYPE lastOrderType) {
		this.lastOrderType = lastOrderType;
	}

	public Constants.ORDER getLastOrder() {
		return lastOrder;
	}

	public void setLastOrder(Constants.ORDER lastOrder) {
		this.lastOrder = lastOrder;
	}

	public Constants.ITEM_ORDER_TYPE getCurOrderType() {
		return curOrderType;
	}

	public void setCurOrderType(Constants.ITEM_ORDER_TYPE curOrderType) {
		this.curOrderType = curOrderType;
	}
	public Constants.ORDER getCurOrder() {
		return curOrder;
	}

	public void setCurOrder(Constants.ORDER curOrder) {
		this.curOrder = curOrder;
	}
	
	public void addItems(ArrayList<Item> arr)
	{
		// Appends to whatever list is currently installed, keeping the items already there.
		this.arryItem.addAll(arr);
	}
	
	@Override
	public String getTableName() {
		return "tb_label";
	}
	
	public boolean getSelectedStatusDynamic() {
		return isSelectedStatusDynamic;
	}

	public void setSelectedStatusDynamic(boolean isSelected) {
		this.isSelectedStatusDynamic = isSelected;
	}
	
	public boolean getSelectedStatus() {
		return isSelectedStatus;
	}

	public void setSelectedStatus(boolean isSelected) {
		this.isSelectedStatus = isSelected;
	}
	/*
	 * 分类是不是分享标签
	 * */
	public boolean isShareLabel()
	{
		// True when the owner id differs from the logged-in username; user_id must be set first,
		// since a null owner id makes this call throw.
		return !getUserId().equals(Preferences.getInstacne().getUsername());
	}
}
