/*
 * Lays out a month of days as grid cells, each showing the day number, the names of that day's
 * tasks and a block of small image views sized from the count of finished tasks. resetDate builds
 * the day list from CalendarUtils, turns it into CalendarDay records through DataManager and
 * optionally loads their task details before the grid is redrawn. getView reuses cell views
 * through a ViewHolder kept in each view's tag, and the holder fills the cell's task area from the
 * CalendarDay at that position.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Item;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.model.CalendarDay;
import com.meltavia.tasklabels.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private AbsListView.LayoutParams params;
	private LayoutInflater inflater;
	/**
	 * Backing list for the grid; resetDate refills it in place, so getCount and getView always
	 * read from the same list object.
	 */
	private ArrayList<CalendarDay> dataList;

	/**
	 * Days produced by CalendarUtils for the shown month, kept as the input for DataManager's
	 * lookup.
	 */
	private ArrayList<CalendarUtils.Day> dayList;
	private DataManager dataManager;

	public GridViewAdapter(Context context, int ScreenHeight) {
		this.context = context;
		dayList = new ArrayList<CalendarUtils.Day>();
		dataList = new ArrayList<CalendarDay>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each cell is one sixth of the given height minus 2 pixels, e.g. a height of 1200 gives
		// 198-pixel cells, leaving room for six rows.
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (ScreenHeight / 6 - 2));
	}

	public void resetDate(CalendarUtils.Month mMonth, CalendarUtils.DAY_TYPE dayType, boolean isLoadData) {
		dataManager = DataManager.getInstance();
		dayList.clear();
		dayList.addAll(CalendarUtils.getCalendarDays(mMonth, dayType));
		// The CalendarDay list is built from the freshly rebuilt dayList, so the clear and addAll
		// above must come first.
		ArrayList<CalendarDay> list = dataManager.getCalendarDay(dayList);
		if(isLoadData) {
			// Only when isLoadData is true are the days passed through getCalendarDayInfo;
			// otherwise the grid shows the records as getCalendarDay returned them.
			list = dataManager.getCalendarDayInfo(list);
		}
		dataList.clear();
		dataList.addAll(list);
		// Signals that the old data is no longer valid, since a new month can have a different
		// number of cells.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarDay day = dataList.get(position);
		ViewHolder holder;
		// A new cell is inflated only when no recycled view is offered; it gets the fixed cell
		// height and a holder stored in its tag, which later calls read back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_item, null);
			convertView.setLayoutParams(params);
			holder = new ViewHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		return holder.setView(day);
	}

	/**
	 * Returns true only when year, month and day of month all match the Calendar; Calendar.MONTH
	 * counts from 0, so 1 is added before it is compared with the day's month value.
	 */
	public boolean isToday(CalendarUtils.Day day, Calendar calendar) {
		int year = day.mYear;
		int yearc = calendar.get(Calendar.YEAR);
		int month = day.mMonth.GetValues();
		int monthc = calendar.get(Calendar.MONTH) + 1;
		int dat = day.nDay;
		int datc = calendar.get(Calendar.DAY_OF_MONTH);
		if ((year == yearc) && (month == monthc) && (dat == datc))
			return true;
		else
			return false;
	}

	/**
	 * Holds the views of one cell so a recycled cell can be refilled without looking its children
	 * up again.
	 */
	private class ViewHolder {
		private TextView tvDate;
		private RelativeLayout llTask;
		public View view;
		private Context context;

		public ViewHolder(Context context, View view) {
			tvDate = (TextView) view.findViewById(R.id.tvDate);
			this.view = view;
			this.context = context;
		}

		/**
		 * Clears the task area first because a recycled cell still holds the views of the day it
		 * last showed; a day with no item list shows only its day number.
		 */
		public View setView(CalendarDay calendar) {
			ArrayList<Item> taskCount = calendar.getTodayItems();
			int finished = calendar.getFinishNums();
			llTask.removeAllViews();
			if(null != taskCount) {
				addTextView(taskCount.size(), taskCount);
				addImageView(taskCount.size(), finished);
			}
			tvDate.setText(calendar.nDay + "");
			return view;
		}
		
		/**
		 * With at most 5 rows and 4 image views per row, nums is the number of rows left after one
		 * row per task; with more than 5 tasks nothing is added.
		 */
		public void addImageView(int taskCount, int finished) {
			if(0 == taskCount && 0 == finished) {
				return;
			}
			int maxCount = 5;
			int width = 4;
			int startId = 2;
			int nums = maxCount - taskCount;
			if(nums <0) 
				return;
			// When every row is taken by a task name, only the single bottom-right image is shown.
			if(nums == 0) {
				ImageView iv = new ImageView(context);
				iv.setId(startId);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				iv.setImageResource(R.drawable.left);
				llTask.addView(iv, params);
			}else {
				// When the finished count exceeds the free slots, e.g. 3 tasks leave 2 rows of 4 =
				// 8 slots and 10 finished tasks exceed that, the bottom-right image is drawn and
				// the remaining 7 slots are filled.
				if(finished > nums * width) {
					ImageView iv = new ImageView(context);
					iv.setId(startId);
					startId++;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					iv.setImageResource(R.drawable.left);
					llTask.addView(iv, params);
					// Ids run on from startId; a view at a multiple of 4 starts a new row above
					// the view 4 ids back and the rest sit left of the previous id, so rows fill
					// right to left and bottom to top.
					for(int i = 1; i <= nums * width  -1; i++) {
						if(i % 4 != 0) {
							ImageView ivTemp = new ImageView(context);
							ivTemp.setId(startId);
							RelativeLayout.LayoutParams paramTemp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							paramTemp.addRule(RelativeLayout.LEFT_OF, startId - 1);
							llTask.addView(ivTemp, paramTemp);
							startId++;
						} else {
							ImageView ivTemp = new ImageView(context);
							ivTemp.setId(startId);
							RelativeLayout.LayoutParams paramTemp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							paramTemp.addRule(RelativeLayout.ABOVE, startId - width);
							llTask.addView(ivTemp, paramTemp);
							startId++;
						}
					}
				}else {
					// Otherwise views are added according to the finished count, the first
					// anchored at the bottom-right corner and the rest placed by the same row
					// rule.
					for(int i = 0; i < finished; i++) {
						if(i == 0) {
							ImageView ivTemp = new ImageView(context);
							ivTemp.setId(startId);
							RelativeLayout.LayoutParams paramTemp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							paramTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							paramTemp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							llTask.addView(ivTemp, paramTemp);
							startId++;
						}
						if(i % 4 != 0) {
							ImageView ivTemp = new ImageView(context);
							ivTemp.setId(startId);
							RelativeLayout.LayoutParams paramTemp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							paramTemp.addRule(RelativeLayout.LEFT_OF, startId - 1);
							llTask.addView(ivTemp, paramTemp);
							startId++;
						} else {
							ImageView ivTemp = new ImageView(context);
							ivTemp.setId(startId);
							RelativeLayout.LayoutParams paramTemp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							paramTemp.addRule(RelativeLayout.ABOVE, startId - width);
							llTask.addView(ivTemp, paramTemp);
							startId++;
						}
					}
				}
			}
		}
		/**
		 * Adds one TextView per task name. Ids count up from 1, and each view after the first is
		 * placed below the previous one.
		 */
		public void addTextView(int taskCount, ArrayList<Item> items) {
			if(0 == taskCount)
				return;
			int viewId = 1;
			for(int i = 0; i < taskCount; i++) {
				TextView tv1 = new TextView(context);
				tv1.setId(viewId);
				// items must hold at least taskCount entries; setView passes the list's own size.
				tv1.setText(items.get(i).getItemName());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, viewId - 1);
				if(viewId == 1) {
					llTask.addView(tv1);
				}else {
					llTask.addView(tv1, params);
				}
				viewId++;
			}
		}
	}
}
