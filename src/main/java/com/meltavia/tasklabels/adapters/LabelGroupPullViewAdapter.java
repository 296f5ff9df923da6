/*
 * Renders one row per Label. Each row has a colour strip, a count badge tinted in the label's
 * colour, the label name and the number of items in the label. Child views are found once when a
 * row is inflated and kept in a ViewHold tag for recycled rows. The finished row goes through the
 * base class getView.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Label;
import com.meltavia.tasklabels.customUI.PullRefreshBaseView;
import com.meltavia.tasklabels.utils.Utils;

public class LabelGroupPullViewAdapter<T> extends PullLisViewBaseAdapter<T> {
	private Context context;

	public LabelGroupPullViewAdapter(Context context, PullRefreshBaseView<T> lv) {
		super(context, lv);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			LayoutInflater flater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = flater.inflate(R.layout.labelgroup_item, null);
			hold = new ViewHold();
			hold.beforeView = convertView.findViewById(R.id.before);
			hold.ivNumBackground = (ImageView) convertView
					.findViewById(R.id.ivNumBackground);
			hold.tvLabelName = (TextView) convertView
					.findViewById(R.id.tvLabelName);
			hold.tvLabelNum = (TextView) convertView
					.findViewById(R.id.tvLabelNum);
			hold.ivTaskMore = (ImageView) convertView
					.findViewById(R.id.ivTaskMore);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		
		Label label = (Label) datas.get(position);
		
		// The same colour string drives both the strip background and the badge tint filter, so
		// the two always show one colour.
		hold.beforeView.setBackgroundColor(Utils.getColorByString(label
				.getLabelColor()));
		
		
		hold.ivNumBackground.setColorFilter(Utils.getColorByString(label
				.getLabelColor()));
		
		
		hold.tvLabelName.setText(label.getLabelName());
		
		
		// The count is the current size of the label's item list, turned into text by
		// concatenating it with an empty string.
		hold.tvLabelNum.setText(label.getArryItem().size()+"");
		
		
		// The extra indicator appears only above 999 items: 999 keeps it hidden and 1000 shows it.
		// INVISIBLE rather than GONE keeps its layout space.
		if (label.getArryItem().size() > 999) {
			hold.ivTaskMore.setVisibility(View.VISIBLE);
		} else {
			hold.ivTaskMore.setVisibility(View.INVISIBLE);
		}
		return super.getView(position, convertView, parent);
	}

	class ViewHold {
		View beforeView;
		ImageView ivNumBackground;
		TextView tvLabelName;
		TextView tvLabelNum;
		ImageView ivTaskMore;
	}

}
