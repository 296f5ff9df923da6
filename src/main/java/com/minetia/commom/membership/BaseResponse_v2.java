/*
 * Extends Response with status fields so that success, error code and error description come from
 * stored values rather than fixed defaults.
 */
package com.minetia.commom.membership;

public class BaseResponse_v2 extends	Response {
	int costTime; 
    int success; //success 1, else 0
    String errorCode;
    String errorDes;   //error message 
    long timestamp;

    /**
     * Only the value 1 counts as success; 0 or any other number reads as failure.
     */
    public boolean isSuccess(){
   	 return success==1?true:false;
    }
 
    public String getErrorCode(){
   	 return errorCode;
    }
    public String getErrorMessage(){
   	 return errorDes;
    }
}
