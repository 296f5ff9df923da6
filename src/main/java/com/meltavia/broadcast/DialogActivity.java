/*
 * Shows a two-button dialog telling the user that another user shared labels. The details are
 * parsed from a JSON PushMessage in the "message" extra. Close finishes the activity, while Sync
 * starts a background sync, goes to the home screen and finishes. onCreate builds the text and
 * buttons; initView repeats the parsing and, when called, also holds a screen wake lock and
 * disables the keyguard. onDestroy releases that wake lock and re-enables the keyguard.
 */
package com.meltavia.broadcast;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.model.PushMessage;
import com.google.gson.Gson;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.utils.Utils;

public class DialogActivity extends BaseActivity {

	private PowerManager.WakeLock mWakeLock;
	/**
	 * Static so that wakeUpAndUnlock, a static method, can create it once and reuse it across
	 * instances; onDestroy re-enables it.
	 */
	private static KeyguardManager.KeyguardLock sKeyguardLock;

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_two_btn;
	}

	private TextView btnCancel;
	private TextView btnSync;

	public void initView(View view) {
		btnCancel = (TextView) findViewById(R.id.leftTextView);
		btnSync = (TextView) findViewById(R.id.rightTextView);
		findViewById(R.id.tvTitle).setVisibility(View.GONE);

		String message = getIntent().getStringExtra("message");
		String username = "";
		// If the extra is missing, Gson returns null and the next line throws. The catch then
		// keeps the defaults, an empty username and a count of 1.
		int lableCount = 1; //default value
		try {
			Gson gson = new Gson();
			PushMessage msg = gson.fromJson(message, PushMessage.class);
			username = msg.getUsername();
			lableCount = msg.getLabelCount();

		} catch (Exception e) {
			Log.e("DialogActivity", "handler error");
		}
		String shareStr = LanguagePreferences.getInstanse_2(getApplication()).getPreferenceStringValue("tl_shared_labels");
		// The localized template receives the username as its first argument and the count, as a
		// string, as its second.
		String strContent = String.format(shareStr, username, String.valueOf(lableCount));
		TextView tvContent = findViewById(R.id.tvContent);
		tvContent.setText(strContent);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Sync.getInstance(getApplication()).startSync("normal");
					}
				}).start();
				// On tablets no home activity is started; the dialog only finishes after the sync
				// is launched.
				if(!Utils.isTabletDevice()) {
					Intent intent = new Intent(getApplication(), HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				finish();
			}
		});


		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is acquired without a timeout and released in onDestroy.
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DialogActivity");
		mWakeLock.acquire();
		// show over the lock screen and turn the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Also disables the keyguard through the shared static lock and briefly wakes the screen.
		wakeUpAndUnlock(this);
	}

	@Override
	protected void onFromBackground() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Repeats the parsing done in initView, and also sets the localized button labels. Here
		// Sync goes home through gotoHomePager instead of starting HomeActivity directly.
		btnCancel = (TextView) findViewById(R.id.leftTextView);
		btnSync = (TextView) findViewById(R.id.rightTextView);
		findViewById(R.id.tvTitle).setVisibility(View.GONE);

		String message = getIntent().getStringExtra("message");
		String username = "";
		int lableCount = 1;//default value
		try {
			Gson gson = new Gson();
			PushMessage msg = gson.fromJson(message, PushMessage.class);
			username = msg.getUsername();
			lableCount = msg.getLabelCount();

		} catch (Exception e) {
			Log.e("DialogActivity", "handler error");
		}
		String shareStr = LanguagePreferences.getInstanse_2(getApplication()).getPreferenceStringValue("tl_shared_labels");
		Log.e("dialog messge---", "username:"+username + " labelCount:"+lableCount);
		String strContent = String.format(shareStr, username, String.valueOf(lableCount));
		TextView tvContent = findViewById(R.id.tvContent);
		tvContent.setText(strContent);

		String strCancel = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_close");
		String strSync = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_Sync");
		btnCancel.setText(strCancel);
		btnSync.setText(strSync);


		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		btnSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						Sync.getInstance(getApplication()).startSync("normal");
					}
				}).start();
				gotoHomePager();
				finish();
			}
		});
	}

	/**
	 * Disables the keyguard through the static lock, then acquires and at once releases a dim wake
	 * lock with ACQUIRE_CAUSES_WAKEUP. This turns the screen on without keeping any lock held
	 * afterwards.
	 */
	public static void wakeUpAndUnlock(Context context) {
		//获取键盘锁管理器对象
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (sKeyguardLock == null) {
			sKeyguardLock = km.newKeyguardLock("unLock");
		}
		//解锁
		sKeyguardLock.disableKeyguard();
		//获取PowerManager.WakeLock对象, 后面的参数|表示同时传入两个值, 最后的是调试用的Tag
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		//点亮屏幕
		wl.acquire();
		//释放
		wl.release();

	}

	@Override
	protected void onDestroy() {
		// mWakeLock is set only by initView, so the check covers instances where it was never
		// created or is no longer held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if (sKeyguardLock != null) {
			sKeyguardLock.reenableKeyguard();
		}
		super.onDestroy();
	}

	@Override
	protected void refreshUI(boolean hidden) {
		return;
	}


}
