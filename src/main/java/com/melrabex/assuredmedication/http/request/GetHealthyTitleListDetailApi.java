/*
 * Fetches the information list under one encyclopedia title, chosen by the newsType field, which
 * is set through a chainable setter.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 健康百科标题详情
 */
public final class GetHealthyTitleListDetailApi implements IRequestApi {
private String newsType;
    public GetHealthyTitleListDetailApi setNewsType(String newsType) {
        this.newsType = newsType;
        return this;
    }

    @Override
    public String getApi() {
        return "healthy/informationList";
    }


}
