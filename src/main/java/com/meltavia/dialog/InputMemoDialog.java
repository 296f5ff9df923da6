/*
 * A dialog that collects a memo of up to 50 characters, with a counter showing how many remain.
 * Share stores the typed text and sets a flag before dismissing. The caller reads getIsSave and
 * getInputMemo afterwards to tell a confirmed memo from any other close. Both sizing hooks give a
 * width from the screen and a wrap-content height.
 */
package com.meltavia.dialog;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.utils.Utils;

@SuppressLint("ValidFragment")
public class InputMemoDialog extends BaseDialogFragment {
	//Memo字符串
	private String mStrMemo = null;
	//点击Share按钮后，标定此操作是否成立
	private boolean mIsSave = false; 
	
	/**
	 * Overrides the base hook with false, so the memo comes only through the Share button.
	 */
	protected boolean isSupportCancelOnTouchOutside(){
		return false;
	}
	
	/**
	 * True only after Share was pressed; any other way of closing leaves it false.
	 */
	public boolean getIsSave(){
		return mIsSave;
	}
	
	/**
	 * Null until Share is pressed; after that it may be an empty string if nothing was typed.
	 */
	public String getInputMemo(){
		return mStrMemo;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE removes the window title, and theme 0 keeps the default theme.
		setStyle(STYLE_NO_TITLE, 0);
	}

	protected void initDlgSizeForPad(){
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		
		// On tablets the width is first halved after one margin, then 80 dp is taken off. With
		// 1600 px, density 2 and a 20 px margin: (1600 − 20) / 2 = 790, then 790 − 160 = 630. The
		// height of -2 equals ViewGroup.LayoutParams.WRAP_CONTENT.
		if(Utils.isTabletDevice()){
			//只用平板占屏幕的一半宽度
			int marginWidth = Utils.dip2px(density, 10);
			screenWidth = (screenWidth - marginWidth)/2;
		}
		int nWidth = (int) (screenWidth - 80 * density);
		int nHeight = -2;
		setFragmentSize(nWidth, nHeight);
	}
	
	protected void initDlgSizeForPhone(){
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		
		// With 1080 px at density 3 the width is 1080 − 120 = 960, and the height wraps its
		// content.
		int nWidth = (int) (screenWidth - 40 * density);
		int nHeight = -2;
		setFragmentSize(nWidth, nHeight);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.shared_memo_dialong, null);
		initView(view);

		

		Button btnShare = (Button)view.findViewById(R.id.shareLabelBtn);
		final TextView textViewNum = (TextView)view.findViewById(R.id.tvInputMax);
		final InputTextField etMemo = (InputTextField)view.findViewById(R.id.memoInput);
		// The input limit of 50 matches the 50 used by the counter below.
		etMemo.setMaxInput(50);
		etMemo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(null != s){
					// Remaining count is 50 minus the current length; 12 typed characters show 38.
					int nNums = 50 - s.length();
					textViewNum.setText(String.format("%d", nNums));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text and the flag are stored before dismiss, so they are readable once the
				// dialog is gone.
				mStrMemo = etMemo.getText().toString();
				mIsSave = true;
				dismiss();
			}
		});


		return view;
	}
	
	private void initView(View view){
		String strTitle = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("in_meo_ttv_nor_title");
		String strDes = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("in_meo_ttv_nor_dsp");
		String strContent = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("in_meo_ttf_nor_meo");
		String strNote = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("in_meo_ttv_nor_note");
		String btnShare = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("in_meo_btn_nor_shrlb");
		
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(strTitle);
		TextView inputTipView = (TextView) view.findViewById(R.id.inputTip);
		inputTipView.setText(strDes);
		
		// The memo hint is italic over its full length and uses the shared default text color.
		SpannableString msp = new SpannableString(strContent);
        msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, strContent.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView memoInputView = (TextView) view.findViewById(R.id.memoInput);
		memoInputView.setHint(msp);
		memoInputView.setHintTextColor(getResources().getColor(R.color.new_defaut_text_color));
		TextView shareTipView = (TextView) view.findViewById(R.id.shareTip);
		shareTipView.setText(strNote);
		
		Button shreLabelBtn = (Button) view.findViewById(R.id.shareLabelBtn);
		shreLabelBtn.setText(btnShare);
	}
}
