/*
 * Receives the alarm broadcast, reads the Item stored under "alarmList", builds a message from its
 * subject and starts AlarmAlert with that item and ring set to true. A CPU wake lock is taken
 * before the service is started, and AlarmAlert releases it later.
 */
package com.meltavia.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.minetia.common.model.Item;
import com.minetia.common.model.Reminder;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

public class AlarmBroadCast extends BroadcastReceiver {

	private TaskLabelsApp myApp;
	Context context;
	private static final String TAG = "AlarmBroadCast";

	@Override
	public void onReceive(final Context context, Intent intent) {
	
		Log.i(TAG, "Alarm");

		this.context = context;
		myApp = (TaskLabelsApp) context.getApplicationContext();

		Bundle b = intent.getExtras();
		// A broadcast without extras is ignored.
		if (b != null) {

			Item alarmItem = (Item) b.getSerializable("alarmList");
			callAlarm(alarmItem, context);

		}
		
	}

	private void callAlarm(Item alarmTimeItem, Context context) {

		String reminderMsg = "";
		
		Log.i(TAG, alarmTimeItem.getSyncId() + ":"
					+ alarmTimeItem.getItemName());
		
			String temp = alarmTimeItem.getItemSubject();
			temp = Utils.decodeSpecial(temp);
			// Long subjects are cut, e.g. a 75-character subject becomes its first 60 characters
			// plus "..." (63), and a newline is then appended.
			if (temp.length() > 60) {
				temp = temp.substring(0, 60) + "...";
			}
			reminderMsg += temp + "\n";
		
		startIntent(reminderMsg, context, alarmTimeItem);

	}

	private void startIntent(String msg, Context context, Item alarmTimeItem) {

		if (msg.length() > 0) {

			// This lock is held until AlarmAlert releases it when its dialog is dismissed or when
			// it gets a null intent.
			AlarmAlertWakeLock.acquireCpuWakeLock(context);
			Reminder reminder = new Reminder();
			reminder.setMsg(msg);
			reminder.setRing(true);
			Intent myIntent = new Intent(context, AlarmAlert.class);

			Bundle bundleRet = new Bundle();
			bundleRet.putBoolean("ring", reminder.isRing());
			bundleRet.putSerializable("alarmList", alarmTimeItem);
			myIntent.putExtras(bundleRet);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			context.startService(myIntent);

		}
	}

	/**
	 * Each message with what 1 increments recLen, and when the count reaches exactly 40 the shared
	 * player is stopped.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				recLen++;
				if (recLen == 40) {
					if (BaseActivity.mediaPlayer != null) {
						BaseActivity.mediaPlayer.stop();
					}
				}
				break;
			}
			return true;

		}

	});

	int recLen = 0;
	
	public void showDialog(final Reminder reminder) {
	
		reminder.isRing();

	}
}
