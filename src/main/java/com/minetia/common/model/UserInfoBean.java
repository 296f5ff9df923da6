/*
 * Response bean that adds a user's account and membership details to the common fields of
 * TasklabelsResponseBaan. It holds an error code string, a paid flag kept as an int, a type code,
 * label and item limits, and the membership login and display names. Each field has a plain
 * getter/setter pair with no validation, and unset fields keep Java's zero or null defaults.
 */
package com.minetia.common.model;

import com.minetia.tasklabels.model.TasklabelsResponseBaan;

public class UserInfoBean extends TasklabelsResponseBaan {

	private String errorCode; 
	
	private int hasPay;
	private int type;	
	private int labelLimit;	
	private int itemLimit;
	private String membershipLoginName;
	private String membershipShowName;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	public int getHasPay() {
		return hasPay;
	}
	public void setHasPay(int hasPay) {
		this.hasPay = hasPay;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getLabelLimit() {
		return labelLimit;
	}
	public void setLabelLimit(int labelLimit) {
		this.labelLimit = labelLimit;
	}
	
	public int getItemLimit() {
		return itemLimit;
	}
	public void setItemLimit(int itemLimit) {
		this.itemLimit = itemLimit;
	}
	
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
