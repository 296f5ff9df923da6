/*
 * Default HttpListener that turns request failures into dialogs on the given Activity. HttpRequest
 * calls these callbacks on the thread that ran the request, often a worker from httpAsyncRequest.
 * Each callback therefore posts its work with runOnUiThread, runs the onDoAfterRequest hook first,
 * and shows a dialog only while the activity is not finishing. Timeouts get a retry dialog that
 * re-sends with this same listener; server errors, exceptions and 4xx or 5xx statuses get a close
 * dialog. Subclasses override the hooks or the two show methods to change this.
 */
package com.minetia.core.http;

import android.app.Activity;
import android.text.TextUtils;

import com.minetia.core.R;

import java.net.SocketTimeoutException;

public class HttpListenerAutoDialog<T extends IResponseBean> implements HttpListener<T> {
    /**
     * Hosts the dialogs and supplies the UI thread, strings and resources.
     */
    protected Activity mActivity;

    public HttpListenerAutoDialog(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onSuccess(final RequestBean request, T t) {
        // Success shows nothing and only runs the after-request hook, leaving the result to
        // subclasses.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onDoAfterRequest(request);
            }
        });
    }

    @Override
    public void onTimeOut(final RequestBean request, final Exception e) {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                onDoAfterRequest(request);
                // The hook runs before this check, so it still runs when the activity is closing,
                // while the dialog is skipped then.
                if (mActivity.isFinishing()) {
                    return;
                }
                // ConnectException and UnknownHostException also arrive here and get the
                // connection-failed text; only a socket timeout gets the timed-out text.
                if (e instanceof SocketTimeoutException) {
                    showRetryDialog(null, mActivity.getString(R.string.connection_timed_out), mActivity, request);
                } else {
                    showRetryDialog(null, mActivity.getString(R.string.connection_failed), mActivity, request);
                }
            }
        });
    }

    @Override
    public void onError(final RequestBean request, T t) {
        // The server's error code is used as the name of a string resource, looked up before
        // posting. getIdentifier gives 0 when no such resource exists, and id also stays 0 for an
        // empty code. For example, code E42 with no R.string.E42 falls back to the unkown_error
        // format with E42 filled in.
        String errorCode = t.getErrorCode();
        String errorText = null;
        int id = 0;
        if (!TextUtils.isEmpty(errorCode)) {
            id = mActivity.getResources().getIdentifier(errorCode, "string", mActivity.getPackageName());
        }
        if (id > 0) {
            errorText = mActivity.getString(id);
        } else {
            errorText = mActivity.getString(R.string.unkown_error, errorCode);
        }
        final String message = errorText;
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                onDoAfterRequest(request);
                if (mActivity.isFinishing()) {
                    return;
                }
                showCloseDialog(null, message, mActivity);
            }
        });
    }

    @Override
    public void onException(final RequestBean request, final Exception e) {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                onDoAfterRequest(request);
                if (mActivity.isFinishing()) {
                    return;
                }
                // The exception's message is shown as-is, for example unreadable response when the
                // body could not be parsed.
                showCloseDialog(null, e.getMessage(), mActivity);
            }
        });
    }

    @Override
    public void onConnectError(final RequestBean request, final int code) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onDoAfterRequest(request);
                if (mActivity.isFinishing()) {
                    return;
                }
                // Integer division keeps the status class. 404 gives 4 and the request-wrong text,
                // and 503 gives 5 and the server-wrong text. Any other class, such as 3 for a 302,
                // shows no dialog.
                switch (code / 100) {
                    case 4:
                        showCloseDialog(null, mActivity.getString(R.string.request_wrong), mActivity);
                        break;
                    case 5:
                        showCloseDialog(null, mActivity.getString(R.string.server_wrong), mActivity);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onDoBeforeRequest(RequestBean request) {

    }

    /**
     * Runs on the UI thread after every outcome and before any dialog; it is empty here so that
     * subclasses can override it.
     */
    public void onDoAfterRequest(RequestBean request) {
    }

    public void showCloseDialog(String title, String message, Activity mActivity) {
        HttpDialogManager.showCloseDialog(title, message, mActivity);
    }

    public void showRetryDialog(String title, String message, Activity mActivity, RequestBean request) {
        // Passes this listener along, so a retried request reports back through these same
        // callbacks.
        HttpDialogManager.showRetryDialog(title, message, mActivity, request, this);
    }

}
