/*
 * Reads a server reply, takes the "data" object and, when it has a "messages" array, returns the
 * first message as a map from its type (as a string) to its text. That message's id is saved under
 * lastNofitificationId in the MyPrefsFile preferences, the same name that
 * ServerInfo.getPostParameters sends. A missing "messages" key or any JSON error gives
 * {"3":"NO_MESSAGE"}.
 */
package com.minetia.tasklabels.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.minetia.common.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfoParse {
	private static final String TAG = "ServerInfoParse";

	public static Map<String, String> parseServerInfo(Context context,
			String json) {
		Map<String, String> result = new HashMap<String, String>();
		JSONObject responseContent;
		try {
			JSONObject jo = new JSONObject(json);
			responseContent = jo.getJSONObject("data");
			if (Constants.DEBUG_MODE) {
				Log.i("ServerInfoParse", responseContent.toString());
			}
			if ((responseContent.opt("messages") != null)) {
				JSONArray jsonArray = responseContent
						.getJSONArray("messages");
				// An empty array throws here, which lands in the catch and yields the "3" entry.
				JSONObject message = jsonArray.getJSONObject(0);
				result.put(String.valueOf(message.getInt("type")),
						message.getString("message"));

				// If "id" is missing, the type entry is already in the map, so the catch adds "3"
				// alongside it.
				int id = message.getInt("id");
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("MyPrefsFile", 0);
				sharedPreferences.edit()
						.putInt("lastNofitificationId", id).commit();
			} else
				result.put("3", "NO_MESSAGE");
		} catch (JSONException e) {
			e.printStackTrace();
			result.put("3", "NO_MESSAGE");
		}
		return result;
	}
}
