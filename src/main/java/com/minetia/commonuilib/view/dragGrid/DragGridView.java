/*
 * Grid that lets the user reorder items by long-pressing one and dragging it. A press held 200 ms
 * without moving more than 20 px snapshots the cell into a bitmap and shows it in a WindowManager
 * overlay that follows the finger. Cells between the start and hovered cell each slide one slot
 * toward the start; the last animation to end asks the adapter to swap the data.
 * dispatchTouchEvent schedules the press and ends drags, while onTouchEvent consumes moves during
 * a drag. It needs a DragGridAdapter passed to setAdapter.
 */
package com.minetia.commonuilib.view.dragGrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

/**
 * Drag GridView
 * gridView:master,
 * drag view：shadow
 */
@SuppressLint("NewApi")
public class DragGridView extends GridView {
	/**
	 * Pixel distance compared against raw coordinate deltas in dispatchTouchEvent.
	 */
	private static final int TOUCH_SLOP = 20;//长按容错距离
	private static final int LONGPRESS_TIME = 200;
	private Runnable mLongPressRunnable;//长按
	private int holdPosition;  //当前被移动的item位置
	private int dragPosition;  //正在拖动的位置
	private int dropPosition;  //新位置
	/**
	 * Data position where the dragged item currently sits; it becomes dropPosition after each
	 * completed swap.
	 */
	private int startPosition; //每次交换后,移动view开始位置
	private int mLastMotionX;  //手指起始坐标
	private int mLastMotionY;
	private boolean isMoved;   //手指是否移动超过容错距离
	
	private DragGridAdapter adapter;
	
	private View dragImageView = null;//拖动的view
	private ViewGroup dragItemView = null;//拖动的view的ViewGroup
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null; //拖拽view的位置参数
	/**
	 * Screen offsets of the grid, added to touch coordinates to place the overlay and subtracted
	 * again for pointToPosition.
	 */
	private int top; //屏幕顶部至view顶部距离
	private int left;//屏幕左边至view左边距离, 当dragGridview占满屏幕,则是横向,左边屏幕边界至View边界距离

	private boolean isCountXY = false;
	private int itemHeight; //view的高
	/**
	 * True while shift animations run; OnMove is not called then, so one batch completes before
	 * the next starts.
	 */
	private boolean isMoving = false;
	private boolean isAutoScroll = true;
	
	private boolean mIsFingerUp = true;   //当前手指是否抬起来
	/**
	 * Gates finishing a drop on finger-up; if false, the last animation's end listener finishes it
	 * instead.
	 */
	private boolean mIsAllAnimationEnd = true;//是否所有位移动画全部结束
	/**
	 * Animations are matched through their toString text, so only the batch's final animation runs
	 * the swap.
	 */
	private String LastAnimationID; //判断完成的最后一个item
		
	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mLongPressRunnable = new Runnable() { //长按
			@Override
			public void run() {
				startMove();
			}
		};
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			dragItemView = null;
			mIsFingerUp = false;
			mLastMotionX = x;
			mLastMotionY = y;
			isMoved = false;
			// Fires startMove unless UP, CANCEL or a move beyond the slop removes it first.
			postDelayed(mLongPressRunnable, LONGPRESS_TIME);
			break;
			
		case MotionEvent.ACTION_UP:
			mIsFingerUp = true;
			removeCallbacks(mLongPressRunnable);
			//未长按
			if (dragItemView == null && mOnDragGridViewItemClickListener != null) {
				int position = pointToPosition(x, y);
				if (position != INVALID_POSITION) {
					mOnDragGridViewItemClickListener.onItemClick(position);
				}
				return super.dispatchTouchEvent(ev);
			}
			//停止拖动
			if (mIsAllAnimationEnd) {
				stopDrag();
				adapter.afterDragoperator(dropPosition);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsFingerUp = true;
			removeCallbacks(mLongPressRunnable);
			if (dragItemView != null && mIsAllAnimationEnd) {
				stopDrag();
				adapter.afterDragoperator(dropPosition);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			//移动超过容错距离则取消长按
			if (!isMoved && (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math
					.abs(mLastMotionY - y) > TOUCH_SLOP)) {
				isMoved = true;
				removeCallbacks(mLongPressRunnable);
			}
			break;	
		}
		return super.dispatchTouchEvent(ev);
	}
	
	boolean flag = false;
	public void setLongFlag(boolean temp){  
		  this.flag = temp;
	  }
	
	/** 
	 * 获取拖拽的view相对屏幕位置
	 */
	private void getLeftAndTop(){
		int[] location = new int[2];  
		this.getLocationOnScreen(location);
		this.left = location[0];
		this.top = location[1];
	}

