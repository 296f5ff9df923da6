package com.minetia.tasklabels.model;

/**
 * Answer of the lock query: result "success" and the sync ids of the notes to lock.
 */
public class TasklabelLockBean {
	private String result;
	/**
	 * Not initialised, so it stays null unless the answer sets it. Check it before looping.
	 */
	private String[] lockSyncIds;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String[] getLockSyncIds() {
		return lockSyncIds;
	}

	public void setLockSyncIds(String[] lockSyncIds) {
		this.lockSyncIds = lockSyncIds;
	}
}
