/*
 * Shows key-word strings in a list, inflating search_keyword_item only when no recycled row is
 * given and setting its tvKeyWord text from the string at the position.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrodor.bijibao.R;

import java.util.List;

/**
 * List of searched key words, one search_keyword_item row each.
 */
public class SearchKeyWordAdapter extends BaseAdapter {
	private Context context;
	private List<String> keyWords;

	public SearchKeyWordAdapter(Context context, List<String> keyWords) {
		this.context = context;
		// The list is kept by reference, not copied, so getCount and getView read the caller's
		// list as it stands at call time.
		this.keyWords = keyWords;
	}

	@Override
	public int getCount() {
		return keyWords.size();
	}

	@Override
	public Object getItem(int position) {
		return keyWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_keyword_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvKeyWord)).setText(keyWords.get(position));
		return convertView;
	}
}
