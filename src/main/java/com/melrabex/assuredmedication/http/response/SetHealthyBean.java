/*
 * Holds one set of health readings: diastolic and systolic pressure with a pressure time, and an
 * emptyStomach value with a sugar time. Every value, times included, is a string passed through
 * unchanged. Format and range therefore depend entirely on whatever fills the bean.
 */
package com.melrabex.assuredmedication.http.response;

public final class SetHealthyBean {

    private String diastolicPressure;
    private String systolicPressure;
    /**
     * The reading times are also plain strings, with no date type or parsing behind them.
     */
    private String pressureTime;
    private String emptyStomach;
    private String sugarTime;

    public String getDiastolicPressure() {
        return diastolicPressure;
    }

    public void setDiastolicPressure(String diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }

    public String getSystolicPressure() {
        return systolicPressure;
    }

    public void setSystolicPressure(String systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public String getPressureTime() {
        return pressureTime;
    }

    public void setPressureTime(String pressureTime) {
        this.pressureTime = pressureTime;
    }

    public String getEmptyStomach() {
        return emptyStomach;
    }

    public void setEmptyStomach(String emptyStomach) {
        this.emptyStomach = emptyStomach;
    }

    public String getSugarTime() {
        return sugarTime;
    }

    public void setSugarTime(String sugarTime) {
        this.sugarTime = sugarTime;
    }
}
