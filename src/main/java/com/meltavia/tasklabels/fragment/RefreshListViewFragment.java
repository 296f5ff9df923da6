/*
 * Inflates a pull-to-refresh list screen and sets it up in onCreateView: load-more is on,
 * load-over is off, and an adapter built around the list view is attached. Twenty integers 0–19
 * are also collected in datas.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.adapters.MPullListViewAdapter;
import com.meltavia.tasklabels.customUI.PullRefreshDemo;

import java.util.ArrayList;

public class RefreshListViewFragment extends DrawerRightFragment {
	private PullRefreshDemo pullListView;
	private MPullListViewAdapter adapter;
	private ArrayList<Integer> datas;
	private static final int REFRESH_OVER = 1;
	private static final int LOADMORN_OVER = 2;

	@Override
	public void leftChangle(boolean isOpen) {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters are not resolved against
		// container.
		View view = inflater.inflate(R.layout.refresh_listview_test, null);
		initView(view);
		return view;
	}

	@Override
	protected void initFilterForUpdateUI() {

	}

	private void initView(View view) {
		pullListView = (PullRefreshDemo) view.findViewById(R.id.prlList);
		// Load-over is switched off and load-more switched on before the adapter is set.
		pullListView.setEnableLoadOver(false);
		pullListView.setEnableLoadMore(true);
		datas = new ArrayList<Integer>();
		// Fills datas with the values 0 through 19.
		for (int i = 0; i < 20; i++) {
			datas.add(i);
		}
		// The adapter is given the list view itself along with the activity.
		adapter = new MPullListViewAdapter<Integer>(getActivity(), pullListView);
		pullListView.setAdapter(adapter);

	}
}
