/*
 * Shows the tasks of one label, taking it from DataManager.getCurLabel(), and adjusts the
 * toolbars, share row, title and colour lines. Those choices depend on whether the current user
 * (the Preferences username) owns the label and whether a shared label is read-only. onCreateView
 * binds views through findView, onStart rebuilds the list pager with initView and then fixes
 * button visibility, and refreshUIview and updateData run again when a broadcast named in
 * initFilterForUpdateUI arrives. onStart and initView read the current label without a null check,
 * so it must be set before the fragment starts. Adding a task or changing the sort sends NEW_ITEM
 * or ITEM_ORDER, and this fragment listens for both.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.ShareToViewGroup;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LabelDetailFragment extends CustomToolBarWithSortFragment {

	private TextView tvShareTo;
	private TextView tvTitle;
	private CustomListRelativeLayout mCustomTabLayout;
	private RelativeLayout rlShareTo;
	private RelativeLayout rlLabelPage;
	private RelativeLayout rlShearch;
	private ImageView ivSearch;
	private RelativeLayout flBottom;
	private AddTaskEditText  etSearch;
	private ShareToViewGroup shareToGroup;
	private View vLine;
	private View vLineOne;
	private RelativeLayout  rlTitleBg;
	
	/**
	 * Declared here but not assigned anywhere in this class; the adapter in use is
	 * taskListViewAdapter below.
	 */
	private TaskListViewAdapter<Item> taskAdapter;
	/**
	 * Taken from the activity in findView and used by onClick to hide the soft keyboard after the
	 * back and add buttons.
	 */
	private InputMethodManager inputMethodManager;
	/**
	 * Rebuilt on every initView call with the current label, and refreshUIview passes it the
	 * current label again; it stays null until onStart has run once.
	 */
	private TaskListViewAdapter<Item> taskListViewAdapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class builds the root view; findView must run before onStart, because initView
		// and refreshUIview use the views it binds.
		mBaseView = super.onCreateView(inflater,container,savedInstanceState);
		findView(mBaseView);

		return mBaseView;
	}

	@Override
	public void onStart() {
		initView();  //change by others, so al the inner view need to refresh.
		super.onStart();
		
		showMemoInfo();
		
		// Toolbar buttons are looked up by the resource id they were registered with in the
		// toolbar info methods below, here the manual sort drawable.
		ChangeColorButton ivManual = (ChangeColorButton) findViewById(R.drawable.edit_sort);
		Constants.ITEM_ORDER_TYPE  orderStatus = Preferences.getInstacne().getCurItemOrderType();
		// && binds tighter than ||, so the manual sort button is hidden when the saved order type
		// is not manual, or when the label belongs to another user and is read-only. An owned
		// label in manual order keeps it visible.
		if (orderStatus.GetValues() != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL.GetValues()
				|| !DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())&&
					DataManager.getInstance().getCurLabel().isReadOnly()) {
			ivManual.setVisibility(View.INVISIBLE);
		}
		
		// Phone only; on tablets the same buttons are set in refreshUIview. The owner gets the
		// edit button and the add field, while a shared label hides edit and shows the add field
		// only when it is not read-only.
		if (!Utils.isTabletDevice()) {
			ChangeColorButton ivEdit = (ChangeColorButton) findViewById(R.drawable.button_edit);
			if (DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())) {
				ivEdit.setVisibility(View.VISIBLE);
				rlShearch.setVisibility(View.VISIBLE);
			} else {
				if (DataManager.getInstance().getCurLabel().isReadOnly()) {// 分享来的，且不能编辑。
					rlShearch.setVisibility(View.GONE);
				} else {
					rlShearch.setVisibility(View.VISIBLE);
				}
				ivEdit.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * A Handler built with no Looper binds to the thread that creates the fragment. A message with
	 * what 2 opens the premium dialog, and any other value is ignored; ShowBuyDialog hands this
	 * handler to the public dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Utils.showPermiumDialog(getActivity(), true);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs only for labels owned by someone else whose memo status is 0. A non-empty memo is shown
	 * through showMemo. A null or empty memo instead sets the status to 1 and saves it with
	 * updateMemoStatus, so later calls to this method skip the label.
	 */
	public void showMemoInfo(){
		if(!DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())){
			if(DataManager.getInstance().getCurLabel().getMemo_status()==0){
				Log.e("onstart","show memo");
				if(DataManager.getInstance().getCurLabel().getMemo()!=null&&!DataManager.getInstance().getCurLabel().getMemo().equals("")){
					showMemo(DataManager.getInstance().getCurLabel());
				}else{
					DataManager.getInstance().getCurLabel().setMemo_status(1);
					DataManager.getInstance().updateMemoStatus(DataManager.getInstance().getCurLabel());
				}
			}
		}
	}

	
	@Override
	protected void setDragEnabled(boolean bSupportDrag){
		mCustomTabLayout.setDragEnabled(bSupportDrag);
	}
	
	@Override
	protected boolean isDragEnabled(){
		return mCustomTabLayout.isDragEnabled();
	}
	@Override
	protected void initFilterForUpdateUI(){
		// Each name here is a broadcast that makes the base class refresh this fragment; NEW_ITEM
		// and ITEM_ORDER are also sent by this fragment in AddItemDirection and onClick.
		addFilterForUpdateUI("NEW_LABEL", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("UPDATE_ITEM", true);
		
		addFilterForUpdateUI("ITEM_ORDER", true);
		addFilterForUpdateUI("SHOW_CAPSULES", true);
		
		addFilterForUpdateUI("UPDATE_LABEL", true);
		addFilterForUpdateUI("SHARE_LABEL", true);
	}
	
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		// On tablets the fragment takes the right pane; on phones it is shown alone.
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}
	
	@Override
	public boolean refreshUIview(){
		// The base refresh runs first, and the body is skipped when no current label is set; the
		// method returns true in every case.
		super.refreshUIview();
		if (DataManager.getInstance().getCurLabel() != null) {
			showMemoInfo();
			
			if(taskListViewAdapter!=null)
			{
				taskListViewAdapter.setCurLabel(DataManager.getInstance().getCurLabel());
			}
			
			// Owner branch: the row reads "share to", shows one avatar per share user and hides
			// itself when that list is empty. The list is also stored in DataManager as the
			// current share-user list.
			if (DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername()))
			{
				findViewById(R.drawable.shared_icon02).setVisibility(View.VISIBLE);
				String shareTo = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_shareto");
				tvShareTo.setText(shareTo);
				shareToGroup.setShareUsers(DataManager.getInstance().getCurLabel()
						.getArryShareUser());
				
				if(ObjectUtil.ListEmpty(DataManager.getInstance().getCurLabel().getArryShareUser())){
					rlShareTo.setVisibility(View.GONE);
				}else{
					rlShareTo.setVisibility(View.VISIBLE);
				}
				
				DataManager.getInstance().setCurShareUserList(DataManager.getInstance().getCurLabel().getArryShareUser());
				// On tablets the edit, share and add controls are set here because onStart only
				// handles phones.
				if (Utils.isTabletDevice()) {
					ChangeColorButton ivEdit = (ChangeColorButton) findViewById(R.drawable.button_edit);
					ivEdit.setVisibility(View.VISIBLE);
					ChangeColorButton ivShare = (ChangeColorButton) findViewById(R.drawable.shared_icon02);
					ivShare.setVisibility(View.VISIBLE);
					rlShearch.setVisibility(View.VISIBLE);
				}
			} else {
				
				// Shared-in branch: the row reads "share from" and shows a single incoming
				// ShareUser built from the owner's user id, which is also stored as DataManager's
				// current share user.
				findViewById(R.drawable.shared_icon02).setVisibility(View.INVISIBLE);
				String shareFrom = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_sharefrm");
				tvShareTo.setText(shareFrom);
				ShareUser shareUser = new ShareUser();
				shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
				shareUser.setShareUserId(DataManager.getInstance().getCurLabel().getUserId());
				shareToGroup.setShareUser(shareUser);
				DataManager.getInstance().setCurShareUser(shareUser);

				if (Utils.isTabletDevice()) {
					ChangeColorButton ivEdit = (ChangeColorButton) findViewById(R.drawable.button_edit);
					ivEdit.setVisibility(View.INVISIBLE);
					ChangeColorButton ivShare = (ChangeColorButton) findViewById(R.drawable.shared_icon02);
					ivShare.setVisibility(View.INVISIBLE);
					// A read-only shared label hides both the manual sort button and the add field
					// on tablets.
					if (DataManager.getInstance().getCurLabel().isReadOnly()) {// 分享来的，且不能编辑。
						ChangeColorButton ivManual = (ChangeColorButton) findViewById(R.drawable.edit_sort);
						ivManual.setVisibility(View.INVISIBLE);
						rlShearch.setVisibility(View.GONE);
					} else {
						rlShearch.setVisibility(View.VISIBLE);
					}
				}
			}
			String curLabelName = DataManager.getInstance().getCurLabel().getLabelName();
			// Line breaks become spaces so the title stays on one line, e.g. "Home\nWork" is shown
			// as "Home Work"; unlike initView, no length cut is applied here.
			tvTitle.setText(curLabelName.replace("\n", " ").replace("\r", " "));
			tvTitle.setTextColor(getActivity().getResources().getColor(R.color.popup_dialog_bg_color));
			if (DataManager.getInstance().getCurLabel().getLabelColor() != null) {
				int colorValue = Utils.getColorByString(DataManager.getInstance().getCurLabel().getLabelColor());
				vLine.setBackgroundColor(colorValue);
				vLineOne.setBackgroundColor(colorValue);
			} else {
				// Labels with no colour fall back to view_side_green here, while initView falls
				// back to pub_blue_bg.
				vLine.setBackgroundColor(getActivity().getResources().getColor(R.color.view_side_green));
				vLineOne.setBackgroundColor(getActivity().getResources().getColor(R.color.view_side_green));
			}
			
			if(mCustomTabLayout != null)
				mCustomTabLayout.refreshUIview();
			
			// The phone back button text is read again from the language preferences on each
			// refresh.
			if (!Utils.isTabletDevice()){
				((TextView)findViewById(R.string.pub_btn_nor_back)).setText(
						LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
			}
		}

		return true;
	}
	
	/**
	 * The share-user list is cleared and loaded again before items reload, so changes to sharing
	 * are picked up. Both steps run only when a current label is set.
	 */
	@Override
	public boolean updateData(boolean bIsClearData){
		//when the share user list change
		if (DataManager.getInstance().getCurLabel() != null) {
			DataManager.getInstance().getCurLabel().getArryShareUser().clear();
			DataManager.getInstance().getShareUsersByLabel(DataManager.getInstance().getCurLabel(), false);
		}
		
		if(mCustomTabLayout != null && DataManager.getInstance().getCurLabel() != null){
			// The label's cached items are cleared before the list layout reloads, so the reload
			// does not show stale tasks; bIsClearData is passed through unchanged.
			DataManager.getInstance().getCurLabel().clearItems();
			
			mCustomTabLayout.updateData(bIsClearData);
		}
		// Returns true even when nothing was reloaded because the layout or the current label is
		// missing.
		return true;
	}

	@SuppressLint("ResourceAsColor")
	private void findView(View view) {
		// The add-task hint comes from the activity's language table and is set in italics over
		// its whole length, from 0 to hintText.length().
		String hintText = ((BaseActivity) getActivity()).getLanguageValue("tsk_vw_txt_addnewtask");
		SpannableString msp = new SpannableString(hintText);
		msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, hintText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rlShareTo = (RelativeLayout) view.findViewById(R.id.rlSharedTo);
		rlLabelPage = (RelativeLayout) view.findViewById(R.id.rlLabelPage);
		flBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		tvTitle = (TextView) view.findViewById(R.id.custom_top_tool_bar_relativelayout_title_id);
		rlShearch = (RelativeLayout) view.findViewById(R.id.rlSearch);
		mCustomTabLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);

		vLine = view.findViewById(R.id.vLineTwo);
		vLineOne = view.findViewById(R.id.vLineOne);
		rlTitleBg = (RelativeLayout)view.findViewById(R.id.custom_top_tool_bar_relativelayout_id);
		tvShareTo = (TextView) view.findViewById(R.id.tvShareTo);

		etSearch = (AddTaskEditText) view.findViewById(R.id.etSearch);
		etSearch.setHint(msp);
		etSearch.setHintTextColor(getResources().getColor(
				R.color.login_text_color));
		ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
		shareToGroup = (ShareToViewGroup) view.findViewById(R.id.shareAtavar);
		ivSearch.setImageResource(Utils.getDrawableIdByName("task_button"));
		etSearch.setActivity(getActivity());
		etSearch.setStaus(3);

		// Clicks on this icon go to this fragment's onClick, where the R.id.ivSearch branch
		// creates a task from the text field.
		ivSearch.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void initView() {
		// A new adapter and pager adapter are built on every call, so the list always reflects the
		// label that is current when onStart runs.
		taskListViewAdapter = new TaskListViewAdapter<Item>(getActivity(),DataManager.getInstance().getCurLabel());

		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>
				(getChildFragmentManager(),false);
		String Lable = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_addlb");
		// The value 106 also appears in createManualMenuSortInfo(106) in the bottom toolbar.
		adapter.addBaseInfo(Lable, 106, true, false,
				taskListViewAdapter, new ISelectObjectListener() {
					@Override
					public void onSelectObj(DBobject objet,int position) {
						// A locked item (lock 1) is not opened; the buy tip depends on whether the
						// item, not the label, belongs to the current user.
						if(((Item)objet).getLock()==1){
							if(((Item)objet).getUserId().equals(Preferences.getInstacne().getUsername())){
								Utils.tipToBuy(getActivity());
							}else{
								Utils.tipOtherToBuy(getActivity());
							}
						}else{
							// An unlocked item becomes DataManager's current item, and the page
							// opened depends on label ownership: TaskDetailFragment for the owner,
							// ReadAndEditFragment otherwise.
							String currentName = Preferences.getInstacne().getUsername();
							DataManager.getInstance().setCurItem((Item) objet);
							if (DataManager.getInstance().getCurLabel().getUserId()
									.equals(currentName)) {
								gotoPager(TaskDetailFragment.class, null);
							} else {
								gotoPager(ReadAndEditFragment.class, null);
							}
						}
					}
		});

		mCustomTabLayout.initWithFragmentManager(adapter);

		if (DataManager.getInstance().getCurLabel().getUserId()
				.equals(Preferences.getInstacne().getUsername())) {
			String shareTo = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_shareto");
			tvShareTo.setText(shareTo);
			
			// When the label has no share users loaded, they are fetched from DataManager and
			// stored on the label, and the share row starts hidden. refreshUIview later shows it
			// again once the list is not empty.
			if (DataManager.getInstance().getCurLabel().getArryShareUser() == null
					|| DataManager.getInstance().getCurLabel().getArryShareUser()
					.size() == 0) {
				List<ShareUser> temp = DataManager.getInstance()
						.getShareUsersByLabel(
								DataManager.getInstance().getCurLabel(), false);
				DataManager.getInstance().getCurLabel()
						.setArryShareUser((ArrayList<ShareUser>) temp);
				rlShareTo.setVisibility(View.GONE);
			}

			shareToGroup.setShareUsers(DataManager.getInstance().getCurLabel().getArryShareUser());
			
			DataManager.getInstance().setCurShareUserList(DataManager.getInstance().getCurLabel().getArryShareUser());
		} else {

			String shareFrom = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_sharefrm");
			tvShareTo.setText(shareFrom);
			
			// The owner of a shared-in label is shown as a single incoming share user, the same
			// way refreshUIview does it.
			ShareUser shareUser = new ShareUser();
			shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
			shareUser.setShareUserId(DataManager.getInstance().getCurLabel().getUserId());
			shareToGroup.setShareUser(shareUser);
			
			DataManager.getInstance().setCurShareUser(shareUser);
		}
		String curLabelName = DataManager.getInstance().getCurLabel().getLabelName();
		// Long names are cut to 10 characters plus "...", e.g. "Groceries list" (14 characters)
		// becomes "Groceries ..."; names of 10 or fewer characters are kept as they are.
		if (curLabelName.length() > 10) {
			curLabelName = curLabelName.substring(0, 10) + "...";
		}
		tvTitle.setText(curLabelName);
		tvTitle.setTextColor(getActivity().getResources().getColor(
				R.color.popup_dialog_bg_color));
		if (DataManager.getInstance().getCurLabel().getLabelColor() != null) {
			int colorValue = Utils.getColorByString(DataManager.getInstance().getCurLabel().getLabelColor());
			vLine.setBackgroundColor(colorValue);
			vLineOne.setBackgroundColor(colorValue);
		} else {
			vLine.setBackgroundColor(getActivity().getResources().getColor(
					R.color.pub_blue_bg));
			vLineOne.setBackgroundColor(getActivity().getResources().getColor(
					R.color.pub_blue_bg));
		}
		// Only the owner opens the share page from the avatar group; for a shared-in label the
		// click does nothing.
		shareToGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataManager.getInstance().getCurLabel().getUserId()
						.equals(Preferences.getInstacne().getUsername())) {
					gotoPager(ShareYourLabelFragment.class, null);
				}
			}
		});
	}
	
	/**
	 * Shows a dialog with no title and a single OK button, with the text for the subject length
	 * limit.
	 */
	public void showTextLengthDialog() {
		String back = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("wb_pub_btn_OK");
		String content = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("tsk_vw_Subject_Error_MaxLimit");
		((BaseActivity)getActivity()).showPublicDialog(null, content, back, null, null);
	}

	public void AddItemDirection(String txt) {
		// Null or empty text adds nothing and sends no broadcast.
		if (txt == null || txt.equals(""))
			return;
		Item newItem = new Item();
		newItem.setItemSubject(txt);
		newItem.setItemName("");
		newItem.setItemPriority(2);
		newItem.setItemRepeatType("N");
		// Every new item starts with the same defaults: priority 2, repeat type "N", no due time,
		// type 1, unchecked, not archived or deleted, no reminder, and not yet synced.
		newItem.setDueTime(Utils.NO_DUE_TIME);// 2100
		newItem.setUserId(Preferences.getInstacne().getUsername());
		long now = System.currentTimeMillis();
		newItem.setModifiedTime(now);
		newItem.setIsFinishSync(0);
		newItem.setUpdatedTime(System.currentTimeMillis());
		newItem.setItemType(1);
		newItem.setIsChecked(0);
		
		// getMaxOrder gives the new item an order value above the first item returned by
		// getItemsByOrder.
		newItem.setItemOrder(getMaxOrder());
		newItem.setLastAction(0);
		newItem.setIsArchive(0);
		newItem.setIsDeleted(0);

		newItem.setReminderUnit(0);
		newItem.setReminderValue(0);
		
		// The item is linked only to the current label; when no label is set the list stays empty
		// and the item is saved with no label.
		ArrayList<Label>labels=new ArrayList<Label>();
		if(DataManager.getInstance().getCurLabel()!=null){
			labels.add(DataManager.getInstance().getCurLabel());
		}
		newItem.setAssociatedLabels(labels);
		boolean flag = DataManager.getInstance().newItem(newItem,labels);
		// NEW_ITEM is broadcast only when DataManager reports the insert succeeded, which then
		// refreshes this fragment through its filter.
		if (flag) {
			NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");
		}
	}
	
	/**
	 * Takes the order of the first item from getItemsByOrder(0,0,0,false), or the current time
	 * when there are none, then scales by 1.01 and adds the current time. For example, an order of
	 * 1000 at time T gives 1010 + T, and an empty list gives about 2.01 × T.
	 */
	private double  getMaxOrder(){
		ArrayList<Item> tempItems = new ArrayList<Item>();
		tempItems = DataManager.getInstance().getItemsByOrder(
				0,0,0,false);
		double  tempOrder = 0;
		if(tempItems.size()>0){
			Item temp = (Item) tempItems.get(0);
			tempOrder = temp.getItemOrder();
		}else{
			tempOrder =  System.currentTimeMillis();
		}
		return tempOrder * 1.01 + System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btnBack) {
			getActivity().onBackPressed();
			// The keyboard is hidden after back is handled, using the token of the clicked view.
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromInputMethod(v.getWindowToken(), 0);
			}
		} 
		else if(id == R.id.ivSortPop){
			showSortWindow( rlLabelPage,flBottom.getHeight(),
					null, DataManager.getInstance().getCurLabel().getLabelColor());
		}
		else if (PopupWindowManager.getSortIds().contains(v.getId())) {
			PopupWindowManager.dismissWindow();
			ChangeColorButton ivManual = (ChangeColorButton) findViewById(R.drawable.edit_sort);
			if (R.id.tvManual == v.getId()) {
				if (ivManual.getVisibility() != View.VISIBLE) {
					if (!DataManager.getInstance().getCurLabel().getUserId()
							.equals(Preferences.getInstacne().getUsername())&&
							DataManager.getInstance().getCurLabel().isReadOnly()) {
						ivManual.setVisibility(View.INVISIBLE);
					} else {
						ivManual.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (ivManual.getVisibility() == View.VISIBLE) {
					ivManual.setVisibility(View.INVISIBLE);
				}
			}
			// The new order type is saved first, then the label's cached items are cleared, and
			// ITEM_ORDER is broadcast so the list reloads in the new order.
			PopupWindowManager.setCurItemOrderType(v.getId());
			DataManager.getInstance().getCurLabel().clearItems();
			NotifyCenter.sendBoardcastByDataUpdate("ITEM_ORDER");
		} else if (id == R.id.ivSearch) {

			if(inputMethodManager.isActive())
			{
				inputMethodManager.hideSoftInputFromInputMethod(v.getWindowToken(), 0);
			}
			
			// The typed text is trimmed and the field emptied; empty input still goes on as an
			// empty name, so a task page opens with a blank subject.
			String itemName = etSearch.getText().toString().trim();
			if(itemName == null || itemName.length() == 0)
			{
				LanguagePreferences.getInstanse_2(getActivity())
						.getPreferenceStringValue("lb_pg_Label_Name_Error_Empty");
				itemName = "";
			}
			
			etSearch.setText("");
			/**
			 * 自己的标签到达任务创建时间上限后，弹出窗口提示购买。
			 */
			long currentTime = System.currentTimeMillis();
			long taskCreateTime = Preferences.getInstacne().getTaskCreateTime();
			// A buy prompt appears instead of a new task only when the saved task-create time has
			// been reached and the label is the user's own; shared labels are never blocked here.
			if(currentTime >= taskCreateTime && DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())){
				ShowBuyDialog();
			}else{
				// A new, unsaved Item with the typed name becomes the current item, and the detail
				// page opens for it: TaskDetailFragment for the owner, ReadAndEditFragment for a
				// shared label.
				Item item = new Item(true, itemName, 0L);
				DataManager.getInstance().setCurItem(item);
				DataManager.getInstance()
						.setCurLabel(DataManager.getInstance().getCurLabel());
				if (!DataManager.getInstance()
						.getCurLabel()
						.getUserId()
						.equals(Preferences.getInstacne()
								.getUsername())) {
					gotoPager(ReadAndEditFragment.class, null);
				} else {

					gotoPager(TaskDetailFragment.class, null);

				}
			}
		}
	}
	
	/**
	 * All four strings come from the language preferences. The close and premium buttons both go
	 * to the public dialog, together with the handler whose message 2 opens the premium dialog.
	 */
	public void ShowBuyDialog() {
		String title = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_LabelCount_MaxTitle");
		String content = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_LabelCount_MaxMessage");
		String back = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_close");
		String learnMore = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_premium");
		((BaseActivity)getActivity()).showPublicDialog(title, content, back, learnMore,handler);
		
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		// Each entry pairs a display type with a resource id and a listener; here 0 goes with a
		// string id and 1 with a drawable id. The same resource ids are later used with
		// findViewById to reach the created buttons.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		if (!Utils.isTabletDevice()) {
			Pair<Integer, Pair<Integer, View.OnClickListener>> viewInfo = createViewInfo(
					0,
					R.string.pub_btn_nor_back, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goBack();
						}
					});
			arrList.add(viewInfo);
		} else {
			// On tablets the left slot holds the edit button, which opens AddLabelDialog for the
			// current label rather than a new one, with no owner check.
			Pair<Integer, Pair<Integer, View.OnClickListener>> viewInfo = createViewInfo(
					1,
					R.drawable.button_edit, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DataManager.getInstance().setCurLabel(DataManager.getInstance().getCurLabel());
							AddLabelDialog label = new AddLabelDialog(false);
							label.setStyle(1, 0);
							label.setIsNewLabel(false);
							label.show(
									((BaseActivity) getActivity())
											.getSupportFragmentManager(),
											AddLabelDialog.class.getName());
						}
					});
			arrList.add(viewInfo);
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		// Phones put the edit button on the right, and tablets get no right-side entries.
		if (!Utils.isTabletDevice()) {
			Pair<Integer, Pair<Integer, View.OnClickListener>> viewInfo = createViewInfo(
					1,
					R.drawable.button_edit, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The condition reduces to "owner, or not read-only", so only another
							// user's read-only label blocks the edit dialog.
							if (DataManager.getInstance().getCurLabel()
									.getUserId()
									.equals(Preferences.getInstacne()
											.getUsername())
											|| (!DataManager.getInstance()
											.getCurLabel()
											.getUserId()
											.equals(Preferences.getInstacne()
													.getUsername()) && !(DataManager
													.getInstance().getCurLabel().isReadOnly()))) {
								DataManager.getInstance().setCurLabel(DataManager.getInstance().getCurLabel());
								AddLabelDialog label = new AddLabelDialog(false);
								label.setStyle(1, 0);
								label.setIsNewLabel(false);
								label.show(
										((BaseActivity) getActivity())
												.getSupportFragmentManager(),
												AddLabelDialog.class.getName());
										
							}
						}
					});
			arrList.add(viewInfo);
		}

		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		Pair<Integer, Pair<Integer, View.OnClickListener>> viewInfo = null;
		
		viewInfo = createViewInfo(1,
				R.drawable.button_sort, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort popup is anchored to the label page and offset by the bottom bar
				// height, with the label colour passed along.
				showSortWindow( rlLabelPage,flBottom.getHeight(),
						null, DataManager.getInstance().getCurLabel().getLabelColor());
						
			}
		});
		arrList.add(viewInfo);
		
		viewInfo = createManualMenuSortInfo(106);
		arrList.add(viewInfo);

		return arrList;
	}


	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar(){
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		Pair<Integer, Pair<Integer, View.OnClickListener>> viewInfo = null;
		viewInfo = createViewInfo(1,
				R.drawable.shared_icon02,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((BaseActivity)getActivity()).initPopupBaseRect(findViewById(R.drawable.shared_icon02));
						gotoPager(SharePopupFragment.class, null);
						
					}
		});
		arrList.add(viewInfo);
		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		Pair<Integer, Pair<Integer, View.OnClickListener>> viewInfo = null;
		
		// The right side of the bottom bar holds only the sync button built by the base class.
		viewInfo = createSyncViewInfo();
		arrList.add(viewInfo);

		return arrList;
	}

	@Override
	public void leftChangle(boolean isOpen) {
		// The isOpen argument is not read; the call goes to the base leftIsOpen.
		super.leftIsOpen();
	}

	@Override
	protected int getLayoutId() {
		// This layout supplies the views that findView binds.
		return R.layout.label_page_fragment;
	}
}
