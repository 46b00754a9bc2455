/*
 * Serializable holder for one medicine list row: a name, a sort string and an int takeStatus. It
 * is built either empty and filled by setters, or all at once through the three-argument
 * constructor.
 */
package com.melrabex.assuredmedication.http.response;

import java.io.Serializable;

public class MedicineListBean implements Serializable {

    private String medicineName;
    private String sort;
    private int takeStatus;

    /**
     * The no-argument constructor leaves both strings null and takeStatus at 0.
     */
    public MedicineListBean() {
    }

    /**
     * Takes the values in field order: medicineName, sort, then takeStatus.
     */
    public MedicineListBean(String medicineName, String sort, int takeStatus) {
        this.medicineName = medicineName;
        this.sort = sort;
        this.takeStatus = takeStatus;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getTakeStatus() {
        return takeStatus;
    }

    public void setTakeStatus(int takeStatus) {
        this.takeStatus = takeStatus;
    }
}
