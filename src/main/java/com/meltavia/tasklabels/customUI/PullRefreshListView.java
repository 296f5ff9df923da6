/*
 * Adds pull-to-refresh and an optional load-more footer to a drag-sort list. The header is hidden
 * by giving it a negative top padding equal to its measured height. Touch moves change that
 * padding and step a state machine: DONE, PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING and
 * LOADING. Releasing in RELEASE_To_REFRESH runs the refresh listener on a new thread and scrolls
 * the header fully into view. onRefreshComplete scrolls it back out of sight. A Scroller animates
 * the padding, and computeScroll applies it frame by frame. An adapter of type PullListViewAdapter
 * also receives the load-more settings and the fling state.
 */
package com.meltavia.tasklabels.customUI;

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

import com.calrodor.bijibao.R;
import com.minetia.core.util.LanguagePreferences;
import com.mobeta.android.dslv.DragSortListView;
import com.meltavia.tasklabels.adapters.PullListViewAdapter;
import com.meltavia.tasklabels.utils.Utils;

public class PullRefreshListView extends DragSortListView implements
		AbsListView.OnScrollListener {

	/**
	 * Header states kept in state. LOADING means the list has scrolled away from the top while
	 * DONE, so pull gestures are ignored until it returns there.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// 回弹滚动时长与滚动距离的比例
	private final static int MOVE_VELOCITY = 10;

	/**
	 * Footer views exist only after setOnLoadMornListener has run with enableLoadMore true.
	 * hideFooterView and onLoadMornComplete use them.
	 */
	private View footView;
	private View loadingView;
	private View loadOverView;
	private View loading;
	private OnLoadMornListener loadMornListener;
	public PullListViewAdapter adapter;

	private View headView;
	private TextView tipsTextview;

	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView lastUpdatedTextView;
	private OnRefreshListener refreshListener;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private int headContentHeight;
	private int headContentWidth;
	/**
	 * Written by setHeaderViewState before each touch event, by changHeadViewPaddingTop during
	 * moves, and by the release and completion handlers.
	 */
	private int state = DONE;
	/**
	 * Y of the previous touch event. Each move compares against it to get the per-event finger
	 * delta.
	 */
	private float lastY;
	/**
	 * Read when the footer is created and when an adapter is set, so it must be set before
	 * setOnLoadMornListener and setAdapter to have any effect.
	 */
	private boolean enableLoadMore = true;
	/**
	 * When false, onTouchEvent skips all pull-to-refresh handling and the list scrolls normally.
	 */
	private boolean enableLoadOver = true;

	private static final String TAG = "PullToRefreshListView";

	private Scroller scroller;
	private Context context;

	/**
	 * This class only stores and returns this value.
	 */
	private int cacheCount = 50;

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

	public PullRefreshListView(Context context) {
		super(context, null);
		this.context = context;
		init();
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 监听下拉刷新
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 监听加载更多
	 * 
	 * @param loadMornListener
	 */
	public void setOnLoadMornListener(OnLoadMornListener loadMornListener) {
		this.loadMornListener = loadMornListener;

		// The footer is inflated and added at most once, however many times a listener is set.
		if (footView == null && enableLoadMore) {
			footView = LayoutInflater.from(context).inflate(
					R.layout.pull_listview_footerview, null);

			loadingView = footView.findViewById(R.id.pullListViewLoading);
			loadOverView = footView.findViewById(R.id.pullListViewLoadOver);
			loading = footView.findViewById(R.id.pullListLoadText);

			String loadText = LanguagePreferences.getInstanse_2(context)
					.getPreferenceStringValue("pub_loading");
			String text = LanguagePreferences.getInstanse_2(context)
					.getPreferenceStringValue("pub_loadover");
			((TextView) loading).setText(loadText);
			((TextView) loadOverView).setText(text);

			addFooterView(footView);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		// Only a PullListViewAdapter gets the flags. The load-more listener is passed on only if
		// it was set before this call.
		if (adapter instanceof PullListViewAdapter) {
			this.adapter = (PullListViewAdapter) adapter;
			((PullListViewAdapter) adapter).setEnableLoadMore(enableLoadMore);
			if (loadMornListener != null) {
				((PullListViewAdapter) adapter)
						.setOnLoadMornListener(loadMornListener);
			}
		}

		super.setAdapter(adapter);
	}

	/**
	 * 初始化界面，添加顶部head距离执行下拉刷新操作
	 */
	private void init() {

		// Animates the header's top padding with a linear interpolator. Its values are read in
		// computeScroll.
		scroller = new Scroller(context, new LinearInterpolator());
		headView = LayoutInflater.from(context).inflate(
				R.layout.pull_listview_headerview, null);

		// Turns off the drag-sort behaviour inherited from DragSortListView.
		setDragEnabled(false);

		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);

		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header is measured before any layout pass so its height is known now. That height is
		// then used as the hidden padding and as the lower clamp for pulling.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();

		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		// Passing false makes the header row unselectable.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		/**
		 * 箭头向上旋转动画
		 */
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);

		/**
		 * 箭头向下旋转动画
		 */
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	/**
	 * 通知父控件空间自己以及子控件如何布局
	 * 
	 * @param child
	 *            这个是child布局的view对象
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a parent spec of 0, the header's width is left unconstrained unless it has an
		// explicit width. A positive layout height is measured exactly; otherwise the height is
		// unspecified, so the header takes its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 隐藏底部
	 */
	public void hideFooterView() {

		// Needs the footer to exist, which means setOnLoadMornListener must have run with
		// enableLoadMore true.
		footView.setVisibility(View.GONE);
	}

	/**
	 * 刷新完成，更新时间并收起head
	 */
	public void onRefreshComplete() {

		Log.d("PullToRefreshListView", "onRefreshComplete");
		String date = Utils.getNowDate("MM月dd日 HH:mm");
		String text = LanguagePreferences.getInstanse_2(context)
				.getPreferenceStringValue("pub_last_updata");

		// Shows the localized label followed by the current month, day and time.
		lastUpdatedTextView.setText(text + date);

		state = DONE;
		changeHeaderToDone();
	}

	/**
	 * 加载更多完成
	 * 
	 * @param isLoadOver
	 */
	public void onLoadMornComplete(final boolean isLoadOver) {

		if (adapter != null) {

			adapter.notifyDataSetChanged();

			adapter.setLoadingMorn(false);
			adapter.setLoadOver(isLoadOver);
		}

		// loadOverView is hidden in both cases. loadingView stays visible only while more data
		// remains.
		if (isLoadOver) {
			loadingView.setVisibility(View.GONE);
			loadOverView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
			loadOverView.setVisibility(View.GONE);
		}
	}

	@Override
	public void computeScroll() {
		// Runs on each frame while an animation from startScroll is active. It copies the current
		// Y into the header padding and posts another redraw until the scroll ends.
		if (scroller.computeScrollOffset()) {
			headView.setPadding(0, scroller.getCurrY(), 0, 0);
			postInvalidate();
		}
		super.computeScroll();
	}

	private void changeHeaderToDone() {
		/** 滚动到初始位置，头部为隐藏状态 */
		int paddingTop = headView.getPaddingTop();
		// The delta brings the padding to -headContentHeight, which hides the header. Duration is
		// distance times MOVE_VELOCITY: for a 120 px header at padding 30, the delta is -150 and
		// the animation takes 1500 ms.
		int delatY = -headContentHeight - headView.getPaddingTop();

		scroller.startScroll(0, paddingTop, 0, delatY, Math.abs(delatY)
				* MOVE_VELOCITY);

		progressBar.setVisibility(View.GONE);
		arrowImageView.clearAnimation();
		arrowImageView.setVisibility(View.VISIBLE);
		tipsTextview.setText("下拉刷新");
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		Log.v(TAG, "当前状态，done");
	}

	/**
	 * 更改head到刷新状态布局
	 */
	private void changeHeaderToRefreshing() {

		int paddingTop = headView.getPaddingTop();
		// Scrolls the padding to 0, where the header is exactly fully shown. From padding 60 that
		// is -60 over 600 ms.
		int delatY = -headView.getPaddingTop();

		scroller.startScroll(0, paddingTop, 0, delatY, Math.abs(delatY)
				* MOVE_VELOCITY);

		progressBar.setVisibility(View.VISIBLE);
		arrowImageView.clearAnimation();
		arrowImageView.setVisibility(View.GONE);
		tipsTextview.setText("正在刷新...");
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		Log.v(TAG, "当前状态,正在刷新...");
	}

	/**
	 * 更改head到下拉状态布局
	 */
	private void changeHeaderToPull() {
		
		arrowImageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tipsTextview.setVisibility(View.VISIBLE);
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		arrowImageView.clearAnimation();
		arrowImageView.startAnimation(reverseAnimation);
		String text = LanguagePreferences.getInstanse_2(context)
				.getPreferenceStringValue("pub_pulldown_refresh");
		tipsTextview.setText(text);
	}

	/**
	 * 更改head到释放状态布局
	 */
	private void changeHeaderToRelease() {

		arrowImageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tipsTextview.setVisibility(View.VISIBLE);
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		arrowImageView.clearAnimation();
		arrowImageView.startAnimation(animation);

		String text = LanguagePreferences.getInstanse_2(context)
				.getPreferenceStringValue("pub_release_refresh");
		tipsTextview.setText(text);
	}

	/**
	 * 
	 * 获取当前listview的状态
	 */
	private void setHeaderViewState() {
		// With no children the state is DONE. At the top with the header hidden, it is also DONE.
		// A list scrolled away while DONE becomes LOADING and stays so until it is back at the top
		// with the header hidden.
		View v = getChildAt(0);
		if (v == null) {
			state = DONE;
		} else {
			int firstVisiblePos = getFirstVisiblePosition();
			if (firstVisiblePos == 0 && v.getTop() == 0
					&& headView.getPaddingTop() == -1 * headContentHeight) {
				state = DONE;
			} else if (state == DONE) {
				state = LOADING;
			}
		}
	}

	/**
	 * 改变滚动控件的位置
	 * 
	 * @param delatY
	 */
	private void changHeadViewPaddingTop(float delatY) {

		int totalHeight = 0;
		int paddingtop = headView.getPaddingTop();

		// delatY is positive when the finger moves up. While the new padding stays at or below 0,
		// the header follows the finger one to one and the state is PULL_To_REFRESH.
		if ((paddingtop - delatY) <= 0) {
			totalHeight = (paddingtop - (int) delatY);
			state = PULL_To_REFRESH;

		} else {
			// Past 0, downward pulls are divided by 3 for resistance, while upward moves are not.
			// At padding 30 with delatY -30, the new padding is 30 - (-30 / 3) = 40. At padding
			// -10 with delatY -40, it is 30 / 3 = 10.
			if (delatY < 0) {
				if (paddingtop > 0) {

					totalHeight = paddingtop - (int) delatY / 3;
				} else {

					totalHeight = (int) (paddingtop - delatY) / 3;
				}
			} else {
				totalHeight = (paddingtop - (int) delatY);
			}
			state = RELEASE_To_REFRESH;
		}

		// The padding never goes above the fully hidden position. Reaching that limit returns the
		// state to DONE.
		if (totalHeight < -headContentHeight) {

			totalHeight = -headContentHeight;
			state = DONE;
		}
		// The arrow animation and tip text change only when the padding crosses 0, so each
		// crossing flips the arrow once.
		if (paddingtop <= 0 && totalHeight > 0) {

			changeHeaderToRelease();
		} else if (paddingtop > 0 && totalHeight <= 0) {

			changeHeaderToPull();
		}
		headView.setPadding(0, totalHeight, 0, 0);
	}

	/**
	 * 
	 * 监听触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The state is recomputed before every event so that a scrolled list is in LOADING before
		// a move is handled.
		setHeaderViewState();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_UP:

			if (enableLoadOver) {
				switch (state) {
				case RELEASE_To_REFRESH: {

					// refresh() runs on a new thread, not the UI thread. onRefreshComplete changes
					// views, so it has to be called on the UI thread.
					state = REFRESHING;
					changeHeaderToRefreshing();

					if (refreshListener != null) {

						new Thread(new Runnable() {

							@Override
							public void run() {

								refreshListener.refresh();
							}
						}).start();
					}
					break;
				}
				// Releasing before passing the threshold animates the header back out of sight.
				case PULL_To_REFRESH:

					state = DONE;
					changeHeaderToDone();
					break;
				default:
					break;
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:

			float delatY = lastY - ev.getY();

			if (enableLoadOver) {
				if (state != LOADING) {

					// The move is taken over unless the state is DONE and the finger is moving up,
					// or a refresh is running. Normal upward scrolling therefore reaches the list.
					if ((state != DONE || !(delatY > 0)) && state != REFRESHING) {
						changHeadViewPaddingTop(delatY);

						lastY = ev.getY();

						// Clears any pressed highlight on the list, since the touch has turned
						// into a pull.
						if (isPressed()) {
							setPressed(false);
							setFocusable(false);
							setFocusableInTouchMode(false);
						}

						// Consuming the event stops the list from scrolling while the header is
						// being pulled.
						return true;
					}
				}
			}
			break;
		default:
			break;
		}

		// Events passed on to the list still update lastY, so the next move's delta starts from
		// here.
		lastY = ev.getY();
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (adapter != null) {

			// The adapter's fling flag is true only during SCROLL_STATE_FLING and is reset in
			// every other scroll state.
			if (scrollState == SCROLL_STATE_FLING) {
				// 当前是手指抬起后快速滚动
				if (!adapter.isFling()) {
					adapter.setFling(true);
				}
			} else { // 其他状态
				if (adapter.isFling()) {
					adapter.setFling(false);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新数据
	 */
	public void refreshDatas() {

		if (adapter != null) {

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载更多监听
	 * 
	 */
	public interface OnLoadMornListener {

		public void loadMorn();
	}

	/**
	 * 下拉刷新监听
	 * 
	 */
	public interface OnRefreshListener {

		public void refresh();
	}
}
