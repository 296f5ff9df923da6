/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.minetia.commom.membership;

public class AuthUser {
	
}
