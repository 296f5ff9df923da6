package com.minetia.commom.membership;

/**
 * Registration payload: the token of the new account.
 */
public class RegisterResponseInfo {
	/**
	 * Stays null until set; no value is checked or derived here.
	 */
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
