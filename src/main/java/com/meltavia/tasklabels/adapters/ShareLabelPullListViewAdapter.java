/*
 * Uses the pull-list base adapter for shared labels. It keeps that class's selection and click
 * handling.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meltavia.tasklabels.customUI.PullRefreshBaseView;

public class ShareLabelPullListViewAdapter<T> extends PullLisViewBaseAdapter<T>
{
	private Context context;

	public ShareLabelPullListViewAdapter(Context context,
			PullRefreshBaseView lv)
	{
		super(context, lv);
		this.context = context;
	}

	/**
	 * Returns the recycled view unchanged, so the base class's load-more check in getView never
	 * runs.
	 */
	public  View getView(int position, View convertView, ViewGroup parent)
	{
		return convertView;
	}
}
