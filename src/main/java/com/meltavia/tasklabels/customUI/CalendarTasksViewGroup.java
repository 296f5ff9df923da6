/*
 * Draws one calendar day cell. The names of unfinished items are drawn as text lines from the top,
 * and small green dots for finished items are packed four to a row from the bottom-right corner.
 * onLayout works out how many lines fit, the line spacing, and the dot size and spacing, and
 * drawing depends on those values. setItemsInCurrentDay supplies the data and picks the text
 * colour. When there are more names than lines, a single dot with a cross replaces the
 * finished-item dots.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Item;
import com.minetia.tasklabels.utils.LUtil;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;

public class CalendarTasksViewGroup extends ViewGroup {
	private Context context;

	public static final String TWO_DOTS = "..";

	/**
	 * Shared by all cells: mPaint draws the names and mPaint2 the dots. The first cell creates
	 * both and later cells reuse them, while every constructor creates a new mPaint3.
	 */
	public static Paint mPaint, mPaint2, mPaint3;

	private int mItemsFinishNums;

	private ArrayList<Item> mItemsUnfinishInCurrentDay;

	// calendar行之间的距离
	private float mTextLinePadding;
	// 小圆点半径
	private float mCircleRadius;
	// 小圆点间的距离
	private float mCirclePadding;
	// calendar行高
	private int mTextHeight;

	/**
	 * Set by onLayout; the cell holds mCanShowLines + 1 text lines.
	 */
	private int mCanShowLines;

	private int mTextColor;

	public CalendarTasksViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		this.context = context;
		if (mPaint == null) {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			int textSize = LUtil.sp2px(context, 10);
			mPaint.setTextSize(textSize);
			mPaint.setColor(Color.GRAY);
			mPaint.setTextAlign(Paint.Align.LEFT);
		}
		if (mPaint2 == null) {
			mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint2.setAntiAlias(true);
			mPaint2.setColor(context.getResources().getColor(R.color.circle_green));
		}
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		// The line height is made even. The font height is rounded up, halved and rounded up again
		// into the dot radius, then doubled, so 13 pixels gives a radius of 7 and a line height of
		// 14.
		mTextHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
		mCircleRadius = (int) Math.ceil(mTextHeight * 1.0f / 2);
		mTextHeight = (int) Math.ceil(mCircleRadius * 2);

		//写日期时的画笔
		mPaint3 = new Paint();
		int textSize = LUtil.sp2px(context, 14);
		mPaint3.setTextSize(textSize);
		Paint.FontMetrics fontMetrics3 = mPaint3.getFontMetrics();
		mDateNumHeigth = (int) Math.ceil(fontMetrics3.descent - fontMetrics3.ascent);
	}

	private int mDateNumHeigth;

	public void setItemsInCurrentDay(ArrayList<Item> itemsUnfinishInCurrentDay
			, int itemsFinishInCurrentDay
			, CalendarUtils.Day day
			, CalendarUtils.Month displayMonth
	) {

		mItemsUnfinishInCurrentDay = itemsUnfinishInCurrentDay;
		mItemsFinishNums = itemsFinishInCurrentDay;
		// Each item caches its display name for drawing. The colour is chosen only when the list
		// has items; otherwise the previous colour stays.
		if (!ObjectUtil.ListEmpty(mItemsUnfinishInCurrentDay)) {
			for (Item item : mItemsUnfinishInCurrentDay) {
				if (item.getItemNameShowOnCalendar() == null){
					item.setItemNameShowOnCalendar();
				}
			}

			// Days inside the displayed month are red when the first item is overdue, so that
			// first item alone decides the colour. Days from a neighbouring month use the default
			// text colour.
			if (day.mYear == displayMonth.mYear && day.mMonth.GetValues() == displayMonth.mMonth.GetValues()) {
				if (mItemsUnfinishInCurrentDay.get(0).isOverDueTime()) {
					mTextColor = Color.RED;
				} else {
					mTextColor = getResources().getColor(R.color.new_version_text_color);
				}
			} else {
				mTextColor = getResources().getColor(R.color.new_defaut_text_color);

			}
		}
		invalidate();
	}

	public void clearItems() {
		// This empties the same list object that was passed to setItemsInCurrentDay.
		if (mItemsUnfinishInCurrentDay != null){
			mItemsUnfinishInCurrentDay.clear();
		}
		mItemsFinishNums = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas1) {
		super.onDraw(canvas1);
		int drawTextCurrentX, nAllTextLineNums = 0;
		float drawCircleEndX, drawCircleEndY;

		if (mItemsUnfinishInCurrentDay != null
				&& !mItemsUnfinishInCurrentDay.isEmpty()) {
			drawTextCurrentX = 2;
			nAllTextLineNums = mItemsUnfinishInCurrentDay.size();
			int nDrawNum  = nAllTextLineNums;
			// At most mCanShowLines + 1 names are drawn. Line i has its baseline at (i + 1) line
			// heights plus i paddings.
			if(nDrawNum > mCanShowLines + 1){
				nDrawNum = mCanShowLines + 1;
			}
			for (int i = 0; i < nDrawNum ; i++) {
				// Items owned by the signed-in user use the chosen colour; items from other users
				// are light green.
				if (mItemsUnfinishInCurrentDay.get(i).getUserId().equals(Preferences.getInstacne().getUsername())) {
					mPaint.setColor(mTextColor);
				} else {
					mPaint.setColor(context.getResources().getColor(R.color.text_light_green));
				}
				canvas1.drawText(mItemsUnfinishInCurrentDay.get(i).getItemNameShowOnCalendar(), drawTextCurrentX, (i + 1) * mTextHeight + (i + 0) * mTextLinePadding, mPaint);
			}
		}

		int nLineCircleNums = 4;
		// Dot rows are the text lines left over, at four dots per row. For example, 4 lines with 1
		// name leave 3 rows, which hold 12 dots.
		int resetCanDrawCircleLine = mCanShowLines + 1 - nAllTextLineNums;
		int canDrawCircles = resetCanDrawCircleLine * nLineCircleNums;
		int finishNumsShowOnCalendar = mItemsFinishNums;

		drawCircleEndX = getRight() - getLeft();
		// Dots start from the right edge, at the bottom of the last line plus one padding.
		drawCircleEndY = (mCanShowLines + 1) * mTextHeight + (mCanShowLines + 2) * mTextLinePadding;
		
		// A negative count means more names than lines. Asking for 2 dots with room for 1 makes
		// drawCircles draw a single crossed dot.
		if(resetCanDrawCircleLine < 0){
			// 只画一个带十字的圆点，表示还有更多
			int nDrawCircleNums = 1;
			canvas1.save();
			drawCircles(canvas1, drawCircleEndX, drawCircleEndY, nLineCircleNums, 2, nDrawCircleNums);
			// This restore() matches the save() above.
			canvas1.restore();
			return;
		}

		// No room left, or no finished items, means no dots are drawn.
		if(resetCanDrawCircleLine == 0 || mItemsFinishNums <= 0)
			return;
		
		// 画完成的item，小圆圈
		drawCircles(canvas1, drawCircleEndX, drawCircleEndY, nLineCircleNums, finishNumsShowOnCalendar, canDrawCircles);
	}

	private void drawCircles(Canvas canvas1
			, float drawCircleEndX
			, float drawCircleEndY
			, int nLineNums
			, int nWantDrawNums
			, int nSupportMaxDrawNums){
		// When the wanted count exceeds the room, only the room's worth is drawn, and the first
		// dot carries the cross.
		boolean bIsNeedDrawMore = false;
		if(nWantDrawNums > nSupportMaxDrawNums){
			bIsNeedDrawMore = true;
			nWantDrawNums = nSupportMaxDrawNums;
		}
		float circleCenterX, circleCenterY;
		boolean bNeedDrawCross;

		// Dots go from right to left. After every nLineNums dots, x resets to the right edge and y
		// moves up one row, so rows fill from the bottom upward.
		for (int i = 0; i < nWantDrawNums; i++) {
			circleCenterX = drawCircleEndX - mCirclePadding - mCircleRadius;
			circleCenterY = drawCircleEndY - mTextLinePadding - mCircleRadius;
			bNeedDrawCross = false;
			
			if(i == 0 && bIsNeedDrawMore){
				bNeedDrawCross = true;
			}
			
			drawCircle(canvas1, circleCenterX, circleCenterY, bNeedDrawCross);
			
			if (i % nLineNums == nLineNums - 1) {
				drawCircleEndX = getRight() - getLeft();
				drawCircleEndY = circleCenterY - mCircleRadius;
			} else {
				drawCircleEndX = circleCenterX - mCircleRadius;
			}
		}
	}

	
	private void drawCircle(Canvas canvas1, float nCentX, float nCentY, boolean isNeedCross) {
		int i = 0;
		if (isNeedCross) {
			Paint myPaint1 = new Paint();
			i = Color.rgb(255, 255, 255);
			myPaint1.setColor(i);
			// The cross arms span one radius in total, half a radius on each side of the centre,
			// drawn 1 pixel wide in white.
			float fLineWidth = mCircleRadius * 2f - mCircleRadius;
			float fHalfLineWidth = fLineWidth / 2;
			myPaint1.setStrokeWidth(1f);
			
			// Radii above 15 pixels are drawn 5.5 pixels smaller, and smaller radii 0.5 pixels
			// smaller.
			if(mCircleRadius > 15){
				canvas1.drawCircle(nCentX, nCentY, mCircleRadius - 5.5f, mPaint2);
			}else{
				canvas1.drawCircle(nCentX, nCentY, mCircleRadius - 0.5f, mPaint2);
			}
			canvas1.drawLine(nCentX - fHalfLineWidth, nCentY, nCentX + fHalfLineWidth, nCentY, myPaint1);
			canvas1.drawLine(nCentX, nCentY - fHalfLineWidth, nCentX, nCentY
					+ fHalfLineWidth, myPaint1);
		} else {
			
			if(mCircleRadius > 15){
				canvas1.drawCircle(nCentX, nCentY, mCircleRadius - 5.5f, mPaint2);
			}else{
				canvas1.drawCircle(nCentX, nCentY, mCircleRadius - 0.5f, mPaint2);
			}
		}
	}

	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
		// 计算出最多显示多少行
		mCanShowLines = -1;
		mTextLinePadding = 0;
		int totalTextHeight = 0;

		while ((totalTextHeight += mTextHeight) < b - t) {
			mCanShowLines++;
		}
		totalTextHeight -= mTextHeight;

		// The leftover height is split into mCanShowLines + 2 gaps and floored. In the example, 4
		// pixels over 5 gaps floors to 0.
		mTextLinePadding = (b - t - totalTextHeight) * 1.0f / (mCanShowLines + 2);
		mTextLinePadding = (float) Math.floor(mTextLinePadding);

		// 重新调整圆点的大小
		if (mCircleRadius * 8 > getMeasuredWidth()){//如果实际屏幕大小不足以放下8个圆点
			// The radius becomes an eighth of the width, but never more than half a line height.
			mCircleRadius = getMeasuredWidth() * 1.0f / 8;
			mCircleRadius = (float) Math.min(mCircleRadius, mTextHeight / 2.0);
		}
		// Four dots per row take 8 radii. The rest of the width splits into 5 gaps, and
		// drawCircles places one gap before each dot.
		mCirclePadding = (getMeasuredWidth() - mCircleRadius * 8) * 1.0f / 5;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureWidth = measureByType(widthMeasureSpec);
		int measureHeight = measureByType(heightMeasureSpec);
		setMeasuredDimension(measureWidth, measureHeight);
	}

	/**
	 * EXACTLY and AT_MOST both take the given size; UNSPECIFIED yields 0.
	 */
	private int measureByType(int pMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(pMeasureSpec);
		int specSize = MeasureSpec.getSize(pMeasureSpec);
		switch (specMode) {
			case MeasureSpec.EXACTLY: {
				result = specSize;
				break;
			}
			case MeasureSpec.AT_MOST: {
				result = specSize;
				break;
			}
		}
		return result;
	}
}
