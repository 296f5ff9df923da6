/*
 * Shows labels with a checkbox image and uses each label's dynamic selected flag as the selection
 * state. Labels in the initial selection list are marked checked the first time their row is drawn
 * and are then removed from that list, so later draws rely only on the flag. Clicks flip the flag
 * and its image directly, getSelectedObjs collects the flagged labels, and clearSelectedObjs
 * resets them.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/** 加载标签后的显示 */
public class LabelSelectedListAdapter<Label> extends PullLisViewBaseAdapter<Label>{

	/**
	 * The list is kept as given, and getView removes entries from it, so the caller's list shrinks
	 * as rows are shown.
	 */
	public LabelSelectedListAdapter( Context context, List<Label> arryInitSelectedDatas ) {
		super(context, null);
		mArryInitSelectedDatas = arryInitSelectedDatas;
	}

	public void setSelectedDatas( List<Label> arryInitSelectedDatas ){
		mArryInitSelectedDatas = arryInitSelectedDatas;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.createlabel_filterlabel_layout, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.ivUnselected);
			holder.tv = (TextView) convertView.findViewById(R.id.tvLabelName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The class's type parameter is named Label, so the model class is written here with its
		// full package name.
		com.minetia.common.model.Label label = (com.minetia.common.model.Label) datas.get( position );
		holder.tv.setText( label.getLabelName() );

		//判断此标签是否在已选标签中如果有则设置动态选中状态为true并 remove 掉
		boolean bIsChecked = false;
		// Removing the matched entry makes the initial selection apply only once. Without the
		// removal, a label the user unchecked would be checked again on the next redraw.
		if( mArryInitSelectedDatas.contains(label) ){
			bIsChecked = true;
			mArryInitSelectedDatas.remove(label);
			label.setSelectedStatus( bIsChecked );
		}
		else{
			bIsChecked = label.getSelectedStatusDynamic();
		}
		label.setSelectedStatusDynamic( bIsChecked);
		if( bIsChecked ){
			holder.iv.setImageResource( R.drawable.option_on );
		}
		else{
			holder.iv.setImageResource( R.drawable.option_off );
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView iv = (ImageView) view.findViewById(R.id.ivUnselected);

		if( ObjectUtil.ListEmpty( datas ) || datas.size() == 0 ){
			return;
		}
		// Click positions are one higher than data indexes and are clamped into 1..size. With 5
		// labels, position 7 becomes 5 (index 4) and position 0 becomes 1 (index 0).
		if ( position -1 >= datas.size() ){
			position = datas.size();
		}
		if ( position -1 < 0 ){
			position = 1;
		}
		com.minetia.common.model.Label label = (com.minetia.common.model.Label) datas.get( position-1 );
		int nResId = 0;
		if ( label.getSelectedStatusDynamic() ) {
			// 说明已经被选中 remove 掉
			label.setSelectedStatusDynamic(false);
			nResId = R.drawable.option_off;
		} else {
			label.setSelectedStatusDynamic(true);
			nResId = R.drawable.option_on;
		}
		// The image is set on the clicked row at once, so the new state shows without waiting for
		// getView.
		if (iv != null) {
			iv.setImageResource(nResId);
		}
		
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public ArrayList<Label> getSelectedObjs(){
		ArrayList<Label> arry = new ArrayList<Label>();
		// Walks every label in list order, so the result follows the list's order and not the
		// order of the clicks.
		for (int i = 0; i < datas.size(); i++) {
			com.minetia.common.model.Label label = (com.minetia.common.model.Label) datas.get( i );
			if( label.getSelectedStatusDynamic() ){

				arry.add((Label)label);
			}
		}
		return arry;
	}

	/** 清空选择状态 */
	@Override
	public boolean clearSelectedObjs(){
		for (int i = 0; i < datas.size(); i++) {
			com.minetia.common.model.Label label = (com.minetia.common.model.Label) datas.get( i );
			if( label.getSelectedStatusDynamic() ){
				label.setSelectedStatusDynamic( false );
			}
		}
		return true;
	}
	private class ViewHolder{
		ImageView iv;
		TextView  tv;
	}
}
