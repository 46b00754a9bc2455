/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * marks an Api field that is sent as a request header named after the field.
 */
package com.hjq.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpHeader {
}
