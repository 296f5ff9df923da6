/*
 * Response bean wrapping one Data object; the error code and message getters return an empty
 * string in place of null.
 */
package com.minetia.tasklabels;

import com.minetia.core.http.IResponseBean;

public class DataContent implements IResponseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public boolean isSuccess() {
		// Users present or no error code means success; data and its user list must be non-null.
		if(!data.getUsers().isEmpty() || data.getErrorCode() == null){
			return true;
		}
		return false;
	}
	
	@Override
	public String getErrorCode() {
		return (data.getErrorCode() == null ? "" : data.getErrorCode());
	}

	@Override
	public String getErrorMessage() {
		return (data.getErrorMessage() == null ? "" : data.getErrorMessage());
	}

}
