package com.minetia.core.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtil {

	public static void removeSubViews(ViewGroup vg, View especiallyView) {
		if (null != vg) {
			final int nChildCount = vg.getChildCount();
			// iterate backwards so removals do not shift the remaining indices
			for (int i = nChildCount - 1; i >= 0; i--) {
				// Compares by reference; a null especiallyView removes every child.
				if (especiallyView != vg.getChildAt(i)) {
					vg.removeViewAt(i);
				}
			}
		}
	}
}
