/*
 * Shows a popup for picking a reminder offset: a unit wheel (none, minutes, hours, days) and three
 * digit wheels for hundreds, tens and ones. The constructor inflates the layout, sizes the window
 * and passes the starting unit and number to init, which splits the number into digits and selects
 * the matching rows. After setup, every wheel change rebuilds a label such as a number followed by
 * the unit text through getResultValue and hands it to the listener's refreshReminder. The close
 * text dismisses the popup.
 */
package com.meltavia.tasklabels.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.app.InterfaceManager;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ReminderPick extends PopupWindow {

	private Context context;
	private Resources resource;
	private WheelView wvHundred; 
	private WheelView wvOne; 
	private WheelView wvTen; 
	/**
	 * Unit wheel; row 0 is "none", then minutes, hours and days, and the same order is used by
	 * getResultValue and getCurrentItem.
	 */
	private WheelView wvReminder;
	private TextView tvClose ;
	/**
	 * Receives every rebuilt label; the change handlers call it without a null check, so a
	 * listener must be supplied.
	 */
	private InterfaceManager.OnReminderListener reminderLisetener;
	/**
	 * width is applied only on tablets; unit is a unit-wheel index from 0 to 3, and value supplies
	 * the initial digits.
	 */
	public ReminderPick(Context context , InterfaceManager.OnReminderListener listener ,int width , int unit ,int value  ) {
		super(context, null, R.style.Theme_Transparent);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_reminder_pick, null);
		setContentView(view);
		resource = context.getResources();
		reminderLisetener = listener;
		// On tablets the popup takes the caller's width; elsewhere it spans the full parent width.
		// Height always wraps the content.
		if (Utils.isTabletDevice()) {
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setWidth(width);
		} else {
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		init(view ,unit ,value);
	}
	
	public void init(View view  , int unit , int value ){
		wvReminder = (WheelView) view.findViewById(R.id.wvReminder);
		wvHundred = (WheelView) view.findViewById(R.id.wvHundred);
		wvTen = (WheelView) view.findViewById(R.id.wvTen);
		wvOne = (WheelView) view.findViewById(R.id.wvOne);
		tvClose = (TextView) view.findViewById(R.id.tvColor);
		// Localized unit labels; their array position is the unit index, so reordering them
		// changes what each index means.
		String none = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_None");
		String minute = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_ttv_nor_mins");
		String hour = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_ttv_nor_hours");
		String day = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_ttv_nor_days");
		String[] reminderStr = new String[]{
			none , minute , hour , day
		};
		
		String strClose = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_close");
		
		tvClose.setText(strClose);
		tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReminderPick.this.dismiss();
			}
		});
		// Unit changes only rebuild the label; choosing "none" yields the "none" text whatever the
		// digits are.
		OnWheelChangedListener dayChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String result = getResultValue();
				reminderLisetener.refreshReminder(result);
			}
		};
		// One listener is shared by all three digit wheels, so the index checked is that of
		// whichever digit wheel moved.
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wvHm, int oldValue, int newValue) {
				int index = wvHm.getCurrentItem();
				// picking a number while the unit is "none" switches the unit to hours
				if(index != 0 ){
					if(wvReminder.getCurrentItem()==0){
						wvReminder.setCurrentItem(2);
					}
				}
				String result = getResultValue();
				reminderLisetener.refreshReminder(result);
			}
		};
		// Unit codes 0 to 3 map to the same row; any other code falls back to "none".
		int currentItem = getCurrentItem(unit);
		wvReminder.setViewAdapter(new DateArrayAdapter2(context, reminderStr , currentItem));
		wvReminder.setCurrentItem(currentItem);
		// Listeners are attached only after the initial selection is set, so that selection cannot
		// reach them or call the listener.
		wvReminder.addChangingListener(dayChangedListener);  
		
		// For value 245: hundreds 2, tens 4, ones 5; for value 7: hundreds 0, tens 0, ones 7. Only
		// the last three digits can be shown.
		int hValue = getNumValue(value , 3);
		wvHundred.setViewAdapter(new NumericAdapter(context, 0, 9 ,hValue));
		wvHundred.setCurrentItem(hValue);
		wvHundred.addChangingListener(changedListener);  
		
		int tValue = getNumValue(value , 2);
		wvTen.setViewAdapter(new NumericAdapter(context, 0, 9 ,tValue));
		wvTen.setCurrentItem(tValue);
		wvTen.addChangingListener(changedListener);  
		
		int oValue = getNumValue(value , 1);
		wvOne.setViewAdapter(new NumericAdapter(context, 0, 9 ,oValue));
		wvOne.setCurrentItem(oValue);
		wvOne.addChangingListener(changedListener);  
	}
	
	/**
	 * Rebuilds the label from the current positions of all four wheels; each digit wheel runs from
	 * 0 to 9, so its position equals its digit.
	 */
	private String getResultValue(){
		String none = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_None");
		String minute = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_ttv_nor_mins");
		String hour = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_ttv_nor_hours");
		String day = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_ttv_nor_days");
		String[] reminderStr = new String[]{
			none , minute , hour , day
		};
		int hValue = wvHundred.getCurrentItem();
		int tValue = wvTen.getCurrentItem();
		int oValue = wvOne.getCurrentItem();
		int index = wvReminder.getCurrentItem();
		String unitText = reminderStr[index];
		String result = null;
		// Leading zero digits are dropped: wheels at 0, 4, 5 give "45", and all zeros give "0".
		if(hValue != 0){
			result = (String.valueOf(hValue) + String.valueOf(tValue) + String.valueOf(oValue));
		}else{
			if(tValue != 0){
				result = (String.valueOf(tValue) + String.valueOf(oValue));
			}else{
				if(oValue != 0){
					result = String.valueOf(oValue);
				}else{
					result = "0";
				}
			}
		}
		// With the unit at "none" the digits are discarded; otherwise a space and the unit text
		// follow the number, e.g. "45" plus the hours label.
		if(unitText.equals(none)){
			result= LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_None");
		}else{
			result = result +" "+ unitText; 
		}
		
		return result;
	}
	
	// returns the decimal digit of value at position size, counted from the right (1 = ones)
	private int getNumValue(int value  , int size){
		int num = 0;
		// Zero gives 0 for every position; otherwise the digit is cut from the decimal string,
		// e.g. value 245 with size 3 takes substring(0, 1), which is "2".
		if(value != 0){
			String valueStr = String.valueOf(value);
			if(size == 1){
				if(valueStr.length() == 1){
					num = Integer.parseInt(valueStr);
				}else{
					valueStr = valueStr.substring(valueStr.length() - 1, valueStr.length());
					num = Integer.parseInt(valueStr);
				}
			}else if(size == 2){
				// A value with fewer digits than the requested position, such as 7 asked for its
				// tens digit, yields 0.
				if(valueStr.length() > 1){
					valueStr = valueStr.substring(valueStr.length() - 2, valueStr.length() - 1);
					num = Integer.parseInt(valueStr);
				}else{
					num = 0;
				}
			}else if (size == 3){
				if(valueStr.length() > 2){
					valueStr = valueStr.substring(valueStr.length() - 3, valueStr.length() - 2);
					num = Integer.parseInt(valueStr);
				}else{
					num = 0;
				}
			}else{
				// Any size other than 1, 2 or 3 returns the whole value rather than one digit.
				num = Integer.parseInt(valueStr);
			}
			
		}else{
			num = 0;
		}
		return num;
	}
	private int getCurrentItem(int value){
		int currentItem = 0;
		if(value == 0){
			currentItem = 0;
		}else if (value == 3){
			currentItem = 3;
		}else if(value == 2){
			currentItem = 2;
		}else if(value == 1){
			currentItem = 1;
		}else{
			currentItem = 0;
		}
		return currentItem;	
	}
	/**
	 * Unit-wheel adapter that colours the row matching the selection given at construction, so the
	 * highlight stays on that row even after the wheel moves.
	 */
	private class DateArrayAdapter2 extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;
		public DateArrayAdapter2(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue=current;
			setTextSize(18);
		}
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.getText().toString();
			view.setTypeface(Typeface.SANS_SERIF);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index before the base class builds the row, because configureTextView,
			// called while building it, compares this index with the initial selection.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Digit-wheel adapter with the same fixed highlight, marking the digit that was selected at
	 * construction.
	 */
	private class NumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;
		public NumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(18);
		}
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
