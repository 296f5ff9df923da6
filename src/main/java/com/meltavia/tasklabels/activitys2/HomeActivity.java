/*
 * Main screen that hosts a left navigation drawer and a content frame where page fragments are
 * swapped, and that may show a once-a-day dialog listing unchecked items due today. onCreate wires
 * the drawer, opens the home page chosen in preferences, resets alarms and builds that dialog. All
 * navigation goes through gotoPager, which falls back to showFragment to add the page, hide other
 * visible DrawerRightFragment pages and push a back-stack entry. onStart binds push messaging and
 * records this activity in BaseActivity.g_pHomeActivity, and onDestroy undoes the registrations.
 */
package com.meltavia.tasklabels.activitys2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.calrodor.bijibao.BdUtils;
import com.calrodor.bijibao.R;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.GBDrawerLayout;
import com.meltavia.tasklabels.fragment.AllTaskFragment;
import com.meltavia.tasklabels.fragment.BaseFragment;
import com.meltavia.tasklabels.fragment.CalendarFragment;
import com.meltavia.tasklabels.fragment.DrawerLeftFragment;
import com.meltavia.tasklabels.fragment.DrawerRightFragment;
import com.meltavia.tasklabels.fragment.FavoritesFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity {

	
	/**
	 * Found in initDrawerLayout; openLeft and closeLeft use it without a null check, so they must
	 * not run before onCreate.
	 */
	private GBDrawerLayout drawerLayout;

	private TaskLabelsApp myApp;
	
	AsyncTask<Void, Void, Void> mRegisterTask;


	OneBtnsDialog todayAlertDialog;
	OneBtnsDialog otherToadyAlertDialog;
	
	/**
	 * Handed to showPublicDialog by ShowBuyDialog: what 0 opens AllTaskFragment on tablets only,
	 * what 2 opens the premium dialog with the tablet flag, and any other value is ignored.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (Utils.isTabletDevice()) {
					gotoPager(AllTaskFragment.class, null);
				}
				break;

			case 2:
				if (Utils.isTabletDevice()) {
					Utils.showPermiumDialog(HomeActivity.this, true);
				} else {
					Utils.showPermiumDialog(HomeActivity.this, false);
				}
				break;

			default:
				break;
			}
		};
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startUpdateService();
		registScreenEvent();
		ratting();
		initDrawerLayout();
		initDrawerLeft();
		goToHomeFragmemt();
		DataManager.getInstance().resetAlarm();
		// An unset preference counts as "on", so both alerts are enabled until another value is
		// stored.
		String showTodayAlert = Preferences.getInstacne().getAutoAlert();
		if(TextUtils.isEmpty(showTodayAlert)){
			showTodayAlert = "on";
		}
		String showOtherToadyAlert = Preferences.getInstacne().getOtherAutoAlert();
		if(TextUtils.isEmpty(showOtherToadyAlert)){
			showOtherToadyAlert = "on";
		}
		// End of the day on which the dialog was last shown, stored at the bottom of this method;
		// until the current time passes it the check below fails, so the dialog appears at most
		// once per calendar day.
		long oldEndTimeLong = Preferences.getInstacne().getTodayEndTiming();
		if(TextUtils.isEmpty(String.valueOf(oldEndTimeLong))){
			oldEndTimeLong = 0;
		}
		
		//当前时间超过上次提醒记录的当天结束时间时才再次提醒
		if((showTodayAlert.equals("on") && System.currentTimeMillis()>oldEndTimeLong) || 
				(showOtherToadyAlert.equals("on") && System.currentTimeMillis()>oldEndTimeLong)){
			// Today's bounds come from formatting the date and parsing it back with fixed times:
			// for a day D the range is D 00:00:00 to D 23:59:59 in the default time zone.
			Date d = new Date();
			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
			String todayDate = f1.format(d);
			String startTime = todayDate + " 00:00:00";
			String endTime = todayDate + " 23:59:59";
			final Long todayStartTimeLong;
			final Long todayEndTimeLong;
			Long todayStartTimeLong_2 =0l;
			Long todayEndTimeLong_2 =0l;
			// If parsing fails both bounds stay 0, so the queries below ask for the range 0 to 0.
			try {
				todayStartTimeLong_2 = f2.parse(startTime).getTime();
				todayEndTimeLong_2 = f2.parse(endTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			todayStartTimeLong = todayStartTimeLong_2;
			todayEndTimeLong = todayEndTimeLong_2;
			
			
			ArrayList<Item> allMyItems= new ArrayList<Item>();
			ArrayList<Item> sharedItems = new ArrayList<Item>();
			// Each list stays empty when its alert is off, which leaves its part of the message
			// empty.
			if(showTodayAlert.equals("on") && System.currentTimeMillis()>oldEndTimeLong)
				 allMyItems = DataManager.getInstance().getToadyItemsByOrder(todayStartTimeLong,todayEndTimeLong, true);
			if(showOtherToadyAlert.equals("on") && System.currentTimeMillis()>oldEndTimeLong)
				 sharedItems = DataManager.getInstance().getToadyItemsByOrder(todayStartTimeLong,todayEndTimeLong, false);
			
			
			String dueMyMessage = "";
			boolean myFlag = false;//标示是否有未完成的条目
			if(!ObjectUtil.ListEmpty(allMyItems)){
				// Numbering counts only unchecked items: reaching the tenth appends "..." and
				// stops, so at most nine names are listed, and a 25-character subject is cut to
				// its first 20 characters plus "...".
				int i = 1;
				for(Item item : allMyItems){
					if(!item.isChecked()){
						if(i == 10){
							//alert 最多显示9条数据
							dueMyMessage = dueMyMessage + "...\n";
							break;
						}
						String name = Utils_DEL.decodeSpecial(item.getItemSubject());
						if(name.length() > 20){
							name = name.substring(0, 20) + "...";
						}
						
						dueMyMessage = dueMyMessage + i+"." + name + "\n";
						i++;
						myFlag = true;
					}
				}
				
			}
			// The localized subtitle is prefixed only when at least one item was listed.
			if(myFlag){
				String content = LanguagePreferences.getInstanse_2(getApplication()).getPreferenceStringValue("pub_todayalert_subtitle_my");
				dueMyMessage = content + dueMyMessage;
			}
			
			String dueShareMessage = "";
			boolean shareFlag = false;//标示是否有未完成的条目
			// Same numbering and truncation rules as the own-items loop, with its own counter.
			if(!ObjectUtil.ListEmpty(sharedItems)){
				int j = 1;
				for(Item jj : sharedItems){
					if(!jj.isChecked()){
						if(j == 10){
							//alert 最多显示9条数据
							dueShareMessage = dueShareMessage + "...\n";
							break;
						}
						String name = Utils_DEL.decodeSpecial(jj.getItemSubject());
						if(name.length() > 20){
							name = name.substring(0, 20) + "...";
						}
						
						dueShareMessage = dueShareMessage + j + "." + name + "\n";
						shareFlag = true;
						j++;
					}
				}
			}
			
			if(shareFlag){
				String content = LanguagePreferences.getInstanse_2(getApplication()).getPreferenceStringValue("pub_todayalert_subtitle_share");
				dueShareMessage = content + dueShareMessage;
			}
			
			String dueMessage = dueMyMessage+dueShareMessage;
			if(dueMessage.length()>0){
				// Each flag is true exactly when its part is non-empty, so the dialog needs at
				// least one unchecked item in either list.
				if(myFlag || shareFlag){
					todayAlertDialog = new OneBtnsDialog();
					String title = LanguagePreferences.getInstanse_2(getApplication()).getPreferenceStringValue("tdy_tsk_ttv_nor_title");
					String ok = LanguagePreferences.getInstanse_2(getApplication()).getPreferenceStringValue("pub_btn_nor_dismiss");
					todayAlertDialog.setTextInfo(title, dueMessage, ok, null, null);
					todayAlertDialog.show(getSupportFragmentManager(), "dialog");
					
					// Recorded only after showing, so a day with nothing unchecked is checked
					// again on the next onCreate.
					Preferences.getInstacne().setTodayEndTimng(todayEndTimeLong);
					
				}
			}
		}
		
	}
	/**
	 * 设置百度推送的api key
	 */
	private void setApiKeyLogin() {
		// Starts push work with the meta value named "api_key" only when BdUtils reports no
		// existing binding; otherwise it just logs.
		if(!BdUtils.hasBind(getApplicationContext())){
			PushManager.startWork(getApplicationContext(), 0, BdUtils.getMetaValue(HomeActivity.this, "api_key"));
        }else{
        	System.out.println("setApiKeyLogin====hasbind-----");
        }
	}
	
	/**
	 * 显示购买对话框
	 */
	
	public void ShowBuyDialog(int flag){
		String title = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("lmn_vw_ttv_mem");
		String content = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("lmn_vw_ttv_mem_msg");
		String back = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_close");
		String learnMore = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_premium");
		
		String title1 = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("lmn_vw_lockgroup_title");
		String content1 = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("lmn_vw_lockgroup_msg");
		
		// Flag 0 shows the membership dialog, 1 the locked-group dialog, and 2 the archive dialog
		// with a "learn more" label in place of the premium one; any other flag shows nothing.
		if(flag==0){
			showPublicDialog(title, content, back, learnMore, handler);
		}else if(flag==1){
			showPublicDialog(title1, content1, back, learnMore, handler);
		}else if(flag==2){
			learnMore = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_Learn_More");
			title1 = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("st_ttv_title_nonmember_archive");
			content1 = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("st_ttv_msg_nonmember_archive");
			
			showPublicDialog(title1, content1, back, learnMore, handler);
			
		}
	}

	/**
	 * Maps the stored home page type 0, 1 and 2 to the label list, favorites and calendar
	 * fragments; any other value opens no page.
	 */
	public void goToHomeFragmemt(){
		int nType = Preferences.getInstacne().getHomePageType();

		if(nType == 0){
			gotoPager(LableListFragment.class, null);
		}else if (1 == nType){
			gotoPager(FavoritesFragment.class, null);
		}else if(2 == nType){
			gotoPager(CalendarFragment.class, null);
		}
	}
	/**
	 * Both callbacks close the drawer before navigating; a null selection only closes it, and a
	 * search passes its text under "keyWord" in the page bundle.
	 */
	private void initDrawerLeft() {
		DrawerLeftFragment leftFragment = getLeftFragment();
		if (leftFragment != null) {
			leftFragment
					.setDrawerCallbacks(new DrawerLeftFragment.NavigationDrawerCallbacks() {

						@Override
						public void onSelectItem(Class<?> item) {
							closeLeft();
							if (item != null) {
								gotoPager(item, null);
							}
						}

						@Override
						public void onSearch(Class<?> item, String searchStr) {
							closeLeft();
							Bundle b = new Bundle();
							b.putString("keyWord", searchStr);
							gotoPager(item, b);
						}
					});
		}
	}

	/**
	 * Tells the fragment in the content frame whether the left drawer is open through leftChangle;
	 * slide and state events are ignored.
	 */
	private void initDrawerLayout() {
		drawerLayout = (GBDrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int newState) {
				

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {


			}

			@Override
			public void onDrawerOpened(View drawerView) {
				DrawerRightFragment drawerRightFrag = getRightFragment();
				if (drawerRightFrag != null) {
					drawerRightFrag.leftChangle(true);
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				DrawerRightFragment drawerRightFrag = getRightFragment();
				if (drawerRightFrag != null) {
					drawerRightFrag.leftChangle(false);
				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// isBijiBaoApp chooses between setApiKeyLogin and registerGCM, and onDestroy repeats the
		// same check when unbinding.
		if(Preferences.getInstacne().isBijiBaoApp()){
			setApiKeyLogin();
		}else{
			registerGCM();//注册消息推送服务
		}
		BaseActivity.g_pHomeActivity = this;
	}
	
	
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.new_activity_home;
	}
	
	@Override
	protected void refreshUI(boolean now) {
		
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		// The PushManager unbind runs only under the same isBijiBaoApp condition that chose
		// setApiKeyLogin in onStart.
		unRegistScreenEvent();
		unRegisterGCM();
		if(Preferences.getInstacne().isBijiBaoApp())
			PushManager.unbind(getApplicationContext());
		super.onDestroy();
	}

	public boolean leftIsOpen() {
		// Null-safe, unlike openLeft and closeLeft, so it can be called before the layout is
		// found.
		return drawerLayout == null ? false : drawerLayout
				.isDrawerOpen(Gravity.LEFT);
	}

	public DrawerLeftFragment getLeftFragment() {

		return (DrawerLeftFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
	}

	public DrawerRightFragment getRightFragment() {

		return (DrawerRightFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
	}

	public void openLeft() {

		drawerLayout.openDrawer(Gravity.LEFT);
	}

	public void closeLeft() {

		drawerLayout.closeDrawer(Gravity.LEFT);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one rather than the
		// launch intent.
		setIntent(intent);
	}
	@Override
	public boolean gotoPager(Class<?> pagerClass, Bundle bundle) {
		boolean success = false;
		// The base class gets the first chance; only unhandled Fragment subclasses fall back to
		// showFragment, and any other class returns false.
		if (super.gotoPager(pagerClass, bundle)) {
			success = true;
		} else {
			if (Fragment.class.isAssignableFrom(pagerClass)) {
				Log.e("HomeActivity", "gotoPager");
				success = showFragment(pagerClass.getName(), bundle);
			}
		}

		return success;
	}
	public boolean showFragment(String name, Bundle bundle) {

		// Pages are reused by name; one not yet added goes into content_frame tagged with its
		// class name, while an added one is only shown again.
		BaseFragment newFragment = getFragmentByName(name);
		Log.e("HomeActivity", "showFragment");
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (newFragment.isAdded() == false) {
			ft.add(R.id.content_frame, newFragment, name);

		}

		
		// Hides every other visible DrawerRightFragment so only the requested page shows;
		// fragments of other types are left alone.
		for (Fragment fragment : getSupportFragmentManager()
				.getFragments()) {

			if (fragment != null && fragment != newFragment
					&& fragment.isHidden() == false
					&& (fragment instanceof DrawerRightFragment)) {
				ft.hide(fragment);
			}
		}

		if (bundle != null) {
			newFragment.setBundle(bundle);
		}

		ft.show(newFragment);
		// Each shown page becomes a back-stack entry that onBackPressed counts;
		// commitAllowingStateLoss lets the commit run even after state was saved, though the
		// change may not survive a restore.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		return true;

	}

	@Override
	public void onBackPressed() {

		// One entry means only the first page shown remains, so back asks to exit instead of
		// popping to an empty frame; otherwise the default handling pops an entry or finishes.
		getFragmentManager().executePendingTransactions();
		int nBackStackNums = getSupportFragmentManager().getBackStackEntryCount();
		Log.i("fragment number is :", "nums:" + nBackStackNums); 
		if(1 == nBackStackNums){
			showExitDialog();
		}
		else
		{
			super.onBackPressed();
		}	
	
	}
	

	
}
