/*
 * Holds a string user id and an integer party type as a plain mutable bean, with one getter and
 * one setter for each field.
 */
package com.minetia.commom.membership;

public class AuthUserDtos {
	private String authUserId ;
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
