/*
 * Pairs two drug name strings with one Taboo object. All three fields start null and are set and
 * read only through the plain accessors below.
 */
package com.melrabex.assuredmedication.http.response;

public class DrugTabooList {

    private String drugOne;
    private String drugTwo;
    private Taboo taboo;

    public void setDrugOne(String drugOne) {
        this.drugOne = drugOne;
    }

    public String getDrugOne() {
        return drugOne;
    }

    public void setDrugTwo(String drugTwo) {
        this.drugTwo = drugTwo;
    }

    public String getDrugTwo() {
        return drugTwo;
    }

    public void setTaboo(Taboo taboo) {
        this.taboo = taboo;
    }

    public Taboo getTaboo() {
        return taboo;
    }
}
