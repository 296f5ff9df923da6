/*
 * Builds and runs the settings screen. It reads each stored setting from the Preferences singleton
 * into toggles, labels and wheel pickers, and writes changes back as soon as a control is clicked
 * or a wheel moves. All visible text comes from LanguagePreferences keys, so updateText and
 * refreshUIview can relabel the screen at any time. Delete, archive and logout go through
 * BaseActivity public dialogs, which report the user's choice to Handlers that check message codes
 * 0 and 2. Logout runs in three steps: the confirm dialog triggers syncAndLogout, a background
 * "logout" sync replies by broadcast to refreshUIReceiver, and logoutHandler then clears stored
 * account state and opens the login page. The receiver is registered in onCreate and removed in
 * onDestroy, and initView must run before initListener because the listeners attach to views that
 * initView looks up.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.facebook.Session;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.common.model.UserHabit;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.ActivityUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.CommonUtilities;
import com.minetia.tasklabels.ServerUtilities;
import com.minetia.tasklabels.net.NetState;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SubScriptionActivity;
import com.meltavia.tasklabels.activitys2.SubScriptionForAliPayActivity;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.DefineCheckBox;
import com.meltavia.tasklabels.customUI.HomePagePicker;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.ReminderSnoozePicker;
import com.meltavia.tasklabels.customUI.ShareToViewGroup;
import com.meltavia.tasklabels.customUI.SharedUserView;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Fragment for the settings page. It also takes repetition and reminder-snooze callbacks from
 * InterfaceManager, and only the snooze one changes anything on screen.
 */
public class SettingFragment extends CustomToolBarFragment implements InterfaceManager.OnRepetitionListener,InterfaceManager.onReminderSnooze{

	@Override
	protected int getLayoutId() {
		// Layout resource inflated for this screen; initView looks up all its rows and buttons by
		// id inside this layout.
		return R.layout.setting_layout;
	}

