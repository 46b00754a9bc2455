/*
 * Names the path for fetching the health archive data; the request has no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取档案信息
 */
public final class GetHealthyDataApi implements IRequestApi {


    @Override
    public String getApi() {
        return "healthy/healthyData";
    }


}
