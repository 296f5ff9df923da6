// Stand-in for com.facebook.FacebookAuthorizationException of the Facebook Android SDK 3.x (not rebuilt).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
