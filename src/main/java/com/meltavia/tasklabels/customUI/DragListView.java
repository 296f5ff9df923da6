/*
 * Lets the user reorder list rows by long-pressing one and dragging a floating snapshot of it.
 * dispatchTouchEvent watches every gesture, and after a half-second press that has not moved past
 * the touch slop it calls startDrag, which puts a bitmap copy of the row in its own window. From
 * then on onTouchEvent sends moves to onDrag and the lift to onDrop. dragPosition follows the row
 * under the finger, while drogPosition holds where the dragged item currently sits. aminRun swaps
 * the two through DragListViewAdapter.exChange and animates the rows in between, and near the top
 * or bottom edge scrollRun scrolls the list instead.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltavia.tasklabels.adapters.DragListViewAdapter;

/**
 * 可拖动排序的ListView, 长按条目后开始拖动.
 */
public class DragListView extends ListView {
	
	private static final String TAG = "DragListView";
	
	/**
	 * 移动多长时间后开始处理拖动动画
	 */
	private static final int START_AMIN_TIME = 1000;
	
	/**
	 * 动画执行时间
	 */
	private static final int ANIMATION_DURATION = 200;
	
	/**
	 * 如果长按时间少于此值，则认为只是点击事件
	 */
	private static final int LONGDROP_TIME = 500;
	
	private static final int SCROLL_HEIGHT = 8; //if move to this mount of item will move this mount
    private static final int SCROLL_TIME = 20; // for each 20 millis will
                                                 // auto scroll to new height
	
	/* bitmap high */
    private int bitmapHeight = 0;
    /* items high */
    private int itemHeight = 0;
    /* next item will move to this height */
    private int aminToHeight = 0;
	
    /* is touch slop? */
    private boolean isMove = false;
    /* touch start point x */
    private int lastDownX = 0;
    /* touch start point y */
    private int lastDownY = 0;
    
	/**
	 * 开始拖动的位置
	 */
	private int dragPosition;
	
	/**
	 * 将要放下的位置
	 */
	private int drogPosition;

    /**
     * While true, scrollRun reposts itself every SCROLL_TIME ms; onDrag clears it once the finger
     * leaves the edge band, and a lift or cancel clears it too.
     */
    private boolean scrolling = false;
    private boolean aminrunning = false;
    /**
     * Signed pixel step for scrollRun: +SCROLL_HEIGHT near the top, -SCROLL_HEIGHT near the
     * bottom, 0 otherwise.
     */
    private int scrollHeight = 0;
    /**
     * Set only on ACTION_DOWN; onDrag compares the current y against it using the touch slop.
     */
    private int lastMoveY = 0;
	
	/* drag use imageView */
	private ImageView dragImageView;
	/* all view will add to this */
	private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int dragPoint; /* touch view point */
    private int dragOffset; /* touch view offset */

	private int mTouchSlop;
	/**
	 * Non-null only when a DragListViewAdapter was passed to setAdapter; startDrag, aminRun and
	 * onDrop call it directly, so dragging requires that adapter type.
	 */
	private DragListViewAdapter adapter;
	