	/**
	 * 开始拖拽
	 */
	private void startMove(){
		getLeftAndTop();
		// All three start on the pressed cell; INVALID_POSITION when the press hit no item.
		dropPosition = dragPosition = startPosition = pointToPosition(mLastMotionX, mLastMotionY);
		
		if(dragPosition != AdapterView.INVALID_POSITION){
			// Children are indexed from the first visible item, not by adapter position.
			ViewGroup dragger = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
			itemHeight = dragger.getHeight();
			if(!isCountXY){
				isCountXY = true;
			}
			dragItemView = dragger;
			
			Bitmap bm = getDragBitmap(dragger);
			// Converted to screen coordinates because the overlay is positioned in window space.
			startDrag(bm, mLastMotionX+left, mLastMotionY+top);
			adapter.setDragPosition(startPosition);
			adapter.setCurPosition(startPosition);
			// The real cell is hidden so only the floating copy is seen.
			dragger.setVisibility(INVISIBLE);
			isMoving = false;
		}
	}
	
	/**
	 * 获取拖拽的bitmap
	 * @param v
	 * @return
	 */
	private Bitmap getDragBitmap(View v){
        Bitmap bm = Bitmap.createBitmap(v.getWidth(),v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);//利用bitmap生成画布
        v.draw(canvas);//把view中的内容绘制在画布上
        return bm;
	}
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if(adapter instanceof DragGridAdapter){
			this.adapter = (DragGridAdapter) adapter;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = true;
		if(dragImageView != null && dragPosition != AdapterView.INVALID_POSITION){
			// While the overlay exists, MOVE is returned early and never reaches GridView, so the
			// grid does not scroll under the finger.
			int x = (int)ev.getX()+left;
			int y = (int)ev.getY()+top;
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if(!isCountXY){
					isCountXY = true;
				}
				onDrag(x, y);
				if(!isMoving)
					OnMove(x,y);
				return flag;
			}
		}
		
