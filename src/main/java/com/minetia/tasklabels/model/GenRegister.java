/*
 * Holds the values a registration carries: token, system type, device value, push token and push
 * server type, each read and set through plain accessors with no checks.
 */
package com.minetia.tasklabels.model;

public class GenRegister
{
    private String token;
	
	private String sysType;
	
	private String devies;
	
	private String pushToken;
	
	/**
	 * A primitive int, so it reads as zero when never set.
	 */
	private int pushServerType;
	
	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}
	
	public String getSysType()
	{
		return sysType;
	}

	public void setSysType(String sysType)
	{
		this.sysType = sysType;
	}
	
	public String getDevies()
	{
		return devies;
	}

	public void setDevies(String devies)
	{
		this.devies = devies;
	}
	
	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public int getPushServerType() {
		return pushServerType;
	}

	public void setPushServerType(int pushServerType) {
		this.pushServerType = pushServerType;
	}
}
