/*
 * Names the path for fetching the address list; the class declares no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取地址列表
 */
public final class GetAddressApi implements IRequestApi {

    @Override
    public String getApi() {
        return "address/list";
    }


}
