/*
 * Shows a row of up to six SharedUserView avatars built from a list of ShareUser objects.
 * setShareUsers, or setShareUser for one person, replaces all children. When the list holds more
 * than six it marks the sixth avatar with a plus, and it shows the name only when there is exactly
 * one. onMeasure derives a slot size from the available width and height and stores it in
 * mViewWidth. onLayout reads that value to place the children left to right, each centred
 * vertically, so a measure pass must come before layout.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.common.model.ShareUser;

import java.util.ArrayList;

public class ShareToViewGroup extends ViewGroup {
    private ArrayList<ShareUser> mShareUsers = null;
    private boolean isShowIcon = false;

    /**
     * Slot width from the last onMeasure; onLayout reads it, so it is zero before the first
     * measure.
     */
    private int mViewWidth;
    private int mViewHight;

    public ShareToViewGroup(Context context) {
        super(context);

    }

    public ShareToViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShareToViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthViewGroup = MeasureSpec.getSize(widthMeasureSpec);
        int heightViewGroup = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = getChildCount();
        // The slot is a sixth of the width, capped at the height: width 600 and height 80 give
        // 600/6 = 100, capped to 80.
        int  childWidth = widthViewGroup/6;
      if(childWidth >= heightViewGroup){
          childWidth = heightViewGroup;
      }
        mViewWidth = childWidth;
        if(childCount == 1){//当显示的shareuser数量为1时候，就占用整个宽度
            View view = getChildAt(0);
            int viewWidth = MeasureSpec.makeMeasureSpec(widthViewGroup, MeasureSpec.AT_MOST);
            // The height spec is UNSPECIFIED, so the lone child picks its own height; onLayout
            // then centres whatever height it measured.
            int viewHeigt = MeasureSpec.makeMeasureSpec(widthViewGroup/6, MeasureSpec.UNSPECIFIED);
            measureChild(view, viewWidth, viewHeigt);
        }else{
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                int viewWidth = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
                // The same AT_MOST spec is used for both dimensions, so each avatar fits in a
                // childWidth-sized square.
                measureChild(view, viewWidth, viewWidth);
            }
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean b, int l, int t, int r, int bb) {
        int childCount = getChildCount();
        childCount = childCount >= 6 ? 6:childCount;

        // 父控件除去子控件之后，剩下的空隙的宽度
        int spaceWidth = (r - l - mViewWidth * childCount) / (childCount + 1);
        if(childCount == 1){
            View view = getChildAt(0);
            // Vertical centring: with a height of 80 and a child measured at 60, the child spans
            // 10 to 70.
            view.layout(0,(bb-t)/2-view.getMeasuredHeight()/2,r,(bb-t)/2+view.getMeasuredHeight()/2);
        }else {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                // Slots are packed from the left edge with no gaps: with mViewWidth 80, child 2
                // spans 160 to 240.
                view.layout(i * ( mViewWidth ),
                                (bb - t) / 2 - view.getMeasuredHeight() / 2,
                                (i * (mViewWidth) + mViewWidth),
                                (bb - t) / 2 + view.getMeasuredHeight() / 2
                );
            }
        }
    }


    /**
     * 只有一个人时，显示名称，不显示箭头。
     * @param shareUsers
     */
    public void setShareUser(ShareUser shareUsers)
    {
        // A one-element list makes setShareUsers take its single-user path, which shows the name
        // and hides the arrow.
        ArrayList<ShareUser> arrShareUsers = new ArrayList<ShareUser>();
        arrShareUsers.add(shareUsers);
        setShareUsers(arrShareUsers);
    }


    public View getFirstChlid()
    {
        // Null when the group has no children, for example after a null or empty list was passed
        // to setShareUsers.
        View view = getChildAt(0);
        return view;
    }

    /**
     * 最多显示6个人头框，超过6个人时最后一个显示加号。
     * @param arrShareUsers  当传入的数量只有一个人时，显示名称。
     */
    public void setShareUsers(ArrayList<ShareUser> arrShareUsers)
    {
        // Old avatars are removed first, so a null or empty list leaves the row empty.
        removeAllViews();
        mShareUsers = arrShareUsers;
        int count=0;
        if (mShareUsers == null || mShareUsers.size() <= 0)
        {
            return;
        }
        boolean isShowMore = false;
        // Count rule: 1 to 6 users give that many avatars; 9 users give 6 avatars with isShowMore
        // set.
        if (mShareUsers.size() < 6)
        {
            count = mShareUsers.size();
        }else if (mShareUsers.size() > 6)
        {
            isShowMore=true;
            count = 6;
        }else
        {
            count = mShareUsers.size();
        }
        ShareUser shareUser;
        // An exception while building a view is printed and ends the loop, keeping the avatars
        // added before it.
        try {
            for (int i = 0; i < count; i++) {
                shareUser = mShareUsers.get(i);
                SharedUserView shareUserView = new SharedUserView(getContext(), shareUser);
                if(i == 6 && mShareUsers.size()>6){
                    shareUserView.setIsShowPlus(true);
                }else
                    shareUserView.setIsShowPlus(false);
                shareUserView.setIsShowName(false);
                if(1 == count)
                {//如果一个人，就需要显示名称。
                    shareUserView.setIsShowName(true);
                    shareUserView.setIsShowArrow(false);
                }
                Log.e("shareto view","-----");
                if (i == 5 && isShowMore)//当前的信息超过6个，就要显示更多图标。
                {
                    shareUserView.setIsShowPlus(true);
                }
                addView(shareUserView);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
