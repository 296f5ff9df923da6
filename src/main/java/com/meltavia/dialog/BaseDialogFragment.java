package com.meltavia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavia.pubinterface.IDismissListener;
import com.meltavia.tasklabels.utils.Utils;

/**
 * Base of the app's dialogs: sizes the window for pad or phone when it starts, keeps whether it
 * is shown, and tells one dismiss listener once the dialog has gone.
 */
public class BaseDialogFragment extends DialogFragment {
	/**
	 * Both start as WRAP_CONTENT. onStart always replaces them through the pad or phone sizing
	 * before it calls setLayout.
	 */
	private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Set by callers through setIsShow, and cleared only in onDismiss.
	 */
	private boolean mIsShow = false;
	private IDismissListener mDismissListener = null;
	// the main looper's: the app's callers build dialogs from worker threads too (FindPassword)
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Half the screen width on tablets; subclasses call setFragmentSize with their own size.
	 */
	protected void initDlgSizeForPad() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		setFragmentSize(dm.widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The screen width less 40dp on phones.
	 */
	protected void initDlgSizeForPhone() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, 1080px wide at density 3.0 gives 1080 - 40 * 3.0 = 960px.
		setFragmentSize((int) (dm.widthPixels - 40 * dm.density), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	protected void setFragmentSize(int nWidth, int nHeight) {
		mWidth = nWidth;
		mHeight = nHeight;
	}

	protected boolean isSupportCancelOnTouchOutside() {
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// This runs on every start, so after a rotation the size is worked out again from the
			// current display metrics.
			if (Utils.isTabletDevice()) {
				initDlgSizeForPad();
			} else {
				initDlgSizeForPhone();
			}
			dialog.setCanceledOnTouchOutside(isSupportCancelOnTouchOutside());
			// The window exists only once the dialog does. When getDialog() is null, sizing and
			// outside-touch setup are skipped.
			dialog.getWindow().setLayout(mWidth, mHeight);
		}
	}

	public boolean isShow() {
		return mIsShow;
	}

	public void setIsShow(boolean bIsShow) {
		mIsShow = bIsShow;
	}

	/**
	 * The listener is told once, after the dialog has been removed, then forgotten.
	 */
	public void setOnDismissListener(IDismissListener listener) {
		mDismissListener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		mIsShow = false;
		final IDismissListener listener = mDismissListener;
		// The field is cleared before posting, so a second onDismiss cannot notify the same
		// listener again.
		mDismissListener = null;
		if (listener != null) {
			// Posted so that the removal of this fragment is done first and the listener may
			// show it again.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onDismiss();
				}
			});
		}
	}

	/**
	 * Puts the text in the TextView, or hides it when there is no text.
	 */
	protected TextView setViewText(View parent, int nResId, String strText) {
		TextView tv = (TextView) parent.findViewById(nResId);
		// An empty string hides the view just as null does. The returned view is never
		// null-checked, so nResId must exist in parent.
		if (strText == null || strText.length() == 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(strText);
		}
		return tv;
	}

	/**
	 * A button closes the dialog and sends nWhat to the handler: 0 left, 1 middle, 2 right.
	 */
	protected void setButton(View parent, int nResId, String strText, final int nWhat, final Handler callback) {
		setViewText(parent, nResId, strText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the message is sent, so the handler runs with it
				// already closing. The state-loss variant also works after onSaveInstanceState.
				dismissAllowingStateLoss();
				if (callback != null) {
					callback.sendEmptyMessage(nWhat);
				}
			}
		});
	}
}
