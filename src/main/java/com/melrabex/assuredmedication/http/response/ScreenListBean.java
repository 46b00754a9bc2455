package com.melrabex.assuredmedication.http.response;

/**
 * One screened drug of a report (element of the report's screenList): its name and how many risky
 * combinations it takes part in.
 */
public class ScreenListBean {

    private String drugName;
    private int count;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public int getCount() {
        return count;
    }

}
