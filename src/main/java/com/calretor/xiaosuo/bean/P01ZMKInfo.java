/*
 * Holds five strings, filled either through the five-argument constructor or, after the
 * no-argument one, through setters; nothing is checked or converted.
 */
package com.calretor.xiaosuo.bean;

public class P01ZMKInfo {
    private String timeType;
    private String endDate;
    private String userNO;
    private String zmkType;
    private String zmkInfo;


    /**
     * All parameters are String, so passing them out of the order timeType, endDate, userNO,
     * zmkType, zmkInfo still compiles and silently fills the wrong fields.
     */
    public P01ZMKInfo(String timeType, String endDate, String userNO, String zmkType, String zmkInfo) {
        this.timeType = timeType;
        this.endDate = endDate;
        this.userNO = userNO;
        this.zmkType = zmkType;
        this.zmkInfo = zmkInfo;
    }

    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public P01ZMKInfo() {
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUserNO() {
        return userNO;
    }

    public void setUserNO(String userNO) {
        this.userNO = userNO;
    }

    public String getZmkType() {
        return zmkType;
    }

    public void setZmkType(String zmkType) {
        this.zmkType = zmkType;
    }

    public String getZmkInfo() {
        return zmkInfo;
    }

    public void setZmkInfo(String zmkInfo) {
        this.zmkInfo = zmkInfo;
    }
}
