package com.minetia.tasklabels.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Push payload {"username","labelCount","type"}: type 1 tells that username shared labelCount
 * labels. Read with Gson and Jackson and passed in intents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessage implements Serializable {
	/**
	 * The fixed id keeps serialized copies readable when the class is rebuilt with the same
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private String username;
	/**
	 * Numbers missing from the payload stay 0.
	 */
	private int labelCount;
	private int type;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setLabelCount(int labelCount) {
		this.labelCount = labelCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
