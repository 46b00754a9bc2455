/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * the app's response handler (set in EasyConfig): turns a response into the callback's type, and
 * maps a failure to the exception the callback gets. Both run off the main thread.
 */
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /** @param type the callback's type argument, e.g. HttpData&lt;UserInfoBean&gt; (Object.class if unknown) */
    Object requestSucceed(LifecycleOwner owner, IRequestApi api, Response response, Type type) throws Exception;

    Exception requestFail(LifecycleOwner owner, IRequestApi api, Exception e);
}
