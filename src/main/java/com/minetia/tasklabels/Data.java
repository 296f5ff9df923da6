package com.minetia.tasklabels;

import java.util.ArrayList;

/**
 * The "data" object of the share-user party names reply: the users with their linked accounts,
 * and errorCode/errorMessage. users is empty when the reply has none.
 */
public class Data {
	private ArrayList<User> users = new ArrayList<User>();
	private String errorCode;
	private String errorMessage;

	public ArrayList<User> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
