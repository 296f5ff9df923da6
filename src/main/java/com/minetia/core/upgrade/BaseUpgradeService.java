/*
 * Checks a server for app-upgrade notices when the service starts and opens a dialog activity to
 * show them; when there is no notice, it refreshes server-supplied URLs and localized strings
 * instead. onCreate either shows a stored forced-upgrade notice at once or starts a worker thread
 * that POSTs JSON bodies through httpPost, which leaves each reply in the shared responseStr field
 * for the analyze methods to parse. Parsing fills the message, newPackageName, type and lastId
 * fields on the worker thread. A message to the handler then persists those fields and opens the
 * dialog through showDialog, or the value -1 stops the service. Subclasses supply the endpoints,
 * app id, language and default timestamp.
 */
package com.minetia.core.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.core.util.VersionUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses provide the endpoints and app identity through the abstract getters, and can replace
 * the dialog activity and the timeout.
 */
public abstract class BaseUpgradeService extends Service {
    /**
     * Preference keys shared between runs: the last notice id sent back to the server, the
     * forced-upgrade message and package, the app version at the time of a forced upgrade, and the
     * timestamp of the last string update.
     */
    private static final String UPGRADE_LAST_ID = "upgrade_lastId";
    private static final String UPGRADE_MESSAGE = "upgrade_message";
    private static final String UPGRADE_NEWPACKAGE_NAME = "upgrade_newPackageName";
    private static final String UPGRADE_OLD_VERSION = "upgrade_oldVersion";
    private static final String UPDATE_STRING_TIMESTAMP = "update_string_timestamp";

    /**
     * Read from preferences just before the upgrade request and sent as lastNofitificationId.
     */
    private int lastNofitificationId;
    /**
     * Set by analyzeJson on the worker thread and persisted by the handler only for notice types 1
     * and 2.
     */
    private int lastId;
    private String deviceId;
    private String versionName;
    /**
     * Body of the most recent 2xx reply from httpPost; a failed request leaves the previous value
     * in place.
     */
    private String responseStr;
    private String URL;
    private String message ;
    private String newPackageName ;
    /**
     * Replaced in the constructor by getTimeout(); it is used for both the connect and the read
     * timeout of every request.
     */
    private int TIMEOUT = 120000;
    /**
     * Notice type from the server: 0 is a forced upgrade, and 1 and 2 are handled alike by storing
     * lastId.
     */
    private int type;
    private String btnOK;
    private String btnCancel;
    private String title;
    private String APP_ID;
    private String DEVICE_LANG;

    /**
     * Override to open a subclass of the dialog activity; showDialog builds its Intent from this
     * class.
     */
    protected Class<?> getDialogClass() {
        return BaseUpgradeDialog.class;
    }

    protected int getTimeout() {
        // 120 seconds, in milliseconds, as HttpURLConnection timeouts expect.
        return 1000 * 120;
    };

    protected abstract String getUpgradeURL();

    protected abstract String getAppId();

    protected abstract String getAppConfigURL();

    protected abstract String getI18NURL();

    protected abstract String getDeviceLang();

    protected abstract long getDefaultTimestamp();



