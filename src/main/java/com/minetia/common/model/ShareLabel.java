/*
 * Records one share of a label from user_id to to_user_id as a row of share_label, with mode,
 * share time, memo and recipient type alongside DBobject's sync fields. getValues writes all
 * fourteen columns, and equals identifies a share by its sync id together with both user ids.
 */
package com.minetia.common.model;

import android.content.ContentValues;
import android.text.TextUtils;

public class ShareLabel extends DBobject {
	private static final long serialVersionUID = 9155006866725277635L;
	private String user_id;
	private String to_user_id;
	private String label_id;
	private long share_time;
	private int mode;
	private int share_memo_status;
	private int to_user_type;
	private String share_memo;

	@Override

	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		ShareLabel s = (ShareLabel) o;
		// Requires a non-null sync id on this object; TextUtils.equals treats two nulls as equal,
		// so shares with the same sync id and both user ids unset still match. Example: the same
		// sync id but to_user_id "b" against "c" gives false.
		if(getSyncId() != null && getSyncId().equals(s.getSyncId()) && TextUtils.equals(to_user_id, s.getToUserId())&& TextUtils.equals(user_id, s.getUserId()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public String getToUserId() {
		return to_user_id;
	}

	public void setToUserId(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getLabelId() {
		return label_id;
	}

	public void setLabelId(String label_id) {
		this.label_id = label_id;
	}

	public long getShareTime() {
		return share_time;
	}

	public void setShareTime(long share_time) {
		this.share_time = share_time;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getShareMemoStatus() {
		return share_memo_status;
	}

	public void setShareMemoStatus(int share_memo_status) {
		this.share_memo_status = share_memo_status;
	}

	public String getShareMemo() {
		return share_memo;
	}

	public void setShareMemo(String share_memo) {
		this.share_memo = share_memo;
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
	
	public int getToUserType() {
		return to_user_type;
	}

	public void setToUserType(int to_user_type) {
		this.to_user_type = to_user_type;
	}
	
	@Override
	public ContentValues getValues() {
		
		ContentValues cV = new ContentValues();
		// Puts every field, nulls included, so the whole row is written each time, and the keys
		// must match share_label's column names.
		cV.put("sync_id", getSyncId());
		cV.put("last_action", getLastAction());
		cV.put("is_finish_sync", getIsFinishSync());
		cV.put("is_deleted", getIsDeleted());
		cV.put("label_id", getLabelId());
		cV.put("updated_time", getUpdatedTime());
		cV.put("created_time", getCreatedTime());
		cV.put("mode", getMode());
		cV.put("share_time", getShareTime());
		cV.put("share_memo", getShareMemo());
		cV.put("share_memo_status", getShareMemoStatus());
		cV.put("to_user_id", getToUserId());
		cV.put("to_user_type", getToUserType());
		cV.put("user_id", getUserId());
		return cV;
	}

	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}

	@Override
	public String getTableName() {
		return "share_label";
	}
}
