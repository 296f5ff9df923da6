/*
 * Pull-to-refresh list with a load-more footer. A negative top padding equal to the header's
 * measured height hides the header. While the user drags, onTouchEvent moves that padding and
 * steps the state through DONE, LOADING, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. The
 * Scroller then animates the padding in computeScroll. Releasing past the header's full height
 * runs the refresh listener on a new thread, and onRefreshComplete and onLoadMornComplete end
 * refresh and paging. setAdapter and the scroll listener pass the load listener, the enable flag
 * and the fling state to a PullListViewAdapter.
 */
package com.jalvedex.pullrefreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.minetia.commonuilib.R;
import com.mobeta.android.dslv.DragSortListView;

public abstract class PullRefreshBaseListView extends DragSortListView implements AbsListView.OnScrollListener{

    private static final String TAG = "PullToRefreshListView";

    // 下拉刷新
    private final static int PULL_To_REFRESH = 1;
    // 松开刷新
    private final static int RELEASE_To_REFRESH = 0;
    // 正在刷新
    private final static int REFRESHING = 2;
    // 刷新完成
    private final static int DONE = 3;

    /**
     * Set while the list is not resting at its top with the header hidden, so drag moves go to the
     * list instead of the header.
     */
    private final static int LOADING = 4;
    /**
     * Milliseconds of animation per pixel of padding change: 40 pixels take 400 ms.
     */
    private static final int MOVE_VELOCITY = 10;

    private View headView;

    private View footView;
    protected Context mContext;

    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private TextView lastUpdatedTextView;
    private TextView tipsTextview;

    private View loadingView;

    private View loadOverView;

    private View loading;

    private float lastY;

    // 实现了旋转动画
    private RotateAnimation animation;
    // 实现了反转动画
    private RotateAnimation reverseAnimation;


    private int state = DONE;

    /**
     * Read when the footer is built and copied into an adapter by setAdapter. Changing it later
     * neither removes a built footer nor updates an adapter that is already set.
     */
    private boolean enableLoadMore = true;

    /**
     * When false, onTouchEvent skips all pull-down header handling on move and release.
     */
    private boolean enableLoadOver = true;

    private OnLoadMornListener loadMornListener;

    private Scroller scroller;
    public PullListViewAdapter adapter;
    /**
     * The adapter starts a background load once fewer than this many rows remain below the last
     * visible one.
     */
    private int cacheCount = 50;
    public PullRefreshBaseListView(Context context) {
        super(context, null);
        mContext = context;
        init();
    }

    public PullRefreshBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PullRefreshBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setEnableLoadOver(boolean enableLoadOver) {
        this.enableLoadOver = enableLoadOver;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * The footer is built only once, and only if load-more is enabled at this moment. loadingView
     * and loadOverView, which onLoadMornComplete and hideFooterView use, are set only here.
     */
    public void setOnLoadMornListener(OnLoadMornListener loadMornListener) {
        this.loadMornListener = loadMornListener;
        if (footView == null && enableLoadMore) {
            footView = LayoutInflater.from(mContext).inflate(R.layout.pull_listview_footerview, null);
            loadingView = footView.findViewById(R.id.pullListViewLoading);
            loadOverView = footView.findViewById(R.id.pullListViewLoadOver);
            loading = footView.findViewById(R.id.pullListLoadText);
            String loadText = getLoadString();
            String text = getLoadOverString();
            ((TextView) loading).setText(loadText);
            ((TextView) loadOverView).setText(text);
            this.addFooterView(footView);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        // The listener is copied only if it is already set. Adapters of other types reach the list
        // unchanged and leave the adapter field as it was.
        if (adapter instanceof PullListViewAdapter) {
            this.adapter = (PullListViewAdapter) adapter;
            ((PullListViewAdapter) adapter).setEnableLoadMore(enableLoadMore);
            if (loadMornListener != null) {
                ((PullListViewAdapter) adapter).setOnLoadMornListener(loadMornListener);
            }
        }
        super.setAdapter(adapter);
    }

    /**
     * This method is private, so a subclass's own init() does not replace it. Every constructor
     * here runs it before the subclass constructor body.
     */
    private void init() {
        scroller = new Scroller(mContext, new LinearInterpolator());
        headView = LayoutInflater.from(mContext).inflate(R.layout.pull_listview_headerview, null);
        this.setDragEnabled(false);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();

        // Negative padding of the full height moves the header out of view. For example, a height
        // of 80 gives padding -80, and padding 0 shows the header fully.
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();

        addHeaderView(headView, null, false);
        setOnScrollListener(this);

        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
    }

    /**
     * Mirrors the fling state into the adapter; leaving a fling makes setFling notify a data
     * change.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter != null) {
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                if (!adapter.isFling()) adapter.setFling(true);
            } else {
                if (adapter.isFling()) adapter.setFling(false);
            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Measures the header before layout so its height is known for the hiding padding. A fixed
     * positive height is used exactly; otherwise the content decides the height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private int headContentHeight;
    private int headContentWidth;

    public void hideFooterView() {
        footView.setVisibility(View.GONE);
    }

    public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");

        lastUpdatedTextView.setText(getRefreshDateString());
        // onRefreshComplete called from a post;
        // just switch it to done state.
        {
            state = DONE;
            changeHeaderToDone();
        }
    }

    /**
     * Clears the adapter's loading flag so getView may start another load. When all data is loaded
     * both footer parts are hidden; otherwise only the loading part is shown.
     */
    public void onLoadMornComplete(boolean isLoadOver) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.setLoadingMorn(false);
            adapter.setLoadOver(isLoadOver);
        }
        if (isLoadOver) {
            loadingView.setVisibility(View.GONE);
            loadOverView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadOverView.setVisibility(View.GONE);
        }

    }

