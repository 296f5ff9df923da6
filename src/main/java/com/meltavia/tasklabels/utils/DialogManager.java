/*
 * Builds the app's small dialogs and keeps the latest one in a single shared static reference.
 * Each factory first closes whatever dialog is showing, creates a new one, inflates its layout,
 * wires its cancel controls to hideDialog, and returns it for the caller to show. Text for the
 * memo dialog comes from localized strings read by key from LanguagePreferences.
 */
package com.meltavia.tasklabels.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;

public class DialogManager {
	
	/**
	 * The dialog most recently built by a factory; each factory replaces it, and hideDialog can
	 * only reach this latest one.
	 */
	private static Dialog mDialog;
	
	/**
	 * 隐藏Dialog
	 */
	public static void hideDialog() {
		// A dialog that was built but is not showing is left in place and stays referenced until
		// the next factory call replaces it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * 取消按钮
	 * @return
	 */
	private static View.OnClickListener cancelClickListener() {
		View.OnClickListener cancelClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideDialog();
			}
		};
		return cancelClickListener;
	}
	

	private static DialogInterface.OnCancelListener cancelListener(){
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				hideDialog();
			}
		};
		return cancelListener;
	}
	
	
	public static Dialog getSearchFilterLabelsDialog(
			Context context){
		// Closes the previous dialog before the field is overwritten, since afterwards hideDialog
		// could no longer reach it.
		hideDialog();
		mDialog = new Dialog(context);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(R.layout.search_filterlabels_selected);
		// The lookup only works after setContentView, because findViewById searches the inflated
		// layout.
		Button labelsSearchCancel = (Button) mDialog.findViewById(R.id.labelsSearchCancel);
		labelsSearchCancel.setOnClickListener(cancelClickListener());
		return mDialog;
	}
	
	public static Dialog getMemoDialong(
			Context context){
		hideDialog();
		mDialog = new Dialog(context,R.style.FullHeightDialog);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(R.layout.shared_memo_dialong);
		// initView fills the memo layout's labels, so it must follow setContentView.
		initView(mDialog,context);
		return mDialog;
	}
	
	public static Dialog getEditGroupPage(Context context,String title){
		hideDialog();
		mDialog = new Dialog(context,R.style.FullHeightDialog);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(R.layout.dialog_edit_group);
		TextView cancelBtn = (TextView) mDialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(cancelClickListener());
		TextView titleText = (TextView)mDialog.findViewById(R.id.titleText);
		// A null title leaves the layout's own title text in place.
		if(title!=null){
			titleText.setText(title);
		}
		// Back-key or outside-touch cancellation also goes through hideDialog, which clears the
		// shared reference.
		mDialog.setOnCancelListener(cancelListener());
		return mDialog;
	}
	
	private static void initView(Dialog mDialog, Context context) {
		// Reads five localized strings by key and copies them into the title, tip, hint, note and
		// share-button views.
		String strTitle = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("in_meo_ttv_nor_title");
		String strDes = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("in_meo_ttv_nor_dsp");
		String strContent = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("in_meo_ttf_nor_meo");
		String strNote = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("in_meo_ttv_nor_note");
		String btnShare = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("in_meo_btn_nor_shrlb");
		
		((TextView)mDialog.findViewById(R.id.title)).setText(strTitle);
		((TextView)mDialog.findViewById(R.id.inputTip)).setText(strDes);
		SpannableString msp = new SpannableString(strContent);
		msp.setSpan(Typeface.ITALIC, 0, strContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)mDialog.findViewById(R.id.memoInput)).setHint(msp);
		((TextView)mDialog.findViewById(R.id.memoInput)).setHintTextColor(TaskLabelsApp.getAppContext().getResources().getColor(R.color.new_defaut_text_color));
		((TextView)mDialog.findViewById(R.id.shareTip)).setText(strNote);
		((Button)mDialog.findViewById(R.id.shareLabelBtn)).setText(btnShare);
	}
}
