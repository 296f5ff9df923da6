/*
 * Lays items out in a fixed-column grid of square cells whose size comes from the measured width,
 * sets its own height from the row count, draws each cell, and maps a lifted finger back to a cell
 * to change the selection. getItemCount and drawItem are the hooks a subclass overrides to change
 * what fills the cells, while layout, framing and hit-testing stay here. Setters that change the
 * item count or the columns request a new layout as well as a redraw, since the height depends on
 * them.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.minetia.commonuilib.R;

/**
 * A grid of colour dots, column cells a row, of which the user picks one by touching it; the
 * picked cell is drawn inside a frame. SelectIconView draws icons in the same grid.
 */
public class SelectColorView extends View {
	private int mVerticalSpan;
	private int mHorizontalSpan;
	private int mFrameSpan;
	private int mColumn;
	private int mStrokeWidth;
	private int mFrameColor;
	/**
	 * Index of the framed cell; an index outside 0..count-1 matches no cell, so no frame is drawn.
	 */
	private int mSelectItem = 0;
	private int[] mColorArray = new int[0];
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mCell = new Rect();

	public SelectColorView(Context context) {
		this(context, null);
	}

	public SelectColorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.selectView, defStyle, 0);
		mVerticalSpan = a.getDimensionPixelSize(R.styleable.selectView_verticalSpan, (int) (8 * density));
		mHorizontalSpan = a.getDimensionPixelSize(R.styleable.selectView_horizontalSpan, (int) (8 * density));
		mFrameSpan = a.getDimensionPixelSize(R.styleable.selectView_frameSpan, (int) (3 * density));
		mColumn = a.getInt(R.styleable.selectView_column, 6);
		mStrokeWidth = a.getDimensionPixelSize(R.styleable.selectView_strokeWidth, (int) (2 * density));
		mFrameColor = a.getColor(R.styleable.selectView_frameColor, 0xFF666666);
		a.recycle();
	}

	public void setColumn(int nColumn) {
		mColumn = nColumn;
		requestLayout();
		invalidate();
	}

	public void setColorArray(int[] colors) {
		mColorArray = colors;
		requestLayout();
		invalidate();
	}

	public void setSelectItem(int nIndex) {
		mSelectItem = nIndex;
		invalidate();
	}

	public int getSelectItem() {
		return mSelectItem;
	}

	protected int getItemCount() {
		return mColorArray.length;
	}

	/**
	 * Draws item nIndex inside rect, the cell less the frame's room.
	 */
	protected void drawItem(Canvas canvas, int nIndex, Rect rect) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColorArray[nIndex]);
		canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), Math.min(rect.width(), rect.height()) / 2f, mPaint);
	}

	private int getCellSize(int width) {
		// Width left after padding and the column-1 gaps, split equally; integer division drops
		// the remainder, e.g. width 300, no padding, 6 columns, 8px gaps gives (300 - 40) / 6 =
		// 43.
		return (width - getPaddingLeft() - getPaddingRight() - (mColumn - 1) * mHorizontalSpan) / mColumn;
	}

	private int getRows() {
		// Ceiling division: 13 items in 6 columns give (13 + 5) / 6 = 3 rows, and 0 items give 0
		// rows.
		return (getItemCount() + mColumn - 1) / mColumn;
	}

	private void getCellRect(int nIndex, Rect rect) {
		int size = getCellSize(getWidth());
		// Column comes from the remainder and row from the quotient; index 7 with 6 columns lands
		// in column 1 of row 1.
		int left = getPaddingLeft() + (nIndex % mColumn) * (size + mHorizontalSpan);
		int top = getPaddingTop() + (nIndex / mColumn) * (size + mVerticalSpan);
		rect.set(left, top, left + size, top + size);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int rows = getRows();
		// Height fits every row plus the gaps between rows, with max keeping the gap count at 0
		// when there are no rows; resolveSize lets the parent's height constraint override it,
		// while the width is taken as given.
		int height = getPaddingTop() + getPaddingBottom() + rows * getCellSize(width) + Math.max(rows - 1, 0) * mVerticalSpan;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each item is shrunk by the frame's stroke plus its span on every side, so it never
		// touches the frame.
		int inset = mStrokeWidth + mFrameSpan;
		for (int i = 0; i < getItemCount(); i++) {
			getCellRect(i, mCell);
			if (i == mSelectItem) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(mStrokeWidth);
				mPaint.setColor(mFrameColor);
				// Half a stroke in on each side keeps the centred frame stroke inside the cell.
				canvas.drawRect(mCell.left + mStrokeWidth / 2f, mCell.top + mStrokeWidth / 2f, mCell.right - mStrokeWidth / 2f, mCell.bottom - mStrokeWidth / 2f, mPaint);
			}
			// inset changes mCell in place; getCellRect sets it afresh for the next index.
			mCell.inset(inset, inset);
			drawItem(canvas, i, mCell);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only lifting the finger selects, so a press that ends inside a cell picks that cell and
		// one ending in a gap picks nothing.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < getItemCount(); i++) {
				getCellRect(i, mCell);
				if (mCell.contains((int) event.getX(), (int) event.getY())) {
					setSelectItem(i);
					break;
				}
			}
		}
		// Returning true for every event, including the first press, keeps the rest of the gesture
		// coming to this view, which the ACTION_UP check depends on.
		return true;
	}
}
