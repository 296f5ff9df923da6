/*
 * Default IResponseBean that always reports failure with a null code and message; subclasses
 * override these to read their own fields.
 */
package com.minetia.commom.membership;

import com.minetia.core.http.IResponseBean;

public class Response implements IResponseBean{

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public String getErrorCode() {
        return null;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }


}
