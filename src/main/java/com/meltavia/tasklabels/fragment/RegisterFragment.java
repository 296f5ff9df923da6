/*
 * Registration screen: collects an email, user name and password, and checks them locally before
 * asking the user to confirm. It then registers the account on a background thread through the
 * membership platform. On success it stores the credentials and token, starts a sync and opens the
 * phone or tablet home screen. A broadcast receiver, registered when the view is created and
 * unregistered in onDestroy, turns sync-progress broadcasts into messages for handlerDialog
 * (progress wheel) and syncHandle (error dialogs). All dialogs and toasts use localized strings
 * looked up by key from LanguagePreferences or the hosting BaseActivity.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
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
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.ProgressWheel;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.utils.LUtil;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.ThirtyPartyLogin;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.Timer;

public class RegisterFragment extends CustomToolBarFragment implements View.OnClickListener {
	
	/**
	 * Layout inflated by the parent toolbar fragment in super.onCreateView; init then looks up its
	 * views by id, so the ids used there must exist in it.
	 */
	protected int getLayoutId(){
		return R.layout.register_layout;
	}
	
	public static final int HANDLER_FAIL_RESULT = 0;	
	public static final int HANDLER_SUCCESS_RESULT = 1;
	public static final int HANDLER_ERROR = 3;
	
	private int layout_login;
	
	private Button   btnCreateAccount;

	private EditText etUserName;
	private EditText etPassword;
	private EditText	etEmail;
	
	private TextView tvBack;
	private Dialog   dialog;
	private Dialog	 autoDialog;
	
	private Handler	 hander;
	private String username;
	private String password;
	private String email;
	private String resContent;
	private int    resTitle;
	
	private InputMethodManager imm;
	private LanguagePreferences  languagePref;
	private RelativeLayout  		rlBg;
	private LinearLayout         rlFacebook;
    private LinearLayout         rlLinkedIn;
    private ImageView               tvTitle;
    private TextView				tvSignInFacebook;
	private TextView				tvSignInLinkin;
	private TextView				tvOr;
	private TextView				tvRegisterTitle;
	private TextView				tvActiveTitle;
	private TextView				tvActiveContent;
	private TextView              tvSyncing;
	
	/**use to show process of syncing when Syncing*/
	private ProgressWheel progressWheel;
	/**
	 * Starts a sync of the given type on the shared Sync instance for this context; the success
	 * path of registration triggers the same call with "SYNC_TYPE_NORMAL".
	 */
	public  void startSync(Context context,String syncType){	
		Sync.getInstance(context).startSync(syncType);	
	}
	Timer timer;
	DialogFragment userNotExistDialog;
	DialogFragment passwordIncorrectDialog;
	Button btnOk;
	Button btnResend;
	Dialog activeDialog;
	private Handler activeHandler;
	/** Fills the user name with the part of the email before '@'. */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit of the email field; the user name is overwritten only while
			// the text contains '@', so any manual edit of the name is replaced on the next email
			// change.
			String emialStr=etEmail.getText().toString();
			
			if(emialStr!=null&&!emialStr.equals("")){
				if(emialStr.contains("@")==true){
					String temp=emialStr.substring(0, emialStr.indexOf("@"));
					etUserName.setText(temp);
				}
			}
			
		}
		
	};

	/**
	 * Routes sync broadcasts by BROADCAST_TYPE; only type "login" is handled, and anything else is
	 * ignored.
	 */
	private BroadcastReceiver refreshUIReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Step names are read from "BROADCAST_CONTENTS" and error codes from
			// "BROADCAST_CONTENT"; these keys must match the sender exactly.
			String broadType=intent.getStringExtra("BROADCAST_TYPE");
			String broadContent=intent.getStringExtra("BROADCAST_CONTENTS");
			String broadError=intent.getStringExtra("BROADCAST_CONTENT");
			boolean isSuccess=intent.getBooleanExtra("BROADCAST_SUCCESS", false);
			// On success each step name maps to handlerDialog message 0 to 4 in order. Unknown
			// step names send nothing.
			if(broadType.equals("login")){
				if(isSuccess==true){
					if(broadContent.equals("syncStepStart")){
						handlerDialog.sendEmptyMessage(0);
					}
					else if(broadContent.equals("syncStepSyncData")){
						handlerDialog.sendEmptyMessage(1);
					}
					else if(broadContent.equals("syncStepRetrieving")){
						handlerDialog.sendEmptyMessage(2);
					}
					else if(broadContent.equals("syncStepfinish")){
						handlerDialog.sendEmptyMessage(3);
					}
					else if(broadContent.equals("syncStepSuccess")){
						handlerDialog.sendEmptyMessage(4);
					}
					
				}else{
					// On failure with step "syncStepError", the two listed codes map to syncHandle
					// messages 0 and 1. Other codes send nothing.
					if(broadContent.equals("syncStepError")){
						if(broadError.equals("GB2496001")){
							syncHandle.sendEmptyMessage(0);
						}else if(broadError.equals("GB2496002")){
							syncHandle.sendEmptyMessage(1);
						}
					}else{
						// For any other failed step, syncHandle message 2 is sent only when the
						// error extra itself equals "syncStepError".
						if(broadError.equals("syncStepError")){
						syncHandle.sendEmptyMessage(2);	
						}
					}
					
				}
			}
		}
	};
	 
	 @SuppressLint("HandlerLeak")
	private Handler syncHandle = new Handler(){
		 
		 // Always dismisses the auto dialog first if it is showing, then shows an error dialog
		 // that depends on msg.what. It needs the fragment to be attached to a BaseActivity.
		 public void handleMessage(Message msg) {
			    if(autoDialog != null && autoDialog.isShowing()) {
			    	autoDialog.dismiss();
			    }

				String ok;
			    String msgString;
			    switch(msg.what){
			   
			    // Message 0 only closes the auto dialog and shows nothing.
			    case 0:{
			    	break;		   
			    }
			    
			    case 1:{
			    	ok =((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_ok");
					msgString = ((BaseActivity)getActivity()).getLanguageValue("GB2496002");
					((BaseActivity)getActivity()).showPublicDialog(null, msgString, ok, null, null);
			    	break;
			    }
			    
			    case 2:{
			    	ok=((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_ok");
					msgString=((BaseActivity)getActivity()).getLanguageValue("pub_error_database");
					((BaseActivity)getActivity()).showPublicDialog(null, msgString, ok, null, null);
			    	break;
			    }
			    
			    }
		 }
	 };
	 
	 /** Counts down the resend button; msg.what is the seconds left. */
	 Handler ResendHandler=new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		super.handleMessage(msg);
	    		
	    		String resend = getString(R.string.active_btn_normal);
	    		// Example: what = 30 disables the button and shows the resend text followed by
	    		// "(30" and the suffix from LUtil.setString. What = 0 re-enables it and cancels
	    		// the timer.
	    		if(msg.what > 0){
	    			btnResend.setEnabled(false);
	    			btnResend.setText(resend+"("+msg.what+LUtil.setString("s)", "秒)"));
	    			
	    		}else{
	    			btnResend.setEnabled(true);
	    			btnResend.setText(resend);
	    			timer.cancel();
	    			
	    		}
	    	};
	    };
	 

	/**
	 * Moves the progress wheel and the status text through the five sync steps, which are sent by
	 * refreshUIReceiver as messages 0 to 4.
	 */
	private Handler handlerDialog = new Handler(new Handler.Callback() {
		
		private String step0;
		private String step1;
		private String step2;
		private String step3;
		private String step4;
		
		@Override
		public boolean handleMessage(Message msg) {
			// The step labels are looked up again on every message, so they follow the activity's
			// current language.
			step0= ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step1");
			step1= ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step2");
			step2= ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step3");
			step3= ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step4");
			step4= ((BaseActivity)getActivity()).getLanguageValue("pub_Sync_Step5");
			switch (msg.what) {
			case 0:
				// Each step is skipped when no progress wheel is set, but step 4 still navigates
				// away.
				if (progressWheel != null) {
					progressWheel.setText("30%");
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
			    // The last step opens the tablet or phone home screen and finishes the activity,
			    // the same exit as a successful registration.
			    if (Utils.isTabletDevice()) {
					gotoPager(HomeActivityPad.class, null);
				}else {
					gotoPager(HomeActivity.class, null);
				}
				getActivity().finish();
	
				
			}
			return true;
		}
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languagePref=LanguagePreferences.getInstanse_2(getActivity());
	}
	@Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("BROADCAST_REFRESHUI_CATEGORY");
		// From Android 13 the receiver is registered as not exported, so it only gets broadcasts
		// from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(refreshUIReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(refreshUIReceiver, myIntentFilter);
		}
		// The parent inflates the layout from getLayoutId; init must run after this so that
		// findViewById can find the views.
		View view =super.onCreateView( inflater, container, savedInstanceState);
		init(view);
		return view;
	}
	
	/**
	 * Binds views, applies the localized labels and hints, and attaches the click listeners and
	 * the email watcher.
	 */
	public void init(View view){
		String title = languagePref.getPreferenceStringValue("crt_acct_top_title");
		String email = languagePref.getPreferenceStringValue("crt_acct_ttf_nor_email");
		String userName = languagePref.getPreferenceStringValue("crt_acct_ttf_nor_usrname");
		String passWord = languagePref.getPreferenceStringValue("crt_acct_ttf_nor_pwd");
		String account = languagePref.getPreferenceStringValue("crt_acct_btn_nor_crtacc");
		String or = languagePref.getPreferenceStringValue("crt_acct_ttv_nor_or");
		String back = languagePref.getPreferenceStringValue("pub_btn_nor_back");
		String signFacebook = languagePref.getPreferenceStringValue("pub_btn_nor_sginfb");
		String signLinkin = languagePref.getPreferenceStringValue("pub_btn_nor_sginlkn");
		 tvSignInFacebook = (TextView)view.findViewById(R.id.tvSignInFacebook);
		 tvSignInLinkin = (TextView)view.findViewById(R.id.tvSignInLinkin);
		 tvOr = (TextView)view.findViewById(R.id.etOr);
		 
		 tvTitle = (ImageView) view.findViewById(R.id.tvTitle);
		
		 tvRegisterTitle = (TextView)view.findViewById(R.id.register_title);
		 
		 etUserName = (EditText) view.findViewById(R.id.etUserName);
		 etPassword = (EditText) view.findViewById(R.id.etPassword);
		 etEmail = (EditText) view.findViewById(R.id.etEmail);
		 btnCreateAccount = (Button) view.findViewById(R.id.btnCreateAccount);
		  tvBack = (TextView)view.findViewById(R.id.login_back);
		  tvBack.getPaint().setFlags(8);
		 rlFacebook = (LinearLayout)view.findViewById(R.id.facebook);
		 rlLinkedIn = (LinearLayout)view.findViewById(R.id.linkin);
		 
		 // In the BijiBao build the Facebook and LinkedIn buttons and the "or" divider are hidden.
		 if (Preferences.getInstacne().isBijiBaoApp()) {
			 rlFacebook.setVisibility(View.GONE);
			 rlLinkedIn.setVisibility(View.GONE);
			 tvOr.setVisibility(View.GONE);
		}
		  rlBg = (RelativeLayout)view.findViewById(R.id.rlBg);
			
		  tvTitle.setBackgroundResource(Utils.getDrawableIdByName("logo_big"));
			tvOr.setText(or);
			tvRegisterTitle.setText(title);
			
			// Each hint is wrapped in an italic span over its whole length. A missing preference
			// string would fail here on length().
			SpannableString msp=new SpannableString(userName);
		      msp.setSpan(new StyleSpan(Typeface.ITALIC),0,userName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		      etUserName.setHintTextColor(getResources().getColor(R.color.login_text_color));
		      etUserName.setHint(msp);
		 SpannableString msp1=new SpannableString(passWord);
		      msp1.setSpan(new StyleSpan(Typeface.ITALIC),0,passWord.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		      etPassword.setHintTextColor(getResources().getColor(R.color.login_text_color));
		      etPassword.setHint(msp1);
		 SpannableString msp2=new SpannableString(email);
		      msp2.setSpan(new StyleSpan(Typeface.ITALIC),0,email.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
		      etEmail.setHintTextColor(getResources().getColor(R.color.login_text_color));
		      etEmail.setHint(msp2);
		 
			btnCreateAccount.setText(account);
			tvBack.setText(back);
			tvSignInFacebook.setText(signFacebook);
			tvSignInLinkin.setText(signLinkin);
			
	     	// On tablets the background is made transparent.
	     	if (Utils.isTabletDevice()) {
	     		rlBg.setBackgroundColor(Color.TRANSPARENT);
			}
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		  etUserName.setOnClickListener(this);
		  etPassword.setOnClickListener(this);
		  etEmail.setOnClickListener(this);
		  btnCreateAccount.setOnClickListener(this);
		  tvBack.setOnClickListener(this);
		  rlFacebook.setOnClickListener(this);
		  rlLinkedIn.setOnClickListener(this);
			layout_login = R.layout.info_dialog_green;

			// Message 1 clears the fields, dismisses the dialog and goes home. Message 2 dismisses
			// the dialog and toasts resContent. Both use the dialog field, which must be set
			// before either message arrives.
			hander= new Handler(){
			  	public void handleMessage(android.os.Message msg) {
			  		super.handleMessage(msg);
					int what =msg.what;
						if(what==1){
							etUserName.setText("");
							etPassword.setText("");
							etEmail.setText("");
							dialog.dismiss();
							if (Utils.isTabletDevice()) {
								gotoPager(HomeActivityPad.class, null);
							}else {
								gotoPager(HomeActivity.class, null);
							}
							getActivity().finish();
							
						}else if(what==2){
							dialog.dismiss();
							Toast.makeText(getActivity(),resContent,Toast.LENGTH_LONG).show();
						}
					}
							
			};
			 activeHandler= new Handler(){
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
					};
				};
				
		// The watcher is added last, after the fields and etUserName are bound, because it writes
		// into etUserName.
		etEmail.addTextChangedListener(textWatcher);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a field makes the other fields focusable in touch mode and toggles the soft
		// keyboard; the email and user name cases below do the same.
		case R.id.etPassword:
			etUserName.setFocusableInTouchMode(true);
			etEmail.setFocusableInTouchMode(true);
			v.setFocusable(true);
			imm.toggleSoftInput(2, 1);
			break;
		case R.id.linkin:
			ThirtyPartyLogin.thrityPartyLogin(GBUserInfo.PLATFORM_TYPE.EN_LINKIN_PLATFORM, getActivity());
			break;
			
			
			case R.id.facebook:
				ThirtyPartyLogin.thrityPartyLogin(GBUserInfo.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM, getActivity());
			break;
		
		
		case R.id.etEmail:
			etUserName.setFocusableInTouchMode(true);
			etPassword.setFocusableInTouchMode(true);
			v.setFocusable(true);
			imm.toggleSoftInput(2, 1);
						
						
			break;
			
			
		case R.id.etUserName:
			etPassword.setFocusableInTouchMode(true);
			etEmail.setFocusableInTouchMode(true);
			v.setFocusable(true);
			imm.toggleSoftInput(2, 1);
			
			break;
			
	    // The keyboard is hidden before validation starts, so the toasts and the confirm dialog
	    // are not covered by it.
	    case R.id.btnCreateAccount:
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				createAccount();
				break;
			
		// Returns to the login page without clearing the entered values.
		case R.id.login_back:{
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						gotoPager(LoginFragment.class, null);			
						break;
		}
		// Same as the other field cases, but all three fields are made focusable.
		case R.id.etRePassword:
			etUserName.setFocusableInTouchMode(true);
			etPassword.setFocusableInTouchMode(true);
			etEmail.setFocusableInTouchMode(true);
			v.setFocusable(true);
			imm.toggleSoftInput(2, 1);			
			break;
		default:
			break;
		}
	
		
	}
	
	public void createAccount(){
		username = etUserName.getText().toString().toLowerCase();
		password = etPassword.getText().toString();
		email = etEmail.getText().toString();
		// Length limits are inclusive: 6 and 20 characters pass, 5 and 21 fail. The check uses the
		// lowercased name.
		if(username.length() >= 6 && username.length() <= 20){
			if(Utils.userNameMatcher(username)){
				if(password.length() >= 6 && password.length() <= 20){			    
				    if(email.length()!=email.trim().length()){
				    	String text= languagePref.getPreferenceStringValue("pub_msg_email_valid");
						Toast.makeText(getActivity(),text,Toast.LENGTH_LONG).show();
				    }else{
				    	// Utils.getEmail checks the trimmed text, which equals the raw text at
				    	// this point.
				    	if(!Utils.getEmail(email.trim())){
				    		String text=languagePref.getPreferenceStringValue("pub_msg_email_valid");
		    				Toast.makeText(getActivity(),text,Toast.LENGTH_LONG).show();
				    	}else{
				    		// The title inserts the user name followed by a newline into the
				    		// localized register-confirmation format.
				    		String title = String.format(languagePref.getPreferenceStringValue("crt_acct_msg_register"), username+"\n" );
							String content = "";
							String cancel = languagePref.getPreferenceStringValue("pub_btn_nor_cancel");
						    String yes = languagePref.getPreferenceStringValue("pub_confirm");
						    // Dialog result codes: 0 runs the cancel action and 2 runs the
						    // registration. Other codes do nothing.
						    Handler handler = new Handler(){
								public void handleMessage(android.os.Message msg) {
									switch (msg.what){
									case 0:
										 new cancelListener().onClick(null);
										break;
									case 2:
										 new yesListener().onClick(null);
										break;
									}
									super.handleMessage(msg);
								}
							};
							((BaseActivity)getActivity()).showPublicDialog(title, content, cancel, yes, handler);
				    	}
				   
				    }
					
				}
				else {
					String text= languagePref.getPreferenceStringValue("pub_msg_password_length");
					Toast.makeText(getActivity(),text,Toast.LENGTH_LONG).show();
				}
			}else{
				String text=languagePref.getPreferenceStringValue("pub_msg_username_valid");
				Toast.makeText(getActivity(),text,Toast.LENGTH_LONG).show();
			}
		}else {
			String text=languagePref.getPreferenceStringValue("pub_msg_username_length");
			Toast.makeText(getActivity(),text,Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Records "SignUpCancel" as the last button in Preferences and dismisses the dialog field if
	 * one exists.
	 */
	public class cancelListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Preferences.getInstacne().setButtonId("SignUpCancel");
			
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Starts registration with the username, password and email fields captured by createAccount.
	 * The loading dialog cannot be cancelled, so the user waits for a callback.
	 */
	public class yesListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			 final Dialog dialog_login=((BaseActivity)getActivity()).showLoadingDialog(null, null);
			 dialog_login.setCancelable(false);
			 dialog_login.setCanceledOnTouchOutside(false);
			 // Registration runs off the UI thread. Each callback hides the loading dialog itself,
			 // so every outcome has to reach one of the four handlers.
			 new Thread(new Runnable() {
				
				@Override
				public void run() {
					final GBMemberShip membership = (GBMemberShip) PlatformManager.getMembershipInstance();
					GBUserInfo userInfo = new GBUserInfo();
					userInfo.setUserName(username);
				    userInfo.setPassword(password);
				    userInfo.setEmail(email);
				   membership.setUserInfo(userInfo);
				   // Registers using the user info set just above on the shared membership
				   // instance, so the setUserInfo call must come first.
				   membership.regist(false,1,1,new GBPlatform.GBUserActionHandler() {
											@Override
											public void onSuccess(Object object) {
												 // Stores the credentials both as temporary values
												 // and as the login values, along with the membership
												 // token and the membership platform type, before the
												 // user-info request and the sync that read them.
												 Preferences.getInstacne().setButtonId("ToActivate");
												 Preferences.getInstacne().setUsernameTemp(username);
												 Preferences.getInstacne().setPasswordTemp(password);
												 
												 Preferences.getInstacne().setUsername(username);
												 Preferences.getInstacne().setPassword(password);
												 Preferences.getInstacne().setToken(membership.getToken());
												 Preferences.getInstacne().setSuccessLoginType(GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
												 Preferences.getInstacne().setLoginType(GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
												 // The user-info URL is the stored sync base URL
												 // followed by the getUserInfoUrl string resource.
												 String url =  Preferences.getInstacne().getSyncURL()+getActivity().getResources().getString(R.string.getUserInfoUrl);
												 Utils.getUseInfoForRegister(url, Preferences.getInstacne().getToken(),false);
												 Sync.getInstance(getActivity()).startSync("SYNC_TYPE_NORMAL");
												 ((BaseActivity)getActivity()).hideLoadingDialog();
												 ((BaseActivity)getActivity()).runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														// View changes and navigation are posted to the UI
														// thread, because this callback may run on another
														// thread.
														etUserName.setText("");
									    				etPassword.setText("");
									    				etEmail.setText("");
														if (Utils.isTabletDevice()) {
															gotoPager(HomeActivityPad.class, null);
														}else {
															gotoPager(HomeActivity.class, null);
														}
														getActivity().finish();
													}
												});
						
											}

											// Shows the localized text for the returned error code
											// as a toast on the UI thread; the form keeps its
											// values, so the user can retry.
											@Override
											public void onError(final String strError) {
												 ((BaseActivity)getActivity()).hideLoadingDialog();
												 ((BaseActivity)getActivity()).runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														Toast.makeText(getActivity(), ((BaseActivity)getActivity()).getErrorLanguageValue(strError), 1).show();													
													}
												});
											}

											// On timeout the loading dialog is hidden and a dialog
											// shows the localized "unable to connect" message.
											@Override
											public void onTimeout() {
												 ((BaseActivity)getActivity()).hideLoadingDialog();
												 LanguagePreferences languagePreferences = LanguagePreferences.getInstanse_2(RegisterFragment.this.getActivity());
												 String strTimeout = languagePreferences.getPreferenceStringValue("pub_alert_server_unable_to_connect");
												 ((BaseActivity)getActivity()).showTimeoutDialog(strTimeout,null);
											}

											// On cancel the loading dialog is hidden and the
											// cancel dialog is shown.
											@Override
											public void onCannel() {
												 ((BaseActivity)getActivity()).hideLoadingDialog();
												 LanguagePreferences languagePreferences=LanguagePreferences.getInstanse_2(RegisterFragment.this.getActivity());
												 String strCancel = languagePreferences.getPreferenceStringValue("");
												 ((BaseActivity)getActivity()).showCancelDialog(strCancel,null);											
											}
										});
				}
			}).start();
			 
		}	
	}

	/**
	 * On phones this fragment is shown alone; on tablets it is placed in the center position.
	 */
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_CETER_POSITION;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView; without it the receiver would stay
		// registered with the activity after the fragment is destroyed.
		getActivity().unregisterReceiver(refreshUIReceiver);
	}
	
}
