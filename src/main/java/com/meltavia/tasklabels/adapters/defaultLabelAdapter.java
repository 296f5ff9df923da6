/*
 * Shows labels from a pull-refresh list, each with its name, a count capped at 999 and a
 * highlighted background for the selected row. The type parameter is named Label, which hides the
 * model class, so each value is cast to com.minetia.common.model.Label before use.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.customUI.PullRefreshBaseView;

public class defaultLabelAdapter<Label> extends PullLisViewBaseAdapter<Label> {

	public defaultLabelAdapter(Context content, PullRefreshBaseView<Label> lv) {
		super(content, lv);
	}
	public defaultLabelAdapter(Context content) {
		super(content, null);
	}

	class Holder {
		TextView tv;
		RelativeLayout rlParent;
		TextView tvNum;
		ImageView ivMore;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.default_label_adpter, null);
			vh = new Holder();
			vh.tv = (TextView) convertView.findViewById(R.id.tvValue);
			vh.rlParent = (RelativeLayout) convertView.findViewById(R.id.rlParent);
			vh.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			vh.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
			
			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();
		}
		// Hidden first on every bind, because a recycled row may still show it from an earlier
		// label with more than 999 entries.
		vh.ivMore.setVisibility(View.GONE);
		

		Label value = datas.get(position);
		vh.tv.setText(((com.minetia.common.model.Label)value).getLabelName());
		
		int labelNum = ((com.minetia.common.model.Label)value).getShowNum();
		// A count of 1500 shows as 999 with the more icon; exactly 999 shows without it.
		if(labelNum>999){
			labelNum = 999;
			vh.ivMore.setVisibility(View.VISIBLE);
		}
		
		String numStr = labelNum + "";
		vh.tvNum.setText(numStr);
		
		// getSelectIndex is treated as one-based: 1 highlights position 0, and 0 matches no row,
		// so every row stays white.
		if (position == getSelectIndex()-1)
			vh.rlParent.setBackgroundColor(context.getResources().getColor(R.color.selected_button_green));
		else
			vh.rlParent.setBackgroundColor(Color.WHITE);
		
		// Case-sensitive match on the name; the else branch restores the count for recycled rows
		// that last showed Archive.
		if (((com.minetia.common.model.Label)value).getLabelName().equals("Archive")){
			vh.tvNum.setVisibility(View.INVISIBLE);
		}
		else{
			vh.tvNum.setVisibility(View.VISIBLE);
		}
		// Raises the count above its siblings in the RelativeLayout so they do not cover it.
		vh.tvNum.bringToFront();
		
		return super.getView(position, convertView, parent);
	}

}
