/*
 * Holds the flat fields of a login reply, exposes success through IResponseBean, and can carry
 * nested ServiceResponseContent alongside them. The flat fields are membership id and names,
 * token, user log, limits, subscription, platform, expiry and pay flag. Success depends only on
 * errorCode equalling the string "success".
 */
package com.minetia.commom.membership;

import com.minetia.core.http.IResponseBean;

public class LoginResponseMesage implements IResponseBean{
	
	private String errorCode;
	private int membershipId;
	private String membershipLoginName;
	private String membershipShowName;
	private String token;
	private UserLog user;
	private int labelLimit;
	private int itemLimit;
	private String subscriptionId;
	private String platformType;
	/**
	 * Stored as a double, while User keeps expires as a long, so copying between the two needs a
	 * conversion.
	 */
	private double expires;
	private int hasPay;
    private int type;
    
	/**
	 * Nested content held separately from the flat fields; nothing in this class keeps the two in
	 * agreement, and isSuccess ignores it.
	 */
	private ServiceResponseContent loginResponseMesage;
	
	
	public int getMembershipId() {
		return membershipId;
	}
	public void setMembershipId(int membershipId) {
		this.membershipId = membershipId;
	}
	public UserLog getUser() {
		return user;
	}
	public void setUser(UserLog user) {
		this.user = user;
	}
	
	public String getSubscriptionId() {
		return subscriptionId;
	}
	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}
	public String getPlatformType() {
		return platformType;
	}
	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}
	public double getExpires() {
		return expires;
	}
	public void setExpires(double expires) {
		this.expires = expires;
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
	/**
	 * The stored code does double duty: it is the value isSuccess compares against "success", so
	 * setting any other string marks the reply as failed.
	 */
	@Override
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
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
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	@Override
	public boolean isSuccess() {
		// Reports failure when errorCode was never set.
		return "success".equals(this.getErrorCode());
	}
	/**
	 * No message text is stored, so this returns null for both successful and failed replies.
	 */
	@Override
	public String getErrorMessage() {
		
		return null;
	}
	
	public ServiceResponseContent getLoginResponseMesage() {
		return loginResponseMesage;
	}
	public void setLoginResponseMesage(ServiceResponseContent loginResponseMesage) {
		this.loginResponseMesage = loginResponseMesage;
	}

    
}
