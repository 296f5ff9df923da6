/*
 * A non-cancelable login dialog offering username/password sign-in or two third-party platform
 * buttons. Each route ends in login(), which sends membership logins to membershipLogin and every
 * other platform to thirdPartLogin. Typed credentials are checked with GBTasklabelMemberShip and
 * saved as temporary values in Preferences before login. The third-party buttons clear those
 * values first. Only the back text view dismisses the dialog.
 */
package com.meltavia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.platforms.GBUserInfo;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;

public class LoginDialog extends Dialog {

	private EditText useName, password_et;
	private TextView back;
	private Button ok_btn, facebook_btn, linkin_btn;
	private InputMethodManager imm;
	public LoginDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The content view must be set before the findViewById calls, or they would find no views.
		setContentView(R.layout.login_layout);
		useName = (EditText) findViewById(R.id.useName_et);
		password_et = (EditText) findViewById(R.id.password_et);
		back = (TextView) findViewById(R.id.login_back);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		facebook_btn = (Button) findViewById(R.id.facebook);
		linkin_btn = (Button) findViewById(R.id.linkin);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With cancelable off, the back key and outside touches do not close the dialog.
		setCancelable(false);
		useName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping either field makes both focusable in touch mode and forces the soft
				// keyboard open.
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
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username is lowercased but not trimmed, while the password is trimmed with
				// its case kept; " Bob " becomes " bob ".
				String usename = useName.getText().toString().toLowerCase();
				String password = password_et.getText().toString().trim();
				String strCheckUserName = GBTasklabelMemberShip.checkUserName(usename);
				String strCheckPassword = GBTasklabelMemberShip.checkPassword(password);
				// Both checks must return GB0000000 (compared ignoring case); any other result
				// leaves the dialog open with no message.
				if(strCheckUserName.equalsIgnoreCase("GB0000000") && strCheckPassword.equalsIgnoreCase("GB0000000")){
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
				Preferences pref = Preferences.getInstacne();
				// Temporary credentials are cleared so a third-party login does not carry over
				// membership values.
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
	
	private void login(GBUserInfo.PLATFORM_TYPE enPlatformType){
		// Only the membership platform goes to membershipLogin; Facebook and LinkedIn go to
		// thirdPartLogin with their platform type.
		if(enPlatformType == GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM){
			membershipLogin();
		}else{
			thirdPartLogin(enPlatformType);
		}
	}
	public void membershipLogin(){
	}
	public void thirdPartLogin(GBUserInfo.PLATFORM_TYPE enPlatformType){}
}
