// Stand-in for com.facebook.Request of the Facebook Android SDK 3.x. The Graph API is not reached:
// /me answers the test user given to Session.setTestUser when the session holds that user's token,
// and an error otherwise; /me/friends answers an empty list. Callbacks arrive on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final GraphUserCallback userCallback;
	private final GraphUserListCallback listCallback;
	private Bundle parameters = new Bundle();

	private Request(Session session, GraphUserCallback userCallback, GraphUserListCallback listCallback) {
		this.session = session;
		this.userCallback = userCallback;
		this.listCallback = listCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback, null);
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(session, null, callback);
	}

	public final Session getSession() {
		return session;
	}

	/**
	 * The parameters are stored but execute never reads them, so a fields parameter changes
	 * nothing, whereas the SDK sends them with the Graph request.
	 */
	public final void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public final Bundle getParameters() {
		return parameters;
	}

	/**
	 * Returns void, unlike the SDK's executeAsync, which returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}

	private void execute() {
		String token = session == null ? null : session.getAccessToken();
		boolean valid = token != null && token.equals(Session.getTestUserToken());
		FacebookRequestError error = valid ? null : new FacebookRequestError("Error validating access token");
		Response response = new Response(this, error);
		if (userCallback != null) {
			userCallback.onCompleted(valid ? new TestGraphUser() : null, response);
		}
		if (listCallback != null) {
			listCallback.onCompleted(valid ? new ArrayList<GraphUser>() : null, response);
		}
	}

	private static class TestGraphUser implements GraphUser {
		private final String id = Session.getTestUserId();
		private final String name = Session.getTestUserName();
		private final String email = Session.getTestUserEmail();

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getFirstName() {
			if (name == null) {
				return null;
			}
			int space = name.indexOf(' ');
			return space > 0 ? name.substring(0, space) : name;
		}

		@Override
		public Object getProperty(String propertyName) {
			if ("id".equals(propertyName)) {
				return id;
			} else if ("name".equals(propertyName)) {
				return name;
			} else if ("email".equals(propertyName)) {
				return email;
			} else if ("first_name".equals(propertyName)) {
				return getFirstName();
			}
			return null;
		}
	}
}
