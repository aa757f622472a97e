/*
 * Carries a request failure with an integer code. The one-argument constructor keeps ERROR_NETWORK
 * (1000), which is used for thrown errors; server rejections pass the reply's statusCode.
 */
package com.norbelor.account.request;

import java.io.Serializable;

public class ApiException extends Exception implements Serializable {

    public static final int ERROR_NETWORK = 1000;

    private int code = ERROR_NETWORK;

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
