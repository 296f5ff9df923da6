/*
 * Describes one share of a label between users: sender, label id, memo, status, recipient,
 * recipient type and share time, each a plain field with a getter and setter and no validation.
 */
package com.minetia.tasklabels.otherlogin;

public class SharetoInfo 
{
    private String fromUser;
	
	private String labelid; 
	
	private String shareMemo;
	
	/**
	 * Status and recipient type are ints with no range enforced here; both default to zero.
	 */
	private int status;
	
	private String toUser;
	
	private int toUserType;
	
	/**
	 * A long, so it defaults to zero when never set.
	 */
	private long shareTime;
	
	public String getFromUser() 
	{
		return fromUser;
	}

	public void setFromUser(String fromUser)
	{
		this.fromUser = fromUser;
	}

	public String getLabelid() 
	{
		return labelid;
	}

	public void setLabelid(String labelid) 
	{
		this.labelid = labelid;
	}

	public String getShareMemo() 
	{
		return shareMemo;
	}

	public void setShareMemo(String shareMemo)
	{
		this.shareMemo = shareMemo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) 
	{
		this.status = status;
	}

	public String getToUser() 
	{
		return toUser;
	}

	public void setToUser(String toUser) 
	{
		this.toUser = toUser;
	}

	public int getToUserType() 
	{
		return toUserType;
	}

	public void setToUserType(int toUserType) 
	{
		this.toUserType = toUserType;
	}

	public long getShareTime() {
		return shareTime;
	}

	public void setShareTime(long shareTime)
	{
		this.shareTime = shareTime;
	}
}
