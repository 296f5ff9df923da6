/*
 * Shows a reminder alert over other windows when started with an Intent whose extras hold a
 * serialized Item under "alarmList" and a "ring" flag. onCreate takes a CPU wake lock and disables
 * the keyguard, then onStartCommand builds the dialog. Its three buttons dismiss, open the item in
 * the app, or schedule a snooze broadcast back to AlarmBroadCast. Every dismissal releases the
 * wake lock, stops the ringtone held in the static BaseActivity.mediaPlayer and stops the service,
 * whose onDestroy re-enables the keyguard.
 */
package com.meltavia.alert;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.fragment.ReadAndEditFragment;
import com.meltavia.tasklabels.fragment.TaskDetailFragment;
import com.meltavia.tasklabels.utils.Utils;

public class AlarmAlert extends Service {

	private static final String TAG = "AlarmAlert";
	private TaskLabelsApp taskLabelsApp;
	private AlarmManager am;
	/**
	 * Created and disabled in onCreate and re-enabled in onDestroy, so the lock screen stays off
	 * only while this service is alive.
	 */
	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		taskLabelsApp = (TaskLabelsApp) getApplicationContext();

		AlarmAlertWakeLock.acquireCpuWakeLock(this);

		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = km.newKeyguardLock("unLock");
		keyguardLock.disableKeyguard();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The system can restart the service with a null intent; there is nothing to show, so the
		// wake lock taken in onCreate is released here and the service stops.
		if (intent == null) {
			AlarmAlertWakeLock.releaseCpuLock();
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// am is resolved after the dialog is built, but it is read only when the snooze button is
		// tapped, and by then it has been set.
		showDialog(intent);
		// The AlarmManager is cached on the application object; if it is absent it is fetched from
		// the system and stored there for later calls.
		am = taskLabelsApp.getAm();
		if (am == null) {
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
			taskLabelsApp.setAm(am);

		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void showDialog(Intent intent) {
		final Bundle bundle = intent.getExtras();

		// The extras and the "alarmList" item must be present, otherwise this line or the next
		// throws.
		final Item alarmItem = (Item) bundle.getSerializable("alarmList");
		String remindMsg = alarmItem.getItemSubject();
		// The sound goes into the static player shared with BaseActivity, so code outside this
		// service can also reach and stop it.
		if (bundle.getBoolean("ring")) {
			BaseActivity.mediaPlayer = new MediaPlayer();
			try {

				BaseActivity.mediaPlayer.reset();
				BaseActivity.mediaPlayer.setDataSource(this, RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				BaseActivity.mediaPlayer
						.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				BaseActivity.mediaPlayer.prepare();
			} catch (Exception e) {
				Log.e(TAG, "notification sound failed", e);
				BaseActivity.mediaPlayer.release();
				BaseActivity.mediaPlayer = null;
			}
			// If prepare failed, the player was released above and the alert shows without sound.
			if (BaseActivity.mediaPlayer != null) {
				BaseActivity.mediaPlayer.start();
			}

		}

		String title = LanguagePreferences.getInstanse_2(this)
				.getPreferenceStringValue("pub_title_reminder");
		String leftBtnStr = LanguagePreferences.getInstanse_2(this)
				.getPreferenceStringValue("pub_btn_nor_dismiss");
		String rightBtnStr = LanguagePreferences.getInstanse_2(this)
				.getPreferenceStringValue("pub_btn_nor_snooze");
		String minBtnStr = LanguagePreferences.getInstanse_2(this)
				.getPreferenceStringValue("pub_reminderalert_btn_goto");
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_three_hor_btn, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(remindMsg);

		final TextView leftTextView = (TextView) view
				.findViewById(R.id.leftTextView);
		leftTextView.setText(leftBtnStr);

		final TextView minTextView = (TextView) view
				.findViewById(R.id.minTextView);
		minTextView.setText(minBtnStr);
		final TextView rightTextView = (TextView) view
				.findViewById(R.id.rightTextView);
		rightTextView.setText(rightBtnStr);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Without cancel, the dialog can be closed only by one of the three buttons below, and
		// each of them ends in dismiss().
		builder.setCancelable(false);// can not be canceled
		final AlertDialog alertDialog = builder.create();
		alertDialog.setView(view, 0, 0, 0, 0);
		// A Service has no activity window, so the dialog needs this system alert window type to
		// appear above other apps.
		alertDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		leftTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		minTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Item item = DataManager.getInstance().getCurItem();
				// If the app already has this same item open (matching sync id) and DataManager
				// reports isReminderDialog, the alert only closes. Otherwise the item becomes
				// current and its screen is launched.
				if (item != null && alarmItem.getSyncId()
						.equals(item.getSyncId())
						&& DataManager.getInstance().isReminderDialog()) {
					alertDialog.dismiss();
				} else {
					DataManager.getInstance().setCurItem(alarmItem);
					Intent intent = new Intent();
					// Needed because startActivity is called from the application context, not
					// from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Utils.isTabletDevice()) {
						intent.putExtra("fromReminderDialog", true);
						intent.setClass(getBaseContext(),
								HomeActivityPad.class);
					} else {
						String name = "";
						// On phones, an item owned by the logged-in user opens in
						// TaskDetailFragment and any other user's item opens in
						// ReadAndEditFragment. The fragment is passed to EmptyActivityPhone by
						// class name.
						if (alarmItem.getUserId().equals(Preferences.getInstacne().getUsername())) {
							name = TaskDetailFragment.class.getName();
						} else {
							name = ReadAndEditFragment.class.getName();
						}
						intent.putExtra("FRAGMENT_NAME",
								name);
						intent.setClass(getBaseContext(),
								EmptyActivityPhone.class);
					}
					getApplication().startActivity(intent);
					alertDialog.dismiss();
				}
			}
		});

		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int requestCode = (int) Math.abs(System.currentTimeMillis());
				Log.i(TAG, "requestCode---->" + requestCode);

