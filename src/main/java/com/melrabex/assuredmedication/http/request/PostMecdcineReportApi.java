/*
 * Queries drug contraindications for the drug names set through setDrugNames, using the v2
 * contraindication search path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 *   药物禁忌
 */
public final class PostMecdcineReportApi implements IRequestApi {

    private List<String> drugNames;

    public PostMecdcineReportApi setDrugNames(List<String> drugNames) {
        this.drugNames = drugNames;
        return this;
    }

    @Override
    public String getApi() {
        return "taboo/v2/searchDrugTaboo";
    }
}
