package com.minetia.core.http;

/**
 * Base of the response beans that take the body as plain text instead of JSON: HttpRequest makes
 * one with the public no-argument constructor and hands it the body.
 */
public abstract class StringResponseBean implements IResponseBean {
	private String responseData;

	/**
	 * Must stay public with no arguments, since HttpRequest creates the subclasses through it.
	 */
	public StringResponseBean() {
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
