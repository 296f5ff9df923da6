// Stand-in for com.facebook.widget.WebDialog of the Facebook Android SDK 3.x. Facebook's web
// dialogs are not rebuilt: showing one reports that the user closed it
// (FacebookOperationCanceledException) to its OnCompleteListener.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final OnCompleteListener listener;

	private WebDialog(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (listener != null) {
			listener.onComplete(null, new FacebookOperationCanceledException("User canceled request"));
		}
	}

	public static class RequestsDialogBuilder {
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(listener);
		}
	}
}
