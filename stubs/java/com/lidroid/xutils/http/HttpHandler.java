/*
 * Stand-in for com.lidroid.xutils.http.HttpHandler (of the xUtils HTTP library, served by no
 * registry): the handle of a running request. After cancel the request stops and no further
 * callback is made.
 */
package com.lidroid.xutils.http;

public abstract class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
        onCancel();
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    /**
     * Breaks off the work in progress; called from the thread that cancels.
     */
    protected abstract void onCancel();
}
