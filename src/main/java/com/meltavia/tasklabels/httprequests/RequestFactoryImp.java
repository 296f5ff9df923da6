/*
 * Builds JSON request bodies for the sync server's endpoints and hands each one to
 * HttpRequest.httpRequest together with a typed HttpListener. Every method forms its URL by
 * joining the sync base URL kept in Preferences with an endpoint path read from the app's string
 * resources. Most bodies use Gson JsonObject, while the task and e-mail lists are built with
 * org.json JSONArray and then stored as strings. getUserSubscriptionStatus is the only method that
 * acts on the reply: it writes the membership fields into Preferences before passing the result
 * on. The other wrapping listeners only forward, and the remaining methods pass the caller's
 * listener straight through.
 */
package com.meltavia.tasklabels.httprequests;

import android.util.Log;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Item;
import com.minetia.core.http.FileResponseBean;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.RequestBean;
import com.minetia.core.http.RequestFileBean;
import com.minetia.tasklabels.DataContent;
import com.minetia.tasklabels.model.CommonResponse;
import com.minetia.tasklabels.model.EmailPre;
import com.minetia.tasklabels.model.GetItemLockResponse;
import com.minetia.tasklabels.model.StrResponseBean;
import com.minetia.tasklabels.model.User;
import com.minetia.tasklabels.utils.LUtil;
import com.google.gson.JsonObject;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * Holds only static methods and no fields, so each call reads shared values such as the base URL
 * and token from Preferences at that moment.
 */
public class RequestFactoryImp {


    /**
     * Posts the stored membership token to the user-info endpoint and caches the returned
     * membership limits and status in Preferences; httpListener may be null, since every callback
     * checks it before forwarding.
     */
    public static void getUserSubscriptionStatus(int nMemberType, final HttpListener<User> httpListener){
        // "%s%s" is plain concatenation, so any slash between the base URL and the resource path
        // must already be in one of the two strings.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.getUserInfoUrl));
        JsonObject obj = new JsonObject();
        // The token comes from Preferences rather than a parameter, so it must be stored before
        // this call, and updateUser is always sent as 0.
        obj.addProperty("membershipToken", Preferences.getInstacne().getToken());
        obj.addProperty("updateUser", 0);
        // Most methods here pass the same 2 and 20 as these two constructor arguments;
        // clientDatapackageBean is the one that passes its own computed value in the second
        // position.
        RequestBean request = new RequestBean(strURL,obj.toString(),
                2,20,
                User.class, RequestBean.HttpMethod.POST);
        // The anonymous listener sits between HttpRequest and the caller so that a successful
        // reply can be saved before the caller sees it.
        HttpRequest.httpRequest(request, new HttpListener<User>() {
            @Override
            public void onDoBeforeRequest(RequestBean request) {
                if(httpListener!=null){httpListener.onDoBeforeRequest(request);}
            }

            @Override
            public void onSuccess(RequestBean request, User response) {
                // Preferences are written before the caller's onSuccess runs, so code in that
                // callback can already read the new limits, type, expiry, pay flag and membership
                // id.
                Preferences preferences = Preferences.getInstacne();
                preferences.setLabelLimit(response.getLabelLimit());
                preferences.setTaskLimit(response.getItemLimit());
                preferences.setMemberType(response.getType());
                preferences.setExpires(response.getExpires());
                preferences.setPay(response.getHasPay());
                preferences.setMemberShipId(response.getMembershipId());
                // A null platform type keeps the previously stored value instead of clearing it.
                if(response.getPlatformType() != null) {
                    preferences.setPayPlatformType(response.getPlatformType());
                }
                if(httpListener!=null){httpListener.onSuccess(request,response);}
            }

            // The failure callbacks only forward and leave Preferences untouched, so the old
            // cached membership values stay in place after a timeout, error or connection failure.
            @Override
            public void onTimeOut(RequestBean request, Exception e) {
                if(httpListener!=null){httpListener.onTimeOut(request,e);}
            }

            @Override
            public void onError(RequestBean request, User response) {
                if(httpListener!=null){httpListener.onError(request,response);}
            }

            @Override
            public void onException(RequestBean request, Exception e) {
                if(httpListener!=null){httpListener.onException(request,e);}
            }

            @Override
            public void onConnectError(RequestBean request, int code) {
                if(httpListener!=null){httpListener.onConnectError(request,code);}
            }
        });
    }

