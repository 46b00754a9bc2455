/*
 * Builds the verification-code login request: the phone number and the code go in a JSON body to
 * the mobile-login path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *    desc   : 验证码登录请求
 */
public final class LoginCodeApi implements IRequestApi, IRequestType {

    private String username;
    private String code;

    /**
     * Stores the phone number in the username field, so the body carries it under that name, not
     * under phone.
     */
    public LoginCodeApi setPhone(String username) {
        this.username = username;
        return this;
    }

    public LoginCodeApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "loginMobile/message/login";
    }
}
