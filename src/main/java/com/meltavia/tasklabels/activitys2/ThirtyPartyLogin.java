/*
 * Runs a third-party account sign-in and then the first data sync, using static fields that every
 * method and handler here reads. thrityPartyLogin must run first: it stores the activity in
 * context and the platform type, logs in to the platform, and then trades the platform token for a
 * membership session on a worker thread. On success the token and user name are saved, the sync
 * progress dialog opens and a "login" sync starts. If the platform id has no account, a
 * display-name dialog appears, and its dismissDisplay listener links the account before the same
 * sync path runs.
 */
package com.meltavia.tasklabels.activitys2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.facebook.Session;
import com.minetia.common.Constants;
import com.minetia.common.ProgressWheel;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.DisplayNameDialog;
import com.meltavia.tasklabels.utils.Utils;

public class ThirtyPartyLogin {
	/**
	 * Full-screen sync progress dialog; loadDataDialog builds it only while this is null, so it
	 * stays shared across later logins.
	 */
	static Dialog autoDialog;
	static ProgressWheel progressWheel;
	static TextView tvSyncing;
	static DisplayNameDialog displayNameDialog;
	/**
	 * Set by thrityPartyLogin. Dialogs, string lookups and the final navigation all use it, so
	 * calling the other static methods before a login throws on null.
	 */
	static Activity context;
	static DialogFragment exceptionDialogCustom;
	static DialogFragment userNoExistDialog;
	static DialogFragment passwordDialog;
	static ProgressDialog displayDialog;
	static Dialog dialog_login;
	static GBUserInfo.PLATFORM_TYPE loginType;
	/**
	 * Built when the class loads, with no explicit looper, so it binds to the looper of the thread
	 * that first loads the class. It drives the sync progress wheel, and message 4 leaves the
	 * login screen.
	 */
	private static Handler handlerDialog = new Handler(new Handler.Callback() {
		
		private String step0;
		private String step1;
		private String step2;
		private String step3;
		private String step4;
		@Override
		public boolean handleMessage(Message msg) {
			// The step labels are read again from the current context on every message, so they
			// follow whichever activity the last login stored.
			step0 = context.getString(R.string.pub_Sync_Step1);
			step1 = context.getString(R.string.pub_Sync_Step2);
			step2 = context.getString(R.string.pub_Sync_Step4);
			step3 = context.getString(R.string.pub_Sync_Step3);
			step4 = context.getString(R.string.pub_Sync_Step5);
			switch (msg.what) {
			// The wheel runs 0 to 360 for a full circle, so 108 is 108/360 = 30%, and message 4's
			// 360 fills it.
			case 0:
				// progressWheel and tvSyncing exist only after loadDataDialog has inflated the
				// dialog; before that a message only skips the display update.
				if (progressWheel != null) {
					progressWheel.setText("30%");
					progressWheel.setProgress(108);
					tvSyncing.setText(step0);
				}
				break;
			case  1:
				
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
				// The last step opens the tablet or phone home screen, then finishes the stored
				// activity so back does not return to login.
				if (Utils.isTabletDevice()) {
					((BaseActivity)context).gotoPager(HomeActivityPad.class, null);
				}else{
					((BaseActivity)context).gotoPager(HomeActivity.class, null);
				}
				context.finish();
				break;

			default:
				break;
			}
			return true;
		}
	});
	// 平台帐号登陆错误
		private static Handler ExceptionHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (exceptionDialogCustom != null) {
					exceptionDialogCustom.dismiss();
				}
			};
		};
	
	/**
	 * Starts the platform's own login. Its success callback shows a non-cancelable loading dialog
	 * and calls the membership service on a new thread. Platform errors are ignored, while
	 * platform timeout or cancel shows a localized message through exceptionDialong.
	 */
	public static void thrityPartyLogin(final GBUserInfo.PLATFORM_TYPE type,final Activity activity){
		
		context =activity;
		loginType =type;
		final GBPlatform platform = PlatformManager.newPlatformInstance(activity, null,
				type);
		((BaseActivity)activity).setGBPlatform(platform);
		platform.login(new GBPlatform.GBUserActionHandler() {
			
			@Override
			public void onSuccess(Object args) {
				((BaseActivity)activity).setGBPlatform(null);
				Log.i("thirdPartLogin", "onSuccess");
				dialog_login = ((BaseActivity)activity).showLoadingDialog(
						null, null);
				dialog_login.setCancelable(false);
				dialog_login.setCanceledOnTouchOutside(false);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The login type is saved before the membership call and again after it
						// succeeds.
						Preferences.getInstacne().setSuccessLoginType(type);
				final GBMemberShip memberShip = (GBMemberShip) PlatformManager
						.getMembershipInstance();
				int appVersion = DataManager.getInstance()
						.getIntAppVersion();
				
				// Sends the platform token, token key and integer app version to the membership
				// service, which reports through exactly one of the four callbacks below.
				memberShip.partyLogin(type, platform.getToken(),
						platform.getTokenKey(), appVersion, "MyToDo", new GBPlatform.GBUserActionHandler() {
							
							@Override
							public void onSuccess(Object args) {
								// Stores the membership token, the membership user name and the
								// platform user id so later sessions and syncs can use them.
								Preferences.getInstacne().setToken(memberShip.getToken());
								Preferences.getInstacne().setUsername(memberShip.getUserInfo().getUserName());
								Preferences.getInstacne().setThrityId(platform.getUserInfo().getUserId());
								// 保存LinkedIn用户头像url
								if (type == GBUserInfo.PLATFORM_TYPE.EN_LINKIN_PLATFORM) {
									Preferences.getInstacne().setLinkedInAvater(platform.getUserInfo().getAvatarURL());
								}
								((BaseActivity)activity).hideLoadingDialog();
							
								((BaseActivity)activity).runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										loadDataDialog();
										
									}
								});
								Preferences.getInstacne().setSuccessLoginType(type);
								String userinfoUrl = Preferences.getInstacne().getSyncURL()+context.getResources().getString(R.string.getUserInfoUrl);
								Utils.getUseInfoForRegister(userinfoUrl, memberShip.getToken(), true);

								DataManager.getInstance().calculateLockCreateTimeForNormalMember();
					
								startSync(activity, "login");
								Log.e("party login---", "party login success");
							}
							
							@Override
							public void onError(String strError) {
								((BaseActivity)activity).hideLoadingDialog();
								// One code sets Constants.NEEDACTIVATED, and the next check routes
								// another code to the display-name dialog. Any other code,
								// including the first, falls through to the generic error dialog.
								if(strError.equals("GB0105102"))
									Constants.NEEDACTIVATED = true;
								if (strError.equals("GB0103254")) {
									// 第三方open id不存在
									((BaseActivity)activity).runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// Takes the token, email and token key from the
											// platform, and rebuilds the type from its numeric
											// value.
											showDisplayName(platform.getToken(), platform.getUserInfo().getEmail(),
													platform.getTokenKey(), GBUserInfo.PLATFORM_TYPE.GetObject(type.GetValues()),context);
										}
									});
									
									
								}else{
							    ((BaseActivity)activity).showErrortDialog(strError,null);}
								
							}
							
							@Override
							public void onTimeout() {
								// 请求超时dialog
								((BaseActivity)activity).hideLoadingDialog();
								  // Uses the localized "server unable to connect" text for the
								  // timeout dialog.
								  String strTimeout=LanguagePreferences
									.getInstanse_2(activity).getPreferenceStringValue(
											"pub_alert_server_unable_to_connect");
	           ((BaseActivity)activity).showTimeoutDialog(strTimeout,null);
								 
							}
							
							@Override
							public void onCannel() {
								((BaseActivity)activity).hideLoadingDialog();
								// 取消dialog
								String strCancel=LanguagePreferences
												.getInstanse_2(activity).getPreferenceStringValue(
														"");
								((BaseActivity)activity).showCancelDialog(strCancel,null);
								
							}
						});
					}
				}).start();
			}
			
			@Override
			public void onError(String strError) {
				
				
			}
			
			@Override
			public void onTimeout() {
				// Looks up the localized timeout text by key and shows it in a public dialog.
				exceptionDialong("pub_request_timeout");
				
				
			}
			@Override
			public void onCannel() {
				exceptionDialong("pub_cancel_login");
				
			}
		});
		
		 
	 }
	
	/**
	 * Runs when the display-name dialog closes. On OK it links the platform identity to a new
	 * account under the typed name, and on cancel it closes any open Facebook session.
	 */
	public static class dismissDisplay implements DialogInterface.OnDismissListener {

		DisplayNameDialog displayNameDialog;
		GBUserInfo user = new GBUserInfo();
		String displayName;
		String email;
		String token;
		String tokenKey;
		GBUserInfo.PLATFORM_TYPE type;
		Activity activity;
		/**
		 * Handed to showErrortDialog. Message 2 reopens the display-name dialog with the same
		 * token data, and message 0 only hides the loading dialog.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					
					((BaseActivity)activity).hideLoadingDialog();
					
					break;
				case 2:
					((BaseActivity)activity).hideLoadingDialog();
					//重新显示displayname 
					showDisplayName(token, email, tokenKey, type, activity);
					
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Only stores the arguments; displayName stays unset until onDismiss reads it from the
		 * dialog.
		 */
		public dismissDisplay(DisplayNameDialog displayDialog, String email2,
				String token2, String tokenKey2, GBUserInfo.PLATFORM_TYPE type,Activity activity) {
			displayNameDialog = displayDialog;
			user = new GBUserInfo();
			email = email2;
			token = token2;
			tokenKey = tokenKey2;
			this.type = type;
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Which button closed the dialog is read from Preferences, not from the dialog itself.
			// Any value other than the two below leaves the dismiss with no effect.
			String buttonId = Preferences.getInstacne().getButtonId();
			if ("displayNameOK".equals(buttonId)) {
				displayName = displayNameDialog.getEditTextString();
				user.setDisplayName(this.displayName);

				Dialog dialog_login = ((BaseActivity)activity).showLoadingDialog(null, null);
				dialog_login.setCancelable(false);
				dialog_login.setCanceledOnTouchOutside(false);
				new Thread(new Runnable() {
					// 耗时操作
					public void run() {
						// Gives the worker thread a looper so code run on it can create Handlers.
						// loop() then blocks this thread and keeps serving messages instead of
						// letting run() return.
						Looper.prepare();

						final GBMemberShip membership = (GBMemberShip) PlatformManager
								.getMembershipInstance();

						// Links the platform identity to the chosen display name. On success it
						// takes the same token-saving, progress-dialog and sync path as a direct
						// login.
						membership
								.relationParty(displayName, email, token,
										tokenKey, type, "MyToDo",
										new GBPlatform.GBUserActionHandler() {

											@Override
											public void onTimeout() {
												 ((BaseActivity)activity).hideLoadingDialog();
												String strTimeout=LanguagePreferences
														.getInstanse_2(activity).getPreferenceStringValue(
																"pub_alert_server_unable_to_connect");
								           ((BaseActivity)activity).showTimeoutDialog(strTimeout, null);
												
											}

											@Override
											public void onSuccess(Object args) {
												((BaseActivity)activity).hideLoadingDialog();
												Preferences.getInstacne()
														.setToken(
																membership
																		.getToken());
												Preferences
														.getInstacne()
														.setUsername(
																membership
																		.getUserInfo()
																		.getUserName());
												// 主线程执行
												((BaseActivity)activity).hideLoadingDialog();
												((BaseActivity)activity).runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														loadDataDialog();
														
													}
												});
												Preferences.getInstacne().setSuccessLoginType(type);
												startSync(activity, "login");
											}

											@Override
											public void onError(String strError) {
												((BaseActivity)activity).hideLoadingDialog();
												((BaseActivity)activity).showErrortDialog(strError,handler);
											}

											@Override
											public void onCannel() {
												((BaseActivity)activity).hideLoadingDialog();
												String strCancel = LanguagePreferences
														.getInstanse_2(activity).getPreferenceStringValue("");
												((BaseActivity)activity).showCancelDialog(strCancel,null);
												
											}
											
										});

						Looper.loop();
					}
				}).start();
			} else if ("displayNameCancel".equals(buttonId)) {
				// Cancel drops the pending user. An open Facebook session is closed and its token
				// cleared, so the next attempt starts a fresh platform login.
				user = null;
				Session session = Session.getActiveSession();
				if (session != null && !session.isClosed()) {
					// 注销
					session.closeAndClearTokenInformation();
				}
				

			}
		}
	}
	
	/**
	 * Closes any display-name dialog still showing, so only one is open at a time. The listener
	 * gets the static context, not the activity argument, as its activity.
	 */
	public static DisplayNameDialog showDisplayName(String token,String email,String tokenKey,GBUserInfo.PLATFORM_TYPE type, Activity activity) {
		if (displayNameDialog != null && displayNameDialog.isShowing()) {
			displayNameDialog.dismiss();
		}
		displayNameDialog = new DisplayNameDialog(activity,
				R.style.MyDialog);
		displayNameDialog.setOnDismissListener(new dismissDisplay(displayNameDialog,email,token,tokenKey,type,context));
		displayNameDialog.show();
		return displayNameDialog;
	}
	/**
	 * Creates, shows and starts the sync progress dialog. Later calls do nothing while autoDialog
	 * still holds a dialog, so a second login reuses the first dialog's views.
	 */
	public static void loadDataDialog() {
		
		if (autoDialog == null) {
			autoDialog = new Dialog(context,
					R.style.FullHeightDialog);
			autoDialog.setCancelable(false);
			autoDialog.setContentView(R.layout.alert_loading);
			progressWheel = (ProgressWheel) autoDialog
					.findViewById(R.id.progressWheel);
			tvSyncing = (TextView) autoDialog.findViewById(R.id.syncing);
			autoDialog.show();
	
			// Message 0 puts the wheel at its first step, 30%.
			handlerDialog.sendEmptyMessage(0);
		}

		
	}
/**
 * Passes the trigger label ("login" from both success paths) to the shared Sync instance for this
 * context.
 */
public static void startSync(Context context, String triggle) {

		Sync.getInstance(context).startSync(triggle);

	}
/**
 * Clears the activity's pending platform. It then shows a one-button public dialog whose text and
 * OK label come from LanguagePreferences by key, and ExceptionHandler closes it.
 */
public static void exceptionDialong(String contentkey) {
	((BaseActivity)context).setGBPlatform(null);
	String OKButton = LanguagePreferences
			.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_ok");
	String strContent = LanguagePreferences
			.getInstanse_2(context).getPreferenceStringValue(contentkey);
	exceptionDialogCustom = ((BaseActivity)context).showPublicDialog(
			null, strContent, OKButton, null,
			ExceptionHandler);
}
	
}
