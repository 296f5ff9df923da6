/*
 * Tablet home screen that pairs a left sidebar of buttons with fragments shown in a list pane and
 * a right pane, and on creation can show a dialog of today's unchecked tasks. A sidebar click goes
 * through goToViewById, which picks the layout weights and calls gotoPagerImp; that hands off to
 * the base class or to showFragment, which swaps fragments inside one pane. gotoPager maps a
 * requested class back to its sidebar button so programmatic navigation keeps the sidebar state.
 * mListViewInfo and mLastSelectIndex are the shared state, and the list must be built by
 * initViewInfos before any index or tag lookup. A membership progress bar and push registration
 * are refreshed in onStart and released in onDestroy.
 */
package com.meltavia.tasklabels.activity.pad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.calrodor.bijibao.BdUtils;
import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.IDataCenter;
import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.fragment.AddFragment;
import com.meltavia.tasklabels.fragment.BaseFragment;
import com.meltavia.tasklabels.fragment.CalendarFragment;
import com.meltavia.tasklabels.fragment.DefaultLabelsFragment;
import com.meltavia.tasklabels.fragment.FavoritesFragment;
import com.meltavia.tasklabels.fragment.HelpFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.fragment.ReadAndEditFragment;
import com.meltavia.tasklabels.fragment.SearchFragment;
import com.meltavia.tasklabels.fragment.SettingFragment;
import com.meltavia.tasklabels.fragment.SharedLabelsFragment;
import com.meltavia.tasklabels.fragment.TaskDetailFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi") 
public class HomeActivityPad extends BaseActivityPad {
	/**
	 * Index into mListViewInfo of the selected sidebar entry; that button stays disabled so it
	 * cannot be clicked again, and it is re-enabled when another entry takes over.
	 */
	private int mLastSelectIndex = 0;
	/**
	 * Ordered pairs of sidebar view id and page class; a pair's position is the tag
	 * initLeftSideBar puts on its button, and goToViewById reads that tag back as an index.
	 */
	private ArrayList<Pair<Integer, Class<?>>> mListViewInfo = null;
    private TaskLabelsApp myApp;
    
	OneBtnsDialog todayAlertDialog;
	OneBtnsDialog otherToadyAlertDialog;
	private ImageView ivLogo;
	private TextView  tvMemory;
	private ProgressBar progressbarid;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	/**
	 * The premium flag is ignored; only the task-count bar is redrawn.
	 */
	@Override
	protected void refreshUI(boolean bPermiumChange) {
		resetProgerBar();
	}

	
	
