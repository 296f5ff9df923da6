package com.minetia.tasklabels.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body of the membership envelope {"serviceResponse":{"retCode","retValue"}}: retCode is "success"
 * or a GB error code; retValue is text (a JSON payload comes as a string holding JSON text).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceResponseContent {
	private String retCode;
	private String retValue;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetValue() {
		return retValue;
	}

	public void setRetValue(String retValue) {
		this.retValue = retValue;
	}
}
