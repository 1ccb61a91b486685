/*
 * Holds a reply whose data is one nested DataBean with a MAC and a type, next to the status fields
 * P01AuthDetail also has. The methods only read and write fields.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;

/**
 * Reply to the device check by verification code: the lock's MAC address and its type.
 */
public class VerCode implements Serializable {

    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static and Serializable, so it can be built on its own and written along with the outer
     * reply.
     */
    public static class DataBean implements Serializable {

        private String mac;
        /**
         * Stays a String; nothing here turns it into a number or checks it against known types.
         */
        private String type;

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
