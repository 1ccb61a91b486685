package com.calretor.xiaosuo.bean;

import java.io.Serializable;

/**
 * Reply envelope of most server calls: isSuccess is 1 on success, errorCode names the failure
 * (Util.getError turns it into a message), and data is whatever the call returns.
 */
public class Responses implements Serializable {

    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    private String errorDescEn;
    private Object data;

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

    public String getErrorDescEn() {
        return errorDescEn;
    }

    public void setErrorDescEn(String errorDescEn) {
        this.errorDescEn = errorDescEn;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
