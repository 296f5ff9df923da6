/*
 * Lets the drawer claim any gesture that starts near the layout's left edge, within a width of
 * LUtil.dip2px(context, 20.0F).
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.minetia.tasklabels.utils.LUtil;

public class GBDrawerLayout extends DrawerLayout {


    private int mTouchSlop;

    public GBDrawerLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        mTouchSlop = LUtil.dip2px(context, 20.0F);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        int action = ev.getAction();
        // Returning true on ACTION_DOWN gives the whole gesture to DrawerLayout's own touch
        // handling, so children never see touches that start in this edge strip.
        if (action == MotionEvent.ACTION_DOWN && x < mTouchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }


}
