package com.minetia.tasklabels.model;

/**
 * The "data" object of the app server's common replies: errorCode "success" or an error code, and
 * its message.
 */
public class Data {
	private String errorCode;
	private String errorMessage;

	/**
	 * Only the exact lower-case "success" counts. A null code or any other code is a failure.
	 */
	public boolean isSuccess() {
		return "success".equals(errorCode);
	}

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
