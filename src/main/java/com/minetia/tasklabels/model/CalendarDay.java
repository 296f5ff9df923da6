/*
 * Extends a calendar day with the items shown on it and a count of finished items; the class keeps
 * no link between the list and the count.
 */
package com.minetia.tasklabels.model;

import com.minetia.common.model.Item;
import com.meltavia.tasklabels.utils.CalendarUtils;

import java.util.ArrayList;

public class CalendarDay extends CalendarUtils.Day {
	
	private ArrayList<Item> todayItems;
	
	private int finishNums;
    
	public ArrayList<Item> getTodayItems(){
		return todayItems;
	}
	
	public void setTodayItems(ArrayList<Item> todayIrems){
		this.todayItems = todayIrems;
	}
	
	public int getFinishNums()
	{
		return finishNums;
	}
	
	public void setFinishNums(int finishNums)
	{
		this.finishNums = finishNums;
	}
}