	public DragListView(Context context) {
		super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
	
    @Override
	public void setAdapter(ListAdapter adapter) {
    	super.setAdapter(adapter);
    	if(adapter instanceof DragListViewAdapter) {
    		this.adapter = (DragListViewAdapter)adapter;
    	}
    }
	
    /**
     * 长按开始拖动
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
        	// Posted on ACTION_DOWN with a LONGDROP_TIME delay; it starts the drag at the recorded
        	// down point unless a move past the slop or a lift removed it first.
        	startDrag(lastDownX, lastDownY);
        }
    };
    
    /** 实现仿照桌面图标移动效果, 移动1秒后开始判断各种条件并执行动画. */
    private Runnable aminRun = new Runnable() {

        @Override
        public void run() {
            aminrunning = false;
            Log.v(TAG, "drogPosition=" + drogPosition + "    dragPosition=" + dragPosition + "    firstVisiblePosition=" + getFirstVisiblePosition());
            // The sign picks the direction the in-between rows slide back from: dragging down
            // (item at 2, finger over 5) gives +itemHeight, dragging up gives -itemHeight.
            if(drogPosition < dragPosition) {
            	aminToHeight = itemHeight;
            } else {
            	aminToHeight = -itemHeight;
            }
            // A single animation, from aminToHeight to 0 on the y axis, is shared by every row
            // animated in this pass.
            Animation anim = getMoveAnimation();
            if(drogPosition < dragPosition) {
            	// Dragging down from 2 to 5 animates rows 2, 3 and 4; rows above the first visible
            	// one give a negative child index and are skipped.
            	for(int i = drogPosition; i < dragPosition; ++i) {
            		int willAnimItem = i - getFirstVisiblePosition();
            		if(willAnimItem >= 0) {
            			Log.v(TAG, "willAnimItem=" + willAnimItem);
            			View itemView = getChildAt(willAnimItem);
            			itemView.startAnimation(anim);
            		}
            	}
            } else {
            	// Dragging up from 5 to 2 animates rows 3, 4 and 5; child indexes at or past
            	// getChildCount are off-screen and skipped.
            	for(int i = dragPosition + 1; i <= drogPosition; ++i) {
            		int willAnimItem = i - getFirstVisiblePosition();
            		if(willAnimItem < getChildCount()) {
            			Log.v(TAG, "willAnimItem=" + willAnimItem);
                		View itemView = getChildAt(willAnimItem);
                		itemView.startAnimation(anim);
            		}
            	}
            }
            adapter.exChange(drogPosition, dragPosition);
            // After this both positions match, so onDrag posts no further swap until the finger
            // reaches another row.
            drogPosition = dragPosition; // change drogPosition to keep next
            // Removes any copy still queued, so the swap just made is not repeated.
            removeCallbacks(aminRun);
        }
    };
    
    /* 开始自动滚动 */
    private Runnable scrollRun = new Runnable() {

        @Override
        public void run() {
            // Sets the row under the finger scrollHeight pixels below or above its current top, so
            // +8 moves the list toward earlier rows and -8 toward later ones; the child index
            // assumes dragPosition is on screen.
            setSelectionFromTop(dragPosition, getChildAt(dragPosition - getFirstVisiblePosition()).getTop() + scrollHeight);
            if (scrolling)
                postDelayed(scrollRun, SCROLL_TIME);
        }
    };
    
    
    /**
     * 监听触屏事件,如果是长按就开始实行拖动.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastDownX = x;
            lastDownY = y;
            lastMoveY = y;
            // The raw y minus the local y is the list's distance from the screen top. For example,
            // a down at local 300 and raw 500 gives 200, so a later local y of 350 maps to screen
            // y 550 in the window placement.
            dragOffset = (int) ev.getRawY();
            dragPoint = y;
            if(dragPosition == -1) { //如果触屏position不在子view内，就什么都不执行，继续传递事件
            	return super.dispatchTouchEvent(ev);
            }
            isMove = false;
            /* 如果长按时间足够长，则调用runnable的run方法一次*/
            postDelayed(runnable, LONGDROP_TIME);
            break;
        case MotionEvent.ACTION_MOVE:
            if(!isMove) { //如果不是长按，而是移动，就清除长按的runnable, 防止错误拖动
                int dy = y - lastDownY;
                // Moving beyond the slop before the long-press delay ends cancels the pending
                // startDrag, so a scroll never turns into a drag.
                if(Math.abs(dy) >= mTouchSlop) {
                    isMove = true;
                    removeCallbacks(runnable);
                }
            }
            break;
        // Lift or cancel clears every pending callback so no scroll runs after the finger is up;
        // onDrop makes a swap that was still waiting.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
	        removeCallbacks(runnable);
	        removeCallbacks(aminRun);
			aminrunning = false;
	        scrolling = false;
	        break;
        }
    	// Every path hands the event on to ListView's normal dispatch, which keeps ordinary
    	// scrolling and clicks working until a drag starts.
    	return super.dispatchTouchEvent(ev);
    }
    
    
    /**
     * 如果开始拖动了，就自己监听事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	boolean result = false;
        // Once startDrag has created the floating image, every event is consumed here and the list
        // stops scrolling or clicking on its own.
        if (dragImageView != null && dragPosition != -1) {
            int action = ev.getAction();
            switch (action) {
            case MotionEvent.ACTION_UP:
                int upY = (int) ev.getY();
                stopDrag();
                onDrop(upY);
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();
                onDrag(moveY);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                onDrop((int) ev.getY());
                break;
            default:
                break;
            }
            result = true;
        } else {
        	result = super.onTouchEvent(ev);
        }
        return result;
    }


    /**
     * 开始拖动
     * 
     * @param y
     *            点击的位置
     */
    public void startDrag(int x, int y) {
    	Log.v(TAG, "startDrag-------------------------------------------------------------------------");
        // Removes any snapshot left from an earlier drag, so only one floating window exists at a
        // time.
        stopDrag();
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) { // 长按位置不在任何条目上
            return;
        }
        drogPosition = dragPosition = position;
        Log.v(TAG, "drogPosition=" + drogPosition + "   dragPosition=" + dragPosition + "   getFirstVisiblePosition=" + getFirstVisiblePosition());
        // Child views are indexed from the first visible row, so position minus
        // getFirstVisiblePosition picks the pressed view.
        View itemView = getChildAt(drogPosition - getFirstVisiblePosition());
        itemHeight = itemView.getHeight();
        // Draws the row into an ARGB_8888 bitmap of its exact size; this image is what moves under
        // the finger.
        Bitmap bm = Bitmap.createBitmap(itemView.getWidth(), itemHeight, Bitmap.Config.ARGB_8888);  
		Canvas canvas = new Canvas(bm);  
		itemView.draw(canvas);
		if(itemView.isPressed()) {
        	itemView.setPressed(false);
        	itemView.setFocusable(false);
	        itemView.setFocusableInTouchMode(false);
        }
        // Tells the adapter which row is being dragged, then redraws the list so that row can be
        // shown differently.
        adapter.setDrogPosition(drogPosition);
        adapter.notifyDataSetChanged();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        bitmapHeight = bm.getHeight();
        // 生成该ListView条目的拷贝，并放在手指触摸位置，实现拖动效果
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = getLeft();
        // Centers the snapshot vertically on the finger in screen coordinates, using the offset
        // recorded on ACTION_DOWN.
        windowParams.y = y - dragPoint + dragOffset - bitmapHeight / 2;

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // FLAG_NOT_TOUCHABLE lets touches pass through the floating window to this list, so
        // onTouchEvent keeps receiving the drag.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, windowParams);

        // Setting this last is what makes onTouchEvent start routing events to onDrag and onDrop.
        dragImageView = imageView;
    }
    
    
    /**
     * 移动时被调用
     * 
     * @param y
     *            手指这点触碰的点
     */
    public void onDrag(int y) {
        // 防止移出屏幕外面
        if (y < bitmapHeight / 2) { //如果手指移动到顶部，就把点置为顶部之上一点
            // Keeps the finger half a bitmap from each edge. With a 100 px bitmap in an 800 px
            // list, y stays within 50..750, so the edge tests below fire exactly at the clamp.
            y = bitmapHeight / 2;
        } else if (y > getHeight() - bitmapHeight / 2) { //防止拖动到底部再向上移动
            y = getHeight() - bitmapHeight / 2;
        }
        //如果拖动的图片不为空，就把当跟着手指移动
        if (dragImageView != null) {
            windowParams.alpha = 0.8f;
            windowParams.y = y - dragPoint + dragOffset - bitmapHeight / 2;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
        
        // x is fixed at 0, so only the vertical position picks the row; a point between rows
        // leaves dragPosition unchanged.
        int tempPosition = pointToPosition(0, y); //通过点的位置获取它的position
        if (tempPosition != INVALID_POSITION) { 
        	//如果点的位置有效，就把dragPosition设置为tempPosition, 代表现在点到那个子view上了。
        	dragPosition = tempPosition;
        }
        
        //如果接近顶部的位置，就往上滚
        scrollHeight = 0;
        if (y <= bitmapHeight / 2) {
            scrollHeight = SCROLL_HEIGHT;
        } else if (y >= getHeight() - bitmapHeight / 2) {
            scrollHeight = -SCROLL_HEIGHT;
        }
        
        if (scrollHeight != 0) { // 处于四周，则需要自动滚动
            if (!scrolling) {
                scrolling = true;
                // The flag stops repeated moves at the edge from posting scrollRun more than once.
                post(scrollRun);
            }
            // A pending swap is dropped while auto-scrolling, because the row under the finger
            // keeps changing.
            removeCallbacks(aminRun);
			aminrunning = false;
        } else {
            scrolling = false;
        	// 不是滚动，此时手指可能移动，所以要判断手指移动的是不是超过tounch值，如果超过，则移动前去除交换动画runnable
        	if(Math.abs(y - lastMoveY) >= mTouchSlop) {
            	if(aminrunning) {
            		removeCallbacks(aminRun);
            	}
            }
        	
        	//防止每次移动都启动动画，不停的启动runnable，就把running状态放出去
        	if(drogPosition != dragPosition && !aminrunning) {
				// The swap waits START_AMIN_TIME ms of hovering over another row; a lift before
				// then makes onDrop run it at once.
				postDelayed(aminRun, START_AMIN_TIME);
			}
        }
    }

    /**
     * 拖动停止
     */
    public void stopDrag() {
        // Does nothing when no snapshot is showing, so startDrag and both drop paths can call it
        // without checking.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }
    
    
    /**
     * 拖动完成后调用
     * 
     * @param y
     */
    public void onDrop(int y) {
        // 通知adapter更新数据
        if (dragPosition >= 0 && dragPosition < getAdapter().getCount()) {
            // The lift cancelled a swap that was still waiting: it is made now.
            if (drogPosition != dragPosition) {
                aminRun.run();
            }
            // Clearing the dragged position and redrawing returns every row to its normal look.
            adapter.setDrogPosition(-1);
            adapter.notifyDataSetChanged();
        }
        
    }
    
	/**
	 * 创建平移动画
	 * 
	 * @return 返回创建好的动画对象
	 */
	public Animation getMoveAnimation() {
		// Slides a view on y from aminToHeight pixels back to its place over ANIMATION_DURATION
		// ms; aminToHeight must be set before the call, as aminRun does.
		TranslateAnimation go = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, aminToHeight,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		go.setDuration(ANIMATION_DURATION);
		return go;
	}
}
