/*
 * Flattens a list of groups into the single row sequence a ListView expects, with one optional
 * header row before each group's items. Subclasses supply the group count, items per group and
 * both row views. getCount and getLocation walk the groups in order to map between a flat position
 * and a (group, item) pair, and getView and getItemViewType rely on that mapping. Hidden groups
 * are kept in a flag map and report zero items, though their header row stays.
 */
package com.minetia.commonuilib.view;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class GroupListAdapter extends BaseAdapter{
	/**
	 * Group index to hidden flag; absent keys read as false, so every group starts visible.
	 */
	private SparseBooleanArray hideGroupList=new SparseBooleanArray();
	public static final int ITEM_TYPE_HEADER=0,ITEM_TYPE_CONTENT=1;
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Counts rows from getOneGroupCount plus any header rows, the same way getLocation counts
	 * them.
	 */
	@Override
	public int getCount() {
		int count=0;
		for(int i=0;i<getGroupCount();i++){
			count+=getOneGroupCount(i)+(hasGroupHeader()?1:0);
		}
		return count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] location=new int[2];
		getLocation(position, location);
		// A negative item index, -1 in practice, marks a header row.
		if(location[1]<0){
			return getHeaderView(location[0], convertView, parent);
		}
		else{
			return getItemView(location[0], location[1], convertView, parent);
		}
	}
	
	public abstract View getHeaderView(int groupNum,View convertView,ViewGroup parent);
	public abstract int getGroupCount();
	public abstract boolean hasGroupHeader();
	public abstract View getItemView(int groupNum,int dataPos,View convertView,ViewGroup parent);
	public abstract int getCountOneGroup(int groupNum);
	
	@Override
	public int getViewTypeCount() {
		// Types 0 and 1 both occur only when headers exist.
		return hasGroupHeader()?2:1;
	}
	
	@Override
	public int getItemViewType(int position) {
		int[] location=new int[2];
		getLocation(position, location);
		return location[1]<0?ITEM_TYPE_HEADER:ITEM_TYPE_CONTENT;
	}
	
	/**
	 * 获得指定位置的分组、组内位置
	 * @param position 溢出offset后的position，不区分表头项或内容项
	 * @param location location[0]存放group出参
	 * @param location location[1]存放dataPos出参，若小于0则该表项为表头项
	 */
	public void getLocation(int position,int[] location){
		// nums counts the rows before group i. Example: groups of 3 and 2 items with headers;
		// group 0 takes positions 0-3 and group 1 takes 4-6. Position 5 passes group 0 (5 >= 4),
		// then 5 < 7 gives {1, 0}; position 4 gives {1, -1}, the header.
		int nums=0;
		for(int i=0;i<getGroupCount();i++){
			int count=getOneGroupCount(i);
			if(hasGroupHeader()){
				count+=1;
			}
			if(position>=nums+count){
				nums+=count;
				continue;
			}
			location[0]=i;
			if(hasGroupHeader()){
				location[1]=position-nums-1;
			}
			else{
				location[1]=position-nums;
			}
			// If position is at or past the total row count, the loop ends without writing and
			// location keeps what it held, which is {0, 0} for the arrays built in getView and
			// getItemViewType.
			return;
		}
	}
	
	public void hideGroup(int groupNum){
		hideGroupList.put(groupNum, true);
		// notifyDataSetChanged makes the list re-read getCount, so the group's rows disappear or
		// return.
		notifyDataSetChanged();
	}
	
	public void showGroup(int groupNum){
		hideGroupList.put(groupNum, false);
		notifyDataSetChanged();
	}
	
	public int getOneGroupCount(int groupNum){
		// getCountOneGroup is the subclass's raw count; this masks it to 0 for hidden groups and
		// is what all counting code here uses.
		return hideGroupList.get(groupNum)?0:getCountOneGroup(groupNum);
	}
	
}
