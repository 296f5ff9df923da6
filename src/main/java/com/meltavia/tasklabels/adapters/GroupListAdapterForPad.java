/*
 * Feeds an expandable list of label groups whose children are each group's labels, and keeps the
 * selected group and label both as positions and as sync ids. The sync ids let the selection be
 * found again after the list is reloaded or reordered: the getters first check whether the stored
 * position still holds the selected id and otherwise search by id. getChildrenCount reloads a
 * group's labels from DataManager and stores them in the group, and getChild and getChildView read
 * that stored list. Group rows carry an edit button that opens GroupDialog, and label rows show
 * task counts, colours, selection and sharing.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.ShareUser;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.utils.Utility;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.customUI.LabelTextView;
import com.meltavia.tasklabels.customUI.SharedUserView;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapterForPad extends BaseExpandableListAdapter {

	private Context context;
	private List<LabelGroup> datas;
	/**
	 * Positions of the selected group and label; they can go stale after a reload, so the sync ids
	 * below are what the selection is checked against.
	 */
	private int currentGroupPosition = 0;
	private int currentChildPosition = 0;
	
	private String mStrSelectLabelSyncId = null;
	private String mStrSelectGroupSyncId = null;

	public GroupListAdapterForPad(Context context, List<LabelGroup> datas) {
		this.context = context;
		this.datas = datas;
	}
	/**
	 * Prefers the stored position when the group there still has the selected sync id, else
	 * searches by id. A locked group (lock value 1) cannot stay selected: the first unlocked group
	 * is chosen and the label position resets to 0, e.g. groups [locked, open, locked] with the
	 * selection on index 2 yield 1; with every group locked, index 0 is returned.
	 */
	public int getSelectGroupIndex() {
		int nTempIndex = 0 ;
		LabelGroup group = (LabelGroup) Utility.getObjectByIndex(currentGroupPosition, datas);
		if (group != null && Utility.checkEqual(group.getSyncId(), mStrSelectGroupSyncId)) {
			nTempIndex = currentGroupPosition;
		}else {
			nTempIndex = Utility.findIndexBySycId(mStrSelectGroupSyncId, datas,0);
		}
		LabelGroup group1 = (LabelGroup) Utility.getObjectByIndex(nTempIndex, datas);
		if (group1 != null && group1.getLock() == 1) {
			int nDefaultIndex = 0;
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).getLock() != 1) {
					nDefaultIndex = i;
					break;
				}
			}
			currentGroupPosition = nDefaultIndex;
			currentChildPosition = 0;
		}else {
			currentGroupPosition = nTempIndex;
		}
		return currentGroupPosition;
	}
	/**
	 * Records both the position and the group's sync id; an index with no group clears the id.
	 */
	public void setSelectGroupIndex(int nGroupIndex) {
		currentGroupPosition = nGroupIndex;
		LabelGroup group = (LabelGroup) Utility.getObjectByIndex(nGroupIndex, datas);
		if (group != null) {
			mStrSelectGroupSyncId = group.getSyncId();
		}else {
			mStrSelectGroupSyncId = null;
		}
	}
	
	/**
	 * Resolves the selected group by sync id, which also updates currentGroupPosition, and loads
	 * its labels first if it has none yet. The stored label position is kept when it still holds
	 * the selected label id; otherwise the label is searched by id, and with no group the position
	 * falls back to 0.
	 */
	public int getSelectChildIndex() {
		int nIndex = 0;
		LabelGroup group = getSelectGroup();
		if (group != null) {
			if(group.getArrayLabels()==null || group.getArrayLabels().size()==0){
				getChildrenCount(currentGroupPosition);
			}
			//=== If old position label id equals currently select label id. Not to do any thing;
			if (Utility.checkEqual(Utility.getObjectSyncIdByIndex(currentChildPosition, group.getArrayLabels()), mStrSelectLabelSyncId)) {
				return currentChildPosition;
			}
			nIndex = Utility.findIndexBySycId(mStrSelectLabelSyncId, group.getArrayLabels(),nIndex);
		}
		
		currentChildPosition = nIndex;
		return currentChildPosition;
	}
	/**
	 * Resolves the label within the group named by the stored group sync id, so
	 * setSelectGroupIndex must run first when both change; a position with no label leaves the
	 * label id null.
	 */
	public void setSelectChildIndex(int nSelectIndex) {
		currentChildPosition = nSelectIndex;
		LabelGroup group = getSelectGroup();
		mStrSelectLabelSyncId = null;
		if (group != null) {
			Label label = (Label) Utility.getObjectByIndex(nSelectIndex, group.getArrayLabels());
			if (label != null) {
				mStrSelectLabelSyncId = label.getSyncId();
			}
		}
	}
	/**
	 * Moves currentGroupPosition to wherever the selected group id is found now, as a side effect
	 * of the lookup.
	 */
	private LabelGroup getSelectGroup() {
		currentGroupPosition = Utility.findIndexBySycId(mStrSelectGroupSyncId, datas, 0);
		return (LabelGroup) Utility.getObjectByIndex(currentGroupPosition, datas);
	}
	
	/**
	 * A null list is ignored and the current list kept.
	 */
	public void setData(List<LabelGroup> datas) {
		if (datas != null) {
			this.datas = datas;
		}
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Every count request reloads the group's labels from DataManager and replaces the group's
		// stored list, so the count and the list getChild reads come from the same load.
		ArrayList<Label> temp = DataManager.getInstance().getLabelsByGroup(0, datas.get(groupPosition), false);
		datas.get(groupPosition).setArrayLabels(temp);
		return datas.get(groupPosition).getArrayLabels().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).getArrayLabels().get(childPosition);

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Packs group and label positions into one id, e.g. group 2, label 5 gives 2005; ids stay
		// distinct only while a group has fewer than 1000 labels, and they follow positions, which
		// is why hasStableIds returns false.
		return (groupPosition * 1000) + childPosition;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_list_adater_parent, null);
			holder = new GroupHolder();
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tvLabelName);
			holder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
			holder.rlLock = (RelativeLayout) convertView
					.findViewById(R.id.rlLock);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// 標籤收疊時左邊的圖示和文字
		holder.tvName.setText(datas.get(groupPosition).getGroupName());
		// Rendering an expanded group makes it the current group, which the edit button below
		// relies on.
		if (isExpanded) {
			currentGroupPosition = groupPosition;
			holder.ivFlag.setImageResource(R.drawable.pull_down);
			holder.ivEdit.setVisibility(View.VISIBLE);
		} else {
			holder.ivFlag.setImageResource(R.drawable.pull_left);
			holder.ivEdit.setVisibility(View.INVISIBLE);
		}
		if (datas.get(groupPosition).getLock() == 1) {
			holder.rlLock.setVisibility(View.VISIBLE);
		} else {
			holder.rlLock.setVisibility(View.INVISIBLE);
		}
		// The listener is set on every bind because row views are recycled; it reads
		// currentGroupPosition when clicked rather than this row's groupPosition, and the context
		// must be a HomeActivityPad for the dialog to be shown.
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataManager.getInstance().setCurLabelGroup(datas.get(currentGroupPosition));
				GroupDialog dialog = new GroupDialog("Manage Label Group",false);
				dialog.setIsNewGroupFlag(false);
				dialog.setStyle(GroupDialog.STYLE_NO_TITLE, 0);
				dialog.show(((HomeActivityPad)context).getSupportFragmentManager(), "Manage Label Group");
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		childrenHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.labellist_view, null);
			holder = new childrenHolder();
			holder.view = (TextView) convertView.findViewById(R.id.vColor1);
			holder.tvLabelName = (LabelTextView) convertView.findViewById(R.id.labelName);
			holder.ivNumBg = (ImageView) convertView.findViewById(R.id.ivNumBackground);
			holder.tvNum = (TextView) convertView.findViewById(R.id.labelNum);
			holder.ivTaskMore = (ImageView) convertView.findViewById(R.id.ivTaskMore);
			holder.rlBg = (RelativeLayout) convertView.findViewById(R.id.labelback);
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.ivEdit);
			holder.rlShareUserView = (RelativeLayout) convertView
					.findViewById(R.id.rlShareUserView);
			convertView.setTag(holder);
		} else {
			holder = (childrenHolder) convertView.getTag();
		}
		final LabelGroup labelGroup = datas.get(groupPosition);
		// Relies on getChildrenCount having stored this group's labels.
		Label label = (Label) datas.get(groupPosition).getArrayLabels().get(childPosition);
		holder.tvLabelName.setText(label.getLabelName());
		String labelColor = label.getLabelColor();
		int lNum = label.getAllTaskCountNoDone();
		if (label.isHasOverTimeTask()) {
			holder.tvLabelName.setTextColor(Color.RED);
		} else {
			holder.tvLabelName.setTextColor(context.getResources().getColor(R.color.text_gray));
		}
		holder.tvNum.setText(lNum + "");
		// The full count is always written; counts of 999 or more also show the extra indicator.
		if (lNum > 998) {
			holder.ivTaskMore.setVisibility(View.VISIBLE);
		} else {
			holder.ivTaskMore.setVisibility(View.INVISIBLE);
		}
		holder.view.setBackgroundColor(Utils.getColorByString(labelColor));
		
		// The selected background is applied only on tablets, and only when both the label id and
		// its group id match the stored selection, so a label with the same id under another group
		// stays white.
		if(Utils.isTabletDevice()){
			if (Utility.checkEqual(label.getSyncId(), mStrSelectLabelSyncId) && Utility.checkEqual(labelGroup.getSyncId(), mStrSelectGroupSyncId)) {
				holder.rlBg.setBackgroundColor(context.getResources().getColor(R.color.selected_label_bg_color));
			}else{
				holder.rlBg.setBackgroundColor(Color.WHITE);
			}
		}
		holder.ivNumBg.setColorFilter(Utils.getColorByString(labelColor));
		holder.ivStatus.setVisibility(View.GONE);
		ArrayList<ShareUser> arrShareUsers = label.getArryShareUser();
		// The share area is cleared before being refilled since a recycled row still holds the
		// previous label's user views.
		holder.rlShareUserView.removeAllViews();
		holder.rlShareUserView.setVisibility(View.INVISIBLE);
		// A label owned by another user shows an incoming-share badge for that owner; an own label
		// with share users shows the first of them, with a plus mark when there are more.
		if (!label.getUserId().equals(Preferences.getInstacne().getUsername())) {
			ShareUser shareUser = new ShareUser();
			shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
			shareUser.setShareUserId(label.getUserId());
			SharedUserView shareUserView = new SharedUserView(context, shareUser);
			holder.rlShareUserView.addView(shareUserView);
			holder.rlShareUserView.setVisibility(View.VISIBLE);
		} else if (!ObjectUtil.ListEmpty(arrShareUsers)) {
			holder.rlShareUserView.setVisibility(View.VISIBLE);
			if (arrShareUsers.size() > 1) {
				SharedUserView shareUserView = new SharedUserView(context,arrShareUsers.get(0));
				shareUserView.setIsShowPlus(true);
				holder.rlShareUserView.addView(shareUserView);
			} else {
				SharedUserView shareUserView = new SharedUserView(context,arrShareUsers.get(0));
				shareUserView.setIsShowPlus(false);
				holder.rlShareUserView.addView(shareUserView);
			}
		} else {
			holder.rlShareUserView.removeAllViews();
			holder.rlShareUserView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		TextView tvName;
		ImageView ivFlag;
		ImageView ivEdit;
		RelativeLayout rlLock;
	}

	class childrenHolder {
		TextView view;
		LabelTextView tvLabelName;
		ImageView ivNumBg;
		TextView tvNum;
		ImageView ivTaskMore;
		RelativeLayout rlBg;
		ImageView ivStatus;
		RelativeLayout rlShareUserView;
	}
}
