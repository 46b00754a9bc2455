/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * an Api that names its own POST body type instead of the global default.
 */
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

public interface IRequestType {

    BodyType getType();
}
