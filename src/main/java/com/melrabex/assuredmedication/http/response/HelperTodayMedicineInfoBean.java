/*
 * Describes one group of today's medicines: a type, an int isEat marker, a times string and an end
 * time. It also holds a list of HelperVOS entries, each naming a medicine with its dose and mode.
 * The list is stored by reference and stays null until set.
 */
package com.melrabex.assuredmedication.http.response;

import java.util.List;

public class HelperTodayMedicineInfoBean {
    private String type;
    /**
     * This is an int rather than a boolean, so nothing here limits it to two states. It reads 0
     * when unset.
     */
    private int isEat;
    private String times;
    private String endTime;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setIsEat(int isEat) {
        this.isEat = isEat;
    }

    public int getIsEat() {
        return isEat;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTimes() {
        return times;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Declared after the other accessors. Field position does not affect how the getter and setter
     * work.
     */
    private List<HelperVOS> helperVOS;

    public void setHelperVOS(List<HelperVOS> helperVOS) {
        this.helperVOS = helperVOS;
    }

    public List<HelperVOS> getHelperVOS() {
        return helperVOS;
    }

    /**
     * A non-static inner class, so each HelperVOS instance is tied to an enclosing
     * HelperTodayMedicineInfoBean. takeDose is an int that defaults to 0.
     */
    public class HelperVOS {
        private int takeDose;
        private String medicineName;
        private String takeMode;

        public int getTakeDose() {
            return takeDose;
        }

        public void setTakeDose(int takeDose) {
            this.takeDose = takeDose;
        }

        public void setMedicineName(String medicineName) {
            this.medicineName = medicineName;
        }

        public String getMedicineName() {
            return medicineName;
        }

        public void setTakeMode(String takeMode) {
            this.takeMode = takeMode;
        }

        public String getTakeMode() {
            return takeMode;
        }
    }
}
