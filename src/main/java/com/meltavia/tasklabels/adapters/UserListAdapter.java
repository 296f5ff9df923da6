/*
 * Adapts a ShareUser list supplied by the caller to rows inflated from shareuser_item_view, each
 * filled by a SharedUserViewHolder; getShareUserList returns that same list instance.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.ShareUser;
import com.meltavia.tasklabels.customUI.SharedUserViewHolder;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter{
   
	private Context context;
	private ArrayList<ShareUser> shareUserList;
	
	public UserListAdapter(Context context,ArrayList<ShareUser> shareUserList) {
		this.context = context;
		this.shareUserList = shareUserList;
	}
	
	public ArrayList<ShareUser> getShareUserList() {
		return shareUserList;
	}
	
	@Override
	public int getCount() {
		// Reads the list's size on each call, so entries added to or removed from the shared list
		// show up after the adapter is notified.
		return shareUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return shareUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not tied to particular users.
		return position;
	}

	class ShareUserHolder{
		TextView username;
		ImageView selectedView;
		TextView shareStatus;
		
		public ShareUserHolder(View v) {
			selectedView = (ImageView) v.findViewById(R.id.selectedView);
			username = (TextView) v.findViewById(R.id.username);
			shareStatus = (TextView) v.findViewById(R.id.tvShareStatus);
		}
	}
	private String editable;
	private String readOnly;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SharedUserViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.shareuser_item_view, null);
			holder = new SharedUserViewHolder(context, convertView);
			convertView.setTag(holder);
		}else{
			holder = (SharedUserViewHolder) convertView.getTag();
		}
		
		if(!ObjectUtil.ListEmpty(shareUserList)){
			final ShareUser shareUser = shareUserList.get(position);
			// The row shown is whatever view the holder's setView returns for this user; if the
			// list is empty, the recycled or inflated view is returned unfilled.
			convertView = holder.setView(shareUser);
		}
		return convertView;
	}

}
