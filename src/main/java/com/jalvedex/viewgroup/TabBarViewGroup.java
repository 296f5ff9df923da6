/*
 * Lays out children as a horizontal tab bar of equal slots separated by a span gap read from the
 * itemViewSpan attribute. onMeasure gives each child at most an equal share of the width, and
 * onLayout centres each child in its slot and vertically inside the padding.
 * setOnItemClickListener tags each current child with its index and routes its clicks to onClick,
 * which marks that child selected by disabling it and then notifies the listener with the index.
 */
package com.jalvedex.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.commonuilib.R;

public class TabBarViewGroup extends ViewGroup
    implements View.OnClickListener
{

    /**
     * Without attributes the gap between items is 0.
     */
    public TabBarViewGroup(Context context)
    {
        super(context);
        span = 0;
    }

    public TabBarViewGroup(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        span = 0;
        initFromAttr(context, attributeset);
    }

    public TabBarViewGroup(Context context, AttributeSet attributeset, int defStyle)
    {
        super(context, attributeset, defStyle);
        span = 0;
        initFromAttr(context, attributeset);
    }

    /**
     * Reads itemViewSpan from tabBarViewGroup as a pixel dimension truncated to int; a null
     * AttributeSet leaves span at 0.
     */
    private void initFromAttr(Context context, AttributeSet attributeset)
    {
        if(attributeset != null)
        {
            TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.tabBarViewGroup);
            span = (int)typedarray.getDimension(R.styleable.tabBarViewGroup_itemViewSpan, 0.0F);
            typedarray.recycle();
        }
    }

    /**
     * Splits the width r - l, minus span, into getChildCount() equal slots: width 310, span 10 and
     * 3 children give slot width 100, so child i is centred at (10 + 100 * (2i + 1)) / 2, i.e. 55,
     * 155 and 255. Slot width is divided before multiplying, so its remainder is dropped.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        Log.v(getClass().getSimpleName(), "onLayout");
        int index = 0;
        do
        {
            if(index >= getChildCount())
                return;
            // centre each child horizontally in its slot and vertically inside the padding
            int childLeft = (span + ((r - l) - span) / getChildCount() * (1 + index * 2) - getChildAt(index).getMeasuredWidth()) / 2;
            // Height 100, top padding 10, bottom 0, child 40: (10 + 100 - 0 - 40) / 2 = 35, so the
            // child spans 35 to 75 around 55, the middle of 10 to 100.
            int childTop = (getPaddingTop() + (b - t) - getPaddingBottom() - getChildAt(index).getMeasuredHeight()) / 2;
            getChildAt(index).layout(childLeft, childTop, childLeft + getChildAt(index).getMeasuredWidth(), childTop + getChildAt(index).getMeasuredHeight());
            index++;
        } while(true);
    }

    /**
     * 0x80000000 and 0x40000000 are MeasureSpec.AT_MOST and EXACTLY, and -2 and -1 are
     * WRAP_CONTENT and MATCH_PARENT.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // With no children an AT_MOST height collapses to 0, while the width is always the full
        // given size.
        if(getChildCount() == 0)
        {
            if(heightMode == 0x80000000)
                heightSize = 0;
            setMeasuredDimension(widthSize, heightSize);
            return;
        }
        // Each item's share leaves a span gap before, between and after items: width 320, span 8
        // and 3 children give (320 - 32) / 3 = 96.
        int maxItemWidth = (widthSize - span * (1 + getChildCount())) / getChildCount();
        ViewGroup.LayoutParams layoutparams;
        int itemWidthMode;
        int itemWidthSize;
        int itemHeightMode;
        int itemHeightSize;
        for(int i = 0; i < getChildCount(); i++)
        {
            layoutparams = getChildAt(i).getLayoutParams();
            // WRAP_CONTENT children are measured AT_MOST the share, MATCH_PARENT children EXACTLY
            // the share, and fixed widths EXACTLY their own size even when larger; heights follow
            // the same rule against the bar's height.
            if(layoutparams.width == -2)
            {
                itemWidthMode = 0x80000000;
                itemWidthSize = maxItemWidth;
            } else
            {
                itemWidthMode = 0x40000000;
                if(layoutparams.width == -1)
                    itemWidthSize = maxItemWidth;
                else
                    itemWidthSize = layoutparams.width;
            }
            if(layoutparams.height == -2)
            {
                itemHeightMode = 0x80000000;
                itemHeightSize = heightSize;
            } else
            {
                itemHeightMode = 0x40000000;
                if(layoutparams.height == -1)
                    itemHeightSize = heightSize;
                else
                    itemHeightSize = layoutparams.height;
            }
            measureChild(getChildAt(i), View.MeasureSpec.makeMeasureSpec(itemWidthSize, itemWidthMode), View.MeasureSpec.makeMeasureSpec(itemHeightSize, itemHeightMode));
        }

        // For AT_MOST the bar wraps its tallest child, or the background's intrinsic height if
        // larger, plus vertical padding, capped at the given height; EXACTLY and UNSPECIFIED keep
        // the given height.
        if(heightMode == 0x80000000)
        {
            int height = 0;
            for(int i = 0; i < getChildCount(); i++)
                if(getChildAt(i).getMeasuredHeight() > height)
                    height = getChildAt(i).getMeasuredHeight();

            if(getBackground() != null)
                height = Math.max(height, getBackground().getIntrinsicHeight());
            height = Math.min(height + getPaddingTop() + getPaddingBottom(), heightSize);
            setMeasuredDimension(widthSize, height);
            return;
        } else
        {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }
    }

    /**
     * The position comes from the Integer tag assigned in setOnItemClickListener, and the item is
     * selected before the listener runs.
     */
    public void onClick(View view)
    {
        int position = ((Integer)view.getTag()).intValue();
        selectItem(position);
        if(onItemClickListener != null)
            onItemClickListener.onItemClick(this, view, position);
    }

    /**
     * Disables the selected item and enables all others; a position outside 0 to getChildCount() -
     * 1 leaves every item enabled.
     */
    public void selectItem(int position)
    {
        for(int i = 0; i < getChildCount(); i++)
            if(i != position)
                getChildAt(i).setEnabled(true);
            else
                getChildAt(i).setEnabled(false);

    }

    /**
     * Tags and click handlers go only to children present at call time, so children added later
     * get neither. Passing null resets tags to -1 and removes click handlers, but only if a
     * listener had been set.
     */
    public void setOnItemClickListener(OnItemClickListener onitemclicklistener)
    {
        if(onitemclicklistener != null)
        {
            onItemClickListener = onitemclicklistener;
            for(int i = 0; i < getChildCount(); i++)
            {
                getChildAt(i).setTag(Integer.valueOf(i));
                getChildAt(i).setOnClickListener(this);
            }

        } else
        if(onItemClickListener != null)
        {
            for(int i = 0; i < getChildCount(); i++)
            {
                getChildAt(i).setTag(Integer.valueOf(-1));
                getChildAt(i).setOnClickListener(null);
            }

        }
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Gap in pixels around items, from itemViewSpan; 0 by default.
     */
    private int span;

    /**
     * Receives the bar, the clicked child and its index.
     */
    public interface OnItemClickListener
    {

        void onItemClick(ViewGroup parent, View view, int position);
    }
}
