/*
 * Puts a full-screen overlay on the activity's decor view that dims everything except an optional
 * highlight rectangle and lays out a single tip view next to it. Each public show overload sets
 * the rectangle, the tip content, its placement and whether the highlight is cut out, and only
 * then attaches the view, so onMeasure, onLayout and onDraw find rect and tvText set. Any
 * touch-down dismisses the overlay. dismiss detaches it, then runs and drops the first queued
 * OnDismissListener, which is how showIfDismiss chains guides one after another.
 */
package com.minetia.commonuilib.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.commonuilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用步骤：
 * 1. 创建对象（Activity）
 * 2. GuideView.show()来控制显示；GuideView.dismiss()控制消失
 * 3. 若有触摸区域在高亮区内，则会最先消耗按钮事件。（点击高亮区显示的View消失，不会消耗按钮事件）
 */
public class GuideView extends ViewGroup {
    /**
     * Decor view of the activity; the overlay is added to and removed from it.
     */
    private ViewGroup rootView;
    private Paint mPaint;
    /**
     * Highlight in screen coordinates, from getLocationOnScreen or the caller's Rect; used
     * unchanged for layout, drawing and touch tests.
     */
    private Rect rect;
    /**
     * Current tip, either the wrapper built by initTextView or a caller's view; it is the only
     * child.
     */
    private View tvText;
    private ShowPlace showPlace;
    /**
     * When true, the highlight is cut out of the dim layer and touches inside it pass through.
     */
    private boolean isShow;
    /**
     * True when tvText is the wrapper from initTextView, so setText can just replace its text.
     */
    private boolean isText = false;
    private boolean mShowing = false;
    /**
     * First-in, first-out queue: each dismiss runs and removes only the head.
     */
    private List<OnDismissListener> onDismissListenerList = new ArrayList<OnDismissListener>();

    public GuideView(Activity activity) {
        super(activity);
        init(activity);
    }

    /**
     * 初始化高亮区域
     *
     * @param tarView 要引导的目标View
     */
    private void initRect(View tarView) {
        // Grows the target by 2dp per side; at density 3 a 50x40 view at (100,200) gives left 94,
        // top 194, right 156, bottom 246.
        float density = getResources().getDisplayMetrics().density;
        rect = new Rect();
        int[] location = new int[2];
        tarView.getLocationOnScreen(location);
        int px = 2;
        rect.left = (int) (location[0] - px * density);
        rect.top = (int) (location[1] - px * density);
        rect.right = (int) (rect.left + tarView.getWidth() + 2 * px * density);
        rect.bottom = (int) (rect.top + tarView.getHeight() + 2 * px * density);
        Log.v(getClass().getSimpleName(), "left:" + rect.left + ",right:" + rect.right + ",top:" + rect.top + ",bottom:" + rect.bottom);
    }

