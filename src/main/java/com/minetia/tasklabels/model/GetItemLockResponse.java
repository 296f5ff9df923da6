/*
 * Takes its success and error answers from the result string of a held lock bean.
 */
package com.minetia.tasklabels.model;

import com.minetia.core.http.IResponseBean;

public class GetItemLockResponse implements IResponseBean 
{
    private TasklabelLockBean TasklabelLockBean;
	
	public TasklabelLockBean getTasklabelLockBean() 
	{
		return TasklabelLockBean;
	}

	public void setTasklabelLockBean(TasklabelLockBean tasklabelLockBean)
	{
		TasklabelLockBean = tasklabelLockBean;
	}
	
	@Override
	public boolean isSuccess() 
	{
		// Success is an exact match of the result with "success"; a null bean or result throws.
		// Both error getters return that same string, so code and message are identical.
		return TasklabelLockBean.getResult().equals("success");
	}

	@Override
	public String getErrorCode() 
	{
		return TasklabelLockBean.getResult();
	}

	@Override
	public String getErrorMessage() 
	{
		return TasklabelLockBean.getResult();
	}
}
