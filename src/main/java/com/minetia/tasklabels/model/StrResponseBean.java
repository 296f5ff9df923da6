/*
 * Treats the plain string body as the outcome: only exactly "success" is success, and the returned
 * text serves as both error code and message.
 */
package com.minetia.tasklabels.model;

import com.minetia.core.http.StringResponseBean;

public class StrResponseBean  extends StringResponseBean
{
	@Override
	public boolean isSuccess() 
	{
		return getResponseData() != null && getResponseData().equals("success");
	}

	@Override
	public String getErrorCode() 
	{
		return getResponseData();
	}

	@Override
	public String getErrorMessage() 
	{
		return getResponseData();
	}
}
