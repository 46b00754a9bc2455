/*
 * Holds one medicine plan entry: name, start and end times, cycle, count, dose and mode, plus a
 * take id, a day count, a take status and an isOK flag. The boxed Integer fields stay null until
 * set. takeStatus and isOK are primitives that default to 0 and false.
 */
package com.melrabex.assuredmedication.http.response;

public class MedicineHelperBean {

    private boolean isOK;
    /**
     * The accessors are named isOK and setOK, so bean tools see the boolean property as OK rather
     * than isOK.
     */
    public boolean isOK(){
        return isOK;
    }
    public void setOK(boolean OK){
        isOK = OK;
    }

    /**
     * An Integer, not an int, so null means no day count was set. Unboxing that null into an int
     * would throw NullPointerException.
     */
    private Integer dayCount;

    public Integer getDayCount() {
        return dayCount;
    }

    public void setDayCount(Integer dayCount) {
        this.dayCount = dayCount;
    }

    private String takeId;

    public String getTakeId() {
        return takeId;
    }

    public void setTakeId(String takeId) {
        this.takeId = takeId;
    }

    /**
     * 吃药状态
     */
    private int takeStatus ;
    private String medicineName;
    private String startTime;
    private String endTime;
    private String cycle;
    /**
     * takeCount and takeDose are also boxed, with the same null and unboxing rule as dayCount.
     */
    private Integer takeCount;
    private Integer takeDose;
    private String takeMode;

    public int getTakeStatus() {
        return takeStatus;
    }

    public void setTakeStatus(int takeStatus) {
        this.takeStatus = takeStatus;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public Integer getTakeCount() {
        return takeCount;
    }

    public void setTakeCount(Integer takeCount) {
        this.takeCount = takeCount;
    }

    public Integer getTakeDose() {
        return takeDose;
    }

    public void setTakeDose(Integer takeDose) {
        this.takeDose = takeDose;
    }

    public String getTakeMode() {
        return takeMode;
    }

    public void setTakeMode(String takeMode) {
        this.takeMode = takeMode;
    }

    @Override
    public String toString() {
        // Prints only the seven plan fields; isOK, dayCount, takeId and takeStatus are left out.
        // Two beans that differ only in those fields print the same text.
        return "MedicineHelperBean{" +
                "medicineName='" + medicineName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", cycle='" + cycle + '\'' +
                ", takeCount=" + takeCount +
                ", takeDose=" + takeDose +
                ", takeMode='" + takeMode + '\'' +
                '}';
    }
}
