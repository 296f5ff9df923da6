/*
 * Declares one callback taking two ints, a drop's from and to values.
 */
package com.minetia.common;

public interface DropListener {
	void onDrop(int from, int to);
}
