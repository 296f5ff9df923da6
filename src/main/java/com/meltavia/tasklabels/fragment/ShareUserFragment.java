/*
 * Lists the friends a label can be shared with and sends the label to the ones that are checked,
 * along with a memo. onCreateView loads the friend list before creating the adapter over
 * shareUserList. updateData reloads that same list, and refreshUIview notifies the adapter. A
 * click on customBtn opens a memo dialog, and the dialog's share button comes back into onClick.
 * That click reads the memo and passes the users flagged as mapped in the adapter's list to
 * DataManager together with belongLabel.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.adapters.UserListAdapter;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.utils.DialogManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ShareUserFragment extends DrawerRightFragment {
	/**
	 * Only cleared and refilled in place, never reassigned, so the reference given to the adapter
	 * in onCreateView keeps pointing at the current data.
	 */
	private ArrayList<ShareUser> shareUserList = new ArrayList<ShareUser>();
	private ListView shareuserListView;

	private InputTextField memoInput;

	private UserListAdapter userListAdapter;

	private Constants.USER_TYPE userType = Constants.USER_TYPE.EN_USER_ALL;
	// 此标记为邮件标记
	private TextView emailLabel;

	/**
	 * Decides which share-type-1 friends start out flagged as mapped, and is the label sent by
	 * confirmShared.
	 */
	private Label belongLabel;
	
	private TextView suggestFriend;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_block_list_view, null);

		// Data is loaded before the adapter is built, so the adapter starts with the filtered
		// list.
		updateAllData();
		userListAdapter = new UserListAdapter(getActivity(), shareUserList);
		reFreshView();

		return view;
	}

	@Override
	public void leftChangle(boolean isOpen) {
	}

	
	private boolean updateAllData()
	{
		shareUserList.clear();
		// When belongLabel is not set, no share-type-1 user is marked as mapped.
		ArrayList<ShareUser> tempShareUsers = DataManager.getInstance().getFriendList(0, 999);
		ArrayList<ShareUser> noRepeatNameList = new ArrayList<ShareUser>();
		LogUtils.i("tempShareUsers = "+ tempShareUsers.size());
		// Type-1 users are kept even when repeated, while other users are kept only if their id is
		// not yet in the list. For example, [a(type 1), b, b, a(type 2)] gives [a, b]: the second
		// b and the type-2 a are dropped.
		for(ShareUser shareUser : tempShareUsers)
		{
			// users of share type 1 are always added, without the duplicate check
			if(shareUser.getShareType() == 1)
			{
				//在对应的label下面先找到此friend
				if(belongLabel != null && (belongLabel.getShareUser(shareUser.getShareUserId())) != null){
					// Both flags are set, and confirmShared later selects users through
					// isMapLabel.
					shareUser.setMapLabel(true);
					shareUser.setMapLabelDynamic(true);
				}
				noRepeatNameList.add(shareUser);
			}
			else if(!isRepeatName(shareUser.getShareUserId(), noRepeatNameList))
			{
				noRepeatNameList.add(shareUser);
			}
		}
		
		shareUserList.addAll(noRepeatNameList);
		LogUtils.i("noRepeatNameList = " + noRepeatNameList.size());
		
		return true;

	}
	
	/**
	 * Compares the given string with each listed user's share user id. It returns false for a null
	 * or empty list, and the scan is linear, so filtering the whole list is quadratic.
	 */
	private boolean isRepeatName(String name,ArrayList<ShareUser> tempShareUsers)
	{
		if(tempShareUsers == null || tempShareUsers.isEmpty())
			return false;
		for(ShareUser shareUser : tempShareUsers)
		{
			if(shareUser.getShareUserId().equals(name))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected void initFilterForUpdateUI() {
	}

	/**
	 * The adapter is made over shareUserList in onCreateView.
	 */
	private void reFreshView() {
		if (userListAdapter != null)
			userListAdapter.notifyDataSetChanged();
	}

	/**
	 * Collects users from the adapter's list rather than from shareUserList, so the checks made in
	 * the list rows are honoured. If nothing is checked, an empty list is still passed on.
	 */
	private void confirmShared(String memo) {
		ArrayList<ShareUser> arrChecekedUsers  = new ArrayList<ShareUser>();
		ArrayList<ShareUser> tempList = userListAdapter.getShareUserList();
		
		if (tempList!= null) {
			for( int i = 0; i <tempList.size(); i++) {
				ShareUser tempShareUser = tempList.get(i);
				if(tempShareUser.isMapLabel()){
					arrChecekedUsers.add(tempShareUser);
				}
			
			}
		}
		
		DataManager.getInstance().shareLabelToUsers(belongLabel,arrChecekedUsers, memo);
	}

	private void showSharedMemo() {
		Dialog dialog = DialogManager.getMemoDialong(getActivity());
		// Kept in a field so the later share-button click can read the typed memo.
		memoInput = (InputTextField) dialog.findViewById(R.id.memoInput);
		Button shareLabelBtn = (Button) dialog.findViewById(R.id.shareLabelBtn);
		// The fragment itself is the listener, so the share button arrives in onClick with the
		// shareLabelBtn id.
		shareLabelBtn.setOnClickListener(this);
		dialog.show();
	}

	private void suggestFriend() {
		String subject = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_title_app_name");
		String body = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_body_email_tellfriends");
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri	data = Uri.parse("mailto:?subject=" + subject + "&body="
					+ body);
		i.setData(data);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			// No app handles mailto on this device.
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The parent's handling runs first for every click, before the ids are checked here.
		super.onClick(v);
		if (id == R.id.customBtn) {
			showSharedMemo();
		}  
		else if (id == R.id.shareLabelBtn) {
			DialogManager.hideDialog();
			String memo = memoInput.getText().toString();

			confirmShared(memo);
		}
	}

	@Override
	public boolean refreshUIview() {
		reFreshView();
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// The flag is ignored: the list is always cleared and reloaded, and the result is always
		// true.
		return updateAllData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
