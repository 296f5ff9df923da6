// Stand-in for com.facebook.FacebookRequestError of the Facebook Android SDK 3.x (not rebuilt):
// the error a stand-in Request reports when its session holds no token of the test user.
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + errorMessage + "}";
	}
}