	/**
	 * getIntentFromAlert runs before initLeftSideBar, so gotoPager has to build the view list
	 * itself; the today dialog block after that runs only when an alert switch is on and the
	 * stored end time has passed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentFromAlert();
		startUpdateService();
		initLeftSideBar();
		registScreenEvent();
		ratting();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// today alert
		DataManager.getInstance().resetAlarm();
		// An empty preference counts as "on", so both alert types are enabled until the user
		// switches them off.
		String showTodayAlert = Preferences.getInstacne().getAutoAlert();
		if (TextUtils.isEmpty(showTodayAlert)) {
			showTodayAlert = "on";
		}
		String showOtherToadyAlert = Preferences.getInstacne()
				.getOtherAutoAlert();
		if (TextUtils.isEmpty(showOtherToadyAlert)) {
			showOtherToadyAlert = "on";
		}
		long oldEndTimeLong = Preferences.getInstacne().getTodayEndTiming();
		if (TextUtils.isEmpty(String.valueOf(oldEndTimeLong))) {
			oldEndTimeLong = 0;
		}
		// The stored value is the end of the last day a dialog was shown, which limits the dialog
		// to once per day; for example, a dialog at 10:00 stores 23:59:59 of that day, so a
		// relaunch at 15:00 shows nothing and the next morning shows it again.
		if ((showTodayAlert.equals("on") && System.currentTimeMillis() > oldEndTimeLong)
				|| (showOtherToadyAlert.equals("on") && System
						.currentTimeMillis() > oldEndTimeLong)) {
			Date d = new Date();
			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);
			SimpleDateFormat f2 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.US);
			String todayDate = f1.format(d);

			// The day bounds come from formatting today's date and parsing it back with fixed
			// times; if parsing fails, both bounds stay 0.
			String startTime = todayDate + " " + "00:00:00";
			String endTime = todayDate + " " + "23:59:59";

			Long todayStartTimeLong = (long) 0;
			Long todayEndTimeLong = (long) 0;
			try {
				todayStartTimeLong = f2.parse(startTime).getTime();
				todayEndTimeLong = f2.parse(endTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			ArrayList<Item> allMyItems = new ArrayList<Item>();
			ArrayList<Item> sharedItems = new ArrayList<Item>();
			
			if (showTodayAlert.equals("on")
					&& System.currentTimeMillis() > oldEndTimeLong) {
				allMyItems = DataManager.getInstance().getToadyItemsByOrder(
						todayStartTimeLong, todayEndTimeLong,
						true);
			}

		
			
			// The last argument picks which item set is loaded: true fills the list later headed
			// by the "my" subtitle, false the one headed by the "share" subtitle.
			if (showOtherToadyAlert.equals("on")
					&& System.currentTimeMillis() > oldEndTimeLong) {
				sharedItems = DataManager.getInstance()
						.getToadyItemsByOrder(todayStartTimeLong,
								todayEndTimeLong, false);
			}
			String dueMyMessage = "";
			// private tasks
			boolean myFlag = false;
			if (!ObjectUtil.ListEmpty(allMyItems)) {
				int i = 1;
				for (Item item : allMyItems) {
					if (!item.isChecked()) {
						if (i == 10) {
							dueMyMessage += "...\n";
							break;
						}
						String name = Utils_DEL	.decodeSpecial(item.getItemSubject());
						// Subjects longer than 20 characters are cut to 20 and marked with "...".
						if (name.length() > 20) {
							name = name.substring(0, 20) + "...";
						}
						dueMyMessage += i + "." + name + "\n";
						myFlag = true;
						i++;
					}
				}
			}
			// The localized subtitle is put first only when at least one line was written, so an
			// all-checked list adds no heading.
			if (myFlag) {
				String content = LanguagePreferences.getInstanse_2(
						getApplication()).getPreferenceStringValue(
						"pub_todayalert_subtitle_my");
				dueMyMessage = content + dueMyMessage;
			}

			String dueShareMessage = "";
			// shared tasks
			boolean shareFlag = false;
			if (!ObjectUtil.ListEmpty(sharedItems)) {
				int j = 1;
				for (Item item : sharedItems) {
					if (!item.isChecked()) {
						if (j == 10) {
							dueShareMessage += "...\n";
							break;
						}
						String name = Utils_DEL	.decodeSpecial(item.getItemSubject());
						if (name.length() > 20) {
							name = name.substring(0, 20) + "...";
						}
						dueShareMessage += j + "." + name + "\n";
						shareFlag = true;
						j++;
					}
				}
			}
			if (shareFlag) {
				String content = LanguagePreferences.getInstanse_2(
						getApplication()).getPreferenceStringValue(
						"pub_todayalert_subtitle_share");
				dueShareMessage = content + dueShareMessage;
			}
			String dueMessage = dueMyMessage + dueShareMessage;
			if (dueMessage.length() > 0) {
				// The end time is saved only when the dialog is really shown, so a day with
				// nothing due will check again at the next launch.
				if (myFlag || shareFlag) {
					todayAlertDialog = new OneBtnsDialog();
					String title = LanguagePreferences.getInstanse_2(
							getApplication()).getPreferenceStringValue(
							"tdy_tsk_ttv_nor_title");
					String ok = LanguagePreferences.getInstanse_2(
							getApplication()).getPreferenceStringValue(
							"pub_btn_nor_dismiss");
					todayAlertDialog.setTextInfo(title, dueMessage, ok,
							null, null);
					todayAlertDialog.show(getSupportFragmentManager(),
							"dialog");
					Preferences.getInstacne().setTodayEndTimng(
							todayEndTimeLong);
				}
			}
		}
	
		ivLogo = (ImageView)findViewById(R.id.imgLogoID);
		ivLogo.setImageResource(Utils.getDrawableIdByName("logo_mini"));
		
		tvMemory = (TextView)findViewById(R.id.tvMemory);
		progressbarid = (ProgressBar)findViewById(R.id.progressbarid);
		
		// Member type 2 hides the storage text and bar; the click handlers below also skip the buy
		// dialog for that type.
		if(Preferences.getInstacne().getMemberType() == 2){
			tvMemory.setVisibility(View.INVISIBLE);
			progressbarid.setVisibility(View.INVISIBLE);
		}
		
		ivLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int type = Preferences.getInstacne().getMemberType();
            	if(type != 2)
            		ShowBuyDialog(handler, 2);	
			}
		});
		
		tvMemory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int type = Preferences.getInstacne().getMemberType();
            	if(type != 2)
            		ShowBuyDialog(handler, 2);	
			}
		});
		
		progressbarid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int type = Preferences.getInstacne().getMemberType();
            	if(type != 2)
            		ShowBuyDialog(handler, 2);	
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because getIntentFromAlert reads getIntent(), which would otherwise
		// still return the intent the activity was first started with.
		setIntent(intent);
		getIntentFromAlert();
	}
	
	
	/**
	 * Starts Baidu push work with the "api_key" meta-data value, but only while BdUtils reports no
	 * existing binding.
	 */
	private void setApiKeyLogin(){
		if(!BdUtils.hasBind(getApplicationContext())){
			Log.d("YYY", "before start work at " + Calendar.getInstance().getTimeInMillis());
        	PushManager.startWork(getApplicationContext(),
		    	0,
		    	BdUtils.getMetaValue(this, "api_key"));
        	
        	Log.d("YYY", "after start work at " + Calendar.getInstance().getTimeInMillis());
        	Log.d("YYY", "after enableLbs at " + Calendar.getInstance().getTimeInMillis());
		}else{
			Log.e("setApiKeyLogin", "hasbind-----");
		}
	}
    
