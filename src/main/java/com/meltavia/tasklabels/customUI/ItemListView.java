/*
 * A TextView that rereads the text-size preference on every draw. The small setting keeps the size
 * captured on the first draw and forces at least two lines. The normal and large settings use
 * tablet or phone dimension resources. getItemTextSize both returns the size and sets
 * mIsMultiLine, which onDraw reads right after calling it.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

public class ItemListView extends TextView {
	
	/**
	 * Written by getItemTextSize and read by onDraw within the same draw.
	 */
	private boolean mIsMultiLine = false;
	private float mDefaultSize = -1;
	public ItemListView(Context context) {
		super(context);
	}
	public ItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}
	
	public ItemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}
	
	private void parseAttributes (Context context, AttributeSet attrs) {
		
	}
	
	private float getItemTextSize()
	{
		boolean bIsPad = Utils.isTabletDevice();
		
		int mFontSize = 0;
		Constants.TEXT_SIZE enSize = Preferences.getInstacne().getTextSize();
		
		if (enSize == Constants.TEXT_SIZE.EN_SMALL_SIZE)
		{
			mIsMultiLine = true;
			if (bIsPad)
			{
				mFontSize = R.dimen.min_pad_text_size;
			}
			else
			{
				mFontSize = R.dimen.min_text_size;
			}
		}
		else if (enSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE)
		{
			mIsMultiLine = false;
			if (bIsPad)
			{
				mFontSize = R.dimen.med_pad_text_size;
			}
			else
			{
				mFontSize = R.dimen.med_text_size;
			}
		}
		else if (enSize == Constants.TEXT_SIZE.EN_LARGE_SIZE)
		{
			mIsMultiLine = false;
			if (bIsPad)
			{
				mFontSize = R.dimen.max_pad_text_size;
			}
			else
			{
				mFontSize = R.dimen.max_text_size;
			}
		}
		
		return TaskLabelsApp.getAppContext().getResources().getDimension(mFontSize);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mDefaultSize <= 0)
		{
			mDefaultSize = getTextSize();
		}
		// This call has to come before the mIsMultiLine check because it updates that flag. In
		// small mode the size it returns is not used.
		float fFontSize = getItemTextSize();
		if (mIsMultiLine)
		{
			// The other branch never resets the two-line minimum.
			setMinLines(2);
			setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
		}
		else
		{
			setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, fFontSize);
		}
		
		super.onDraw(canvas);
	}
}
