/*
 * Shows a month as a 7 by 6 grid of 42 inflated day cells and turns touches into month changes or
 * day picks. `resetDate(Month, DAY_TYPE)` stores the month and the first weekday, then fills each
 * cell's date number and colours on the UI thread. A background thread loads the task data through
 * `DataManager`, and `handler` applies it to the cells. A vertical swipe asks the listener for the
 * previous or next month. A tap stores the picked date in `DataManager`, opens
 * `AppointDateFragment` and reports the cell, after which `press` moves the highlight. Shared
 * state is `dataList` plus `formerClick`, `currentClick` and `clickGroup`, and the listener must
 * be set before any touch arrives.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Item;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.model.CalendarDay;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.fragment.AppointDateFragment;
import com.meltavia.tasklabels.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarViewGroup extends ViewGroup {

	/**
	 * Used for resources, and cast to `BaseActivity` when a tapped day opens its page.
	 */
	private Context context;
	private DataManager dataManager;
	private OnTurnCalendarListener onTurnListener;
	/**
	 * Y of the last `ACTION_DOWN`, compared with the `ACTION_UP` Y to tell a swipe from a tap.
	 */
	private float lastY;
	/**
	 * In pixels. An up 200 px below the down turns to the previous month, and an up 80 px below
	 * counts as a tap.
	 */
	private static final int SWIPE_MIN_DISTANCE = 150;
	/**
	 * Index of the cell highlighted before `currentClick`, or -1. `press` uses it to restore that
	 * cell's background.
	 */
	private int formerClick = -1;
	/**
	 * Index of the highlighted cell, or -1 for none. It is set by a tap or restored from
	 * `DataManager` in `resetDate`.
	 */
	private int currentClick = -1;
	private CalendarUtils.DAY_TYPE curbeginDay;

	private CalendarUtils.Month curShowMonth;
	/**
	 * Task data per cell, in the same order as the children. It stays null until the first load
	 * lands, so taps are ignored until then.
	 */
	public ArrayList<CalendarDay> dataList;

	/**
	 * Static, so the last `onMeasure` of any instance sets it to the per-column width.
	 */
	public static int ITEM_CALENDAR_VIEW_WIDTH = 150;
	private boolean intercepterresult;
	private static int VIEWFLIPPER_ID = 50;
	private ArrayList<CalendarUtils.Day> dayList;
	private float viewY;
	/**
	 * Fixed when the view is built, and used to tint today's cell.
	 */
	private Calendar currentDate = Calendar.getInstance();

	private static final int CALENDAR_ITEMS = 42;
	private static final int CALENDAR_ROWS = 6;
	private static final int CALENDAR_COLMS = 7;

	private Paint mPaint;

	/**
	 * Group id given with the listener. `press` compares it to tell this grid's own clicks from
	 * another grid's.
	 */
	private int clickGroup = -1;

	/**
	 * Bumped on each `resetDate`. Loads started earlier carry an older number and are dropped by
	 * the handler.
	 */
	private int loadGeneration = 0;
	

	/**
	 * Adds 42 cells in row-major order, so child `i` sits at row `i / 7` and column `i % 7`.
	 * `setWillNotDraw(false)` is needed, or a `ViewGroup` skips `onDraw` and no grid lines appear.
	 */
	public CalendarViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.WHITE);
		this.setWillNotDraw(false);

		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		View childCalendarView;
		for (int i = 0; i < CALENDAR_ITEMS; i++) {
			childCalendarView = mInflater.inflate(R.layout.gridview_item, null);
			addView(childCalendarView);
		}

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(getResources()
				.getColor(R.color.new_defaut_text_color));

	}

	/**
	 * Needs `curShowMonth` and `curbeginDay` set by the two-argument overload first. `dayList` is
	 * read for 42 entries, one per cell.
	 */
	public void resetDate() {
		dataManager = DataManager.getInstance();
		dayList = CalendarUtils.getCalendarDays(curShowMonth, curbeginDay);
		for (int i = 0; i < CALENDAR_ITEMS; i++) {
			View childCalendarView = getChildAt(i);
			setChildCalendarDateView(childCalendarView, dayList.get(i),
					curShowMonth);
		}

		// Load the task info off the UI thread, then update the cells via the handler
		final int generation = ++loadGeneration;
		// Captured in a final local so the thread works on this load's days even if a later call
		// replaces `dayList`.
		final ArrayList<CalendarUtils.Day> days = dayList;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result goes to the handler tagged with this load's number; only the latest
				// load replaces dataList, on the UI thread. Taps are ignored until it is set.
				ArrayList<CalendarDay> result = dataManager.getCalendarDayInfo(dataManager
						.getCalendarDay(days));
				handler.obtainMessage(generation, result).sendToTarget();
			}
		}).start();

		// Restores the highlight of the last tapped day when it falls in the shown month. The `-
		// 1` maps the 1-based `GetValues()` onto 0-based `Calendar.MONTH`, so March (3) matches 2.
		Calendar c = DataManager.getInstance().getCurrentCalendar();
		if (c != null) {
			int saveYear = c.get(Calendar.YEAR);
			int saveMonth = c.get(Calendar.MONTH);

			if (curShowMonth.mYear == saveYear
					&& saveMonth == curShowMonth.mMonth.GetValues() - 1) {

				int position = DataManager.getInstance()
						.getCurrentCalendarPosition();
				if (position > -1) {

					getChildAt(position).setBackgroundColor(
							context.getResources().getColor(
									R.color.selected_item_bg_color));
					currentClick = position;
				}
			}
		}
	}

	/**
	 * Built on the thread that constructs the view, so `handleMessage` runs there and may touch
	 * the cells.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != loadGeneration) {
				return;
			}
			dataList = (ArrayList<CalendarDay>) msg.obj;
			for (int i = 0; i < CALENDAR_ITEMS; i++) {

				View childCalendarView = getChildAt(i);
				// Reads 42 entries, one for each cell index.
				setCalendarTaskView(childCalendarView, dataList.get(i));
				setDateColorByItem(childCalendarView, dataList.get(i));
			}
		}
	};

	public void resetDate(CalendarUtils.Month mMonth, CalendarUtils.DAY_TYPE dayType) {
		curShowMonth = mMonth;
		curbeginDay = dayType;
		resetDate();
	}

	/**
	 * Only the first of the day's items is checked. A day outside the shown month keeps the colour
	 * set by `setChildCalendarDateView`, even when overdue.
	 */
	public void setDateColorByItem(View childCalendarView, CalendarDay c) {
		TextView tvDate = (TextView) childCalendarView
				.findViewById(R.id.tvDate);

		List<Item> list = c.getTodayItems();
		if (list != null && !list.isEmpty()) {
			Item i = list.get(0);
			if (i.isOverDueTime()) {
				if (c.mYear == curShowMonth.mYear
						&& c.mMonth.GetValues() == curShowMonth.mMonth
								.GetValues()) {
					tvDate.setTextColor(getResources().getColor(
							R.color.new_overdue_text_color));
				}

			}
		}

	}

	/**
	 * Days of the shown month get the main text colour and the rest get the default colour.
	 * Today's cell gets its own background. Any other cell goes transparent, which also clears an
	 * old selection highlight.
	 */
	private void setChildCalendarDateView(View container,
			CalendarUtils.Day day, CalendarUtils.Month curMonth) {
		TextView tvDate = (TextView) container.findViewById(R.id.tvDate);
		tvDate.setText(new StringBuilder().append(day.nDay).toString());
		tvDate.setTextColor(Color.GRAY);

		if (day.mYear == curMonth.mYear
				&& (day.mMonth.GetValues()) == curMonth.mMonth.GetValues()) {
			
			tvDate.setTextColor(getResources().getColor(R.color.new_version_text_color));
		} else {
			tvDate.setTextColor(getResources()
					.getColor(R.color.new_defaut_text_color));
		}

		// `Calendar.MONTH` is 0-based, hence the `+ 1` to match `GetValues()`.
		if (day.mYear == currentDate.get(Calendar.YEAR)
				&& (day.mMonth.GetValues() == currentDate.get(Calendar.MONTH) + 1)
				&& day.nDay == currentDate.get(Calendar.DAY_OF_MONTH)) {
			container.setBackgroundColor(context.getResources().getColor(
					R.color.calendar_current_bg));
		} else {
			container.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Hands the day's items, finished count and shown month to the cell's nested task view.
	 */
	private void setCalendarTaskView(View container, CalendarDay day) {
		CalendarTasksViewGroup calendarTasksViewGroup = (CalendarTasksViewGroup) container
				.findViewById(R.id.calendarTasksViewGroup);
		calendarTasksViewGroup.setItemsInCurrentDay(day.getTodayItems(),
				day.getFinishNums(), day, curShowMonth);
	}

	/**
	 * Draws a vertical line at the left edge of each first-row cell, and a horizontal line at the
	 * top of the first cell of each of the 6 rows. Lines at x 0 and y 0 are included, and none are
	 * drawn at the right or bottom edge.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/* 画7列线 */
		for (int i = 0; i < CALENDAR_COLMS; i++) {
			canvas.drawLine(this.getChildAt(i).getLeft(), 0,
					this.getChildAt(i).getLeft(), this.getHeight(), mPaint);
			// 画6行线
			if (i < CALENDAR_ROWS) {
				canvas.drawLine(0, this.getChildAt(i * CALENDAR_COLMS).getTop(),
						getWidth(),
						this.getChildAt(i * CALENDAR_COLMS).getTop(), mPaint);
			}

		}
	}

	/**
	 * Spreads leftover pixels one each over the first columns and rows. Width 1000 gives 142 per
	 * column with 6 left over, so columns 0 to 5 get 143 and column 6 gets 142, adding up to 1000.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int measureWidth = measureByType(widthMeasureSpec);
		int measureHeight = measureByType(heightMeasureSpec);
		int perWidth = measureWidth / CALENDAR_COLMS;
		int perHeight = measureHeight / CALENDAR_ROWS;
		int restWidth = measureWidth % CALENDAR_COLMS;
		int restHeight = measureHeight % CALENDAR_ROWS;
		ITEM_CALENDAR_VIEW_WIDTH = perWidth;

		int childWidth = 0;
		int childHeight = 0;
		for (int i = 0; i < CALENDAR_ITEMS; i++) {
			childWidth = perWidth + (restWidth > (i % CALENDAR_COLMS) ? 1 : 0);
			childHeight = perHeight
					+ (restHeight > (i / CALENDAR_COLMS) ? 1 : 0);
			measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(childWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					childHeight, MeasureSpec.EXACTLY));
		}
		// Sets this view's own measured size, after the children were sized from the same specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Places each cell right after the previous one, then wraps to a new row below after every
	 * seventh cell.
	 */
	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
		// l and t are in the parent's coordinates but child layout is relative to this view, so
		// cells start at 0, 0.
		int startX = 0;
		int startY = 0;
		int endX = 0;
		int endY = 0;
		View childView;
		for (int i = 0; i < CALENDAR_ITEMS; i++) {
			childView = getChildAt(i);
			endX = startX + childView.getMeasuredWidth();
			endY = startY + childView.getMeasuredHeight();
			childView.layout(startX, startY, endX, endY);
			startX = endX;
			if ((i + 1) % CALENDAR_COLMS == 0) {
				startX = 0;
				startY = endY;
			}

		}
	}

	/**
	 * `EXACTLY` and `AT_MOST` both take the full spec size. `UNSPECIFIED` gives 0, which makes
	 * every cell 0 wide or high.
	 */
	private int measureByType(int pMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(pMeasureSpec);
		int specSize = MeasureSpec.getSize(pMeasureSpec);
		switch (specMode) {
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.AT_MOST:
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:

			break;
		}
		return result;
	}

	/**
	 * Returns true for every event so the rest of the gesture keeps coming here. The swipe
	 * distance uses only up minus down, ignoring moves in between.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			float currentY = ev.getY();
			int distantY = (int) (currentY - lastY);
			if (distantY > 0 && distantY > SWIPE_MIN_DISTANCE) {
				onTurnListener.showPre();
			} else if (distantY < 0 && distantY < -SWIPE_MIN_DISTANCE) {
				onTurnListener.showNext();
			} else {
				// The tap is placed by the up coordinates, not the down ones.
				int tapPosition = positionToCount((int) ev.getX(),
						(int) ev.getY());
				if (tapPosition != -1 && dataList != null) {
					Log.e("tap position", tapPosition + "");

					Bundle b = new Bundle();
					// The month is stored 1-based in the bundle but set 0-based on the `Calendar`
					// below.
					b.putString("tap_year", dataList.get(tapPosition).mYear
							+ "");
					b.putString("tap_month",
							dataList.get(tapPosition).mMonth.GetValues() + "");
					b.putString("tap_day", dataList.get(tapPosition).nDay + "");

					Calendar c = Calendar.getInstance();

					c.set(Calendar.YEAR, dataList.get(tapPosition).mYear);
					c.set(Calendar.MONTH,
							dataList.get(tapPosition).mMonth.GetValues() - 1);
					c.set(Calendar.DAY_OF_MONTH,
							dataList.get(tapPosition).nDay);
					DataManager.getInstance().setCurrentCalendar(c);

					DataManager.getInstance().setCurrentCalendarPosition(tapPosition);
					
					((BaseActivity) context).gotoPager(
							AppointDateFragment.class, b);
					// Tapping the already highlighted cell still opens the page but reports no new
					// click. `formerClick` is set here before `groupClick`, because `press` reads
					// it.
					if (currentClick != tapPosition) {
						formerClick = currentClick;
						currentClick = tapPosition;
						onTurnListener.groupClick(clickGroup,
								currentClick);				
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Returns the index of the visible child whose hit rect holds the point, or -1. Hit rects are
	 * in this view's coordinates, matching touch coordinates. Children are checked from the last
	 * one back.
	 */
	public int positionToCount(int x, int y) {

		Rect ltrb = new Rect();
		int childCount = this.getChildCount();
		for (int i = childCount - 1; i >= 0; --i) {
			View view = this.getChildAt(i);
			if (view.getVisibility() != View.VISIBLE) {
				continue;
			}
			view.getHitRect(ltrb);
			if (ltrb.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * For this grid's group it highlights the clicked cell and restores the former one to today's
	 * colour or transparent. For any other group it clears this grid's highlight and resets both
	 * indices to -1.
	 */
	public void press(int group, int clickPosition) {
		if (group == clickGroup) {
			if (clickPosition != formerClick) {
				getChildAt(clickPosition).setBackgroundColor(
						context.getResources().getColor(
								R.color.selected_item_bg_color));
				if (formerClick != -1) {
					if (dataList.get(formerClick).isToday()) {
						getChildAt(formerClick).setBackgroundColor(
								context.getResources().getColor(
										R.color.calendar_current_bg));

					} else {
						getChildAt(formerClick).setBackgroundColor(
								Color.TRANSPARENT);
					}

				}
			}
		} else {
			if(currentClick!=-1){
				if (dataList.get(currentClick).isToday()) {
					getChildAt(currentClick).setBackgroundColor(
							context.getResources().getColor(
									R.color.calendar_current_bg));

				} else {
					getChildAt(currentClick).setBackgroundColor(
							Color.TRANSPARENT);
				}
			}
			
			formerClick = -1;
			currentClick = -1;
		}
	}

	// self define click handler
	public interface OnTurnCalendarListener {
		void showPre();

		void showNext();

		/**
		 * Receives the grid's `clickGroup` and the tapped cell index.
		 */
		void groupClick(int group, int position);

	}

	/**
	 * Must be called before touches arrive, since `onTouchEvent` calls the listener directly.
	 */
	public void setOnTurnCalendarListener(OnTurnCalendarListener listener,
			int group) {
		onTurnListener = listener;
		clickGroup = group;

	}

}