	@Override
	protected void onStart() {
		resetProgerBar();
		// The push channel depends on the app flavour: GCM registration, or Baidu push for the
		// BijiBao app; onDestroy undoes the same choice.
		if(!Preferences.getInstacne().isBijiBaoApp())
		registerGCM();
		else setApiKeyLogin();
		// This instance is published in g_pHomeActivity before super.onStart runs.
		g_pHomeActivity = this;
		super.onStart();
	}
	
	/**
	 * isArchive 1 swaps in the archive title, message and a "learn more" button; any other value
	 * keeps the storage texts with a premium button.
	 */
	public void ShowBuyDialog(Handler handler, int isArchive){
		String title = LanguagePreferences.getInstanse_2(HomeActivityPad.this).getPreferenceStringValue("lmn_vw_ttv_mem");
		String content = LanguagePreferences.getInstanse_2(HomeActivityPad.this).getPreferenceStringValue("lmn_vw_ttv_mem_msg");
		String back = LanguagePreferences.getInstanse_2(HomeActivityPad.this).getPreferenceStringValue("pub_close");
		String learnMore;
		if(isArchive == 1){//归档提示
			learnMore = LanguagePreferences.getInstanse_2(HomeActivityPad.this).getPreferenceStringValue("pub_Learn_More");
			title = LanguagePreferences.getInstanse_2(HomeActivityPad.this).getPreferenceStringValue("st_ttv_title_nonmember_archive");
			content = LanguagePreferences.getInstanse_2(HomeActivityPad.this).getPreferenceStringValue("st_ttv_msg_nonmember_archive");
		}else
			learnMore = LanguagePreferences.getInstanse_2(HomeActivityPad.this).getPreferenceStringValue("pub_premium");
		showPublicDialog(title, content, back, learnMore, handler);
	}
	
