/*
 * Shows each Label's name in a single TextView row, reusing child views through a Holder tag. On
 * tablets, while keyword search is active, it also highlights the selected row.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.customUI.PullRefreshBaseView;
import com.meltavia.tasklabels.utils.Utils;

/** 最普通的 一个 TextView 的就可以 */
public class OneTextViewAdapter<T> extends PullLisViewBaseAdapter<T>{

	public OneTextViewAdapter(Context context, PullRefreshBaseView<T> lv) {
		super(context, lv);
	}

	public OneTextViewAdapter(Context context) {
		super(context, null);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold = null;
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.one_textview_item_adapter,null);
			hold = new Holder();
			hold.tv = (TextView) convertView.findViewById(R.id.tvValue);
			hold.rlParent = (RelativeLayout) convertView.findViewById( R.id.rlParent );
			convertView.setTag(hold);
		}else {
			hold = (Holder) convertView.getTag();
		}
		Label value = (Label) getDatas().get(position);
		hold.tv.setText(value.getLabelName());
		
		// Reset to white on every bind, so a recycled row that was highlighted for another
		// position does not keep that colour.
		hold.rlParent.setBackgroundColor( Color.WHITE );
		if( Utils.isTabletDevice() && DataManager.getInstance().isSearchByKeys() ){
			// The select index is one higher than the position: an index of 4 highlights position
			// 3.
			if ( position == getSelectIndex() - 1 ) {
				hold.rlParent.setBackgroundColor( context.getResources().getColor( R.color.selected_label_bg_color) );
			}
		}
		return super.getView(position, convertView, parent);
	}
	
	class Holder{
		TextView tv;
		RelativeLayout rlParent;
	}
}
