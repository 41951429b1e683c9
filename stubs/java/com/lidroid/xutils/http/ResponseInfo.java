/*
 * Stand-in for com.lidroid.xutils.http.ResponseInfo (of the xUtils HTTP library, served by no
 * registry): what a finished request gives RequestCallBack.onSuccess; for a download, the file.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
