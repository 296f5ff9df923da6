/*
 * Fills each row of a pull-to-refresh list with one ShareUser. A row layout is inflated only when
 * no recycled view is given, and its avatar container and block icon are cached in a UserHolder
 * tag. Every bind rebuilds a SharedUserView for the user, showing the name with no arrow or plus.
 * The block icon is then picked from the user's status.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrodor.bijibao.R;
import com.minetia.common.model.ShareUser;
import com.meltavia.tasklabels.customUI.PullRefreshBaseView;
import com.meltavia.tasklabels.customUI.SharedUserView;

public class BlockAdapter<T> extends PullLisViewBaseAdapter<T> {
	private Context context;

	public BlockAdapter(Context context, PullRefreshBaseView<T> lv) {
		super(context, lv);
		this.context = context;
	}
	/**
	 * Used when no pull-to-refresh list is attached; the base adapter receives null for it.
	 */
	public BlockAdapter(Context context) {
		super(context, null);
		this.context = context;
	}
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserHolder hold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.block_adpater_item, null);
			hold = new UserHolder();
			hold.ll = (LinearLayout) convertView.findViewById(R.id.suvAvater);
			hold.ivBlock = (ImageView) convertView.findViewById(R.id.ivBlock);
			convertView.setTag(hold);
		} else {
			hold = (UserHolder) convertView.getTag();
		}
		// Rows are read as ShareUser whatever T is, so the data list must hold ShareUser objects.
		ShareUser shareUser = (ShareUser) getDatas().get(position);
		SharedUserView suv = new SharedUserView(context, shareUser);
		suv.setIsShowArrow(false);
		suv.setIsShowPlus(false);
		suv.setIsShowName(true);
		// A recycled row still holds the previous user's avatar, so clearing it first keeps
		// exactly one avatar per row.
		hold.ll.removeAllViews();
		hold.ll.addView(suv);
		int status = shareUser.getStatus();
		if (status == 0) {
			hold.ivBlock.setImageResource(R.drawable.hold);
		} else if (status == 3) {
			hold.ivBlock.setImageResource(R.drawable.hold_back);
		}
		return super.getView(position, convertView, parent);
	}
	class UserHolder {
		LinearLayout ll;
		ImageView ivBlock;
	}
}
