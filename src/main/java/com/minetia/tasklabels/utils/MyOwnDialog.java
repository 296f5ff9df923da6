package com.minetia.tasklabels.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.minetia.tasklabels.task.GetServerInfoTask;

/**
 * Dialogs for the server's messages. A dialog's button closes it (a null listener only closes).
 */
public class MyOwnDialog {

	/** A message with one button that closes it. */
	public static void showInfoDialog3(Context context, int titleId, String msg, int okId) {
		// Not cancelable: back and outside taps don't close it, so only the button does.
		new AlertDialog.Builder(context)
				.setTitle(titleId)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(okId, null).create().show();
	}

	/** A message with two buttons that both close it. */
	public static void showInfoDialog2(Context context, int titleId, String msg, int okId, int cancelId) {
		new AlertDialog.Builder(context)
				.setTitle(titleId)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(okId, null)
				.setNegativeButton(cancelId, null).create().show();
	}

	/** A message after which OK goes on with the sync; cancel only closes it. */
	public static void showInfoDialog(Context context, int titleId, String msg, int okId, int cancelId,
			final GetServerInfoTask.SyncTaskHandler syncTask) {
		// Not cancelable, so the user must choose. sync runs on the UI thread from the click.
		new AlertDialog.Builder(context)
				.setTitle(titleId)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(okId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With a null syncTask, OK only closes the dialog.
						if (syncTask != null) {
							syncTask.sync();
						}
					}
				})
				.setNegativeButton(cancelId, null).create().show();
	}
}
