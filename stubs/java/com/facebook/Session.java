// Stand-in for com.facebook.Session of the Facebook Android SDK 3.x. Sign-in with Facebook is not
// rebuilt: opening a session with the login UI hands back the token of the test user the stand-in
// was given (setTestUser), or reports a cancel (FacebookOperationCanceledException) when it was
// given none. The token is cached in the app's SharedPreferences like the SDK's token cache, so
// openActiveSessionFromCache and a silent open find it until closeAndClearTokenInformation.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.List;

public class Session implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String CACHE_NAME = "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY";
	private static final String CACHE_TOKEN = "com.facebook.TokenCachingStrategy.Token";

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private static String testUserToken;
	private static String testUserId;
	private static String testUserName;
	private static String testUserEmail;

	private transient Context context;
	private SessionState state;
	private String accessToken;

	/**
	 * Gives the stand-in the user that its login hands back; a null token means the login reports a
	 * cancel. Used by tests and the start only.
	 */
	public static void setTestUser(String accessToken, String id, String name, String email) {
		testUserToken = accessToken;
		testUserId = id;
		testUserName = name;
		testUserEmail = email;
	}

	static String getTestUserToken() {
		return testUserToken;
	}

	static String getTestUserId() {
		return testUserId;
	}

	static String getTestUserName() {
		return testUserName;
	}

	static String getTestUserEmail() {
		return testUserEmail;
	}

	public Session(Context currentContext) {
		context = currentContext.getApplicationContext() != null ? currentContext.getApplicationContext() : currentContext;
		Settings.loadDefaultsFromMetadata(context);
		accessToken = getCache().getString(CACHE_TOKEN, null);
		state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	private SharedPreferences getCache() {
		return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final SessionState getState() {
		return state;
	}

	public final String getAccessToken() {
		return isOpened() ? accessToken : null;
	}

	public final void closeAndClearTokenInformation() {
		getCache().edit().clear().commit();
		accessToken = null;
		state = SessionState.CLOSED;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			List<String> permissions, StatusCallback callback) {
		Session session = new Session(activity);
		if (session.state == SessionState.CREATED_TOKEN_LOADED || allowLoginUI) {
			setActiveSession(session);
			session.open(callback);
			return session;
		}
		return null;
	}

	public static Session openActiveSessionFromCache(Context context) {
		Session session = new Session(context);
		if (session.state == SessionState.CREATED_TOKEN_LOADED) {
			setActiveSession(session);
			session.open(null);
			return session;
		}
		return null;
	}

	private void open(StatusCallback callback) {
		Exception exception = null;
		if (state != SessionState.CREATED_TOKEN_LOADED) {
			// the login UI: it grants the test user's token, or the user backs out
			if (testUserToken != null) {
				accessToken = testUserToken;
				getCache().edit().putString(CACHE_TOKEN, accessToken).commit();
			} else {
				exception = new FacebookOperationCanceledException("User canceled log in.");
			}
		}
		state = exception == null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		if (callback != null) {
			callback.call(this, state, exception);
		}
	}

	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public String toString() {
		return "{Session state:" + state + "}";
	}
}
