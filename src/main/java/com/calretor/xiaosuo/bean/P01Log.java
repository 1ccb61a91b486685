/*
 * Holds a result envelope: an integer success flag, two untyped error fields and a list of nested
 * DataBean records, each a flat set of string fields plus an int id. Values are only stored and
 * returned, with no setter that validates, converts or copies. The list passed to setData is the
 * same object getData hands back, so changes made through either reference show in both. Both the
 * outer class and DataBean implement Serializable, so an instance can be serialized with its
 * records, provided the List implementation supplied is serializable too.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

public class P01Log implements Serializable {

    /**
     * Primitive int, so it reads 0 until setIsSuccess is called, and a never-filled instance
     * cannot be told apart from one explicitly set to 0.
     */
    private int isSuccess;
    /**
     * Declared as Object, like errorDesc, so any value type can be stored here and callers must
     * check or cast it before use; it is null until set.
     */
    private Object errorCode;
    private Object errorDesc;
    /**
     * Stays null until setData is called, so code iterating getData needs a null check as well as
     * an empty check.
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
     * Static nested, so instances need no enclosing P01Log and can be created on their own, for
     * example by a deserializer; it must stay Serializable for a P01Log holding entries to
     * serialize.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String did;
        private String mid;
        private String mdnum;
        private String dopentype;
        private String dopenname;
        private String dopenpass;
        private String dopennum;
        private String dlockinfo;
        private String dopentime;
        private String dopenapp;
        private String dopentemppass;
        private String dhotelcard;
        private String dhotelrentpass;
        private String dagent;

        public void setMdnum(String mdnum) {
            this.mdnum = mdnum;
        }

        public String getMdnum() {
            return mdnum;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMid() {
            return mid;
        }

        public void setDagent(String dagent) {
            this.dagent = dagent;
        }

        public String getDagent() {
            return dagent;
        }

        public void setDopenname(String dopenname) {
            this.dopenname = dopenname;
        }

        public String getDopenname() {
            return dopenname;
        }

        public void setDopenpass(String dopenpass) {
            this.dopenpass = dopenpass;
        }

        public String getDopenpass() {
            return dopenpass;
        }

        public void setDhotelcard(String dhotelcard) {
            this.dhotelcard = dhotelcard;
        }

        public String getDhotelcard() {
            return dhotelcard;
        }

        public void setDopentime(String dopentime) {
            this.dopentime = dopentime;
        }

        public String getDopentime() {
            return dopentime;
        }

        public void setDlockinfo(String dlockinfo) {
            this.dlockinfo = dlockinfo;
        }

        public String getDlockinfo() {
            return dlockinfo;
        }

        public void setDopennum(String dopennum) {
            this.dopennum = dopennum;
        }

        public String getDopennum() {
            return dopennum;
        }

        public void setDopentemppass(String dopentemppass) {
            this.dopentemppass = dopentemppass;
        }

        public String getDopentemppass() {
            return dopentemppass;
        }

        public void setDopenapp(String dopenapp) {
            this.dopenapp = dopenapp;
        }

        public String getDopenapp() {
            return dopenapp;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setDopentype(String dopentype) {
            this.dopentype = dopentype;
        }

        public String getDopentype() {
            return dopentype;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getDid() {
            return did;
        }

        public void setDhotelrentpass(String dhotelrentpass) {
            this.dhotelrentpass = dhotelrentpass;
        }

        public String getDhotelrentpass() {
            return dhotelrentpass;
        }
    }
}
