/*
 * String constants in three groups: result and error codes made of "GB" plus digits, key names for
 * plist entries, and two connection status strings. There is no behavior here, only static fields
 * read by other code.
 */
package com.minetia.common.platforms.errorkey;

public class PlatformErrorKeys {

	public static final String CODE_PARTY_LOGIN = "GB0103254";

	// USER_NOT_FORMAT_ERROR
	public static final String CODE_USER_NOT_FORMAT_ERROR = "GB0103201";
	// USER_PASSWORD_FORMAT_ERROR
	public static final String CODE_USER_PASSWORD_FORMAT_ERROR = "GB0103209";

	/**
	 * Key names for entries read from or written to a plist.
	 */
	public static final String PLIST_TOKEN = "Token";
	public static final String PLIST_USERNAME = "Username";
	public static final String PLIST_PASSWORD = "Password";
	public static final String PLIST_EMAIL = "Email";

	public static final String SUCCESS = "success";

	// USER_ALREADY_ACTIVATED
	public static final String CODE_USER_ALREADY_ACTIVATED = "GB0105109";

	// EMAIL HAS BEEN USED
	public static final String EMAIL__HAS_BEEN_USED = "GB0105121";

	// RETURN USER EXIST
	public static final String CODE_USER_EXIST = "GB0105120";

	// ASSERT PASSWORD NOT MATCH
	public static final String CODE_USER_PASSWORD_NOT_MATCH = "GB0105113";

	// REGISTRATION_SUCCESS
	public static final String REGISTRATION_SUCCESS = "GB0103256";

	/**
	 * Unlike the constants above, these two are not final, so their values can be reassigned at
	 * runtime.
	 */
	public static String CONNECTTION_EXCEPTION = "connection-exception";

	public static String CONNECTTION_ERROR = "connection-error";
}
