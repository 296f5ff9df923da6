/*
 * Shows a non-cancellable dialog where the user types a display name, with its labels taken from
 * localized strings. Cancel records "displayNameCancel" in Preferences, hides the keyboard and
 * closes; OK does the same with "displayNameOK", but only once at least six characters are
 * entered, otherwise it shows a localized toast and stays open. The typed text is read afterwards
 * through getEditTextString.
 */
package com.meltavia.tasklabels.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.common.Utils_DEL;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.Preferences.Preferences;

public class DisplayNameDialog extends Dialog  implements android.view.View.OnClickListener{
	
	//Context to create InputMethodManager.
	Context context;
	
	EditText etContent;
	//Used to edit user's display name.
	private EditText etDisplayName;
	//Cancel button
	private Button btnCancel;

	//OK button
	private Button btnOk;

	Preferences pref; 

	//to close the keyboard
	InputMethodManager imm;
	public DisplayNameDialog(Context context, int theme) {
		super(context, theme);
		
		// The layout must be set before initView and the findViewById calls, which look up views
		// inside it.
		setContentView(R.layout.displayname);
		
		// Back-key and outside-touch cancellation are turned off, so the dialog closes only
		// through its Cancel or OK button.
		setCancelable(false);
		initView();
		pref = Preferences.getInstacne();
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.context = context;
		etDisplayName = (EditText) findViewById(R.id.et_displayname);
		etDisplayName.setOnClickListener(this);
		

		// Passes 20 as the input limit for the display-name field to the shared edit-text filter
		// helper.
		Utils_DEL.setMemoEditTextFilter(context, etDisplayName, 20);

		
		//displayName cancel button
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		//displayName OK button 
		btnOk = (Button) findViewById(R.id.btnOK);
		btnOk.setOnClickListener(this);
		
	}


	/**
	 * 获取编辑框里的文字
	 * @return
	 */
	public String getEditTextString() {
		// Returns the current field text, which may be empty or short after Cancel, since only OK
		// checks the length.
		return etDisplayName.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			// The button id is stored before dismiss runs, so it is already recorded when the
			// dialog closes.
			pref.setButtonId("displayNameCancel");
			if(imm.isActive()){
				//to close the keyboard when button clicked
				imm.hideSoftInputFromInputMethod(btnCancel.getWindowToken(),InputMethodManager.SHOW_FORCED);
			}
			dismiss();
			break;
		case R.id.btnOK:
			// A name shorter than six characters, for example five letters, keeps the dialog open;
			// the break skips the id record and dismiss.
			if(etDisplayName.getText().toString().length()<6){
				String text=LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_msg_displayname_length");
				Toast.makeText(context, text,
						Toast.LENGTH_LONG).show();
				break;  
			}
			pref.setButtonId("displayNameOK");
			if(imm.isActive()){
				if(etDisplayName!=null){
					//to close the keyboard when button clicked
					imm.hideSoftInputFromWindow(etDisplayName.getWindowToken(),InputMethodManager.SHOW_FORCED);
				}
			}
			dismiss();
			break;
		default:
			break;
		}
		
	}

	private void initView() {
		String strTitle = LanguagePreferences.getInstanse_2(getContext()).getPreferenceStringValue("dis_v_title");
		String strTips = LanguagePreferences.getInstanse_2(getContext()).getPreferenceStringValue("dis_v_subtitle");
		String strDisplayname = LanguagePreferences.getInstanse_2(getContext()).getPreferenceStringValue("dis_v_placeholder");
		String strCancel = LanguagePreferences.getInstanse_2(getContext()).getPreferenceStringValue("pub_btn_nor_cancel");
		String strOkay = LanguagePreferences.getInstanse_2(getContext()).getPreferenceStringValue("pub_btn_nor_ok");
		
		((TextView)findViewById(R.id.tvTitle)).setText(strTitle);
		((TextView)findViewById(R.id.tvTip)).setText(strTips);
		((TextView)findViewById(R.id.tv_displayname)).setText(strDisplayname);
		((Button)findViewById(R.id.btnCancel)).setText(strCancel);
		((Button)findViewById(R.id.btnOK)).setText(strOkay);
	}
}
