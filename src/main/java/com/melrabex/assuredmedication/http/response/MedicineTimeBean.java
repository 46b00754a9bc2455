/*
 * Holds the four slot times to send. It has setters only, so the app fills it and the field names
 * serve as the keys, and each string is kept as given without any format check.
 */
package com.melrabex.assuredmedication.http.response;

/**
 * The four slot times of a day ("H:mm"), as helper/updateMedicineTime names them.
 */
public class MedicineTimeBean {

    private String breakfastTime;
    private String lunchTime;
    private String dinnerTime;
    private String bedTime;

    public void setBreakfastTime(String breakfastTime) {
        this.breakfastTime = breakfastTime;
    }

    public void setLunchTime(String lunchTime) {
        this.lunchTime = lunchTime;
    }

    public void setDinnerTime(String dinnerTime) {
        this.dinnerTime = dinnerTime;
    }

    public void setBedTime(String bedTime) {
        this.bedTime = bedTime;
    }
}
