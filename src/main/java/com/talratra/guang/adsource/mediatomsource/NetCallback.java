/*
 * Reports a request either with its typed result or with a failure message.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface NetCallback<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
