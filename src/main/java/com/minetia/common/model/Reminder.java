package com.minetia.common.model;

/**
 * What an alarm shows: the message and whether it rings.
 */
public class Reminder {
	private String msg;
	/**
	 * Whether the alarm rings when it shows; false until setRing is called.
	 */
	private boolean ring;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isRing() {
		return ring;
	}

	public void setRing(boolean ring) {
		this.ring = ring;
	}
}
