/*
 * Forwards the response-bean queries to a held TasklabelsResponseBaan subtype, so any such bean
 * can be used where the interface is expected.
 */
package com.minetia.tasklabels.model;

import com.minetia.core.http.IResponseBean;

public class TaskLabelsResponseBeanWapper<T extends TasklabelsResponseBaan>  implements IResponseBean
{
    private T temple;
	
	@Override
	public boolean isSuccess() 
	{
		return temple.isSuccess();
	}

	@Override
	public String getErrorCode() 
	{
		return temple.getErrorCode();
	}

	@Override
	public String getErrorMessage() 
	{
		return temple.getErrorMessage();
	}

	/**
	 * Must run before the three queries above, which otherwise throw on the null field.
	 */
	public void setTemplate(T temp)
	{
	    temple = temp;	
	}
}
