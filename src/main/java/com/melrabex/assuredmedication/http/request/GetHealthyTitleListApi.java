/*
 * Names the path that lists the health encyclopedia titles; the class declares no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 健康百科标题
 */
public final class GetHealthyTitleListApi implements IRequestApi {


    @Override
    public String getApi() {
        return "healthy/titleList";
    }


}
