/*
 * Wraps a ServiceResponseContent and maps its return code and value onto Response's success,
 * error-code and error-message methods.
 */
package com.minetia.commom.membership;

public class ServiceResponse extends Response {
    private ServiceResponseContent serviceResponse;

    public ServiceResponseContent getServiceResponse() {
        return serviceResponse;
    }

	public void setServiceResponse(ServiceResponseContent serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	@Override
	public boolean isSuccess() {
		// A null return code inside non-null content is not a success.
		return this.serviceResponse != null && "success".equals(
				this.serviceResponse.getRetCode());
	}

	@Override
	public String getErrorCode() {
		// With no content, both accessors return null. The return code is reported as the error
		// code even when it is "success".
		return serviceResponse == null ? null : serviceResponse.getRetCode();
	}

	@Override
	public String getErrorMessage() {
		return serviceResponse == null ? null : serviceResponse.getRetValue();
	}
}