    /**
     * 初始化Tip提示信息文字View
     *
     * @param text View的文字
     */
    private void initTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        float density = getResources().getDisplayMetrics().density;
        // Fixed 238x203dp size with extra bottom padding; the text is centred inside.
        textView.setPadding((int) (15 * density), (int) (15 * density), (int) (15 * density), (int) (30 * density));
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setWidth((int) (238 * density));
        textView.setHeight((int) (203 * density));
        LinearLayout llView = new LinearLayout(getContext());
        llView.setBackgroundResource(R.drawable.tips_bg);
        llView.addView(textView);
        // tvText holds the LinearLayout, not the TextView, so setText reaches the TextView through
        // getChildAt(0).
        tvText = llView;
    }

    private void init(Activity activity) {
        // ViewGroup skips onDraw by default; clearing this flag lets the dim layer be drawn.
        setWillNotDraw(false);
        rootView = (ViewGroup) activity.getWindow().getDecorView();
        mPaint = new Paint();
        // Black at alpha 0xAA, i.e. 170 of 255.
        mPaint.setColor(0xAA000000);
    }

    /**
     * 显示指定View的Tip
     */
    private void show() {
        // When already showing, the content the caller just set is shown in place without
        // re-attaching.
        if (!mShowing) {
            mShowing = true;
            // addView throws if the view already has a parent, so any earlier attachment to the
            // decor view is removed first.
            rootView.removeView(this);
            rootView.addView(this);
        }
    }

    /**
     * 判断Tip显示状态
     */
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * 隐藏指定View的Tip
     */
    public void dismiss() {
        if (mShowing) {
            mShowing = false;
            rootView.removeView(this);
            // Only the head listener runs per dismiss and it is removed after it returns, so
            // listeners it adds go to the end and are kept.
            if (onDismissListenerList != null && onDismissListenerList.size() > 0) {
                onDismissListenerList.get(0).onDismiss(this);
                onDismissListenerList.remove(0);
            }
        }
    }

    /**
     * 删除所有等待显示队列里的Dialog,并将当前的dialog强制隐藏掉
     */
    public void dismissAll() {
        // Clearing first means the following dismiss runs no listener.
        onDismissListenerList.clear();
        dismiss();
    }

    /**
     * 设置Tip显示信息
     *
     * @param text TextView文字
     */
    private void setText(String text) {
        if (isText) {
            ((TextView) ((ViewGroup) tvText).getChildAt(0)).setText(text);
        } else {
            // Removes a caller's tip view before building the text wrapper, keeping a single
            // child.
            removeView(tvText);
            initTextView(text);
            isText = true;
            addView(tvText);
        }
    }

    /**
     * 设置Tip显示的View
     *
     * @param view 自定义View
     */
    private void settvText(View view) {
        // Removes the old tip so the new view stays the only child.
        removeView(tvText);
        tvText = view;
        isText = false;
        addView(tvText);
    }

    /**
     * 自定义矩形
     *
     * @param rect 自定义矩形
     */
    private void setRect(Rect rect) {
        // Stores the caller's Rect object itself, so later changes to it move the highlight.
        this.rect = rect;
    }

    /**
     * 设置矩形为View大小
     *
     * @param view 传入的View
     */
    private void setRect(View view) {
        initRect(view);
    }

    /**
     * 设置Tip显示的位置（相对所要显示的矩形对象）
     *
     * @param showPlace 矩形对象（显示Tip的依据物）
     */
    private void setShowPlace(ShowPlace showPlace) {
        this.showPlace = showPlace;
    }

    /**
     * 是否显示矩形范围
     *
     * @param isShow 布尔值
     */
    private void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void show(View srcView, String text, ShowPlace showPlace, boolean isShow) {
        setRect(srcView);
        setText(text);
        setShowPlace(showPlace);
        setShow(isShow);
        show();
    }

    public void show(Rect srcRect, String text, ShowPlace showPlace, boolean isShow) {
        setRect(srcRect);
        setText(text);
        setShowPlace(showPlace);
        setShow(isShow);
        show();
    }

    public void show(View srcView, View tvText, ShowPlace showPlace, boolean isShow) {
        setRect(srcView);
        settvText(tvText);
        setShowPlace(showPlace);
        setShow(isShow);
        show();
    }

    public void show(Rect srcRect, View tvText, ShowPlace showPlace, boolean isShow) {
        setRect(srcRect);
        settvText(tvText);
        setShowPlace(showPlace);
        setShow(isShow);
        show();
    }

    public void showIfDismiss(final View srcView, final String text, final ShowPlace showPlace, final boolean isShow) {
        if (!mShowing) {
            show(srcView, text, showPlace, isShow);
        } else {
            // The request waits in the queue and runs after as many dismissals as there are
            // listeners ahead of it; a View target's position is read only then.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(GuideView dissmisssView) {
                    show(srcView, text, showPlace, isShow);
                }
            });
        }
    }

    public void showIfDismiss(final Rect srcRect, final String text, final ShowPlace showPlace, final boolean isShow) {
        if (!mShowing) {
            show(srcRect, text, showPlace, isShow);
        } else {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(GuideView dissmisssView) {
                    show(srcRect, text, showPlace, isShow);
                }
            });
        }
    }

    public void showIfDismiss(final View srcView, final View tvText, final ShowPlace showPlace, final boolean isShow) {
        if (!mShowing) {
            show(srcView, tvText, showPlace, isShow);
        } else {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(GuideView dissmisssView) {
                    show(srcView, tvText, showPlace, isShow);
                }
            });
        }
    }

    public void showIfDismiss(final Rect srcRect, final View tvText, final ShowPlace showPlace, final boolean isShow) {
        if (!mShowing) {
            show(srcRect, tvText, showPlace, isShow);
        } else {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(GuideView dissmisssView) {
                    show(srcRect, tvText, showPlace, isShow);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always takes the full display size in pixels; the child is measured against the parent's
        // specs.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        measureChild(tvText, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All four stay 0 when showPlace is null, so the child is laid out with zero size.
        int left = 0, right = 0, top = 0, bottom = 0;
        View child = getChildAt(0);
        if (showPlace == ShowPlace.LEFT) {
            // Tip's right edge meets the highlight's left edge, centred vertically on it.
            left = rect.left - child.getMeasuredWidth();
            right = rect.left;
            top = rect.height() / 2 + rect.top - child.getMeasuredHeight() / 2;
            bottom = top + child.getMeasuredHeight();
        } else if (showPlace == ShowPlace.RIGHT) {
            left = rect.left + rect.width();
            right = left + child.getMeasuredWidth();
            top = rect.height() / 2 + rect.top - child.getMeasuredHeight() / 2;
            bottom = top + child.getMeasuredHeight();
        } else if (showPlace == ShowPlace.TOP) {
            // Tip centred horizontally on the highlight, its bottom edge on the highlight's top.
            left = rect.width() / 2 + rect.left - child.getMeasuredWidth() / 2;
            right = left + child.getMeasuredWidth();
            top = rect.top - child.getMeasuredHeight();
            bottom = rect.top;
        } else if (showPlace == ShowPlace.BOTTOM) {
            left = rect.width() / 2 + rect.left - child.getMeasuredWidth() / 2;
            right = left + child.getMeasuredWidth();
            top = rect.top + rect.height();
            bottom = top + child.getMeasuredHeight();
        } else if (showPlace == ShowPlace.LEFT_TOP) {
            // LEFT_* places align the tip's left edge with the highlight's left edge.
            left = rect.left;
            right = left + child.getMeasuredWidth();
            top = rect.top - child.getMeasuredHeight();
            bottom = rect.top;
        } else if (showPlace == ShowPlace.LEFT_BOTTOM) {
            left = rect.left;
            right = left + child.getMeasuredWidth();
            top = rect.top + rect.height();
            bottom = top + child.getMeasuredHeight();
        } else if (showPlace == ShowPlace.RIGHT_TOP) {
            // RIGHT_* places align the tip's right edge with the highlight's right edge.
            left = rect.left + rect.width() - child.getMeasuredWidth();
            right = left + child.getMeasuredWidth();
            top = rect.top - child.getMeasuredHeight();
            bottom = rect.top;
        } else if (showPlace == ShowPlace.RIGHT_BOTTOM) {
            left = rect.left + rect.width() - child.getMeasuredWidth();
            right = left + child.getMeasuredWidth();
            top = rect.top + rect.height();
            bottom = top + child.getMeasuredHeight();
        } else if (showPlace == ShowPlace.SCREEN_CENTER) {
            // Ignores rect: spans the full width and is centred vertically.
            left = l;
            right = r;
            top = (t + b) / 2 - child.getMeasuredHeight() / 2;
            bottom = top + child.getMeasuredHeight();
        }
        // Shifts the tip inside l..r and t..b while keeping its size; only one edge per axis is
        // corrected, so a tip wider than the view keeps left at l. Example: BOTTOM, highlight
        // 94-156 wide, tip 714 wide gives left 31+94-357 = -232, shifted to 0..714.
        if (left < l) {
            right = right + (l - left);
            left = l;
        } else if (right > r) {
            left = left + (r - right);
            right = r;
        }
        if (top < t) {
            bottom = bottom + (t - top);
            top = t;
        } else if (bottom > b) {
            top = top + (b - bottom);
            bottom = b;
        }
        Log.v(getClass().getSimpleName(), "left:" + left + ",right:" + right + ",top:" + top + ",bottom:" + bottom);
        child.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShow) {
            // Four bands above, left of, right of and below the highlight, leaving the highlight
            // undimmed.
            canvas.drawRect(0, 0, canvas.getWidth(), rect.top, mPaint);
            canvas.drawRect(0, rect.top, rect.left, rect.bottom, mPaint);
            canvas.drawRect(rect.right, rect.top, canvas.getWidth(), rect.bottom, mPaint);
            canvas.drawRect(0, rect.bottom, canvas.getWidth(), canvas.getHeight(), mPaint);
        } else {
            canvas.drawColor(0xAA000000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismisses on every down, inside the highlight or not, before deciding whether to
        // consume.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }

        // 当指定高亮区域时，点击高亮区域能够传递到下面的View，若无指定高亮区域，可点击高亮区域关闭引导页并不传递到下层View
        if (isShow && rect.contains((int) event.getX(), (int) event.getY())) {
            // Returning false on the down means this view receives no more of the gesture, so the
            // touch reaches the views under the overlay.
            return false;
        } else {
            return true;
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        // Appends to the queue; dismiss runs queued listeners one per call.
        onDismissListenerList.add(listener);
    }

    public List<OnDismissListener> getOnDismissListenerList() {
        // Returns the live list, so changes by the caller change the queue.
        return onDismissListenerList;
    }

    public interface OnDismissListener {
        void onDismiss(GuideView dissmisssView);
    }

    public enum ShowPlace {
        LEFT, RIGHT, TOP, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM,
        SCREEN_CENTER
    }
}
