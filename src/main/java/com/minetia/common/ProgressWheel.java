/*
 * Draws a ring-shaped progress indicator: a filled inner disc, a rim circle, an arc whose sweep is
 * the progress in degrees, and an optional centred text. The constructor reads colours and sizes
 * from the ProgressWheel styleable attributes, using defaults scaled to the screen density.
 * setText and setProgress only store the value and request a redraw, so each onDraw recomputes the
 * geometry from the current view size and padding. A single Paint is shared by every drawing step,
 * so each step sets the style, colour and width it needs before drawing.
 */
package com.minetia.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calrodor.bijibao.R;

/**
 * Round progress bar: a rim, a bar along it of the progress in degrees (0..360, clockwise from
 * the top), a filled inner circle and a text in the middle (e.g. "70%").
 */
public class ProgressWheel extends View {
	private String mText;
	private int mTextColor;
	private int mTextSize;
	private int mBarColor;
	private int mBarWidth;
	private int mRimColor;
	private int mRimWidth;
	private int mCircleColor;
	private int mProgress = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Density turns the 20-unit defaults into pixels; at density 2 a missing width or text
		// size becomes 40 px.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		mText = a.getString(R.styleable.ProgressWheel_text);
		mTextColor = a.getColor(R.styleable.ProgressWheel_textColor, 0xFF000000);
		mTextSize = a.getDimensionPixelSize(R.styleable.ProgressWheel_textSize, (int) (20 * density));
		mBarColor = a.getColor(R.styleable.ProgressWheel_barColor, 0xAA000000);
		mBarWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_barWidth, (int) (20 * density));
		mRimColor = a.getColor(R.styleable.ProgressWheel_rimColor, 0xAADDDDDD);
		mRimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_rimWidth, (int) (20 * density));
		mCircleColor = a.getColor(R.styleable.ProgressWheel_circleColor, 0x00000000);
		// The TypedArray is recycled once all attributes are read, so it must not be used after
		// this line.
		a.recycle();
	}

	public void setText(String text) {
		mText = text;
		postInvalidate();
	}

	/**
	 * @param progress degrees of the bar, 0..360
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		// postInvalidate lets progress be pushed from a non-UI thread; values outside 0..360 are
		// passed to drawArc as they are.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float stroke = Math.max(mBarWidth, mRimWidth);
		// The thicker of the two strokes is subtracted so the stroke stays inside the view: for
		// 200x200 with no padding and stroke 20, radius is 90 and the outer edge reaches 100.
		float radius = (Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) - stroke) / 2f;
		mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mCircleColor);
		// The disc stops half a stroke short of the ring's centre line, so it fills only the
		// inside of the rim.
		canvas.drawCircle(cx, cy, radius - stroke / 2f, mPaint);

		// The style is set back to STROKE here because the disc above, and the text on the
		// previous draw, left the shared paint in FILL mode.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRimWidth);
		mPaint.setColor(mRimColor);
		canvas.drawCircle(cx, cy, radius, mPaint);

		mPaint.setStrokeWidth(mBarWidth);
		mPaint.setColor(mBarColor);
		// A start of -90 degrees puts the beginning of the arc at the top; useCenter false draws
		// an open arc instead of a wedge.
		canvas.drawArc(mRect, -90, mProgress, false, mPaint);

		if (mText != null) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// ascent is negative and descent positive, so subtracting half their sum moves the
			// baseline down until the glyphs sit centred on cy.
			canvas.drawText(mText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}
}
