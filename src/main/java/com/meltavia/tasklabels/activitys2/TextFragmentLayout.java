package com.meltavia.tasklabels.activitys2;

import android.content.Context;
import android.util.AttributeSet;

import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;

/**
 * The tab strip and pager of CustomListRelativeLayout, for the dialogs: its page change
 * listener is told the page being left as well as the next one.
 */
public class TextFragmentLayout extends CustomListRelativeLayout {

	public interface OnPageChangeListener {
		/**
		 * Returning false vetoes the switch.
		 */
		boolean onPageWillChanged(int nFromPageIndex, int nToPageIndex);
	}

	public TextFragmentLayout(Context context) {
		super(context);
	}

	public TextFragmentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * getCurrentShowPage() is read when the base layout calls back, so the from index is the page
	 * it shows at that moment. The listener's answer is passed back unchanged, so false still
	 * vetoes.
	 */
	public void setPageChangeLister(final OnPageChangeListener listener) {
		super.setPageChangeLister(new CustomListRelativeLayout.OnPageChangeListener() {
			@Override
			public boolean onPageWillChanged(int nNextPageIndex) {
				return listener.onPageWillChanged(getCurrentShowPage(), nNextPageIndex);
			}
		});
	}

	/**
	 * Only forwards to changeToPosition.
	 */
	public void changeToPostion(int nPosition) {
		changeToPosition(nPosition);
	}
}