	/**
	 * Updates the progress bar with the task amount against the task limit.
	 */
	public void resetProgerBar(){
		// Integer arithmetic; multiplying by the bar maximum before dividing keeps precision, for
		// example max 100, 30 items and limit 200 give 100*30/200 = 15.
		IDataCenter.BageInfo bageInfo = DataManager.getInstance().getAllBageInfo();
		int sum = Preferences.getInstacne().getTaskLimit();
		// A limit of 0 would divide by zero, so the bar is just cleared.
		if (sum== 0) {
			progressbarid.setProgress(0);
		}else{
			int progerssValue = progressbarid.getMax()*bageInfo.nAllItemNums/sum ;
			progressbarid.setProgress(progerssValue);
		}
	}

	/**
	 * Builds the list only once, so repeated calls from gotoPager and initLeftSideBar keep the
	 * same indexes.
	 */
	private void initViewInfos(){
		if(mListViewInfo == null){
			mListViewInfo = new ArrayList<Pair<Integer, Class<?>>>();
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftDefaultId, DefaultLabelsFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftListId, LableListFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftFavoriteId, FavoritesFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftCanceldarId, CalendarFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftShareId, SharedLabelsFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftGroupId, GroupListFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftaddId, AddFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftSearchId, SearchFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftSettingId, SettingFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftHelpId, SettingFragment.class));

		}
	}
	/**
	 * Wires every listed sidebar button to one listener, then opens the home page chosen in
	 * preferences and sets the localized storage label.
	 */
	public void initLeftSideBar(){
		
		//inialize the fragment list
		initViewInfos();
		//add onclick event for list
		View.OnClickListener leftSideBarOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.leftFavoriteId) {
					showToast();
				}
				goToViewById(v.getId());
			}
		};
		// Each button's tag is its position in mListViewInfo, which goToViewById later uses as
		// nGoToIndex.
		for(int i = 0; i < mListViewInfo.size(); ++i)
		{
			findViewById(mListViewInfo.get(i).first).setOnClickListener(leftSideBarOnClickListener);
			findViewById(mListViewInfo.get(i).first).setTag(i);
			findViewById(mListViewInfo.get(mLastSelectIndex).first).setEnabled(true);
		}
		// gotoDefaultPage uses performClick, so it goes through the same listener as a user tap,
		// including the favorites hint toast.
		gotoDefaultPage();
	
		TextView tvMemory = (TextView)findViewById(R.id.tvMemory);
		String accountStorage = LanguagePreferences.getInstanse_2(getApplicationContext()).getPreferenceStringValue("lmn_vw_ttv_mem");
		tvMemory.setText(accountStorage);
	}
	
	
	/**
	 * Home page type 0 opens the list, 1 favorites and 2 the calendar; any other value opens no
	 * page.
	 */
	public void gotoDefaultPage(){
		int nType = Preferences.getInstacne().getHomePageType();
		if (nType == 0) {
			findViewById(R.id.leftListId).performClick();
		}else if (2 == nType) {
			findViewById(R.id.leftCanceldarId).performClick();
		}else if (1 == nType) {
			findViewById(R.id.leftFavoriteId).performClick();
		}
	}
	
	/**
	 * The base class gets the first chance at the request; otherwise Fragment subclasses are shown
	 * by class name, and any other class gives false.
	 */
	public boolean gotoPagerImp(Class<?> pagerClass, Bundle bundle){
		if (super.gotoPager(pagerClass, bundle)){
			return true;
		}
		if (Fragment.class.isAssignableFrom(pagerClass)) {
			return showFragment(pagerClass.getName(), bundle);
		}
		return false;
	}
	/**
	 * The tapped view is disabled first; the add, setting and help buttons open popups anchored to
	 * themselves and are re-enabled after 200 ms, which blocks double taps, while the other
	 * entries stay disabled until another entry is chosen.
	 */
	public boolean goToViewById(Integer resId){
		boolean goToViewRet = false;
		View v = findViewById(resId);
		v.setEnabled(false);
		if (R.id.leftaddId == v.getId()) {
			initPopupBaseRect(findViewById(R.id.leftaddId));
			AddFragment.g_ShowPlaceType = PopupViewGroup.ShowPlaceType.RIGHT;
			goToViewRet = gotoPagerImp(AddFragment.class, null);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.leftaddId).setEnabled(true);
				}
			}, 200);
		}else if (R.id.leftSettingId == v.getId()) {
			initPopupBaseRect(findViewById(R.id.leftSettingId));
			goToViewRet = gotoPagerImp(SettingFragment.class, null);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.leftSettingId).setEnabled(true);
				}
			}, 200);
		}else if (R.id.leftHelpId == v.getId()) {
			initPopupBaseRect(findViewById(R.id.leftHelpId));
			goToViewRet = gotoPagerImp(HelpFragment.class, null);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.leftHelpId).setEnabled(true);
				}
			}, 200);
		}
		else{
			// Only list entries reach this branch, so the tag set in initLeftSideBar must be
			// present.
			int nGoToIndex = (Integer)v.getTag();
			
			RelativeLayout leftFrame = (RelativeLayout)findViewById(R.id.leftRelayoutId);
			FrameLayout rightFrame = (FrameLayout)findViewById(R.id.rightFragmentId);
			boolean isNeedNeedRequestLayout = false;

			// The calendar gets the wide left pane (weights 5:2); every other page narrows it to
			// 2:5 and hides the today image.
			int nLeftW_Weight = 5;
			int nRightW_Weight = 2;
			if (v.getId() == R.id.leftCanceldarId) {
				//calender pagers, don't set invisibility
				LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams)(leftFrame.getLayoutParams());
				((LinearLayout.LayoutParams)loparams).weight = nLeftW_Weight;
				LinearLayout.LayoutParams loparams1 = (LinearLayout.LayoutParams)(rightFrame.getLayoutParams());
				((LinearLayout.LayoutParams)loparams1).weight = nRightW_Weight;
				isNeedNeedRequestLayout = true;
			}else{
				findViewById(R.id.imageTodayId).setVisibility(View.INVISIBLE);
				LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams)(leftFrame.getLayoutParams());
				((LinearLayout.LayoutParams)loparams).weight = 2;
				LinearLayout.LayoutParams loparams1 = (LinearLayout.LayoutParams)(rightFrame.getLayoutParams());
				((LinearLayout.LayoutParams)loparams1).weight = 5;
				isNeedNeedRequestLayout = true;
			}
			//reset mLastSelectIndex
			if (mLastSelectIndex != nGoToIndex) {
				findViewById(mListViewInfo.get(mLastSelectIndex).first).setEnabled(true);
				mLastSelectIndex = nGoToIndex;
			}

			gotoPagerImp(mListViewInfo.get(nGoToIndex).second, null);
			// Changed weights take effect only after a new layout pass, so both frames are asked
			// to lay out again.
			if (isNeedNeedRequestLayout) {
				leftFrame.requestLayout();
				rightFrame.requestLayout();
			}
		}
		return goToViewRet;
	}
	/**
	 * A class that matches a sidebar entry by simple name is routed through goToViewById so the
	 * sidebar and pane weights follow; the bundle is passed along only when no entry matches.
	 */
	@Override
	public boolean gotoPager(Class<?> pagerClass, Bundle bundle) {
		initViewInfos();
		for(int i = 0; i < mListViewInfo.size(); ++i)
		{
			Pair<Integer, Class<?>> pair = mListViewInfo.get(i);
			if(pagerClass.getSimpleName().equals(pair.second.getSimpleName())){
				return goToViewById(pair.first);
			}
		}
		return gotoPagerImp(pagerClass, bundle);
	}
	
	@Override
	public void onBackPressed() {
		// Pending transactions on the framework manager run first, and then only the support back
		// stack is counted.
		getFragmentManager().executePendingTransactions();
		int nBackStackNums = getSupportFragmentManager().getBackStackEntryCount();
		Log.i("fragment number is :", "nums:"+nBackStackNums);
		// With an empty back stack, Back asks to exit instead of closing the activity.
		if (nBackStackNums == 0) {
			//show exit Dialog;
			showExitDialog();
		}
		else
		{
			 super.onBackPressed();
		}
	}
	
	/**
	 * Shows the named fragment in its pane (the list pane for the left position, the right pane
	 * for the right position) and hides the other visible BaseFragments in that same pane; the
	 * result is always true.
	 */
	public boolean showFragment(String name, Bundle bundle){
		BaseFragment newFragment = (BaseFragment)getFragmentByName(name);
		int nResId = 0;
		Constants.PAD_FRAGMENT_UI_POSITION enCurFragmentPosition = newFragment.getFragmentPadUIPostion();
		if (enCurFragmentPosition == Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION) {
			nResId = R.id.listFragmentId;
		}
		else if (enCurFragmentPosition == Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION) {
			nResId = R.id.rightFragmentId;
		}
		 FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		 // A fragment already attached is only shown again and is not added twice.
		 if(!newFragment.isAdded())
			 ft.add(nResId, newFragment, name);
		 
		 List<Fragment> listFrgs = getSupportFragmentManager().getFragments();
		 if(listFrgs != null){
			 for (Fragment fragment : listFrgs) {
				// The fragment list can hold null entries, and hidden fragments stop receiving
				// broadcasts so that only the visible page in each pane reacts.
				if(fragment != null && fragment != newFragment && !fragment.isHidden() && fragment instanceof BaseFragment){
					BaseFragment baseFragment = (BaseFragment)fragment;
					if (baseFragment.getFragmentPadUIPostion() == enCurFragmentPosition) {
						baseFragment.setIsReceiveBroadcast(false);
						ft.hide(fragment);
					}
				}
			}
		 }
		 
		 if (bundle != null) {
			 newFragment.setBundle(bundle);
		 }
		 
		 ft.show(newFragment);
		 // Allowing state loss keeps the commit from throwing when navigation happens after the
		 // activity state was saved.
		 ft.commitAllowingStateLoss();
		 newFragment.setIsReceiveBroadcast(true);
		 // Left-pane pages decide from their own broadcast intent whether to clear data and then
		 // send a save broadcast; right-pane pages are always told to clear.
		 if (Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION == enCurFragmentPosition ) {
			 newFragment.notifyBase(true, newFragment.isNeedClearData(newFragment.getIntentBroadCast()));
			 newFragment.sendSaveBroadcast();
		}
		 else if (Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION == enCurFragmentPosition) 
		 {
			 newFragment.notifyBase(true, true);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterGCM();
		unRegistScreenEvent();
		// Baidu push is unbound only for the BijiBao app, matching the registration made in
		// onStart.
		if (Preferences.getInstacne().isBijiBaoApp())
			PushManager.unbind(getApplicationContext());
	}
	
	/**
	 * Shows the drag hint on the first three favorites openings; the counter goes 0, 1, 2 and then
	 * stops at 3.
	 */
	private void showToast() {
		int showTimes = PreferencesWrapper
				.getInstanse(this)
				.getPreferenceIntValue("favorites_page_open_time");
		if (showTimes < 3) {
			String showText = LanguagePreferences.getInstanse_2(this)
					.getPreferenceStringValue("fvrt_pg_txt_pressholddrag");
			Toast.makeText(this, showText, Toast.LENGTH_LONG).show();
			PreferencesWrapper
					.getInstanse(TaskLabelsApp.getAppContext())
					.setPreferenceIntValue("favorites_page_open_time",
							++showTimes);
		}
	}
	
	/**
	 * When the intent comes from a reminder, the current item of DataManager opens in the detail
	 * page if its user id equals the logged-in username, and in the read-and-edit page otherwise.
	 */
	private void getIntentFromAlert(){
		boolean b = getIntent().getBooleanExtra("fromReminderDialog", false);
		if(b){
			if(DataManager.getInstance().getCurItem().getUserId().equals(Preferences.getInstacne().getUsername())){
				gotoPager(TaskDetailFragment.class, null);
			}else{
				gotoPager(ReadAndEditFragment.class, null);
			}
		}
	}
	
	
	
	/**
	 * Created with the activity on its thread; message 2 opens the premium dialog, and every other
	 * message is ignored.
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 2:
            	Utils.showPermiumDialog(HomeActivityPad.this, false);
                break;
            }
    	}
    };
}
