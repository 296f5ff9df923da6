/*
 * Splits its width into two equal halves for its first two children and takes its height from the
 * first child. It needs at least two children, since onLayout and onMeasure read them without
 * checks; any further children are measured but never placed.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TwoButtonViewGroup extends ViewGroup {

	public TwoButtonViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TwoButtonViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TwoButtonViewGroup(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View btnOne = getChildAt(0);
		// With a width of 301, the first child spans 0 to 150 and the second spans 150 to 301, so
		// an odd pixel goes to the second child.
		btnOne.layout(0, 0, (r-l)/2, b-t);
		View btnTwo = getChildAt(1);
		btnTwo.layout((r-l)/2, 0, r-l, b-t);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int hightMode = MeasureSpec.getMode(heightMeasureSpec);
		int hight = MeasureSpec.getSize(heightMeasureSpec);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		
		for(int i=0; i<getChildCount(); i++) {
			View child = getChildAt(i);
			
			LayoutParams lp = child.getLayoutParams();
			int vHigtMode;
			int vHight;
			if(lp.height == LayoutParams.WRAP_CONTENT) {
				vHigtMode = MeasureSpec.AT_MOST;
				vHight = hight;
			} else if (lp.height == LayoutParams.MATCH_PARENT) {
				vHigtMode = MeasureSpec.EXACTLY;
				vHight = hight;
			} else {
				//fixed value
				vHight = lp.height;
				vHigtMode = MeasureSpec.EXACTLY;
			}
			
			int vWidthMode;
			int vWidth;
			if(lp.width == LayoutParams.WRAP_CONTENT) {
				vWidthMode = MeasureSpec.AT_MOST;
				vWidth = width;
			} else if (lp.width == LayoutParams.MATCH_PARENT) {
				vWidthMode = MeasureSpec.EXACTLY;
				// MATCH_PARENT means half the group's width here, the same half each child is laid
				// out in.
				vWidth = width/2;
			} else {
				//fixed value
				vWidth = lp.width;
				vWidthMode = MeasureSpec.EXACTLY;
			}
			//要转换为MeasureSpec.makeMeasureSpec
			int width_tem = MeasureSpec.makeMeasureSpec(vWidth, vWidthMode);
			int height_tem = MeasureSpec.makeMeasureSpec(vHight, vHigtMode);
			
			measureChild(child, width_tem, height_tem);
		}
		// The group takes the full offered width whatever the mode, and its height is the first
		// child's measured height.
		setMeasuredDimension(width, getChildAt(0).getMeasuredHeight());
	}
}
