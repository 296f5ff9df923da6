/*
 * Loads share labels from DataManager into the adapter's list, 20 at a time, starting at the
 * number of items already held. A clear request empties the list first, so loading restarts from
 * offset 0. After each load it reports to isLoadFinish whether a full page came back.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;

import com.minetia.common.model.ShareLabel;
import com.minetia.datamanage.DataManager;

import java.util.List;

/**
 * 
 * 合作便签界面　listview
 */
public class ShareLabelPullRefreshListView extends PullRefreshBaseView {

	private DataManager dataManager;
	/**
	 * Page size for each getShareLabels call and the threshold for a full page.
	 */
	private final int nLoadCount = 20;

	public ShareLabelPullRefreshListView(Context context) {
		super(context);
		init();
	}

	public ShareLabelPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShareLabelPullRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void init() {
		dataManager = DataManager.getInstance();
		this.setEnableLoadOver(false);
	}

	@Override
	public void loadMoreData(boolean isClearData) {

		if (isClearData) {

			// Emptying the list first makes the following offset 0.
			adapter.getDatas().clear();
		}

		int beginLoad = 0;
		try {
			// If the data list is null, the offset falls back to 0.
			beginLoad = adapter.getDatas().size();
		} catch (NullPointerException e) {
			beginLoad = 0;
		}

		// 加载数据
		List<ShareLabel> list = dataManager.getShareLabels(beginLoad,
				nLoadCount);

		if (list != null && list.size() > 0) {

			for (int temp = 0; temp < list.size(); temp++) {

				adapter.getDatas().add(list.get(temp));
			}
		}
		// A short or null page passes false and a full page passes true: 12 results pass false, 20
		// pass true.
		if (list == null || list.size() < nLoadCount) {
			isLoadFinish(false);
		} else
			isLoadFinish(true);
	}

	@Override
	public void refreshData() {

	}

}
