/*
 * Represents one row of tb_label_group plus the labels shown under it. getValues and setValues
 * convert between the object and ContentValues, with lock read in by setValues but left out of
 * what getValues produces.
 */
package com.minetia.common.model;

import android.content.ContentValues;

import com.meltavia.tasklabels.Preferences.Preferences;

import java.util.List;

public class LabelGroup extends DBobject {
	private static final long serialVersionUID = -5332951411628272908L;
	private String name;
	private int group_type;
	private double group_order;
	private String user_id;
	private int lock;
	private List<Label> arrayLabels;
	public List<Label> getArrayLabels() {
		return arrayLabels;
	}
	public void setArrayLabels(List<Label> mDisPlayLabels) {
		this.arrayLabels = mDisPlayLabels;
	}
	public int getLock() {
		return lock;
	}
	public void setLock(int lock) {
		this.lock = lock;
	}
	public String getGroupName() {
		return name;
	}
	public void setGroupName(String name) {
		this.name = name;
	}
	public int getGroupType() {
		return group_type;
	}
	public void setGroupType(int group_type) {
		this.group_type = group_type;
	}
	public double getGroupOrder() {
		return group_order;
	}
	public void setGroupOrder(double group_order) {
		this.group_order = group_order;
	}
	public String getUserId() {
		return user_id;
	}
	public void setUserId(String user_id) {
		this.user_id = user_id;
	}
	@Override
	public String getTableName() {
		return "tb_label_group";
	}
	@Override
	public ContentValues getValues() {
		// Starts from DBobject's base columns and adds the group fields; lock is removed if
		// present, so this map never writes the lock column.
		ContentValues cv = super.getValues();
		cv.put("name", getGroupName());
		cv.put("group_type", getGroupType());
		cv.put("group_order", getGroupOrder());
		if(cv.containsKey("lock"))
			cv.remove("lock");
		return cv;
	}
	
	public void setValues(ContentValues cv){
		// Every key read with getAsInteger, getAsLong or getAsDouble must be present and non-null,
		// because unboxing a null into the int, long or double setters throws.
		this.setSyncId(cv.getAsString("sync_id"));
		this.setLastAction(cv.getAsInteger("last_action"));
		this.setIsFinishSync(cv.getAsInteger("is_finish_sync"));
		this.setIsDeleted(cv.getAsInteger("is_deleted"));
		this.setGroupName(cv.getAsString("name"));
		this.setGroupType(cv.getAsInteger("group_type"));
		this.setGroupOrder(cv.getAsDouble("group_order"));
		this.setUpdatedTime(cv.getAsLong("updated_time"));
		this.setCreatedTime(cv.getAsLong("created_time"));
		this.setUserId(cv.getAsString("user_id"));
		this.setLock(cv.getAsInteger("lock"));
	}
	
	public static String  getFavoriteGroupSyncId(){
		// Derived from the current username, e.g. user "u7" gets "u7-favorite-group", giving each
		// user one fixed favourite group id.
		return Preferences.getInstacne().getUsername()+"-favorite-group";
	}

}
