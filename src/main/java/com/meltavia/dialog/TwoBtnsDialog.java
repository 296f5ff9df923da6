/*
 * Stores the title, content, two button labels and a handler in setTextInfo, then builds the view
 * from them in onCreateView. A null or empty string hides its view. Either button dismisses the
 * dialog before posting its code to the handler.
 */
package com.meltavia.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.bijibao.R;

/**
 * Message dialog with a left and a right button, which report msg.what 0 and 2 to the handler.
 */
public class TwoBtnsDialog extends BaseDialogFragment {
	private String mStrTitle;
	private String mStrContent;
	private String mStrLeftBtn;
	private String mStrRightBtn;
	/**
	 * Null is allowed; the buttons then only close the dialog.
	 */
	private Handler mCallback;

	public void setTextInfo(String strTitle, String strContent, String strLeftBtn, String strRightBtn, Handler callback) {
		mStrTitle = strTitle;
		mStrContent = strContent;
		mStrLeftBtn = strLeftBtn;
		mStrRightBtn = strRightBtn;
		mCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_two_btn, container, false);
		setViewText(view, R.id.tvTitle, mStrTitle);
		setViewText(view, R.id.tvContent, mStrContent);
		// With no middle button, 1 is never sent; 0 and 2 are the same codes ThreeBtnDialog uses
		// for its outer buttons.
		setButton(view, R.id.leftTextView, mStrLeftBtn, 0, mCallback);
		setButton(view, R.id.rightTextView, mStrRightBtn, 2, mCallback);
		return view;
	}
}
