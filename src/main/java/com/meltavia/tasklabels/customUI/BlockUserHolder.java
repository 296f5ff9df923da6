/*
 * Binds one row of the blocked-users list to a ShareUser and toggles that user's block state when
 * the row's check image is tapped. setView must run before any click, because the click handler
 * acts on the user it stored. The avatar shows only for members, and the image is selected when
 * status is 3. A successful change sends an OTHERS_DATA broadcast.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.utils.LogUtils;

/**
   已阻止用户用
 * */
public class BlockUserHolder implements View.OnClickListener {
	private RoundedImageView avater;
	private TextView username;
	private ImageView ivBlock;
	private Context context;
	private View v;
	private ShareUser shareUser;

	public BlockUserHolder(Context context, View v) {
		this.context = context;
		this.v = v;
		// The row view must contain the userAvater, username and ivBlock views.
		this.avater = (RoundedImageView) v.findViewById(R.id.userAvater);
		this.username = (TextView) v.findViewById(R.id.username);
		this.ivBlock = (ImageView) v.findViewById(R.id.ivBlock);

	}

	/**
	 * Returns the same row view given to the constructor, now filled in.
	 */
	public View setView(ShareUser shareUser) {
		this.shareUser = shareUser;
		String userName = shareUser.getShareUserId();
		LogUtils.i("userName = " + userName);
		if(shareUser.IsMembership()){
			avater.setVisibility(View.VISIBLE);
			avater.setUserName(userName);
		}else{
			avater.setVisibility(View.GONE);
		}
		username.setText(userName);
		if(shareUser.getStatus() == 3 )
			ivBlock.setBackgroundResource(R.drawable.selected);
		else
			ivBlock.setBackgroundResource(R.drawable.unselected);
		ivBlock.setOnClickListener(this);
		return v;
	}

	private void updateBlcokList(ShareUser shareUser) {
		if(shareUser != null){
			boolean updateList = false;
			Constants.USER_TYPE type;
			// Status 3 is shown as selected, and a tap on it requests EN_USER_WHITE. Any other
			// status requests EN_USER_BLOCK, so each tap asks for the opposite of the displayed
			// state.
			if(shareUser.getStatus() == 3){
				type = Constants.USER_TYPE.EN_USER_WHITE;
			}else{
				type = Constants.USER_TYPE.EN_USER_BLOCK;
			}
			updateList = DataManager.getInstance().blockOrAllow(shareUser,
					type);
			LogUtils.i("updateList = " + updateList);
			if (updateList) {
				NotifyCenter.sendBoardcastByDataUpdate("OTHERS_DATA");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The listener is set only on ivBlock, and this id check keeps other views from triggering
		// the change.
		if (v.getId() == R.id.ivBlock) {
			LogUtils.i("ivBlock ");
			LogUtils.i("shareUser " + shareUser);
			updateBlcokList(shareUser);
		}
	}
}
