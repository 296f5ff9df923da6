/*
 * Holds one task row of tb_items together with values used only while the task is shown. getValues
 * writes every column field into ContentValues, and setValues reads back only the keys present, so
 * a partial query leaves the other fields as they were. copyItem goes through that same pair, then
 * copies the in-memory fields by hand. isOverDueTime combines the checked flag, the due time and
 * the current clock to decide whether a task is late.
 */
package com.minetia.common.model;

import android.content.ContentValues;

import com.minetia.common.Utils_DEL;
import com.minetia.datamanage.DataManager;

import java.util.ArrayList;

/**
 * A task, stored in tb_items. The fields named like columns are the row; the others (reminder
 * time, share mode, mapping, labels) are filled by the queries that need them and never stored.
 */
public class Item extends DBobject {
	private static final long serialVersionUID = 5236894213497617823L;

	/** due_time of a task with no due date */
	private static final long NO_DUE_TIME = 4102416000000L;

	/**
	 * These field names match the ContentValues keys used by getValues and setValues; renaming one
	 * means changing both methods.
	 */
	private int is_checked;
	private int is_archive;
	private String item_name;
	private String item_subject;
	private int item_type;
	private double item_order;
	private int item_priority;
	private String item_repeat_type;
	private long due_time;
	private long modified_time;
	private long completed_time;
	private int reminder_unit;
	private int reminder_value;
	private int lock;
	private String user_id;

	/**
	 * isNew is true only through the three-argument constructor; copyItem carries it over.
	 */
	private boolean isNew = false;
	private long reminderTime;
	private int labelStatus;
	private Mapping mapping;
	/**
	 * Starts as an empty list so callers can add labels without a null check, unless
	 * setAssociatedLabels is given null.
	 */
	private ArrayList<Label> associatedLabels = new ArrayList<Label>();
	private String itemNameShowOnCalendar;

	public Item() {
		super();
	}

	/**
	 * item_name is set to an empty string rather than left null, so getValues writes "" for it;
	 * super() has already given the task a new sync_id.
	 */
	public Item(boolean isNew, String name, long dueTime) {
		super();
		this.isNew = isNew;
		this.item_subject = name;
		this.item_name = "";
		this.due_time = dueTime;
	}

	public int getIsChecked() {
		return is_checked;
	}

	public void setIsChecked(int is_checked) {
		this.is_checked = is_checked;
	}

	public boolean isChecked() {
		// Only the value 1 counts as checked; any other number reads as unchecked.
		return is_checked == 1;
	}

	public void setChecked(boolean checked) {
		this.is_checked = checked ? 1 : 0;
	}

	public int getIsArchive() {
		return is_archive;
	}

	public void setIsArchive(int is_archive) {
		this.is_archive = is_archive;
	}

	public String getItemName() {
		return item_name;
	}

	public void setItemName(String item_name) {
		this.item_name = item_name;
	}

	public String getItemSubject() {
		return item_subject;
	}

	public void setItemSubject(String item_subject) {
		this.item_subject = item_subject;
	}

	public int getItemType() {
		return item_type;
	}

	public void setItemType(int item_type) {
		this.item_type = item_type;
	}

	public double getItemOrder() {
		return item_order;
	}

	public void setItemOrder(double item_order) {
		this.item_order = item_order;
	}

	public int getItemPriority() {
		return item_priority;
	}

	public void setItemPriority(int item_priority) {
		this.item_priority = item_priority;
	}

	public String getItemRepeatType() {
		return item_repeat_type;
	}

	public void setItemRepeatType(String item_repeat_type) {
		this.item_repeat_type = item_repeat_type;
	}

	public long getDueTime() {
		return due_time;
	}

	public void setDueTime(long due_time) {
		this.due_time = due_time;
	}

	public long getModifiedTime() {
		return modified_time;
	}

	public void setModifiedTime(long modified_time) {
		this.modified_time = modified_time;
	}

	public long getCompletedTime() {
		return completed_time;
	}

	public void setCompletedTime(long completed_time) {
		this.completed_time = completed_time;
	}

	public int getReminderUnit() {
		return reminder_unit;
	}

	public void setReminderUnit(int reminder_unit) {
		this.reminder_unit = reminder_unit;
	}

	public int getReminderValue() {
		return reminder_value;
	}

	public void setReminderValue(int reminder_value) {
		this.reminder_value = reminder_value;
	}

