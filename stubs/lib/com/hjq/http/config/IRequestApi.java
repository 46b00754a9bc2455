/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * a request: its api path (appended to host + path).
 */
package com.hjq.http.config;

public interface IRequestApi {

    String getApi();
}
