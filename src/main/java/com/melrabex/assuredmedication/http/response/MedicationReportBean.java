package com.melrabex.assuredmedication.http.response;

/**
 * One saved medication report (element of MedicationReport/list): the screened drug names joined
 * by "/", the key the report is kept under, when it was made and how many risks it found.
 */
public class MedicationReportBean {

    private String drugName;
    private String redisKey;
    private String createTime;
    private int tabooCount;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getRedisKey() {
        return redisKey;
    }

    public void setRedisKey(String redisKey) {
        this.redisKey = redisKey;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getTabooCount() {
        return tabooCount;
    }

    public void setTabooCount(int tabooCount) {
        this.tabooCount = tabooCount;
    }

    @Override
    public String toString() {
        return "MedicationReportBean{" +
                "drugName='" + drugName + '\'' +
                ", redisKey='" + redisKey + '\'' +
                ", createTime='" + createTime + '\'' +
                ", tabooCount=" + tabooCount +
                '}';
    }
}
