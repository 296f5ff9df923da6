package com.minetia.common.model;

/**
 * Links one label to one label group, stored in tb_group_label_mapping. Its columns are its
 * fields, so DBobject's getValues writes them all.
 */
public class GroupMapping extends DBobject {
	private static final long serialVersionUID = -3169850735064618923L;
	private String label_id;
	private String group_id;
	private int mapping_type;
	/**
	 * Stored as a double, so an order between two neighbours fits without renumbering, e.g. 1.5
	 * between 1 and 2.
	 */
	private double mapping_order;
	/**
	 * Has no getter here; it is only ever set.
	 */
	private String user_id;

	public void setLabelId(String label_id) {
		this.label_id = label_id;
	}

	public String getGroupId() {
		return group_id;
	}

	public void setGroupId(String group_id) {
		this.group_id = group_id;
	}

	public void setMappingType(int mapping_type) {
		this.mapping_type = mapping_type;
	}

	public double getMappingOrder() {
		return mapping_order;
	}

	public void setMappingOrder(double mapping_order) {
		this.mapping_order = mapping_order;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public String getTableName() {
		return "tb_group_label_mapping";
	}
}
