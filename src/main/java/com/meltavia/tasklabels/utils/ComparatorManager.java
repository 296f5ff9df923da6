/*
 * Orders items by name, alphabetically and ignoring case; when either item is null the comparator
 * reports the pair as equal.
 */
package com.meltavia.tasklabels.utils;

import com.minetia.common.model.Item;

import java.util.Comparator;

public class ComparatorManager {

	/**
	 * About the todaytask ItemName asc.
	 */
	public static class ComparatorTodayTask implements Comparator<Item> {

		@Override
		public int compare(Item lhs, Item rhs) {

			int nr = 0;
			if(lhs != null && rhs != null)
				nr = lhs.getItemName().compareToIgnoreCase(rhs.getItemName());
			return nr;
		}
	}
}
