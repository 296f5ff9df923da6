/*
 * Response bean for file downloads: the success flag, set from the download's true or false
 * result, is its only state, and the error code and message are always null.
 */
package com.minetia.core.http;

public class FileResponseBean implements IResponseBean{

	private boolean success = false;
	
	@Override
	public boolean isSuccess() {

        return success;
	}

	@Override
	public String getErrorCode() {

        return null;
	}

	@Override
	public String getErrorMessage() {

        return null;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
