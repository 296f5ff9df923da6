// Stand-in for com.flurry.android.FlurryAgent (Flurry analytics SDK). Analytics are not rebuilt:
// every call does nothing and nothing leaves the device.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}

	public static void endTimedEvent(String eventId) {
	}
}
