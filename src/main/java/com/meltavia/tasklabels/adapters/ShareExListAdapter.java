/*
 * Shows shared labels as an expandable list: each group is a ShareUser and its children are that
 * user's labels. The selection is a group position and a child index, and beside each it keeps the
 * sync id of the selected user and label. The getters return the stored position while the item
 * there still has that sync id, and otherwise search for the sync id. Group rows show a
 * SharedUserView with an expand arrow. Child rows show the label's name, its count of tasks not
 * done, an icon for whether the current user owns it, a read-only or editable icon, and on tablets
 * a highlight on the selected label.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.tasklabels.utils.Utility;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.customUI.SharedUserView;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class ShareExListAdapter extends BaseExpandableListAdapter 
{
	private ArrayList<ShareUser> shareUsers;
	private LayoutInflater lf;
	private Context context;
	private Preferences pref;

	private int mSelectGroupPosition = 0;
	private int mSelectChildIndex = 0;
	private String mStrSelectLabelSyncId = null;
	private String mStrSelectGroupSyncId= null;
	
		
	public ShareExListAdapter(Context context, ArrayList<ShareUser> shareUsers) {
		this.context = context;
		this.shareUsers = shareUsers;
		pref = Preferences.getInstacne();
	}
	/**
	 * If the group index is below the group count, returns the stored child index while the label
	 * there still has the saved sync id, and otherwise searches that group's labels for the sync
	 * id.
	 */
	public int getSelectChildIndex()
	{
		int nIndex = getSelectGroupIndex();		
		if( nIndex < shareUsers.size())
		{
			ShareUser shareUser = shareUsers.get(nIndex);
			ArrayList<Label> labelList = shareUser.getArrLabels();
			
			Label label = (Label)Utility.getObjectByIndex(mSelectChildIndex, labelList);
			if( label != null &&  Utility.checkEqual(label.getSyncId(), mStrSelectLabelSyncId))
			{
			  nIndex = mSelectChildIndex;				
			}
			else
			{
			  nIndex = Utility.findIndexBySycId(mStrSelectLabelSyncId, labelList, 0);
			}
		}
		return nIndex;
	}
	
	/**
	 * Finds the group by the saved group sync id rather than by position, so call
	 * setSelectGroupIndex first. The label sync id is read from that group's list at the given
	 * child index.
	 */
	public void setSelectChildIndex(int nSelectChildIndex)
	{
		mSelectChildIndex = nSelectChildIndex;	

		int nIndex = Utility.findIndexBySycId(mStrSelectGroupSyncId, shareUsers, 0);
		if( nIndex < shareUsers.size() )
		{
			ShareUser shareUser = shareUsers.get(nIndex);
			ArrayList<Label> labelList = shareUser.getArrLabels();
			if(labelList != null && nSelectChildIndex < labelList.size())
			{
			  mStrSelectLabelSyncId = labelList.get(nSelectChildIndex).getSyncId();
			}
		}	
		else
		{
			mStrSelectLabelSyncId = null;
		}
	}
	
	public int getSelectGroupIndex()
	{
		ShareUser shareuser = (ShareUser)Utility.getObjectByIndex(mSelectGroupPosition, shareUsers);
		if( shareuser != null && Utility.checkEqual(shareuser.getSyncId(), mStrSelectGroupSyncId))
		{
		  return mSelectGroupPosition;	
		}
		return Utility.findIndexBySycId(mStrSelectGroupSyncId, shareUsers, 0);
	}
	
	/**
	 * An index at or past the end of the list, or a null list, clears the group sync id.
	 */
	public void setSelectGroupIndex(int nSelectIndex)
	{
		mSelectGroupPosition = nSelectIndex;
		if( shareUsers != null && nSelectIndex < shareUsers.size())
		{
			ShareUser shareUser = shareUsers.get(nSelectIndex);
			mStrSelectGroupSyncId = shareUser.getSyncId();
		}
		else
		{
			mStrSelectGroupSyncId = null;
		}
		
	}
	
	/**
	 * 该方法与构造函数一样，用于设置数据集
	 */
	public void setData(ArrayList<ShareUser> shareUsers){
		this.shareUsers = shareUsers;
	}
	
	@Override
	public int getGroupCount() 
	{
		return shareUsers.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		ShareUser shareUser = shareUsers.get(groupPosition);
		return  shareUser.getArrLabels().size();
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return shareUsers.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		ShareUser shareUser = shareUsers.get(groupPosition);
		return shareUser.getArrLabels().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Group 2, child 7 gives 20007. The ids stay distinct while every group has fewer than
		// 10000 children.
		return groupPosition * 10000 + childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) 
	{
		GroupHolder holder;
        if (convertView==null) 
        {
			lf=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=lf.inflate(R.layout.share_group_item,null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);
		}
        else
        {
			holder = (GroupHolder) convertView.getTag();
		}
        // A recycled row still holds the SharedUserView from the group it showed before; without
        // clearing it, views would pile up in the row.
        holder.rlShareUser.removeAllViews();
        ShareUser shareUser = shareUsers.get(groupPosition);
		holder.tvNoShare.setVisibility(View.VISIBLE);
		SharedUserView shareUserView = new SharedUserView(context, shareUser);
		shareUserView.setIsShowName(true);
		shareUserView.setIsShowArrow(false);
		int color = context.getResources().getColor(R.color.share_arrow_value_in);
		shareUserView.setBorderAndTextColor(color);
		holder.rlShareUser.addView(shareUserView);
		
        // The arrow points down when the group is expanded and left when it is collapsed.
        if (isExpanded) 
        {
			holder.tvNoShare.setImageResource(R.drawable.pull_down);
		} 
        else
        {
			holder.tvNoShare.setImageResource(R.drawable.pull_left);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		ChildHolder holder;
		if(convertView==null)
		{
			lf=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=lf.inflate(R.layout.labellist_item,null);
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);
		}else 
		{
			holder = (ChildHolder) convertView.getTag();//相当于view->ViewHolder->view->label
		}
		ShareUser shareUser = shareUsers.get(groupPosition);
		ArrayList<Label> labelList = shareUser.getArrLabels();
		
		Label label = labelList.get(childPosition);
		holder.labelName.setText(label.getLabelName());
		// Labels owned by the current user get the outgoing icon; labels from others get the
		// incoming one.
		if(label.getUserId().equals(pref.getUsername()))
		{
			holder.ivArrow.setImageResource(R.drawable.shear_outgoing2);
		}
		else 
		{
			holder.ivArrow.setImageResource(R.drawable.share_incoming2);
		}
		//Label the number of not done.
		int labelNum = label.getAllTaskCountNoDone();
		
		// The count turns red when the label has an overdue task and is gray otherwise.
		if( label.isHasOverTimeTask())
		{
			holder.labelNum.setTextColor(Color.RED);
		}
		else
		{
			holder.labelNum.setTextColor(context.getResources().getColor(R.color.text_gray));
		}
		// Counts above 999 show as "+999", so 1500 displays as "+999".
		if(labelNum > 999)
		{
			holder.labelNum.setText("+999");
		}
		else
		{
			holder.labelNum.setText(""+labelNum);
		}
		if(label.isReadOnly())
		{
			holder.ivEditStatus.setImageResource(R.drawable.readonly_mini);
		}
		else
		{
			holder.ivEditStatus.setImageResource(R.drawable.editable_mini);
		}
       	// The highlight is set only on tablets. Both the label and the group sync id must match,
       	// so the same label shown under another user is not highlighted.
       	if( Utils.isTabletDevice())
       	{
			if(Utility.checkEqual(mStrSelectLabelSyncId,label.getSyncId())
					&&Utility.checkEqual(mStrSelectGroupSyncId,shareUser.getSyncId()))
			{
				holder.labelViewBgView.setBackgroundColor(context.getResources().getColor(R.color.selected_label_bg_color));
			}
			else 
			{
				holder.labelViewBgView.setBackgroundColor(Color.WHITE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}

	/**
	 * Looks up a child row's views once when it is inflated; getChildView reads them back through
	 * the view's tag.
	 */
	class ChildHolder
	{
		private ImageView ivArrow;
		private ImageView ivEditStatus;
		private TextView labelName;
		private TextView labelNum;
		private LinearLayout labelViewBgView;

		public ChildHolder(View convertView)
		{
			ivArrow = (ImageView) convertView.findViewById(R.id.ivSharedArrow);
			ivEditStatus = (ImageView) convertView.findViewById(R.id.ivEditStatu);
			labelName = (TextView) convertView.findViewById(R.id.labelName);
			labelNum = (TextView) convertView.findViewById(R.id.labelNum);
			labelViewBgView = (LinearLayout) convertView.findViewById(R.id.labelViewBgView);
		}
	}

	/**
	 * Holds the group row's views, found once per inflated row and stored as the view's tag.
	 */
	class GroupHolder
	{
		public RelativeLayout  rlShareUser;
		public ImageView  tvNoShare;
		public RelativeLayout rlShareGroup;

		public GroupHolder(View view)
		{
			rlShareUser = (RelativeLayout) view.findViewById(R.id.rlShareUserView);
			tvNoShare = (ImageView) view.findViewById(R.id.noShare);
			rlShareGroup = (RelativeLayout) view.findViewById(R.id.rlShareGroup);
		}
	}

}
