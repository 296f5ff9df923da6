/*
 * Shows the label list inside a paged custom list layout, and opens a detail page or an empty page
 * when the user picks an entry. onCreateView takes the view built by the parent, finds the
 * indicator text and shows the empty message at once. onStart then builds the adapter and hands it
 * to the custom layout, which reports empty or filled states back through emptyDataNotify.
 * Refresh, update, broadcast and save calls are passed to that layout only once it exists, and the
 * toolbar methods return button lists that depend on whether the device is a tablet.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.adapters.LabeListViewAdapter;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class LableListFragment extends HomeFragment{
	
	/**
	 * Shows the localized empty-list message; it stays null until onCreateView runs, so the show
	 * and hide methods check it first.
	 */
	private TextView tvIndication ;

	/**
	 * Stays null until init runs from onStart, so every method that forwards to it checks for null
	 * and does nothing before the first start.
	 */
	CustomListRelativeLayout myCustomLayout = null ;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView  = super.onCreateView(inflater, container, savedInstanceState);
		tvIndication = (TextView) mBaseView.findViewById(R.id.tvIndication);
		// The message starts out visible and is hidden only when the list later reports data.
		showEmptyUI();
		return mBaseView;
	}
	@Override
	public void onStart() {
		// init runs before super.onStart, and it runs on every start, so each start builds a new
		// adapter for the same layout.
		init( mBaseView);
		super.onStart();
	}
	
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION ;
	}
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION ;
	}
	
	@Override
	public void setIsReceiveBroadcast(boolean bIsReceive) {
		// Before init has run, only the parent records the flag.
		super.setIsReceiveBroadcast(bIsReceive);
		if(null != myCustomLayout){
			myCustomLayout.setIsReceiveBroadcast(bIsReceive);
		}
	}
	
	@Override
	public void sendSaveBroadcast() {
		if(myCustomLayout != null){
			myCustomLayout.sendSaveBroadcast();
		}
	}
	
	@Override
	public int isShowBottomToolBar() {
		// Tablets hide the bottom toolbar and phones show it.
		return Utils.isTabletDevice()?View.GONE:View.VISIBLE ;
	}
	
	
	@Override
	public void leftChangle(boolean isOpen) {
		super.leftChangle(isOpen);
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_label_list;
	}
	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lst_vw_title");
		LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("edt_lb_grp_tab_1_title");
		if(Utils.isTabletDevice()){
		}
		return title;
	}
	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("SHOW_CAPSULES", true);
	}
	@Override
	public boolean emptyDataNotify(int nIndex,boolean isEmptyData){
		if(isEmptyData){
			showEmptyUI();
		}else{
			hideEmptyUI();
		}
		return true;
	}
	
	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		if(null !=myCustomLayout ){
			// Only page 0 is checked for emptiness, and this happens before the layout itself
			// refreshes.
			if(myCustomLayout.isEmptyData(0)){
				showEmptyUI();
			}else{
				hideEmptyUI();
			}
			myCustomLayout.refreshUIview();
		}
		return true ;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		if(null !=myCustomLayout ){
			myCustomLayout.updateData(bIsClearData);
		}
		return true ;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>() ;
		// On phones the top-left slot holds the more-menu entry; on tablets the list is empty.
		if(!Utils.isTabletDevice()){	
			Pair<Integer,Pair<Integer, OnClickListener>> pair = createMoreMenuViewInfo() ;
			arrList.add(pair);
		}
		return arrList;
	}
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>() ;
     	if(!Utils.isTabletDevice()){			
     		// Fills arrList in place, with index 0.
     		createHomePageRightTextViews(arrList, 0);
		}
		return arrList;
	}
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>() ;
		if(!Utils.isTabletDevice()){			
			Pair<Integer,Pair<Integer, OnClickListener>> pair = createAppLogoTextViewInfo() ;
			arrList.add(pair);
		}
		return arrList;
	}
	
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getCenterTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>() ;
		// Unlike the other toolbar methods, this one adds its entry only on tablets: a centered
		// title with a click listener that does nothing.
		if(Utils.isTabletDevice()){
			Pair<Integer,Pair<Integer, OnClickListener>> pair = createViewInfo(0,R.string.edt_lb_grp_tab_1_title, new OnClickListener() {
				public void onClick(View v) {
				}
			});
			arrList.add(pair);
		}
		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>() ;
		if(!Utils.isTabletDevice()){		
			Pair<Integer, Pair<Integer, OnClickListener>> syncPair = createSyncViewInfo() ;
			arrList.add(syncPair);
			
			// The add button's popup is placed with ShowPlaceType.TOP, the value passed here.
			Pair<Integer, Pair<Integer, OnClickListener>> addPair = createAddViewInfo(PopupViewGroup.ShowPlaceType.TOP) ;
			arrList.add(addPair);
		}
		return arrList;
	}
	
	public void init(View view){		
		String myLable =  LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_mylbs") ;
		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId) ;
		FragmetnListViewPagerAdapter<Label> adapter  = new FragmetnListViewPagerAdapter<Label>(getChildFragmentManager(),true);
		adapter.addBaseInfo(myLable,1001, true, Utils.isTabletDevice(),new LabeListViewAdapter<Label>(	getActivity()), new ISelectObjectListener() {
			public void onSelectObj(DBobject objet, int position) {
				// A null selection opens EmptyObjectFragment. Otherwise the label's items are
				// cleared and it is stored as the current label in DataManager, and only after
				// that is gotoPager called for LabelDetailFragment.
				if(objet == null){
					gotoPager(EmptyObjectFragment.class, null);
				}else{
					((Label)objet).clearItems();
					DataManager.getInstance().setCurLabel((Label)objet);
					gotoPager(LabelDetailFragment.class, null);
				}
			}
		});	
		// Registers this fragment before the adapter is handed over, so the layout's empty or
		// filled reports reach emptyDataNotify.
		myCustomLayout.setIDataNotify(this);
	    myCustomLayout.initWithFragmentManager(adapter);
	}

	@Override
	public boolean showEmptyUI() {
		if (tvIndication != null) {
			tvIndication.setVisibility(View.VISIBLE);
			// The text is read from language preferences each time, so a change of language shows
			// on the next call.
			String indicationStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lst_message");

			tvIndication.setText(indicationStr);
		}

		return true ;
	}

	public boolean hideEmptyUI() {
		if (tvIndication != null) {
			// INVISIBLE keeps the indicator's layout space, so the views around it do not move
			// when it toggles.
			tvIndication.setVisibility(View.INVISIBLE);
		}

		return true ;
	}

}
