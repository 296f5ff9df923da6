/*
 * Shows labels with an on or off image, depending on whether each appears in the selected list.
 * The same state is recorded per position in the stats array, 1 for on and 0 for off. stats is
 * sized from the data count at construction and reallocated after every notifyDataSetChanged, so
 * its entries are filled in only as rows are drawn.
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

import java.util.List;

public class ManagerFavAdapter<T> extends PullLisViewBaseAdapter<T> {
	private Context context;

	/**
	 * Holds one entry per data position. getView writes it and getStats returns the array itself,
	 * so callers see later writes.
	 */
	private int[] stats;
	private List<Label> selectedDatas;

	public ManagerFavAdapter(Context context, PullRefreshBaseView<T> listView,
			List<Label> selectedDatas) {
		super(context, listView);
		this.context = context;
		this.selectedDatas = selectedDatas;
		stats = new int[datas.size()];
	}

	public ManagerFavAdapter(Context context, List<Label> selectedDatas) {
		super(context, null);
		this.context = context;
		this.selectedDatas = selectedDatas;
		stats = new int[datas.size()];
	}

	public void setStats(int[] stats){
		this.stats = stats;
	}
	
	public int[] getStats(){
		return this.stats;
	}
	
	public void setSelectedDatas( List<Label> list ){
		selectedDatas = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.manager_far_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.ivUnselected);
			holder.tv = (TextView) convertView.findViewById(R.id.tvLabelName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Label label = (Label) datas.get(position);
		holder.tv.setText(label.getLabelName());
		// Membership uses the list's contains, so it follows Label's equals. A null or empty stats
		// array is resized to the data count before writing, and getView expects it to have more
		// than position entries.
		if ( selectedDatas.contains( label ) ){
			if (stats == null || stats.length == 0)
				stats = new int[datas.size()];
			holder.iv.setImageResource( R.drawable.option_on);
			stats[position] = 1;
		} else {
			if (stats == null || stats.length == 0)
				stats = new int[datas.size()];
			holder.iv.setImageResource( R.drawable.option_off);
			stats[position] = 0;
		}
		
		return super.getView(position, convertView, parent);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Reallocating after the base call resets every entry to 0 and matches a changed data
		// size. Entries are set again only when getView runs for each row.
		stats = new int[datas.size()];
	}
	
	private class ViewHolder {
		ImageView iv;
		TextView tv;
	}

}
