/*
 * Final holder exposing one token string for reading, with no setter.
 */
package com.melrabex.assuredmedication.http.response;

public final class LoginBean {

    private String token;

    public String getToken() {
        return token;
    }
}
