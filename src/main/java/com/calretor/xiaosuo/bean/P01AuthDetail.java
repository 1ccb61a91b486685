/*
 * Holds one server reply whose data is a single P01AuthDetailBean, next to the status fields
 * Responses also has (all but errorDescEn). Each accessor only reads or writes its field.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;

/**
 * Reply with one share of a P01 lock.
 */
public class P01AuthDetail implements Serializable {

    /**
     * Being an int, it reads 0 on a new instance until setIsSuccess runs.
     */
    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    private P01AuthDetailBean data;

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public P01AuthDetailBean getData() {
        return data;
    }

    public void setData(P01AuthDetailBean data) {
        this.data = data;
    }
}
