/*
 * Wraps one ServiceResponseContent, which is reached through a single getter and setter.
 */
package com.minetia.tasklabels.model;

public class ServiceResponse
{
    private ServiceResponseContent serviceResponse; 
	
	public ServiceResponseContent getServiceResponse() 
	{
		return serviceResponse;
	}

	public void setServiceResponse(ServiceResponseContent serviceResponse) 
	{
		this.serviceResponse = serviceResponse;
	}
}
