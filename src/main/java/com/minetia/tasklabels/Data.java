package com.minetia.tasklabels;

import java.util.ArrayList;

/**
 * The "data" object of the share-user party names reply: the users with their linked accounts,
 * and errorCode/errorMessage. users is empty when the reply has none.
 */
public class Data extends com.minetia.tasklabels.model.Data {
	/**
	 * Starts empty, so getUsers is never null unless setUsers is given null.
	 */
	private ArrayList<User> users = new ArrayList<User>();

	public ArrayList<User> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}
}
