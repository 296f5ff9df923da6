package com.minetia.common.model;

import com.minetia.common.Utils_DEL;
import com.minetia.core.database.IDBItemOperation;

/**
 * Base of every synced row: the columns all synced tables share. A new object gets its own
 * sync_id at once; objects read from the database get the stored one.
 */
public abstract class DBobject extends IDBItemOperation {

	/**
	 * Keep this value unless the serialized form should stop matching data written before.
	 */
	private static final long serialVersionUID = 6318072937716514123L;

	private String sync_id;
	/**
	 * Holds one of the Constants.OPERATE_ACTION_TYPE codes.
	 */
	private int last_action;
	private int is_finish_sync;
	private int is_deleted;
	private long updated_time;
	private long created_time;

	public DBobject() {
		// Runs for every subclass, even when setValues later replaces the id with a stored one, as
		// Item.copyItem does.
		sync_id = Utils_DEL.generateUUID();
	}

	public String getSyncId() {
		return sync_id;
	}

	public void setSyncId(String sync_id) {
		this.sync_id = sync_id;
	}

	public int getLastAction() {
		return last_action;
	}

	public void setLastAction(int last_action) {
		this.last_action = last_action;
	}

	public int getIsFinishSync() {
		return is_finish_sync;
	}

	public void setIsFinishSync(int is_finish_sync) {
		this.is_finish_sync = is_finish_sync;
	}

	public int getIsDeleted() {
		return is_deleted;
	}

	public void setIsDeleted(int is_deleted) {
		this.is_deleted = is_deleted;
	}

	public long getUpdatedTime() {
		return updated_time;
	}

	public void setUpdatedTime(long updated_time) {
		this.updated_time = updated_time;
	}

	public long getCreatedTime() {
		return created_time;
	}

	public void setCreatedTime(long created_time) {
		this.created_time = created_time;
	}
}
