/*
 * Lets the user request a password reset by entering a user name or an email address, then reports
 * the result in dialogs. The submit listener checks the input and calls findPwd. findPwd shows a
 * loading dialog, copies the text into the user field and calls the membership findPassword on a
 * new thread. The result callbacks dismiss or hide the loading dialog and, while the fragment is
 * still attached, open a dialog whose handler closes it; after a success that handler also leaves
 * the screen through goBack. All visible texts come from LanguagePreferences keys.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.Utils;

public class FindPasswordFragment extends CustomToolBarFragment {
	private EditText etPwd;
	private Button btnSubmit, btnBack;
	private RelativeLayout rlBg;
	private Toast toast;
	/**
	 * Input method service, used to hide the soft keyboard after each submit tap.
	 */
	InputMethodManager imm;
    private LanguagePreferences languagePref;
	private String title = "";
    private String content = "";
	/**
	 * Result dialog currently shown; each success or error callback reassigns it, and both
	 * handlers dismiss it.
	 */
	DialogFragment dialog;
	/**
	 * Loading dialog opened by findPwd; only the success and error callbacks dismiss it through
	 * this field.
	 */
	Dialog dialog_login;
	/**
	 * Text is captured on the UI thread in findPwd, so the worker thread never reads the EditText
	 * itself.
	 */
	private String user = "";

    /**
     * Handler given to the error dialog; a message with what 1 only closes the dialog, which
     * leaves the user on this screen to try again.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1 && dialog!=null)
            {
                dialog.dismiss();
            }
        }
    };
    /**
     * Handler given to the success dialog; on what 1 it closes the dialog and then calls goBack,
     * so the screen is left once the reset-mail notice is acknowledged.
     */
    private Handler successHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1 && dialog!=null)
            {
                dialog.dismiss();
                goBack();
            }
        }
    };

	@Override
	protected int getLayoutId() {
		return R.layout.find_pwd_fargment;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_CETER_POSITION;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Despite its name, this field holds the user name or email address that is sent to
		// findPassword.
		etPwd = (EditText) view.findViewById(R.id.etPassword);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		// initView sets the hint and the button labels, so it must run after the three
		// findViewById lookups above.
		initView(view);
		btnBack.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		languagePref = LanguagePreferences.getInstanse_2(getActivity());
		rlBg = (RelativeLayout) view.findViewById(R.id.rlBg);
		// On tablets the background is made transparent; on other devices the layout's own
		// background stays.
		if(Utils.isTabletDevice()){
			rlBg.setBackgroundColor(Color.TRANSPARENT);
		}
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Input containing "@" counts as an email and is sent at any length; any other
				// input must be 6 to 20 characters long. So "abc" shows the length toast, while
				// "a@b" and "abcdef" both call findPwd.
				String userName = etPwd.getText().toString();
				if(userName.contains("@")){
					findPwd();
				}else if(userName.length() >= 6 && userName.length() <= 20){
					findPwd();
				}else{
	                String content = languagePref.getPreferenceStringValue("pub_msg_username_length");
					toast = Toast.makeText(getActivity(),
							content, Toast.LENGTH_SHORT);
					toast.show();
				}
				//隐藏输入法
				if(imm.isActive())
					imm.hideSoftInputFromWindow(btnSubmit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back link opens LoginFragment through gotoPager rather than popping this
				// screen.
				gotoPager(LoginFragment.class, null);
			}
		});
		return view;
	}

	/**
	 * Must be called on the UI thread, because it opens the loading dialog and reads the EditText
	 * before it starts the worker thread. Each call starts a new thread and sends a new request.
	 */
	public void findPwd() {
		String sync = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_Sync_Step2");
		dialog_login = ((BaseActivity) getActivity()).showLoadingDialog(sync, null);

		user = etPwd.getText().toString();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				GBTasklabelMemberShip membership = (GBTasklabelMemberShip)PlatformManager.getMembershipInstance();
				membership.findPassword(user,
				new GBPlatform.GBUserActionHandler() {
					
					@Override
					public void onSuccess(Object object) {
						// The loading dialog is dismissed before the attachment check, so it
						// closes even if the fragment was detached meanwhile; the getActivity
						// checks keep the callbacks from using a null activity.
						dialog_login.dismiss();
						if (getActivity() == null) return;
						title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("fg_pw_title_send_email");
						content = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("fg_pw_msg_send_email");
						String ok = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
						// successHandler is the handler that also navigates back when the dialog
						// sends what 1.
						dialog = ((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, successHandler);
					}
					
					@Override
					public void onError(String strError) {
						dialog_login.dismiss();
						if (getActivity() == null) return;
						title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("tl_sys_msg");
		                content = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("fg_pw_msg_input_not_exist");
		                String ok = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
		                // On the error path the dialog gets the handler that only dismisses, which
		                // keeps the user on this screen.
		                dialog = ((BaseActivity)getActivity()).showPublicDialog(title, content, ok, null, handler);
					}
					
					@Override
					public void onTimeout() {
						// Timeout and cancel close the loading dialog through the activity's
						// hideLoadingDialog instead of dialog_login, and each shows its own
						// activity dialog with no handler.
						if (getActivity() == null) return;
						((BaseActivity)getActivity()).hideLoadingDialog();
						String strTimeout = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_alert_server_unable_to_connect");
						((BaseActivity)getActivity()).showTimeoutDialog(strTimeout, null);
					}
					
					@Override
					public void onCannel() {
						if (getActivity() == null) return;
						((BaseActivity)getActivity()).hideLoadingDialog();
						String strCancel = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("");
						((BaseActivity)getActivity()).showCancelDialog(strCancel, null);
					}				
				});
			}
		}).start();      
	}
	/**
	 * Fills the title, tip, hint and button texts from the current language preferences; etPwd,
	 * btnSubmit and btnBack must already be assigned.
	 */
	private void initView(View view){
		String strTitle = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("rst_ps_ttv_nor_title");
		String strDes = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("rst_ps_ttv_nor_dsp");
		String strUser = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("rst_ps_ttf_nor_usrem");
		String strSubmit = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("rst_ps_btn_nor_sub");
		String strBack = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back");
		LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("rst_ps_btn_nor_resub");

		((TextView)view.findViewById(R.id.tvTitle)).setText(strTitle);
		((TextView)view.findViewById(R.id.tvTip)).setText(strDes);
		etPwd.setHint(strUser);
		btnSubmit.setText(strSubmit);
		btnBack.setText(strBack);
	}
}
