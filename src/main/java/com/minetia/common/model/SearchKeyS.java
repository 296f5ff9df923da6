/*
 * Stores a past search text and its time in the SearchKeyS table, keyed by the text itself, and
 * can turn an entry into a Label for display.
 */
package com.minetia.common.model;

import com.minetia.core.database.IDBItemOperation;

public class SearchKeyS extends IDBItemOperation{
	private String search_text;
	private long search_time;

	public String getSearch_text() {
		return search_text;
	}

	public void setSearch_text(String search_text) {
		this.search_text = search_text;
	}

	public long getSearch_time() {
		return search_time;
	}

	public void setSearch_time(long search_time) {
		this.search_time = search_time;
	}

	@Override
	public String getPrimaryKeyName() {
		// Keyed by the text, so searching the same words again maps to the same row.
		return "search_text";
	}

	@Override
	public String getTableName() {
		return "SearchKeyS";
	}

	public Label searchKeyToLabel() {
		// Only the name and created time are copied; the new Label has no sync id, which its
		// equals and hashCode rely on.
		Label label = new Label();
		label.setLabelName(search_text);
		label.setCreatedTime(search_time);
		return label;
	}

}
