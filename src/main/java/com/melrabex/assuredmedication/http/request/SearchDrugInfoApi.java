/*
 * Searches drug information by name, carrying the name string, set through a chainable setter, to
 * the drug-info search path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 搜索药品
 */
public final class SearchDrugInfoApi implements IRequestApi {
    private String name;

    public SearchDrugInfoApi setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String getApi() {
        return "medicine/searchDrugInfo";
    }


}
