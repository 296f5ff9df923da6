/*
 * Replacement written for this project. It stands in for android-wheel (kankan.wheel.widget),
 * which no package registry serves, and holds only what the app's pickers call.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over the numbers minValue..maxValue; item i is minValue + i, written with the
 * format when one is given (e.g. "%02d" gives "07").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
