package com.minetia.tasklabels.utils;

import com.minetia.common.model.DBobject;

import java.util.List;

/**
 * Helpers for keeping a list selection by sync id.
 */
public class Utility {

	/** Equal strings, or both null. */
	public static boolean checkEqual(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
	}

	/**
	 * Position of the object with this sync id, counted from base. When it is not in the list the
	 * first position (base) is returned.
	 */
	public static int findIndexBySycId(String syncId, List<?> list, int base) {
		// A null list or syncId, or no match, all give base, so a lost selection falls back to the
		// first position.
		if (list != null && syncId != null) {
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				// Items that aren't DBobject are skipped but still counted. For example, base 1
				// with a match at i = 2 gives 3.
				if (obj instanceof DBobject && syncId.equals(((DBobject) obj).getSyncId())) {
					return i + base;
				}
			}
		}
		return base;
	}

	/** The object at index, or null when the index is outside the list. */
	public static Object getObjectByIndex(int index, List<?> list) {
		if (list == null || index < 0 || index >= list.size()) {
			return null;
		}
		return list.get(index);
	}

	public static String getObjectSyncIdByIndex(int index, List<?> list) {
		Object obj = getObjectByIndex(index, list);
		// instanceof is false for null, so an index outside the list gives null.
		if (obj instanceof DBobject) {
			return ((DBobject) obj).getSyncId();
		}
		return null;
	}
}
