/*
 * Paging block of a friends page; next holds the following page's URL or null.
 */
package com.minetia.common.platforms;

public class FacebookFriendNextBean {
	public String next;
}
