package com.minetia.tasklabels.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the e-mail send request, read by Jackson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailServiceResponse {
	private String errorCode;
	private String errorMessage;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
