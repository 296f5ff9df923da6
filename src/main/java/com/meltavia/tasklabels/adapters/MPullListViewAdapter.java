/*
 * Fills each row with placeholder text numbered from its position and a default avatar image,
 * without reading the list items. Child views are kept in a ViewHolder tag for recycled rows.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.customUI.PullRefreshBaseView;

import java.util.List;

public class MPullListViewAdapter<T> extends PullLisViewBaseAdapter<T> {

	public MPullListViewAdapter(Context context,PullRefreshBaseView lv) {
		super(context, lv);

	}
	
	@Override
	public List<T> getDatas(){
		return super.getDatas();
	}
	
	/**
	 * Forwards the count unchanged to the base class setBeginLoadNewData.
	 */
	public void  setBeginLoadItem(int count){
		super.setBeginLoadNewData(count);
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vm = null;
		if (v == null) {
			vm =  new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.pull_listview_item, null);
			vm.imageView  = (ImageView) v.findViewById(R.id.ivPullListViewItem);
			vm.textView   = (TextView)  v.findViewById(R.id.tvPullListViewItem);
			v.setTag(vm);
		}else {
			vm  = (ViewHolder)v.getTag();
		}
		// Rows are numbered from one: position 0 reads "this is 1 item".
		vm.textView.setText("this is "+ (position + 1) + " item");
		vm.imageView.setImageResource(R.drawable.avater_default);
		// The base class getView still runs on the row, but its return value is dropped and this
		// row is returned.
		super.getView(position, v, parent);
		return v;
	}

	
	private class  ViewHolder{
		private ImageView  imageView;
		private TextView   textView;
	}
}
