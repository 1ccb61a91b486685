/*
 * Has the same status fields as P01AuthDetail, but data is a list of P01AuthDetailBean. So one
 * entry type serves both the single reply and the listed one.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the members a P01 lock is shared with.
 */
public class P01AuthList implements Serializable {

    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    private List<P01AuthDetailBean> data;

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

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object.
     * It is null until setData runs.
     */
    public List<P01AuthDetailBean> getData() {
        return data;
    }

    public void setData(List<P01AuthDetailBean> data) {
        this.data = data;
    }
}
