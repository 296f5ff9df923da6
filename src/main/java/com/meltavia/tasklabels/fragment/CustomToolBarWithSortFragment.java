/*
 * Adds a manual-sort button to toolbar fragments, whose subclasses own the drag flag through
 * isDragEnabled and setDragEnabled. refreshUIview turns dragging off and resets the sort view's
 * background before the base refresh runs. The button's click handler toggles drag mode in place
 * on tablets; on other devices it opens SortTaskUnderLabelFragment for the given data status.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.utils.Utils;

public abstract class CustomToolBarWithSortFragment extends CustomToolBarFragment {
	@Override
	public boolean refreshUIview() {
		setDragEnabled(false);
		showOrHideManualSortView();
		return super.refreshUIview();
	}
	
	private void showOrHideManualSortView(){
		View v = findViewById(R.drawable.edit_sort);
		if (v != null){
			if (isDragEnabled()){
				v.setBackgroundResource(R.drawable.add_icon);
				setDragEnabled(true);
			}else{
				v.setBackgroundResource(R.drawable.edit_sort);
				setDragEnabled(false);
			}
		}
	}
	
	/**
	 * nDataStatus is captured by the listener and sent as DATA_STATUS in the bundle when the sort
	 * screen opens on a phone.
	 */
	protected Pair<Integer,Pair<Integer, View.OnClickListener>> createManualMenuSortInfo(final int nDataStatus){
		return createViewInfo(1, 
								R.drawable.edit_sort,
								new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (Utils.isTabletDevice()){
							if (isDragEnabled()){
								v.setBackgroundResource(R.drawable.edit_sort);
								setDragEnabled(false);
							}else{
								// The done_button drawable is looked up by name at click time, so
								// the next click on the same button takes the other branch,
								// disabling drag and restoring edit_sort.
								v.setBackgroundResource(Utils.getDrawableIdByName("done_button"));
								setDragEnabled(true);
							}
						}else{
							Bundle b = new Bundle();
							b.putInt("DATA_STATUS", nDataStatus);
							gotoPager(SortTaskUnderLabelFragment.class, b);
						}
					}
				});
	}
	
	protected abstract boolean isDragEnabled();
	protected abstract void setDragEnabled(boolean bEnabled);
}
