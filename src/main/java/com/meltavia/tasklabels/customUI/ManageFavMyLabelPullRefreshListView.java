/*
 * A pull-to-refresh list that pages the user's labels from DataManager.getMoreLabels, with
 * load-over turned off when the list is built. Each loadMoreData call computes the offset from the
 * rows the adapter holds, or uses 0 when clearing or when there is no adapter. It collects one
 * page into addList and hands it to the base view through isLoadFinish. The flag set through
 * setFlag is passed to each query.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;

import java.util.List;

/**
 * 分页加载我的标签的列表
 * 
 */
public class ManageFavMyLabelPullRefreshListView<T> extends PullRefreshBaseView<T> {

	private Context context;
	private DataManager dataManager;
	/**
	 * Passed as the last argument of every getMoreLabels call, and true unless setFlag changes it.
	 */
	private boolean flag = true;

	public ManageFavMyLabelPullRefreshListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ManageFavMyLabelPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ManageFavMyLabelPullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void initView() {
		this.dataManager = DataManager.getInstance();
		setEnableLoadOver(false);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void loadMoreData(boolean isClearData) {
		int loadBegin = 0;
		try { // 适配器未初始化时从0开始
			// A clearing load starts at 0; otherwise start after the rows already held.
			if (!isClearData) {
				loadBegin = adapter.getDatas().size();
			}
		} catch (NullPointerException e) {

		}
		addList.clear();
		
		// Example: with 30 rows held and no clearing, the query asks for loadCount rows starting
		// at offset 30.
		List<Label> list =  dataManager.getMoreLabels(
				1001, null, loadBegin, loadCount, flag);
		Log.e("label list",""+ list.size());
		// A null or empty page leaves addList empty, since it was cleared above.
		if (list != null && list.size() > 0) {
			for (int temp = 0; temp < list.size(); temp++) {
				addList.add((T)list.get(temp));
			}
		}
		// Called for every load, including empty ones.
		isLoadFinish(isClearData);
	}

	@Override
	public void refreshData() {

	}
}
