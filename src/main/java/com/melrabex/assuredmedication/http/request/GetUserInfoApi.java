/*
 * Names the path that fetches user info; the request itself carries no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取用户信息
 */
public final class GetUserInfoApi implements IRequestApi {


    @Override
    public String getApi() {
        return "userinfo/getRedisUserInfo";
    }


}
