/*
 * Shows the tasks for one calendar day as a two-page list, one page for the user's own tasks and
 * one for shared tasks, and gives a quick-add row above the list. onCreateView keeps the inflated
 * view in mBaseView. Each onStart then runs init, which rebuilds the list adapter and its tap
 * handlers and ends in initData, which builds the title from DataManager's current calendar.
 * Tapping a task or adding one stores the chosen Item (and, for shared tasks, its label and share
 * user) in the DataManager singleton before opening the next page. The sort, refresh and toolbar
 * callbacks come from CustomToolBarFragment and forward work to the custom list layout.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class AppointDateFragment extends CustomToolBarFragment {
	private RelativeLayout rlOverDue;
	/**
	 * Both categories are handed to the sort window by the bottom sort button; which one is used
	 * depends on showType.
	 */
	private Constants.ITEM_CATEGORY iMyCategory = Constants.ITEM_CATEGORY.EN_ITEM_OVER_DUEDATE_CATE;
	private Constants.ITEM_CATEGORY iOtherCategory = Constants.ITEM_CATEGORY.EN_ITEM_OTHERS_OVER_DUEDATE_CATE;
	/**
	 * Picks the sort category: 0 selects iMyCategory and any other value selects iOtherCategory.
	 */
	private int showType = 0;
	private LinearLayout  llAddTask;
	private ImageView ivSearch;
	private InputMethodManager imm;
	private AddTaskEditText etEdit;
	 private CustomListRelativeLayout myCustomLayout = null;
	private RelativeLayout rlBottom;
	private LanguagePreferences languagePref;
	/**
	 * Set to true by initData when the fragment has no bundle; initData never sets it back to
	 * false.
	 */
	private boolean isToadyTask;
	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// The view is kept because onStart, not onCreateView, calls init on it.
		mBaseView=super.onCreateView(inflater, container, savedInstanceState);
		languagePref=LanguagePreferences.getInstanse_2(getActivity());
		return mBaseView;
	}
    private String myTask;
    private String shareTask;
	@Override
	public void onStart() {
		// init runs on every onStart, so views, the pager adapter and its listeners are built
		// again each time the fragment starts, and the title is recomputed.
		init(mBaseView);
		super.onStart();
		// On phones the back label in the top bar is replaced with the localized
		// "pub_btn_nor_back" text.
		if(!Utils.isTabletDevice()){
			((TextView)findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		}
		
		
	}
	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("SHOW_SHARED_ONCALENDAR_PAGE", true);
	}
	@SuppressLint("ResourceAsColor")
	public void init(final View view) {
		// The localized "add new task" text is made italic over its whole length and then used as
		// the hint of the quick-add field.
		String dateString=((BaseActivity)getActivity()).getLanguageValue("tsk_vw_txt_addnewtask");
		SpannableString ss  = new SpannableString(dateString);  
		StyleSpan ss1=new StyleSpan(android.graphics.Typeface.ITALIC); 
		ss.setSpan(ss1,0,dateString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		rlOverDue = (RelativeLayout) view.findViewById(R.id.rlOverDue);
		rlBottom = (RelativeLayout) view
				.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		llAddTask = (LinearLayout) view
				.findViewById(R.id.llAddTask);
		ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
		ivSearch.setImageResource(Utils.getDrawableIdByName("task_button"));
		etEdit = (AddTaskEditText) view
				.findViewById(R.id.etSearch);
		etEdit.setHint(ss);
		etEdit.setHintTextColor(getResources().getColor(R.color.login_text_color));
		etEdit.setActivity(getActivity());
		etEdit.setStaus(4);
		myCustomLayout = (CustomListRelativeLayout)view.findViewById(R.id.mycustomId);
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		FragmetnListViewPagerAdapter<Item> adapter =new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(),false);
		// The tab titles are read from language preferences on each init, so a language change
		// shows on the next start.
		myTask=LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_tsk_tab_0_title");
		shareTask=LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_tsk_tab_1_title");
		TaskListViewAdapter<Item> myTaskListViewAdapter=new TaskListViewAdapter<Item>(getActivity(), null);
		// Page 0 lists the user's own tasks.
		adapter.addBaseInfo(myTask, 112, true,false,myTaskListViewAdapter, new ISelectObjectListener() {
			
			@Override
			public void onSelectObj(DBobject objet,int position) {
				// A locked item (lock value 1) only shows the purchase tip and is not opened.
				if(((Item)objet).getLock()==1){
					Utils.tipToBuy(getActivity());
					return;
				}
				// The item is stored as DataManager's current item before TaskDetailFragment is
				// opened.
				DataManager.getInstance().setCurItem((Item)objet);
				Intent intent = new Intent();
				intent.putExtra("value", 0);
				gotoPager(TaskDetailFragment.class,null);
			}
		});
		TaskListViewAdapter<Item> shareTaskListViewAdapter=new TaskListViewAdapter<Item>(getActivity(), null);	
			// Page 1 lists shared tasks; refreshUIview shows or hides it by its index 1.
			adapter.addBaseInfo(shareTask, 112,false,false,shareTaskListViewAdapter, new ISelectObjectListener() {
				@Override
				public void onSelectObj(DBobject objet,int position) {
					if(((Item)objet).getLock()==1){
						Utils.tipOtherToBuy(getActivity());
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("value", 0);
					DataManager.getInstance().setCurItem((Item)objet);
					// The label is looked up from the item, and a ShareUser is built with the
					// label owner's id and the incoming share type, so the next page gets item,
					// label and share user from DataManager.
					Label label=DataManager.getInstance().getLabelBySearchItem((Item)objet);
					DataManager.getInstance().setCurLabel(label);
					ShareUser user=new ShareUser();
					user.setShareUserId(label.getUserId());
					user.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
					DataManager.getInstance().setCurShareUser(user);
					gotoPager(ReadAndEditFragment.class,null); 
					
				}
			});
		
			// On tablets both adapters are switched into pad-calendar mode before the adapter
			// reaches the layout.
			if(Utils.isTabletDevice()){
				myTaskListViewAdapter.setIsPadCalendar(true);
				shareTaskListViewAdapter.setIsPadCalendar(true);
			}
			
		// The layout takes the adapter only after both pages are added, so the page order is fixed
		// at 0 for own tasks and 1 for shared tasks.
		myCustomLayout.initWithFragmentManager(adapter);
		// This fragment handles clicks on the edit field and the add icon in onClick.
		etEdit.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		llAddTask.setVisibility(View.VISIBLE);
		initData();
		
	}
	/**
	 * The day fields and time are set only by a call to initData that has a bundle; later calls
	 * without one keep the earlier values.
	 */
	String tap_year="";
	String tap_month="";
	String tap_day="";
	private long time=0;
	public void initData() {
		
		Bundle bundle=getBundle();
		// The calendar is read in both branches, because the month in the title always comes from
		// it, even when no bundle exists.
		Calendar setCalendar = DataManager.getInstance().getCurrentCalendar();
		if (bundle == null) {
			isToadyTask = true;
		}else{
			try {
				// These fields are filled only when a bundle exists. Otherwise they stay as "" and
				// time stays 0, and time later becomes the time of the new Item that quick add makes.
				tap_year = setCalendar.get(Calendar.YEAR)+"";
				tap_month =(setCalendar.get(Calendar.MONTH)+1)+ "";
				tap_day = setCalendar.get(Calendar.DAY_OF_MONTH)+"";
				time=setCalendar.getTimeInMillis();
			} catch (Exception e) {

			}
		}
		String days=null;
		// In BijiBao builds the title day is written as month plus day plus "日"; for example,
		// Calendar.MONTH 2 and day 15 give changeMonth(3) "3月", then "3月15日".
		if(Preferences.getInstacne().isBijiBaoApp()){
			days=changeMonth(setCalendar.get(Calendar.MONTH)+1)+tap_day+"日";
		}else{
			// CalendarUtils.MONTH_TYPE is looked up by the 1-based month. Calendar.MONTH is
			// 0-based, which is why 1 is added here.
			days=CalendarUtils.MONTH_TYPE.GetObject(setCalendar.get(Calendar.MONTH)+1).toString()+" "+tap_day;
			
		}
		// The day text is inserted into the localized title pattern with String.format.
		String title=String.format( languagePref.getPreferenceStringValue("due_tsk_ttv_nor_title"),days);
		 setTitle(title);
	}
	/**
	 * Maps a 1-based month from 1 to 12 to its "N月" label; any other value returns null.
	 */
	private String changeMonth(int isYue){
		String monthString=null;
		switch (isYue) {
		case 1:
			monthString="1月";
			break;
			case 2:
				monthString="2月";
				break;
			case 3:
				monthString="3月";
				break;
			case 4:
				monthString="4月";
				break;
			case 5:
				monthString="5月";
				break;
			case 6:
				monthString="6月";
				break;
			case 7:
				monthString="7月";
				break;
			case 8:
				monthString="8月";
				break;
			case 9:
				monthString="9月";
				break;
			case 10:
				monthString="10月";
				break;
			case 11:
				monthString="11月";
				break;
			case 12:
				monthString="12月";
				break;
		default:
			break;
		}
		return monthString;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.over_due_layout;
	}
	@Override
	public boolean refreshUIview() {
		// The title is rebuilt first, so a changed current calendar shows even when the list
		// layout is not yet set.
		initData();
		if (myCustomLayout != null) {
            myCustomLayout.refreshUIview();
            // When the "not show shared page" preference is true, page 1 is hidden; otherwise it
            // is shown.
            boolean notShow=Preferences.getInstacne().getNotShowSharedPage();
            Log.e("notshow-----", notShow+"");
            myCustomLayout.showOrHidePostion(1, !notShow);
		}
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// Forwards the clear flag to the list layout; before init has set myCustomLayout, nothing
		// is updated.
		if (myCustomLayout != null) {
			myCustomLayout.updateData(bIsClearData);
		}
		return true;
	}

	@Override
	public void leftChangle(boolean isOpen) {
	}
	@Override
	public void onClick(View v) {
		// Clicks on items of the sort popup close it, save the chosen order and ask the base class
		// to reload.
		if (PopupWindowManager.getSortIds().contains(v.getId())) {
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			super.notifyBase(true,true);
		}else if(v.getId()==R.id.ivSearch){
			// The soft keyboard is hidden first, if it is showing.
			if (imm.isActive()) {  
			    imm.hideSoftInputFromInputMethod(v.getWindowToken(), 0);
			} 
			// When the current time is past the stored task-create time, the input is cleared, the
			// task-limit message is shown and no task is made.
			long taskLastCreateTime =Preferences.getInstacne().getTaskCreateTime();
			if(System.currentTimeMillis()>taskLastCreateTime){
				etEdit.setText("");
				Utils.beyondTaskLimit(getActivity());
				return;
			}
			String taskName=null;
			taskName=etEdit.getText().toString().trim();
			if(taskName ==null || taskName.length() ==0){
				taskName = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("tsk_vw_alt_Subject_Error_Empty");
				taskName="";
			}
			// The new Item uses the trimmed text and time, which stays 0 unless initData saw a
			// bundle; the current label is cleared so the detail page starts with no label.
			etEdit.setText("");
			Item item=new Item(true,taskName,time);
			DataManager.getInstance().setCurItem(item);
			DataManager.getInstance().setCurLabel(null);
			((BaseActivity)getActivity()).gotoPager(TaskDetailFragment.class,null);
		}   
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
	public java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
		java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		
		// The center of the bottom bar stays empty on every device.
		if (Utils.isTabletDevice()) {
		}
		return arrList;
	}
	@Override
	public java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Phones get a more-menu button and a back button on the left of the top bar; tablets get
		// none.
		if (Utils.isTabletDevice()) {
		} else {
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}
	@Override
	public java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// The right side of the top bar stays empty on every device.
		if (Utils.isTabletDevice()) {
		} else {

		}
		return arrList;
	}
	@Override
	public java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		{
			// The sort button opens the sort window at rlOverDue and passes the bottom bar's
			// height.
			arrList.add(createViewInfo(1, R.drawable.button_sort,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(showType==0){
							showSortWindow(rlOverDue,rlBottom.getHeight(),iMyCategory,null);
							}else{
							showSortWindow(rlOverDue,rlBottom.getHeight(),iOtherCategory,null);
							}
						}
					}));
		}
		if (Utils.isTabletDevice()) {
		}
		return arrList;
	}
	
	
	@Override
	public java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new java.util.ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		// Only tablets get a sync button on the right of the bottom bar.
		if (Utils.isTabletDevice()) {
			arrList.add(createSyncViewInfo());
		}
		return arrList;
	}
	@Override
	public String getTitle() {
		// The visible title is set by initData through setTitle, not through this value.
		return " ";
	}
}
