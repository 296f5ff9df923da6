/*
 * Carries token, device value, system type and push server type for an unregistration, the same
 * fields as GenRegister without the push token, through plain accessors.
 */
package com.minetia.tasklabels.model;

public class UnRegister
{
    private String token;
	
	private String devies;
	
	private String sysType;
	
	/**
	 * Stays zero unless set.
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

	public String getDevies()
	{
		return devies;
	}

	public void setDevies(String devies)
	{
		this.devies = devies;
	}

	public String getSysType()
	{
		return sysType;
	}

	public void setSysType(String sysType)
	{
		this.sysType = sysType;
	}

	public int getPushServerType()
	{
		return pushServerType;
	}

	public void setPushServerType(int pushServerType)
	{
		this.pushServerType = pushServerType;
	}
}
