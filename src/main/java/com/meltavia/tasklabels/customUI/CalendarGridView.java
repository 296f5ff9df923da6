/*
 * A grid of days that turns vertical swipes into page changes. A release more than the touch slop
 * below the press point asks the listener for the previous page. A release more than the slop
 * above it asks for the next page.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.LinearLayout;

public class CalendarGridView extends GridView{
	
	/**
	 * Press position recorded on ACTION_DOWN and compared with the release position.
	 */
	private float lastX = 0;
	
	private float lastY = 0;
	
	private int mTouchSlop = 0;
	
	public CalendarGridView(Context context) {
		super(context);
		
		initGridView(context);
	}

	/**
	 * When inflated from layout, only spacing and slop are set here. Unlike the code-built
	 * constructor, this one does not set the column count.
	 */
	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGridView2(context);
	}
	
	public CalendarGlideListener glideListener;
	
	public interface CalendarGlideListener{
		public void showPrePage();
		public void showNextPage();
	}
	
	public void setOnCalendarListener(CalendarGlideListener listener){
		glideListener = listener;
	}
	public void initGridView2(Context context){
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public void initGridView(Context context){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		setNumColumns(7);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setScrollBarStyle(0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		int action = ev.getAction();
		float newY = ev.getY();
		switch (action) {
		// ACTION_DOWN falls through to the MOVE break, so both still reach the grid's normal
		// dispatch.
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
		case MotionEvent.ACTION_MOVE:
			break;
			
		case MotionEvent.ACTION_UP:
			// With a slop of 16 pixels, a press at y 100 and a release at 130 gives 30, which
			// shows the previous page. A 10-pixel move does neither.
			int distantY = (int)(newY-lastY);
			if(distantY>0&&distantY>mTouchSlop){
				glideListener.showPrePage();
			}else if(distantY<0&&distantY<-mTouchSlop){
				glideListener.showNextPage();
			}
			// Every release is consumed here and not passed on to super.
			return true;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
