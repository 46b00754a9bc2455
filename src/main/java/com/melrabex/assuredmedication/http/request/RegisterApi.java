/*
 * Supplies the user-registration path and asks for a JSON body; the class declares no fields, so
 * it adds no parameters of its own.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *    desc   : 注册
 */
public final class RegisterApi implements IRequestApi, IRequestType {


    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }


    @Override
    public String getApi() {
        return "loginMobile/registerUser";
    }

}
