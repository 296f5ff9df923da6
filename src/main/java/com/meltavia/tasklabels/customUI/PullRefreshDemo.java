package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Example subclass: it fills the adapter with integers and never fetches any data.
 */
public class PullRefreshDemo extends PullRefreshBaseView {

	public PullRefreshDemo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PullRefreshDemo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullRefreshDemo(Context context) {
		super(context);
	}

	@Override
	public void loadMoreData(boolean isClearData) {
		
		// The page is staged in addList; the handler adds it to the adapter list.
		List<Integer> list  = new ArrayList<Integer>();
		for(int i = 0; i < 30; i++){
			list.add(i);
		}
		addOrClearData(true, list, false);
		// Paging continues until the list passes 120 items, that is after five loads of 30: a
		// page of other than the load count ends it.
		if(adapter.getDatas().size() + list.size() <= 120){
			setLoadCount(list.size());
		} else {
			setLoadCount(list.size() + 1);
		}
		super.isLoadFinish(false);
	}

	@Override
	public void refreshData() {
		super.isRefreshFinish();
	}

}
