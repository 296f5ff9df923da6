/*
 * Shows content in a full-screen overlay on the activity's decor view and places a FrameLayout
 * container beside an anchor rectangle or at the screen centre. The constructor builds the
 * container, adds it as the only child and stores the anchor; callers size the container with
 * setViewSize, choose a ShowPlaceType and call show. onLayout works out the container's frame from
 * the anchor and the placement, shifts it inside the bounds and saves it in rectFrame.
 * onTouchEvent uses rectFrame to dismiss on a press outside the container, and dismiss runs the
 * registered listeners and then removes the overlay from the decor view.
 */
package com.meltavia.tasklabels.customUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.activity.pad.TransparentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准的Window
 *
 */
public class PopupViewGroup extends ViewGroup
{
	/**
	 * 显示位置
	 *
	 */
	public enum ShowPlaceType
	{
		/**
		 * 控件左边
		 */
		LEFT,
		/**
		 * 控件右边
		 */
		RIGHT,
		/**
		 * 控件上边
		 */
		TOP,
		/**
		 * 控件下边
		 */
		BOTTOM,
		/**
		 * 左上
		 */
		LEFT_TOP,
		/**
		 * 左下
		 */
		LEFT_BOTTOM,
		/**
		 * 右上
		 */
		RIGHT_TOP,
		/**
		 * 右下
		 */
		RIGHT_BOTTOM,
		/**
		 * 屏幕中心
		 */
		SCREEN_CENTER
	}

	/**
	 * 当弹出框消失事件处理器
	 *
	 */
	public interface OnDismissListener
	{
		/**
		 * 当弹出框消失时触发
		 * @param popupViewGroup 当前弹出框
		 */
		public void onDismiss(PopupViewGroup popupViewGroup);
	}

	//主群组
	ViewGroup mParentViewGroup;
	//是否显示
	private boolean mShowing = false;
	//背景画笔
	private Paint mPaint;
	//整个屏幕根控件
	private ViewGroup rootView;
	//窗口最顶部到activity可作为的顶部的距离
	private int windowY = 0;
	//显示框位置
	private Rect rectFrame = new Rect();
	//背景画笔点击区域，内容弹出框在控制器的位置左上右下
	private Rect rect ;
	/**
	 * Set by show; 0 means show has not run, and presses within 200 ms of this time never dismiss.
	 */
	private long mBeginShowTime = 0;
	//是否支持外围单击关闭
	private boolean mIsSupportOutCancel = true;
	/**
	 * dismiss empties this list after calling the listeners, so listeners added before one show do
	 * not run for the next show.
	 */
	private List<OnDismissListener> onDismissListenerList = new ArrayList<OnDismissListener>();
	//显示位置
	private ShowPlaceType showPlace = ShowPlaceType.LEFT;
	private boolean isShow;

	/**
	 *
	 * @param activity 所在activity
	 * @param rect  弹出框位置
	 */
	public PopupViewGroup(TransparentActivity activity, Rect rect)
	{
		super(activity);
		// initRelayout must run first, because init adds the container that initRelayout creates
		// as this group's child.
		initRelayout();
		init(activity);
		// Every placement except SCREEN_CENTER reads rect in onLayout, so a null anchor only works
		// for centred popups.
		this.rect = rect;
	}
	/**
	 * Returns the container's id, so content can be placed into the container by id.
	 */
	public int getFragmentResId()
	{
		return R.id.pop_up_group_id;
	}

	/**
	 * Gives the anchor bounds in overlay coordinates, widened by 2dp on each side: with density 2,
	 * a 50x40 view at screen (100, 300) and windowY 0 gives left 96, top 296, right 154, bottom
	 * 344.
	 */
	private void initRect(View view)
	{
		float scale = getResources().getDisplayMetrics().density;
		rect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		rect.left = (int)(location[0]-2*scale);
		rect.top = (int)(location[1] - 2*scale)-windowY;
		rect.right = (int)(rect.left + view.getWidth()+4*scale);
		rect.bottom = (int)(rect.top + view.getHeight()+4*scale);

		Log.v(getClass().getSimpleName(), "left:"+rect.left+",right:"+rect.right+",top:"+rect.top+",bottom:"+rect.bottom);
	}

	/**
	 * 初始化
	 */
	private void initRelayout() {
		mParentViewGroup = new FrameLayout(getContext());
		mParentViewGroup.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mParentViewGroup.setId(R.id.pop_up_group_id);

	}

