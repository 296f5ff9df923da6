/*
 * Shows labels in a drag-sortable grid and keeps their order in labelGroup's mappings. While a
 * label is dragged, exchangeData moves it inside labelList. afterDragoperator then gives the moved
 * label a new mapping order from its neighbours and saves it through DataManager. newView inflates
 * a cell and bindView fills it with the label's icon, colour, open-task count, share avatar and
 * edit controls, reading isEdit and the stored username on each bind.
 */
package com.meltavia.tasklabels.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.GroupMapping;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.ShareUser;
import com.minetia.commonuilib.view.dragGrid.DragGridAdapter;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.customUI.SharedUserView;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends DragGridAdapter {

	private Context mContext;

	private List<Label> labelList;

	/**
	 * Read on each bind, so a change shows only once cells are bound again.
	 */
	private boolean isEdit = false;

	private Preferences pref;

	/**
	 * Group whose mappings hold the label orders; it must be set before afterDragoperator runs.
	 */
	private LabelGroup labelGroup;

	public FavoritesAdapter(Context context) {
		super();
		this.mContext = context;
		pref = Preferences.getInstacne();
	}

	public boolean isEdit() {
		return isEdit;
	}

	public LabelGroup getLabelGroup() {
		return labelGroup;
	}

	public void setLabelGroup(LabelGroup labelGroup) {
		this.labelGroup = labelGroup;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setLabelList(List<Label> labelList) {
		this.labelList = labelList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list that has not been set yet counts as empty instead of failing.
		return labelList == null ? 0 : labelList.size();
	}

	@Override
	public Object getItem(int position) {
		return labelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void exchangeData(int drag, int drop) {
		dragPosition = drop;
		Label temp = labelList.get(drag);
		// Example with [A,B,C,D,E]: drag 1 to drop 3 adds B at 4 and then removes index 1, giving
		// [A,C,D,B,E]; drag 3 to drop 1 adds D at 1 and then removes index 4, where the insert
		// shifted the old D, giving [A,D,B,C,E].
		if (drag < drop) {
			labelList.add(drop + 1, temp);
			labelList.remove(drag);
		} else {
			labelList.add(drop, temp);
			labelList.remove(drag + 1);
		}
	}

	@Override
	public void afterDragoperator(int changeDataPosition) {
		// Runs only when the drop moved the label and curPosition is a valid index; the label now
		// at changeDataPosition gets an order from its neighbours' mappings in labelGroup.
		if (curPosition != changeDataPosition) {
			int prePosition = changeDataPosition - 1;
			int nextPosition = changeDataPosition + 1;

			if (curPosition > -1 && curPosition < labelList.size()) {
				GroupMapping dragMapping = DataManager.getInstance().getGroupMapping(labelGroup.getSyncId(),labelList.get(changeDataPosition).getSyncId());
				// Nothing is saved when the label has no mapping in this group.
				if (dragMapping != null) {
					// Larger orders list first: a label placed first gets 1.001 times the next
					// one, a label placed last gets 0.999 times the previous one, and otherwise it
					// gets the mean, e.g. 4 and 2 giving 3.
					if (prePosition == -1) // 移动到了第一个
					{
						GroupMapping nextMapping = DataManager.getInstance().getGroupMapping(labelGroup.getSyncId(), labelList.get(nextPosition).getSyncId());
						dragMapping.setMappingOrder(nextMapping.getMappingOrder() * 1.001);
					} else if (nextPosition == labelList.size()) // 移动到了最后一个
					{
						GroupMapping preMapping = DataManager.getInstance().getGroupMapping(labelGroup.getSyncId(), labelList.get(prePosition).getSyncId());
						dragMapping.setMappingOrder(preMapping.getMappingOrder() * 0.999);
					} else {
						GroupMapping nextMapping = DataManager.getInstance().getGroupMapping(labelGroup.getSyncId(), labelList.get(nextPosition).getSyncId());
						GroupMapping preMapping = DataManager.getInstance().getGroupMapping(labelGroup.getSyncId(), labelList.get(prePosition).getSyncId());
						dragMapping.setMappingOrder((nextMapping.getMappingOrder() + preMapping.getMappingOrder()) / 2);
					}
					DataManager.getInstance().updateGroupMapping(dragMapping, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
				}
			}
		}
	}

	@Override
	public View newView(int position) {
		Log.e("favorite, new view", "------" + position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_favorites, null);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindView(int position, View convertView) {
		final Label label = (Label) getItem(position);

		Log.e("favorite, bindView", "+++==" + position + " label name: " + label.getLabelName() + " laebl icon: " + label.getLabelIcon());

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		TextView tvTaskNum = (TextView) convertView.findViewById(R.id.tvTaskNum);
		ImageView ivNumBack = (ImageView) convertView.findViewById(R.id.ivNumBackground);
		ImageView sideView = (ImageView) convertView.findViewById(R.id.sideView);
		TextView tvLabelName = (TextView) convertView.findViewById(R.id.tvLabelName);
		ImageView ivTaskMore = (ImageView) convertView.findViewById(R.id.ivTaskMore);
		ImageView ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
		TextView viewEdit = (TextView) convertView.findViewById(R.id.llEdit);
		LinearLayout llShareUser = (LinearLayout) convertView.findViewById(R.id.llShareUserAvatar);

		if (label.isHasOverTimeTask()) {
			tvLabelName.setTextColor(mContext.getResources().getColor(R.color.new_overdue_text_color));
		}else{
			tvLabelName.setTextColor(mContext.getResources().getColor(R.color.new_version_text_color));
		}

		// 获得label的图标
		String strLabelIcon = label.getLabelIcon();
		ivIcon.setImageResource(R.drawable.editable_mini);
		// A missing icon name falls back to star, and a name such as work.png is cut to work
		// before the drawable lookup in the app's package.
		if (strLabelIcon == null) {
			strLabelIcon = "star";
		}

		ApplicationInfo appInfo = mContext.getApplicationInfo();
		if (strLabelIcon.contains(".")) {
			strLabelIcon = strLabelIcon.split("\\.")[0];
			Log.e("laebl icon---", strLabelIcon);
		}
		int resID = mContext.getResources().getIdentifier(strLabelIcon,"drawable", appInfo.packageName);
		ivIcon.setImageResource(resID);

		// Labels owned by the stored user show their first share user, with a plus when more than
		// one user is shared; labels from others show the owner as an incoming share.
		if (label.getUserId().equals(pref.getUsername())) {
			int colorValue = Utils.getColorByString(label.getLabelColor());
			sideView.setBackgroundColor(colorValue);
			ivNumBack.setColorFilter(colorValue);
			ArrayList<ShareUser> shareUseList = label.getArryShareUser();
			if (ObjectUtil.ListEmpty(shareUseList)) {
				llShareUser.setVisibility(View.INVISIBLE);
			} else {
				llShareUser.removeAllViews();
				llShareUser.setVisibility(View.VISIBLE);

				if (shareUseList.size()==1) {
					SharedUserView shareUserView = new SharedUserView(mContext,shareUseList.get(0));
					shareUserView.setIsShowPlus(false);
					llShareUser.addView(shareUserView);
				} else {
					SharedUserView shareUserView = new SharedUserView(mContext,shareUseList.get(0));
					shareUserView.setIsShowPlus(true);
					llShareUser.addView(shareUserView);
				}
			}
		} else {
			int colorValue = Utils.getColorByString(label.getLabelColor());
			sideView.setBackgroundColor(colorValue);
			ivNumBack.setColorFilter(colorValue);
			llShareUser.removeAllViews();
			llShareUser.setVisibility(View.VISIBLE);
			// Labels from others must carry at least one share user; that first entry is changed
			// in place to mark an incoming share from the owner.
			ShareUser u = (ShareUser) label.getArryShareUser().get(0);
			u.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
			u.setShareUserId(label.getUserId());
			SharedUserView shareUserView = new SharedUserView(mContext,u);
			llShareUser.addView(shareUserView);
		}

		// The more-indicator appears only when there are more than 999 items.
		if (label.getArryItem().size() > 999) {
			ivTaskMore.setVisibility(View.VISIBLE);
		} else {
			ivTaskMore.setVisibility(View.INVISIBLE);
		}

		tvTaskNum.setText(label.getAllTaskCountNoDone() + "");
		tvLabelName.setText(label.getLabelName());

		// Edit controls show only in edit mode; GONE also frees their layout space.
		if (isEdit == true) {
			viewEdit.setVisibility(View.VISIBLE);
			ivEdit.setVisibility(View.VISIBLE);
		} else {
			ivEdit.setVisibility(View.GONE);
			viewEdit.setVisibility(View.GONE);
		}

		// The listener is set on every bind and captures this position's label, so recycled cells
		// act on the label they now show; a click makes it DataManager's current label before the
		// label dialog opens.
		ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataManager.getInstance().setCurLabel(label);
				Dialog dialog = Utils.addLabelDialog(mContext, false);
				dialog.show();
			}
		});
	}

}
