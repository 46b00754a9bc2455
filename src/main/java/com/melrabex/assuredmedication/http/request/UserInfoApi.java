/*
 * Names the path that fetches personal info under user; the class declares no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取个人信息
 */
public final class UserInfoApi implements IRequestApi {





    @Override
    public String getApi() {
        return "user/info";
    }


}
