/*
 * An ExpandableListView with no behaviour of its own; each of the three constructors passes
 * straight to the platform one.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list of label groups and their labels.
 */
public class ExpandableGroupListView extends ExpandableListView {

	public ExpandableGroupListView(Context context) {
		super(context);
	}

	public ExpandableGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableGroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
