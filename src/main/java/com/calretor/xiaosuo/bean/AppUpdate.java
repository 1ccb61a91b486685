/*
 * Holds an update-check response: an int status, a success flag, a long timestamp, a message and
 * one nested DataBean record of app fields. Both classes implement Serializable and have only
 * fields with getters and setters, so nothing is checked or derived here.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;

public class AppUpdate implements Serializable{

    /**
     * Primitives that were never set keep Java defaults: status 0, success false, timestamp 0.
     */
    private int status;
    private boolean success;
    private long timestamp;
    private String message;
    /**
     * Null until setData is called; callers must check it before reading its fields.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must be Serializable itself: serializing an AppUpdate whose data is non-null would otherwise
     * throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        /**
         * The int fields id, atype and aupflag default to 0 and the String fields to null when
         * never set.
         */
        private int id;
        private String aname;
        private int atype;
        private String aversion;
        private String apackageid;
        private String aurl;
        private String acontent;
        private int aupflag;
        private String auptime;
        private String aext1;
        private String aext2;
        private String aext3;

        public void setId(int id) {
            this.id = id;
        }

        public void setAname(String aname) {
            this.aname = aname;
        }

        public void setAtype(int atype) {
            this.atype = atype;
        }

        public void setAversion(String aversion) {
            this.aversion = aversion;
        }

        public void setApackageid(String apackageid) {
            this.apackageid = apackageid;
        }

        public void setAurl(String aurl) {
            this.aurl = aurl;
        }

        public void setAcontent(String acontent) {
            this.acontent = acontent;
        }

        public void setAupflag(int aupflag) {
            this.aupflag = aupflag;
        }

        public void setAuptime(String auptime) {
            this.auptime = auptime;
        }

        public void setAext1(String aext1) {
            this.aext1 = aext1;
        }

        public void setAext2(String aext2) {
            this.aext2 = aext2;
        }

        public void setAext3(String aext3) {
            this.aext3 = aext3;
        }

        public int getId() {
            return id;
        }

        public String getAname() {
            return aname;
        }

        public int getAtype() {
            return atype;
        }

        public String getAversion() {
            return aversion;
        }

        public String getApackageid() {
            return apackageid;
        }

        public String getAurl() {
            return aurl;
        }

        public String getAcontent() {
            return acontent;
        }

        public int getAupflag() {
            return aupflag;
        }

        public String getAuptime() {
            return auptime;
        }

        public String getAext1() {
            return aext1;
        }

        public String getAext2() {
            return aext2;
        }

        public String getAext3() {
            return aext3;
        }
    }
}
