/*
 * Shows each Label as a row with two colour swatches and its name, then hands the row to the base
 * class getView. Child views are looked up by id on every call rather than read from the tag
 * object, so new and recycled rows go through the same steps.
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

public class LabelEditListViewAdapter<T> extends PullLisViewBaseAdapter<T>{
	/**
	 * Kept as its own field; getView uses it for the inflater service and for colour resources.
	 */
	private Context mContext;
	
	public LabelEditListViewAdapter(Context context, PullRefreshBaseView<T> lv) {
		super(context, lv);
		mContext = context;
	}

	public LabelEditListViewAdapter(Context context) {
		super(context, null);
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hold hold = null;
		if (convertView == null) {
			LayoutInflater flater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = flater.inflate(R.layout.choose_label_eidt_item, null);
			hold = new Hold();
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		View vColorOne = convertView.findViewById(R.id.vColorOne);
		View vColorTwo = convertView.findViewById(R.id.vColorTwo);
		TextView tvLabelName = (TextView) convertView.findViewById(R.id.tvName);
		ImageView ivEdit = ( ImageView ) convertView.findViewById( R.id.ivEdit );
		Label labelSelect = (Label) getDatas().get(position);
		// A null colour falls back to the btn_selected resource for both swatches. A non-null
		// string is converted by Utils.getColorByString, and the same value is used for both, so
		// the swatches always match.
		String color = labelSelect.getLabelColor();
		if (color != null) {
			vColorOne.setBackgroundColor( Utils.getColorByString(color) );
			vColorTwo.setBackgroundColor(Utils.getColorByString(color));
		} else {
			vColorOne.setBackgroundColor( mContext.getResources().getColor( R.color.btn_selected  ) );
			vColorTwo.setBackgroundColor(mContext.getResources().getColor(R.color.btn_selected));
		}
		tvLabelName.setText(labelSelect.getLabelName());
		return super.getView(position, convertView, parent);
	}

	class Hold {
		View vColorOne;
		View vColorTwo;
		TextView tvLabelName;
		ImageView ivEdit;
	}
}