	@Override
	public String getTitle() {
		// The title is looked up by language key, so it follows the current app language rather
		// than a fixed resource string.
		String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_vw_title");
		return title;
	}
	@Override
	public boolean updateData(boolean bIsClearData) {
		// Always reports success and ignores bIsClearData; this screen keeps no data of its own to
		// clear.
		return true;
	}
    /**
     * Labels for the snooze wheel. initView fills it with "1" to "200", so the item at index i
     * stands for i + 1 minutes.
     */
    private ArrayList<String> reps = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass inflates the layout. Density is read before initView because initView
		// uses it to size tvChoiceMinutes, and initListener runs last because every listener it
		// sets needs a view that initView has already found.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		new DisplayMetrics();
		density = getActivity().getResources().getDisplayMetrics().density;
		initView(view);
		initListener();
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before the view exists so a logout result broadcast can never be missed. The
		// receiver only acts on extras of type "logout", and onDestroy removes it, so each
		// registration is paired with exactly one unregistration.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("BROADCAST_REFRESHUI_CATEGORY");
		getActivity().registerReceiver(refreshUIReceiver, myIntentFilter);
		LanguagePreferences.getInstanse_2(getActivity());
        // The archive mode comes from the user habit record. No record gives "off", a setting
        // value of exactly "0" gives "off", and any other value (for example "1") gives "on".
        // getSettingValue is dereferenced directly, so a record with a null value would throw.
        UserHabit useHabit = DataManager.getInstance().getUserHabits();
        if(useHabit == null)
        {
        	Preferences.getInstacne().setArchiveMode("off");
        }
        else
        {
	        	if(useHabit.getSettingValue().equals("0"))
	        	{
	        		Preferences.getInstacne().setArchiveMode("off");
	        	}
	        	else
	        	{
	        		Preferences.getInstacne().setArchiveMode("on");
	        	}
        }
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Matches the registerReceiver call in onCreate. A second unregister without a new
    	// registration would throw IllegalArgumentException.
    	getActivity().unregisterReceiver(refreshUIReceiver);
    }

    /**
     * Membership type 2 hides the become-member button and shows the change-subscription button in
     * its place. Any other type only resets the become-member label; it does not change
     * visibility. The become-member click handler compares the button's text with this same label
     * to decide what to do, so the text set here drives that choice.
     */
    public void updateBecomeMemeber(){
		if(Preferences.getInstacne().getMemberType() != 2){
			btnBecomeMemeber.setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_btn_nor_betlmb"));
		} else{
			btnBecomeMemeber.setVisibility(View.GONE);
			btnChangeSubscription.setVisibility(View.VISIBLE);
			btnChangeSubscription.setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_btn_nor_change_sub"));
		}
    }

    
	/**
	 * Looks up every control once and seeds it from the stored preferences. Called only from
	 * onCreateView, before initListener.
	 */
	public void initView(View view){
    	rlSetting = (RelativeLayout)view.findViewById(R.id.rlSetting);
		btnBecomeMemeber = (Button)view.findViewById(R.id.btnBecomeMember);
		btnChangeSubscription = (Button) view.findViewById(R.id.btnChangeSubscription);
		rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		// On tablets the bottom toolbar is hidden, matching getLeftTextViewInfoForBottomToolBar,
		// which adds nothing on tablets.
		if(Utils.isTabletDevice()) {
			rlBottom.setVisibility(View.GONE);
		}
		// Must run after both membership buttons have been found above, because it sets their text
		// and visibility.
		updateBecomeMemeber();
		tvVersionName = (TextView)view.findViewById(R.id.tvVersionName);
		rlTodayTask = (RelativeLayout)view.findViewById(R.id.todayTask);
		btnDeleteComletedTasks =(Button)view.findViewById(R.id.btnDelete);
		btnArchiveCompleteTask = (Button)view.findViewById(R.id.btnArchive);
		btnSyncAndLogout = (Button)view.findViewById(R.id.btnSyncAndLogout);
		rlSharedTodayTask =  (RelativeLayout)view.findViewById(R.id.sharedTodayTask);
		rlShowCapsules =  (RelativeLayout)view.findViewById(R.id.showCapsules);
		rlShowSharedOnCalendar = (RelativeLayout)view.findViewById(R.id.showSharedOnCalendar);
		rlTextSize = (RelativeLayout)view.findViewById(R.id.textSize);
		rlHomeScreen = (RelativeLayout)view.findViewById(R.id.DefaultHomeScreen);
		rlPasscode = (RelativeLayout)view.findViewById(R.id.passcodeLock);
		rlReminder = (RelativeLayout)view.findViewById(R.id.reminder);

		ivTodayTask = (DefineCheckBox)rlTodayTask.findViewById(R.id.ivCheckToggle);
		
        // equals is called on the stored value directly, so getAutoAlert must not return null
        // here.
        String autoAlert = Preferences.getInstacne().getAutoAlert();
        //check if off, uncheck
        if(autoAlert.equals("off")){
            ivTodayTask.setCheck(false);
        }
        else{
        	ivTodayTask.setCheck(true);
        	//anything but off is stored as on
        	Preferences.getInstacne().setAutoAlert("on");
        }
		ivTodayTaskTips = (ImageView)rlTodayTask.findViewById(R.id.tips);
		// A temporary listener; initListener later sets its own listener on ivTodayTask, which
		// replaces this one.
		ivTodayTask.setOnClickListener(this);
		
		ivSharedTodayTask = (DefineCheckBox)rlSharedTodayTask.findViewById(R.id.ivCheckToggle);
		ivSharedTodayTaskTips = (ImageView)rlSharedTodayTask.findViewById(R.id.tips);
		// Same normalisation as the own-task alert: anything other than "off" is checked and
		// rewritten as "on". The stored value must not be null.
		String sharedAutoAlert = Preferences.getInstacne().getOtherAutoAlert();
			if(sharedAutoAlert.equals("off")){
				ivSharedTodayTask.setCheck(false);
			}else{
				ivSharedTodayTask.setCheck(true);
				//anything but off is stored as on
				Preferences.getInstacne().setOtherAutoAlert("on");
			}
		// Replaced by the listener set in initListener, just like ivTodayTask.
		ivSharedTodayTask.setOnClickListener(this);
		
		ivShowCapsules = (DefineCheckBox)rlShowCapsules.findViewById(R.id.ivCheckToggle);
		// Only an exact "on" checks the box; unlike the two alert toggles, any other value is left
		// as stored rather than rewritten.
		String isShowCapsules = Preferences.getInstacne().getShowCapsules();
		if(isShowCapsules.equals("on")){
			ivShowCapsules.setCheck(true);
		}else{
			ivShowCapsules.setCheck(false);
		}
		ivShowCapsulesTips = (ImageView)rlShowCapsules.findViewById(R.id.tips);
		
		tvshowSharedOnCalendar = (TextView)rlShowSharedOnCalendar.findViewById(R.id.tvItemName);
		ivShowSharedOnCalendar = (DefineCheckBox)rlShowSharedOnCalendar.findViewById(R.id.ivCheckToggle);
		// The preference is stored as a negative ("not show"), so the box shows its inverse: a
		// stored false displays as checked.
		boolean isNotShowSharedPage = Preferences.getInstacne().getNotShowSharedPage();
		ivShowSharedOnCalendar.setCheck(!isNotShowSharedPage);
		ivShareOnCalendar = (ImageView)rlShowSharedOnCalendar.findViewById(R.id.tips);
		
		
		String calendarText = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_ttv_title_showshare");
		tvshowSharedOnCalendar.setText(calendarText);
		btnDeleteComletedTasks.setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_btn_nor_deltk"));
		btnArchiveCompleteTask.setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_btn_nor_archive"));
		tvMinSize =(TextView)rlTextSize.findViewById(R.id.minSize);
		tvMedSize = (TextView)rlTextSize.findViewById(R.id.medSize);
		tvMaxSize = (TextView)rlTextSize.findViewById(R.id.maxSize);
		ivTextSizeTips = (ImageView) rlTextSize.findViewById(R.id.tips);
		ivArchiveCompleteTips = (ImageView)rlHomeScreen.findViewById(R.id.tips);
		tvHomeScreen = (TextView)rlHomeScreen.findViewById(R.id.tvChoice);
		ivPasscodeTips =(ImageView)rlPasscode.findViewById(R.id.tips);
		tvSetPasscode = (TextView)rlPasscode.findViewById(R.id.tvChoice);
		ivReminderTips = (ImageView)rlReminder.findViewById(R.id.tips);
		tvChoiceMinutes = (TextView)rlReminder.findViewById(R.id.tvChoice);
		// The width is given in dp and converted to pixels. For example, a density of 2.0 gives
		// 200 px; before onCreateView sets it, density defaults to 1.
		tvChoiceMinutes.setWidth((int)(100*density));
		//share 
		tvShareTo = (TextView)view.findViewById(R.id.tvShareTo);
		shareAtavar = (ShareToViewGroup) view.findViewById(R.id.shareAtavar);
		// Describes the signed-in user for the share avatar row: an incoming share type, the
		// stored username as id, and the stored login type as the third-party type.
		final ShareUser shareUser = new ShareUser();
		shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
		shareUser.setShareUserId(Preferences.getInstacne().getUsername());
		shareUser.setThirdPartyType(Preferences.getInstacne().getLoginType().GetValues());
		// Login type value 1 with no stored third-party id means the id must be fetched from the
		// platform first, so the avatar is filled in only after a background fetch. Every other
		// case uses the stored id right away.
		if(Preferences.getInstacne().getLoginType().GetValues() == 1 && 
				(Preferences.getInstacne().getThirtyId() == null || Preferences.getInstacne().getThirtyId().equals(""))){
			 Session.getActiveSession();
			 new Thread(new Runnable() {
				@Override
				public void run() {
					// getThirtyId returns the id directly; the handler callbacks are all empty, so
					// the result reaches the avatar only through the thirtyId field. This runs off
					// the main thread, so getActivity must still return the activity when it
					// executes.
					GBPlatform platform = PlatformManager.newPlatformInstance(getActivity(), null, Preferences.getInstacne().getLoginType());
					thirtyId = platform.getThirtyId(new GBPlatform.GBUserActionHandler() {
						
						@Override
						public void onTimeout() {
							
						}
						
						@Override
						public void onSuccess(Object data) {
							
						}
						
						@Override
						public void onError(String strError) {
							
						}

						@Override
						public void onCannel() {
							
						}
					});
					// View changes must happen on the UI thread. shareUser is final so the inner
					// Runnable can capture it, while the fetched id travels through the thirtyId
					// field.
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							shareUser.setThirdPartyId(thirtyId);
							shareAtavar.setShareUser(shareUser);
						}
					});
				}
			}).start();
			
		}else{
			shareUser.setThirdPartyId(Preferences.getInstacne().getThirtyId());
			shareAtavar.setShareUser(shareUser);
			// Any login type other than 0 shows the platform icon on the first avatar child.
			if(Preferences.getInstacne().getLoginType().GetValues() != 0)
				((SharedUserView)shareAtavar.getFirstChlid()).setIsShowIcon(true);	
		}
	
		//set home page		
		llHomePage = (LinearLayout)view.findViewById(R.id.llHomePage);
		tvHomeClose = (TextView)view.findViewById(R.id.tvHomeColor);
		wvHomePagepick = (WheelView)view.findViewById(R.id.wvHomePagepick);
	    // The three home-page labels are ordered so that their position equals the stored home
	    // page type: 0 for the label list, 1 for favorites, 2 for the calendar.
	    String strLabelList = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_default_home_screen_0");
	    String strFavorite = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_default_home_screen_1");
	    String strCalendar = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_default_home_screen_2");
	    // The stored home page type is used directly as an index into the three labels below, so
	    // it has to be 0, 1 or 2. Any other value makes repHome[index] below throw.
	    final int index = Preferences.getInstacne().getHomePageType();
	    final String[] repHome= {strLabelList,strFavorite,strCalendar};
		tvHomeScreen.setText(repHome[index]);
        // The new selection is read from the wheel's current item instead of newValue. The same
        // index is saved as both the home page type and the right-top first screen. For example,
        // moving to the second item gives index 1, which shows strFavorite and stores type 1.
        OnWheelChangedListener listenerHomePage = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int index = wvHomePagepick.getCurrentItem();
                String result = repHome[index];
                Preferences.getInstacne().setHomePageType(index);
                tvHomeScreen.setText(result);
                Preferences.getInstacne().setHomePageType(index);
                Preferences.getInstacne().setRigthTop(index); // set rigth top first screen
            }
        };
		// The adapter is given the stored index, which it highlights from then on; later wheel
		// moves do not change that highlight.
		wvHomePagepick.setViewAdapter(new DateArrayAdapter2(getActivity(), repHome, index));
	    wvHomePagepick.setCurrentItem(index);
	    wvHomePagepick.addChangingListener(listenerHomePage);


		
		//set snooze reams
		llReminderSnooze = (LinearLayout)view.findViewById(R.id.llkwsnooze);
		wvReminderSnooze = (WheelView)view.findViewById(R.id.kwsnooze);
		// Cleared first so that running initView again does not append a second set of 200 labels.
		reps.clear();
        for (int i = 1; i < 201; i++) {
                reps.add(i+"");
        }
        // The chosen minutes are parsed back from the label. For example, item 14 holds "15": the
        // label shows the unit pattern formatted with "15", and 15 is saved as the snooze time.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int index = wvReminderSnooze.getCurrentItem();
                String result = reps.get(index);
                String minutes = ((BaseActivity)getActivity()).getLanguageValue("st_reminder_snooze_unit");
                String text = String.format(minutes, result);
                tvChoiceMinutes.setText(text);
                Preferences.getInstacne().setSnoozeMinutes(Integer.parseInt(result));
            }
        };
        // The stored snooze minutes map to wheel index minutes − 1, so only values from 1 to 200
        // point at a real item.
        int index2 = Preferences.getInstacne().getSnozeMinutes();
	    String minutes = ((BaseActivity)getActivity()).getLanguageValue("st_reminder_snooze_unit");
        String text = String.format(minutes,index2+"");
        tvChoiceMinutes.setText(text);
		// A 200-slot array matches the list size exactly, so toArray fills and returns this same
		// array. The highlight index follows the same minutes − 1 mapping.
		wvReminderSnooze.setViewAdapter(new DateArrayAdapter2(getActivity().getApplicationContext(), reps.toArray(new String[200]), index2-1));
		// wheel items start at 1 minute
		wvReminderSnooze.setCurrentItem(index2-1);
		wvReminderSnooze.addChangingListener(listener);
		tvSnoozeClose = (TextView)view.findViewById(R.id.tvSnoozeClose);
		// The snooze picker panel stays hidden until tvChoiceMinutes is tapped; tvSnoozeClose
		// hides it again.
		llReminderSnooze.setVisibility(View.GONE);
		

	}
	@Override
	public boolean isShowTopCorner() {
		// Tablets show the top corner decoration; phones do not.
		if (Utils.isTabletDevice()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isShowBottomCorner() {
		// Same tablet-only rule for the bottom corner.
		if (Utils.isTabletDevice()) {
			return true;
		}
		return false;
	}

    @Override
    public void onStart() {
        // Refreshes before super.onStart, so returning from another page (for example the passcode
        // setup) shows current values.
        refreshUIview();
        super.onStart();
    }

    @Override
    public boolean refreshUIview() {
        // Re-applies every value that can change while the page is away: language labels,
        // membership buttons, text-size highlight, archive button and passcode state.
        super.refreshUIview();
        updateText();
        updateBecomeMemeber();
        // Re-saves the stored size as a side effect, because setTextSize always writes its
        // argument back.
        setTextSize(Preferences.getInstacne().getTextSize());
        updateArchive();
        LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());
        // The passcode label is set to "off" first and switched to "on" only when protection is
        // enabled, so exactly one of the two is shown.
        tvSetPasscode.setText(lp.getPreferenceStringValue("st_ttv_nor_off"));
        if(Preferences.getInstacne().getIsProtect()) {
        	tvSetPasscode.setText(lp.getPreferenceStringValue("st_ttv_nor_on"));
        }
        
        
	return true;
    }
    
    /**
     * Update Archive button visibility by Memeber Type.
     */
    public void updateArchive(){
    	// Archiving is offered only to membership type 2; every other type hides the button.
    	if(Preferences.getInstacne().getMemberType() != 2){
    		btnArchiveCompleteTask.setVisibility(View.GONE);
    	}else{
    		btnArchiveCompleteTask.setVisibility(View.VISIBLE);
    	}
    }


	/**
	 * Resets all three size labels to light green, highlights the one matching the given size,
	 * then saves it. A value that matches none of the three leaves every label light but is still
	 * saved.
	 */
	private void setTextSize(Constants.TEXT_SIZE enTextSize){
	tvMinSize.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
	tvMedSize.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
	tvMaxSize.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
		if(enTextSize == Constants.TEXT_SIZE.EN_SMALL_SIZE){
			tvMinSize.setTextColor(getActivity().getResources().getColor(R.color.text_green));
		}else if(enTextSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE){
			tvMedSize.setTextColor(getActivity().getResources().getColor(R.color.text_green));
		}else if(enTextSize == Constants.TEXT_SIZE.EN_LARGE_SIZE){
			tvMaxSize.setTextColor(getActivity().getResources().getColor(R.color.text_green));
		}
		Preferences.getInstacne().setTextSize(enTextSize);
	}
	
    /**
     * Kept so archivedHandler can close the dialog when it receives message 0.
     */
    DialogFragment archiveDialog;
    public void showArchiveDialog(){
   	 LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
         String content = lp.getPreferenceStringValue("st_msg_archive_complete");
         String no = lp.getPreferenceStringValue("pub_btn_nor_cancel");
         String yes = lp.getPreferenceStringValue("pub_btn_nor_ok");
         // The public dialog reports button presses to archivedHandler, which treats message 2 as
         // confirmation.
         archiveDialog = ((BaseActivity)getActivity()).showPublicDialog("",content,no,yes,archivedHandler);
    }
    /**
     * Kept so deletedHandler can close the dialog when it receives message 0.
     */
    DialogFragment deleteDialog;
    public void showDeleteDialog(){
      	 LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
         String content = lp.getPreferenceStringValue("st_msg_delete_complete");
         String no = lp.getPreferenceStringValue("pub_btn_nor_cancel");
         String yes = lp.getPreferenceStringValue("pub_btn_nor_ok");
         // Confirmation goes to deletedHandler as message 2.
         deleteDialog = ((BaseActivity)getActivity()).showPublicDialog("",content,no,yes,deletedHandler);
    }
    /**
     * Turns the logout sync result into logoutHandler messages: 0 with the key "Logout failed" for
     * the recognised failures, 1 after a successful sync whose local data deletion also succeeded.
     * BROADCAST_TYPE is dereferenced directly, so every broadcast on this action must carry it.
     */
    private BroadcastReceiver refreshUIReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
				String broadType = intent.getStringExtra("BROADCAST_TYPE");
				if(broadType.equals("logout")){
					String broadContent = intent.getStringExtra("BROADCAST_CONTENTS");
					String broadError = intent.getStringExtra("BROADCAST_CONTENT");
					boolean isSuccess = intent.getBooleanExtra("BROADCAST_SUCCESS", false);
					if(!isSuccess){
						// When the content extra is "syncStepError", only the two listed error
						// codes send a failure message; any other code sends nothing and the
						// loading dialog stays open.
						if(broadContent.equals("syncStepError")){
							if(broadError.equals("GB2496001")){
								String str = "Logout failed";
								Message msg = logoutHandler.obtainMessage(0,str);
								logoutHandler.sendMessage(msg);
							}else if(broadError.equals("GB2496002")){
								String str = "Logout failed";
								Message msg = logoutHandler.obtainMessage(0,str);
								logoutHandler.sendMessage(msg);
							}
						}
						else if(broadError.equals("syncStepError")){
								String str = "Logout failed";
								Message msg = logoutHandler.obtainMessage(0,str);
								logoutHandler.sendMessage(msg);
						}
					}else{
						if(broadContent.equals("syncStepSuccess")){
							// Local data is wiped here before the handler runs; logoutHandler
							// calls logoutDeleteAll again in its message 1 branch.
							boolean result = DataManager.getInstance().logoutDeleteAll();
							if(result){
								logoutHandler.sendEmptyMessage(1);
							}else{
								String str = "Logout failed";
								Message msg = logoutHandler.obtainMessage(0,str);
								logoutHandler.sendMessage(msg);
							}
						}
					}
				}
			}
	};
	/**
	 * Runs on the thread that created the fragment, so the receiver's results can update dialogs
	 * and views. Message 0 shows an error; message 1 performs the full local logout and leaves the
	 * screen.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler logoutHandler= new Handler(){
        public void handleMessage(Message msg) {
        	if(msg.what == 0){
    	     	// The loading dialog from syncAndLogout is closed first, so the error dialog is
    	     	// not shown on top of it.
    	     	if(logoutDialog!=null&&logoutDialog.isShowing()){
    	     		logoutDialog.dismiss();
    	     	}
    	     	String key = (String) msg.obj;
    	     	// The message object is an error-language key, which is resolved to the localized
    	     	// text shown to the user.
    	     	String value =((BaseActivity)getActivity()).getErrorLanguageValue(key);
    	     	String close = ((BaseActivity)getActivity()).getLanguageValue("pub_close");
    	     	((BaseActivity)getActivity()).showPublicDialog(null,value,close,null,null);
        	}else if(msg.what == 1){
				// Unregisters this device from the server using its device id, with the token
				// before it is cleared below.
				ServerUtilities.unregister(getActivity().getApplicationContext(),CommonUtilities.getGBDeviceId(getActivity()));
        		DataManager.getInstance().logoutDeleteAll();
				// Uses the active session, or one restored from cache, and clears its token so the
				// next launch does not sign in with the old platform login.
				Session session = Session.getActiveSession();
				if(session == null)
					session = Session.openActiveSessionFromCache(getActivity());
			    if(session!=null)
			    	session.closeAndClearTokenInformation();
			    // Blanks the stored credentials, sync timestamps, pay platform, token and
			    // today-alert flags so the next account starts fresh.
			    Preferences.getInstacne().setUsername("");
			    Preferences.getInstacne().setUsernameTemp("");
			    Preferences.getInstacne().setPassword("");
			    Preferences.getInstacne().setPasswordTemp("");
			    Preferences.getInstacne().setLastSyncTime(0);
			    Preferences.getInstacne().setTaskCreateTime(0);
			    Preferences.getInstacne().setLabelCreateTime(0);
			    Preferences.getInstacne().setPayPlatformType("");
			    Preferences.getInstacne().setToken("");
			    Preferences.getInstacne().setIstodayalerthasshow(false);
			    Preferences.getInstacne().setIsOthertodayalerthasshow(false);
			    Preferences.getInstacne().setTodayEndTimng(0);
			    //reset the right top of home page
			    Preferences.getInstacne().setRigthTop(0);
			    // The login type is reset before the platform instance below is created, so that
			    // instance is built for the unknown platform.
			    Preferences.getInstacne().setLoginType(GBUserInfo.PLATFORM_TYPE.EN_UNKNOW_PLATFORM);
			    Preferences.getInstacne().setMemberType(0);
			    // A static membership status shared through Constants is reset together with the
			    // stored member type.
			    Constants.MEMBER_STATUS = 0;
			    Preferences.getInstacne().setIsProtect(false);
			    GBPlatform platform = PlatformManager.newPlatformInstance(getActivity(), null, Preferences.getInstacne().getLoginType());
			    // Clears data held by DataManager, Preferences and PlatformManager. The home page
			    // type is set to 0 afterwards, so it keeps 0 whatever clearData restores.
			    DataManager.getInstance().clearData();
			    Preferences.getInstacne().clearData();
			    PlatformManager.clearData(getActivity());
			    // Resets the counter under "favorites_page_open_time" in the app-wide preferences
			    // wrapper.
			    PreferencesWrapper.getInstanse((TaskLabelsApp.getAppContext())).setPreferenceIntValue("favorites_page_open_time", 0);
			    platform.setToken("");
			    platform.setUserInfo(null);
			    Preferences.getInstacne().setHomePageType(0);
			    // The AlarmManager is cached on the application object; when nothing is cached
			    // yet, it is fetched from the system and stored for later calls.
			    AlarmManager am = ((TaskLabelsApp) getActivity().getApplicationContext()).getAm();
			    if(am == null){
			    	am = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
					((TaskLabelsApp) getActivity().getApplicationContext()).setAm(am);
			    }
				// Cancels every pending intent listed in Constants.piList, so alarms scheduled for
				// the old account do not fire after logout.
				for(PendingIntent pendingIntent : Constants.piList){
					am.cancel(pendingIntent);
				}
			    if(logoutDialog!=null&&logoutDialog.isShowing()){
					logoutDialog.dismiss();
				}
			    // On tablets, the app is restarted from its splash class when HomeActivity has no
			    // current instance; otherwise the pad home opens the login page and finishes.
			    // Phones open the login page from this fragment. In every case the current
			    // activity finishes last.
			    if(Utils.isTabletDevice()) {
			    	if(HomeActivity.g_pHomeActivity == null) {
						ActivityUtil.restartApp(getActivity(), ((BaseActivity)getActivity()).getSplashActivityClass());
			    	} else {
			    		HomeActivityPad.g_pHomeActivity.gotoPager(LoginFragment.class, null);
						HomeActivityPad.g_pHomeActivity.finish();
			    	}
			    } else {
			    	gotoPager(LoginFragment.class, null);
			    }
			    getActivity().finish();
        	}
        }
    };
    /**
     * Requires a network connection. When online, it stores the loading dialog in logoutDialog and
     * starts the "logout" sync on a new thread; the result arrives later through
     * refreshUIReceiver. When offline, it only shows a connection message and changes nothing.
     */
    public void syncAndLogout(){
    	 if(NetState.isConnect(getActivity())){
    		 LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());
    		 lp.getPreferenceStringValue("pub_Sync_Step2");
    		 logoutDialog = ((BaseActivity)getActivity()).showLoadingDialog(null, null);
		     new Thread(new Runnable() {
				public void run() {
		            Sync.getInstance(getActivity().getApplicationContext()).startSync("logout");
				}
			}).start();
		}else{
			String ok = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_ok");
	     	String taskLabels = ((BaseActivity)getActivity()).getLanguageValue("pub_title_app_name");
	     	String netError = ((BaseActivity)getActivity()).getLanguageValue("pub_CheckConnection_title");
			((BaseActivity)getActivity()).showPublicDialog(taskLabels, netError, ok, null, null);
		}
    }
    /**
     * Shows a local help page chosen by the stored pay platform. "google_play" and "apple_store"
     * each load their own asset page; any other value leaves the WebView empty. JavaScript is
     * enabled for the page.
     */
    private void purchaseDialog(){
    	LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	String title = lp.getPreferenceStringValue("st_btn_nor_change_sub");
    	String ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
        builder.setTitle(title);
        webView = new WebView(getActivity());
	    webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        String platformType = Preferences.getInstacne().getPayPlatformType();
		if(platformType.equals("google_play")){
		    webView.loadUrl("file:///android_asset/cancel_from_play_store.html");
		}else if(platformType.equals("apple_store")){
			webView.loadUrl("file:///android_asset/cancel_from_app_store.html");		
		    }
		builder.setView(webView);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	dialog.cancel();}
                });
        builder.create().show();
    }
    /**
     * Builds dialog 1 (archive confirmation), 2 (delete confirmation) or 3 (no completed tasks).
     * Any other id returns null, so callers must pass one of these three ids.
     */
    public Dialog onCreateDialog(int id) {
    	LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());
        String yes=LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
        String no =LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_cancel");
        String system = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("tl_sys_msg");
        String noCPtask = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_msg_no_complete");
        final String archivesuc= lp.getPreferenceStringValue("st_msg_finish_archive_completes");
        String cancel= lp.getPreferenceStringValue("pub_btn_nor_cancel");
        String deleteallTask = lp.getPreferenceStringValue("st_msg_delete_complete");
        final String deletesuc = lp.getPreferenceStringValue("st_msg_finish_delete_complete");

        Dialog dialog = null;
        AlertDialog.Builder builder;
        switch (id) {
            case 1:
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("");
   			 	builder.setMessage(lp.getPreferenceStringValue("st_msg_archive_complete"));
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// A check count of exactly 3 opens the no-completed-tasks notice; any
                    	// other count archives every completed item and shows a toast.
                    	int count = dataManager.getCheckCount();
                    	if(count==3){
                    		Dialog dialogTemp = onCreateDialog(3);
                            dialogTemp.show();
                    	}else{
                            dataManager.archiveAllCompletedItem();
                            Toast.makeText(getActivity(), archivesuc, Toast.LENGTH_SHORT).show();
                    	}
                    }
                });
                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert1 = builder.create();
            dialog = alert1;
                break;
            case 2:
            	builder = new AlertDialog.Builder(getActivity());
            	builder.setTitle("");
            	builder.setMessage(deleteallTask);
            	builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	// A check count of 0 opens the no-completed-tasks notice instead of deleting.
                	int k = dataManager.getCheckCount();
                	if(k==0){
                		Dialog dialogTemp = onCreateDialog(3);
                        dialogTemp.show();
                	}else{
                    dataManager.deleteAllCompletedItem();
                    Toast.makeText(getActivity(), deletesuc, Toast.LENGTH_SHORT).show();
                	}
                }
            	});
            	builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int id) {
            			dialog.cancel();
            		}
            	});
            	AlertDialog alert2 = builder.create();
            	dialog = alert2;
                break;
            case 3:
    			builder = new AlertDialog.Builder(getActivity());
    			builder.setTitle(system);
    			builder.setMessage(noCPtask);
    			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					dialog.cancel();
    				}
    			});
    			AlertDialog alert3 = builder.create();
    			dialog = alert3;
          	break;
    }
    return dialog;
    }
    /**
     * Read by the confirm buttons built in onCreateDialog.
     */
    private DataManager dataManager;
    /**
     * Message 0 closes the archive dialog. Message 2 archives every completed item; on success it
     * shows a notice and broadcasts "DELETE_ITEM" so other screens reload. If archiving fails,
     * nothing is shown.
     */
    private Handler archivedHandler = new Handler(){
    	public void handleMessage(Message msg){
    		if(msg.what == 0){
    			archiveDialog.dismiss();
    		}else if(msg.what == 2){
	    		boolean result = DataManager.getInstance().archiveAllCompletedItem();
	    		if(result){
	    		 LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	             String value = lp.getPreferenceStringValue("st_msg_finish_archive_complete");
	             String close = ((BaseActivity)getActivity()).getLanguageValue("pub_close");
	             ((BaseActivity)getActivity()).showPublicDialog(null, value, close, null, null);   
	             NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
	    		}
    		}
    	}
    };
    /**
     * Message 0 closes the delete dialog. Message 2 deletes every completed item, then always
     * shows the finished notice and broadcasts "DELETE_ITEM".
     */
    private Handler deletedHandler = new Handler(){
    	public void handleMessage(Message msg){
    		if(msg.what == 0){
    			deleteDialog.dismiss();
    		}else if(msg.what == 2){
	    		DataManager.getInstance().deleteAllCompletedItem();
	    		 LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	             String value = lp.getPreferenceStringValue("st_msg_finish_delete_complete");
	             String close = ((BaseActivity)getActivity()).getLanguageValue("pub_close");
	             ((BaseActivity)getActivity()).showPublicDialog(null, value, close, null, null);   
	             NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
    		}
    	}
    };
	 /**
	  * Performs only the default Handler behaviour.
	  */
	 private Handler tipHandler= new Handler(){
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        }
    };
	/**
	 * Receives the logout confirmation dialog result: message 2 starts syncAndLogout, and message
	 * 0 does nothing.
	 */
	private Handler logoutDialogHandler = new Handler(){
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	if(msg.what == 0){}
        	else if(msg.what == 2)syncAndLogout();
        }
    };
	/**
	 * Wheel adapter that draws the item at the index given to its constructor in a highlight
	 * colour and uses a sans-serif font for all items.
	 */
	private class DateArrayAdapter2 extends ArrayWheelAdapter<String> {
        // index of the item being configured
        int currentItem;
        // index of the selected item, drawn highlighted
        int currentValue;

        public DateArrayAdapter2(Context context, String[] items, int current) {
                super(context, items);
                this.currentValue = current;
                // Every wheel label is drawn at text size 18.
                setTextSize(18);
        }

        /**
         * Runs while super.getItem builds a text view, so currentItem already holds the index of
         * the item being drawn; a match with currentValue gets fully opaque blue text.
         */
        @Override
        protected void configureTextView(TextView view) {
                super.configureTextView(view);
                if (currentItem == currentValue) {
                        view.setTextColor(0xFF0000F0);
                }
                view.getText().toString();
                view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
        	// Recorded before calling super so that configureTextView, which super.getItem calls,
        	// can compare it against currentValue.
        	currentItem = index;
                return super.getItem(index, cachedView, parent);
        }
	}
	/**
	 * Attaches every click handler. Tip icons open information dialogs, toggles flip their own
	 * state and write the matching preference, and buttons open confirmation dialogs or other
	 * pages. Must run after initView.
	 */
	public void initListener(){
		ivArchiveCompleteTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	            String title = lp.getPreferenceStringValue("st_ttv_title_defaulthomescreen");
	            String content = lp.getPreferenceStringValue("st_ttv_msg_defaulthomescreen");
	            String ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
				((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, null);
			}
		});
		ivPasscodeTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	            String title = lp.getPreferenceStringValue("st_ttv_title_passcodelock");
	            String content = lp.getPreferenceStringValue("st_ttv_msg_passcodelock");
	            String ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
				((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, null);
			}
		});
		ivShareOnCalendar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	            String title = lp.getPreferenceStringValue("st_ttv_title_showshare");
	            String content = lp.getPreferenceStringValue("st_ttv_msg_showshare");
	            String ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
				((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, null);
			}
		});
		ivReminderTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	            String title = lp.getPreferenceStringValue("st_ttv_msg_defaulthomescreen");
	            String content = lp.getPreferenceStringValue("st_ttv_msg_remindersnooze");
	            String ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
				((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, null);
				
			}
		});
		ivTextSizeTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	            String title = lp.getPreferenceStringValue("st_ttv_title_textsize");
	            String content = lp.getPreferenceStringValue("st_ttv_msg_textsize");
	            String ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
				((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, null);
			}
		});
		ivShowCapsulesTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	            String title = lp.getPreferenceStringValue("st_ttv_nor_shwcp");
	            String content = lp.getPreferenceStringValue("st_ttv_msg_capsules");
	            String ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
				((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, null);
				
			}
		});
		ivSharedTodayTaskTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	            String title = lp.getPreferenceStringValue("st_ttv_title_sharetodaytask");
	            String content = lp.getPreferenceStringValue("st_ttv_msg_sharetodaytask");
	            String ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
				((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, null);
				
			}
		});
		ivTodayTaskTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
	            String title = lp.getPreferenceStringValue("st_ttv_title_todaytask");
	            String content = lp.getPreferenceStringValue("st_ttv_msg_todaytask");
	            String ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
				((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, null);
			}
		});
		// Opens the delete confirmation; the deletion itself happens in deletedHandler.
		btnDeleteComletedTasks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog();		
			}
		});
		// Opens the archive confirmation; the archiving itself happens in archivedHandler.
		btnArchiveCompleteTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showArchiveDialog();
			}
		});
		
		// While a sync is running, only a still-syncing notice is shown. Otherwise a confirm
		// dialog sends its result to logoutDialogHandler, so a second logout sync cannot start on
		// top of one already in progress.
		btnSyncAndLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());
				if(Sync.getInstance(getActivity()).isSyncing()){
					String content = lp.getPreferenceStringValue("Pub_msg_stillsync");
					String close = lp.getPreferenceStringValue("pub_close");
					((BaseActivity)getActivity()).showPublicDialog("", content, 
							close, null, null);
				}else{
					String content = lp.getPreferenceStringValue("st_btn_nor_logout");
					String cancel = lp.getPreferenceStringValue("pub_btn_nor_cancel");
					String Ok = lp.getPreferenceStringValue("pub_btn_nor_ok");
		   			((BaseActivity)getActivity()).showPublicDialog("", content, 
		   					cancel, Ok, logoutDialogHandler);
				}
			}
		});
		// Closes the snooze picker panel; the chosen value has already been saved by the wheel
		// listener.
		tvSnoozeClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llReminderSnooze.setVisibility(View.GONE);
				
			}
		});
		// Closes the home-page picker; the selection was saved as the wheel moved.
		tvHomeClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llHomePage.setVisibility(View.GONE);
				
			}
		});
		// Opens the home-page picker panel.
		tvHomeScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llHomePage.setVisibility(View.VISIBLE);
			}
		});
		// Replaces the listener set in initView. Each click flips the box and stores "off" or "on"
		// to match.
		ivTodayTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            if(ivTodayTask.getCheck()){
		             	ivTodayTask.setCheck(false);
		             	//set alert off
		             	Preferences.getInstacne().setAutoAlert("off");
	            }else{
	             		ivTodayTask.setCheck(true);
	             		Preferences.getInstacne().setAutoAlert("on");
	            }
			}
		});
		// Flips the capsules toggle, saves "on" or "off", and broadcasts "SHOW_CAPSULES" so views
		// showing capsules can update.
		ivShowCapsules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());
	            if(ivShowCapsules.getCheck()){
		             	ivShowCapsules.setCheck(false);
		             	lp.getPreferenceStringValue("st_ttv_nor_off");
		             	Preferences.getInstacne().setShowCapsules("off");
	            }else{
	            	ivShowCapsules.setCheck(true);
	            	lp.getPreferenceStringValue("st_ttv_nor_on");
                	Preferences.getInstacne().setShowCapsules("on");

	            }
	            NotifyCenter.sendBoardcastByDataUpdate("SHOW_CAPSULES"); //switch on or off capsules
			}
		});
		// Checked means shown, so the stored "not show" flag is set to the opposite of the new
		// state; the broadcast lets the calendar page react.
		ivShowSharedOnCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            if(ivShowSharedOnCalendar.getCheck()){
		             	ivShowSharedOnCalendar.setCheck(false);
		             	 Preferences.getInstacne().setNotShowSharedPage(true);
	            }else{
	             		ivShowSharedOnCalendar.setCheck(true);
		             	 Preferences.getInstacne().setNotShowSharedPage(false);

	            }
	            NotifyCenter.sendBoardcastByDataUpdate("SHOW_SHARED_ONCALENDAR_PAGE");
			}
		});
		// Replaces the listener set in initView for the shared-task alert toggle, saving "on" or
		// "off" to match.
		ivSharedTodayTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            if(ivSharedTodayTask.getCheck()){
		             	ivSharedTodayTask.setCheck(false);
		             	//set alert off
		             	Preferences.getInstacne().setOtherAutoAlert("off");
	            }else{
	             		ivSharedTodayTask.setCheck(true);
	             		Preferences.getInstacne().setOtherAutoAlert("on");
	            }
			}
		});
		tvMinSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights and saves the small text size.
				setTextSize(Constants.TEXT_SIZE.EN_SMALL_SIZE);
			}
		});
		tvMedSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights and saves the normal text size.
				setTextSize(Constants.TEXT_SIZE.EN_NORMAL_SIZE);				
			}
		});
		tvMaxSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights and saves the large text size.
				setTextSize(Constants.TEXT_SIZE.EN_LARGE_SIZE);
			}
		});
		rlPasscode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens passcode setup; onStart refreshes the on/off label when the user comes
				// back.
				gotoPager(ConfigLockPasscodeFragment.class, null);
			}
		});
		// The path is chosen by the button's current label. If it reads "become member", type 3
		// only shows a notice, and any other type opens the premium dialog (on tablets through the
		// pad home, after which this activity finishes). Any other label shows cancel-subscription
		// steps, with Apple wording for "apple_store" and Google wording for every other platform.
		btnBecomeMemeber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());	
		    	String becomMembers = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_btn_nor_betlmb");
		    	if(btnBecomeMemeber.getText().toString().equals(becomMembers)){	
			    	Preferences pre = Preferences.getInstacne();
			    	memberType = pre.getMemberType();
		    	    if(memberType==3){
				   		String text = lp.getPreferenceStringValue("pub_SpecialStatusForPurchasing");
				   		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
				   	}
		    	    else{
		    	    	if(Utils.isTabletDevice()) {
		    				Utils.showPermiumDialog(HomeActivityPad.g_pHomeActivity, false);
		    				getActivity().finish();
		    			} else {
	        				Utils.showPermiumDialog(getActivity(),false);
		    	    	}
		    	    }
		    	}else{
		    		String platformType = Preferences.getInstacne().getPayPlatformType();
					Log.e("platformTypt","platformTYpe:"+platformType);
					String content;
					if(platformType.equals("apple_store")){
						content = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromApple");
					}else{
						content = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromGoogle");
					}
					String ok = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_ok");
					((BaseActivity)getActivity()).showPublicDialog(null,content, ok, null, null);
		    	}
			}
			
		});
		btnChangeSubscription.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Same cancel-subscription message as the become-member fallback: Apple wording
				// for "apple_store", Google wording otherwise.
				String platformType = Preferences.getInstacne().getPayPlatformType();
				Log.e("platformTypt","platformTYpe:"+platformType);
				String content;
				if(platformType.equals("apple_store")){
					content = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromApple");
				}else{
					content = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromGoogle");
				}
				String ok = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_ok");
				((BaseActivity)getActivity()).showPublicDialog(null,content, ok, null, null);
	    	}
		});
		tvChoiceMinutes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the snooze picker panel.
				llReminderSnooze.setVisibility(View.VISIBLE);
			}
		});
	}
    
    private WebView  webView;
    /**
     * Loading dialog shared between syncAndLogout, which opens it, and logoutHandler, which closes
     * it.
     */
    Dialog logoutDialog;
	private ShareToViewGroup shareAtavar;
	private WheelView wvHomePagepick;
	private WheelView wvReminderSnooze;
	private LinearLayout llHomePage;
	private LinearLayout llReminderSnooze;
	private RelativeLayout rlSetting;
	private Button btnBecomeMemeber;
	private Button btnChangeSubscription;
	private TextView tvVersionName;
	private ImageView ivArchiveCompleteTips;
	private ImageView ivHelp;
	//set default screen views
	private RelativeLayout rlHomeScreen;
	private TextView tvHomeScreen;
	private TextView tvArchiveComplete;
	private HomePagePicker homePagePicker;
	//passcode lock views
	private RelativeLayout rlPasscode;
	private TextView tvPasscode;
	private TextView tvSetPasscode;
	private ImageView ivPasscodeTips;
	//set reminder views
	private RelativeLayout rlReminder;
	private ImageView ivReminderTips;
	private TextView tvReminder;
	private TextView tvChoiceMinutes;
	private ReminderSnoozePicker reminderSnoozePicker;
	/**
	 * Pixels per dp; it stays 1 until onCreateView reads the display metrics.
	 */
	private float density = 1;
	private int mWindowWidth;
	private int memberType;
	

	//render related
	private RelativeLayout rlTextSize;
	private RelativeLayout rlShowSharedOnCalendar;
	private RelativeLayout rlShowCapsules;
 	private TextView tvshowSharedOnCalendar;
	private TextView tvShowCapsules;
	private TextView tvMinSize;
	private TextView tvMedSize;
	private TextView tvMaxSize;
	private DefineCheckBox ivShowCapsules;
	private DefineCheckBox ivShowSharedOnCalendar;
	private ImageView ivTextSizeTips;
	private ImageView ivShareOnCalendar;
	private ImageView ivShowCapsulesTips;
	private RelativeLayout rlTodayTask;
	private DefineCheckBox ivTodayTask;
    private ImageView ivTodayTaskTips;
	private TextView tvTodayTask;
	
