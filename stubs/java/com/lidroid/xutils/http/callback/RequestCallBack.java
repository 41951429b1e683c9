/*
 * Stand-in for com.lidroid.xutils.http.callback.RequestCallBack (of the xUtils HTTP library, served
 * by no registry): the callbacks of a request, all called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * total is -1 when the server gives no length; current counts the bytes of the file so far.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
