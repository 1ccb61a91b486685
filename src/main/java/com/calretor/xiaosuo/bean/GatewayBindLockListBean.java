/*
 * Holds a list response: an int success code, an untyped error code and description, and a list of
 * DataBean records with String fields, an int state and an int battery value, all reached through
 * plain getters and setters.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike its nested DataBean, this wrapper does not implement Serializable, so only single records
 * can go through Java serialization.
 */
public class GatewayBindLockListBean {

    private int isSuccess;
    /**
     * Object-typed, so readers must check the type before casting; null when unset.
     */
    private Object errorCode;
    private Object errorDesc;
    /**
     * Stored as passed to setData, not copied; null when never set.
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

    public static class DataBean implements Serializable{

        /**
         * String fields are null when never set.
         */
        private String gwid;
        private String dmac;
        private String dnum;
        private String dbindtime;
        private String dbtname;
        private String did;
        private String donlinetime;
        /**
         * dstate and battery are ints that read 0 when never set; no range is checked.
         */
        private int dstate;
        private String dofflinetime;

        private int battery;

        public void setGwid(String gwid) {
            this.gwid = gwid;
        }

        public void setDmac(String dmac) {
            this.dmac = dmac;
        }

        public void setDnum(String dnum) {
            this.dnum = dnum;
        }

        public void setDbindtime(String dbindtime) {
            this.dbindtime = dbindtime;
        }

        public void setDbtname(String dbtname) {
            this.dbtname = dbtname;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setDonlinetime(String donlinetime) {
            this.donlinetime = donlinetime;
        }

        public void setDstate(int dstate) {
            this.dstate = dstate;
        }

        public void setDofflinetime(String dofflinetime) {
            this.dofflinetime = dofflinetime;
        }

        public String getGwid() {
            return gwid;
        }

        public String getDmac() {
            return dmac;
        }

        public String getDnum() {
            return dnum;
        }

        public String getDbindtime() {
            return dbindtime;
        }

        public String getDbtname() {
            return dbtname;
        }

        public String getDid() {
            return did;
        }

        public String getDonlinetime() {
            return donlinetime;
        }

        public int getDstate() {
            return dstate;
        }

        public String getDofflinetime() {
            return dofflinetime;
        }

        public int getBattery() {
            return battery;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }
    }
}
