/*
 * Lists default entries and opens the matching task fragment when one is picked. init, run from
 * onStart, builds the list adapter and routes its selections to itemClick. itemClick compares the
 * picked label's name with localized strings for all, unlabeled, today, overdue and archive, and
 * records the previous and new selection index. A non-member who picks archive gets
 * AllTaskFragment and a buy dialog tied to the handler, whose message 0 reopens the previous
 * fragment on tablets. Refresh, broadcast and save calls are forwarded to the custom list layout.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.adapters.defaultLabelAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.Utils;

public class DefaultLabelsFragment extends CustomToolBarFragment {

	private CustomListRelativeLayout myCustomLayout = null;
	private FragmetnListViewPagerAdapter<String> adapter;

	/**
	 * Indices as set in itemClick: 1 all, 2 unlabeled, 3 today, 4 overdue, 5 archive;
	 * mLastSelectedIndex keeps the one before the latest pick.
	 */
	private int mSelectedIndex = 1;
	private int mLastSelectedIndex =1;
	
	private static String DEFAULT_ITEMS = "default_items";
	private static String SEARCH_KEYWORD = "seach_keyword";
	private static String DEFAULT_KEY = "default_key";

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// Go back to the previously selected item
				if(Utils.isTabletDevice()){
					// Index 5 matches no case, so no pager change happens here, but the adapter
					// selection is still set and the view refreshed.
					switch (mLastSelectedIndex) {
					case 1:
						gotoPager(AllTaskFragment.class, null);
						break;
					case 2:
						gotoPager(UnlabeledTaskFragment.class, null);
						break;
					case 3:
						gotoPager(TodayTaskFragment.class, null);
						break;
					case 4:
						gotoPager(OverDueFragment.class, null);
						break;
					}
					adapter.setSelectIndex(mLastSelectedIndex);
					refreshUIview();
					
				}
				break;
			}
				
			case 2:
				Utils.showPermiumDialog(HomeActivityPad.g_pHomeActivity, false);
				break;

			}
		}

	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		return mBaseView;
	}

	@Override
	public void onStart() {
		// init runs on every onStart, so the adapter and listener are rebuilt each time, using the
		// view kept from onCreateView.
		init(mBaseView);
		super.onStart();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.default_items_layout;
	}

	@Override
	public int isShowBottomToolBar() {

		if(Utils.isTabletDevice())
			return View.GONE;
		
		return View.VISIBLE;
	}

	

	public void init(View view) {
		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);
		adapter = new FragmetnListViewPagerAdapter<String>(getChildFragmentManager(), false);
		
		adapter.addBaseInfo("",1005, true, Utils.isTabletDevice(),
						new defaultLabelAdapter<String>(TaskLabelsApp.getAppContext()),
						new ISelectObjectListener() {
									
							@Override
							public void onSelectObj(DBobject objet, int position) {
								// A null selection shows the empty UI and puts EmptyObjectFragment
								// in the pager instead of calling itemClick.
								if (objet == null){
									showEmptyUI();
									gotoPager(EmptyObjectFragment.class, null);
								}else{
									itemClick((Label) objet);
								}
								
							}
						});
		myCustomLayout.initWithFragmentManager(adapter);
	}

	public void itemClick(Label objet) {
		String allTask = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext())
				.getPreferenceStringValue("lmn_vw_btn_nor_alltks");
		String unlabeledTask = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext())
				.getPreferenceStringValue("lmn_vw_btn_nor_unlbtks");
		String todayTask = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext())
				.getPreferenceStringValue("lmn_vw_btn_nor_tytk");
		String overDue = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext())
				.getPreferenceStringValue("lmn_vw_btn_nor_od");
		String archStr = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext())
				.getPreferenceStringValue("lmn_vw_btn_nor_arc");
		
		// A label name matching none of these strings changes neither the pager nor either index.
		if(objet.getLabelName().equals(allTask)){
			gotoPager(AllTaskFragment.class, null);
			mLastSelectedIndex = mSelectedIndex;
			mSelectedIndex = 1;
		}else if(objet.getLabelName().equals(unlabeledTask)){
			gotoPager(UnlabeledTaskFragment.class, null);
			mLastSelectedIndex = mSelectedIndex;
			mSelectedIndex = 2;
		}else if(objet.getLabelName().equals(overDue)){
			gotoPager(OverDueFragment.class, null);
			mLastSelectedIndex = mSelectedIndex;
			mSelectedIndex = 4;
		}else if(objet.getLabelName().equals(todayTask)){
			gotoPager(TodayTaskFragment.class, null);
			mLastSelectedIndex = mSelectedIndex;
			mSelectedIndex = 3;
		}else if(objet.getLabelName().equals(archStr)){
			// Indices are recorded before the membership check. For example, going from today (3)
			// to archive as a non-member gives last 3, selected 5 and shows AllTaskFragment; if
			// the handler then gets message 0 on a tablet, it reopens TodayTaskFragment and
			// selects index 3.
			mLastSelectedIndex = mSelectedIndex;
			mSelectedIndex = 5;
			Preferences pref = Preferences.getInstacne();
			int memberType = pref.getMemberType();
			if(memberType == 2){
				gotoPager(ArchiveTaskFragment.class, null);
			}
			else
			{
				gotoPager(AllTaskFragment.class, null);
				((HomeActivityPad) getActivity()).ShowBuyDialog(handler, 1);
			}
		}
	}

	@Override
	protected void initFilterForUpdateUI() {
		// These action names are registered with the base class as filters that trigger a UI
		// update.
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("UPDATE_ITEM", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
		addFilterForUpdateUI("HIDE_BLOCK_USER_LABEL", true);
	}

	@Override
	public boolean refreshUIview() {
		// Always returns true whatever the base returns; the list refresh is skipped until init
		// has set the layout.
		super.refreshUIview();
		if (myCustomLayout != null){
			myCustomLayout.refreshUIview();
		}
		return true;
	};

	@Override
	public void setIsReceiveBroadcast(boolean bIsReceive) {
		super.setIsReceiveBroadcast(bIsReceive);
		if (myCustomLayout != null){
			myCustomLayout.setIsReceiveBroadcast(bIsReceive);
		}
	}

	@Override
	public void sendSaveBroadcast() {
		// Saving is delegated only to the list layout; the base implementation is not called.
		if (myCustomLayout != null){
			myCustomLayout.sendSaveBroadcast();
		}
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		return true;
	}

}
