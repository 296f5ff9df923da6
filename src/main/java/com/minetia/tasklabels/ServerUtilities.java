/*
 * Registers and unregisters this device's push token with the app's membership server, posting
 * JSON and reading a ServiceResponse whose retCode must equal "success". registerGCM gets the GCM
 * registration id, and if one exists it is passed to registRemotePushOnOurServer, which runs the
 * retry loop on an AsyncTask thread. Each attempt sends a GenRegister holding the device id, the
 * stored login token and the push token; success flags the device as registered through
 * GCMRegistrar. The static token and retValue fields are shared by every method, so messages
 * report the retValue of whichever reply was parsed last.
 */
package com.minetia.tasklabels;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calrodor.bijibao.R;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minetia.common.Constants;
import com.minetia.common.ServerConnection;
import com.minetia.tasklabels.model.GenRegister;
import com.minetia.tasklabels.model.ServiceResponse;
import com.minetia.tasklabels.model.ServiceResponseContent;
import com.minetia.tasklabels.model.UnRegister;
import com.minetia.tasklabels.utils.JacksonUtils;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;

import java.io.IOException;
import java.util.Properties;
import java.util.Random;

public final class ServerUtilities {
    private static Properties pList;
    /**
     * Set from each parsed reply and read by failure logs and messages; keeps its previous value
     * when a reply fails to parse.
     */
    private static String retValue;
    /**
     * Login token, re-read from Preferences at the start of every register and unregister call.
     */
    private static String token;
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Base backoff; each retry loop adds up to 999 ms of random jitter, then doubles the wait
     * after every failed attempt.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    /**
     * Holds the background registration started by registRemotePushOnOurServer until its
     * onPostExecute resets it to null.
     */
    private static AsyncTask<Void, Void, Void> mRegisterTask = null;


