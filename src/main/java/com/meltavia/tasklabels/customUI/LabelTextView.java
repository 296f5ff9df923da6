/*
 * A TextView that sizes its text from the text-size preference. It applies the size once when
 * inflated from XML and again on every draw, so a changed preference takes effect at the next
 * redraw. The small setting restores the size captured the first time. The normal and large
 * settings use label dimension resources chosen by tablet or phone.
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

public class LabelTextView extends TextView {

	private float mDefaultSize = -1;
	
	/**
	 * This constructor applies no preference size until the first onDraw.
	 */
	public LabelTextView(Context context) {
		super(context);
	}

	public LabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}
	
	public LabelTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}
	
	private void parseAttributes (Context context, AttributeSet attrs)
	{
		initTextSize();
	}
	
	private void initTextSize()
	{
		Constants.TEXT_SIZE enSize = Preferences.getInstacne().getTextSize();
        boolean bIsPad = Utils.isTabletDevice();
        // In the inflating constructors this first runs right after super has applied the XML
        // attributes, so the captured size is the XML size.
        if (mDefaultSize <= 0)
		{
			mDefaultSize = getTextSize();
		}
        // Any preference other than these three leaves the current size unchanged.
        if (enSize == Constants.TEXT_SIZE.EN_SMALL_SIZE)
        {
        	setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
        }
        else if (enSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE)
        {
        	int nResId = 0;
    		if (bIsPad) nResId = R.dimen.med_pad_label_text_size;
    		else nResId = R.dimen.med_label_text_size;
        	setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
        }
        else if (enSize == Constants.TEXT_SIZE.EN_LARGE_SIZE)
        {
        	int nResId = 0;
    		if (bIsPad) nResId = R.dimen.max_pad_label_text_size;
    		else nResId = R.dimen.max_label_text_size;
        	setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
        }
	}
	@Override
	protected void onDraw(Canvas canvas) {
        // Sizing again before each draw picks up a preference change made after construction.
        initTextSize();
		super.onDraw(canvas);
	}

	
	@Override
	public void setMinWidth(int minpixels) {
	    super.setMinWidth(minpixels);
	}
	
	@Override
	public void setMaxWidth(int maxpixels) {
	    super.setMaxWidth(maxpixels);
	}
	
	@Override
	public void setWidth(int pixels) {
	    super.setWidth(pixels);
	}
}
