/*
 * Gives the screens one static entry point for server requests. Most methods pass their arguments
 * unchanged to the matching static method of RequestFactoryImp. The outcome comes back through the
 * HttpListener, whose type parameter sets the response model a caller receives. The class holds no
 * state, so its methods can be called in any order.
 */
package com.meltavia.tasklabels.httprequests;

import com.minetia.common.model.Item;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.http.FileResponseBean;
import com.minetia.core.http.HttpListener;
import com.minetia.tasklabels.DataContent;
import com.minetia.tasklabels.model.CommonResponse;
import com.minetia.tasklabels.model.EmailPre;
import com.minetia.tasklabels.model.GetItemLockResponse;
import com.minetia.tasklabels.model.StrResponseBean;

import java.util.ArrayList;

public class RequestFactory {

    /**
     * The listener here is raw, so this signature does not fix the response type; nMemberType is
     * forwarded as given.
     */
    public static void getUserSubscriptionStatus(int nMemberType, HttpListener listener) {
        RequestFactoryImp.getUserSubscriptionStatus(nMemberType, listener);
    }

    /**
     * The JSON payload and the path go through together, and the reply arrives as a
     * FileResponseBean.
     */
    public static void clientDatapackageBean(String dataJson, String path, HttpListener<FileResponseBean> httpListener) {
        RequestFactoryImp.clientDatapackageBean(dataJson, path, httpListener);
    }

    /**
     * Asks by username, and the answer comes back as a GetItemLockResponse.
     */
    public static void getLockSyncIds(String username,
                                      HttpListener<GetItemLockResponse> httpListener) {
        RequestFactoryImp.getLockSyncIds(username, httpListener);
    }

    /**
     * The uuid and the status string are forwarded unchanged, and the reply is a StrResponseBean.
     */
    public static void clientSyncStatus(String uuid, String status,
                                        HttpListener<StrResponseBean> httpListener) {
        RequestFactoryImp.clientSyncStatus(uuid, status, httpListener);
    }

    /**
     * Sends the label name together with its item list, and the result arrives as an EmailPre.
     */
    public static void emailPreview(String labelName, ArrayList<Item> itemList,
                                    HttpListener<EmailPre> httpListener) {
        RequestFactoryImp.emailPreview(labelName, itemList, httpListener);
    }

    /**
     * Forwards the array of addresses with the subject, the plain content and the html content,
     * all in one call.
     */
    public static void sendEmail4Label(String token, String[] addresses,
                                       String dSubject, String dContent, String html, HttpListener<CommonResponse> httpListener) {
        RequestFactoryImp.sendEmail4Label(token, addresses, dSubject, dContent, html,
                httpListener);
    }

    public static void thirdPartRegister(GBPlatform platfrom, HttpListener<DataContent> httpListener) {
    }

    public static void thirdPartLogin(GBPlatform platfrom, HttpListener<DataContent> httpListener) {
    }

    public static void partyInfo(String membershipToken, String email,
                                 HttpListener<CommonResponse> httpListener) {
        RequestFactoryImp.partyInfo(membershipToken, email, httpListener);
    }

    public static void sendWelcomeEmail(String membershipToken, String receiver,
                                        HttpListener<CommonResponse> httpListener) {
        RequestFactoryImp.sendWelcomeEmail(membershipToken, receiver, httpListener);
    }

    public static void changeShareLabelMemoStatus(String token, String id, boolean isRead,
                                                  HttpListener<CommonResponse> httpListener) {
        RequestFactoryImp.changeShareLabelMemoStatus(token, id, isRead, httpListener);
    }

    /**
     * The caller supplies the full url, and the platform flag is forwarded with the token.
     */
    public static void getUserInfo(String url, String token, boolean isThirtyPlatfrom,
                                   HttpListener<CommonResponse> httpListener) {
        RequestFactoryImp.getUserInfo(url, token, isThirtyPlatfrom, httpListener);
    }

    /**
     * Only the token is sent, and the reply is typed as DataContent.
     */
    public static void getShareUserPartyNames(String token,
                                              HttpListener<DataContent> httpListener) {
        RequestFactoryImp.getShareUserPartyNames(token, httpListener);
    }

}