    public static void getUserInfo(String url, String token, boolean isThirtyPlatfrom, final HttpListener<CommonResponse> httpListener){
    }
    /**
     * 上传客户端同步数据到服务器
     * @param dataJson
     * @param editPath
     * @param httpListener
     */
    public static void clientDatapackageBean(String dataJson, String editPath,final HttpListener<FileResponseBean> httpListener){

        // Uploads the sync payload dataJson with the file at editPath through a RequestFileBean,
        // and hands the caller's listener directly to HttpRequest.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.new_sync_url_1));
        int timeout = 0;
        // The second number given to RequestFileBean depends on the app flavour: 60 * 1000 = 60000
        // when isTasklableApp() is true, otherwise 120 * 1000 = 120000.
        if (Preferences.getInstacne().isTasklableApp()) {
            timeout = 60 * 1000;
        } else {
            timeout = 120 * 1000;
        }

        System.out.println("strURL======="+strURL);
        // editPath is the only extra argument compared with a plain RequestBean; dataJson is sent
        // as given, without any wrapping object.
        RequestFileBean request = new RequestFileBean(strURL,dataJson,
                2,timeout,
                FileResponseBean.class, RequestBean.HttpMethod.POST,editPath);
        HttpRequest.httpRequest(request,httpListener);
    }

    public static void getLockSyncIds(String data, final HttpListener<GetItemLockResponse> httpListener) {
        // The body has the shape {"ClientDatapackageBean":{"userName":data}}, so the data argument
        // ends up under the userName key.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.new_sync_url_2));
        JsonObject obj = new JsonObject();
        obj.addProperty("userName", data);
        JsonObject clientBean = new JsonObject();
        clientBean.add("ClientDatapackageBean",obj);
        // The same serialized body is logged twice, once at error level and once at info level, so
        // it shows up in logcat on every call.
        Log.e("clientBean:", "" + clientBean.toString());
        RequestBean request = new RequestBean(strURL,clientBean.toString(),
                2,20,
                 GetItemLockResponse.class, RequestBean.HttpMethod.POST);
        Log.i("getLockSyncIds", "data:" + clientBean.toString());
        HttpRequest.httpRequest(request,httpListener);
    }

    public static void getShareUserPartyNames(String data,final HttpListener<DataContent> httpListener) {
        // Sends {"shareUser":{"token":data}}; the parameter is used as the token, and the reply is
        // parsed into DataContent.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.getShareUserPartyNames));
        JsonObject dataContent = new JsonObject();
        JsonObject shareUser = new JsonObject();
        shareUser.addProperty("token",data);
        dataContent.add("shareUser",shareUser);
        RequestBean request=new RequestBean(strURL,dataContent.toString(),
                2,20,
                DataContent.class, RequestBean.HttpMethod.POST);
        HttpRequest.httpRequest(request,httpListener);
    }


    // ClientSyncStatusBean
    public static void clientSyncStatus(String uuid,String status,final HttpListener<StrResponseBean> httpListener) {
        // Reports a sync status to the server as
        // {"ClientSyncStatusBean":{"uuid":uuid,"status":status}}, with both values sent as
        // strings.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.new_sync_url_3));
        JsonObject dataContent = new JsonObject();
        JsonObject syncData = new JsonObject();
        syncData.addProperty("uuid",uuid);
        syncData.addProperty("status", status);
        dataContent.add("ClientSyncStatusBean",syncData);
        RequestBean request=new RequestBean(strURL,dataContent.toString(),
                2,20,
                StrResponseBean.class, RequestBean.HttpMethod.POST);
        HttpRequest.httpRequest(request,httpListener);
    }

