/*
 * Shows the results of a keyword search as a tabbed list of tasks, with the search text shown
 * above it. Each time the fragment starts, initView builds a pager adapter with a My Tasks tab and
 * a Shared Tasks tab, plus an Archived tab only for member type 2; each tab pairs a task list
 * adapter with a selection listener. Selecting an item stores it in the DataManager singleton
 * before navigating to the detail or edit page; for shared tasks its label and an incoming share
 * user are stored too. The bottom bar opens a sort window, and onClick handles a pick in it by
 * recording the order and asking the base class to refresh.
 */
package com.meltavia.tasklabels.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * Fragment for search keyword match results
 *
 */

public class KeyWordResultFragment extends CustomToolBarFragment {

	private CustomListRelativeLayout myCustomLayout;
	private TextView tvKeyWord;
	private String keyword;
	private TextView tvBack;
	private ImageView ivSlide;//菜单按钮
	private ImageView ivShare;//分享按钮
	private ImageView ivSort;//排序按钮
	/**
	 * Tab captions are read from the language preferences when the instance is constructed, using
	 * the application context, so they don't depend on an attached activity.
	 */
	private String myLable = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_tsk_tab_0_title");//My Label
	private String shareTask = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_tsk_tab_1_title");//Shared Task
	private String archiveTask = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_tsk_tab_2_title");//Archived Task
	private ArrayList<Pair<Constants.LABEL_TYPE,ArrayList<Item> >> dataList;
	private int flagButton = 0; //0为MyTask;1为ShareTask;2归档
	private RelativeLayout rlKeywordResult;
	private RelativeLayout rlBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The base view is kept in mBaseView so onStart can build the tabs from it.
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		
		return mBaseView;
	}


	@Override
	public void onStart() {
		// initView runs on every start, so the adapter and its tabs are rebuilt each time the
		// fragment starts, not once per view creation.
		initView(mBaseView);
		super.onStart();
		if (!Utils.isTabletDevice()) {
			// On phones the view found under this id gets the localized back caption.
			TextView tvTitle = (TextView)findViewById(R.string.pub_btn_nor_back);
			tvTitle.setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		}

	}



	public void initView(View baseView)
	{

        tvKeyWord = (TextView) baseView.findViewById(R.id.tvKeyWord);
		setTitle(getTitle());

		myCustomLayout = (CustomListRelativeLayout) baseView.findViewById(R.id.mycustomId);

		FragmetnListViewPagerAdapter<Item> customAdapter = new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(), false);
		// my tasks tab
		customAdapter.addBaseInfo(myLable, 108, true, false, new TaskListViewAdapter<Item>(getActivity(), null),new ISelectObjectListener() {

			@Override
			public void onSelectObj(DBobject objet,int position) 
			{
				
				// A locked item opens a purchase prompt instead of the task: tipToBuy when the
				// item's user id equals the logged-in username, tipOtherToBuy otherwise.
				if ( ((Item)objet).getLock() == 1) 
				{
					if (((Item)objet).getUserId().equals(Preferences.getInstacne().getUsername()))
					 {
						 Utils.tipToBuy(getActivity());
					 }
					 else
					 {
						 Utils.tipOtherToBuy(getActivity());
					 }
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(TaskLabelsApp.getAppContext(),TaskDetailFragment.class);
					intent.putExtra("value", 0);
					// The detail page is opened with no arguments, so the item reaches it only
					// through the DataManager current item set here.
					DataManager.getInstance().setCurItem((Item)objet);
					gotoPager(TaskDetailFragment.class, null );
				}

			}
		});

		// shared tasks tab
		customAdapter.addBaseInfo(shareTask, 109, false, false, new TaskListViewAdapter<Item>(TaskLabelsApp.getAppContext(), null), new ISelectObjectListener() {

			@Override
			public void onSelectObj(DBobject objet,int position) 
			{
				 if ( ((Item)objet).getLock() == 1) 
				 {
					 if (((Item)objet).getUserId().equals(Preferences.getInstacne().getUsername()))
					 {
						 Utils.tipToBuy(getActivity());
					 }
					 else
					 {
						 Utils.tipOtherToBuy(getActivity());
					 }

				 }
				 else
				 {
					 Intent intent = new Intent();
					intent.setClass(TaskLabelsApp.getAppContext(),ReadAndEditFragment.class);
					intent.putExtra("value", 0);
					DataManager.getInstance().setCurItem((Item)objet);
					// For a shared task the owning label is looked up from the item. A share user
					// with the incoming type and the label's user id is then stored beside the
					// item before the edit page opens.
					Label label = DataManager.getInstance().getLabelBySearchItem((Item)objet);
					DataManager.getInstance().setCurLabel(label);
					ShareUser shareUser = new ShareUser();
					shareUser.setShareUserId(label.getUserId());
					shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
					DataManager.getInstance().setCurShareUser(shareUser);
					gotoPager(ReadAndEditFragment.class, null );
				 }

			}
		});

		// The archived tab is added only when the member type is 2; otherwise the pager has two
		// tabs.
		if (Preferences.getInstacne().getMemberType() == 2) 
		{
			// archived tasks tab
			customAdapter.addBaseInfo(archiveTask, 110, true, false, new TaskListViewAdapter<Item>(TaskLabelsApp.getAppContext(), null), new ISelectObjectListener() {

				@Override
				public void onSelectObj(DBobject objet,int position) 
				{
					// Archived items skip the lock check and navigate through the hosting
					// HomeActivity, so this tab needs that activity as its host.
					Intent intent = new Intent();
					intent.setClass(TaskLabelsApp.getAppContext(),TaskDetailFragment.class);
					intent.putExtra("value", 0);
					DataManager.getInstance().setCurItem((Item)objet);
					((HomeActivity)getActivity()).gotoPager(TaskDetailFragment.class, null);

				}
			});
		}

		myCustomLayout.initWithFragmentManager(customAdapter);
		rlKeywordResult = (RelativeLayout) baseView.findViewById(R.id.rlKeywordResult);
		rlBottom = (RelativeLayout) baseView.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		// The raw keyword comes from the fragment's argument bundle under "keyWord". It is then
		// replaced by the localized tip with the keyword formatted into it, so the field holds
		// display text afterwards.
		keyword = bundle.getString("keyWord");
		String s = ((BaseActivity) getActivity()).getLanguageValue("sv_tip_text");
		keyword = String.format(s,keyword);
		tvKeyWord.setText(keyword);
	}
	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		
	    // Only clicks on sort-option views are handled here: the popup closes, the chosen view id
	    // becomes the current item order, and notifyBase(true, true) asks the base class to
	    // refresh.
	    if (PopupWindowManager.getSortIds().contains(v.getId())) {
			
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			super.notifyBase(true, true);
			
		}
    }
	
	@Override
	public boolean refreshUIview() 
	{ 

		super.refreshUIview();
		String s = ((BaseActivity) getActivity()).getLanguageValue("sv_tip_text");
		// The keyword is read again from the bundle before formatting because the field already
		// holds the formatted text from the last pass; formatting that again would nest the tip
		// inside itself.
		keyword = bundle.getString("keyWord");
		keyword = String.format(s,keyword);
		tvKeyWord.setText(keyword);
		return true;
	}
	
	@Override
	public boolean updateData(boolean type) 
	{
		// Before initView has run there is no layout to update, and the method still reports true.
		if (myCustomLayout != null) 
		{
			myCustomLayout.updateData(type);
		}
		
		return true;
	}
	 
	@Override
	protected int getLayoutId() {
		return R.layout.keyword_result_fragment;
	}
	
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}
	

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	} 
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar()
	{
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Both device types get an empty center list.
		if (!Utils.isTabletDevice()) 
		{
		}else
		{
		}
		return arrList;
	}
	
	@Override 
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar () {
		
		
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (!Utils.isTabletDevice()) 
		{
			// Phones get the more-menu and back buttons in that order; tablets get none.
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}
	
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar () {
		
		
		// The top-right bar is empty on both device types.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		
		if (!Utils.isTabletDevice()) 
		{
			
		}
		else
		{
			
		}
		
		return arrList;
	}
	/**
     * 初始化底部按钮
     */
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar () 
	{
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		arrList.add(createViewInfo(1,R.drawable.button_sort,new View.OnClickListener()	// 0 sort
            {
                @Override
                public void onClick(View v) 
                {
                	// Every flagButton value opens the same sort window, anchored to the results
                	// area, with the bottom bar's current height and the keyword-search category.
                	if (flagButton == 0) 
                	{
                		showSortWindow(rlKeywordResult, rlBottom.getHeight(), Constants.ITEM_CATEGORY.EN_ITEM_KEYWORD_SEARCH_CATE, null);
					}
                	else if (flagButton == 1)
                	{
                		showSortWindow(rlKeywordResult, rlBottom.getHeight(), Constants.ITEM_CATEGORY.EN_ITEM_KEYWORD_SEARCH_CATE, null);
                	}
                	else if (flagButton == 2)
                	{
                		showSortWindow(rlKeywordResult, rlBottom.getHeight(), Constants.ITEM_CATEGORY.EN_ITEM_KEYWORD_SEARCH_CATE, null);
                	}
                	

                }
            }
        ));
		
		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar () {
		
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// The bottom-right bar holds only the sync button.
		arrList.add(createSyncViewInfo());
		return arrList;
	}
	
	@Override
	public void leftChangle(boolean res) {
	}
	
	@Override
	protected void initFilterForUpdateUI() {
		// Registers an update filter under the key "OTHERS_DATA" with the flag true; how it is
		// used is left to the base class.
		addFilterForUpdateUI("OTHERS_DATA", true);
		
	}

	@Override
	public String getTitle() {
		// The title is read through the attached activity, so it needs the fragment to be
		// attached.
		String titleString = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("kyw_srh_rslt_ttv_nor_title");
		return  titleString;
	}
	
	

}
