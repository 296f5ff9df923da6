/*
 * Draws a round task marker wholly in onDraw, from fields set by XML attributes in the constructor
 * or by the setters; each setter calls invalidate so the next frame uses the new value. The
 * drawing works in rings inward from the view's bounds: first the edge stroke, then a gap of
 * mEdgeSpan, then either the checked fill or the progress arc with its optional mark. One Paint
 * and one RectF are reused on every draw, so each step sets its own style, width and colour before
 * drawing.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.minetia.commonuilib.R;

/**
 * The round check box of a task: a thin edge, inside it an arc of the progress angle (clockwise
 * from the top, 0..360), a "!" when the task is long overdue, and when checked a filled circle
 * with the checked drawable or a tick.
 */
public class ProgressCircleView extends View {
	/**
	 * Stroke width in pixels of both the progress arc and the drawn tick; defaults to 3dp.
	 */
	private int mProgressWidth;
	private int mProgressColor;
	private int mEdgeColor;
	private int mCheckedColor;
	private boolean mChecked;
	private int mEdgeWidth;
	/**
	 * Gap in pixels between the inside of the edge and the checked fill or the arc ring; defaults
	 * to 2dp.
	 */
	private int mEdgeSpan;
	private int mAngle;
	private Drawable mCheckedDrawable;
	private boolean mIsShowExclamationMark = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public ProgressCircleView(Context context) {
		this(context, null);
	}

	public ProgressCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.progressCircleView, defStyle, 0);
		mProgressWidth = a.getDimensionPixelSize(R.styleable.progressCircleView_progressWidth, (int) (3 * density));
		mProgressColor = a.getColor(R.styleable.progressCircleView_progressColor, 0xFF4CAF50);
		mEdgeColor = a.getColor(R.styleable.progressCircleView_edgeColor, 0xFFBBBBBB);
		mCheckedColor = a.getColor(R.styleable.progressCircleView_checkedColor, 0xFF4CAF50);
		mChecked = a.getBoolean(R.styleable.progressCircleView_checked, false);
		mEdgeWidth = a.getDimensionPixelSize(R.styleable.progressCircleView_edgeWidth, (int) density);
		mEdgeSpan = a.getDimensionPixelSize(R.styleable.progressCircleView_edgeSpan, (int) (2 * density));
		mAngle = a.getInt(R.styleable.progressCircleView_progressAngle, 0);
		mCheckedDrawable = a.getDrawable(R.styleable.progressCircleView_checkedDrawable);
		a.recycle();
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
		invalidate();
	}

	public void setAngle(int angle) {
		mAngle = angle;
		invalidate();
	}

	public void setIsShowExclamationMark(boolean isShow) {
		mIsShowExclamationMark = isShow;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the smaller of the padded width and height, so the circle fits both ways; a 48x40
		// view with 8px left and right padding gives min(32, 40) / 2 = 16.
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mEdgeWidth);
		mPaint.setColor(mEdgeColor);
		// A stroke is centred on its path, so pulling the radius in by half the edge width keeps
		// the whole edge line inside radius.
		canvas.drawCircle(cx, cy, radius - mEdgeWidth / 2f, mPaint);

		// Radius left inside the edge and the gap; the checked fill and the outer side of the
		// progress ring both end here. With radius 16, edge 1 and span 2 it is 13.
		float inner = radius - mEdgeWidth - mEdgeSpan;
		if (mChecked) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mCheckedColor);
			canvas.drawCircle(cx, cy, inner, mPaint);
			if (mCheckedDrawable != null) {
				mCheckedDrawable.setBounds((int) (cx - inner), (int) (cy - inner), (int) (cx + inner), (int) (cy + inner));
				mCheckedDrawable.draw(canvas);
			} else {
				Path tick = new Path();
				tick.moveTo(cx - inner * 0.5f, cy);
				tick.lineTo(cx - inner * 0.1f, cy + inner * 0.4f);
				tick.lineTo(cx + inner * 0.5f, cy - inner * 0.35f);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(mProgressWidth);
				mPaint.setColor(0xFFFFFFFF);
				canvas.drawPath(tick, mPaint);
			}
			// A checked view draws neither the progress arc nor the exclamation mark.
			return;
		}

		// Centre line of the arc stroke, half a stroke inside inner so the ring's outer side meets
		// inner; with inner 13 and width 3 the arc radius is 11.5.
		float arc = inner - mProgressWidth / 2f;
		mRect.set(cx - arc, cy - arc, cx + arc, cy + arc);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mProgressWidth);
		mPaint.setColor(mProgressColor);
		// Start angle -90 is the top and a positive sweep runs clockwise; useCenter false draws a
		// bare ring segment instead of a pie wedge.
		canvas.drawArc(mRect, -90, mAngle, false, mPaint);

		if (mIsShowExclamationMark) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(inner * 1.2f);
			mPaint.setFakeBoldText(true);
			// Ascent is negative, so moving the baseline down by half of minus (descent + ascent)
			// centres the glyph's height on cy instead of sitting it on cy.
			canvas.drawText("!", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}
}
