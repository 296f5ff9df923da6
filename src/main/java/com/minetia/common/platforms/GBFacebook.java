/*
 * Facebook implementation of GBPlatform, built on the Facebook SDK's active Session. Login opens
 * the active session asking for user_friends and email, then fetches the /me profile, converts it
 * to a GBUserInfo, stores it with setUserInfo and persists it with save before reporting success.
 * Friend lists come either from the SDK friends request or from paging the Graph friends endpoint
 * over HTTP, and are handed to the superclass through addFriendList or setFriendList. getThirtyId,
 * requestFriendList and requestFriendListImp refresh the session field from
 * Session.getActiveSession(), while requestFriendListBySDK uses that field as it stands. Results
 * reach callers asynchronously through GBUserActionHandler callbacks.
 */
package com.minetia.common.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minetia.commom.membership.ServerConnection;
import com.minetia.commom.membership.ThirtyUserInfo;
import com.minetia.common.platforms.errorkey.PlatformErrorKeys;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.RequestBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBFacebook extends GBPlatform{
	/**
	 * The %s is filled with a Facebook user id to build that user's avatar URL.
	 */
	private static final String  PROFILEPIC_URL_FORMAT = "https://graph.facebook.com/%s/picture";
	private Session session;
	private Activity activity;
	public GBFacebook(Activity activity) {
		super(activity);
		this.activity = activity;
		// This local variable shadows the field, so the constructor makes sure a Session is active
		// without setting the session field.
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(activity);
			Session.setActiveSession(session);
			Log.i("GBFacebook", "id:"+Settings.getApplicationId()+"isHaveLogin():"+isHaveLogin());
		}
		
	}	
	
	@Override
	public boolean sendEmailToFriends(ArrayList<String> friends,
			String subject, String content, GBUserActionHandler listener) {
		// Email invitations are not offered on this platform; the method returns false and never
		// calls the listener.
		return false;
	}
	
	public GBUserInfo.PLATFORM_TYPE getPlatformType(){
		return GBUserInfo.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM;
	}
	
	protected void save(){
		super.save();
	}
	protected void read(){
		super.read();
	}
	
	@Override
	public void logout(GBUserActionHandler listener) { 
		// The listener is notified only when the session was not already closed; an already closed
		// session produces no callback at all.
		Session session = Session.getActiveSession();
		if (session.isClosed() == false) {
			session.closeAndClearTokenInformation();
			listener.onSuccess(null);
		}
	}

	@Override
	public void IsLogin(GBUserActionHandler listener) {
	}
	@Override
	public boolean isHaveLogin() {
		// True only while the active session is open; this relies on an active session being set,
		// which the constructor ensures at construction time.
		Session session = Session.getActiveSession();
		return session.isOpened();
	}

	@Override
	public void regist(GBUserActionHandler listener) {
		// Registration reuses the whole login flow, including the profile fetch and save.
		login(listener);		
	}
	
	@Override
	public String getThirtyId(GBUserActionHandler listener) {
		// A missing or unopened active session is replaced with a fresh Session, which also
		// becomes the active one.
		session = Session.getActiveSession();
		if(session ==null || !session.isOpened()) {
			session = new Session(activity);
			Session.setActiveSession(session);
		}
		String url = "https://graph.facebook.com/me?access_token="+session.getAccessToken();
		String response;
		String id = "";
		try {
			// The call returns the response body directly, so this method blocks until the request
			// finishes; the JSON is mapped onto ThirtyUserInfo and only its id is kept.
			response = new ServerConnection().connect(url, "", "GET", "json");
			ObjectMapper objMapper = new ObjectMapper();
			ThirtyUserInfo result = objMapper.readValue(response,ThirtyUserInfo.class);			
			id = result.getId();
			listener.onSuccess(null);
		} catch (Exception e) {
			e.printStackTrace();
			id = "";
			listener.onSuccess(null);
		}
		return id;
	}

	
	@Override
	public void login(final GBUserActionHandler listener) {
	
		Log.i("GBFacebook", "login id:"+Settings.getApplicationId());
		
		// Login runs in two steps: loginImp opens the session with the login UI allowed, and only
		// its success starts getUserInfo, whose outcome goes to the caller's listener. Failures
		// from the first step pass straight through.
		loginImp(new GBUserActionHandler() {
			@Override
			public void onSuccess(Object object) {
				getUserInfo(listener);
			}
			
			@Override
			public void onError(String strError) {
				listener.onError(strError);
			}
			
			@Override
			public void onTimeout() {
				listener.onTimeout();
			}
			
			@Override
			public void onCannel() {
				listener.onCannel();
			}
		}, true);
	}
	
	public void loginImp(final GBUserActionHandler listener, boolean allowLoginUI) {
		Log.i("GBFacebook", "login id:"+Settings.getApplicationId());
		// The SDK may invoke this several times as the session changes state; each call without an
		// exception reports success only if the session is open at that moment, so intermediate
		// states produce no callback.
		Session.StatusCallback statusCallback = new Session.StatusCallback() {
			
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if(exception == null){
					Log.i("GBFacebook", "Login Success:SessionState:"+state+"session.isOpened():"+session.isOpened());
					if (session.isOpened()) {
						listener.onSuccess(null);
					}
				}
				else{
					Log.v(this.getClass().getSimpleName(), "Exception:"+exception.getMessage());
					
					// Exceptions are mapped as follows: a user cancel goes to onCannel, an
					// authorization failure to onTimeout, and anything else to onError with the
					// exception message.
					if(exception instanceof FacebookOperationCanceledException){
						listener.onCannel();
					}
					else if (exception instanceof FacebookAuthorizationException) {
						listener.onTimeout();
					}
					else{
						listener.onError(exception.getMessage());
					}
				}
			}
		};
		
        // allowLoginUI is true when called from login and false when called from
        // requestFriendList.
        Session.openActiveSession(activity, allowLoginUI, Arrays.asList("user_friends","email"), statusCallback);
	}
	
	public void getUserInfo(final GBUserActionHandler listener) {
		final Session session = Session.getActiveSession();
		Log.v(this.getClass().getSimpleName(), "begin getUserInfo");
		
		// Without an open session no request is made, and the caller gets CONNECTTION_ERROR.
		if (session == null || session.isOpened() == false) {
			listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
			Log.v(this.getClass().getSimpleName(), session == null ? "null" : "session" + session.isOpened());
			return;
		}
		
		// The token is stored before the profile request, so it is kept even if that request later
		// fails.
		setToken(session.getAccessToken());
		Log.v(this.getClass().getSimpleName(), "begin getUserInfo session.isOpened()");
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
					
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (response.getError() != null) {
							listener.onError(response.getError().getErrorMessage());
						}
						else 
						// If the session opened this authClick, 
						// it should equal to the session of this callback.
						if (response.getRequest().getSession() == session) {
							// The profile is stored as the current user and persisted by save
							// before success is reported, so listeners see data that is already
							// saved.
							setUserInfo(getUserInfo(user));
							save();
							listener.onSuccess(null);
						}
					}
				});
		// The request runs asynchronously, so this method returns before any listener callback.
		request.executeAsync();
	}
	
	public GBUserInfo getUserInfo(GraphUser user){
		GBUserInfo userInfo = new GBUserInfo();
		if (user != null) {
			userInfo.setUserId(user.getId());
			userInfo.setUserName(user.getName());
			userInfo.setThirdPartId(user.getId());
			userInfo.setNickName(user.getFirstName());
			// Email is copied only when the profile carries an email property; otherwise it stays
			// unset.
			if(user.getProperty("email") != null) {
				userInfo.setEmail(user.getProperty("email").toString());
			}
			userInfo.setAvatarURL(String.format(PROFILEPIC_URL_FORMAT, user.getId()));
			userInfo.setEnUserType(GBUserInfo.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM);
		}
		else{
			Log.v(this.getClass().getSimpleName(), "getUserInfo error, user is null point");
		}
		
		return userInfo;
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Log.v(this.getClass().getSimpleName(), "Session callback ");
		}
		
	}
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	/**
	 * Makes 2 attempts with a 30 timeout. Each non-empty page is added and the next page link is
	 * followed, and the listener gets onSuccess only after an empty page or a page with no next link.
	 */
	public void requestFriendListByOpenAPI(final GBUserActionHandler listener, String strURL){
		// strURL is the first-page URL from requestFriendListImp or, on recursion, the server's
		// paging next link used as given.
		RequestBean requestBean = new RequestBean(strURL, null, 
				2, 30,
				FacebookFriendListBean.class, RequestBean.HttpMethod.GET);
		
		HttpRequest.httpRequest(requestBean, new HttpListener<FacebookFriendListBean>() {

			@Override
			public void onDoBeforeRequest(RequestBean requestBean) {

			}

			@Override
			public void onSuccess(RequestBean requestBean,
					FacebookFriendListBean response) {
				ArrayList<GBUserInfo> friendList = new ArrayList<GBUserInfo>();
				if (response.data != null && response.data.size() >0) {
					for (int i=0; i< response.data.size(); i++) {
						FacebookFriendBean facebookUser = response.data.get(i);
						GBUserInfo gbUserInfo = new GBUserInfo();
						// Each friend's id is used as both user id and third-party id, and its
						// name as both user name and nickname.
						gbUserInfo.setUserId(facebookUser.id);
						gbUserInfo.setUserName(facebookUser.name);
						gbUserInfo.setThirdPartId(facebookUser.id);
						gbUserInfo.setNickName(facebookUser.name);
						gbUserInfo.setEnUserType(GBUserInfo.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM);
						
						friendList.add(gbUserInfo);
					}
					// Each page is passed to addFriendList on its own; requestFriendListImp calls
					// it once with an empty list before the first page.
					addFriendList(friendList);
					// Follow the paging link until an empty page arrives
					if (response.paging != null && response.paging.next != null) {
						// Each next link starts a new asynchronous request with the same listener,
						// so the listener hears from the chain only when it ends, with success or
						// with the first failure.
						requestFriendListByOpenAPI(listener, response.paging.next);
					}
					else{
						listener.onSuccess(null);
					}
				}
				else{
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean requestBean, Exception exception) {
				listener.onTimeout();
			}

			@Override
			public void onError(RequestBean requestBean,
					FacebookFriendListBean response) {
					// Error responses, exceptions and connection errors all report onError with an
					// empty message; only timeouts are reported separately.
					listener.onError("");
			}

			@Override
			public void onException(RequestBean requestBean, Exception exception) {
				listener.onError("");
			}

			@Override
			public void onConnectError(RequestBean requestBean, int errorCode) {
				listener.onError("");
			}
		});
			

	}
	
	public void requestFriendListImp(final GBUserActionHandler listener) {
		
		this.addFriendList(new ArrayList<GBUserInfo>());
		session = Session.getActiveSession();
		String token = session.getAccessToken();
        // The first page asks for the id, name and picture fields, with the current session token
        // appended as access_token.
        String strURL= "https://graph.facebook.com/me/friends?fields=id%2Cname%2Cpicture&access_token="+token;
        requestFriendListByOpenAPI(listener, strURL);
	}
	
	public void requestFriendListBySDK(final GBUserActionHandler listener) {
		// This uses the session field as last stored, not a fresh read of the active session, and
		// the identity check in the callback compares against that same field.
		Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
					
					@Override
					public void onCompleted(List<GraphUser> users, Response response) {
						Log.v("GBFacebook", "response:"+response.toString());
						if (response.getError() != null) {
							Log.v("GBFacebook", "Error:"+response.getError().getErrorMessage());
							listener.onError(response.getError().getErrorMessage());
						}
						else 
						if (response.getRequest().getSession() == session) {
							// Friends are converted with getUserInfo(GraphUser) and passed to
							// setFrientList; a response for a different session produces no
							// callback.
							setFrientList(users);
							listener.onSuccess(null );
						}
					}
				});
		Bundle params = new Bundle();
	    params.putString("fields", "id");
	    params.putString("fields", "name");
	    request.setParameters(params);
		request.executeAsync();
	}
	
	@Override
	public void requestFriendList(final GBUserActionHandler listener) {
		// An open active session goes straight to the paged HTTP fetch. Otherwise a fresh Session
		// is made active and opened without login UI, and the fetch runs only if that succeeds.
		session = Session.getActiveSession();
		boolean bIsOpen = session.isOpened();
		if (session!=null && bIsOpen) {
			requestFriendListImp(listener);
		}
		else{
			session = new Session(activity);
			Session.setActiveSession(session);
	        loginImp(new GBUserActionHandler() {
				
				@Override
				public void onSuccess(Object object) {
					requestFriendListImp(listener);
				}
				
				@Override
				public void onError(String strError) {
					listener.onError(strError);				
				}
				
				@Override
				public void onTimeout() {
					listener.onTimeout();
				}
				
				@Override
				public void onCannel() {
					listener.onCannel();
				}
			}, false);
		}

	}

	/**
	 * A null or empty user list leaves the current friend list as it was instead of clearing it.
	 */
	private void setFrientList(List<GraphUser> users){
		ArrayList<GBUserInfo> list = new ArrayList<GBUserInfo>();
		if(users != null && users.size() > 0){
			for (GraphUser user: users) {
				list.add(getUserInfo(user));
			}
			
			setFriendList(list);
		}
		else{
			Log.v("GBFacebook", "have not friend");
		}
	}

	@Override
	public String getFriendAvaterUrlByThirdId(String thirdId) {
		// No lookup by third-party id is done here; the method returns null.
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The hosting activity must forward its onActivityResult here so the SDK can complete a
		// login that showed the login UI.
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
	}
}
