/*
 * Requests a verification code for setting a new phone number, using the user-info send path
 * instead of the mobile-login one.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取设置号码验证码
 */
public final class GetSetPhoneCodeApi implements IRequestApi {
    private String phone;

    public GetSetPhoneCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "userinfo/sendCode";
    }


}
