package com.melrabex.assuredmedication.http.model;

/**
 * The server's envelope {code, msg, data}. Code 200 is success; any other code reaches the
 * callback's onFail as a ResultException carrying this object (e.g. 601: free queries used up).
 */
public class HttpData<T> {

    private int code;
    private String msg;
    private T data;

    public HttpData() {
    }

    public HttpData(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
