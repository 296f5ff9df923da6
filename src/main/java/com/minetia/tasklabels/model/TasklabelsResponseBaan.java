package com.minetia.tasklabels.model;

import com.minetia.core.http.IResponseBean;

/**
 * Base of the app server's flat replies (user info, subscription user): errorCode is "success" or
 * an error code, errorMessage its text.
 */
public class TasklabelsResponseBaan implements IResponseBean {
	private String errorCode;
	private String errorMessage;

	@Override
	public boolean isSuccess() {
		// Only an exact, case-sensitive "success" passes. A missing errorCode leaves null, which
		// counts as a failure.
		return "success".equals(errorCode);
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
