/*
 * Shows a popup wheel of repetition choices for a task's due date and reports each choice to an
 * InterfaceManager.OnRepetitionListener, along with a short text for the next due date.
 * setRepitionValue is the hub. From the due calendar it decides whether the
 * monthly-by-last-weekday (MDW) and monthly-by-Nth-weekday (MSW) rows are offered, asks Utils for
 * the next due date under the current code, and rebuilds two index-aligned lists: reps holds the
 * wheel labels and valueList holds the listener texts. The constructor, the wheel's change
 * listener and resetRepetitionValue all call it, then translate between wheel index and repeat
 * code using that same row layout. The chosen code and index live in static fields shared by every
 * instance.
 */
package com.meltavia.tasklabels.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.app.TaskLabelsApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class RepetitionPicker extends PopupWindow{
	private TextView tvClose;
	/**
	 * Listener texts, one per wheel row in the same order, plus a trailing Repeat label; each
	 * setRepitionValue call replaces the list.
	 */
	private ArrayList<String> valueList;
	/**
	 * Due date of the task; read only through getCurrentCal, which hands out copies, so the
	 * calculations here never move it.
	 */
	private Calendar c;
	/**
	 * Wheel labels, with 8 or 9 entries depending on which monthly-by-weekday rows are offered;
	 * init and resetRepetitionValue pass it to the adapter.
	 */
	String[] reps;
	private WheelView wvRep;
	private Context context;
	private Resources resources ;
	private InterfaceManager.OnRepetitionListener repListener;
	/**
	 * Result of Utils.isfourthWeekLast for the due date; it matters only when the date falls in
	 * week 4 of its month.
	 */
	boolean isfourthWeekLast;
	
	/**
	 * Filled as a side effect of getWeek, getWeekMark, getMonth and getMonthMark: the plain fields
	 * come from the due date, the next* fields from the next due date.
	 */
	String year, month, day,nextYear, nextMonth, nextDay;
	String week ,nextWeek ,weekMark , nextWeekMark ,nextMonthMark, monthMark;
	/**
	 * Texts sent to the listener for each code; all but once and daily describe the next due date
	 * rather than the current one.
	 */
	String strOneTime,strDaily,strWeekDay,strWeekly,strTwoWeeks,strMonthlyweek,strMonthlySweek,strMonthlydate,strYearly;
	/**
	 * Wheel index of the current choice; it is static, so the last value written by any instance
	 * is what other code reads.
	 */
	public static int repeatFlag;
	 String  strClose,jan,feb,mar,apr,may,jun,jul,aug,sep,oct,nov,dec;
	private LanguagePreferences languagePref;
	//是否显示 每月最后一周的星期几（MDW）选项
	boolean showlast = true;
	//是否显示 每月第几个星期几（MSW）选项
	boolean shownum = true;
	
	String nextDueString;
	String strRepeat;
	/**
	 * Repeat code the wheel rows were last built for; its monthly-by-weekday row stays offered.
	 */
	String wheelRepeat;
	/**
	 * Repeat code currently chosen (N, D, WD, W, ETW, MDW, MSW, M or Y), static and therefore
	 * shared by every instance. It must be set before setRepitionValue, which computes the next
	 * due date for whatever code it holds.
	 */
	public static String repeat  = "";
	/**
	 * Occurrence of the due weekday within its month: 1 for days 1 to 7, 2 for days 8 to 14, and
	 * so on up to 5.
	 */
	int weekNum;

	/**
	 * @param context
	 * @param flag 当前任务的repeat标记
	 * @param c 当前任务的duetime 日历器
	 * */
	@SuppressLint("InflateParams")
	public RepetitionPicker(Context context,String flag, Calendar c, final InterfaceManager.OnRepetitionListener repListener,int width) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.pop_repetition_pick, null);
		setContentView(v);
		// repeatFlag is static, so this clears any index left by an earlier instance until init
		// stores the real one.
		repeatFlag = 0;
		languagePref = LanguagePreferences.getInstanse_2(context);
		this.repListener = repListener;
		this.resources = context.getResources();
		// Tablets use the width passed in; phones stretch the popup across the parent.
		if (Utils.isTabletDevice()) {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setWidth(width);
        } else {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
		 
		repeat = flag;
		// Fixes the monthly-by-weekday row that stays offered while this wheel layout is in use;
		// the change listener never alters it, and only resetRepetitionValue replaces it.
		wheelRepeat = flag;
		this.c = c;
		valueList = new ArrayList<String>();
		// Order matters: initField loads the month names getMonthMark reads, and setRepitionValue
		// must fill reps and valueList before init builds the wheel from them.
		initField();
		setRepitionValue(getCurrentCal(), true);
		init(v);
	}
	/**
	 * Loads the twelve short month names used by getMonthMark, and the close-button text, from the
	 * language preferences.
	 */
	public void initField() {
		
		jan=languagePref.getPreferenceStringValue("pub_ttv_nor_mh1sht");
		feb=languagePref.getPreferenceStringValue("pub_ttv_nor_mh2sht");
		mar=languagePref.getPreferenceStringValue("pub_ttv_nor_mh3sht");
		apr=languagePref.getPreferenceStringValue("pub_ttv_nor_mh4sht");
		may=languagePref.getPreferenceStringValue("pub_ttv_nor_mh5sht");
		jun=languagePref.getPreferenceStringValue("pub_ttv_nor_mh6sht");
		jul=languagePref.getPreferenceStringValue("pub_ttv_nor_mh7sht");
		aug=languagePref.getPreferenceStringValue("pub_ttv_nor_mh8sht");
		sep=languagePref.getPreferenceStringValue("pub_ttv_nor_mh9sht");
		oct=languagePref.getPreferenceStringValue("pub_ttv_nor_mh10sht");
		nov=languagePref.getPreferenceStringValue("pub_ttv_nor_mh11sht");
		dec=languagePref.getPreferenceStringValue("pub_ttv_nor_mh12sht");
		strClose=LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_close");
	}
	/**
	 * Wires the close button and the wheel, selects the row for the current code and reports that
	 * row's text once to the listener.
	 */
	public void init(View v){
		wvRep = (WheelView)v. findViewById(R.id.wvRepetionpick);
		TextView tvClose = (TextView) v.findViewById(R.id.tvColor);
	    tvClose.setText(strClose);
		tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Translates the selected row back to a repeat code. Rows 0 to 4 are fixed. From row 5 on,
		// the meaning depends on which monthly-by-weekday rows are offered: with both, rows 5 to 8
		// are MDW, MSW, M and Y; with only one, row 5 is that one, then row 6 is M and row 7 is Y.
		OnWheelChangedListener listener = new OnWheelChangedListener() { 
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue. Each case sets repeat
				// first, because setRepitionValue computes the next due texts for whatever code
				// repeat holds.
				int i = (wheel.getCurrentItem());
					switch(i) {
					case 0:
						repeat = "N";
						setRepitionValue(getCurrentCal(), false);
						RepetitionPicker.this.repListener.refreshRepetion(strOneTime,repeat);
						break;
					case 1:
						repeat ="D";
						setRepitionValue(getCurrentCal(), false);
						RepetitionPicker.this.repListener.refreshRepetion(strDaily,repeat);
						break;
					case 2:
						repeat = "WD";
						setRepitionValue(getCurrentCal(), false);
						RepetitionPicker.this.repListener.refreshRepetion(strWeekDay,repeat);
						break;
					case 3:
						repeat = "W";
						setRepitionValue(getCurrentCal(), false);
						RepetitionPicker.this.repListener.refreshRepetion(strWeekly,repeat);
						break;
					case 4:
						repeat = "ETW";
						setRepitionValue(getCurrentCal(), false);
						RepetitionPicker.this.repListener.refreshRepetion(strTwoWeeks,repeat);
						break;
					// Row 5 is MDW unless the last-weekday row is hidden, in which case it is MSW.
					case 5:
						if(shownum && showlast){
							repeat = "MDW";
							setRepitionValue(getCurrentCal(), false);
							RepetitionPicker.this.repListener.refreshRepetion(strMonthlyweek,repeat);
						}else  if(!showlast){
							repeat = "MSW";
							setRepitionValue(getCurrentCal(), false);
							RepetitionPicker.this.repListener.refreshRepetion(strMonthlySweek,repeat);
						}else  if(!shownum){
							repeat = "MDW";
							setRepitionValue(getCurrentCal(), false);
							RepetitionPicker.this.repListener.refreshRepetion(strMonthlyweek,repeat);
						}
						break;
					case 6:
						if(shownum && showlast){
							repeat = "MSW";
							setRepitionValue(getCurrentCal(), false);
							RepetitionPicker.this.repListener.refreshRepetion(strMonthlySweek,repeat);
						}else{
							repeat = "M";
							setRepitionValue(getCurrentCal(), false);
							RepetitionPicker.this.repListener.refreshRepetion(strMonthlydate,repeat);
						}
						break;
					case 7:
						if(shownum && showlast){
							repeat = "M";
							setRepitionValue(getCurrentCal(), false);
							RepetitionPicker.this.repListener.refreshRepetion(strMonthlydate,repeat);
						}else{
							repeat = "Y";
							setRepitionValue(getCurrentCal(), false);
							RepetitionPicker.this.repListener.refreshRepetion(strYearly,repeat);
						}
						break;
					// An eight-row wheel has no row 8, so this case acts only in the nine-row
					// layout.
					case 8:
						if(shownum && showlast){
							repeat = "Y";
							setRepitionValue(getCurrentCal(), false);
							RepetitionPicker.this.repListener.refreshRepetion(strYearly,repeat);
						}
						break;	
				// Any other index falls back to once.
				default:
					repeat = "N";
					setRepitionValue(getCurrentCal(), false);
					RepetitionPicker.this.repListener.refreshRepetion(strOneTime,repeat);
					break;
				}
					
				repeatFlag = i;
			}
	
		};
		// Inverse of the listener's mapping: codes after row 4 move up one place when the other
		// monthly-by-weekday row is hidden. For example, a due date on the 10th is in week 2, so
		// only MSW is offered and M maps to row 6 rather than 7. An empty or null code selects
		// once.
		int i = 0;
		if( (repeat==null) || (repeat.equals("")) || (repeat.equals("N"))){
	    	i = 0;
	    }else if(repeat.equals("D")){
	    	i=1;
	    }else if(repeat.equals("WD")){
	    	i=2;
	    }else if(repeat.equals("W")){
	    	i=3;
	    }else if(repeat.equals("ETW")){
	    	i=4;
	    }else if(repeat.equals("MDW")){
	    	i=5;
	    }else if(repeat.equals("MSW")){
	    	if(shownum && !showlast){
	    		i=5;
	    	}else if(!shownum && showlast){
	    		i=6;
	    	}else{
	    		i=6;
	    	}
	    	
	    }else if(repeat.equals("M")){
	    	if(shownum && !showlast){
	    		i=6;
	    	}else if(!shownum && showlast){
	    		i=6;
	    	}else{
	    		i=7;
	    	}
	    }else if(repeat.equals("Y")){
	    	if(shownum && !showlast){
	    		i=7;
	    	}else if(!shownum && showlast){
	    		i=7;
	    	}else{
	    		i=8;
	    	}
	    }
		repeatFlag =i;
		// The adapter remembers row i so it can draw that row in its highlight color.
		wvRep.setViewAdapter(new DateArrayAdapter2(context,reps,i));
		wvRep.setCurrentItem(i);
		// The listener is attached after setCurrentItem, so placing the initial row cannot reach
		// it; the next line makes the initial report instead.
		wvRep.addChangingListener(listener);
		repListener.refreshRepetion(valueList.get(i),repeat);
	}
	
	/**
	 * Returns a fresh copy of the due date, so callers can read or move it without touching c.
	 */
	public Calendar getCurrentCal(){
		long time = c.getTimeInMillis();
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTimeInMillis(time);
		return currentCal;
	}
	/**
	 * Recomputes everything that depends on the due date and the current repeat code. It leaves
	 * reps and valueList built for the same row layout, and the index mappings in init, onChanged
	 * and resetRepetitionValue rely on that.
	 */
	public void setRepitionValue(Calendar currentCal,boolean isUpdteNextDue){
		valueList = new ArrayList<String>();
		// Besides their return values, these calls also set day and year from currentCal.
		week = getWeek(currentCal,false);
		month = getMonth(currentCal,false);
		weekMark = getWeekMark(currentCal,false);
		monthMark = getMonthMark(currentCal,false);
		weekNum = currentCal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		isfourthWeekLast = Utils.isfourthWeekLast(getCurrentCal());
		 showlast = true;
		 shownum = true;
		// Weeks 1–3 offer "Nth weekday" (MSW). Week 5 offers "last weekday" (MDW). Week
		// 4 offers both only when Utils reports it as the last one. For example, the 25th of a
		// 31-day month is in week 4 but not the last week, so only MSW is offered for other codes.
		if(weekNum == 4){
			if(!isfourthWeekLast){
				showlast = false;
				shownum = true;
			}
		}else if(weekNum < 4){
			showlast = false;
			shownum = true;
		}else if(weekNum > 4){
			showlast = true;
			shownum = false;
		}
		// The row of the code the wheel was built for is always offered as well.
		if("MDW".equals(wheelRepeat)){
			showlast = true;
		}else if("MSW".equals(wheelRepeat)){
			shownum = true;
		}
		
		
		// Utils publishes its result in the static Utils.nextDate2, which is read right after, so
		// this call must come first. Anything after a '#' in that result is dropped.
		Utils.showNewNextDueTime(repeat,currentCal.getTimeInMillis(), context);

		
		
		
		
		if(Utils.nextDate2.contains("#")){
			nextDueString = Utils.nextDate2.split("#")[0];
		}else{
			nextDueString = Utils.nextDate2;
		}
		
		
		
		// Without a next due date, the next* fields fall back to the current date's values, so the
		// texts then describe the due date itself.
		if (nextDueString ==null || nextDueString.equals("")) {
			nextWeek = week;
			nextMonth = month;
			nextWeekMark = weekMark;
			nextMonthMark = monthMark;
			nextDay = day;
			nextYear = year;
		}else{
			// The split parts are year, month and day; the month is shifted down one for
			// Calendar's zero-based months, so a middle part of 3 becomes Calendar month 2, March.
			// The next* fields are then taken from that calendar and from the split parts.
			String newNextDueString=Utils.changeDate(nextDueString);
			String[] nextDue = newNextDueString.split("-");
			Calendar c2 = Calendar.getInstance();
			c2.set(Integer.valueOf(nextDue[0]), Integer.valueOf(nextDue[1])-1, Integer.valueOf(nextDue[2]));
			nextWeek = getWeek(c2,true);
			nextMonth = getMonth(c2,true);
			nextWeekMark = getWeekMark(c2,true);
			nextMonthMark = getMonthMark(c2,true);
			nextYear = nextDue[0];
			nextDay = nextDue[2];
		}
		
		// Passed through Utils.addZero only after the next* fields are set, so in the fallback
		// branch nextDay keeps the value from before this call.
		day = Utils.addZero(day);
		strOneTime = languagePref.getPreferenceStringValue("pub_btn_nor_once");
		strDaily = languagePref.getPreferenceStringValue("pub_btn_nor_daily");
		// Weekday and weekly report the next due weekday name; two weeks and the three monthly
		// codes report short month and day; yearly reports the full date.
		strWeekDay = nextWeek;
		strWeekly = nextWeek;
		strTwoWeeks = nextMonthMark+" "+nextDay;
		strMonthlyweek = nextMonthMark+" "+nextDay;
		strMonthlySweek = nextMonthMark+" "+nextDay;
		strMonthlydate = nextMonthMark+" "+nextDay;
		strYearly = nextYear+"-"+nextMonth+"-"+nextDay;
		
		// The yearly text is reformatted to the pattern Utils.getSystemDateString derives from the
		// system DATE_FORMAT setting, or to yyyy-MM-dd when that setting is empty; if parsing
		// fails, the raw year-month-day text is kept.
		String dateFormatString = Settings.System.getString(TaskLabelsApp.getAppContext().getContentResolver(), Settings.System.DATE_FORMAT);
		if(TextUtils.isEmpty(dateFormatString)){
			dateFormatString = "yyyy-MM-dd";
        }else{
        	dateFormatString =Utils.getSystemDateString(dateFormatString);
        }
		SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormatString); 
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd"); 
		Date d;
		try {
			d = sdf1.parse(strYearly);
			strYearly = sdf2.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// valueList follows the same row order as reps below, with this Repeat label appended as
		// one extra entry.
		strRepeat = resources.getString(R.string.Repeat);
		if(shownum && showlast){
			valueList.add(strOneTime);
			valueList.add(strDaily);
			valueList.add(strWeekDay);
			valueList.add(strWeekly);
			valueList.add(strTwoWeeks);
			valueList.add(strMonthlyweek);
			valueList.add(strMonthlySweek);
			valueList.add(strMonthlydate);
			valueList.add(strYearly);	
			valueList.add(strRepeat);
			
		}else if(shownum && !showlast){
			valueList.add(strOneTime);
			valueList.add(strDaily);
			valueList.add(strWeekDay);
			valueList.add(strWeekly);
			valueList.add(strTwoWeeks);
			valueList.add(strMonthlySweek);
			valueList.add(strMonthlydate);
			valueList.add(strYearly);	
			valueList.add(strRepeat);
			
		}else if((!shownum) && showlast){
			valueList.add(strOneTime);
			valueList.add(strDaily);
			valueList.add(strWeekDay);
			valueList.add(strWeekly);
			valueList.add(strTwoWeeks);
			valueList.add(strMonthlyweek);
			valueList.add(strMonthlydate);
			valueList.add(strYearly);	
			valueList.add(strRepeat);
			
		}else{
			valueList.add(strOneTime);
			valueList.add(strDaily);
			valueList.add(strWeekDay);
			valueList.add(strWeekly);
			valueList.add(strTwoWeeks);
			valueList.add(strMonthlySweek);
			valueList.add(strMonthlyweek);
			valueList.add(strMonthlydate);
			valueList.add(strYearly);	
			valueList.add(strRepeat);
			
		}
		
		
		// Wheel labels describe the current due date, not the next one. Each language template
		// gets its %s filled with the full weekday, short weekday, weekday occurrence plus short
		// weekday, day, or month and day.
		String strOnetime = languagePref.getPreferenceStringValue("pub_pker_nor_rpt0");
		String strDay = languagePref.getPreferenceStringValue("pub_pker_nor_rpt1");
		String strWeekday = languagePref.getPreferenceStringValue("pub_pker_nor_rpt2");
		String strWeek = languagePref.getPreferenceStringValue("pub_pker_nor_rpt3");
		Log.e("strweek---", "strweek:"+strWeek);
		strWeek = String.format(strWeek, week);
		String strTwoWeek = languagePref.getPreferenceStringValue("pub_pker_nor_rpt4");
		strTwoWeek = String.format(strTwoWeek, weekMark+"");
		// Template rpt6 labels MDW and rpt5 labels MSW; the MSW label also names the occurrence
		// through Utils.weeknum.
		String strMonthweek = languagePref.getPreferenceStringValue("pub_pker_nor_rpt6");
		strMonthweek = String.format(strMonthweek, weekMark+"");
		String strMonthSweek = languagePref.getPreferenceStringValue("pub_pker_nor_rpt5");
		strMonthSweek = String.format(strMonthSweek, Utils.weeknum(weekNum)+" "+weekMark);
		String strMonthdate = languagePref.getPreferenceStringValue("pub_pker_nor_rpt7");
		strMonthdate = String.format(strMonthdate, day+"");
		String strYear = languagePref.getPreferenceStringValue("pub_pker_nor_rpt8");
		strYear = String.format(strYear, monthMark+" "+day);
		
		
		
		// Nine rows when both monthly-by-weekday rows are offered, eight when only one is.
		if(shownum && showlast){
			reps = new String[9];
			reps[0] = strOnetime;
			reps[1] = strDay;
			reps[2] = strWeekday;
			reps[3] = strWeek;
			reps[4] = strTwoWeek;
			reps[5] = strMonthweek;
			reps[6] = strMonthSweek;
			reps[7] = strMonthdate;
			reps[8] = strYear;
		}else if(shownum && !showlast){
			reps = new String[8];
			reps[0] = strOnetime;
			reps[1] = strDay;
			reps[2] = strWeekday;
			reps[3] = strWeek;
			reps[4] = strTwoWeek;
			reps[5] = strMonthSweek;
			reps[6] = strMonthdate;
			reps[7] = strYear;
		}else if((!shownum) && showlast){
			reps = new String[8];
			reps[0] = strOnetime;
			reps[1] = strDay;
			reps[2] = strWeekday;
			reps[3] = strWeek;
			reps[4] = strTwoWeek;
			reps[5] = strMonthweek;
			reps[6] = strMonthdate;
			reps[7] = strYear;
		}else{
			reps = new String[9];
			reps[0] = strOnetime;
			reps[1] = strDay;
			reps[2] = strWeekday;
			reps[3] = strWeek;
			reps[4] = strTwoWeek;
			reps[5] = strMonthweek;
			reps[6] = strMonthSweek;
			reps[7] = strMonthdate;
			reps[8] = strYear;
		}
		
	}
	
	/**
	 * Wheel adapter that draws the row given at construction in a fixed highlight color and draws
	 * every row in sans-serif at size 18.
	 */
	private class DateArrayAdapter2 extends ArrayWheelAdapter<String> {

		/**
		 * Index of the row being built; getItem sets it before the base class configures that
		 * row's text view.
		 */
		int currentItem;

		int currentValue;

		public DateArrayAdapter2(Context context, String[] items,
				int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Only the row equal to currentValue is recolored; with currentValue -1, as
			// resetRepetitionValue may pass, no row is.
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
			
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// configureTextView compares against this, so it is stored before the base class
			// builds the row.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

	}

	/**
	 * 获取repetion的提示字符串
	 * @param cal
	 * @param repeatFlag
	 * @return
	 */
	public static String getNextDueDate(Calendar cal,String repeatFlag){
		// Formats cal with the system DATE_FORMAT pattern through Utils.dateFormat, then lets
		// Utils.getNextDueDay compute the next due text for repeatFlag; no instance state is used.
		String dateFormatString = android.provider.Settings.System.getString(TaskLabelsApp.getAppContext().getContentResolver(), android.provider.Settings.System.DATE_FORMAT);
		String thisDueday = Utils.dateFormat(dateFormatString, cal.getTime());
		Log.e("this due Day", "thisDueDay:"+thisDueday+" flag:"+repeatFlag);
			String nextDueString = Utils.getNextDueDay(thisDueday,repeatFlag);
		
		return nextDueString;
	}
	
	/**
	 * Full weekday name for c. Index 0 is the Sunday key because Calendar.SUNDAY is 1, so a
	 * Wednesday (4) picks index 3. It also records c's day and year in the next* or plain fields,
	 * depending on isNextWeek.
	 */
	public String  getWeek(Calendar c,boolean isNextWeek){
		String week = null;
		if(isNextWeek){
			nextDay = c.get(Calendar.DAY_OF_MONTH)+"";
			nextYear = c.get(Calendar.YEAR)+"";
		}else{
			day = c.get(Calendar.DAY_OF_MONTH)+"";
			year = c.get(Calendar.YEAR)+"";
		}
		String[] weeks = {languagePref.getPreferenceStringValue("pub_ttv_nor_6sunF"),languagePref.getPreferenceStringValue("pub_ttv_nor_0monF"),
				languagePref.getPreferenceStringValue("pub_ttv_nor_1TueF"),languagePref.getPreferenceStringValue("pub_ttv_nor_2wedF"),
				languagePref.getPreferenceStringValue("pub_ttv_nor_3thuF"),languagePref.getPreferenceStringValue("pub_ttv_nor_4friF"),
				languagePref.getPreferenceStringValue("pub_ttv_nor_5satF")};
		week = weeks[c.get(Calendar.DAY_OF_WEEK)-1];
		return week;
	}
	
	/**
	 * Same lookup and side effect as getWeek, but with the short weekday keys.
	 */
	public String  getWeekMark(Calendar c,boolean isNextWeek){
		String week = null;
		if(isNextWeek){
			nextDay = c.get(Calendar.DAY_OF_MONTH)+"";
			nextYear = c.get(Calendar.YEAR)+"";
		}else{
			day = c.get(Calendar.DAY_OF_MONTH)+"";
			year = c.get(Calendar.YEAR)+"";
		}
		String[] weeks = {languagePref.getPreferenceStringValue("pub_ttv_nor_6sun"),languagePref.getPreferenceStringValue("pub_ttv_nor_0mon"),
				languagePref.getPreferenceStringValue("pub_ttv_nor_1Tue"),languagePref.getPreferenceStringValue("pub_ttv_nor_2wed"),
				languagePref.getPreferenceStringValue("pub_ttv_nor_3thu"),languagePref.getPreferenceStringValue("pub_ttv_nor_4fri"),
				languagePref.getPreferenceStringValue("pub_ttv_nor_5sat")};
		week = weeks[c.get(Calendar.DAY_OF_WEEK)-1]; 
		return week;
	}
	
	/**
	 * Two-digit month number; Calendar.MONTH is zero-based, so March (2) gives "03".
	 */
	public String getMonth(Calendar c,boolean isNextMonth){
		String Month = null;
		if(isNextMonth){
			nextDay = c.get(Calendar.DAY_OF_MONTH)+"";
			nextYear = c.get(Calendar.YEAR)+"";
		}else{
			day = c.get(Calendar.DAY_OF_MONTH)+"";
			year = c.get(Calendar.YEAR)+"";
		}
		String[] Months = {"01","02","03","04","05","06","07","08","09","10","11","12"};
		Month = Months[c.get(Calendar.MONTH)];
		return Month;
	}
	
	/**
	 * Short month name taken from the fields initField fills, so initField must have run first.
	 */
	public  String getMonthMark(Calendar c,boolean isNextMonth){
		String Month = null;
		if(isNextMonth){
			nextDay = c.get(Calendar.DAY_OF_MONTH)+"";
			nextYear = c.get(Calendar.YEAR)+"";
		}else{
			day = c.get(Calendar.DAY_OF_MONTH)+"";
			year = c.get(Calendar.YEAR)+"";
		}
		String[] Months = {jan,feb,mar,apr,may,jun,jul,aug,sep,oct,nov,dec};
		Month = Months[c.get(Calendar.MONTH)];
		return Month;
	}
	
	/**
	 * Rebuilds the picker for a new due date and code; dueCal is stored as given. Unlike init,
	 * only N maps to row 0, so an empty or unknown code leaves i at -1. In that case repeatFlag
	 * and the adapter receive -1, and only the listener report falls back to row 0's text.
	 */
	public void resetRepetitionValue(Calendar dueCal,String newRepeatFlag){
		c = dueCal;
		repeat = newRepeatFlag;
		wheelRepeat = newRepeatFlag;
		setRepitionValue(getCurrentCal(),false);
		int i = -1;
		if(newRepeatFlag.equals("N")){
	    	i = 0;
	    }else if(newRepeatFlag.equals("D")){
	    	i=1;
	    }else if(newRepeatFlag.equals("WD")){
	    	i=2;
	    }else if(newRepeatFlag.equals("W")){
	    	i=3;
	    }else if(newRepeatFlag.equals("ETW")){
	    	i=4;
	    }else if(newRepeatFlag.equals("MDW")){
	    	i=5;
	    }else if(newRepeatFlag.equals("MSW")){
	    	if(shownum && !showlast){
	    		i=5;
	    	}else{
	    		i=6;
	    	}	    	
	    }else if(newRepeatFlag.equals("M")){
	    	if(shownum && !showlast){
	    		i=6;
	    	}else if(!shownum && showlast){
	    		i=6;
	    	}else{
	    		i=7;
	    	}
	    }else if(newRepeatFlag.equals("Y")){
	    	if(shownum && !showlast){
	    		i=7;
	    	}else if(!shownum && showlast){
	    		i=7;
	    	}else{
	    		i=8;
	    	}
	    }
		repeatFlag =i;
		// Unlike in init, the wheel's change listener is already attached when the row is set
		// here.
		wvRep.setViewAdapter(new DateArrayAdapter2(context,reps,i));
		wvRep.setCurrentItem(i);
		if(i == -1) i = 0;
		repListener.refreshRepetion(valueList.get(i), newRepeatFlag);
	
	
	}
	
}
