/*
 * Searches the health encyclopedia by keyword, carrying name and pageNum as string fields set
 * through chainable setters.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 健康百科根据key搜索
 */
public final class GetHealthyNewsByKeyApi implements IRequestApi {
    private String name;
    private String pageNum;

    public GetHealthyNewsByKeyApi setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * The page number is kept as a string and passed on as given, with no parsing or range check.
     */
    public GetHealthyNewsByKeyApi setPageNum(String pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    @Override
    public String getApi() {
        return "other/searchEncyclopedia";
    }


}
