/*
 * Searches for drug names that match a keyword, with paging given by a string pageNum; both fields
 * are set through chainable setters.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 通过关键字搜索匹配的药品名
 */
public final class GetMecdcineNameByKeyApi implements IRequestApi {
    private String name;
    private String pageNum;

    public GetMecdcineNameByKeyApi setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * pageNum is a string and is passed on as given, without parsing.
     */
    public GetMecdcineNameByKeyApi setPageNum(String pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    @Override
    public String getApi() {
        return "medicine/searchDrugName";
    }


}
