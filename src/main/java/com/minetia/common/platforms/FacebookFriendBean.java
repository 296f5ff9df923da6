/*
 * One friend entry from a Facebook friends page: id and name.
 */
package com.minetia.common.platforms;

public class FacebookFriendBean {
	public String id;
	public String name;
}
