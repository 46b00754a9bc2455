/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * the listener that screens (AppActivity / AppFragment) implement to get a request's events.
 */
package com.hjq.http.listener;

import okhttp3.Call;

/** Events of one request, delivered on the main thread: onStart, then onSucceed or onFail, then onEnd. */
public interface OnHttpListener<T> {

    default void onStart(Call call) {}

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {}
}
