/*
 * Shows the name of each label group in a supplied list as one row, reusing row views through a
 * holder kept in the view's tag.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.LabelGroup;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LabelGroup> mLabelGroups;
	
	public GroupListAdapter(Context context, ArrayList<LabelGroup> labelGroups) {
		this.mContext = context;
		// The list is kept by reference, so changes the caller makes to it appear after the
		// adapter is notified.
		this.mLabelGroups = labelGroups;
	}
	
	@Override
	public int getCount() {
		return mLabelGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mLabelGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelGroupHolder holder = null;
		if (convertView == null) {
			// A row layout is inflated only when no recycled view is offered; otherwise the holder
			// stored in its tag gives the name view directly.
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.label_group_item_view, null);
			holder = new LabelGroupHolder(convertView);
			convertView.setTag(holder);
		}else {
			 holder = (LabelGroupHolder) convertView.getTag();
		}
		LabelGroup labelGroup = mLabelGroups.get(position);
		holder.labelGroupName.setText(labelGroup.getGroupName());
		return convertView;
	}

	class LabelGroupHolder {
		TextView labelGroupName;
		public LabelGroupHolder(View view) {
			labelGroupName = (TextView) view.findViewById(R.id.labelGroupName);
		}
	}
}
