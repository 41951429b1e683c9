/*
 * Stand-in for com.lidroid.xutils.exception.HttpException (of the xUtils HTTP library, served by no
 * registry): why a download failed, given to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
