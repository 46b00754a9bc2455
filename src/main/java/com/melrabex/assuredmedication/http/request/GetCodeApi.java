/*
 * Requests a login verification code for the phone number given to the chainable setPhone, using
 * the mobile-login send path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取验证码
 */
public final class GetCodeApi implements IRequestApi {
    private String phone;

    public GetCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "loginMobile/sendCode";
    }


}
