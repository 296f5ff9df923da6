package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;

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
		
		// Writes into the adapter list directly, without its lock, and the staged addList stays
		// empty.
		List<Integer> list  = (List<Integer>)adapter.getDatas();
		for(int i = 0; i < 30; i++){
			list.add(i);
		}
		// Paging continues until the list passes 120 items, that is after five loads of 30.
		if(list.size() <= 120){
			super.isLoadFinish(false);
		} else {
			super.isLoadFinish(true);
		}
	}

	@Override
	public void refreshData() {
		super.isRefreshFinish();
	}

}
