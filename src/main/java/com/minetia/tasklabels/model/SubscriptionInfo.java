/*
 * Holds only the user object parsed from the subscription answer; user stays null until setUser is
 * called.
 */
package com.minetia.tasklabels.model;

import com.minetia.common.model.subscriptionUser;

/**
 * Answer of the subscription upload: {"user":{errorCode,labelLimit,itemLimit,type,...}}.
 */
public class SubscriptionInfo {
	private subscriptionUser user;

	public subscriptionUser getUser() {
		return user;
	}

	public void setUser(subscriptionUser user) {
		this.user = user;
	}
}
