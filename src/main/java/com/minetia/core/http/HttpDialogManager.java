/*
 * Builds and shows two dialogs for HTTP outcomes on top of the inherited newDialog helper. The
 * retry dialog can re-send a failed request with its original listener, and the close dialog only
 * informs. Both take the title, message and Context from the caller and show the dialog at once.
 * HttpListenerAutoDialog calls them from the activity's UI thread.
 */
package com.minetia.core.http;

import android.content.Context;
import android.content.DialogInterface;

import com.minetia.core.R;
import com.minetia.core.util.DialogManager;

public class HttpDialogManager extends DialogManager {

    public static <T extends IResponseBean> void showRetryDialog(final String title, final String contentStr, final Context context,
                                                                 final RequestBean request, final HttpListener<T> httpListener) {
        newDialog(
                context,
                title,
                contentStr,
                new OnNumBtnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int num) {
                        // Only num 0 acts. It re-sends the same RequestBean with the same listener
                        // on a new worker thread, and failedTime keeps counting up from the
                        // earlier run. Any other value does nothing here.
                        switch (num) {
                            case 0:
                                HttpRequest.httpAsyncRequest(request, httpListener);
                                break;

                            default:
                                break;
                        }
                    }
                },
                context.getString(R.string.retry),
                context.getString(R.string.cancel))
                .show();
    }

    public static <T extends IResponseBean> void showCloseDialog(final String title, final String contentStr, final Context context) {
        newDialog(
                context,
                title,
                contentStr,
                new OnNumBtnClickListener() {

                    // Empty, so pressing the close button starts no further work here.
                    @Override
                    public void onClick(DialogInterface dialog, int num) {
                    }
                },
                context.getString(R.string.close))
                .show();
    }
}