    /**
     * 获取任务列表的list  发邮件使用
     * @param labelName
     * @param itemList
     * @param httpListener
     */
    public static void emailPreview(String labelName , ArrayList<Item> itemList, final HttpListener<EmailPre> httpListener){
        // Sends one label's tasks to the e-mail preview endpoint; httpListener must be non-null,
        // because the wrapper below calls it without checking.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.email_preview_url));
        JsonObject content = new JsonObject();

        // An org.json JSONArray collects the Gson task objects, and put() stores each one so that
        // its toString() gives the JSON text of that task.
        JSONArray tasks=new JSONArray();
        // A new formatter is made on each call with the locale from LUtil.setLocale() and the
        // device's default time zone, so the formatted dueDate follows the device's clock setting.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm", LUtil.setLocale());
        // itemList must be non-null; an empty list still sends the request, with tasks set to
        // "[]".
        for(int i = 0;i<itemList.size();i++){
            JsonObject task=new JsonObject();
            Item item=itemList.get(i);
            task.addProperty("complated",item.isChecked());
            task.addProperty("name",item.getItemName());

            // 4102416000000 表示没有截止时间
            if(new StringBuilder(String.valueOf(item.getDueTime())).toString().equals("4102416000000")) {
                task.addProperty("dueDate","");
            }else{
                String duetime=sdf.format(new Date(item.getDueTime()));
                task.addProperty("dueDate",duetime);
            }
            // frequency holds whatever Utils.getrepeat returns for the item's repeat type;
            // priority is sent unchanged as the item's own value.
            task.addProperty("frequency", Utils.getrepeat(item.getItemRepeatType()));
            task.addProperty("priority",item.getItemPriority());
            tasks.put(task);
        }
        content.addProperty("name",labelName);
        // tasks is added as a string property, so the server receives encoded text such as
        // "tasks":"[{\"complated\":true,...}]" rather than a nested JSON array.
        content.addProperty("tasks",tasks.toString());

        RequestBean request=new RequestBean(strURL,content.toString(),
                2,20,
                EmailPre.class, RequestBean.HttpMethod.POST);
        // The wrapper only forwards each callback and changes nothing.
        HttpRequest.httpRequest(request, new HttpListener<EmailPre>() {
            @Override
            public void onDoBeforeRequest(RequestBean request) {
                httpListener.onDoBeforeRequest(request);
            }

            @Override
            public void onSuccess(RequestBean request, EmailPre response) {
                httpListener.onSuccess(request,response);
            }

            @Override
            public void onTimeOut(RequestBean request, Exception e) {
                httpListener.onTimeOut(request,e);
            }

            @Override
            public void onError(RequestBean request, EmailPre response) {
                httpListener.onError(request,response);
            }

            @Override
            public void onException(RequestBean request, Exception e) {
                httpListener.onException(request,e);
            }

            @Override
            public void onConnectError(RequestBean request, int code) {
                httpListener.onConnectError(request,code);
            }
        });
    }

    /**
     * 发送邮件
     * @param token
     * @param dEmails
     * @param dSubject
     * @param dContent
     * @param httpListener
     */
    public static void sendEmail4Label(String token, String[] dEmails,String dSubject,String dContent,String html,final HttpListener<CommonResponse> httpListener) {
        // Sends an e-mail through the server; the recipient addresses, subject, plain content and
        // html are packed into one flat object keyed by membershipToken.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.send_email_url));
        JsonObject firstData = new JsonObject();

        JSONArray eamil=new JSONArray();
        // A null dEmails array is allowed and produces an empty list "[]"; null entries inside the
        // array are passed to JSONArray.put as they are.
        if (dEmails != null) {
            for (String address : dEmails) {
                eamil.put(address);
            }
        }

        firstData.addProperty("membershipToken",token);
        // Like the tasks list in emailPreview, emails is stored as the text of a JSON array inside
        // a string field, for example "emails":"[\"a@b\",\"c@d\"]".
        firstData.addProperty("emails",eamil.toString());
        firstData.addProperty("subject",dSubject);
        firstData.addProperty("content",dContent);
        firstData.addProperty("html", html);

        RequestBean request=new RequestBean(strURL,firstData.toString(),
                2,20,
                CommonResponse.class, RequestBean.HttpMethod.POST);
        // The forwarding wrapper requires a non-null httpListener, because each callback
        // dereferences it directly.
        HttpRequest.httpRequest(request,new HttpListener<CommonResponse>() {
            @Override
            public void onDoBeforeRequest(RequestBean request) {
                httpListener.onDoBeforeRequest(request);
            }

            @Override
            public void onSuccess(RequestBean request, CommonResponse response) {
                httpListener.onSuccess(request,response);
            }

            @Override
            public void onTimeOut(RequestBean request, Exception e) {
                httpListener.onTimeOut(request,e);
            }

            @Override
            public void onError(RequestBean request, CommonResponse response) {
                httpListener.onError(request,response);
            }

            @Override
            public void onException(RequestBean request, Exception e) {
                httpListener.onException(request,e);
            }

            @Override
            public void onConnectError(RequestBean request, int code) {
                httpListener.onConnectError(request,code);
            }
        });
    }

