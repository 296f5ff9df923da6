/*
 * Builds each row of a pull-refresh list of ShareUser entries from a check icon, an embedded
 * SharedUserView, and an edit-mode icon with a text label. Rows whose isMapLabelDynamic is true
 * show the check on and show the edit controls. Other rows show the check off with the edit
 * controls hidden. Tapping the edit-state text flips the user's readOrEdit flag, calls the
 * registered changeStatusListener, then switches the editable mode between 1 and 2 and redraws
 * that row in place. A listener must be set through setChangerStatusListener before any edit-state
 * text is tapped, because the click handler calls it without a check.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.customUI.PullRefreshBaseView;
import com.meltavia.tasklabels.customUI.SharedUserView;

import java.util.ArrayList;
import java.util.List;

public class ShareYourLabelPullListViewAdapter<T> extends PullLisViewBaseAdapter<T> {

	private Context context;
	/**
	 * Called on every tap of a row's edit-state text, after readOrEdit is flipped and before the
	 * editable mode is switched.
	 */
	public changeStatusListener changeListener;
	

	public void setChangerStatusListener(changeStatusListener changeStatusListener) {
       changeListener = changeStatusListener;
	}
	/**
	 * Holds the user of the row bound most recently, so it is overwritten by each later row; click
	 * handlers read their user from the view tag instead.
	 */
	ShareUser shareUser;
	public ShareYourLabelPullListViewAdapter(Context context,
			PullRefreshBaseView<T> lv) {
		super(context, lv);
		this.context = context;

	}

	public interface changeStatusListener{
	    public void changerStatus();
	}
	private int[] stats = null;
	public int getCount(){
		int size = super.getCount();
		return size;
	}
	public void setDatas(List<T> list) {
		super.setDatas(list);
		// A null list leaves the previous stats array in place; otherwise the array gets one
		// zeroed slot per entry.
		if (list != null)
			stats = new int[list.size()];
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private ArrayList<ShareUser> selectedUser;
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class's row is not used; this method builds and returns its own convertView.
		super.getView(position, convertView, parent);
		
		final ViewHolder holderView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.share_your_label_item, null);
			holderView = new ViewHolder();
			holderView.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			holderView.shareUserGroup = (LinearLayout) convertView.findViewById(R.id.shareUserView);
			holderView.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
			holderView.tvEditState = (TextView) convertView.findViewById(R.id.tvEditState);
			convertView.setTag(holderView);
		} else {
			holderView = (ViewHolder) convertView.getTag();
		}
		
		
		// Reset to the unchecked look first, because a recycled row still shows the previous
		// user's state.
		holderView.ivCheck.setImageResource(R.drawable.option_off);
		holderView.ivEdit.setVisibility(View.INVISIBLE);
		holderView.tvEditState.setVisibility(View.INVISIBLE);
		
		shareUser = (ShareUser) this.datas.get(position);
		SharedUserView shareView = new SharedUserView(context, shareUser);
		shareView.setIsShowArrow(false);
		shareView.setIsShowName(true);
		shareView.setIsShowPlus(false);
		
		// Type 0 hides the icon and types 1 or 4 show it; any other value leaves SharedUserView's
		// own default.
		int partyName = shareUser.getThirdPartyType();
		if (partyName == 0){
			shareView.setIsShowIcon(false);
		}
		else if (partyName == 1 || partyName ==4){
			shareView.setIsShowIcon(true);
		}
	
		// A fresh SharedUserView is made on each bind, so the old one is removed to keep exactly
		// one child in the recycled group.
		holderView.shareUserGroup.removeAllViews();
		holderView.shareUserGroup.addView(shareView);
		boolean checkStatus = shareUser.isMapLabelDynamic();
		
		Log.e("shareUser checkStatus", "shareUse:"+checkStatus);
		if (checkStatus == false) {
			holderView.ivEdit.setVisibility(View.INVISIBLE);
			holderView.tvEditState.setVisibility(View.INVISIBLE);
			holderView.ivCheck.setImageResource(R.drawable.option_off);
		} 
		else{
			Log.e("shareUser name", "shareUse:"+shareUser.getShareUserId());
			
			holderView.ivEdit.setVisibility(View.VISIBLE);
			holderView.tvEditState.setVisibility(View.VISIBLE);
			holderView.ivCheck.setImageResource(R.drawable.option_on);
			
			// Values other than 1 or 2 set neither text nor icon.
			int editStatus = shareUser.getnEditableModeDynamic(); // Read only:1 Editable:2
			if (editStatus == 1) {
				holderView.tvEditState.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_readonly"));
				holderView.ivEdit.setImageResource(R.drawable.readonly_mini);
			} else if (editStatus == 2) {
				holderView.tvEditState.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_edit"));
				holderView.ivEdit.setImageResource(R.drawable.editable_mini);
			}

		}
		// The tag carries this row's user to the click handler, so a tap acts on the user bound
		// when the tap happens, not on the shareUser field.
		holderView.tvEditState.setTag(shareUser);
		holderView.tvEditState.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
				ShareUser shareUser = (ShareUser) v.getTag();
				if(shareUser.isReadOrEdit()){
				  shareUser.setReadOrEdit(false);
				}else{
				   shareUser.setReadOrEdit(true);
				}
				changeListener.changerStatus();
				// Mode 2 becomes 1; any other value, including 1 or 0, becomes 2, so an unset mode
				// of 0 turns into editable on the first tap.
				if (shareUser.getnEditableModeDynamic() == 2) {
					shareUser.setnEditableModeDynamic(1);
					holderView.tvEditState.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_readonly"));
					holderView.ivEdit.setImageResource(R.drawable.readonly_mini);
				} else {
					shareUser.setnEditableModeDynamic(2);
					holderView.tvEditState.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_edit"));
					holderView.ivEdit.setImageResource(R.drawable.editable_mini);
				}
			}
		});
		// Registering a listener makes the icon clickable, so taps on it are taken here and do
		// nothing.
		holderView.ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * Caches the four child views looked up once when a row is inflated, so rebinding skips
	 * findViewById.
	 */
	class ViewHolder {
		ImageView ivCheck;
		LinearLayout shareUserGroup;
		ImageView ivEdit;
		TextView tvEditState;
		
	}
}
