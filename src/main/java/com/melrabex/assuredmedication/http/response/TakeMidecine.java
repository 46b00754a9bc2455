package com.melrabex.assuredmedication.http.response;

/**
 * One medicine to take in a slot of today's list: its name and tablets per intake.
 */
public class TakeMidecine {

    private String medicineName;
    private int takeNum;

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public int getTakeNum() {
        return takeNum;
    }

    public void setTakeNum(int takeNum) {
        this.takeNum = takeNum;
    }
}
