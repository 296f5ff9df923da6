/*
 * Lays children out left to right with a 5dp margin, wrapping to a new row when the next child
 * would cross the right margin. onMeasure counts rows with the same wrap test that onLayout uses
 * to place children, so both break rows at the same children. Height is the first child's height
 * times the row count plus 8dp, capped at 100dp.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.meltavia.tasklabels.utils.Utils;

public class DefineLinearLayout extends ViewGroup{
	/**
	 * Row index during onLayout, reset at each pass.
	 */
	int mLine = 0;
	int heightLine = 0;
	int currentWidht = 0;
	private int marginValue = 0;
	private float density;
	private Context context;
	
	public DefineLinearLayout(Context context)
	{
		super(context);
		this.context = context;
		init();
	}
	
	public DefineLinearLayout(Context context, AttributeSet attrs)
	{		
		super(context,attrs);
		this.context = context;
		init();
		
	}
	
	public DefineLinearLayout(Context context, AttributeSet attrs ,int defStyle)
	{
		super(context,attrs,defStyle);
		this.context = context;
		init();
	}
	
	public void init(){
		DisplayMetrics dm = new DisplayMetrics();
		density = context.getResources().getDisplayMetrics().density;
		currentWidht = Utils.dip2px(density, 5);
		marginValue = Utils.dip2px(density, 5);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = getChildCount();
		// Each row starts one margin in from the left edge.
		currentWidht = marginValue;
		mLine = 0;
		for(int i=0;i<childCount;i++)
		{
			View child = getChildAt(i);
			
			int margin = marginValue;
			// wrap to the next line when the child no longer fits
			if(currentWidht + child.getMeasuredWidth() + margin > getMeasuredWidth() - margin)
			{
				mLine++;
				currentWidht = margin;
			}			
			// Rows are stacked by each child's own height with no gap between them, below a single
			// top margin.
			child.layout(currentWidht, mLine*child.getMeasuredHeight()+margin, currentWidht + child.getMeasuredWidth(), mLine*child.getMeasuredHeight()+margin+child.getMeasuredHeight());
			currentWidht = currentWidht + child.getMeasuredWidth()+margin;
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		currentWidht = marginValue;
		heightLine = 1;
		
		int groupWidth = MeasureSpec.getSize(widthMeasureSpec);
		int gorupHeight = MeasureSpec.getSize(heightMeasureSpec);
		for(int i = 0;i<getChildCount();i++)
		{
			View child = getChildAt(i);
			int width = MeasureSpec.makeMeasureSpec(groupWidth, MeasureSpec.AT_MOST);
			int height = MeasureSpec.makeMeasureSpec(gorupHeight, MeasureSpec.AT_MOST);
			measureChild(child,width,height);
			int margin = marginValue;
			// At density 2 (margin 10) in 300px with 100px children the width runs 10, 120, 230;
			// the third child gives 340 > 290, so it wraps and row 2 starts at 120.
			if(currentWidht + child.getMeasuredWidth() + margin > groupWidth - margin)
			{
				this.heightLine++;
				// The wrapping child starts the new row after a leading margin, so that margin plus
				// its width plus margin becomes the running width.
				currentWidht = margin + child.getMeasuredWidth() + margin;
			}
			else
				currentWidht = currentWidht + child.getMeasuredWidth() + margin;
		}
		Log.e("on measure---", "heightLine:"+heightLine+" groupWidth:"+groupWidth);
		// height of all lines, capped at 100dp; an empty row (no filter labels) is the padding alone
		int childHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
		// Two rows of 40px at density 2 give 80+16 = 96px, under the 200px cap.
		int height = (int) ((childHeight * heightLine + 8*density) > (100*density) ? 100*density : (childHeight  * heightLine + 8*density));
		setMeasuredDimension(groupWidth, height);
		
	}
}
