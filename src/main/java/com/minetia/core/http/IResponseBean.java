package com.minetia.core.http;

/**
 * <p>
 * When developer want to using the library, they must define a bean to store the response's value, and this bean must implement this interface
 * </p>
 *
 */
public interface IResponseBean {

    /**
     * @return True if returns success from server
     */
    public boolean isSuccess();

    public String getErrorCode();

    public String getErrorMessage();

}
