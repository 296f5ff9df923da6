/*
 * Overlays three children into one badge-like group. onMeasure builds a spec for each child from
 * its LayoutParams and the parent's size. It sizes the group to child 0's width plus two thirds of
 * child 1's width, and to child 0's height. onLayout puts child 0 in the bottom-right corner and
 * centres child 1 vertically, with one third of it over child 0's left edge and two thirds
 * sticking out to the left. Child 2 goes right-aligned and vertically centred on top. Layout reads
 * children 0 to 2, so the group must hold at least three.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SharedViewGroup extends ViewGroup {

    public SharedViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SharedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharedViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 得到子view的个数
        int childCount = getChildCount();

        // Only the sizes are used, so the parent's size acts as the limit whatever its mode.
        int viewGroupHight = MeasureSpec.getSize(heightMeasureSpec);
        int viewGroupWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 测量规则
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // 取出子view的layoutParams布局参数
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int childWidMeasureSpec;
            int childHightMeasureSpec;

            if (0 == i) {
                int widthModel = 0;
                int width;
                MeasureSpec.getMode(widthMeasureSpec);
                // Mapping with a parent 300 wide: WRAP_CONTENT gives AT_MOST 300, MATCH_PARENT
                // gives EXACTLY 300, and a fixed 48 gives EXACTLY 48.
                if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    widthModel = MeasureSpec.AT_MOST;
                    width = viewGroupWidth;
                } else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    widthModel = MeasureSpec.EXACTLY;
                    width = viewGroupWidth;

                } else {
                    widthModel = MeasureSpec.EXACTLY;
                    width = params.width;

                }
                childWidMeasureSpec = MeasureSpec.makeMeasureSpec(
                        width, widthModel);

                int hightModel = 0;
                int hight;
                MeasureSpec.getMode(heightMeasureSpec);
                if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    hightModel = MeasureSpec.AT_MOST;
                    hight = viewGroupHight;

                } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    hightModel = MeasureSpec.EXACTLY;
                    hight = viewGroupHight;


                } else {
                    hightModel = MeasureSpec.EXACTLY;
                    hight = params.height;

                }
                childHightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        hight, hightModel);

                // measureChild treats these specs as the parent's and combines them again with the
                // child's LayoutParams and this group's padding, so a fixed 48 ends as EXACTLY 48
                // and WRAP_CONTENT as AT_MOST the limit.
                measureChild(view, childWidMeasureSpec, childHightMeasureSpec);
            } else {
                // Every later child gets its spec from the same rules as child 0.
                int widthModel = 0;
                int width;
                MeasureSpec.getMode(widthMeasureSpec);
                if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    widthModel = MeasureSpec.AT_MOST;
                    width = viewGroupWidth;
                } else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    widthModel = MeasureSpec.EXACTLY;
                    width = viewGroupWidth;

                } else {
                    widthModel = MeasureSpec.EXACTLY;
                    width = params.width;

                }
                childWidMeasureSpec = MeasureSpec.makeMeasureSpec(
                        width, widthModel);

                int hightModel = 0;
                int hight;
                MeasureSpec.getMode(heightMeasureSpec);
                if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    hightModel = MeasureSpec.AT_MOST;
                    hight = viewGroupHight;

                } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    hightModel = MeasureSpec.EXACTLY;
                    hight = viewGroupHight;


                } else {
                    hightModel = MeasureSpec.EXACTLY;
                    hight = params.height;

                }
                childHightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        hight, hightModel);

                // 系统提供的标准测量child的方式
                measureChild(view, childWidMeasureSpec, childHightMeasureSpec);
            }
        }
        //传入onmeasure的宽高：是由上一级的view group 给这个view group 传入的参数，子view必须遵守之。也就是不能超过这个值
        // 设置父view的宽和高
        setMeasuredDimension(
                getChildAt(0).getMeasuredWidth() + getChildAt(1).getMeasuredWidth()*2/3,
                getChildAt(0).getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 绘制在父view的右下角
        View view= getChildAt(0);
        // Child 0 fills the bottom-right corner: with a size of 130 by 90 and child 0 at 90 by 90,
        // it spans x 40 to 130 and y 0 to 90.
        view.layout(r - l - view.getMeasuredWidth(),
                b - t - view.getMeasuredHeight(), r - l, b
                        - t);

        View view2= getChildAt(1);
        // Continuing the example with child 1 at 60 wide: left = 130 - 90 - 40 = 0 and right = 130
        // - 90 + 20 = 60, so it overlaps child 0 by 20, a third of its width.
        view2.layout(r - l -view.getMeasuredWidth()-view2.getMeasuredWidth()*2/3,
                (b - t - view2.getMeasuredHeight())/2,
                r - l -view.getMeasuredWidth()+view2.getMeasuredWidth()/3,
                (b - t + view2.getMeasuredHeight())/2 );

        View view3= getChildAt(2);
        // Child 2 is pinned to the right edge and centred vertically, drawn over child 0 because
        // it is added later.
        view3.layout(r - l  - view3.getMeasuredWidth(),
                (b - t - view3.getMeasuredHeight())/2,
                r - l ,
                (b - t + view3.getMeasuredHeight())/2 );
    }
}