    /**
     * These subclass getters run in the constructor, before the service has a Context, so their
     * implementations must return values without using one.
     */
    public BaseUpgradeService() {
        super();
        URL = getUpgradeURL();
        TIMEOUT = getTimeout();
        APP_ID = getAppId();
        DEVICE_LANG = getDeviceLang();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("BaseUpgradeService",
                "update service onCreate()");
        responseStr = null;
        message = null;
        newPackageName = null;
        // A forced upgrade skips the network entirely: the message and package stored by an
        // earlier type-0 notice are shown again.
        if(isMustUpgrade()){//如果为强制升级
            PreferencesWrapper pref = PreferencesWrapper.getInstanse(getApplicationContext());
            message = pref.getPreferenceStringValue(UPGRADE_MESSAGE);
            newPackageName = pref.getPreferenceStringValue(UPGRADE_NEWPACKAGE_NAME);
            type = 0;
            showDialog(type, message, newPackageName, btnOK, btnCancel, title);
        }else{
            // Network calls cannot run on the main thread, so the requests run here and results go
            // back through handler.
            new Thread() {
                public void run() {
                    if (httpPost(URL, getUpgradeData(), TIMEOUT) && !TextUtils.isEmpty(responseStr)) {
                        Log.i("BaseUpgradeService", "upgradeData " + responseStr);
                        // With no upgrade notice, the URL and string refreshes run instead, and
                        // the service is then stopped with -1.
                        if (analyzeJson(responseStr)) {
                            Message msg = handler.obtainMessage(type);
                            handler.sendMessage(msg);
                        } else {
                            if (httpPost(getAppConfigURL(), getUrlData(), TIMEOUT)) {
                                analyzeNewUrl(responseStr);
                                Log.i("BaseUpgradeService", "app url "
                                        + responseStr);
                            }
                            if(!TextUtils.isEmpty(getI18NURL())){
                                if(httpPost(getI18NURL(), getStringData(), TIMEOUT)){
                                    analyzeStringResponse(responseStr);
                                }
                            }

                            Message msg = handler.obtainMessage(-1);
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = handler.obtainMessage(-1);
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }

    }

    /**
     * Saves the server timestamp before the strings, so the next getStringData asks only for
     * changes after it. The language-change notice is sent only when at least one string arrived.
     */
    private void analyzeStringResponse(final String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            int success = jsonObject.getInt("success");
            if (success == 1) {

                long timeStamp = jsonObject.getLong("timestamp");
                PreferencesWrapper pres = PreferencesWrapper
                        .getInstanse(getApplicationContext());
                pres.setPreferenceLongValue(UPDATE_STRING_TIMESTAMP, timeStamp);
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null && data.length() > 0) {
                    saveStrKeyValue(data);
                    LanguagePreferences.sendLanguageChange(getApplicationContext());
                }
            } else {
                Log.v(this.getClass().getSimpleName(), "update String errorCode:"+jsonObject.getString("errorCode"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs are written one at a time; if a JSONException is thrown partway through, the keys
     * already written stay saved.
     */
    private void saveStrKeyValue(final JSONObject data) throws JSONException {
        LanguagePreferences pres = LanguagePreferences
                .getInstanse_2(getApplicationContext());
        Iterator<?> it_key = data.keys();
        while (it_key.hasNext()) {
            String key = (String) it_key.next();
            String value = data.getString(key);

            key = LanguagePreferences.checkKey(key);
            value = LanguagePreferences.checkValue(value, false);

            Log.v("saveStrKeyValue  key  value", key+ "   "+value);
            Log.v(this.getClass().getName(), "更新的String:key---->" + key + ",value---->"
                    + value);
            pres.setPreferenceStringValue(key, value);
        }
    }

    /**
     * The URL map arrives as a JSON string inside data.urlMessage, so it is parsed a second time
     * before saving. Nothing is saved unless data.errorCode is "success".
     */
    private void analyzeNewUrl(final String jsonStr) {
        JSONObject jsonObject, data;
        String urlMessage, errorCode;
        try {
            jsonObject = new JSONObject(jsonStr);

            data = jsonObject.getJSONObject("data");
            errorCode = data.getString("errorCode");
            Log.v(this.getClass().getName(), "更新URL API 返回的errorCode:"+errorCode);
            if ("success".equals(errorCode)) {
                urlMessage = data.getString("urlMessage");

                saveUrl(new JSONObject(urlMessage));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies every key of the map into PreferencesWrapper, overwriting earlier values with the
     * same key; protected so subclasses can store the URLs differently.
     */
    protected void saveUrl(final JSONObject urlMessage)
            throws JSONException {
        Iterator<?> it_key;
        PreferencesWrapper pres = PreferencesWrapper
                .getInstanse(getApplicationContext());

        it_key = urlMessage.keys();
        if (it_key == null)
            return;

        while (it_key.hasNext()) {
            String key = (String) it_key.next();
            String value = urlMessage.getString(key);
            Log.v(this.getClass().getName(), "更新的URL:key---->" + key + ",value---->"
                    + value);
            pres.setPreferenceStringValue(key, value);
        }
    }

    /**
     * Produces for example {"info": {"appId": "101","appVersion":
     * "1.2.3","deviceLang":"zh-cn","deviceType": "android"}} with the current version name.
     */
    private String getUrlData() {
        String data = "{\"info\": " + "{\"appId\": \"%s\","
                + "\"appVersion\": \"%s\"," + "\"deviceLang\":\"%s\","
                + "\"deviceType\": \"android\"}}";
        versionName = VersionUtil.getVersionName(getApplicationContext());
        data = String.format(data, APP_ID,versionName, getDeviceLang());
        return data;
    }

    //{ "appId": "101","lang":"zh-cn","timestamp":123456789}
    private String getStringData(){
        String data = "{\"appId\":\"%s\",\"lang\":\"%s\",\"timestamp\":%d}";
        long timestamp = PreferencesWrapper.getInstanse(getApplicationContext()).getPreferenceLongValue(UPDATE_STRING_TIMESTAMP);
        // A stored timestamp of 0 means strings have never been fetched, so the subclass default
        // is sent instead.
        if(timestamp==0) {//首次使用
            timestamp = getDefaultTimestamp();
        }
        data = String.format(data, getAppId(), getDeviceLang(),  timestamp);

        return data;
    }


    /**
     * Success is the absence of data.errorCode. Each entry in messages overwrites the fields, so
     * the last entry decides type, message, lastId and newPackageName. The method returns true
     * whenever a messages array is present.
     */
    private boolean analyzeJson(final String jsonStr) {
        JSONObject jsonUpgrade;
        JSONObject data;
        JSONArray messages;
        try {
            jsonUpgrade = new JSONObject(jsonStr);
            data = jsonUpgrade.getJSONObject("data");
            if (!data.has("errorCode")) {
                if (data.has("messages")) {
                    messages = data.getJSONArray("messages");
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        lastId = message.getInt("id");
                        type = message.getInt("type");
                        this.message = message.getString("message");
                        if (message.has("content")) {
                            newPackageName = message.getString("content");
                        }
                    }
                    return true;
                } else {
                    Log.e(getPackageName(),
                            "upgrade app return success but not messages column");
                }
            } else {
                // One specific error code is left out of the error log; any other code is logged.
                if (!"GB0205101".equals(data.getString("errorCode"))) {
                    Log.e(getPackageName(),
                            "upgrade app errorCode:"
                                    + data.getString("errorCode"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取升级参数
     */
    public String getUpgradeData() {
        // The body uses unquoted keys and a literal null note, and is sent exactly as formatted.
        String updateData = "{info: " +
                "{appId:\"%s\"," +
                "appVersion:\"%s\"," +
                "deviceType:\"android\"," +
                "deviceId:\"%s\"," +
                "deviceLang:\"%s\"," +
                "note:null," +
                "lastNofitificationId:%d " +
                "}}";
        PreferencesWrapper pref = PreferencesWrapper
                .getInstanse(getApplicationContext());
        lastNofitificationId = pref.getPreferenceIntValue(UPGRADE_LAST_ID);
        versionName = VersionUtil.getVersionName(getApplicationContext());

        deviceId = pref.getPreferenceStringValue("deviceId");

        // The device id is computed once and cached under "deviceId", so later requests reuse the
        // stored value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId(this);
            pref.setPreferenceStringValue("deviceId", deviceId);
        }

        return String.format(updateData, APP_ID, versionName, deviceId, DEVICE_LANG, lastNofitificationId);
    }

    public String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to Settings.Secure.ANDROID_ID when the telephony id is null.
        String sn = tm.getDeviceId();
        if (sn == null)
            sn = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return sn;
    }

    /**
     * Runs on the thread whose Looper the handler was built with. The worker has already filled
     * the shared fields before it sends what.
     */
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            PreferencesWrapper pref = PreferencesWrapper
                    .getInstanse(getApplicationContext());
            switch (msg.what) {
                // Storing the current version under UPGRADE_OLD_VERSION makes isMustUpgrade return
                // true on every later start until the installed version number rises above it.
                case 0:
                    pref.setPreferenceStringValue(UPGRADE_MESSAGE,
                            message);
                    pref.setPreferenceStringValue(UPGRADE_NEWPACKAGE_NAME, newPackageName);
                    pref.setPreferenceStringValue(UPGRADE_OLD_VERSION, VersionUtil.getVersionName(BaseUpgradeService.this));
                    BaseUpgradeService.this.showDialog(msg.what, message, newPackageName, btnOK, btnCancel, title);
                    break;
                case 1:
                case 2:
                    // The stored id is reported back as lastNofitificationId in the next
                    // getUpgradeData request.
                    pref.setPreferenceIntValue(UPGRADE_LAST_ID, lastId);
                    BaseUpgradeService.this.showDialog(msg.what, message, newPackageName, btnOK, btnCancel, title);
                    break;
                case -1:
                    stopSelf();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run after this callback as well.
            return false;
        }
    };

    /**
     * Declared after callback so that callback is already assigned when this field initializer
     * runs; the no-looper Handler constructor binds to the Looper of the constructing thread.
     */
    private Handler handler = new Handler(callback);

    /**
     * Returns true only for a 2xx reply, and the body is stored in responseStr rather than
     * returned. Exceptions are printed and give false. The TIMEOUT parameter shadows the field of
     * the same name.
     */
    public boolean httpPost(String strURL, final String data, final int TIMEOUT) {
        Log.v(getPackageName(), "update data:" + data);
        boolean isSuccess = false;
        try {
            URL url;
            HttpURLConnection conn = null;
            url = new URL(strURL);
            // URLs containing "http:" or "HTTP:" get a plain connection; every other URL is cast
            // to HttpsURLConnection.
            if (strURL.contains("http:") || strURL.contains("HTTP:")) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");

            conn.setRequestProperty("Charset", "utf-8");

            // 防止程序一直等待，超时单位为毫秒
            conn.setConnectTimeout(TIMEOUT);

            conn.setReadTimeout(TIMEOUT);

            DataOutputStream dataOutputStream = new DataOutputStream(
                    conn.getOutputStream());

            // A null body still opens and closes the output stream, so the request is sent as a
            // POST with an empty body.
            if (data != null)
                dataOutputStream.writeBytes(data);


            dataOutputStream.flush();

            dataOutputStream.close();
            InputStream is;
            is = conn.getInputStream();

            int code = conn.getResponseCode();
            // Integer division keeps the hundreds digit, so 200 through 299 count as success; for
            // example, 204 / 100 is 2.
            if (code / 100 != 2) {
                Log.v(this.getClass().getSimpleName(), "url's response code is "+code );
            } else {

                responseStr = convertStreamToString(is);
                Log.v(getPackageName(), "update responseStr:" + responseStr);
                isSuccess = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Decodes the stream as UTF-8 in 1024-char chunks and closes it afterwards; a null stream
     * yields "".
     */
    private String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            Reader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                if (is != null)
                    is.close();

                if (writer != null)
                    writer.close();

                if (reader != null)
                    reader.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    public void showDialog(int type, String message,
                           String newPackageName, String btnOK, String btnCancel, String title) {
        Intent intent = new Intent(BaseUpgradeService.this, getDialogClass());
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        intent.putExtra("newPackageName", newPackageName);
        intent.putExtra("btnOK", btnOK);
        intent.putExtra("btnCancel", btnCancel);
        intent.putExtra("title", title);
        startActivity(intent);
        // The service's work ends once the dialog is launched, so it stops itself in every dialog
        // path.
        stopSelf();
    }

    /**
     * A missing stored version converts to 0, so only a version that has not risen since a type-0
     * notice forces the dialog.
     */
    public boolean isMustUpgrade() {
        String oldVersion = PreferencesWrapper.getInstanse(getApplicationContext()).getPreferenceStringValue(UPGRADE_OLD_VERSION);
        String nowVersion = VersionUtil.getVersionName(this);
        if (versionNameToNum(nowVersion) <= versionNameToNum(oldVersion)) {
            Log.v(getPackageName(), "直接弹出dialog,提示强制升级");
            return true;
        }
        return false;
    }

    /**
     * 0.0.1 --> 1
     */
    private static int versionNameToNum(String versionName) {
        // Expects three dot-separated integers: "1.2.3" gives 1*10000 + 2*100 + 3 = 10203, so
        // minor and patch parts must stay below 100 to keep the ordering.
        if (versionName != null) {
            String[] strAry = versionName.split("\\.");
            return Integer.valueOf(strAry[0]) * 10000 + Integer.valueOf(strAry[1]) * 100 + Integer.valueOf(strAry[2]);
        }
        return 0;
    }

    private String getDeviceType() {
        return "android";
    }

}