    /**
     * Applies each step of a running startScroll as the header's top padding and redraws until the
     * Scroller finishes.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            headView.setPadding(0, scroller.getCurrY(), 0, 0);
            postInvalidate();
        }
        super.computeScroll();
    }


    // 完成刷新操作，显示刷新结果
    private void changeHeaderToDone() {
        int paddingTop = headView.getPaddingTop();
        // Distance back to fully hidden. A height of 80 and padding 20 give -100, animated over
        // 1000 ms.
        int delatY = (-1 * headContentHeight) - headView.getPaddingTop();
        scroller.startScroll(0, paddingTop, 0, delatY, Math.abs(delatY) * MOVE_VELOCITY);
        progressBar.setVisibility(View.GONE);
        arrowImageView.clearAnimation();
        arrowImageView.setVisibility(View.VISIBLE);
        tipsTextview.setText("下拉刷新");
        lastUpdatedTextView.setVisibility(View.VISIBLE);
        Log.v(TAG, "当前状态，done");
    }

    private void changeHeaderToRefreshing() {
        int paddingTop = headView.getPaddingTop();
        // Slides the padding to 0 so the whole header shows while refreshing. Padding 30 gives -30
        // over 300 ms.
        int delatY = (-1) * headView.getPaddingTop();
        scroller.startScroll(0, paddingTop, 0, delatY, Math.abs(delatY) * MOVE_VELOCITY);

        progressBar.setVisibility(View.VISIBLE);
        arrowImageView.clearAnimation();
        arrowImageView.setVisibility(View.GONE);
        tipsTextview.setText("正在刷新...");
        lastUpdatedTextView.setVisibility(View.VISIBLE);

        Log.v(TAG, "当前状态,正在刷新...");
    }

    /**
     * Used when the padding drops back to 0 or below during a drag, and reverseAnimation turns the
     * arrow back. changeHeaderToRelease is used once the padding passes 0.
     */
    private void changeHeaderToPull() {
        arrowImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tipsTextview.setVisibility(View.VISIBLE);
        lastUpdatedTextView.setVisibility(View.VISIBLE);
        arrowImageView.clearAnimation();
        arrowImageView.startAnimation(reverseAnimation);

        String text = getPullDownRefresh();
        tipsTextview.setText(text);
    }

    private void changeHeaderToRelease() {
        arrowImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tipsTextview.setVisibility(View.VISIBLE);
        lastUpdatedTextView.setVisibility(View.VISIBLE);
        arrowImageView.clearAnimation();
        arrowImageView.startAnimation(animation);
        String text = getReleaseRefresh();
        tipsTextview.setText(text);
    }

    protected abstract String getPullDownRefresh();

    protected abstract String getLoadOverString();

    protected abstract String getLoadString();

    protected abstract String getReleaseRefresh();

    protected abstract String getRefreshDateString();

