/*
 * Queries drug contraindications for a list of drug names; setDrugNames stores the list it
 * receives as is and returns this.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 *   药物禁忌
 */
public final class GetMecdcineReportApi implements IRequestApi {

    private List<String> drugNames;

    public GetMecdcineReportApi setDrugNames(List<String> drugNames) {
        this.drugNames = drugNames;
        return this;
    }

    @Override
    public String getApi() {
        return "taboo/searchDrugTaboo";
    }
}