    /**
     * 请求共享标签的参与者信息
     * @param membershipToken
     * @param email
     * @param httpListener
     */
    public static void partyInfo(String membershipToken,String email, final HttpListener<CommonResponse> httpListener){
        // Asks for a shared label participant's details with
        // {"party":{"membershipToken":...,"email":...}} and passes the caller's listener straight
        // to HttpRequest.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.partyInfo));
        JsonObject content = new JsonObject();

        JsonObject data = new JsonObject();
        data.addProperty("membershipToken",membershipToken);
        data.addProperty("email",email);
        content.add("party",data);

        RequestBean request=new RequestBean(strURL,content.toString(),
                2,20,
                CommonResponse.class, RequestBean.HttpMethod.POST);
        HttpRequest.httpRequest(request,httpListener);
    }

    /**
     * 发送欢迎邮件
     * @param membershipToken
     * @param receiver
     * @param httpListener
     */
    public static void sendWelcomeEmail(String membershipToken,String receiver, final HttpListener<CommonResponse> httpListener){
        // Requests a welcome e-mail with {"welcome":{"membershipToken":...,"receiver":...}}; the
        // reply is parsed into CommonResponse and goes straight to the caller's listener.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.sendWelcomeEmail));
        JsonObject content = new JsonObject();

        JsonObject data = new JsonObject();
        data.addProperty("membershipToken",membershipToken);
        data.addProperty("receiver",receiver);
        content.add("welcome",data);

        RequestBean request=new RequestBean(strURL,content.toString(),
                2,20,
                CommonResponse.class, RequestBean.HttpMethod.POST);
        HttpRequest.httpRequest(request,httpListener);
    }

    /**
     * 设置提醒查看
     * @param token
     * @param id
     * @param isRead
     * @param httpListener
     */
    public static void  changeShareLabelMemoStatus(String token, String id, boolean isRead, final HttpListener<CommonResponse> httpListener) {
        // Posts {"shareLabel":{"token":token,"id":id,"isRead":true}} to the share label memo
        // status endpoint; the isRead property is written as the literal true.
        String strURL = String.format("%s%s", Preferences.getInstacne().getSyncURL(),
                TaskLabelsApp.getAppContext().getString(R.string.changeShareLabelMemoStatus));
        JsonObject content = new JsonObject();

        JsonObject data = new JsonObject();
        data.addProperty("token",token);
        data.addProperty("id", id);
        data.addProperty("isRead", true);
        content.add("shareLabel", data);

        RequestBean request=new RequestBean(strURL,content.toString(),
                2,20,
                CommonResponse.class, RequestBean.HttpMethod.POST);
        // As in sendEmail4Label, this wrapper forwards all six callbacks unchanged, so
        // httpListener must not be null.
        HttpRequest.httpRequest(request,new HttpListener<CommonResponse>() {
            @Override
            public void onDoBeforeRequest(RequestBean request) {
                httpListener.onDoBeforeRequest(request);
            }

            @Override
            public void onSuccess(RequestBean request, CommonResponse response) {
                httpListener.onSuccess(request,response);
            }

            @Override
            public void onTimeOut(RequestBean request, Exception e) {
                httpListener.onTimeOut(request,e);
            }

            @Override
            public void onError(RequestBean request, CommonResponse response) {
                httpListener.onError(request,response);
            }

            @Override
            public void onException(RequestBean request, Exception e) {
                httpListener.onException(request,e);
            }

            @Override
            public void onConnectError(RequestBean request, int code) {
                httpListener.onConnectError(request,code);
            }
        });
    }
}
