package com.melrabex.assuredmedication.http.response;

import java.util.List;

/**
 * The gene findings for one screened drug (element of the genes/yysc answer); an empty
 * geneBackList means no risk was found.
 */
public class SingleReportRootBean {

    private String name;
    private List<SingleReportBean> geneBackList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SingleReportBean> getGeneBackList() {
        return geneBackList;
    }

    @Override
    public String toString() {
        return "SingleReportRootBean{" +
                "name='" + name + '\'' +
                ", geneBackList=" + geneBackList +
                '}';
    }
}
