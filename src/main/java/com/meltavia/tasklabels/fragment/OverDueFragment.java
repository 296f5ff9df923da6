/*
 * Shows overdue tasks as two list pages: the user's own items and items shared by others, each
 * page with its own tap handler. Tab titles are read from language preferences in onCreateView,
 * and init, which builds the pages from them, runs on each onStart. Tapping a locked item shows a
 * purchase prompt. Otherwise the tapped item, plus its label and share user for shared items, is
 * stored in DataManager before a detail page opens. The bottom sort button opens a sort window,
 * and onClick turns a chosen option into an "ITEM_ORDER" broadcast, which this fragment registers
 * for.
 */
package com.meltavia.tasklabels.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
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
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class OverDueFragment extends CustomToolBarFragment {
	private RelativeLayout rlOverDue, rlBottom;
	private LinearLayout llAddTask;
	/**
	 * Category passed to the sort window while showType is 0.
	 */
	private Constants.ITEM_CATEGORY iMyCategory = Constants.ITEM_CATEGORY.EN_ITEM_OVER_DUEDATE_CATE;
	/**
	 * Category passed to the sort window for any showType other than 0.
	 */
	private Constants.ITEM_CATEGORY iOtherCategory = Constants.ITEM_CATEGORY.EN_ITEM_OTHERS_OVER_DUEDATE_CATE;
	/**
	 * Read only by the sort button's listener to choose between iMyCategory and iOtherCategory.
	 */
	private int showType = 0;//0-->my  other-->other
	private CustomListRelativeLayout myCustomLayout = null;
	private InputMethodManager imm;
	/**
	 * Page titles for the two tabs. They stay empty strings until onCreateView fills them.
	 */
	private String myTask="", shareTask="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		// Loaded here so both titles exist before init runs in onStart and passes them to
		// addBaseInfo.
		myTask = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_tsk_tab_0_title");
		shareTask = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_tsk_tab_1_title");
		return mBaseView;
	}
	@Override
	public void onStart() {
		// init runs before the base onStart and on every start, so the views are looked up again
		// and a new pager adapter is built each time.
		init(mBaseView);
		super.onStart();
	}


	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}
	
	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("ITEM_ORDER", true);
		addFilterForUpdateUI("SHOW_CAPSULES", true);
	}

	public void init(View view){
		rlOverDue = (RelativeLayout)view.findViewById(R.id.rlOverDue);
		rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		llAddTask = (LinearLayout) view.findViewById(R.id.llAddTask);
		//hide the add task icon
		llAddTask.setVisibility(View.GONE);
		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);


		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(), false);
		// Own-items page. A lock value of 1 only shows the purchase tip. Any other value makes the
		// item current in DataManager and then opens TaskDetailFragment.
		adapter.addBaseInfo(myTask, 104, true, false, new TaskListViewAdapter<Item>(getActivity(), null), new ISelectObjectListener() {
			
			@Override
			public void onSelectObj(DBobject objet, int position) {
				if(((Item) objet).getLock() ==1){
					Utils.tipToBuy(getActivity());
				}
				else{
					DataManager.getInstance().setCurItem((Item)objet);
					gotoPager(TaskDetailFragment.class, null);
				}
				
			}
		});
		// Shared-items page. It differs from the first page in its third flag, its purchase tip
		// and its target page.
		adapter.addBaseInfo(shareTask, 104, false, false, new TaskListViewAdapter<Item>(getActivity(), null), new ISelectObjectListener() {
			
			@Override
			public void onSelectObj(DBobject objet, int position) {
				if(((Item) objet).getLock() ==1){
					Utils.tipOtherToBuy(getActivity());
				}
				else{
					// Resolves the shared label that holds the item. get(0) expects that label's
					// share-user list to have at least one entry, and the first entry becomes the
					// current share user.
					Label label = DataManager.getInstance().getshareLabelandShareUserByItem((Item) objet);
					DataManager.getInstance().setCurLabel(label);
					DataManager.getInstance().setCurShareUser((ShareUser) label.getArryShareUser().get(0));
					DataManager.getInstance().setCurItem((Item)objet);
					// Label, share user and item are all set before ReadAndEditFragment is opened.
					gotoPager(ReadAndEditFragment.class, null);
				}
			}
		});
		// The layout takes over the adapter with both pages.
		myCustomLayout.initWithFragmentManager(adapter); 
		setTitle(getTitle());
	}

	/**
	 * Does no work; refreshUIview returns this result.
	 */
	public boolean refreshView() {
		return true;
	}

	@Override
	public boolean refreshUIview() {
		 super.refreshUIview();
		 // Phones only. It re-reads the localized back text into the view found by the same
		 // string-resource id that getLeftTextViewInfoForTopToolBar gives the back entry.
		 if(!Utils.isTabletDevice()){
			 ((TextView)findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		 }
	     return refreshView();
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Acts only on clicks whose view id is one of the sort option ids. The window closes, the
		// chosen order is saved, and "ITEM_ORDER" is broadcast so registered screens update.
		if(PopupWindowManager.getSortIds().contains(v.getId())){
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			NotifyCenter.sendBoardcastByDataUpdate("ITEM_ORDER");
		}
	}

	@Override
	public void leftChangle(boolean isOpen) {
	}
	@Override
	public String getTitle() {
		 String  title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("ovrd_tsk_ttv_nor_title");
		return title;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.over_due_layout;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// On phones the top bar gets the more-menu entry and then a back entry. Tablets get an
		// empty list.
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createViewInfo(0, R.string.pub_btn_nor_back, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Goes back first, then hides the soft keyboard through the back text view's
					// window token if the input method is active.
					goBack();
					imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						TextView tvBack = (TextView) OverDueFragment.this.findViewById(R.string.pub_btn_nor_back);
						imm.hideSoftInputFromWindow(tvBack.getWindowToken(), 0);
					}
				}
			}));
		}
		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Sort button. The window is placed using rlOverDue and the current bottom-bar height, and
		// showType picks the category.
		arrList.add(createViewInfo(1, R.drawable.button_sort, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (showType == 0){
					showSortWindow(rlOverDue, rlBottom.getHeight(), iMyCategory, null);
				}
				else{
					showSortWindow(rlOverDue, rlBottom.getHeight(), iOtherCategory,null);
				}
			}
		}));
		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// The bottom bar's right side holds only the sync entry.
		arrList.add(createSyncViewInfo());
		return arrList;
	}
}
