/*
 * An Activity that exists only to host one AlertDialog built from its Intent extras. Every way the
 * dialog closes, by a button or by cancelling, finishes the activity, and onDestroy dismisses a
 * dialog still showing so it does not outlive the activity's window.
 */
package com.minetia.core.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.minetia.core.R;

/**
 * Shows an upgrade message from BaseUpgradeService. Extras: type (0 = the upgrade is required: no
 * way to dismiss it but to update; 1 = an upgrade is offered: update now or later; 2 = a notice),
 * message, newPackageName (the package to install, default this app), and btnOK, btnCancel and
 * title, which default to the core library's texts.
 */
public class BaseUpgradeDialog extends Activity {

	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing type counts as 1, the offered upgrade.
		final int type = intent.getIntExtra("type", 1);
		String message = intent.getStringExtra("message");
		final String newPackageName = intent.getStringExtra("newPackageName");
		String btnOK = intent.getStringExtra("btnOK");
		String btnCancel = intent.getStringExtra("btnCancel");
		String title = intent.getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.better_version);
		}
		if (TextUtils.isEmpty(btnOK)) {
			// A notice gets an OK label, the other types an update label.
			btnOK = getString(type == 2 ? R.string.ok : R.string.update_now);
		}
		if (TextUtils.isEmpty(btnCancel)) {
			btnCancel = getString(R.string.later);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		// Type 0 can't be cancelled by back or an outside touch, so the positive button is its
		// only way out.
		builder.setCancelable(type != 0);
		builder.setPositiveButton(btnOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// Types 0 and 1 open the store page before finishing; a notice only closes.
				if (type != 2) {
					openMarket(TextUtils.isEmpty(newPackageName) ? getPackageName() : newPackageName);
				}
				finish();
			}
		});
		// Only the offered upgrade gets a second button, since type 0 must not be dismissible and
		// a notice needs one button.
		if (type == 1) {
			builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					finish();
				}
			});
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				finish();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	private void openMarket(String packageName) {
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// The activity behind the market URI is started in a task of its own.
		market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(market);
		} catch (ActivityNotFoundException e) {
			Log.e("BaseUpgradeDialog", "no market for " + packageName);
		}
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
