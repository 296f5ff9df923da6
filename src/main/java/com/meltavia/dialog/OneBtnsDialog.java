package com.meltavia.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.bijibao.R;

/**
 * Message dialog with a single button, which reports msg.what 1 (the middle) to the handler.
 */
public class OneBtnsDialog extends BaseDialogFragment {
	private String mStrTitle;
	private String mStrContent;
	private String mStrBtn;
	private Handler mCallback;

	/**
	 * The one button shows the left label, or the right one when no left label is given.
	 */
	public void setTextInfo(String strTitle, String strContent, String strLeftBtn, String strRightBtn, Handler callback) {
		mStrTitle = strTitle;
		mStrContent = strContent;
		// An empty left label counts as absent. When both labels are null or empty, setViewText
		// hides the only button.
		mStrBtn = (strLeftBtn == null || strLeftBtn.length() == 0) ? strRightBtn : strLeftBtn;
		mCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_one_btn, container, false);
		setViewText(view, R.id.tvTitle, mStrTitle);
		setViewText(view, R.id.tvContent, mStrContent);
		// msg.what is 1 whichever label was picked, so callers always handle the middle code.
		setButton(view, R.id.minTextView, mStrBtn, 1, mCallback);
		return view;
	}
}
