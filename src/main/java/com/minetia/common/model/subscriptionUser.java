/*
 * Extends User with a membership login name and display name, held as plain fields with
 * getter/setter pairs and nothing else.
 */
package com.minetia.common.model;

import com.minetia.tasklabels.model.User;

public class subscriptionUser extends User {

	private String membershipLoginName;
	private String membershipShowName;

	public String getMembershipLoginName() {
		return membershipLoginName;
	}
	public void setMembershipLoginName(String membershipLoginName) {
		this.membershipLoginName = membershipLoginName;
	}
	public String getMembershipShowName() {
		return membershipShowName;
	}
	public void setMembershipShowName(String membershipShowName) {
		this.membershipShowName = membershipShowName;
	}
	
}
