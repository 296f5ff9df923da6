/*
 * Draws the bitmaps spaced evenly around a ring seen in perspective, with items lower on screen
 * drawn larger and on top, and lets the user rotate the ring by dragging or flinging. Touch events
 * go to a GestureDetector: onScroll sets the rotation directly, while onFling and the snap and
 * select animations drive a Scroller whose x offset computeScroll turns into degrees at
 * velocityScroll pixels per degree. When a scroll ends between item positions, computeScroll snaps
 * to the nearest one, unless a finger is down. onDraw records where each item was drawn, and the
 * tap and long-press handlers use those rects to report which item was hit.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.minetia.commonuilib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CirclingView extends View implements GestureDetector.OnGestureListener {
	/** 数量 */
	private int bitmapNum = 6;
	/** onDraw标记 */
	private boolean refresh = false;
	/** 滑动角 */
	private double downAngle = 0;
	/** 滑动速度 */
	private int velocityScroll = 4;
	/** fling 速度 */
	private float velocityFling = 1f;
	/** 环半径 */
	private int radius = 0;
	/** 各图片的绘制区域 */
	private HashMap<Integer, Rect> rectMap = new HashMap<Integer, Rect>();
	/**
	 * Angles of all items from the last onDraw, sorted by sequence so the item nearest 180 degrees
	 * (the back) comes first and the one nearest 0 (the front) comes last; getSelected reads this
	 * last entry.
	 */
	private ArrayList<Integer> angleList = new ArrayList<Integer>();
	/** 缩小率 1~0 */
	private float scans = 0.5f;
	/** 最大宽度 */
	private int bitmapMaxWidth = 0;
	/** 最大高度 */
	private int bitmapMaxHeight = 0;
	/** 斜率（深度） */
	private float slope = 0;

	private int left = 0;
	private int right = 0;
	private int top = 0;
	private int bottom = 0;

	/**
	 * Per-item scratch values, overwritten for each item in onDraw.
	 */
	private int x = 0;
	private int y = 0;
	private int bitmapWidth = 0;
	private int bitmapHeight = 0;

	private Rect src = null;
	private Rect dst = null;

	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	/**
	 * Current rotation of the ring in degrees; item i is drawn at angle + i * (360 / bitmapNum).
	 */
	private int angle = 0;
	private ArrayList<Bitmap> bitmaps;

	/**
	 * Extra space above and below the ring, and extra inset of the ring radius; the setters call
	 * requestLayout because getOnlyHeight uses them.
	 */
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int paddingRadius = 0;

	private OnCirclingViewLinear onCirclingViewLinear;

	public CirclingView(Context context) {
		super(context);
		init(context);
	}

	public CirclingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CirclingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Starts with bitmapNum copies of the ic_launcher drawable until setBitmapList replaces them;
	 * the linear interpolator keeps rotation speed constant during a snap.
	 */
	private void init(Context context) {
		mScroller = new Scroller(context, new LinearInterpolator());
		mGestureDetector = new GestureDetector(this);
		bitmaps = new ArrayList<Bitmap>();
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.ic_launcher);
		Bitmap bitmap = bd.getBitmap();
		for (int i = 0; i < bitmapNum; i++) {
			bitmaps.add(bitmap);
		}
		src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		dst = new Rect(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Under an AT_MOST height, the height is derived from the width so the whole ring fits;
		// other modes use the default measuring.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			int specSize_Widht = MeasureSpec.getSize(widthMeasureSpec);
			int specSize_Height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(specSize_Widht,
					getOnlyHeight(specSize_Widht));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
		requestLayout();
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
		requestLayout();
	}

	public void setPaddingRadius(int paddingRadius) {
		this.paddingRadius = paddingRadius;
		requestLayout();
	}

	/**
	 * Height = ring depth + largest item + paddings. Depth is the width left after the item margin
	 * and 2 * paddingRadius, times slope: with width 600, max size 100 x 100, scans 0.5, slope 0.3
	 * and no padding, (600 - 75) * 0.3 = 157 plus 75 gives 232.
	 */
	private int getOnlyHeight(int width) {
		int i = 0;
		if (bitmapMaxHeight != 0) {
			i = (int) ((width - bitmapMaxWidth * (1 + scans) / 2 - 2 * paddingRadius) * slope);
			i += bitmapMaxHeight * (1 + scans) / 2;
		} else {
			if (bitmaps != null && bitmaps.size() > 0) {
				int bitmapMaxWidth = bitmaps.get(0).getWidth();
				i = (int) ((width - bitmapMaxWidth * (1 + scans) / 2 - 2 * paddingRadius) * slope);
				i += bitmaps.get(0).getWidth() * (1 + scans) / 2;
			}
		}
		return i + paddingTop + paddingBottom;
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, its x offset is converted to degrees and added to the angle
		// held when the gesture started.
		if (mScroller.computeScrollOffset()) {
			angle = (int) ((downAngle + getAngle(mScroller.getCurrX())) % 360);
			if (angle < 0) {
				angle = 360 - angle;
			}
			postInvalidate();
		} else {
			// Once motion stops off an item position (for 6 items, angle not a multiple of 60) and
			// no finger is down, a snap animation starts; when it ends on a multiple, this branch
			// does nothing.
			if (bitmapNum != 0 && angle % (360 / bitmapNum) != 0) {
				if (!refresh) {
					downAngle = angle;
					smoothScrollTo(angle);
				}
			}
		}
		super.computeScroll();
	}

	/**
	 * ACTION_UP clears the finger-down flag so computeScroll may snap, and the invalidate makes
	 * computeScroll run even after a plain drag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			refresh = false;
			break;
		}
		invalidate();
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is computed only on the first draw, while it is still 0, and kept afterwards.
		// It is half the canvas width minus a quarter of the scaled maximum item width and minus
		// paddingRadius.
		if (radius == 0) {
			if (bitmapMaxWidth == 0) {
				int bitmapMaxWidth = bitmaps.get(0).getWidth();
				radius = (int) ((canvas.getWidth() / 2) - bitmapMaxWidth
						* (1 + scans) / 4)
						- paddingRadius;
			} else {
				radius = (int) ((canvas.getWidth() / 2) - bitmapMaxWidth
						* (1 + scans) / 4)
						- paddingRadius;
			}
		}
		rectMap.clear();
		angleList.clear();
		Bitmap bitmap = null;
		int angle = 0;
		// setting order
		for (int i = 0; i < bitmapNum; i++) {
			// Each item angle is the ring angle plus its slot, kept within 0..359.
			angle = (this.angle + (360 / bitmapNum) * i) % 360;
			angleList.add(angle);
		}
		// Sorting makes back items draw first, so front items paint over them.
		sequence(angleList);
		for (int f = 0; f < bitmapNum; f++) {
			angle = angleList.get(f);
			// Recovers the item index from its angle: with 6 items and ring angle 100, angle 280
			// gives (280 - 100) / 60 = 3.
			int j = (angle - this.angle < 0 ? angle - this.angle + 360 : angle
					- this.angle)
					/ (360 / bitmapNum);
			bitmap = bitmaps.get(j);
			double radian = getRadian(angle);
			// y runs from 0 at 180 degrees (back) to 2 * radius at 0 degrees (front).
			y = (int) (radius + getY(radian, radius));
			// The scale grows linearly from scans at the back toward 1 as y approaches the canvas
			// width, so front items are drawn larger.
			float scan = scans + (y * (1 - scans) / canvas.getWidth());
			bitmapWidth = getWidth(bitmap, scan);
			bitmapHeight = getHeight(bitmap, scan);
			// sin puts items at 90 and 270 degrees to the right and left of center.
			x = (int) ((canvas.getWidth() / 2) + getX(radian, radius));
			dst.left = x - bitmapWidth / 2;
			dst.right = x + bitmapWidth / 2;
			if (bitmapMaxWidth != 0) {
				// slope squeezes the ring vertically, and the scans term keeps the smallest back
				// item below paddingTop.
				dst.top = (int) (y * slope - bitmapHeight / 2 + (bitmapMaxHeight * scans / 2))
						+ paddingTop;
				dst.bottom = (int) (bitmapHeight / 2 + y * slope + (bitmapMaxHeight * scans / 2))
						+ paddingTop;
			} else {
				dst.top = (int) (y * slope - bitmapHeight / 2 + (bitmap
						.getHeight() * scans / 2))
						+ paddingTop;
				dst.bottom = (int) (bitmapHeight / 2 + y * slope + (bitmap
						.getHeight() * scans / 2))
						+ paddingTop;
			}
			src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, dst, null);
			// dst is reused for every item, so store a copy
			rectMap.put(j, new Rect(dst));
		}
	}

	/**
	 * With a max box set, the bitmap is fitted inside it keeping its aspect ratio: the side whose
	 * ratio to the box is larger sets the scale. getHeight below makes the same choice, so both
	 * agree.
	 */
	private int getWidth(Bitmap bitmap, float scan) {
		int bitmapWidth = 0;
		if (bitmapMaxWidth == 0) {
			bitmapWidth = (int) (bitmap.getWidth() * scan);
		} else if (((float) bitmap.getWidth() / bitmapMaxWidth) < ((float) bitmap.getHeight() / bitmapMaxHeight)) {
			bitmapWidth = (int) (((float) bitmap.getWidth() / bitmap.getHeight())
					* bitmapMaxHeight * scan);
		} else {
			bitmapWidth = (int) (bitmapMaxWidth * scan);
		}
		return bitmapWidth;
	}

	private int getHeight(Bitmap bitmap, float scan) {
		int bitmapHeight = 0;
		if (bitmapMaxWidth == 0) {
			bitmapHeight = (int) (bitmap.getHeight() * scan);
		} else if (((float) bitmap.getWidth() / bitmapMaxWidth) < ((float) bitmap.getHeight() / bitmapMaxHeight)) {
			bitmapHeight = (int) (bitmapMaxHeight * scan);
		} else {
			bitmapHeight = (int) (((float) bitmap.getHeight() / bitmap.getWidth())
					* bitmapMaxWidth * scan);
		}
		return bitmapHeight;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Marks a finger as down so computeScroll will not snap, and stops any running fling or
		// snap at the current angle.
		refresh = true;
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
		downAngle = angle;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (onCirclingViewLinear != null) {
			int n = -1;
			Iterator<Map.Entry<Integer, Rect>> iter = rectMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, Rect> entry = iter.next();
				int key = (Integer) entry.getKey();
				Rect rect = (Rect) entry.getValue();
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					n = key;
					break;
				}
			}
			// n stays -1 when the tap hits no drawn item, and then no callback fires.
			if (n != -1) {
				onCirclingViewLinear.onItemClick(n, bitmaps.get(n));
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The rotation is set from the total drag since touch-down, not from the step delta: 80
		// pixels right is 20 degrees added to downAngle.
		angle = (int) ((downAngle + getAngle(e2.getX() - (e1.getX()))) % 360);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (onCirclingViewLinear != null) {
			int n = -1;
			Iterator<Map.Entry<Integer, Rect>> iter = rectMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, Rect> entry = iter.next();
				int key = (Integer) entry.getKey();
				Rect rect = (Rect) entry.getValue();
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					n = key;
					break;
				}
			}
			if (n != -1) {
				onCirclingViewLinear.onItemLongClick(n, bitmaps.get(n));
			}
			return;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		downAngle = angle;
		// The bounds are left open, so the fling ends only by friction; computeScroll then snaps.
		mScroller.fling(0, 0, (int) (velocityFling * velocityX),
				(int) (velocityFling * velocityY), Integer.MIN_VALUE,
				Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
		return true;
	}

	private double getAngle(float distance) {
		// Converts pixels to degrees (velocityScroll pixels each) and keeps the result in 0..360;
		// -40 pixels gives -10, then 350.
		double a = distance / velocityScroll % 360;
		if (a < 0) {
			a = 360 + a;
		}
		return a;
	}

	private double getRadian(double angle) {
		return (Math.PI * (angle)) / 180.0;
	}

	private double getX(double radian, int radius) {
		return Math.sin(radian) * radius;
	}

	private double getY(double radian, int radius) {
		return Math.cos(radian) * radius;
	}

	public void smoothScrollTo(double angle) {
		int detalX = 0;
		// Rounds to the nearest item position: with 6 items and angle 130, the remainder 10 is
		// under half a step (30), so it scrolls back 40 pixels over 160 ms and lands on 120.
		int a = (int) angle % (360 / bitmapNum);
		if (a >= 180 / bitmapNum) {
			detalX = (360 / bitmapNum - a) * velocityScroll;
		} else {
			detalX = -a * velocityScroll;
		}

		mScroller.startScroll(0, 0, detalX, 0, Math.abs(detalX)
				* velocityScroll);
		invalidate();
	}

	/**
	 * 设置缩小比例
	 * 
	 * @param scan
	 *            [0,1]
	 */
	public void setScan(float scan) {
		scans = scan;
	}

	/** 设置image数量 */
	public void setBitmapList(ArrayList<Bitmap> bitmapList) {
		bitmaps = bitmapList;
		bitmapNum = bitmapList.size();
		if (bitmapNum > 0) {
			src = new Rect(0, 0, bitmapList.get(0).getWidth(), bitmapList
					.get(0).getHeight());
		}
	}

	/**
	 * 设置选择哪个
	 * 
	 * @param num
	 *            bitmapNum 之间
	 * @param isAmin
	 *            是否动画
	 */
	public void selected(int num, boolean isAmin) {
		if (isAmin) {
			downAngle = angle;
			refresh = false;
			// The target angle puts item num at 0 degrees, the front: with 6 items, num 2 gives 60
			// * 4 = 240, and (240 + 2 * 60) % 360 = 0.
			int detalX = (360 / bitmapNum) * (bitmapNum - num) % 360;
			detalX -= angle;
			// Turns the longer way round into the shorter one: from 0 to 240 the difference 240
			// becomes -120.
			if (detalX > 180) {
				detalX -= 360;
			}
			detalX = detalX * velocityScroll;
			mScroller.startScroll(0, 0, detalX, 0, Math.abs(detalX)
					* velocityScroll);
		} else {
			this.angle = (360 / bitmapNum) * (bitmapNum - num) % 360;
		}
		invalidate();
	}

	/**
	 * 获得中间的 int
	 */
	public int getSelected() {
		// Relies on angleList from a previous onDraw; before the first draw the list is empty and
		// get throws.
		int angle = angleList.get(bitmapNum - 1);
		int j = (angle - this.angle < 0 ? angle - this.angle + 360 : angle
				- this.angle)
				/ (360 / bitmapNum);
		return j;
	}

	/**
	 * 获得中间的 bitmap
	 */
	public Bitmap getSelectedBitmap() {
		return bitmaps.get(getSelected());
	}

	public int getBitmapNum() {
		return bitmapNum;
	}

	/** 每次到下一个 */
	public void toNext() {
		// Wraps to index 0 after the last item and always animates.
		selected((getSelected() + 1) % bitmapNum, true);
	}

	/**
	 * 设置bitmap 最大长宽
	 * 
	 */
	public void setBitmapRect(int width, int height) {
		bitmapMaxWidth = width;
		bitmapMaxHeight = height;
	}

	/**
	 * 设置斜率
	 * 
	 * @param slope
	 * */
	public void setSlope(float slope) {
		this.slope = slope;
	}

	// 按与 180 度的距离排序
	private ArrayList<Integer> sequence(ArrayList<Integer> angle) {
		// angle2 离 180 近
		for (int a = 1; a < angle.size(); a++) {
			// Insertion sort, in place, by distance from 180 degrees: each entry moves before the
			// first earlier entry that is farther away. For 6 items at angle 0 the order becomes
			// 180, 120, 240, 60, 300, 0, and ties keep their order.
			int angle2 = Math.abs(angle.get(a) - 180);
			for (int b = 0; b < a; b++) {
				int angle1 = Math.abs(angle.get(b) - 180);
				if (angle2 < angle1) {
					angle.add(b, angle.get(a));
					angle.remove(a + 1);
					break;
				}
			}
		}
		return angle;
	}

	public void setOnCirclingViewLinear(
			OnCirclingViewLinear onCirclingViewLinear) {
		this.onCirclingViewLinear = onCirclingViewLinear;
	}

	public interface OnCirclingViewLinear {
		public void onItemClick(int i, Bitmap bitmap);

		public void onItemLongClick(int i, Bitmap bitmap);
	}

}
