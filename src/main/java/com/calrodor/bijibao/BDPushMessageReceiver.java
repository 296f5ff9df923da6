/*
 * Receives callbacks from the Frontia push SDK and turns them into server calls, dialogs and
 * notifications. onBind builds a JSON push token from the channel and user ids and, when a login
 * token is stored, posts it to the membership server on a background AsyncTask. onUnbind posts a
 * removal request with the static TOKEN and the device id, then clears TOKEN. onMessage parses the
 * payload with Gson, drops messages from the signed-in user or a blocked user, and opens
 * DialogActivity for the rest. afterReceive and onNotificationClicked both choose HomeActivity,
 * HomeActivityPad or SplashActivity from shared Constants flags and set
 * Constants.SHARE_FROM_COMING.
 */
package com.calrodor.bijibao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.CommonUtilities;
import com.minetia.tasklabels.ServerUtilities;
import com.minetia.tasklabels.model.PushMessage;
import com.minetia.tasklabels.utils.LUtil;
import com.google.gson.Gson;
import com.meltavia.broadcast.DialogActivity;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BDPushMessageReceiver extends FrontiaPushMessageReceiver {
    /** TAG to be used for logging purposes. */
    public static  final String TAG = BDPushMessageReceiver.class.getSimpleName();
    /**
     * Read by removeDeviesByToken as the token sent with the removal request, and reset to an
     * empty string once that request's background work finishes.
     */
    public static String TOKEN = "";
    
    /**
     * Sends the push token to the server even when errorCode is nonzero; only the local bind flag,
     * kept through BdUtils, waits for errorCode 0.
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.e(TAG, responseString);

        setDeviesByToken(context, getPushToken(channelId, userId));
        if (errorCode == 0) {
            BdUtils.setBind(context, true);
        }
    }

    /**
     * Serializes the two ids into a JSON object, with channelId stored as a number: channelId
     * "123" and userId "u1" give an object holding channelId 123 and userId "u1". A null or
     * non-numeric channelId fails before either key is added, so the result is "{}".
     */
    public String getPushToken(String channelId, String userId){
        JSONObject token = new JSONObject();
        try {
            // Long.valueOf throws NumberFormatException for a null or non-numeric channel id,
            // which is caught below.
            token.put("channelId", Long.valueOf(channelId));
            token.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return token.toString();
    }
    
    /**
     * Posts the push token to the membership server address plus the server_url resource plus
     * "setDeviesByToken", running ServerUtilities.register on an AsyncTask background thread
     * rather than on the receiver's thread.
     */
    public void setDeviesByToken(Context context, String pushToken){
        final String serverUrl = Preferences.getInstacne().getMembserShipURL() + 
                context.getString(R.string.server_url) + "setDeviesByToken";
        TaskLabelsApp app = (TaskLabelsApp)context.getApplicationContext();
        final String token = Preferences.getInstacne().getToken();
        
        Log.e(TAG, "serverUrl:" + serverUrl);
        // With no stored login token the request is skipped entirely.
        if (token == null || token.equals("")) {
        } else {
            // Copied into final locals for the anonymous task to capture.
            final Context cxt = context;
            final String pushTokenString = pushToken;
            AsyncTask<Void, Void, Void> mRegisterTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    
                    ServerUtilities.register(serverUrl, token,pushTokenString, "android" ,cxt);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }
            };
            // The three nulls fill the Void varargs; completion triggers no follow-up, since
            // onPostExecute is empty.
            mRegisterTask.execute(null, null, null);
        }
    }

    /**
     * Tag results from the SDK are only logged; no state changes here or in onDelTags and
     * onListTags.
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
    }

    /**
     * Ignored until a username is stored in Preferences. Otherwise the payload is read as a
     * PushMessage with Gson only to get the sender's username; any exception while parsing leaves
     * the sender as the empty string and handling goes on.
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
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
             // Fetches blocked users through DataManager with arguments 0 and 999999 and type
             // EN_USER_BLOCK; the sender counts as blocked when any entry's share user id equals
             // it.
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
             // Messages sent by the signed-in user or by a blocked user are dropped; any other
             // sender's raw JSON string is handed to DialogActivity as the "message" extra.
             if (!jsonstring.equals(Preferences.getInstacne().getUsername())&&!isblock) {
               
                Intent dialogIntent = new Intent();
                dialogIntent.setClass(context, DialogActivity.class);
                Log.e("gcmservice","setclass");
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                // non-activity context; SINGLE_TOP with CLEAR_TOP reuses an existing
                // DialogActivity on top of its task instead of stacking another.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dialogIntent.putExtra("message", message);
                context.startActivity(dialogIntent);
            }
        }
    }

    /**
     * Either forwards a share message to the open main page or posts a notification. The text
     * joins the sender, the first LUtil.setString phrase, the count and the second phrase, so
     * sender "u1" with count 3 gives "u1", the first phrase, 3, then the second phrase.
     */
    public void afterReceive(String pname, PushMessage pmessaages, Context context, String usernames, int count) {

        String msg = String.valueOf(usernames) + LUtil.setString(" has shared ", " 分享了 ") + count + LUtil.setString(" new Label(s) with you", " 个新标签给您。 ");
        Log.i("BDPushMessageReceiver", "Constants.IS_LOGOUT----->" + Constants.IS_LOGOUT);
        // INCOMING_USERNAME is updated before the empty pname check, so it changes even when the
        // method returns early.
        Constants.INCOMING_USERNAME = usernames;
        if (pname.equals("")) {
            return;
        }
        // When IS_IN_MAIN_PAGE is set, the PushMessage goes out as a broadcast with action
        // GCM_MESSAGE_ACTION under "push_message", and no notification is posted.
        if (Constants.IS_IN_MAIN_PAGE) {

            Intent browserIntent = new Intent(Constants.GCM_MESSAGE_ACTION);
            browserIntent.putExtra("push_message", pmessaages);
            context.sendBroadcast(browserIntent);
        } else {
            int icon = R.drawable.ic_stat_gcm;
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(icon, msg, when);
            notification.defaults = Notification.DEFAULT_SOUND;
            String title = context.getString(R.string.app_name_zh);
            Intent notificationIntent = new Intent();
            // DoSync, the sharer's name and the label count ride along as extras for whichever
            // activity opens.
            Bundle bundle = new Bundle();
            bundle.putBoolean("DoSync", true);
            bundle.putString("shareUsername", usernames);
            bundle.putInt("labelCount", count);
            notificationIntent.putExtras(bundle);
            // The target activity is chosen in a fixed order: HomeActivity if ISMAINACTIVITY, else
            // HomeActivityPad if ISMAINPADACTIVITY, else SplashActivity.
            if (Constants.ISMAINACTIVITY) {
                notificationIntent.setClass(context, HomeActivity.class);
            } else if (Constants.ISMAINPADACTIVITY) {
                notificationIntent.setClass(context, HomeActivityPad.class);
            } else {
                notificationIntent.setClass(context, SplashActivity.class);
            }

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Constants.SHARE_FROM_COMING = true;
            // With request code 0 and FLAG_UPDATE_CURRENT every notification shares one
            // PendingIntent, so tapping any posted notification delivers the extras from the most
            // recent one.
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification.setLatestEventInfo(context, title, msg, intent);

            // Removes the notification once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            Random ra = new Random();

            // A random id from 0 to 99999 lets several notifications stay posted at once instead
            // of replacing each other; the id is also kept in Constants.NOTIFICATIONID.
            int inum = ra.nextInt(100000);
            Constants.NOTIFICATIONID = inum;
            notificationManager.notify(Constants.NOTIFICATIONID, notification);
            return;
        }

    }

    /**
     * Opens the same target activity afterReceive would choose, with DoSync true but without the
     * sharer's name or count, and sets SHARE_FROM_COMING first.
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        
        String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("DoSync", true);
        Constants.SHARE_FROM_COMING = true;
        intent.putExtras(bundle);
        if (Constants.ISMAINACTIVITY) {
            intent.setClass(context, HomeActivity.class);
        } else if (Constants.ISMAINPADACTIVITY) {
            intent.setClass(context, HomeActivityPad.class);
        } else {
            intent.setClass(context, SplashActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键(key)和值(value)
        if (customContentString != null & !TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the removal request whatever errorCode is; only a zero errorCode clears the bind flag
     * through BdUtils.
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        removeDeviesByToken(context);
        if (errorCode == 0) {
            BdUtils.setBind(context, false);
        }
    }
    
    /**
     * Reads TOKEN once at call time and sends it, with the device id from
     * CommonUtilities.getGBDeviceId, to the "removeDeviesByToken" address on a background thread.
     * TOKEN is cleared afterwards in onPostExecute on the main thread.
     */
    public void removeDeviesByToken(Context context){
        TaskLabelsApp app = (TaskLabelsApp)context.getApplicationContext();
        final String token = TOKEN;
        final String serverUrl = Preferences.getInstacne().getMembserShipURL() + 
                context.getString(R.string.server_url) + "removeDeviesByToken";
        AsyncTask<Void, Void, Void> mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                final Context cxt = context;
                ServerUtilities.unregister2Server(serverUrl, token,CommonUtilities.getGBDeviceId(cxt), "android");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                BDPushMessageReceiver.TOKEN = "";
            }
        };
        mRegisterTask.execute(null, null, null);
    }
    
    
}
