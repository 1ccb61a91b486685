/*
 * Holds the authorization screen's list response: an int success code, an untyped error code and
 * description, and a list of DataBean records that mix String, int and Object fields. Both classes
 * are Serializable with plain getters and setters, so the whole object serializes when every
 * Object field holds a serializable value.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 授权界面数据bean
 */
public class Authorize implements Serializable {

    /**
     * An int, not a boolean; no value is interpreted here.
     */
    private int isSuccess;
    /**
     * Declared Object, so any value or null is accepted and readers must check the type before
     * casting.
     */
    private Object errorCode;
    private Object errorDesc;
    /**
     * setData stores the given list itself, not a copy; null when never set.
     */
    private List<DataBean> data;

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Object getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Object errorCode) {
        this.errorCode = errorCode;
    }

    public Object getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(Object errorDesc) {
        this.errorDesc = errorDesc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Record type whose Object fields (hid, mnickname, rid, mappheadimgurl, dendtime, dstarttime,
     * dtypeflag) keep whatever value was set, with no conversion.
     */
    public static class DataBean implements Serializable{

        /**
         * String fields default to null and the int fields id, dsharetype, dshareflag, misdefault,
         * disdel and dauthflag to 0 when never set.
         */
        private String mid;
        private int id;
        private String mphone;
        private int dsharetype;
        private String dsharemid;
        private int dshareflag;
        /**
         * Object fields must hold Serializable values, or serializing this record throws
         * NotSerializableException.
         */
        private Object dendtime;
        private Object hid;
        private Object mnickname;
        private Object rid;
        private Object mappheadimgurl;
        private Object dstarttime;
        private Object dtypeflag;
        private String did;
        private String dsharetime;
        private int misdefault;
        private int disdel;
        private int dauthflag;

        public Object getHid() {
            return hid;
        }

        public void setHid(Object hid) {
            this.hid = hid;
        }

        public Object getMnickname() {
            return mnickname;
        }

        public void setMnickname(Object mnickname) {
            this.mnickname = mnickname;
        }

        public int getDsharetype() {
            return dsharetype;
        }

        public void setDsharetype(int dsharetype) {
            this.dsharetype = dsharetype;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getDsharemid() {
            return dsharemid;
        }

        public void setDsharemid(String dsharemid) {
            this.dsharemid = dsharemid;
        }

        public int getDshareflag() {
            return dshareflag;
        }

        public void setDshareflag(int dshareflag) {
            this.dshareflag = dshareflag;
        }

        public Object getRid() {
            return rid;
        }

        public void setRid(Object rid) {
            this.rid = rid;
        }

        public Object getMappheadimgurl() {
            return mappheadimgurl;
        }

        public void setMappheadimgurl(Object mappheadimgurl) {
            this.mappheadimgurl = mappheadimgurl;
        }

        public Object getDendtime() {
            return dendtime;
        }

        public void setDendtime(Object dendtime) {
            this.dendtime = dendtime;
        }

        public Object getDtypeflag() {
            return dtypeflag;
        }

        public void setDtypeflag(Object dtypeflag) {
            this.dtypeflag = dtypeflag;
        }

        public String getDsharetime() {
            return dsharetime;
        }

        public void setDsharetime(String dsharetime) {
            this.dsharetime = dsharetime;
        }

        public int getDauthflag() {
            return dauthflag;
        }

        public void setDauthflag(int dauthflag) {
            this.dauthflag = dauthflag;
        }

        public String getMphone() {
            return mphone;
        }

        public void setMphone(String mphone) {
            this.mphone = mphone;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMisdefault() {
            return misdefault;
        }

        public void setMisdefault(int misdefault) {
            this.misdefault = misdefault;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public Object getDstarttime() {
            return dstarttime;
        }

        public void setDstarttime(Object dstarttime) {
            this.dstarttime = dstarttime;
        }

        public int getDisdel() {
            return disdel;
        }

        public void setDisdel(int disdel) {
            this.disdel = disdel;
        }
    }
}
