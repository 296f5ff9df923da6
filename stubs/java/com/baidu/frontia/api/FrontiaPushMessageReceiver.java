// Stand-in for com.baidu.frontia.api.FrontiaPushMessageReceiver (Baidu push SDK). It turns the
// push broadcasts (bind/unbind from the PushManager stand-in; messages and notification clicks
// from a test) into the callbacks the app overrides, as the SDK's receiver does.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String EXTRA_MESSAGE = "message_string";
	public static final String EXTRA_CUSTOM_CONTENT = "extra_extra_custom_content";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushManager.ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (PushManager.ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_NOTIFICATION_TITLE),
					intent.getStringExtra(EXTRA_NOTIFICATION_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (PushManager.ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
			int errorCode = intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, 0);
			String content = intent.getStringExtra(PushManager.EXTRA_CONTENT);
			try {
				JSONObject json = new JSONObject(content == null ? "{}" : content);
				String requestId = json.optString("request_id", null);
				// Only bind and unbind reach a callback; onSetTags, onDelTags and onListTags are
				// never called, whereas the SDK's receiver also routes tag answers to them.
				if (PushManager.METHOD_BIND.equals(method)) {
					JSONObject params = json.optJSONObject("response_params");
					if (params == null) {
						params = new JSONObject();
					}
					onBind(context, errorCode, params.optString("appid", null), params.optString("user_id", null),
							params.optString("channel_id", null), requestId);
				} else if (PushManager.METHOD_UNBIND.equals(method)) {
					onUnbind(context, errorCode, requestId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
