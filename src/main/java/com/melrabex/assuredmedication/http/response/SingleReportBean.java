package com.melrabex.assuredmedication.http.response;

/**
 * One gene finding for a drug (element of SingleReportRootBean.geneBackList): the drug, the gene
 * type found, the core component concerned (hxcf) and the risk it brings (fxz).
 */
public class SingleReportBean {

    private String drugName;
    private String type;
    private String hxcf;
    private String fxz;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHxcf() {
        return hxcf;
    }

    public String getFxz() {
        return fxz;
    }

    @Override
    public String toString() {
        return "SingleReportBean{" +
                "drugName='" + drugName + '\'' +
                ", type='" + type + '\'' +
                ", hxcf='" + hxcf + '\'' +
                ", fxz='" + fxz + '\'' +
                '}';
    }
}