    /**
     * Blocking retry loop: up to MAX_ATTEMPTS posts to setDeviesByToken, sleeping the calling
     * thread between failures. It returns true on the first success and false after the last
     * failure or on interrupt.
     */
    public static boolean register(Context context, String regId) {
        boolean result = true;
        Log.i(CommonUtilities.TAG, "registering device (regId = " + regId + ")");
        // Requires the application object to be a TaskLabelsApp; otherwise this cast throws
        // ClassCastException.
        TaskLabelsApp applicationContext = (TaskLabelsApp) context.getApplicationContext();

        token = Preferences.getInstacne().getToken();
        Log.i(CommonUtilities.TAG, "register token : " + (token == null ? "null" : "***"));

        // The endpoint is the membership base URL from Preferences, then the server_url string
        // resource, then the method name.
        String SERVER_URL = Preferences.getInstacne().getMembserShipURL() + context.getString(R.string.server_url);
        String serverUrl = SERVER_URL + "setDeviesByToken";
        System.out.println("serverUrl======" + serverUrl);
        Log.e(CommonUtilities.TAG, "serverUrl:" + serverUrl);
        // Example: jitter 500 gives waits of 2500, 5000, 10000 and 20000 ms after attempts one to
        // four, 37.5 s in all; no wait follows attempt five.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        int i = 1;
        while (i <= MAX_ATTEMPTS) {
            Log.d(CommonUtilities.TAG, "Attempt #" + i + " to register");
            // Formats the attempt number and limit into server_registering, e.g. 2 and 5.
            CommonUtilities.displayMessage(context, context.getString(R.string.server_registering, new Object[]{Integer.valueOf(i), MAX_ATTEMPTS}));
            // a GCM registration id: push server type 1
            if (registRemotePushToOurServerHttpRequest(serverUrl, token, regId, "android", context)) {
                GCMRegistrar.setRegisteredOnServer(context, true);
                String message = context.getString(R.string.server_registered);
                CommonUtilities.displayMessage(context, message);
                return result;
            }
            Log.e(CommonUtilities.TAG, "Failed to register on attempt " + retValue);
            // Stops before sleeping so the last failure goes straight to the error message.
            if (i == MAX_ATTEMPTS) {
                break;
            }
            try {
                Log.d(CommonUtilities.TAG, "Sleeping for " + backoff + " ms before retry");
                Thread.sleep(backoff);
                backoff *= 2;
                i++;
            } catch (InterruptedException e) {
                Log.d(CommonUtilities.TAG, "Thread interrupted: abort remaining retries!");
                // Re-sets the interrupt flag that sleep cleared so callers can see it, and skips
                // the error message.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // Reached only after all MAX_ATTEMPTS attempts have failed.
        String message = context.getString(R.string.server_register_error, new Object[]{MAX_ATTEMPTS});
        CommonUtilities.displayMessage(context, message);
        return false;
    }


    /**
     * Single attempt with no retry. It goes through unregister2ServerHttpRequest, which sends the
     * push server type the build registers with (2 Baidu for BijiBao, 1 GCM otherwise).
     */
    public static void unregister(Context context, String devies) {
        Log.i(CommonUtilities.TAG, "unregistering device (devies = " + devies + ")");
        TaskLabelsApp applicationContext = (TaskLabelsApp) context.getApplicationContext();
        token = Preferences.getInstacne().getToken();
        String SERVER_URL = Preferences.getInstacne().getMembserShipURL() + context.getString(R.string.server_url);
        String serverUrl = SERVER_URL + "removeDeviesByToken";
        // Success clears GCMRegistrar's registered-on-server flag; failure only shows
        // server_unregister_error with the last retValue.
        if (unregister2ServerHttpRequest(serverUrl, token, devies, "android")) {
            GCMRegistrar.setRegisteredOnServer(context, false);
            String message = context.getString(R.string.server_unregistered);
            CommonUtilities.displayMessage(context, message);
            return;
        }
        String message2 = context.getString(R.string.server_unregister_error, retValue);
        CommonUtilities.displayMessage(context, message2);
    }


    /**
     * A single attempt that always sends push server type 2 and parses with Jackson.
     * "success".equals makes a null retCode count as failure, and parse or I/O errors are printed
     * and give false.
     */
    public static boolean register(String url, String token, String register_id, String type, Context context) {
        GenRegister genRegister = new GenRegister();
        // Device id from getGBDeviceId: the telephony id, or the Android id setting when that is
        // null.
        genRegister.setDevies(CommonUtilities.getGBDeviceId(context));
        genRegister.setSysType(type);
        genRegister.setToken(token);
        genRegister.setPushToken(register_id);
        genRegister.setPushServerType(2);
        String data = JacksonUtils.genJson(genRegister);
        Log.e(CommonUtilities.TAG, "data:" + data);
        String response = new ServerConnection().connect(url, data, "POST", "json");
        Log.e(CommonUtilities.TAG, "response:" + response);
        ObjectMapper mapper = new ObjectMapper();
        try {
            ServiceResponse serviceResponse = mapper.readValue(response, ServiceResponse.class);
            ServiceResponseContent serviceResponseObj = serviceResponse.getServiceResponse();
            String retCode = serviceResponseObj.getRetCode();
            // Stored before the retCode check so failure messages can show the server's value.
            retValue = serviceResponseObj.getRetValue();
            if ("success".equals(retCode)) {
                Log.e(CommonUtilities.TAG, "response:success");
                return true;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        Log.e(CommonUtilities.TAG, "response:fail");
        return false;
    }

    /**
     * Entry point: checkDevice and checkManifest throw when GCM is unusable on this device or
     * manifest, and every exception here is caught and only logged.
     */
    public static void registerGCM(final Context appContext) {
        try {
            GCMRegistrar.checkDevice(appContext);
            GCMRegistrar.checkManifest(appContext);
            String regId = GCMRegistrar.getRegistrationId(appContext);
            Log.i(CommonUtilities.TAG, "regId:" + regId);
            // An empty id means no GCM registration yet; GCMRegistrar.register only starts one, so
            // in that case this method does not contact the server.
            if (regId.equals("")) {
                GCMRegistrar.register(appContext, CommonUtilities.SENDER_ID);
                Log.i(CommonUtilities.TAG, "regId:" + GCMRegistrar.getRegistrationId(appContext));
            } else {
                registRemotePushOnOurServer(appContext, regId);
            }
        } catch (Exception e) {
            Log.e(CommonUtilities.TAG, "encounter exception");
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the retry loop runs in doInBackground and its boolean result is discarded.
     */
    public static void registRemotePushOnOurServer(final Context appContext, final String regId) {
        Log.e(CommonUtilities.TAG, "it is before registered");
        Log.e(CommonUtilities.TAG, "it is not registed");
        mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.e(CommonUtilities.TAG, "it is registing....");
                ServerUtilities.registRemotePushToOurServerImp(appContext, regId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Cleared on the main thread once the background loop returns.
                ServerUtilities.mRegisterTask = null;
            }
        };
        mRegisterTask.execute(null, null, null);
    }

    /**
     * Same retry loop as register(Context, String), for a registration id already held.
     */
    private static boolean registRemotePushToOurServerImp(Context context, String regId) {
        boolean result = true;
        Log.i(CommonUtilities.TAG, "registering device (regId = " + regId + ")");
        TaskLabelsApp applicationContext = (TaskLabelsApp) context.getApplicationContext();
        // Reads a fresh token for each call rather than reusing one from an earlier registration.
        token = Preferences.getInstacne().getToken();
        Log.i(CommonUtilities.TAG, "register token : " + (token == null ? "null" : "***"));
        String SERVER_URL = Preferences.getInstacne().getMembserShipURL() + context.getString(R.string.server_url);
        String serverUrl = SERVER_URL + "setDeviesByToken";
        Log.e(CommonUtilities.TAG, "serverUrl:" + serverUrl);
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        int i = 1;
        while (i <= MAX_ATTEMPTS) {
            Log.d(CommonUtilities.TAG, "Attempt #" + i + " to register");
            CommonUtilities.displayMessage(context, context.getString(R.string.server_registering, new Object[]{Integer.valueOf(i), MAX_ATTEMPTS}));
            // Each attempt uses push server type 1 through the Gson-based request.
            if (registRemotePushToOurServerHttpRequest(serverUrl, token, regId, "android", context)) {
                GCMRegistrar.setRegisteredOnServer(context, true);
                String message = context.getString(R.string.server_registered);
                CommonUtilities.displayMessage(context, message);
                return result;
            }
            Log.e(CommonUtilities.TAG, "Failed to register on attempt " + retValue);
            if (i == MAX_ATTEMPTS) {
                break;
            }
            try {
                Log.d(CommonUtilities.TAG, "Sleeping for " + backoff + " ms before retry");
                Thread.sleep(backoff);
                backoff *= 2;
                i++;
            } catch (InterruptedException e) {
                Log.d(CommonUtilities.TAG, "Thread interrupted: abort remaining retries!");
                Thread.currentThread().interrupt();
                return false;
            }
        }
        String message = context.getString(R.string.server_register_error, new Object[]{MAX_ATTEMPTS});
        CommonUtilities.displayMessage(context, message);
        return false;
    }

    /**
     * One POST of a GenRegister with push server type 1. The reply is parsed with Gson, and any
     * exception, such as a null response whose parse result is null, turns into false.
     */
    private static boolean registRemotePushToOurServerHttpRequest(String url, String token, String register_id, String type, Context context) {
        GenRegister genRegister = new GenRegister();
        genRegister.setDevies(CommonUtilities.getGBDeviceId(context));
        genRegister.setSysType(type);
        genRegister.setToken(token);
        genRegister.setPushToken(register_id);
        genRegister.setPushServerType(1);
        String data = JacksonUtils.genJson(genRegister);
        System.out.println("data=====" + data);
        String response = new ServerConnection().connect(url, data, "POST", "json");
        System.out.println("responseServer======" + response);
        if (Constants.DEBUG_MODE) {
            Log.i(CommonUtilities.TAG, "response:" + response);
        }
        // Starts true and turns false only on a non-success retCode or an exception.
        boolean status = true;
        try {
            Gson gson = new Gson();
            ServiceResponse serviceResponse = gson.fromJson(response, ServiceResponse.class);
            ServiceResponseContent serviceResponseObj = serviceResponse.getServiceResponse();
            String retCode = serviceResponseObj.getRetCode();
            // Assigned before the retCode test, so a failed attempt still leaves the server's
            // retValue for the retry log line.
            retValue = serviceResponseObj.getRetValue();
            if (!retCode.equals("success")) {
                status = false;
                Log.e(CommonUtilities.TAG, "regist our server false");
            } else {
                System.out.println("GCM register on server=====regist our server sucess");
            }
        } catch (Exception e) {
            status = false;
        }
        return status;
    }

    /**
     * Single unregister attempt parsed with Jackson. The result is true only when retCode equals
     * "success", and parse or I/O errors print a stack trace and give false.
     */
    public static boolean unregister2Server(String url, String token, String devies, String type) {
        boolean status = true;
        UnRegister unRegister = new UnRegister();
        unRegister.setDevies(devies);
        unRegister.setSysType(type);
        unRegister.setToken(token);
        // The push server type is 2 when Preferences.isBijiBaoApp() is true, and 1 otherwise.
        unRegister.setPushServerType(Preferences.getInstacne().isBijiBaoApp() ? 2 : 1);
        String data = JacksonUtils.genJson(unRegister);
        Log.i(CommonUtilities.TAG, "data:" + data);
        String response = new ServerConnection().connect(url, data, "POST", "json");
        Log.i(CommonUtilities.TAG, "response:" + response);
        ObjectMapper mapper = new ObjectMapper();
        try {
            ServiceResponse serviceResponse = mapper.readValue(response, ServiceResponse.class);
            ServiceResponseContent serviceResponseObj = serviceResponse.getServiceResponse();
            String retCode = serviceResponseObj.getRetCode();
            retValue = serviceResponseObj.getRetValue();
            return "success".equals(retCode);
        } catch (JsonParseException e) {
            status = false;
            e.printStackTrace();
            return status;
        } catch (JsonMappingException e2) {
            status = false;
            e2.printStackTrace();
            return status;
        } catch (IOException e3) {
            status = false;
            e3.printStackTrace();
            return status;
        }
    }


    /**
     * Catches every exception, so a null or malformed response, or a missing serviceResponse or
     * retCode, gives false.
     */
    private static boolean unregister2ServerHttpRequest(String url, String token, String devies, String type) {
        boolean status = true;
        UnRegister unRegister = new UnRegister();
        unRegister.setDevies(devies);
        unRegister.setSysType(type);
        unRegister.setToken(token);
        // Same type choice as unregister2Server.
        unRegister.setPushServerType(Preferences.getInstacne().isBijiBaoApp() ? 2 : 1);
        String data = JacksonUtils.genJson(unRegister);
        Log.i(CommonUtilities.TAG, "data:" + data);
        String response = new ServerConnection().connect(url, data, "POST", "json");
        if (Constants.DEBUG_MODE) {
            Log.i(CommonUtilities.TAG, "response:" + response);
        }
        try {
            Gson gson = new Gson();
            ServiceResponse serviceResponse = gson.fromJson(response, ServiceResponse.class);
            ServiceResponseContent serviceResponseObj = serviceResponse.getServiceResponse();
            String retCode = serviceResponseObj.getRetCode();
            // Stored even when retCode is not success, and unregister then formats it into its
            // error message.
            retValue = serviceResponseObj.getRetValue();
            if (!retCode.equals("success"))
                return false;
        } catch (Exception e) {
            return false;
        }
        // Still true here only when retCode was "success".
        return status;
    }
}
