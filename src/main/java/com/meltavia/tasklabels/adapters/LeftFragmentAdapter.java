/*
 * Lists label groups by name and shows a lock marker for locked groups. Child views are found once
 * per inflated row and reused through a Holder tag. The adapter keeps its own list reference,
 * which setDatas replaces.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.LabelGroup;

import java.util.List;

public class LeftFragmentAdapter extends BaseAdapter {

	private Context context;
	private List<LabelGroup> datas;

	public LeftFragmentAdapter(Context context, List<LabelGroup> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Only swaps the list reference. The caller still has to call notifyDataSetChanged for the
	 * list to redraw with the new data.
	 */
	public void setDatas(List<LabelGroup> arryData) {
		this.datas = arryData;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold = null;
		if (convertView == null) {
			LayoutInflater flater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = flater.inflate(R.layout.left_fragment_adapter_item,
					null);
			hold = new Holder();
			hold.tvLabelGroupName = (TextView) convertView
					.findViewById(R.id.tvName);
			hold.rlLock = (RelativeLayout) convertView.findViewById(R.id.rlLock);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		hold.tvLabelGroupName.setText("");
		LabelGroup labelGroup = datas.get(position);
		hold.tvLabelGroupName.setText(labelGroup.getGroupName());
		// Only a lock value of 1 shows the marker. Any other value hides it as INVISIBLE, which
		// keeps its layout space.
		if ( labelGroup.getLock() == 1 ) {
			hold.rlLock.setVisibility(View.VISIBLE);
		} else {
			hold.rlLock.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder {
		TextView tvLabelGroupName;
		RelativeLayout rlLock;
	}
}
