/*
 * Answers each response-bean query by passing it to the held data object, so every call throws a
 * NullPointerException if that field was never filled.
 */
package com.minetia.tasklabels.model;

import com.minetia.core.http.IResponseBean;

public class CommonResponse implements IResponseBean {

	private Data data;
	
	@Override
	public boolean isSuccess() {
		return data.isSuccess();
	}

	@Override
	public String getErrorCode() {
		return data.getErrorCode();
	}

	@Override
	public String getErrorMessage() {
		return data.getErrorMessage();
	}
}
