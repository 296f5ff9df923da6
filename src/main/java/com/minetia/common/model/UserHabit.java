/*
 * Row model for per-user setting key/value pairs stored in the tb_user_Habits table. The sync
 * bookkeeping fields (sync id, last action, sync-finished flag, deleted flag, created and updated
 * times) live in the DBobject superclass, and the accessors here only forward to it. The user id,
 * setting key and setting value are held locally. getValues flattens both groups into one
 * ContentValues row keyed by column name, and sync_id is reported as the primary key, so a row is
 * identified by its sync id rather than by user and key.
 */
package com.minetia.common.model;

import android.content.ContentValues;

public class UserHabit extends DBobject {
	
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String setting_key;
	private String setting_value;
	 
	

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	public String getSettingKey() {
		return setting_key;
	}

	public void setSettingKey(String settingKey) {
		this.setting_key = settingKey;
	}

	public String getSettingValue() {
		return setting_value;
	}

	public void setSettingValue(String settingValue) {
		this.setting_value = settingValue;
	}
	/**
	 * These overrides add no behaviour of their own; each one delegates straight to DBobject.
	 */
	public int getLastAction() {
		return super.getLastAction();
	}

	public void setLastAction(int lastAction) {
		super.setLastAction(lastAction);
	}

	public int getIsFinishSync() {
		return super.getIsFinishSync();
	}

	public void setIsFinishSync(int isFinishSync) {
		super.setIsFinishSync(isFinishSync);
	}

	public int getIsDeleted() {
		return super.getIsDeleted();
	}

	public void setIsDeleted(int isDeleted) {
		super.setIsDeleted(isDeleted);
	}

	public long getUpdatedTime() {
		return super.getUpdatedTime();
	}

	public void setUpdatedTime(long updatedTime) {
		super.setUpdatedTime(updatedTime);
	}

	public long getCreatedTime() {
		return super.getCreatedTime();
	}

	public void setCreatedTime(long createdTime) {
		super.setCreatedTime(createdTime);
	}

	public String getSyncId() {
		return super.getSyncId();
	}

	public void setSyncId(String cloud_id) {
		super.setSyncId(cloud_id);
	}
	
	@Override
	public ContentValues getValues() {
		// Keys here must match the tb_user_Habits column names exactly, and a null string field is
		// written as a null column.
		ContentValues cv = new ContentValues();
		cv.put("sync_id", getSyncId());
		cv.put("last_action", getLastAction());
		cv.put("is_finish_sync", getIsFinishSync());
		cv.put("is_deleted", getIsDeleted());
		cv.put("updated_time", getUpdatedTime());
		cv.put("created_time", getCreatedTime());
		cv.put("user_id", getUserId());
		cv.put("setting_key", getSettingKey());
		cv.put("setting_value", getSettingValue());	
		return cv;
	}
	
	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}

	@Override
	public String getTableName() {
		return "tb_user_Habits";
	}

}
