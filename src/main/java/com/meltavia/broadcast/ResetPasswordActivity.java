/*
 * Asks the user for a new password. Save stores it in Preferences only if it is 6 to 21 characters
 * long, starts a login with the saved username and password on a background thread, and closes the
 * screen at once. Cancel only closes it. Login errors, timeouts and cancels are passed to the
 * dialog helpers inherited from BaseActivity.
 */
package com.meltavia.broadcast;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;

public class ResetPasswordActivity extends BaseActivity {

	private TextView tvTip;

	private EditText etNewPassword;

	private TextView tvCancel;

	private TextView tvSave;

	private TextView tvTitle;

	@Override
	protected int getLayoutId() {
		return R.layout.reset_password_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvTip = (TextView) findViewById(R.id.tvTip);

		etNewPassword = (EditText) findViewById(R.id.etNewPassword);

		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvSave = (TextView) findViewById(R.id.tvSave);

		String title = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("rpp_title");
		String tip = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("rpp_message");
		// The tip template is filled with the current username.
		tip = String.format(tip, Preferences.getInstacne().getUsername());
		String cancelStr = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_btn_nor_cancel");
		String saveStr = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_btn_nor_save");
		tvTitle.setText(title);
		tvTip.setText(tip);
		tvCancel.setText(cancelStr);
		tvSave.setText(saveStr);

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = etNewPassword.getText().toString();
				// Lengths 6 to 21 inclusive are accepted: 5 or 22 characters return with no
				// message and leave the screen open, while 6 and 21 pass.
				if (password == null || (password.length() < 6
						|| password.length() > 21)) {
					return;
				}
				Preferences.getInstacne().setPassword(password);
				Preferences.getInstacne().getLoginType();
				// The cast requires the platform membership instance to be a
				// GBTasklabelMemberShip; any other type throws ClassCastException.
				final GBTasklabelMemberShip taskLabelMemberShip = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The login uses the password read back from Preferences, which is the
						// value saved just above.
						taskLabelMemberShip.login(new GBPlatform.GBUserActionHandler() {
							@Override
							public void onSuccess(Object data) {
							}

							@Override
							public void onError(String error) {
								showErrortDialog(error, null);
							}

							@Override
							public void onTimeout() {
								String strTimeout = LanguagePreferences.getInstanse_2(getApplicationContext()).getPreferenceStringValue("pub_alert_server_unable_to_connect");

								showTimeoutDialog(strTimeout, null);

							}

							@Override
							public void onCannel() {
								String strCancel = LanguagePreferences.getInstanse_2(getApplicationContext()).getPreferenceStringValue("");

								showCancelDialog(strCancel, null);
							}
						}, 0, Preferences.getInstacne().getUsername(), Preferences.getInstacne().getPassword());
					}
				}).start();
				finish();
			}
		});

	}

	@Override
	protected void refreshUI(boolean hidden) {
	}


}
