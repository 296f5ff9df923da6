/*
 * Declares one callback, onRemove, taking a single int named whichItem.
 */
package com.minetia.common;

public interface RemoveListener {
	void onRemove(int whichItem);
}
