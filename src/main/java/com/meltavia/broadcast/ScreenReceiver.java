/*
 * Tracks screen state in a static flag and starts a background sync each time the screen turns
 * off; screen-on only sets the flag back to true.
 */
package com.meltavia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.app.TaskLabelsApp;

public class ScreenReceiver extends BroadcastReceiver {
	/**
	 * Starts as true and is updated here on each screen-off or screen-on broadcast.
	 */
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than screen off or screen on is ignored.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			wasScreenOn = false;
			Log.i("ScreenReceiver", "status:"+wasScreenOn);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Sync.getInstance(TaskLabelsApp.getAppContext()).startSync("normal");
				}
			}).start();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			wasScreenOn = true;
			Log.i("ScreenReceiver", "status:"+wasScreenOn);
		}
	}


}
