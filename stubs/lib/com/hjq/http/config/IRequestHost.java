/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * an Api that names its own host instead of the global one.
 */
package com.hjq.http.config;

public interface IRequestHost {

    String getHost();
}
