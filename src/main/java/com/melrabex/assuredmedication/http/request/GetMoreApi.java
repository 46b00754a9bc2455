/*
 * Names the path for fetching hot search words; the class declares no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取热词
 */
public final class GetMoreApi implements IRequestApi {


    @Override
    public String getApi() {
        return "medicine/searchHotWord";
    }


}