		flag = super.onTouchEvent(ev);
		return flag;
	}
	
	/**
	 * 
	 * @param bm   拖动的view的相对bitmap
	 * @param x    view的x坐标
	 * @param y 　　view的y坐标
	 */
	private void startDrag(Bitmap bm,int x,int y){
		// Removes any earlier overlay so only one floating copy exists.
		stopDrag();//先清理，保持单项
		
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Offsets by half the bitmap so its centre sits under the finger.
		windowParams.x = x - bm.getWidth()/2;
		windowParams.y = y - bm.getHeight()/2;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.alpha = 1.0f;	
	
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundColor(Color.TRANSPARENT);
		iv.setImageBitmap(bm);
		
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}

	/**
	 * 开始移动,移动view,底层数据交换
	 * @param x
	 * @param y
	 */
	public void OnMove(int x ,int y){
		x -= left;
		y -= top;
		int tempPosition = pointToPosition(x, y);
		// Gaps between cells give INVALID_POSITION, so the last valid target is kept.
		if(tempPosition != AdapterView.INVALID_POSITION && tempPosition != dragPosition){
			dropPosition = tempPosition;
		}
		
		// dragPosition is advanced by the loop below, so it is reset to where the item really is.
		if(dragPosition != startPosition){
			dragPosition = startPosition;
		}

		// Example: start 2, drop 5 gives 3, so cells 3, 4 and 5 each shift back one slot; a
		// negative count shifts cells forward.
		int moveNum = dropPosition-dragPosition; //移动个数
		if(dragPosition != startPosition && dragPosition==dropPosition)
			moveNum = 0;
		
		if(moveNum != 0){
			mIsAllAnimationEnd = false;
			int xOffset = 0;//x轴位移距离
			int yOffset = 0;//y轴位移距离
			int nColumns = getNumColumns();
			int itemMoveNum = Math.abs(moveNum);
			
			for(int i=0;i < itemMoveNum;i++){
				if(moveNum > 0){
					holdPosition = dragPosition + 1;
					// Offsets are in item sizes. With 4 columns, moving 4 back to 3 crosses a row:
					// x = 3, y = -1 sends column 0 of row 1 to column 3 of row 0; within a row it
					// is one width left.
					xOffset = (dragPosition / nColumns == (holdPosition / nColumns)) ? -1 : nColumns-1;
					yOffset = (dragPosition / nColumns == (holdPosition / nColumns)) ? 0 : -1;
				}else{
					holdPosition = dragPosition - 1;
					// Mirror case: the cell moves one right, or wraps from the row end to column 0
					// of the next row.
					xOffset = (dragPosition / nColumns == (holdPosition / nColumns)) ? 1 : -(nColumns - 1);
					yOffset = (dragPosition / nColumns == (holdPosition / nColumns)) ? 0 : 1;
				}
				
				final ViewGroup moveView = (ViewGroup) getChildAt(holdPosition - getFirstVisiblePosition());
				
				Animation animation = getMoveAnimation(xOffset, yOffset);
				moveView.startAnimation(animation);
				
				dragPosition = holdPosition;
				
				// The cell landing on dropPosition is animated last, so its animation marks the
				// end of the batch.
				if (dragPosition == dropPosition){
					LastAnimationID = animation.toString();
				}

			  //monitor for animation end 
				animation.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						moveView.clearAnimation();
						String animaionID = animation.toString();
						if (animaionID.equalsIgnoreCase(LastAnimationID) ) {
							//利用adapter中的exchange交换dragPosition和dropPosition底层数据,接着notifyDataSetChange到所有数据bind到新交换位置view
							adapter.exchange(startPosition,dropPosition);
							isMoving = false;
							mIsAllAnimationEnd = true;
							// The finger lifted mid-animation and dispatchTouchEvent skipped the
							// drop, so it finishes here.
							if (mIsFingerUp) {
								stopDrag();
								adapter.afterDragoperator(dropPosition);
							}
							// Later moves are measured from the item's new data position.
							startPosition = dropPosition;
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationStart(Animation animation) {
						isMoving = true;
						mIsAllAnimationEnd = false;
					}
					
				});
			}
		}
	}
	
	/**
	 * 移动拖拽的view
	 * @param x
	 * @param y
	 */
	private void onDrag(int x ,int y) {
		
		if (dragImageView != null) {
			windowParams.alpha = 1.0f;
			// Centres the overlay using the original cell size, which matches the bitmap.
			windowParams.x = x - (dragItemView.getWidth() / 2);
			windowParams.y = y - (dragItemView.getHeight() / 2);
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	
		if(isAutoScroll){
			//自动滚动
			doScroller(x-left,y-top);
		}
	}
	

	private void doScroller(int x, int y) {
		int nColumns = getNumColumns();
		// The bottom band, one item high, triggers scrolling down; the top band of the same height
		// scrolls up.
		int maxHeight = getHeight() - itemHeight;//max drag view height
		
		int position = pointToPosition(x,y);
		int gridViewCount = getCount();
		//补齐到整行的数量
		int allContainCount = gridViewCount;
		// Rounds the count up to full rows. Example: 10 items, 4 columns gives leftCount 2,
		// allContainCount 12, upMaxPosition 8.
		int leftCount = gridViewCount%nColumns;
		if (leftCount != 0) {
			allContainCount += nColumns-leftCount;
		}
		int upMaxPosition = allContainCount - nColumns;
		
		// Scrolling is tried only over rows between the first and last; INVALID_POSITION (-1) is
		// below nColumns and falls to the else.
		if(position < upMaxPosition && position >= nColumns ) {
			if (y < itemHeight) {
				setEnabled(true);
				// Autoscroll pauses after each step until stopScrollThread turns it back on.
				isAutoScroll = false;
				smoothScrollToPosition(getFirstVisiblePosition()-1);
				stopScrollThread();
			} else if (y > maxHeight) {
				setEnabled(true);
				isAutoScroll = false;
				smoothScrollToPosition(getLastVisiblePosition()+1);
				stopScrollThread();
			}
		}else {
			setEnabled(false);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height this large lets the grid measure every row instead of limiting its
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
		Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	private void stopScrollThread(){
		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					// The 500 ms sleep throttles autoscroll to at most one step per half second.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				isAutoScroll = true;
			}
		});
		thread.start();
	}
	
	/***
	 * 停止拖动
	 */
	private void stopDrag(){
		setEnabled(true);
		// Resets everything a drag changed; setDragPosition(-1) makes the hidden cell visible
		// again.
		isAutoScroll = true;
		if(dragImageView != null){
			dragImageView.clearAnimation();
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
		adapter.setDragPosition(-1);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 获取移动动画
	 * @param xOffset 水平方向位移,往左为负数,反之正整数
	 * @param yOffset 竖直方向位移,往上为负数,反之正整数
	 * @return
	 */
	public Animation getMoveAnimation(float xOffset,float yOffset){         
		// RELATIVE_TO_SELF means 1.0 is one item width or height. Fill-after holds cells in place
		// until onAnimationEnd clears the animation and the swap rebinds them.
		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,xOffset,
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,yOffset);
		go.setDuration(150);
		go.setFillAfter(true);
		return go;
	}
	
	/**
	 * Receives taps only; a touch that began a drag does not call it.
	 */
	private OnDragGridViewItemClickListener mOnDragGridViewItemClickListener;
	public void setOnDragGridViewItemClickListener(OnDragGridViewItemClickListener onDragGridViewItemClickListener) {
		mOnDragGridViewItemClickListener = onDragGridViewItemClickListener;
	}
	
	public interface OnDragGridViewItemClickListener {
		public void onItemClick(int position);
	}
	
}
