/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * the entry point: a GET or POST request bound to a screen (LifecycleOwner); its callbacks are
 * dropped once that screen is destroyed.
 */
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

public final class EasyHttp {

    private EasyHttp() {}

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }
}