				// The snooze delay is converted from minutes to milliseconds, e.g. 10 minutes
				// gives 10 * 60 * 1000 = 600000 ms after now.
				long triggerAtTime = Preferences.getInstacne()
						.getSnozeMinutes() * 60 * 1000;// after minutes to
														// remind

				Log.i(TAG, "alarmLists---->" + alarmItem);
				Log.i(TAG, "Constants.SNOOZE_TIME---->" + Constants.SNOOZE_TIME);
				if (alarmItem != null) {

					Intent intent = new Intent(AlarmAlert.this,
							AlarmBroadCast.class);

					Bundle bundleRet = new Bundle();
					bundleRet.putSerializable("alarmList", alarmItem);
					intent.putExtras(bundleRet);
					// The request code comes from the item's id together with FLAG_CANCEL_CURRENT,
					// so snoozing the same item again replaces its earlier pending alarm instead
					// of adding a second one.
					PendingIntent pi = PendingIntent.getBroadcast(
							AlarmAlert.this,
							alarmItem.getItemId(alarmItem.getSyncId()), intent,
							PendingIntent.FLAG_CANCEL_CURRENT);
					am.set(AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis() + triggerAtTime, pi);

					Constants.piList.add(pi);
				}
				alertDialog.dismiss();

			}
		});

		alertDialog.show();
		// Set after show(); this still works because dismissal happens only through the button
		// clicks, which come later.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				AlarmAlertWakeLock.releaseCpuLock();

				// The player is stopped, released and then nulled, so the shared static field
				// never keeps a released player.
				if (BaseActivity.mediaPlayer != null
						&& BaseActivity.mediaPlayer.isPlaying()) {

					BaseActivity.mediaPlayer.stop();
					BaseActivity.mediaPlayer.release();
					BaseActivity.mediaPlayer = null;
				}

				// Stopping the service triggers onDestroy, which restores the keyguard.
				AlarmAlert.this.stopSelf();
			}
		});

	}

	@Override
	public void onDestroy() {
		
		keyguardLock.reenableKeyguard();
		super.onDestroy();
	}

}
