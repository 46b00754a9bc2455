/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * the global setup (client, server host and path prefix, default body type, response handler,
 * header interceptor) that the application installs once with into().
 */
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.BodyType;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private String mHost = "";
    private String mPath = "";
    private BodyType mBodyType = BodyType.FORM;
    private IRequestHandler mHandler;
    private IRequestInterceptor mInterceptor;
    private boolean mLogEnabled;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig is not set up: call EasyConfig.with(client)...into() first");
        }
        return sConfig;
    }

    /** URL of a request = host + path + api, e.g. "http://127.0.0.1:8180/" + "api/" + "version/info". */
    public EasyConfig setServer(String host, String path) {
        mHost = host;
        mPath = path;
        return this;
    }

    public EasyConfig setBodyType(BodyType type) {
        mBodyType = type;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public void into() {
        // Only a missing handler is refused here, so a null client and the empty default host and
        // path pass; EasyHttp's own into() also refuses a missing client or server.
        if (mHandler == null) {
            throw new IllegalArgumentException("a response handler is required");
        }
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public String getHost() {
        return mHost;
    }

    public String getPath() {
        return mPath;
    }

    public BodyType getBodyType() {
        return mBodyType;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public IRequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }
}
