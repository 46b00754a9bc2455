/*
 * Holds one take slot: an int takeType, a description string, a times string and a list of
 * TakeMidecine items. It has a toString that prints all four fields.
 */
package com.melrabex.assuredmedication.http.response;

import java.util.List;

public class HelperTodayTakeMedicineBean {

    private int takeType;
    private String takeTimedDesc;
    private String takeTimes;
    private List<TakeMidecine> takeList;

    public int getTakeType() {
        return takeType;
    }

    public void setTakeType(int takeType) {
        this.takeType = takeType;
    }

    public String getTakeTimedDesc() {
        return takeTimedDesc;
    }

    public void setTakeTimedDesc(String takeTimedDesc) {
        this.takeTimedDesc = takeTimedDesc;
    }

    public String getTakeTimes() {
        return takeTimes;
    }

    public void setTakeTimes(String takeTimes) {
        this.takeTimes = takeTimes;
    }

    public List<TakeMidecine> getTakeList() {
        return takeList;
    }

    public void setTakeList(List<TakeMidecine> takeList) {
        this.takeList = takeList;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, so null strings print as null. takeList prints
        // through the list's own toString, which calls each TakeMidecine's toString. For example,
        // takeType 2 with nothing else set gives HelperTodayTakeMedicineBean{takeType=2,
        // takeTimedDesc='null', takeTimes='null', takeList=null}.
        return "HelperTodayTakeMedicineBean{" +
                "takeType=" + takeType +
                ", takeTimedDesc='" + takeTimedDesc + '\'' +
                ", takeTimes='" + takeTimes + '\'' +
                ", takeList=" + takeList +
                '}';
    }
}
