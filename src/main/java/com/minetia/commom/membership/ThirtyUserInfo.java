package com.minetia.commom.membership;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The part of the Facebook Graph /me answer the app reads (Jackson); the other fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirtyUserInfo {
	/**
	 * The Facebook id, kept as text; it is the only field read from the reply.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
