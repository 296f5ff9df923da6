/*
 * Shows a popup of five cyclic wheels for year, month, day, hour and minute to pick a due time.
 * The wheels start at the given due time, or at the current moment when none is set, in which case
 * that moment is reported to the listener right away. Every wheel change rebuilds the day wheel if
 * year or month moved, then formats the selection and pushes a date string and a time string to
 * the OndueTimePickerListener; Clear pushes two empty strings. Wheel indexes map to values by
 * offsets: year from 1973, month and day from 1, hour and minute from 0.
 */
package com.meltavia.tasklabels.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.app.InterfaceManager;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DueTimePicker extends PopupWindow {

	private Context context;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private WheelView wvHour;
	private WheelView wvMiN;
	
	private TextView tvClear;
	private TextView tvClose;

	private InterfaceManager.OndueTimePickerListener pickListener;
	// Start of 1973 of dropdown
	private final int startYear = 1973;
	// End 2100 year drop-down list
	private final int endYear = 2100;

	private boolean hourType = false;
	private long dueTime = 0;

	public DueTimePicker(Context context, long time,InterfaceManager.OndueTimePickerListener pickListener,int width) {
		super(context,null,R.style.Theme_Transparent);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.pop_duepicker, null);

		this.context = context;
		this.pickListener = pickListener;
		// this view Settings
		this.setContentView(view);
		// On tablets the popup takes the width passed by the caller; on other devices it spans the
		// full parent width.
		if(Utils.isTabletDevice()){
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setWidth(width);
		}else{
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// dueTime must be stored before init, which reads it to choose the starting selection.
		dueTime = time;
		init(view);
	}

	@Override
	public void setFocusable(boolean focusable) {

		super.setFocusable(focusable);
	}


	public void init(View view) {
		String close = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_close");
		String clear = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("tsk_dtl_clear_due_date");
		tvClear = (TextView) view.findViewById(R.id.tvClear);
		tvClose = (TextView) view.findViewById(R.id.tvClose);
		wvYear = (WheelView) view.findViewById(R.id.dueYear);
		wvMonth = (WheelView) view.findViewById(R.id.dueMonth);
		wvDay = (WheelView) view.findViewById(R.id.dueDay);
		wvHour = (WheelView) view.findViewById(R.id.dueHour);
		wvMiN = (WheelView) view.findViewById(R.id.dueMin);

		tvClose.setText(close);
		tvClear.setText(clear);

		final String months[] = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		final String am_pm[] = new String[] {"AM", "PM"};

		Calendar calendar = Calendar.getInstance();
		int iYear = calendar.get(Calendar.YEAR);
		int iMonth = calendar.get(Calendar.MONTH);
		int iDay = calendar.get(Calendar.DAY_OF_MONTH);
		int am_pmFlag = calendar.get(Calendar.AM_PM);
		String flagStr = am_pm[am_pmFlag];
		int iHour = calendar.get(Calendar.HOUR_OF_DAY);
		int iMin = calendar.get(Calendar.MINUTE);

		// Zero and Utils.NO_DUE_TIME both mean no due time, so the wheels keep the current date
		// and time.
		if(dueTime !=0 && dueTime != Utils.NO_DUE_TIME){
            calendar.setTimeInMillis(dueTime);
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);
            iDay = calendar.get(Calendar.DAY_OF_MONTH);
            iMin = calendar.get(Calendar.MINUTE);
            // hourType is set false and never changed in this class, so the 24-hour branch runs
            // and the hour wheel index equals HOUR_OF_DAY.
            if(hourType){
                iHour = calendar.get(Calendar.HOUR);
            }else{
                iHour = calendar.get(Calendar.HOUR_OF_DAY);
                if(iHour < 12){
                    flagStr = am_pm[0];
                }else{
                    flagStr = am_pm[1];
                }
            }
		}else{
			// These values are not zero-padded: month 3, day 5 ends in "-3-5" and 9:05 gives
			// "9:5", unlike the padded strings sent on wheel changes.
			String date = iYear+"-"+(iMonth+1)+"-"+iDay;
			String week = Utils.getWeekDay(date);
			String time = iHour+":"+iMin+" "+week;
			pickListener.refreshDueDate(date);
            pickListener.refreshDueTime(time);
		}
		tvClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing sends empty strings for both date and time, then closes the popup.
				pickListener.refreshDueDate("");
                pickListener.refreshDueTime("");
				dismiss();
			}
		});
		
		tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// change event
		OnWheelChangedListener listener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads all five wheels on every change, whichever one moved, so both strings
				// reflect the full current selection.
				int y = wvYear.getCurrentItem() + startYear;
				int M = wvMonth.getCurrentItem() + 1;
				String month = wordDeal(M);
				// Only a year or month change can alter the month length, so only then is the day
				// wheel rebuilt.
				if (wheel == wvYear || wheel == wvMonth) {
					Calendar c = Calendar.getInstance();
					c.set(y, M - 1, 1);
					int maxDay = c.getActualMaximum(Calendar.DATE);
					// Clamps the old day index to the new month: index 30 (day 31) moving into a
					// 28-day February becomes index 27, day 28.
					int cur = Math.min(wvDay.getCurrentItem(), maxDay - 1);
					wvDay.setViewAdapter(new DayNumericAdapter(context, 1, maxDay, cur));
					wvDay.setCurrentItem(cur);
				}

				int d = wvDay.getCurrentItem() + 1;//
				String day = wordDeal(d);
				// The hour and minute wheels start at 0, so their indexes are the values
				// themselves.
				int h = wvHour.getCurrentItem();
				String hour = wordDeal(h);
				int min = wvMiN.getCurrentItem();
				String minute = wordDeal(min);
				// Padded pieces give a date ending in "-02-28" for month 2, day 28, and a time
				// "09:05" for hour 9, minute 5, followed by the weekday text from
				// Utils.getWeekDay.
				String date = y+"-"+month + "-"+day;
				String week = Utils.getWeekDay(date);
				String time = hour+":"+minute + " " +week;
				pickListener.refreshDueDate(date);
                pickListener.refreshDueTime(time);
			}
		};
		// The year wheel index is the year minus 1973, so 2024 sits at index 51; a year outside
		// 1973..2100 has no matching item.
		wvYear.setViewAdapter(new DayNumericAdapter(context, startYear, endYear, iYear - startYear));
		wvYear.setCurrentItem(iYear - startYear);
		wvYear.setCyclic(true);
		wvYear.addChangingListener(listener);

		wvMonth.setViewAdapter(new DateArrayAdapter(context, months, iMonth));
		wvMonth.setCurrentItem(iMonth);
		wvMonth.setCyclic(true);
		wvMonth.addChangingListener(listener);

		// initWheelViewDay sizes the day wheel from the year and month wheels' selection, so it
		// must run after both are set; the next line then replaces its selection with the due day
		// at index iDay-1.
		initWheelViewDay();
		wvDay.setCurrentItem(iDay-1);
		wvDay.setCyclic(true);
		wvDay.addChangingListener(listener);
		if(hourType){
			wvHour.setViewAdapter(new DateNumericAdapter2(context, 1, 12, "%02d", iHour));
		}else{
			wvHour.setViewAdapter(new DateNumericAdapter2(context, 0, 23, "%02d", iHour));
		}
		wvHour.setCurrentItem(iHour);
		wvHour.setCyclic(true);
		wvHour.addChangingListener(listener);
		wvMiN.setViewAdapter(new DateNumericAdapter2(context, 0, 59, "%02d", iMin));
		wvMiN.setCurrentItem(iMin);
		wvMiN.setCyclic(true);
		wvMiN.addChangingListener(listener);
	}
	
	/**
	 * Zero-pads values below 10 to two digits: 7 gives "07", while 12 stays "12".
	 */
	public String wordDeal(int word){
		String str = null;
		if(word<10){
			str = "0"+word;
		}else{
			str = word+"";
		}
		return str;
	}
	

	/**
	 * Number of days in a year, the number of days to refresh each month
	 */
	public void initWheelViewDay() {
		// Refresh number of days in February
		int maxDay = 0;
		// Starts from today to take the day of month, then points the calendar at the first day of
		// the selected year and month to read that month's length.
		Calendar calendar = Calendar.getInstance();
		// Current date
		int mDay = calendar.get(Calendar.DATE)+1;
		// Day 1 keeps the month from rolling over into the next one
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Set it to spell out time
		calendar.set(Calendar.YEAR, wvYear.getCurrentItem() + startYear);
		calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());

		// getActualMaximum gives the month's day count, for example 29 for February of a leap year
		// and 30 for April.
		maxDay = calendar.getActualMaximum(Calendar.DATE);
		wvDay.setViewAdapter(new DayNumericAdapter(context, 1, maxDay,mDay-3));

		// Let the current day is greater than that number, 02month 31 days - > 02 30 days
		mDay = Math.min(maxDay, mDay);
		// Caps the selection at the month's day count before moving the wheel with animation; init
		// then overrides this selection with the due day.
		wvDay.setCurrentItem(mDay,true);
	}
	

	// time of language (The month)Adapter
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// It starts out at 0

        Calendar calendar;

		int currentItem;
		// Value
		int currentValue;

		/**
		 * Constructor
		 */
        public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
            calendar = Calendar.getInstance();
			this.currentValue = current;
			// Text size 18 here, with the sans-serif face set in configureTextView, gives the
			// month wheel the same look as the numeric wheels.
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Use the sans-serif typeface
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index most recently requested for display before the base adapter builds
			// the view.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	private class DateNumericAdapter2 extends NumericWheelAdapter {
		// It starts out at 0
        Calendar calendar;
		int currentItem;
		// Value
		int currentValue;

		/**
		 * Constructor
		 */
        public DateNumericAdapter2(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
            calendar = Calendar.getInstance();
			this.currentValue = current;
			setTextSize(18);
		}

		/**
		 * The format string, "%02d" for hours and minutes, is handed to the base adapter so those
		 * wheels show two-digit numbers.
		 */
		public DateNumericAdapter2(Context context, int minValue, int maxValue, String format,
				int current) {
			super(context, minValue, maxValue, format);
            calendar = Calendar.getInstance();
			currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Use the sans-serif typeface
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	// time Adapter
	private class DayNumericAdapter extends NumericWheelAdapter {
		// It starts out at 0

		int currentItem;
		// Value
		int currentValue;

		/**
		 * Constructor
		 */
		public DayNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Use the sans-serif typeface
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