	/**
	 * 初始化本群组大小
	 *
	 * @param nWidth
	 * @param nHeight
	 */
	public void setViewSize(int nWidth, int nHeight)
	{
		// measureChild reads these layout params, so they decide the container's measured size.
		mParentViewGroup.setLayoutParams(new RelativeLayout.LayoutParams(nWidth,nHeight));
		mParentViewGroup.setMinimumHeight(nHeight);
		mParentViewGroup.setMinimumWidth(nWidth);
	}

	/**
	 * 初始化界面
	 * @param activity 本演示所在activity
	 */
	@SuppressWarnings("deprecation")
	private void init(Activity activity)
	{
		// A ViewGroup skips onDraw unless this flag is cleared, and onDraw paints the overlay
		// background.
		this.setWillNotDraw(false);
		rootView = (ViewGroup) activity.getWindow().getDecorView();
		int[] location = new int[2];
		rootView.getLocationOnScreen(location);
		// The decor view's screen y, read once here; initRect subtracts it to turn screen
		// positions into overlay positions.
		windowY = location[1];

		this.addView(mParentViewGroup);
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.popup_bg_color));
	}
	
	/**
	 * 显示
	 */
	@SuppressWarnings("deprecation")
	public void show()
	{
		// The guard stops a second call from adding this view to the decor view again, which
		// addView would reject because the view already has a parent.
		if(!mShowing)
		{
			mBeginShowTime = System.currentTimeMillis();
			mShowing = true;
			rootView.addView(this);
			mParentViewGroup.requestLayout();
		}
	}

	public boolean isShowing()
	{
		return mShowing;
	}

	/**
	 * 取消
	 */
	public void dismiss()
	{
		if(mShowing)
		{
			// Each dismiss fires and removes every listener, oldest first.
			while(onDismissListenerList != null && onDismissListenerList.size() > 0)
			{
				onDismissListenerList.get(0).onDismiss(this);
				onDismissListenerList.remove(0);
			}
			// mShowing is still true while the listeners run and is cleared just before the
			// overlay leaves the decor view.
			mShowing = false;
			rootView.removeView(this);
		}
	}

	/**
	 * 设置显示位置
	 *
	 * @param showPlace 显示位置，如：{@link ShowPlaceType}
	 */
	public void setShowPlace(ShowPlaceType showPlace) {
		this.showPlace = showPlace;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The overlay always takes the full display size, while the container is measured against
		// the incoming specs.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;

		this.measureChild(mParentViewGroup, widthMeasureSpec, heightMeasureSpec);

		this.setMeasuredDimension(screenWidth, screenHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;

		View mContentView = this.getChildAt(0);

		// Each branch places the measured container against rect; e.g. rect (100,200)-(200,260)
		// with an 80x40 container gives LEFT at (20,210)-(100,250) and BOTTOM at
		// (110,260)-(190,300).
		if(showPlace == ShowPlaceType.LEFT)
		{
			left = rect.left - mContentView.getMeasuredWidth();
			right = rect.left;
			top = (rect.height()/2+rect.top) - mContentView.getMeasuredHeight()/2;
			bottom = top + mContentView.getMeasuredHeight();
		}
		//布局在rect的右边
		else if(showPlace == ShowPlaceType.RIGHT)
		{
			left = rect.left+rect.width();
			right = left + mContentView.getMeasuredWidth();
			top = (rect.height()/2+rect.top) - mContentView.getMeasuredHeight()/2;
			bottom = top + mContentView.getMeasuredHeight();
		}
		//布局在rect的上面
		else if(showPlace == ShowPlaceType.TOP)
		{
			left = (rect.width()/2+rect.left) - mContentView.getMeasuredWidth()/2;
			right = left + mContentView.getMeasuredWidth();
			top = rect.top - mContentView.getMeasuredHeight();
			bottom = rect.top;
		}
		//布局在rect的下面
		else if(showPlace == ShowPlaceType.BOTTOM)
		{
			left = (rect.width()/2+rect.left) - mContentView.getMeasuredWidth()/2;
			right = left + mContentView.getMeasuredWidth();
			top = rect.top + rect.height();
			bottom = top + mContentView.getMeasuredHeight();
		}
		//布局在rect的上面，且与rect水平方向的左测对齐
		else if(showPlace == ShowPlaceType.LEFT_TOP)
		{
			left = rect.left;
			right = left + mContentView.getMeasuredWidth();
			top = rect.top - mContentView.getMeasuredHeight();
			bottom = rect.top;
		}
		//布局在rect的下面，且与rect水平方向的左侧对齐
		else if(showPlace == ShowPlaceType.LEFT_BOTTOM)
		{
			left = rect.left;
			right = left + mContentView.getMeasuredWidth();
			top = rect.top + rect.height();
			bottom = top + mContentView.getMeasuredHeight();
		}
		//布局在rect的上面，且与rect水平方向的右侧对齐
		else if(showPlace == ShowPlaceType.RIGHT_TOP)
		{
			left = rect.left + rect.width() - mContentView.getMeasuredWidth();
			right = left + mContentView.getMeasuredWidth();
			top = rect.top - mContentView.getMeasuredHeight();
			bottom = rect.top;
		}
		else if(showPlace == ShowPlaceType.RIGHT_BOTTOM)
		{
			left = rect.left + rect.width() - mContentView.getMeasuredWidth();
			right = left + mContentView.getMeasuredWidth();
			top = rect.top + rect.height();
			bottom = top + mContentView.getMeasuredHeight();
		}
		//屏幕中心
		else if(showPlace == ShowPlaceType.SCREEN_CENTER)
		{
			// Centres on this view's own bounds, so rect is not read for this placement.
			top = (b+t)/2 - mContentView.getMeasuredHeight()/2;
			bottom = top + mContentView.getMeasuredHeight();
			left = (l + r) / 2 - mContentView.getMeasuredWidth() / 2;
			right = left + mContentView.getMeasuredWidth();
		}

		//和边界距离
		int nSpace = 15;
		//是否超出边界
		if(left < l)
		{
			// The shift keeps the width and leaves a 15 px margin: left -30 and right 50 with l at
			// 0 become 15 and 95; the vertical check below works the same way.
			right = right + l - left+nSpace;
			left = l + nSpace;
		}
		else if(right > r)
		{
			left = left + r - right-nSpace;
			right = r-nSpace;
		}

		if(top < t)
		{
			bottom = bottom + t - top+nSpace;
			top = t + nSpace;
		}
		else if(bottom > b)
		{
			top = top + b - bottom-nSpace;
			bottom = b-nSpace;
		}
		// Saved for the outside-press test in onTouchEvent.
		rectFrame.left = left;
		rectFrame.right = right;
		rectFrame.top = top;
		rectFrame.bottom = bottom;

		Log.v(getClass().getSimpleName(), "left:"+left+",right:"+right+",top:"+top+",bottom:"+bottom);
		mContentView.layout(left,top,right,bottom);
	}

	@SuppressLint({ "NewApi", "DrawAllocation" })
	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The colour covers the whole overlay, and the container draws over it.
		super.onDraw(canvas);
		//背景色
		canvas.drawColor(getResources().getColor(R.color.popup_bg_color));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(IsSupportOutCancel() && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A press less than 200 ms after show, e.g. at 150 ms, does not dismiss.
			if(mBeginShowTime > 0 && (System.currentTimeMillis() - mBeginShowTime) > 200)
			{
				if(!rectFrame.contains((int)event.getX(), (int)event.getY()))
				{
					this.dismiss();
				}
			}
		}
		// Returning true consumes the touch, so views under the overlay do not get it; false is
		// returned only when isShow is set and the press falls inside the anchor.
		if(isShow && rect.contains((int)event.getX(), (int)event.getY()))
		{
			return false;
		}
		return true;
	}

	/**
	 * 设置当弹出框消失时的监听器，可设置多个监听事件
	 * @param onDismissListener
	 */
	public void setOnDismissListener(OnDismissListener onDismissListener)
	{
		// Adds rather than replaces, so a listener added twice is called twice.
		this.onDismissListenerList.add(onDismissListener);
	}

	public boolean IsSupportOutCancel()
	{
		return mIsSupportOutCancel;
	}

	/**
	 * 是否支持外边单击关闭
	 * @param mIsSupportOutCancel 是否支持
	 */
	public void setIsSupportOutCancel(boolean mIsSupportOutCancel)
	{
		this.mIsSupportOutCancel = mIsSupportOutCancel;
	}
}
