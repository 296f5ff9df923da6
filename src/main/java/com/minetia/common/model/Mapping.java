/*
 * Links one item to one label as a row of tb_mapping, carrying the link's type, order and owner
 * plus the sync fields from DBobject. getValues writes the row, setValues reads it back from the
 * same column names, and setMappingValues reads it from columns carrying a mapping_ prefix. The
 * order is stored as text and parsed back, so the writing and reading sides must stay in step.
 */
package com.minetia.common.model;

import android.content.ContentValues;

public class Mapping extends DBobject {
	private static final long serialVersionUID = 3820502138475005125L;
	private String item_id;
	private String label_id;
	private double mapping_order;
	private int mapping_type;
	private String user_id;

	public String getItemId() {
		return item_id;
	}

	public void setItemId(String item_id) {
		this.item_id = item_id;
	}

	public String getLabelId() {
		return label_id;
	}

	public void setLabelId(String label_id) {
		this.label_id = label_id;
	}

	public double getMappingOrder() {
		return mapping_order;
	}

	public void setMappingOrder(double mapping_order) {
		this.mapping_order = mapping_order;

	}

	public int getMappingType() {
		return mapping_type;
	}

	public void setMappingType(int mapping_type) {
		this.mapping_type = mapping_type;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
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
	
	@Override
	public ContentValues getValues() {
		ContentValues cV = new ContentValues();
		cV.put("sync_id", getSyncId());
		cV.put("last_action", getLastAction());
		cV.put("is_finish_sync", getIsFinishSync());
		cV.put("is_deleted", getIsDeleted());
		cV.put("label_id", getLabelId());
		cV.put("item_id", getItemId());
		cV.put("mapping_type", getMappingType());
		// Stored as decimal text, e.g. 2.5 becomes "2.5", which setValues and setMappingValues
		// turn back into 2.5 with Double.valueOf.
		cV.put("mapping_order", Double.toString(getMappingOrder()));
		cV.put("updated_time", getUpdatedTime());
		cV.put("created_time", getCreatedTime());
		cV.put("user_id", getUserId());
		return cV;
	}
	
	public void setValues(ContentValues cv){
		// Expects every key to be present and non-null: a missing integer or long throws on
		// unboxing, and a missing mapping_order throws inside Double.valueOf.
		setSyncId(cv.getAsString("sync_id"));
		setLastAction(cv.getAsInteger("last_action"));
		setIsFinishSync(cv.getAsInteger("is_finish_sync"));
		setIsDeleted(cv.getAsInteger("is_deleted"));
		setLabelId(cv.getAsString("label_id"));
		setItemId(cv.getAsString("item_id"));
		setMappingType(cv.getAsInteger("mapping_type"));
		setMappingOrder(Double.valueOf(cv.getAsString("mapping_order")));
		setUpdatedTime(cv.getAsLong("updated_time"));
		setCreatedTime(cv.getAsLong("created_time"));
		setUserId(cv.getAsString("user_id"));	
	}
	
	public void setMappingValues(ContentValues cv){
		// Reads the same fields from keys prefixed with mapping_, so these columns can sit beside
		// another row's sync_id, user_id and timestamps in one ContentValues without clashing;
		// mapping_type and mapping_order keep their plain names since they already carry the
		// prefix.
		setSyncId(cv.getAsString("mapping_sync_id"));
		setLastAction(cv.getAsInteger("mapping_last_action"));
		setIsFinishSync(cv.getAsInteger("mapping_is_finish_sync"));
		setIsDeleted(cv.getAsInteger("mapping_is_deleted"));
		setLabelId(cv.getAsString("mapping_label_id"));
		setItemId(cv.getAsString("mapping_item_id"));
		setMappingType(cv.getAsInteger("mapping_type"));
		setMappingOrder(Double.valueOf(cv.getAsString("mapping_order")));
		setUpdatedTime(cv.getAsLong("mapping_updated_time"));
		setCreatedTime(cv.getAsLong("mapping_created_time"));
		setUserId(cv.getAsString("mapping_user_id"));
		
	}

	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}
	@Override
	public String getTableName() {
		return "tb_mapping";
	}
}
