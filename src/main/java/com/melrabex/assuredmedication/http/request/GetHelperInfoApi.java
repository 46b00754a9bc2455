/*
 * Names the path that fetches the assistant's info; the request carries no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取小助手信息
 */
public final class GetHelperInfoApi implements IRequestApi {


    @Override
    public String getApi() {
        return "helper/getHelperInfo";
    }


}
