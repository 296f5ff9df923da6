/*
 * Picks one of two alternatives (strings, resource ids or locales) by the isTasklableApp flag of
 * Preferences, taking either the shared instance or a passed one, and adds pixel conversion and
 * text-width helpers for drawing code.
 */
package com.minetia.tasklabels.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import com.meltavia.tasklabels.Preferences.Preferences;

import java.util.Locale;

public class LUtil {

	public static String setString(String EN, String ZH) {
		return Preferences.getInstacne().isTasklableApp() ? EN : ZH;
	}

	public static int setID(int ENID, int ZHID) {
		return Preferences.getInstacne().isTasklableApp() ? ENID : ZHID;
	}

	public static Locale setLocale() {
		return Preferences.getInstacne().isTasklableApp() ? Locale.US
				: Locale.CHINA;
	}

	/**
	 * Same choice as the no-argument overloads, but it reads the flag from the given Preferences
	 * instead of the shared instance.
	 */
	public static String setString(String EN, String ZH, Preferences pref) {
		return pref.isTasklableApp() ? EN : ZH;
	}

	public static int setID(int ENID, int ZHID, Preferences pref) {
		return pref.isTasklableApp() ? ENID : ZHID;
	}

	public static Locale setLocale(Preferences pref) {
		return pref.isTasklableApp() ? Locale.US : Locale.CHINA;
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10sp at scaledDensity 1.75
		// is 17.5, plus 0.5 gives 18.0, so the result is 18.
		return (int) (spValue * fontScale + 0.5f);
	}
	
	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }

	/**
	 * Created on first use and then reused by every call; getTextBounds overwrites it each time,
	 * so the width is read straight after.
	 */
	private static Rect TEXT_RECT;
	public static int getPaintTextWidth(Paint paint, String text, int start, int count) {
		if(TEXT_RECT == null){
			TEXT_RECT = new Rect();
		}
		paint.getTextBounds(text, start, count, TEXT_RECT);
		return TEXT_RECT.width();
	}
}
