/*
 * Applies the user's text-size preference again on every draw. Small uses the size the field had
 * at its first draw, while normal and large use tablet or phone dimensions from resources. Because
 * the check runs in onDraw, a changed preference takes effect at the next redraw without
 * re-creating the field.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

public class TextSizeEditText extends EditText {

	/**
	 * -1 means the size is not yet captured; the first onDraw stores the original size here so
	 * that switching back to small can restore it.
	 */
	private float mDefaultSize = -1;
	
	public TextSizeEditText(Context context) {
		super(context);
		init();
	}
	
	public TextSizeEditText(Context context , AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}
	
	public TextSizeEditText(Context context , AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
		
	}
	
	private void init() {
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Constants.TEXT_SIZE enSize = Preferences.getInstacne().getTextSize();
		boolean bIsPad = Utils.isTabletDevice();
		
		if (mDefaultSize <= 0) {
			mDefaultSize = getTextSize();
		}
	
		// Any other preference value leaves the current size unchanged.
		if (enSize == Constants.TEXT_SIZE.EN_SMALL_SIZE ) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
		} else if (enSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE) {
			int nResId;
			if (bIsPad) {
				nResId = R.dimen.med_pad_label_text_size;
			} else {
				nResId = R.dimen.med_label_text_size;
			}			
			setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
		} else if (enSize == Constants.TEXT_SIZE.EN_LARGE_SIZE) {
			int nResId;
			if (bIsPad) {
				nResId = R.dimen.max_pad_label_text_size;
			} else {
				nResId = R.dimen.max_label_text_size;
			}			
			setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
		}

	}

}