    /**
     * Decides from layout whether a drag may move the header. With the first row at the top and
     * the header hidden, the state is DONE. Otherwise DONE becomes LOADING, and a drag already in
     * progress keeps its state. With no child views the state is DONE.
     */
    private void setHeaderViewState() {
        View axis = getChildAt(0);
        if (axis == null) {
            state = DONE;
            return;
        }
        int visiblePostion = getFirstVisiblePosition();
        if (visiblePostion == 0
                && axis.getTop() == 0
                && headView.getPaddingTop() == -1 * headContentHeight) {
            state = DONE;
        } else {
            if (state == DONE) {
                state = LOADING;
            }
        }
    }

    /**
     * delatY is the finger's upward movement since the last event, so a pull down is negative. Up
     * to padding 0 the header follows the finger one to one. Beyond 0, a further pull down moves
     * it a third as far.
     */
    private void changHeadViewPaddingTop(float delatY) {
        int paddingTop = headView.getPaddingTop();
        int willPaddingTop = 0;
        if ((paddingTop - delatY) <= 0) {

            willPaddingTop = paddingTop - (int) delatY;
            state = PULL_To_REFRESH;
        } else {
            if (delatY < 0) {
                if (paddingTop > 0) {
                    // The cast binds before the division: padding 30 and delatY -9 give 30 - (-3)
                    // = 33.
                    willPaddingTop = paddingTop - (int) delatY / 3;
                } else {
                    // Covers crossing 0 in one move: padding -5 and delatY -20 give 15 / 3 = 5.
                    willPaddingTop = (int) (paddingTop - delatY) / 3;
                }
            } else willPaddingTop = paddingTop - (int) delatY;
            state = RELEASE_To_REFRESH;

        }
        // The padding never goes below the hidden position; reaching that limit ends the drag as
        // DONE.
        if (willPaddingTop < -1 * headContentHeight) {
            willPaddingTop = (int) (-1 * headContentHeight);
            state = DONE;
        }
        // The arrow and text change only when the padding crosses 0, in either direction.
        if (paddingTop <= 0 && willPaddingTop > 0) {
            changeHeaderToRelease();
        } else if (paddingTop > 0 && willPaddingTop <= 0) {
            changeHeaderToPull();
        }
        headView.setPadding(0, willPaddingTop, 0, 0);

    }

    public boolean onTouchEvent(MotionEvent event) {

        // Recomputed on every event so the cases below know whether the list sits at its top.
        setHeaderViewState();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:           //手抬起
                if (!enableLoadOver) {
                    break;
                }
                // Releasing past full height starts a refresh, and releasing short of it slides
                // the header hidden again. Other states leave the header as it is.
                switch (state) {
                    case RELEASE_To_REFRESH:
                        state = REFRESHING;
                        changeHeaderToRefreshing();

                        // 执行下拉刷新操作
                        if (refreshListener != null) {
                            // refresh runs on this new thread, not the UI thread. The header stays
                            // in REFRESHING until onRefreshComplete.
                            new Thread(new Runnable() {
                                public void run() {
                                    refreshListener.refresh();
                                }
                            }).start();
                        }
                        break;
                    case PULL_To_REFRESH:
                        state = DONE;
                        changeHeaderToDone();
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:           //手拖动的时候
                float delatY = (lastY - event.getY());
                // Moves go to the list in four cases: header handling is off, the list is not at
                // its top, a refresh is running, or the state is DONE and the finger moves up.
                if (!enableLoadOver || state == LOADING || (state == DONE && delatY > 0) || state == REFRESHING) {
                    break;
                }
                changHeadViewPaddingTop(delatY);
                lastY = event.getY();

                if (this.isPressed()) {
                    this.setPressed(false);
                    this.setFocusable(false);
                    this.setFocusableInTouchMode(false);
                }

                // The event is consumed so the list does not also scroll while the header is
                // dragged.
                return true;
            default:
                break;
        }
        // Other events, including ACTION_DOWN, record the position that the next move measures
        // from.
        lastY = event.getY();
        return super.onTouchEvent(event);
    }

    public void refreshDatas() {
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private OnRefreshListener refreshListener;

    /**
     * refresh is called on a background thread started by onTouchEvent.
     */
    public interface OnRefreshListener {
        public void refresh();
    }

    /**
     * loadMorn is called on the background thread that the adapter starts in loadMore.
     */
    public interface OnLoadMornListener {
        public void loadMorn();
    }
}
