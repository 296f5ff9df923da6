/*
 * Constants and helpers for push registration: displayMessage only writes to the error log, and
 * getGBDeviceId prefers the telephony device id, falling back to the Android id setting.
 */
package com.minetia.tasklabels;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.minetia.tasklabels.utils.LUtil;

public final class CommonUtilities {
    public static final String EXTRA_MESSAGE = "message";
    public static final String TAG = "GCM register on server";
    public static final String SENDER_ID = LUtil.setString("YOUR_GCM_SENDER_ID", "YOUR_ALT_GCM_SENDER_ID");

    public static void displayMessage(Context context, String message) {
        Log.e(TAG, "displayMessage" + message);
    }

    public static String getGBDeviceId(Context gbContext) {
        // getDeviceId needs the phone-state permission.
        TelephonyManager tm = (TelephonyManager) gbContext.getSystemService("phone");
        String deviceId = tm.getDeviceId();
        // Only null triggers the fallback; an empty id is returned as is.
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(gbContext.getContentResolver(), "android_id");
        }
        Log.e(TAG, "deviceId---->" + deviceId);
        return deviceId;
    }
}
