package com.melrabex.assuredmedication.http.response;

import java.util.List;

/**
 * One screened drug of a report (element of DruggistReportBean.tabooResultList): how many risky
 * combinations it takes part in, and one row per drug it was checked with.
 */
public class TabooResultList {

    private String drugName;
    private int tabooCount;
    private List<DrugTabooList> drugTabooList;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public int getTabooCount() {
        return tabooCount;
    }

    public void setTabooCount(int tabooCount) {
        this.tabooCount = tabooCount;
    }

    public List<DrugTabooList> getDrugTabooList() {
        return drugTabooList;
    }

}