//	Share Today Task VIews
	private RelativeLayout  rlSharedTodayTask;
	private DefineCheckBox ivSharedTodayTask;
	private TextView tvSharedTodayTask;
	private ImageView ivSharedTodayTaskTips;
	
//	delete completed task
	private Button btnDeleteComletedTasks;
	private Button btnArchiveCompleteTask;
	//sync and logout
	private Button btnSyncAndLogout;
	private TextView tvStartweek;
	private TextView tvBack;
	private RelativeLayout rlBottom;
	private TextView tvHomeClose;
	private TextView tvSnoozeClose;
	/**
	 * Filled by the background platform lookup in initView and then copied into the share avatar
	 * on the UI thread.
	 */
	private String thirtyId = "";//third-party id fetched from the login platform
	//share to 
	private TextView tvShareTo;


	@Override
	public boolean isSupportReplaceSelfInPopupStatus() {
		// Lets this fragment replace itself while shown in a popup.
		return true;
	}
	
	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		// On tablets the popup is anchored at the top.
		return PopupViewGroup.ShowPlaceType.TOP;
	}
	
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		// On tablets the page opens as a popup.
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}
	
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		// On phones the page sits in the right-hand position.
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		// Phones get a more-menu item followed by a back item in the top toolbar; tablets get an
		// empty list.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if(!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		// No right-side items in the top toolbar.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		return arrList;
	}
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		// Phones show the app logo in the bottom toolbar; tablets, where that toolbar is hidden,
		// get none.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if(!Utils.isTabletDevice()) {
			arrList.add(createAppLogoTextViewInfo());
		}
		return arrList;
	}
	
 	/**
 	 * Custom premium dialog whose two price views dismiss it and open the subscription activity
 	 * with sub_type "monthly3" or "yearly". The AliPay variant is used when isBijiBaoApp is true,
 	 * the standard one otherwise.
 	 */
 	private void showPurchaseDialog(){
	        final Dialog dialog = new Dialog(getActivity(),R.style.dialogOne);
	        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.premium_member_dialog, null); 
    	    dialog.setContentView(view);
    	    ImageView ivLogo = (ImageView)view.findViewById(R.id.ivLogo);
    	    ImageView ivContent = (ImageView)view.findViewById(R.id.ivContent);
    	    ivLogo.setBackgroundResource(Utils.getDrawableIdByName("logo_middle"));
    	    ivContent.setBackgroundResource(Utils.getDrawableIdByName("text"));
    		ImageView ivClose = (ImageView)view.findViewById(R.id.ivClose);
    		TextView tvPurchaseOne = (TextView)view.findViewById(R.id.tvPriceOne);
    		TextView tvPurchaseTwo = (TextView) view.findViewById(R.id.tvPriceTwo);
    		ivClose.setOnClickListener(new View.OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				dialog.dismiss();	
    			}
    		});
    		tvPurchaseOne.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				dialog.dismiss();
    				Intent i = null;
    				if(Preferences.getInstacne().isBijiBaoApp()){
    				    i = new Intent(getActivity(),SubScriptionForAliPayActivity.class);
    				}else{
    				    i = new Intent(getActivity(),SubScriptionActivity.class);
    				}
    	    	    i.putExtra("sub_type", "monthly3");
    	    	    getActivity().startActivity(i);
    			}
    		});
    		tvPurchaseTwo.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				dialog.dismiss();
    				Intent i = null;
    				if(Preferences.getInstacne().isBijiBaoApp()){
    				    i = new Intent(getActivity(),SubScriptionForAliPayActivity.class);
    				}else{
    				    i = new Intent(getActivity(),SubScriptionActivity.class);
    				}
    	    	    i.putExtra("sub_type", "yearly");
    	    	    getActivity().startActivity(i);

    			}
    		});
    		
    		dialog.show();
	    	
	    }
	@Override
	protected void initFilterForUpdateUI() {
		// Asks the superclass to refresh this page on "SYNC_DATA" updates.
		addFilterForUpdateUI("SYNC_DATA", true);
	}
	@Override
	public boolean refreshRepetion(String rep, String Endtime) {
		// Repetition changes do not affect this page, so this only reports success.
		return true;
	}
	@Override
	public boolean refreshReminderSnooze(String reminderSnooze) {
		// Formats the given text into the unit pattern for the label only; it does not move the
		// wheel or save the value.
		String minute = String.format(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_reminder_snooze_unit"), reminderSnooze);
		tvChoiceMinutes.setText(minute);
		return true;
	}

	/**
	 * Reapplies every localized label from the current language; refreshUIview calls it each time
	 * the page starts.
	 */
	@Override
	public void updateText() {
		super.updateText();
		LanguagePreferences lp = LanguagePreferences.getInstanse_2(getActivity());
		((TextView) rlTodayTask.findViewById(R.id.tvItemName)).setText(lp.getPreferenceStringValue("st_ttv_nor_tdytkalr"));
		((TextView) rlTextSize.findViewById(R.id.tvTextSizeName)).setText(lp.getPreferenceStringValue("st_ttv_nor_txsz"));
		((TextView) rlTextSize.findViewById(R.id.minSize)).setText(lp.getPreferenceStringValue("st_ttv_nor_a"));
		((TextView) rlTextSize.findViewById(R.id.medSize)).setText(lp.getPreferenceStringValue("st_ttv_nor_a1"));
		((TextView) rlTextSize.findViewById(R.id.maxSize)).setText(lp.getPreferenceStringValue("st_ttv_nor_a2"));
		((TextView) rlHomeScreen.findViewById(R.id.tv3Name)).setText(lp.getPreferenceStringValue("st_ttv_nor_dfthmscrn"));
		((TextView) rlPasscode.findViewById(R.id.tv3Name)).setText(lp.getPreferenceStringValue("st_ttv_nor_setpclk"));
		((TextView) rlReminder.findViewById(R.id.tv3Name)).setText(lp.getPreferenceStringValue("st_ttv_rmdsnz"));
		
		((TextView) rlSharedTodayTask.findViewById(R.id.tvItemName)).setText(lp.getPreferenceStringValue("st_ttv_nor_shrtdytkalr"));
		((TextView) rlShowCapsules.findViewById(R.id.tvItemName)).setText(lp.getPreferenceStringValue("st_ttv_nor_shwcp"));

		// The snooze label is rebuilt from the stored minutes, so it matches the wheel's last
		// saved choice.
		int index = Preferences.getInstacne().getSnozeMinutes();
	  	String minute = String.format(lp.getPreferenceStringValue("st_reminder_snooze_unit"), index+"");
	    tvChoiceMinutes.setText(minute);
	    
	    tvShareTo.setText(lp.getPreferenceStringValue("st_ttv_nor_crtusr"));
	    
	    btnSyncAndLogout.setText(lp.getPreferenceStringValue("st_btn_nor_sylg"));
	    btnBecomeMemeber.setText(lp.getPreferenceStringValue("st_btn_nor_betlmb"));
	    // The app version from DataManager is formatted into the localized version pattern.
	    tvVersionName.setText(String.format(lp.getPreferenceStringValue("st_ttv_nor_ver"), DataManager.getInstance().getAppVersion()));
	    // set On/Off switch
	    String strOff = lp.getPreferenceStringValue("st_ttv_nor_off");
	    String strOn = lp.getPreferenceStringValue("st_ttv_nor_on");
	    // On the toggle widgets, the first text is the "on" label and the second is "off".
	    ivTodayTask.setFirstText(strOn);
	    ivTodayTask.setSecondText(strOff);
	    
	    ivSharedTodayTask.setFirstText(strOn);
	    ivSharedTodayTask.setSecondText(strOff);
	    
		ivShowCapsules.setFirstText(strOn);
		ivShowCapsules.setSecondText(strOff);

		ivShowSharedOnCalendar.setFirstText(strOn);
		ivShowSharedOnCalendar.setSecondText(strOff);

		// Both picker panels use the same close label.
		String strClose = lp.getPreferenceStringValue("pub_close");
		tvHomeClose.setText(strClose);
		tvSnoozeClose.setText(strClose);
		
		// The back item exists only in the phone top toolbar, so its label is updated only on
		// phones.
		if(!Utils.isTabletDevice()) {
			String strBack = lp.getPreferenceStringValue("pub_btn_nor_back");
			((TextView)findViewById(R.string.pub_btn_nor_back)).setText(strBack);
		}
	}
}
