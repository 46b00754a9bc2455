/*
 * Fetches version info from the version-info path, carrying the mobileType string, which is set
 * through a chainable setter.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取版本信息
 */
public final class GetVersionCodeApi implements IRequestApi {
    private String mobileType;

    public GetVersionCodeApi setMobileType(String mobileType) {
        this.mobileType = mobileType;
        return this;
    }

    @Override
    public String getApi() {
        return "version/info";
    }


}
