/*
 * Replacement written for this project. It stands in for android-wheel (kankan.wheel.widget),
 * which no package registry serves, and holds only what the app's pickers call.
 */
package kankan.wheel.widget;

/**
 * Told each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
