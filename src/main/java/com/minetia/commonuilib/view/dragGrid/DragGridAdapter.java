/*
 * Base adapter for a drag-to-reorder grid. Subclasses supply the data swap, view creation, binding
 * and an after-drop hook. getView builds a new view on every call and hides the one at
 * dragPosition, so the empty slot follows the dragged item whenever the data is refreshed.
 */
package com.minetia.commonuilib.view.dragGrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class DragGridAdapter extends BaseAdapter {
	protected int dragPosition = -1;   //正在拖动的位置
	protected int curPosition = -1;	
	
	/** 
	 * 与drag交换数据
	 */
	public void exchange(int startPosition,int endPostion){
		// The subclass moves the data first, so the refresh that follows binds every visible view
		// to its new position.
		exchangeData(startPosition,endPostion);
		//动画结束后刷新数据
		notifyDataSetChanged();
	}
	
	/** 
	 * 与drag交换数据
	 * @param startPosition
	 * @param endPostion
	 */
	public abstract void exchangeData(int startPosition,int endPostion);
	
	/**
	 * 新建item的view
	 * @param position
	 * @return
	 */
	public abstract View newView(int position);
	
	/**
	 * bind数据
	 * @param position
	 * @param view
	 */
	public abstract void bindView(int position, View view);
	
	/**
	 * drag操作之后的操作
	 * @param position
	 */
	public abstract void afterDragoperator(int position);
	
	/**
	 * 设置该item为停留位置
	 * @param holdpos
	 */
	public void setCurPosition(int holdpos){
		this.curPosition = holdpos;
	}
	
	/**
	 * 设置当前要drag的view位置
	 * @param position
	 */
	public void setDragPosition(int position){
		this.dragPosition = position;
		// The refresh lets getView hide the new slot; passing -1 matches no position, so every
		// item is shown again.
		notifyDataSetChanged();
	}
	
	/**
	 * 获得当前drag view的位置
	 * @return
	 */
	public int getDragPosition(){
		return this.dragPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call creates a fresh item through newView.
		View item = newView(position);
		bindView(position, item);
		if (dragPosition == position) {
			item.setVisibility(View.GONE);
		} else {
			// A subclass may build an item already hidden, so anything outside the drag slot is
			// made visible.
			if (item.getVisibility() == View.GONE) {
				item.setVisibility(View.VISIBLE);
			}
		}	
		
		return item;
	}
	
}
