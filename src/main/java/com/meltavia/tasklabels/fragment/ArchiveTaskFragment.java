/*
 * Shows one list of tasks with a sort button and a sync button and no add-task row. onStart calls
 * init on the view saved in onCreateView, and init builds a single-page adapter and sets the
 * title. Tapping an unlocked task stores it as DataManager's current item and opens
 * ReadAndEditFragment. Tapping a locked task shows a purchase tip, chosen by whether the task
 * belongs to the signed-in user. TipToBuy shows a dialog whose answer comes back as a message to
 * the handler.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class ArchiveTaskFragment extends CustomToolBarFragment {


	/**
	 * This category goes to the sort window from the bottom sort button.
	 */
	private Constants.ITEM_CATEGORY iCategory = Constants.ITEM_CATEGORY.EN_ITEM_UN_LABEL_CATE;
	private RelativeLayout rlCommom;
	private LinearLayout  llAddTask;
	private RelativeLayout rlBottom;

	@Override
	public android.view.View onCreateView(
			android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		mBaseView=super.onCreateView(inflater, container, savedInstanceState);
		return mBaseView;
	}
	@Override
	protected void initFilterForUpdateUI() {
		// Registers "SHOW_CAPSULES" with the base class's update filter.
		addFilterForUpdateUI("SHOW_CAPSULES", true);

	}
	 private CustomListRelativeLayout myCustomLayout = null;
    	public void init(final View view) {
			rlCommom = (RelativeLayout) view.findViewById(R.id.rlCommom);
			llAddTask = (LinearLayout) view
					.findViewById(R.id.llAddTask);
			// The shared layout includes an add-task row, and this page hides it.
			llAddTask.setVisibility(View.GONE);
			rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
			myCustomLayout = (CustomListRelativeLayout)view.findViewById(R.id.mycustomId);
		
			FragmetnListViewPagerAdapter<Item> adapter =new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(),false);
			// The single page has no title and uses type 112's sibling value 105; taps come to the
			// listener below.
			adapter.addBaseInfo(null, 105, true,false,new TaskListViewAdapter<Item>(getActivity(), null),new ISelectObjectListener() {
		 		@Override
		 		public void onSelectObj(DBobject objet,int position) {
		 			if(((Item)objet).getLock()==1){
		 				// A locked task owned by the signed-in user gets tipToBuy; a locked task
		 				// owned by anyone else gets tipOtherToBuy. In both cases nothing is
		 				// opened.
		 				if(((Item)objet).getUserId().equals(Preferences.getInstacne().getUsername())){
		 					Utils.tipToBuy(getActivity());
		 				}else{
		 					Utils.tipOtherToBuy(getActivity());
		 				}

		 				return;
		 			}
		 			// The item is stored in DataManager first, then the read-and-edit page is
		 			// opened.
		 			DataManager.getInstance().setCurItem((Item)objet);
		 			gotoPager(ReadAndEditFragment.class,null);
		 		}
		 	});
			myCustomLayout.initWithFragmentManager(adapter);

			// The title comes from getTitle, so it follows the current language each time init
			// runs.
			setTitle(getTitle());
		}


    
	/**
	 * Reads the title, message and two button labels from language preferences and shows the
	 * shared dialog, passing handler to receive the reply.
	 */
	public void TipToBuy(){
		String title=LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_lockgroup_msg");
		String content=LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_ttv_mem_msg");
		String back=LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back");
		String learnMore=LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_Learn_More");
		((BaseActivity)getActivity()).showPublicDialog(title, content, back, learnMore, handler);
	}

		/**
		 * Handles the codes sent back by showPublicDialog: 2 opens the premium dialog; 0 goes to
		 * AllTaskFragment on tablets or goes back on phones; other codes do nothing.
		 */
		private Handler handler =new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch(msg.what){
	                case 2:
	                    Utils.showPermiumDialog(getActivity(),true);
	                    break;
	                case 0:
	                    if(Utils.isTabletDevice()){
	                        gotoPager(AllTaskFragment.class,null);
	                    }else{
	                        ((BaseActivity)getActivity()).goBack();
	                    }

	                    break;

	            }

	        }
	    };
		@Override
		public boolean refreshUIview() {
			// Unlike AppointDateFragment, this only calls the base refresh and does not touch the
			// list layout.
			super.refreshUIview();
			return true;
		}

		@Override
		public boolean updateData(boolean bIsClearData) {
			// Returns true without touching the list layout.
			return true;
		}
		@Override
		public void leftChangle(boolean isOpen) {
		}
		@Override
		public void onStart() {
			// init runs before super.onStart on every start, so the list and title are set up
			// again each time.
			init(mBaseView);
			super.onStart();
			ChangeColorButton changeColorButton= (ChangeColorButton) findViewById(R.drawable.edit_sort);
			Preferences.getInstacne().getCurItemOrderType();
			// On phones the back button is found by the same R.string.pub_btn_nor_back value it
			// was created with, and it gets the localized text.
			if(!Utils.isTabletDevice()){
				((TextView)findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
			}
		}
		@Override
		public void onClick(View v) {
			// Only sort-popup items are handled; they close the popup, save the order and ask the
			// base class to reload.
			if(PopupWindowManager.getSortIds().contains(v.getId())){
				PopupWindowManager.dismissWindow();
				PopupWindowManager.setCurItemOrderType(v.getId());
				super.notifyBase(true,true);
			}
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
		public String getTitle() {
			String title=LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("archv_ttv_nor_title");
			return title;
		}
		@Override
		protected int getLayoutId() {
			return R.layout.commom_task_list;
		}
		@Override
		public java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
			java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
			// Phones get a more-menu button and a back button that calls goBack; tablets get none.
			if (Utils.isTabletDevice()) {
			} else {
				arrList.add(createMoreMenuViewInfo());
				arrList.add(createViewInfo(0, R.string.pub_btn_nor_back,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goBack();
							}
						}));
			}
			return arrList;
		}

		@Override
		public java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> 
		getCenterTextViewInfoForBottomToolBar() {
			java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
			return arrList;
		}

		
		
		
		@Override
		public java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
			java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
			{
				// The sort button opens the sort window at rlCommom for iCategory and passes the
				// bottom bar's height.
				arrList.add(createViewInfo(1, R.drawable.button_sort,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							showSortWindow(rlCommom,rlBottom.getHeight(),iCategory,null);
							}
						}));
			}
			return arrList;
		}
		@Override
		public java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
			java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
			
			// A sync button is added on every device, unlike AppointDateFragment, which adds it
			// only on tablets.
			arrList.add(createSyncViewInfo());
			return arrList;
		}
}
