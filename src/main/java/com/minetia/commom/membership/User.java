/*
 * Plain mutable bean for a user's pay flag, expiry, type, label and item limits, platform type and
 * subscription id, with one getter and one setter per field. Its fields mirror those in
 * LoginResponseMesage, but expires is a long here and a double there. Copying between the two
 * therefore needs an explicit conversion.
 */
package com.minetia.commom.membership;

public class User {
	private int hasPay;
	private long expires;
	private int type;
	private int labelLimit;
	private int itemLimit ;
	private String platformType;
	private String subscriptionId;
	public int getHasPay() {
		return hasPay;
	}
	public void setHasPay(int hasPay) {
		this.hasPay = hasPay;
	}
	public long getExpires() {
		return expires;
	}
	public void setExpires(long expires) {
		this.expires = expires;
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
	public String getPlatformType() {
		return platformType;
	}
	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}
	public String getSubscriptionId() {
		return subscriptionId;
	}
	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}
}
