/*
 * Base for draggable list adapters: subclasses reorder their data in exChange and record the
 * dragged row through setDrogPosition.
 */
package com.meltavia.tasklabels.adapters;

import android.widget.BaseAdapter;

public abstract class DragListViewAdapter extends BaseAdapter {
	// 当前拖动的项目的位置
	private int drogPosition = -1;

	public void setDrogPosition(int drogPosition) {
		this.drogPosition = drogPosition;
	}

	// 根据两个位置，交换数据源
	public abstract void exChange(int startPosition, int endPosition);

}
