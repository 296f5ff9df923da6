package com.minetia.commom.membership;

/**
 * One entry of isNameExistBatch2's answer; status 2 means the name belongs to a member.
 */
public class Social {
	private String userName;
	/**
	 * A primitive int: left unset it stays 0, which never matches the member value 2.
	 */
	private int status;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
