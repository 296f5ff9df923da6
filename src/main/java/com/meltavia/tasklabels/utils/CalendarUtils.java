package com.meltavia.tasklabels.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Unity Utility Class of calendar dates
 */
public class CalendarUtils {
	
	/** Month type */
	public static enum MONTH_TYPE {
		/**
		 * Each constant carries its 1-based month number, so values()[n - 1] is the constant for
		 * month n.
		 */
		Jan(1),
		Feb(2),
		Mar(3),
		Apr(4),
		May(5),
		Jun(6),
		Jul(7),
		Aug(8),
		Sep(9),
		Oct(10),
		Nov(11),
		Dec(12);
	
		/**
		 * Holds 1..12, one more than the 0-based Calendar.MONTH value.
		 */
		int nValues;
	
		MONTH_TYPE(int values) {
			this.nValues = values;
		}
		
		/**
		 * The values return the month according to the month types
		 * @return Integer value of the type
		 */
		public int GetValues() {
			return nValues;
		}
		
		/**
		 * Determine whether the two types of values are equal
		 * @param nNum Values of one type of value to be compared
		 * @return true:equal, false:not equal
		 */
		public boolean Compare(int nNum) {
			if (nValues == nNum) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Obtain month types corresponding to months
		 * @param nNum
		 * @return MONTH_TYPE
		 */
		public static MONTH_TYPE GetObject(int nNum) {
			// A linear scan over twelve entries; any number outside 1..12 matches nothing.
			MONTH_TYPE[] monthArray = MONTH_TYPE.values();
			for (int i=0; i<monthArray.length; i++) {
				if (monthArray[i].Compare(nNum)) {
					return monthArray[i];
				}
			}
			// Numbers outside 1..12 fall back to January instead of returning null.
			return Jan;
		}
	}
	
	/** Types of day */
	public static enum DAY_TYPE {
		/**
		 * Values are the Calendar day-of-week constants, so they can be compared directly with
		 * Calendar.DAY_OF_WEEK.
		 */
		Mon(Calendar.MONDAY),
		Tue(Calendar.TUESDAY),
		Wen(Calendar.WEDNESDAY),
		Thu(Calendar.THURSDAY),
		Fri(Calendar.FRIDAY),
		Sat(Calendar.SATURDAY),
		Sun(Calendar.SUNDAY);
	
		int nValues;
	
		DAY_TYPE(int values) {
			this.nValues = values;
		}
		
		/**
		 * The values return the day according to the type of day
		 * @return Integer value of the type
		 */
		public int GetValues() {
			return nValues;
		}
		
		/**
		 * Determine whether the two types of values are equal
		 * @param nNum Values of one type of value to be compared
		 * @return true:equal, false:not equal
		 */
		public boolean Compare(int nNum) {
			if (nValues == nNum) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Get type of the day
		 * @param nNum Determine whether the two types of values are equal
		 * @return DAY_TYPE
		 */
		public static DAY_TYPE GetObject(int nNum) {
			DAY_TYPE[] monthArray = DAY_TYPE.values();
			for (int i=0; i<monthArray.length; i++) {
				if (monthArray[i].Compare(nNum)) {
					return monthArray[i];
				}
			}
			// Numbers that match no Calendar day constant fall back to Sunday.
			return Sun;
		}
	}
	
	/**
	 * A class month, log year, month
	 */
	public static class Month implements Serializable {
		/** year */
		public int mYear;
		/** month */
		public MONTH_TYPE mMonth;
	}

	/**
	 * Class of day, log year, month, day
	 */
	public static class Day extends Month implements Serializable {
		/**
		 * Day is Serializable and so is Month, so the inherited year and month are serialized
		 * and restored along with nDay.
		 */
		private static final long serialVersionUID = 1L;
		/** day */
		public int nDay;
		
