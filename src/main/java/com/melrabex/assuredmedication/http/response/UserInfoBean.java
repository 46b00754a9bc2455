/*
 * Holds the logged-in user's profile and health figures: name, avatar, height, weight, BMI, score,
 * blood pressure, sugar, membership level, free queries left and membership validity.
 */
package com.melrabex.assuredmedication.http.response;

/**
 *    desc   : 用户信息（userinfo/getRedisUserInfo），本地存为 SPManager 的 "userinfo"
 */
public final class UserInfoBean {

    private String userId;
    private String userName;
    private String headPic;
    /** cm / kg, numeric text */
    private String height;
    private String weight;
    private String bmi;
    /** health score, integer text */
    private String score;
    private String bloodPressure;
    private String sugar;
    /** 0 none, 1 / 2 member, 3 gene member */
    private int vipType;
    /** free report queries left */
    private int residueDegree;
    /** membership validity text */
    private String yxq;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Name, height and weight are the only fields with setters, so they are the ones edited
     * locally after loading.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Has no setter, so changing height or weight through their setters leaves this value as it
     * was read.
     */
    public String getBmi() {
        return bmi;
    }

    public String getScore() {
        return score;
    }

    public String getBloodPressure() {
        return bloodPressure;
    }

    public String getSugar() {
        return sugar;
    }

    public int getVipType() {
        return vipType;
    }

    /**
     * An int field that nothing sets stays 0, which reads the same as no free queries left.
     */
    public int getResidueDegree() {
        return residueDegree;
    }

    public String getYxq() {
        return yxq;
    }
}
