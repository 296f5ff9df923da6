/*
 * Reads one raw response string as success or failure for the response-bean interface.
 */
package com.minetia.tasklabels.model;

import com.minetia.common.Constants;
import com.minetia.core.http.IResponseBean;

public class EmailPre implements IResponseBean 
{
    private String response;
    
	@Override
	public boolean isSuccess() 
	{
		boolean b;
		
		// Success needs a non-null response that is neither the connection-error marker nor the
		// access-intercept constant; any other text, even an empty one, counts as success.
		if(response != null && !response.equals("connection-error") && !response.equals(Constants.ACCESSINTERCEPT))
		{
			b = true;
		}
		else
		{
			b = false;
		}
		
		return b;
	}
	
	@Override
	public String getErrorCode() 
	{
		String errorCode;
		
		// Only the two failure markers map to a code; null or successful responses give null, and
		// the message method below returns the same strings.
		if(response != null && response.equals("connection-error"))
		{
		    errorCode = "connection-error";
		}
		else if(response != null && response.equals(Constants.ACCESSINTERCEPT))
		{
			errorCode = "access-intercepted";
		}
		else
		{
			errorCode = null;
		}
		
		return errorCode;
	}

	@Override
	public String getErrorMessage() 
	{
		String errorMessage;
		
		if(response != null && response.equals("connection-error"))
		{
			errorMessage = "connection-error";
		}
		else if(response != null && response.equals(Constants.ACCESSINTERCEPT))
		{
			errorMessage = "access-intercepted";
		}
		else
		{
			errorMessage = null;
		}
		
		return errorMessage;
	}
}
