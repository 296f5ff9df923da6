/*
 * Shows a popup with a wheel of three home-screen choices, takes their labels from three
 * LanguagePreferences keys, and starts the wheel on the home page type saved in Preferences. Each
 * wheel change saves the new index back to Preferences, passes the chosen label to the repetition
 * listener and copies the index into the static repeatFlag. On tablets the popup uses the width
 * the caller passes in; on other devices it matches the parent width, and the height always wraps
 * its content.
 */
package com.meltavia.tasklabels.customUI;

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
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.utils.Utils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class HomePagePicker extends PopupWindow {
	
	private WheelView wvRep;
	private InterfaceManager.OnRepetitionListener repListener;
	private Context  context;
	private Resources resources;

	/**
	 * Static, so it is shared by every picker instance. It holds the index of the last change, and
	 * it stays 0 until the wheel is first turned.
	 */
	public static int repeatFlag=0;
	
	public HomePagePicker(Context context,final InterfaceManager.OnRepetitionListener repListener,int width) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_repetition_pick, null);
		setContentView(view);
		this.repListener = repListener;
		resources = context.getResources();
		// Only the width depends on the device type, and the caller's width argument is ignored on
		// phones.
		if(Utils.isTabletDevice())
		{
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setWidth(width);
		}else
		{
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		
		// init has to run after setContentView, because it looks up the wheel inside the view that
		// was just inflated.
		init(view);
	}

	public void init(View view) {
		wvRep = (WheelView) view.findViewById(R.id.wvRepetionpick);
		final String labelTip= LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("st_default_home_screen_0");
		final String calendarTip= LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("st_default_home_screen_1");
		final String favoriteTip= LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("st_default_home_screen_2");
		
		// The saved index serves both as the wheel's starting item and as the row the adapter
		// colors as the current choice.
		int index = Preferences.getInstacne().getHomePageType();
		
		final String reps[] = new String[]{labelTip,calendarTip,favoriteTip};
		final OnWheelChangedListener listener =
			new  OnWheelChangedListener() 
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The index is read from the wheel, not from newValue. The same index picks the
				// label, is persisted, and is stored in repeatFlag. The listener always gets an
				// empty string as its second argument.
				int index = wvRep.getCurrentItem();
				String result = reps[index];
				Preferences.getInstacne().setHomePageType(index);
				repListener.refreshRepetion(result, "");
				repeatFlag = index;
				
			}
		};
		
		DateArrayAdapter2 repAdapter = new DateArrayAdapter2(context, reps, index);
		wvRep.setViewAdapter(repAdapter);
		wvRep.setCurrentItem(index);
		// The listener is registered after setCurrentItem, so placing the wheel on its starting
		// item is not saved or reported as a change.
		wvRep.addChangingListener(listener);
	}

	/**
	 * 内部类,首页选择器的文字适配器
	 */
	private class DateArrayAdapter2 extends ArrayWheelAdapter<String> {
		/**
		 * getItem sets this just before the base adapter builds the row. That lets
		 * configureTextView know which index it is styling.
		 */
		int currentItem;
		/**
		 * Stays fixed at the index saved when the picker was built, even after the wheel moves.
		 */
		int currentValue;

		public DateArrayAdapter2(Context context, String[] items,int current) {
			super(context, items);
			this.currentValue = current;
			this.setTextSize(18);

		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				// Only the row at the saved index gets this opaque blue text. Every other row
				// keeps the base adapter's color.
				view.setTextColor(0xFF0000F0);
			}
			view.getText().toString();
			view.setTypeface(Typeface.SANS_SERIF);

		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

	}

	 
}