		/**
		 * Determine whether this is the day of today
		 * @return true: Today,fasle: Not today
		 */
		public boolean isToday() {
			Calendar calendar = Calendar.getInstance();
			if (
					calendar.get(Calendar.YEAR)  == mYear &&
					calendar.get(Calendar.MONTH) == mMonth.GetValues() -1 &&
					calendar.get(Calendar.DAY_OF_MONTH) == nDay ) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Get the previous month
	 * @param month
	 * @return the previous month time
	 */
	public static Month getPreMonth(Month month) {
		int year = month.mYear;
		MONTH_TYPE month_type = month.mMonth;
		Month new_month = new Month();
		// January rolls back to December of the previous year.
		if (month_type.equals(MONTH_TYPE.Jan)) {
			year--;
			month_type = MONTH_TYPE.Dec;
		} else {
			// The 1-based value minus 2 is the array index of the previous month, e.g. Mar (3)
			// gives index 1, Feb.
			month_type = MONTH_TYPE.values()[month_type.GetValues() - 2];
		}
		new_month.mMonth = month_type;
		new_month.mYear  = year;
		return new_month;
	}

	/**
	 * Get the next month
	 * @param month
	 * @return the next month time
	 */
	public static Month getNextMonth(Month month) {
		int year = month.mYear;
		MONTH_TYPE month_type = month.mMonth;
		Month new_month = new Month();
		// December rolls over to January of the next year.
		if (month_type.equals(MONTH_TYPE.Dec)) {
			year++;
			month_type = MONTH_TYPE.Jan;
		} else {
			// The 1-based value used as an index is the next month, e.g. Mar (3) gives index 3,
			// Apr.
			month_type = MONTH_TYPE.values()[month_type.GetValues()];
		}
		new_month.mMonth = month_type;
		new_month.mYear  = year;
		return new_month;
	}
	
	/**
	 * Get the year and month at present
	 * @return Get the year and month at present
	 */
	public static Month getCurMonthType() {
		Month month = new Month();
		Calendar calendar = Calendar.getInstance();
		int year  = calendar.get(Calendar.YEAR);
		// Converted to 1-based to match MONTH_TYPE.
		int Month = calendar.get(Calendar.MONTH) + 1;
		month.mYear  = year;
		month.mMonth = MONTH_TYPE.GetObject(Month);
		return month;
	}

	/**
	 * Get calendar list
	 * @param month
	 * @return One calendar list
	 */
	public static ArrayList<Day> getCalendarDays(Month month,DAY_TYPE mi_FirstDayInWeek/*int first day of a week*/) {
		ArrayList<Day> days   = new ArrayList<Day>();
		int month_value       = month.mMonth.GetValues();
		int year              = month.mYear;
		Calendar calendar     = Calendar.getInstance();
		calendar.set(Calendar.YEAR,year);
		calendar.set(Calendar.MONTH,month_value-1);
		// Day 1 is set so the grid is anchored at the first of the month, whatever today's date
		// is.
		calendar.set(Calendar.DAY_OF_MONTH,1);
		int iWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Number of leading days from the previous month. E.g. the 1st is a Wednesday (4) and
		// weeks start Monday (2): 2 days are shown before it.
		int mi_Day=iWeekDay-mi_FirstDayInWeek.GetValues();
		if (mi_Day<0)
		{
			// A negative offset means the week start falls after the 1st's weekday, so it wraps
			// into the previous week, e.g. 1 - 2 = -1 becomes 6.
			mi_Day = mi_Day+7;
		}
		// Moves back to the first cell of the grid, which may lie in the previous month or year.
		calendar.add(Calendar.DAY_OF_MONTH, -mi_Day);
		// Build 6 rows of 7 days each
		for (int i = 0; i < 6*7; i++) {
			Day day = new Day();
			day.mYear = calendar.get(Calendar.YEAR);
			day.mMonth = MONTH_TYPE.GetObject(calendar.get(Calendar.MONTH) + 1);
			day.nDay = calendar.get(Calendar.DATE);
			
			// Calendar.add rolls the month and year, so trailing cells continue into the next
			// month.
			calendar.add(Calendar.DATE, 1);
			
			days.add(day);
			
		}
		
		return days;
	}
}
