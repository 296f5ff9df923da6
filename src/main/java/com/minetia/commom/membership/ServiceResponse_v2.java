/*
 * Adds a login payload of owned resources and user info to BaseResponse_v2.
 */
package com.minetia.commom.membership;

public class ServiceResponse_v2 extends	BaseResponse_v2 {
 
	  public LoginOwedInfoSuccessBean data; 
	
}
