/*
 * Renders each Label in the list through a LabelViewHolder that is created once per inflated row
 * and stored as the row's tag, so recycled rows reuse it. On tablets it also marks the row that
 * matches the base adapter's select index, and each finished row is then passed to the base class
 * getView.
 */
package com.meltavia.tasklabels.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Label;
import com.meltavia.tasklabels.customUI.LabelViewHolder;
import com.meltavia.tasklabels.customUI.PullRefreshBaseView;
import com.meltavia.tasklabels.utils.Utils;

public class LabeListViewAdapter<T> extends PullLisViewBaseAdapter<T> {

	public LabeListViewAdapter(Context context, PullRefreshBaseView<T> lv) {
		super(context, lv);
	}

	public LabeListViewAdapter(Context context) {
		super(context, null);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LabelViewHolder holder = null;
		LayoutInflater flater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = flater.inflate(R.layout.labellist_view, null);
			holder = new LabelViewHolder(context,convertView);
			convertView.setTag(holder);
		} else {
			holder = (LabelViewHolder) convertView.getTag();
		}
		Label temp = (Label) getDatas().get(position);
		holder.setView2(temp);
		
		// Both branches set the status, so a recycled row that was highlighted for another
		// position is cleared. The select index is one higher than the position: an index of 3
		// highlights position 2.
		if ( Utils.isTabletDevice() ){
			if ( position == getSelectIndex()-1 ){
				holder.setSelectedStatus( true );
			} else {
				holder.setSelectedStatus( false );
			}
		}
		return super.getView(position, convertView, parent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}
}