	public int getLock() {
		return lock;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public long getReminderTime() {
		return reminderTime;
	}

	public void setReminderTime(long reminderTime) {
		this.reminderTime = reminderTime;
	}

	/**
	 * The share mode of the label the task was listed under (1 read-only, 2 editable).
	 */
	public int getLabelStatus() {
		return labelStatus;
	}

	public void setLabelStatus(int labelStatus) {
		this.labelStatus = labelStatus;
	}

	public Mapping getMapping() {
		return mapping;
	}

	public void setMapping(Mapping mapping) {
		this.mapping = mapping;
	}

	public ArrayList<Label> getAssociatedLabels() {
		return associatedLabels;
	}

	public void setAssociatedLabels(ArrayList<Label> associatedLabels) {
		this.associatedLabels = associatedLabels;
	}

	public boolean isNewItem() {
		return isNew;
	}

	public String getItemNameShowOnCalendar() {
		return itemNameShowOnCalendar;
	}

	/**
	 * The value is worked out from item_subject when this is called, so it must be called again
	 * after the subject changes.
	 */
	public void setItemNameShowOnCalendar() {
		itemNameShowOnCalendar = Utils_DEL.decodeSpecial(item_subject);
	}

	/**
	 * An unfinished task whose due time has passed; 0 and 4102416000000 mean no due date.
	 */
	public boolean isOverDueTime() {
		// A task due one minute ago and unchecked is overdue; the same task with due_time 0 or
		// NO_DUE_TIME, or once checked, is not.
		return !isChecked() && due_time != 0 && due_time != NO_DUE_TIME
				&& due_time < System.currentTimeMillis();
	}

	public int getItemId(String syncId) {
		// The lookup uses the syncId passed in, not this task's own sync_id.
		return DataManager.getInstance().getItemId(syncId);
	}

	public Item copyItem() {
		Item copy = new Item();
		// getValues always puts sync_id, so the copy's freshly generated id is replaced by this
		// task's id unless that id is null.
		copy.setValues(getValues());
		copy.isNew = isNew;
		copy.reminderTime = reminderTime;
		copy.labelStatus = labelStatus;
		// The mapping object and the Label objects are shared with the original; only the list
		// holding the labels is new.
		copy.mapping = mapping;
		copy.associatedLabels = associatedLabels == null ? null : new ArrayList<Label>(associatedLabels);
		copy.itemNameShowOnCalendar = itemNameShowOnCalendar;
		return copy;
	}

	/**
	 * Takes the columns present in cv; a column the query left out keeps its current value.
	 */
	public void setValues(ContentValues cv) {
		// Number columns are checked with get() != null because unboxing a missing or null value
		// from getAsInteger or getAsLong would throw.
		if (cv.get("sync_id") != null)
			setSyncId(cv.getAsString("sync_id"));
		if (cv.get("last_action") != null)
			setLastAction(cv.getAsInteger("last_action"));
		if (cv.get("is_finish_sync") != null)
			setIsFinishSync(cv.getAsInteger("is_finish_sync"));
		if (cv.get("is_deleted") != null)
			setIsDeleted(cv.getAsInteger("is_deleted"));
		if (cv.get("updated_time") != null)
			setUpdatedTime(cv.getAsLong("updated_time"));
		if (cv.get("created_time") != null)
			setCreatedTime(cv.getAsLong("created_time"));
		if (cv.get("is_checked") != null)
			is_checked = cv.getAsInteger("is_checked");
		if (cv.get("is_archive") != null)
			is_archive = cv.getAsInteger("is_archive");
		// Text columns use containsKey instead, so a key present with a null value clears the
		// field to null.
		if (cv.containsKey("item_name"))
			item_name = cv.getAsString("item_name");
		if (cv.containsKey("item_subject"))
			item_subject = cv.getAsString("item_subject");
		if (cv.get("item_type") != null)
			item_type = cv.getAsInteger("item_type");
		if (cv.get("item_order") != null)
			item_order = cv.getAsDouble("item_order");
		if (cv.get("item_priority") != null)
			item_priority = cv.getAsInteger("item_priority");
		if (cv.containsKey("item_repeat_type"))
			item_repeat_type = cv.getAsString("item_repeat_type");
		if (cv.get("due_time") != null)
			due_time = cv.getAsLong("due_time");
		if (cv.get("modified_time") != null)
			modified_time = cv.getAsLong("modified_time");
		if (cv.get("completed_time") != null)
			completed_time = cv.getAsLong("completed_time");
		if (cv.get("reminder_unit") != null)
			reminder_unit = cv.getAsInteger("reminder_unit");
		if (cv.get("reminder_value") != null)
			reminder_value = cv.getAsInteger("reminder_value");
		if (cv.get("lock") != null)
			lock = cv.getAsInteger("lock");
		if (cv.containsKey("user_id"))
			user_id = cv.getAsString("user_id");
	}

	@Override
	public ContentValues getValues() {
		// Every column, null text included, is written, so an update with this ContentValues
		// overwrites the whole row.
		ContentValues cv = new ContentValues();
		cv.put("sync_id", getSyncId());
		cv.put("last_action", getLastAction());
		cv.put("is_finish_sync", getIsFinishSync());
		cv.put("is_deleted", getIsDeleted());
		cv.put("is_checked", is_checked);
		cv.put("is_archive", is_archive);
		cv.put("item_name", item_name);
		cv.put("item_subject", item_subject);
		cv.put("item_type", item_type);
		cv.put("item_order", item_order);
		cv.put("item_priority", item_priority);
		cv.put("item_repeat_type", item_repeat_type);
		cv.put("due_time", due_time);
		cv.put("updated_time", getUpdatedTime());
		cv.put("modified_time", modified_time);
		cv.put("completed_time", completed_time);
		cv.put("created_time", getCreatedTime());
		cv.put("reminder_unit", reminder_unit);
		cv.put("reminder_value", reminder_value);
		// lock has no setter and is changed only through setValues, so it passes through unchanged
		// from the stored row.
		cv.put("lock", lock);
		cv.put("user_id", user_id);
		return cv;
	}

	@Override
	public String getTableName() {
		return "tb_items";
	}
}
