/*
 * Bundles report results: component and durg counts kept as strings, plus lists of Taboo,
 * ScreenListBean and DrugComponentBean. DruggistReportBean holds the same two counts as ints, but
 * here they are strings. They can therefore be null, and nothing here checks that they are
 * numeric.
 */
package com.melrabex.assuredmedication.http.response;

import java.util.List;

public class MedicineRortBean {

    private String componentNum;
    private String durgNum;
    private List<Taboo> tabooList;

    public List<ScreenListBean> getScreenList() {
        return screenList;
    }

    public void setScreenList(List<ScreenListBean> screenList) {
        this.screenList = screenList;
    }

    /**
     * Declared after its own accessors. Field order in the source has no effect on the getter and
     * setter.
     */
    private List<ScreenListBean> screenList;

    private List<DrugComponentBean> drugComponentList;

    public String getComponentNum() {
        return componentNum;
    }

    public void setComponentNum(String componentNum) {
        this.componentNum = componentNum;
    }

    public String getDurgNum() {
        return durgNum;
    }

    public void setDurgNum(String durgNum) {
        this.durgNum = durgNum;
    }

    public List<Taboo> getTabooList() {
        return tabooList;
    }

    public void setTabooList(List<Taboo> tabooList) {
        this.tabooList = tabooList;
    }

    public List<DrugComponentBean> getDrugComponentList() {
        return drugComponentList;
    }

    public void setDrugComponentList(List<DrugComponentBean> drugComponentList) {
        this.drugComponentList = drugComponentList;
    }

    @Override
    public String toString() {
        // Prints the two counts, tabooList and drugComponentList, each list through its elements'
        // own toString. screenList is left out, so two beans that differ only there print the same
        // text.
        return "MedicineRortBean{" +
                "componentNum='" + componentNum + '\'' +
                ", durgNum='" + durgNum + '\'' +
                ", tabooList=" + tabooList +
                ", drugComponentList=" + drugComponentList +
                '}';
    }
}
