/*
 * Holds the strings oprInfo, oprTime and oprType with plain get/set pairs; with no constructor
 * taking values, each field is null until its setter is called.
 */
package com.calretor.xiaosuo.bean;

public class P01UploadRecord {
    private String oprInfo;
    private String oprTime;//操作时间
    private String oprType;

    public String getOprType() {
        return oprType;
    }

    public void setOprType(String oprType) {
        this.oprType = oprType;
    }

    public String getOprInfo() {
        return oprInfo;
    }

    public void setOprInfo(String oprInfo) {
        this.oprInfo = oprInfo;
    }

    public String getOprTime() {
        return oprTime;
    }

    public void setOprTime(String oprTime) {
        this.oprTime = oprTime;
    }
}
