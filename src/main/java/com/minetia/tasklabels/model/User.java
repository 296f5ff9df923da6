/*
 * Extends the task-labels response base with membership details: membership id, payment flag,
 * expiry, member type, label and item limits, platform and subscription id, all plain fields with
 * getters and setters.
 */
package com.minetia.tasklabels.model;

public class User extends TasklabelsResponseBaan
{
    private int membershipId;
	
	/**
	 * An int stored exactly as given; the class puts no range on it.
	 */
	private int hasPay;

	private long expires;

	private int type;
	
	/**
	 * The label and item limits are stored as received; nothing here checks them against actual
	 * counts.
	 */
	private int labelLimit;

	private int itemLimit;
	
	private String platformType;
	
	private String subscriptionId;
	
	public int getMembershipId()
	{
		return membershipId;
	}

	public void setMembershipId(int membershipId)
	{
		this.membershipId = membershipId;
	}
	
	public int getHasPay() 
	{
		return hasPay;
	}
	public void setHasPay(int hasPay)
	{
		this.hasPay = hasPay;
	}
	public long getExpires() {
		return expires;
	}
	public void setExpires(long expires) {
		this.expires = expires;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public int getLabelLimit() 
	{
		return labelLimit;
	}
	public void setLabelLimit(int labelLimit) 
	{
		this.labelLimit = labelLimit;
	}
	public int getItemLimit()
	{
		return itemLimit;
	}
	public void setItemLimit(int itemLimit)
	{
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
