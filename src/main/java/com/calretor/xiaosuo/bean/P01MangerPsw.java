/*
 * Holds a type, a code string and an end time as plain strings; the two-argument constructor fills
 * only type and pwdStr, leaving endTime null until setEndTime is called.
 */
package com.calretor.xiaosuo.bean;

public class P01MangerPsw {
    private String type;//秘钥类型
    private String pwdStr;//秘钥码
    private String endTime;


    public P01MangerPsw(String type, String pwdStr) {
        this.type = type;
        this.pwdStr = pwdStr;
    }

    /**
     * Leaves all three fields null.
     */
    public P01MangerPsw() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPwdStr() {
        return pwdStr;
    }

    public void setPwdStr(String pwdStr) {
        this.pwdStr = pwdStr;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
