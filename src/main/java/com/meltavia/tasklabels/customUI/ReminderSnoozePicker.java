/*
 * Shows a popup wheel offering the numbers 1 to 200. Turning the wheel saves the chosen number as
 * snooze minutes in Preferences and passes it to the listener. The static repeatFlag keeps the
 * chosen wheel index across instances, so a new popup opens at the last choice and highlights it.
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
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.InterfaceManager;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ReminderSnoozePicker extends PopupWindow {

	ArrayList<String> reps = new ArrayList<String>();
	private Context context;
	private InterfaceManager.onReminderSnooze repListener;

	private Resources resources;

	/**
	 * Holds a wheel index, not minutes: index 4 stands for the value "5". Being static, it is
	 * shared by all pickers.
	 */
	static public int repeatFlag = 0;

	private WheelView wvRep;

	public ReminderSnoozePicker(Context context,
			InterfaceManager.onReminderSnooze reminderSnoozeListener) {
		super(context);
		this.context = context;
		// 导入布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.pop_repetition_pick, null);

		this.setContentView(mMenuView);

		this.repListener = reminderSnoozeListener;
		this.resources = context.getResources();
		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		init(mMenuView);
	}

	public void init(View mMenuView) {

		wvRep = (WheelView) mMenuView.findViewById(R.id.wvRepetionpick);
		// 动态加载
		reps.clear();
		// Fills 200 entries in which index i holds the text of i + 1.
		for (int i = 1; i < 201; i++) {
			reps.add(i + "");
		}
		// repeatFlag is passed to the adapter as the index to highlight.
		wvRep.setViewAdapter(new DateArrayAdapter2(context,
				reps.toArray(new String[reps.size()]), repeatFlag));
		wvRep.setCurrentItem(repeatFlag);

		OnWheelChangedListener mListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue. Every entry is numeric, so
				// parseInt always succeeds.
				int pos = wvRep.getCurrentItem();
				String result = reps.get(pos);
				// The displayed number is stored as the snooze minutes; the wheel index is kept
				// in repeatFlag.
				Preferences.getInstacne().setSnoozeMinutes(Integer.parseInt(result));
				// The listener from the constructor must be non-null, or this call fails on every
				// change.
				repListener.refreshReminderSnooze(result);
				repeatFlag = pos;
			}
		};
		wvRep.addChangingListener(mListener);

	}

	/**
	 * Repetition adapter
	 */
	private class DateArrayAdapter2 extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter2(Context context, String[] items,
				int current) {
			// Highlights the entry whose index was current when the adapter was built, not later
			// selections.
			super(context, items);
			this.currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// currentItem was set by getItem just before super builds the view. That is how this
			// method knows which index it is styling.
			if (currentItem == currentValue) {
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
