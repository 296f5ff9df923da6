/*
 * A ViewPager that ignores all touch input, both intercepting and consuming it, until
 * setPagingEnabled(true) is called, so while disabled a swipe never changes the page.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerNoSwip extends ViewPager {
    private boolean isSwipeEnabled = false;

    public ViewPagerNoSwip(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.isSwipeEnabled = false; // 默认关闭滑动
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(isSwipeEnabled)
            return super.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        if(isSwipeEnabled)
            return super.onInterceptTouchEvent(event);
        // Returning false here leaves touches with the child views, so pages stay tappable while
        // swiping is off.
        return false;
    }

    public void setPagingEnabled(boolean isSwipeEnabled){
        this.isSwipeEnabled = isSwipeEnabled;
    }
}
