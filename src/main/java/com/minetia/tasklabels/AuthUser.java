/*
 * Holds one authorised user's id and numeric party type through plain accessors, with no checks.
 */
package com.minetia.tasklabels;

public class AuthUser {
	
	private String authUserId;
	private int partyType;

	public String getAuthUserId() {
		return authUserId;
	}
	public void setAuthUserId(String authUserId) {
		this.authUserId = authUserId;
	}
	public int getPartyType() {
		return partyType;
	}
	public void setPartyType(int partyType) {
		this.partyType = partyType;
	}
	
	

}
