/*
 * Fills Android's three dialog button slots in the order positive, negative, neutral, and turns
 * each click back into the index of its label, so callers need not know the slot constants.
 */
package com.minetia.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a dialog with up to three buttons; the listener gets the number of the button pressed,
 * in the order the labels were passed (0 first).
 */
public class DialogManager {

	public interface OnNumBtnClickListener {
		void onClick(DialogInterface dialog, int num);
	}

	public static AlertDialog newDialog(Context context, String title, String msg,
			final OnNumBtnClickListener listener, String... buttons) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Labels past the third are ignored; with none, the dialog has no buttons.
		if (buttons != null) {
			if (buttons.length > 0) {
				builder.setPositiveButton(buttons[0], newClickListener(listener, 0));
			}
			if (buttons.length > 1) {
				builder.setNegativeButton(buttons[1], newClickListener(listener, 1));
			}
			if (buttons.length > 2) {
				builder.setNeutralButton(buttons[2], newClickListener(listener, 2));
			}
		}
		return builder.create();
	}

	private static DialogInterface.OnClickListener newClickListener(final OnNumBtnClickListener listener, final int num) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With a null listener a press still closes the dialog but nothing is told of it.
				if (listener != null) {
					listener.onClick(dialog, num);
				}
			}
		};
	}
}
