// Stand-in for com.baidu.android.pushservice.PushManager (Baidu push SDK). Baidu push is not
// rebuilt: startWork makes a push registration (user id and channel id) on the device, keeps it,
// and hands it to the app's push receiver in a bind broadcast, as the SDK does; unbind sends the
// unbind broadcast. Nothing leaves the device.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_CONTENT = "content";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";

	private static final String PREFERENCES = "com.baidu.android.pushservice.standin";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_CHANNEL_ID = "channel_id";

	/**
	 * loginType and apiKey are ignored here, while the SDK uses the key to register with Baidu's
	 * servers; the ids are random values kept in this stub's own preferences file and reused until
	 * it is cleared.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String userId = prefs.getString(KEY_USER_ID, null);
		String channelId = prefs.getString(KEY_CHANNEL_ID, null);
		if (userId == null || channelId == null) {
			SecureRandom random = new SecureRandom();
			userId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
			channelId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
			prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_CHANNEL_ID, channelId).commit();
		}
		JSONObject content = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			params.put("appid", context.getPackageName());
			params.put("user_id", userId);
			params.put("channel_id", channelId);
			content.put("response_params", params);
			content.put("request_id", UUID.randomUUID().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(context, METHOD_BIND, content.toString());
	}

	public static void unbind(Context context) {
		JSONObject content = new JSONObject();
		try {
			content.put("request_id", UUID.randomUUID().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(context, METHOD_UNBIND, content.toString());
	}

	private static void send(Context context, String method, String content) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, method);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra(EXTRA_CONTENT, content);
		context.sendBroadcast(intent);
	}
}
