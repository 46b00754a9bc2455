/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * the POST body types (form fields or one JSON object).
 */
package com.hjq.http.model;

public enum BodyType {
    /** application/x-www-form-urlencoded (multipart/form-data when a field is a File) */
    FORM,
    /** application/json */
    JSON
}
