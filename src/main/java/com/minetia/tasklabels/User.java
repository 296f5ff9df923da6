/*
 * Holds a user id and that user's AuthUser list; the accessors store and return the list reference
 * as given.
 */
package com.minetia.tasklabels;

import java.util.ArrayList;

public class User {
	
	private String userId;
	private ArrayList<AuthUser> authUsers;
	public ArrayList<AuthUser> getAuthUsers() {
		return authUsers;
	}
	public void setAuthUsers(ArrayList<AuthUser> authUsers) {
		this.authUsers = authUsers;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	

}
