package com.minetia.commom.membership;

/**
 * Sign-in payload of the membership server (the retValue of authen, partyAuth, partyRelation and
 * activation, and userInfoDto of the v2 login). userId is kept as text, whatever JSON type it
 * arrives as.
 */
public class SignInSucessBean {
	private String userName;
	/**
	 * A String, not a number type, so the same field takes an id sent either as a JSON number or
	 * as text.
	 */
	private String userId;
	private String nick;
	private String password;
	private String email;
	/**
	 * Token of the signed-in session; RegisterResponseInfo carries the token of a new account
	 * instead.
	 */
	private String token;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
