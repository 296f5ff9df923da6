/*
 * Handles GCM callbacks for this app's push messages. Registration and unregistration each show a
 * status message through CommonUtilities and tell the server through ServerUtilities, with
 * unregistration sent only when GCMRegistrar records the device as registered on the server.
 * onMessage reads the "message" extra, applies the same sender and blocked-user filter as the
 * Frontia receiver, and retargets the incoming intent at DialogActivity. generateNotification
 * parses a message with Jackson and either broadcasts it to the main page or posts a notification,
 * using the static localUserName to decide whether anyone is signed in.
 */
package com.calrodor.bijibao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.CommonUtilities;
import com.minetia.tasklabels.ServerUtilities;
import com.minetia.tasklabels.model.PushMessage;
import com.minetia.tasklabels.utils.LUtil;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.meltavia.broadcast.DialogActivity;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    
    /**
     * Set by generateNotification from the stored username and read there to decide whether to
     * show anything.
     */
    static String localUserName;	
    /**
     * Passes CommonUtilities.SENDER_ID to the GCM base class as the sender id.
     */
    public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_registered)); 
        // Both the status message and the server registration happen for each new registration id.
        ServerUtilities.register(context, registrationId);
        
    }

    /**
     * Method called on device unregistered
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        // A device that was never recorded as registered on the server produces no unregister
        // request.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        String message = intent.getStringExtra("message");
        // An intent without a "message" extra is logged as "null".
        Log.e(TAG, String.valueOf(message));
        // Ignored until a username is stored. The Gson parse only yields the sender's username;
        // any exception leaves the sender as the empty string, and handling goes on.
        if (Preferences.getInstacne().getUsername() == null ||
                        Preferences.getInstacne().getUsername().equals("")) {
        } else {
        String jsonstring = "";
        
            try{
            Gson gs = new Gson();
            PushMessage msg = gs.fromJson(message, PushMessage.class);
            jsonstring = msg.getUsername();
            msg.getLabelCount();
            } catch(Exception e){
                Log.e("GCMintentService", "handler error");
            }
            boolean isblock = false;
            // A sender is blocked when any entry of the EN_USER_BLOCK list has an equal share user
            // id.
            ArrayList<ShareUser> block_friends = DataManager.getInstance().getFriendList(0, 999999, Constants.USER_TYPE.EN_USER_BLOCK);
            if(!ObjectUtil.ListEmpty(block_friends)){
                for(ShareUser su:block_friends){
                    if(su.getShareUserId().equals(jsonstring)){
                        isblock = true;
                        break;
                    }
                }
            }
            Log.e("GCMintentservice--", "isblock:"+isblock);
            // Own and blocked senders are dropped. Others reuse the received intent: setClass
            // retargets it, setFlags replaces its flags with NEW_TASK alone, needed to start an
            // activity from a service, and any extras already on it travel to DialogActivity with
            // "message".
            if (!jsonstring.equals(Preferences.getInstacne().getUsername())&&!isblock) {
              
               intent.setClass(context, DialogActivity.class);
               Log.e("gcmservice","setclass");
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.putExtra("message", message);
               context.startActivity(intent);
              }
        }
    }

    /**
     * Method called on receiving a deleted message
     * */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // The count is formatted into the gcm_deleted string resource.
        String message = getString(R.string.gcm_deleted, total);
        CommonUtilities.displayMessage(context, message);
    }

    /**
     * Method called on Error
     * */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    /**
     * Shows the error, then returns the base class's answer, which tells the GCM library whether
     * to retry.
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,errorId));
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message) {
        ObjectMapper mapper = new ObjectMapper();
        String username = "";
        int labelCount = 0;
        PushMessage msg = null;
        TaskLabelsApp myApp = (TaskLabelsApp) context.getApplicationContext();
        // localUserName is refreshed only when the application context is present; otherwise the
        // previous static value is used below.
        if (myApp != null) {
            localUserName = Preferences.getInstacne().getUsername();
        }
        try {
            msg = mapper.readValue(message, PushMessage.class);
            int type = msg.getType();
            if (type == 1) {
                username = msg.getUsername();
                labelCount = msg.getLabelCount();
                message = new StringBuilder().append(username).append(LUtil.setString(" has shared ", " 分享了 "))
                        .append(labelCount).append(LUtil.setString(" new Label(s) with you", " 个新标签给您。 ")).toString();
                Constants.INCOMING_USERNAME = username;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "Constants.IS_LOGOUT----->" + Constants.IS_LOGOUT);
        // Stops before any broadcast or notification when no user is signed in.
        if (localUserName.equals("")) {
            return;
        }
        // On the main page the parsed PushMessage is broadcast instead of notifying.
        if (Constants.IS_IN_MAIN_PAGE) {
            Intent browserIntent = new Intent(Constants.GCM_MESSAGE_ACTION);
            browserIntent.putExtra("push_message", msg);
            context.sendBroadcast(browserIntent);
        } else {
            int icon = R.drawable.ic_stat_gcm;
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(icon, message, when);
            notification.defaults = Notification.DEFAULT_SOUND;
            String title = context.getString(R.string.app_name);
            Intent notificationIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("DoSync", true);
            bundle.putString("shareUsername", username);
            bundle.putInt("labelCount", labelCount);
            notificationIntent.putExtras(bundle);
            // Activity choice follows the same order: HomeActivity, then HomeActivityPad, then
            // SplashActivity.
            if (Constants.ISMAINACTIVITY) {
                notificationIntent.setClass(context, HomeActivity.class);
            } else if (Constants.ISMAINPADACTIVITY) {
                notificationIntent.setClass(context, HomeActivityPad.class);
            } else {
                notificationIntent.setClass(context, SplashActivity.class);
            }
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Constants.SHARE_FROM_COMING = true;
            // One shared PendingIntent with request code 0 and FLAG_UPDATE_CURRENT means the
            // latest extras replace those of any notification still posted.
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, title, message, intent);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Random ra = new Random();
            // A random id below 100000 keeps notifications from replacing each other and is stored
            // in Constants.NOTIFICATIONID.
            int inum = ra.nextInt(100000);
            Constants.NOTIFICATIONID = inum;
            notificationManager.notify(Constants.NOTIFICATIONID, notification);
        }

    }

}
