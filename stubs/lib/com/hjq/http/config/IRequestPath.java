/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * an Api that names its own path prefix instead of the global one ("" for none).
 */
package com.hjq.http.config;

public interface IRequestPath {

    String getPath();
}
