/*
 * Groups report figures: two int counts, an int residueDegree, a list of TabooResultList entries
 * and a list of DrugComponentBean entries. The setters store list references as given, so later
 * changes to a passed list show through the getter.
 */
package com.melrabex.assuredmedication.http.response;

import java.util.List;

public class DruggistReportBean {

    /**
     * The counts are primitives, so an unset value reads as 0 rather than null.
     */
    private int componentNum;
    private List<TabooResultList> tabooResultList;
    private int residueDegree;
    private int durgNum;
    private List<DrugComponentBean> drugComponentList;

    public void setComponentNum(int componentNum) {
        this.componentNum = componentNum;
    }

    public int getComponentNum() {
        return componentNum;
    }

    public void setTabooResultList(List<TabooResultList> tabooResultList) {
        this.tabooResultList = tabooResultList;
    }

    public List<TabooResultList> getTabooResultList() {
        return tabooResultList;
    }

    public void setResidueDegree(int residueDegree) {
        this.residueDegree = residueDegree;
    }

    public int getResidueDegree() {
        return residueDegree;
    }

    public void setDurgNum(int durgNum) {
        this.durgNum = durgNum;
    }

    public int getDurgNum() {
        return durgNum;
    }

    public void setDrugComponentList(List<DrugComponentBean> drugComponentList) {
        this.drugComponentList = drugComponentList;
    }

    public List<DrugComponentBean> getDrugComponentList() {
        return drugComponentList;
    }
}
