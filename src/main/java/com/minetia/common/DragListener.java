/*
 * Declares callbacks for starting, moving and stopping a drag over a ListView.
 */
package com.minetia.common;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
	void onDrag(int x, int y, ListView listView);
	void onStartDrag(View itemView);
	void onStopDrag(View itemView);
}
