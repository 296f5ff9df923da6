/*
 * A pull-to-refresh list that pages label groups from DataManager. Load-over is turned off when
 * the list is built. Label here is a type parameter, so the rows returned are cast unchecked.
 * loadMoreData starts after the rows the adapter already holds, or at 0 when clearing. It fills
 * addList with one page, and isLoadFinish passes the result to the base view.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.minetia.datamanage.DataManager;

import java.util.ArrayList;

public class LabelGroupPullRefreshListView<Label> extends PullRefreshBaseView<Label>{

	private Context context;
	
	 
	public LabelGroupPullRefreshListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		this.context=context;
		initLabelGroup();
	}

	public LabelGroupPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initLabelGroup();
	}
	public LabelGroupPullRefreshListView(Context context) {
		super(context);
		this.context=context;
		initLabelGroup();
	}
	
	
	public void initLabelGroup( ){
		setEnableLoadOver(false);
	}

	

	
	@Override
	public void loadMoreData(boolean isClearData) {
		int loadBegin = 0;
		try { // 适配器未初始化时从0开始
			// A missing adapter or data list throws NullPointerException, which is caught and
			// leaves the offset at 0.
			loadBegin = adapter.getDatas().size();
		} catch (NullPointerException e) {
			
		}
		if (isClearData) {
			loadBegin = 0;
		}
		addList.clear();
		ArrayList<Label> list = null;		
		// Example: with 20 rows held and no clearing, the query starts at offset 20 and asks for
		// loadCount rows.
		list = (ArrayList<Label>) (ArrayList)DataManager.getInstance().getLabelsByGroup( loadBegin,loadCount, false);
		
		Log.e("list size", ""+list.size());
		if (list != null && list.size() > 0) {
			for (int temp = 0; temp < list.size(); temp++) {
				addList.add(list.get(temp));
			}
		} else {
			addList.clear();
		}
		// Called even when nothing was loaded, so the base view always learns the load has ended.
		isLoadFinish(isClearData);
	}

	@Override
	public void refreshData() {

	}

}
