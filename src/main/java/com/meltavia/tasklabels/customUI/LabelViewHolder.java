/*
 * Holds the views of one label row, looked up once in the constructor, and fills them from a Label
 * in setView. The name is colored by whether the label has overdue tasks. The open-task count is
 * capped at 999, with a "more" icon shown above that. The color bar and badge are tinted from the
 * label's color string. A share badge is picked by comparing the label's user id with the stored
 * username: an incoming label shows its owner, and an owned label shows its first share user, with
 * a plus sign when there are more.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class LabelViewHolder {
	private View convertView;
	private Context context;

	public  TextView labelName;
	private TextView labelNum;
	private RelativeLayout labelback;
	private ImageView fromSharedStatus;
	private RelativeLayout rlShareUserView;
	private View vColor1;
	private ImageView ivLabelBg;
	private ImageView ivTaskMore;

	public LabelViewHolder(Context context, View v) {
		
		this.context = context;
		convertView = v;
		
		labelName = (TextView) v.findViewById(R.id.labelName);
		labelNum = (TextView) v.findViewById(R.id.labelNum);
		labelback = (RelativeLayout) v.findViewById(R.id.labelback);
		fromSharedStatus = (ImageView) v.findViewById(R.id.ivEdit);
		rlShareUserView =  (RelativeLayout)v.findViewById(R.id.rlShareUserView);
		vColor1 = v.findViewById(R.id.vColor1);
		ivLabelBg = (ImageView)v.findViewById(R.id.ivNumBackground);
		ivTaskMore = (ImageView) v.findViewById(R.id.ivTaskMore);
	}

	/**
	 * The background turns the selected color when selected and white otherwise.
	 */
	public void setSelectedStatus( boolean bIsSelectedStatus )
	{
		if ( bIsSelectedStatus)
		{
			labelback.setBackgroundColor(context.getResources().getColor( R.color.selected_label_bg_color ));
		}
		else
		{
			labelback.setBackgroundColor(context.getResources().getColor( R.color.white ));
		}
	}
	
	public View setView2(Label label) {
		// Fills the full row, including the count.
		return setView(label, false);
	}
	
	public View setView(Label label, boolean onlyLabelName) {
		labelName.setText(label.getLabelName());
		// Made visible first, then the count branch below decides whether it stays visible.
		ivTaskMore.setVisibility(View.VISIBLE);
		String labelColor = label.getLabelColor();
		if (!onlyLabelName) {
			int lNum = label.getAllTaskCountNoDone();
			if (label.isHasOverTimeTask())
			{
				labelName.setTextColor(context.getResources().getColor(R.color.new_overdue_text_color));
			}
			else
			{
				labelName.setTextColor(context.getResources().getColor(R.color.new_version_text_color));
			}
			labelNum.setTextColor(context.getResources().getColor(R.color.text_white));
			// Example: 1500 open tasks show the more icon and the text "999". 42 open tasks hide
			// the icon and show "42".
			if (lNum > 999)
			{
				ivTaskMore.setVisibility(View.VISIBLE);
			}
			else
			{
				ivTaskMore.setVisibility(View.INVISIBLE);
			}
			if (lNum > 999)
				lNum = 999;
			labelNum.setText(lNum+"");
		} else {
			// In name-only mode the count is removed from the layout and the more icon is hidden.
			labelNum.setVisibility(View.GONE);
			ivTaskMore.setVisibility(View.INVISIBLE);
		}
		
		// Both branches apply the same color bar, badge tint and hidden edit icon.
		if (!label.getUserId().equals(Preferences.getInstacne().getUsername()))// 接受好友共享的标签
		{
			fromSharedStatus.setVisibility(View.GONE);
			vColor1.setBackgroundColor(Utils.getColorByString(labelColor));
			ivLabelBg.setColorFilter(Utils.getColorByString(labelColor));
		} else {
			vColor1.setBackgroundColor(Utils.getColorByString(labelColor));
			ivLabelBg.setColorFilter(Utils.getColorByString(labelColor));
			fromSharedStatus.setVisibility(View.GONE);
		}
		ArrayList<ShareUser> arrShareUsers = label.getArryShareUser();
		// Cleared and hidden before a badge is chosen, so a reused row does not keep the previous
		// label's badge.
		rlShareUserView.removeAllViews();
		rlShareUserView.setVisibility(View.INVISIBLE);
		
		if (!label.getUserId().equals(Preferences.getInstacne().getUsername()))// 接受好友共享的集合
		{								
			// An incoming label needs at least one ShareUser. The first one is changed in place to
			// the incoming type, with the owner's id, before it is shown.
			ShareUser shareUser = label.getArryShareUser().get(0);
			shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
			shareUser.setShareUserId(label.getUserId());
			SharedUserView shareUserView = new SharedUserView(context,shareUser);
			rlShareUserView.addView(shareUserView);
			rlShareUserView.setVisibility(View.VISIBLE);
		
		} else if (!ObjectUtil.ListEmpty(arrShareUsers)) { // 自己拥有的集合
			rlShareUserView.setVisibility(View.VISIBLE);
			SharedUserView shareUserView;
			// Only the first share user is shown, and the plus sign marks that more than one
			// exists.
			if (arrShareUsers.size() > 1) {
				shareUserView = new SharedUserView(context,arrShareUsers.get(0));
				shareUserView.setIsShowPlus(true);
			} else {
				shareUserView = new SharedUserView(context,arrShareUsers.get(0));
				shareUserView.setIsShowPlus(false);
			}
			rlShareUserView.addView(shareUserView);
			
		} else  {
			rlShareUserView.removeAllViews();
			rlShareUserView.setVisibility(View.INVISIBLE);
		}
		
		
		return convertView;
	}
}
