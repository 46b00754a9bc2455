/*
 * Requests one address's details, carrying the address id as a field along with the address-info
 * path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取地址详情
 */
public final class GetAddresDetailApi implements IRequestApi {
    private String id;

    public GetAddresDetailApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "address/info";
    }


}
