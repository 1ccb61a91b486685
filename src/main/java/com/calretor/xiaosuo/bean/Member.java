/*
 * Holds the reply to login or register: the status in isSuccess, errorCode and errorDesc, and
 * data, one DataBean for the member with its ids, token, nickname, head image url and role. It has
 * getters and setters only, and nothing checks or trims a value. The reply and its DataBean are
 * Serializable, so the member can travel in an Intent or be written out whole.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;

/**
 * Reply to login and register: the member and the token used on every later call.
 */
public class Member implements Serializable {

    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    /**
     * Null until setData, so a caller checks getData before reading the token or any other member
     * field.
     */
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

    public static class DataBean implements Serializable {

        private String id;
        private String mid;
        private String mcode;
        /**
         * Not transient, so it is written out with the rest of DataBean whenever the member is
         * serialized.
         */
        private String token;
        private String mnickname;
        private String mappheadimgurl;
        /**
         * An int, so it reads 0 when never set; nothing in this class maps a number to a role.
         */
        private int role;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMcode() {
            return mcode;
        }

        public void setMcode(String mcode) {
            this.mcode = mcode;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getMnickname() {
            return mnickname;
        }

        public void setMnickname(String mnickname) {
            this.mnickname = mnickname;
        }

        public String getMappheadimgurl() {
            return mappheadimgurl;
        }

        public void setMappheadimgurl(String mappheadimgurl) {
            this.mappheadimgurl = mappheadimgurl;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }
    }
}
