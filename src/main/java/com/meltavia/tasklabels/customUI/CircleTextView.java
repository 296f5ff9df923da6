/*
 * Draws a rounded outline, inset 2 dp with 10 dp corners, behind the text. The outline takes its
 * colour from a `Label`, given either in the constructor or through `setLabel`, which rebuilds the
 * paint and redraws. Without a label the paint keeps its default colour.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.minetia.common.model.Label;
import com.meltavia.tasklabels.utils.Utils;

public class CircleTextView extends TextView {
	private Context context;
	private Label mLabel = null;
	private Paint mPaint;

	
	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}

	public CircleTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CircleTextView(Context context, Label label) {
		super(context);
		this.mLabel = label;
		this.context = context;
		init();
	}

	public void init() {
		initPaint();
	}

	public void initPaint() {

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		int strokeWidth = Utils.dip2px(context.getResources()
				.getDisplayMetrics().density, 2);
		mPaint.setStrokeWidth(strokeWidth);

		if (mLabel != null) {
			// The array is read as red, green, blue at indices 0 to 2 and alpha at index 3.
			int[] color = Utils.stringToColorInt(mLabel.getLabelColor());
			mPaint.setARGB(color[3], color[0], color[1], color[2]);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPaint == null) {
			initPaint();
		}
		RectF rect = new RectF();
		int marginValue = Utils.dip2px(context.getResources()
				.getDisplayMetrics().density, 2);
		rect.left = marginValue;
		rect.right = this.getMeasuredWidth() - marginValue;
		rect.top = marginValue;
		rect.bottom = this.getMeasuredHeight() - marginValue;
		int value = Utils.dip2px(context.getResources().getDisplayMetrics().density,
				10);
		canvas.drawRoundRect(rect, value, value, mPaint);
		// The outline is drawn first so the text lands on top of it.
		super.onDraw(canvas);
	}

	/**
	 * Rebuilds the paint so the new label colour takes effect, then requests a redraw.
	 */
	public void setLabel(Label mLabel) {
		this.mLabel = mLabel;
		initPaint();
		invalidate();
	}
}
