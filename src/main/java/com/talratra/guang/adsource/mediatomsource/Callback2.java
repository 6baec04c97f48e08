/*
 * Delivers one outcome: a success flag, the data, and a code and message.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface Callback2<T> {
    void onResult(boolean success, T data, String code, String message);
}
