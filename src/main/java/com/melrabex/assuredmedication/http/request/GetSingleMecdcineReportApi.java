/*
 * Runs the single-drug query on the genes path, carrying the drug name list that setDrugNames
 * stores as is.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 *   获取单条药物易用次查询
 */
public final class GetSingleMecdcineReportApi implements IRequestApi {

    private List<String> drugNames;

    public GetSingleMecdcineReportApi setDrugNames(List<String> drugNames) {
        this.drugNames = drugNames;
        return this;
    }

    @Override
    public String getApi() {
        return "genes/yysc";
    }
}
