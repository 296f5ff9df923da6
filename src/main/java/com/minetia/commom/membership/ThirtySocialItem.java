/*
 * Holds an array of ThirtySocial entries. The setter stores the given array reference as is.
 */
package com.minetia.commom.membership;

public class ThirtySocialItem {
	private ThirtySocial[] thirtyUser;

	public ThirtySocial[] getThirtyUser() {
		return thirtyUser;
	}

	public void setThirtyUser(ThirtySocial[] thirtyUser) {
		this.thirtyUser = thirtyUser;
	}
}
