/*
 * Shows a flat list of labels, with each row built from labellist_item. A row shows the label's
 * name and its count of tasks not done, in red when the label has an overdue task. An ownership
 * arrow compares the label's owner with the stored username. The read-only or editable icon shows
 * only for labels owned by someone else. The selection is kept as a sync id only, so it follows
 * the label when the list order changes, and tablets highlight that row.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Label;
import com.minetia.tasklabels.utils.Utility;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShareLabelAdapter extends BaseAdapter
{
	private List<Label> datas = new ArrayList<Label>();
	private Context context;
	private String mStrSelectSyncId = null;
	

	public ShareLabelAdapter(Context context)
	{
		this.context = context;
	}

	public void setData(List<Label> datas)
	{
		this.datas = datas;
	}
	
	/**
	 * A null list from setData is replaced with an empty one here, so getItem and getView calls
	 * that follow do not meet a null list.
	 */
	@Override
	public int getCount() {
		if (datas == null) {
			datas = new ArrayList<Label>();
		}
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ChildHolder holder;
		if(convertView == null)
		{
			LayoutInflater mInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.labellist_item,null);
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildHolder) convertView.getTag();//相当于view->ViewHolder->view->label
		}
		
		// When the list is empty, the row is returned as it was inflated or recycled.
		if(!ObjectUtil.ListEmpty(datas))
		{
			Label label = datas.get(position);
			holder.labelName.setText(label.getLabelName());
			
			if(label.getUserId().equals(Preferences.getInstacne().getUsername()))
			{
				holder.ivArrow.setImageResource(R.drawable.shear_outgoing2);
			}
			else 
			{
				holder.ivArrow.setImageResource(R.drawable.share_incoming2);
			}

			int labelNum = label.getAllTaskCountNoDone();
			if( label.isHasOverTimeTask())
			{
				holder.labelNum.setTextColor(Color.RED);
				holder.labelName.setTextColor(Color.RED);
			}
			else
			{
				holder.labelNum.setTextColor(context.getResources().getColor(R.color.text_gray));
				holder.labelName.setTextColor(context.getResources().getColor(R.color.text_gray));
			}
			if(labelNum > 999)
			{
				holder.labelNum.setText("+999");
			}
			else
			{
			  holder.labelNum.setText(""+labelNum);
			}
			
			// Labels the current user owns hide the edit icon but keep its space, as it is set
			// INVISIBLE and not GONE.
			if(!label.getUserId().equals(Preferences.getInstacne().getUsername()))
			{
				holder.ivEditStatus.setVisibility(View.VISIBLE);
				if(label.isReadOnly())
				{
					holder.ivEditStatus.setImageResource(R.drawable.readonly_mini);
				}
				else
				{
					holder.ivEditStatus.setImageResource(R.drawable.editable_mini);
				}
			}
			else
			{
             	holder.ivEditStatus.setVisibility(View.INVISIBLE);
			}
 
           	if( Utils.isTabletDevice())
           	{
				if(Utility.checkEqual(label.getSyncId(),mStrSelectSyncId))
				{
					holder.labelViewBgView.setBackgroundColor(context.getResources().getColor(R.color.selected_label_bg_color));
				}
				else 
				{
					holder.labelViewBgView.setBackgroundColor(Color.WHITE);
				}
			}
		}
		return convertView;
	}
	/**
	 * No position is stored, so the index always comes from searching the current list for the
	 * saved sync id.
	 */
	public  int getSelectIndex()
	{
		return Utility.findIndexBySycId(mStrSelectSyncId, datas, 0);
	}
	/**
	 * An index at or past the end of the list, or a null list, clears the selection.
	 */
	public  void setSelectIndex(int select)
	{
		if( datas != null && select < datas.size())
		{
			Label label = datas.get(select);
			mStrSelectSyncId = label.getSyncId();
		}		
		else		
		{
			mStrSelectSyncId = null; 
		}
	}
	/**
	 * Looks up a row's views once when it is inflated; getView reads them back through the view's
	 * tag.
	 */
	class ChildHolder
	{
		private ImageView ivArrow;
		private ImageView ivEditStatus;
		private TextView labelName;
		private TextView labelNum;
		private LinearLayout llChildHold;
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
}
