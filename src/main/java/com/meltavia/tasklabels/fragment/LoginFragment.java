/*
 * Drives the sign-in screen: it fills a form with localized text, checks the typed username and
 * password, and then either runs a membership login on a worker thread or hands off to a
 * third-party login. The click handlers store the credentials in the Preferences singleton, and
 * membershipLogin reads them back from there. After a successful membership login a sync of type
 * "login" starts. Its progress broadcasts reach refreshUIReceiver, which passes step codes to
 * handlerDialog (progress) or syncHandle (failure). Both handlers share autoDialog, progressWheel
 * and tvSyncing, which loadDataDialog creates. When the final step arrives, the screen opens the
 * phone or tablet home and finishes the activity.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.ProgressWheel;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.ThirtyPartyLogin;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.DisplayNameDialog;
import com.meltavia.tasklabels.utils.Utils;

public class LoginFragment extends CustomToolBarFragment {
	private Button btnCreateAccount;
	private Button ok_btn;
	private LinearLayout facebook_btn;
	private LinearLayout linkin_btn;
	private RelativeLayout rlBg;
	private EditText password_et;
	private EditText useName;
	private TextView tvFindPwd;
	private TextView login_content;
	private InputMethodManager imm;
	private LanguagePreferences languagePref;
	private TextView tvSignInFacebook;
	private TextView tvSignInlinkin;
	private ImageView tvTitle;
	private TextView tvSyncing;
	private ProgressWheel progressWheel;
	/**
	 * Built lazily by loadDataDialog and never set back to null here, so the sync progress dialog
	 * is created and shown at most once for each fragment instance.
	 */
	private Dialog autoDialog;
	GBTasklabelMemberShip taskLabelMemberShip;
	ProgressDialog displayDialog;
	DisplayNameDialog displayNameDialog;

	public static final int HANDLER_FAIL_RESULT = 0;
	public static final int HANDLER_SUCCESS_RESULT = 1;
	public static final int HANDLER_ERROR = 3;
	public  static final int HANDLER_FAIL_OUTTIME = 4;
	public final static String ERROR_CODE = "error_code";
	
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_CETER_POSITION;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.login_layout;
	}
	
	@Override
	public boolean isSupportPhysicBackKey(){
		return true;
	}
	@Override
	public void onStart() {
		super.onStart();

	}
	/**
	 * Builds and shows a non-cancelable progress dialog, then caches its wheel and label so that
	 * handlerDialog can update them. The null check makes repeat calls do nothing.
	 */
	public void loadDataDialog() {
		if (null == autoDialog) {
			autoDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
			autoDialog.setCancelable(false);
			autoDialog.setContentView(R.layout.alert_loading);
			progressWheel = (ProgressWheel) autoDialog
					.findViewById(R.id.progressWheel);
			tvSyncing = (TextView) autoDialog.findViewById(R.id.syncing);
			autoDialog.show();
			// Shows the first step (30%) at once, without waiting for the first sync broadcast.
			handlerDialog.sendEmptyMessage(0);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		IntentFilter myIntentFilter = new IntentFilter();
		// Must match the action string used by the sync broadcasts, or refreshUIReceiver never
		// fires.
		myIntentFilter.addAction("BROADCAST_REFRESHUI_CATEGORY");
		// From API 33 the receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED
		// limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(refreshUIReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(refreshUIReceiver, myIntentFilter);
		}
		// initView reads every label through languagePref, so it must be set before initView runs.
		languagePref = LanguagePreferences.getInstanse_2(getActivity());
		initView(view);
		return view;
	}
	
	@SuppressLint("ResourceAsColor")
	public void initView(View view) {
		String user = languagePref.getPreferenceStringValue("lg_acct_ttf_nor_usremail");
		String password = languagePref.getPreferenceStringValue("lg_acct_btn_nor_pwd");
		String ok = languagePref.getPreferenceStringValue("lg_acct_btn_nor_lg");
		String createAccount = languagePref.getPreferenceStringValue("intl_btn_nor_crtacc");
		String fistLogin = languagePref.getPreferenceStringValue("lg_acct_ttv_nor_fgpwd");
		String faceSignIn = languagePref.getPreferenceStringValue("pub_btn_nor_sginfb");
		String linkinSignIn = languagePref.getPreferenceStringValue("pub_btn_nor_sginlkn");
		String loginContent = languagePref.getPreferenceStringValue("lg_acct_txt_orlogin");
		
		tvTitle  = (ImageView) view.findViewById(R.id.tvTitle);
		tvTitle.setBackgroundResource(Utils.getDrawableIdByName("logo_big"));

		useName = (EditText) view.findViewById(R.id.useName_et);
		useName.setHintTextColor(getResources().getColor(R.color.login_text_color));
		// The italic span covers the whole hint, from index 0 to user.length().
		SpannableString msp = new SpannableString(user);
		msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		useName.setHint(msp);

		password_et = (EditText) view.findViewById(R.id.password_et);
		SpannableString msp1 = new SpannableString(password);
		msp1.setSpan(new StyleSpan(Typeface.ITALIC), 0, password.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		password_et.setHint(msp1);
		password_et.setHintTextColor(getResources().getColor(R.color.login_text_color));
		ok_btn = (Button) view.findViewById(R.id.ok_btn);
		ok_btn.setText(ok);
		login_content = (TextView) view.findViewById(R.id.login_content);
		login_content.setText(loginContent);
		btnCreateAccount = (Button) view.findViewById(R.id.btnCreateAccout);
		btnCreateAccount.setText(createAccount);
		facebook_btn = (LinearLayout) view.findViewById(R.id.facebook);

		linkin_btn = (LinearLayout) view.findViewById(R.id.linkin);
		
		// INVISIBLE rather than GONE hides the two third-party buttons but keeps their space in
		// the layout.
		if(Preferences.getInstacne().isBijiBaoApp()){
			facebook_btn.setVisibility(View.INVISIBLE);
			linkin_btn.setVisibility(View.INVISIBLE);
		}
		
		tvFindPwd = (TextView) view.findViewById(R.id.firstLogin);
		tvFindPwd.setText(fistLogin);
		tvFindPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvSignInFacebook = (TextView) view.findViewById(R.id.signInFacebook);
		tvSignInFacebook.setText(faceSignIn);
		tvSignInlinkin = (TextView) view.findViewById(R.id.tvSignInlinkin);
		tvSignInlinkin.setText(linkinSignIn);
		rlBg = (RelativeLayout) view.findViewById(R.id.rlBg);
		
		if(Utils.isTabletDevice()){
			// A color value of 0 is fully transparent, so on tablets the background of the hosting
			// container shows through.
			rlBg.setBackgroundColor(0);
		}
		
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		tvFindPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing the activity after opening the next page means the back key does not
				// return to this login screen.
				gotoPager(FindPasswordFragment.class, null);
				getActivity().finish();
			}
		});

		useName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields become focusable in touch mode before the keyboard is forced open,
				// so the keyboard attaches to the field that was tapped.
				v.setFocusableInTouchMode(true);
				password_et.setFocusableInTouchMode(true);
				v.setFocusable(true);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});

		password_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setFocusableInTouchMode(true);
				useName.setFocusableInTouchMode(true);
				v.setFocusable(true);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});

		btnCreateAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPager(RegisterFragment.class, null);
				getActivity().finish();

			}
		});

		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String usename = useName.getText().toString().toLowerCase().trim();
				String password = password_et.getText().toString().trim();
				String strCheckUserName = GBTasklabelMemberShip.checkUserName(usename);
				String strCheckPassword = GBTasklabelMemberShip.checkPassword(password);
				String ok = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_ok");
				
				// "GB0000000" is the code that means the value passed. The username is checked
				// first, so only one dialog shows, and a null result from checkUserName also
				// counts as a failure.
				if (strCheckUserName == null || !strCheckUserName.equalsIgnoreCase("GB0000000")) {
					String text = languagePref.getPreferenceStringValue("pub_msg_username_length");
					((BaseActivity)getActivity()).showPublicDialog(null, text , ok, null, null);
				}else if (!strCheckPassword.equalsIgnoreCase("GB0000000")) {
					String text = languagePref.getPreferenceStringValue("pub_msg_password_length");
					((BaseActivity)getActivity()).showPublicDialog(null, text , ok, null, null);
				}else {
					// membershipLogin takes no arguments and reads these temporary values back
					// from Preferences, so they must be stored before login is called.
					Preferences pref = Preferences.getInstacne();
					pref.setUsernameTemp(usename);
					pref.setPasswordTemp(password);
					login(GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
				}
				
			}
		});

		facebook_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any membership credentials stored earlier, so that later reads of the
				// temporary username and password do not return stale values during a third-party
				// login.
				Preferences pref = Preferences.getInstacne();
				pref.setUsernameTemp("");
				pref.setPasswordTemp("");
				login(GBUserInfo.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM);
			}
		});

		linkin_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Preferences pref = Preferences.getInstacne();
				pref.setUsernameTemp("");
				pref.setPasswordTemp("");
				login(GBUserInfo.PLATFORM_TYPE.EN_LINKIN_PLATFORM);
			}
		});
	}
	
	/**
	 * EN_MEMEBERSHIP_PLATFORM takes the in-app username/password path. Every other platform type
	 * goes to ThirtyPartyLogin with the current activity.
	 */
	private void login(GBUserInfo.PLATFORM_TYPE enPlatformType) {
		if(enPlatformType == GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM) {
			membershipLogin();
		}else {
			ThirtyPartyLogin.thrityPartyLogin(enPlatformType, this.getActivity());
		}
	}
	
	public void membershipLogin() {
		
		Preferences pref = Preferences.getInstacne();
		String username = pref.getUsernameTemp();
		String password = pref.getPasswordTemp();
		
		// The loading dialog cannot be dismissed by back or an outside touch, so it stays up until
		// one of the four callbacks calls hideLoadingDialog.
		Dialog dialog_login = ((BaseActivity) getActivity()).showLoadingDialog( null, null);
		dialog_login.setCancelable(false);
		dialog_login.setCanceledOnTouchOutside(false);
		taskLabelMemberShip = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
		// The membership login runs on a new thread so that the network call does not block the UI
		// thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				taskLabelMemberShip.login(
						new GBPlatform.GBUserActionHandler() {
					
					@Override
					public void onTimeout() {
						((BaseActivity)getActivity()).hideLoadingDialog();
						
						// The localized "server unable to connect" text is fetched for each
						// timeout, not cached.
						String strTimeout = LanguagePreferences.getInstanse_2(LoginFragment.this.getActivity()).getPreferenceStringValue("pub_alert_server_unable_to_connect");
						
						((BaseActivity)getActivity()).showTimeoutDialog(strTimeout, null);;
					}
					

					@Override
					public void onSuccess(Object obj) {
						((BaseActivity)getActivity()).hideLoadingDialog();
						((BaseActivity)getActivity()).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// loadDataDialog creates and shows a Dialog, so it is posted to
								// the UI thread through runOnUiThread.
								loadDataDialog();
								
							}
						});
						
						// Records the membership platform as the successful login type before the
						// sync starts. The sync's broadcasts then drive the progress dialog until
						// it reaches 100%.
						Preferences pref = Preferences.getInstacne();
						pref.setSuccessLoginType(GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
						startSync(TaskLabelsApp.getAppContext(), "login");
					}
					
					@Override
					public void onError(String strError) { 
						((BaseActivity)getActivity()).hideLoadingDialog();
						
						// Error code "GB0105102" sets the global Constants.NEEDACTIVATED flag
						// before the error dialog is shown.
						if(strError.equals("GB0105102")){
							Constants.NEEDACTIVATED = true;
						}
						((BaseActivity)getActivity()).showErrortDialog(strError, null);
						
					}

					@Override
					public void onCannel() {
						((BaseActivity)getActivity()).hideLoadingDialog();
						
						String strCancel = LanguagePreferences.getInstanse_2(LoginFragment.this.getActivity()).getPreferenceStringValue("");
						
						((BaseActivity)getActivity()).showCancelDialog(strCancel, null);;
						
					}
				}, 0, username, password);
			}
		}).start();
		
	}
	
	/**
	 * Turns sync broadcasts into handler messages. Only broadcasts whose BROADCAST_TYPE is "login"
	 * are handled. Success steps go to handlerDialog as codes 0 to 4, and failures go to
	 * syncHandle as codes 1 or 2.
	 */
	private BroadcastReceiver refreshUIReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收广播要执行的动作
			String broadType = intent.getStringExtra("BROADCAST_TYPE");
			// The step name comes from "BROADCAST_CONTENTS", while the error code comes from the
			// separate extra "BROADCAST_CONTENT".
			String broadContent = intent
					.getStringExtra("BROADCAST_CONTENTS");
			String broadError = intent
					.getStringExtra("BROADCAST_CONTENT");
			boolean isSuccess = intent.getBooleanExtra(
					"BROADCAST_SUCCESS", false);
			if (broadType.equals("login")) {
				if (!isSuccess) {
					if (broadContent.equals("syncStepError")) { // 同步异常
						// This sends code 1 only when the error is "GB2496002"; other
						// syncStepError codes produce no message.
						if (!broadError.equals("GB2496001") && broadError.equals("GB2496002")) {
							syncHandle.sendEmptyMessage(1);
						}
					} else {
						if (broadError.equals("syncStepError")) {
							// 同步中断
							syncHandle.sendEmptyMessage(2);

						}
					}

				} else {
					// The step names map in order to codes 0 to 4. A step name not listed here
					// sends nothing.
					if (broadContent.equals("syncStepStart")) {
						handlerDialog.sendEmptyMessage(0);
					} else if (broadContent.equals("syncStepSyncData")) {
						handlerDialog.sendEmptyMessage(1);
					} else if (broadContent.equals("syncStepRetrieving")) {
						handlerDialog.sendEmptyMessage(2);
					} else if (broadContent.equals("syncStepfinish")) {
						handlerDialog.sendEmptyMessage(3);
					} else if (broadContent.equals("syncStepSuccess")) {
						handlerDialog.sendEmptyMessage(4);
					}

				}

			}

		}

	};

	/**
	 * syncHandle first dismisses the progress dialog if it is showing. Code 2 then shows the
	 * database error text, and code 1 shows the text stored under key "GB2496002". Any other code
	 * only dismisses the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler syncHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (autoDialog != null && autoDialog.isShowing()) {
				autoDialog.dismiss();
			}

			switch (msg.what) {
			case 2:
				String ok1 = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_ok");
				String syncFail = ((BaseActivity)getActivity()).getLanguageValue("pub_error_database");
				
				((BaseActivity)getActivity()).showPublicDialog(null, syncFail, ok1, null, null);;
				break;
			case 1:
				String ok2 = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_ok");
				String outOfStackSpace = ((BaseActivity)getActivity()).getLanguageValue("GB2496002");
				((BaseActivity)getActivity()).showPublicDialog(null, outOfStackSpace, ok2, null, null);;
			
				break;
			}
		}

	};
	/**
	 * The Handler callback reloads all five localized step labels on every message. Codes 0 to 3
	 * update the wheel only when loadDataDialog has already created it. Code 4 also opens the home
	 * page and finishes the activity, even when no dialog exists. Returning true marks each
	 * message as handled.
	 */
	private Handler handlerDialog = new Handler(new Handler.Callback() {

		private String step0;
		private String step1;
		private String step2;
		private String step3;
		private String step4;

		@Override
		public boolean handleMessage(Message msg) {
			step0 = ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step1");
			step1 = ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step2");
			step2 = ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step3");
			step3 = ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step4");
			step4 = ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step5");
			
			switch (msg.what) {
			case 0:
				if (progressWheel != null) {
					progressWheel.setText("30%");
					// 360 goes with "100%", so 108 is 30% of the full wheel (108 / 360 = 0.3).
					progressWheel.setProgress(108);
					tvSyncing.setText(step0);
				}
				break; 
			case 1:

				if (progressWheel != null) {
					progressWheel.setText("70%");
					progressWheel.setProgress(254);
					tvSyncing.setText(step1);
				}
				break;
			case 2:
				if (progressWheel != null) {
					progressWheel.setText("85%");
					progressWheel.setProgress(306);
					tvSyncing.setText(step2);
				}
				break;
			case 3:
				if (progressWheel != null) {
					progressWheel.setText("95%");
					progressWheel.setProgress(324);
					tvSyncing.setText(step3);
				}
				break;
			case 4:
				
				if (progressWheel != null) {
					progressWheel.setText("100%");
					progressWheel.setProgress(360);
					tvSyncing.setText(step4);
				}
				// Tablets open the pad home activity and phones open the standard one. Either way
				// the login activity finishes afterwards.
				if(Utils.isTabletDevice()){
					gotoPager(HomeActivityPad.class, null);
				} else { 
					
					gotoPager(HomeActivity.class, null);
				}
				getActivity().finish();
				break;
			
			}

			return true;
		}
	});
	
 
	/**
	 * Hands the sync type, here "login", to the Sync singleton for the given context. That sync's
	 * broadcasts carry the same type, which refreshUIReceiver filters on.
	 */
	public void startSync(Context context, String syncType) {
		Sync.getInstance(context).startSync(syncType);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView. Each created view registers the receiver
		// once, so each destroyed view must unregister it.
		getActivity().unregisterReceiver(refreshUIReceiver);
	}
	
}
