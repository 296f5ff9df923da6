package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button that darkens its picture and background while it is pressed.
 */
public class ChangeColorButton extends ImageView {
	/**
	 * Black at alpha 80 of 255, which darkens pressed pixels by about 31%.
	 */
	private static final int PRESSED_COLOR = Color.argb(80, 0, 0, 0);

	public ChangeColorButton(Context context) {
		super(context);
		// Made clickable so that touches give the view a pressed state at all.
		setClickable(true);
	}

	public ChangeColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public ChangeColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// mutate() so that other views drawing the same resource are not darkened too
		Drawable background = getBackground() == null ? null : getBackground().mutate();
		if (isPressed()) {
			// SRC_ATOP shades only where the image has pixels, so transparent parts stay
			// transparent.
			setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
			if (background != null) {
				background.setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
			}
		} else {
			clearColorFilter();
			if (background != null) {
				background.clearColorFilter();
			}
		}
		invalidate();
	}
}
