/*
 * Wraps a success flag, two untyped error fields and a list of DataBean records, each an int id
 * plus strings for identifiers, the bind-prefixed values, start, end and add times, and a status.
 * Accessors only store and return values, with no parsing, so time and status strings stay in
 * whatever form the caller supplies and any comparison of them is left to the code using this
 * class. Both classes implement Serializable, so an instance can be serialized with its list,
 * provided the List implementation is serializable.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 查询密码
 */
public class P01Pwd implements Serializable {

    /**
     * Primitive, so 0 until set.
     */
    private int isSuccess;
    /**
     * Object-typed, like errorDesc, so the caller decides how to read the stored value; null by
     * default.
     */
    private Object errorCode;
    private Object errorDesc;
    /**
     * Null until setData runs; setData keeps the given list reference rather than a copy, so later
     * changes to that list are visible through getData.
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
     * Static nested type, creatable without a P01Pwd instance; it is a separate class from the
     * DataBean in P01Log despite the same simple name, so imports must pick the intended one.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String did;
        private String mid;
        private String mdnum;
        private String bindtype;
        private String bindnum;
        private String bindcontext;
        private String bindnote;
        private String bindstarttime;
        private String bindendtime;
        private String bindaddtime;
        private String bindstatus;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getDid() {
            return did;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMid() {
            return mid;
        }

        public void setMdnum(String mdnum) {
            this.mdnum = mdnum;
        }

        public String getMdnum() {
            return mdnum;
        }

        public void setBindtype(String bindtype) {
            this.bindtype = bindtype;
        }

        public String getBindtype() {
            return bindtype;
        }

        public void setBindnum(String bindnum) {
            this.bindnum = bindnum;
        }

        public String getBindnum() {
            return bindnum;
        }

        public void setBindcontext(String bindcontext) {
            this.bindcontext = bindcontext;
        }

        public String getBindcontext() {
            return bindcontext;
        }

        public void setBindnote(String bindnote) {
            this.bindnote = bindnote;
        }

        public String getBindnote() {
            return bindnote;
        }

        public void setBindstarttime(String bindstarttime) {
            this.bindstarttime = bindstarttime;
        }

        public String getBindstarttime() {
            return bindstarttime;
        }

        public void setBindendtime(String bindendtime) {
            this.bindendtime = bindendtime;
        }

        public String getBindendtime() {
            return bindendtime;
        }

        public void setBindaddtime(String bindaddtime) {
            this.bindaddtime = bindaddtime;
        }

        public String getBindaddtime() {
            return bindaddtime;
        }

        public void setBindstatus(String bindstatus) {
            this.bindstatus = bindstatus;
        }

        public String getBindstatus() {
            return bindstatus;
        }
    }
}
