/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * a response whose envelope reports a failure; getData() is the parsed envelope (the app's HttpData).
 */
package com.hjq.http.exception;

public class ResultException extends Exception {

    private final Object mData;

    public ResultException(String message, Object data) {
        super(message);
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
