package com.minetia.commom.membership;

/**
 * One entry of isPartIdExistBatch's answer: the third-party id asked for (userName), the member's
 * login name, the input type sent and the status (2 = has an account).
 */
public class ThirtySocial {
	/**
	 * Holds the third-party id that was asked for, not a login name; loginName carries that.
	 */
	private String userName;
	private String loginName;
	private int inputType;
	/**
	 * A primitive int: left unset it stays 0, which never equals 2.
	 */
	private int status;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getInputType() {
		return inputType;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
