/*
 * Response variant whose success means errorCode equals "success". Both fields start null and have
 * no setters here.
 */
package com.minetia.commom.membership;

public class PartInfoResponse extends Response {
    private String errorCode = null;
	private String errorMessage = null;

	@Override
	public boolean isSuccess() {
		// A null code counts as failure instead of throwing.
		return errorCode == null ? false : errorCode
				.equals("success");
	}

	@Override
	public String getErrorCode() {
		return errorCode == null ? null : errorCode;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage == null ? null : errorMessage;
	}
}
