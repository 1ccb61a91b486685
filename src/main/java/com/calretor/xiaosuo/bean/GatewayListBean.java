/*
 * Holds a result wrapper made of an int status, two untyped error values and a list of nested
 * DataBean records, each with nine String fields and one int. Each method only reads or writes one
 * field, so nothing is derived and no call order is needed. A new instance holds 0 in int fields
 * and null in every reference field, including the list.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested DataBean implements Serializable, so Java serialization of the wrapper throws
 * NotSerializableException while single entries can be serialized alone.
 */
public class GatewayListBean {

    /**
     * An int rather than a boolean, so any integer stored is returned unchanged; it reads 0 until
     * set.
     */
    private int isSuccess;
    private Object errorCode;
    private Object errorDesc;
    /**
     * setData keeps the caller's list reference and getData returns that same list, so edits
     * through either side show in the bean.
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
     * With no serialVersionUID declared, Java serialization computes one from the class shape, so
     * adding, removing or retyping a field breaks reading entries serialized earlier.
     */
    public static class DataBean implements Serializable {
        private String gwremark;
        private String gwname;
        private String gwid;
        private String gwbtname;
        private String gwbtmac;
        private String gwcode;
        private String gwversion;
        private String gwbatch;
        private String mid;
        /**
         * The only primitive field in the entry; an unset value reads 0, the same as a stored 0.
         */
        private int gwstate;


        public void setGwbtmac(String gwbtmac) {
            this.gwbtmac = gwbtmac;
        }

        public String getGwbtmac() {
            return gwbtmac;
        }

        public void setGwversion(String gwversion) {
            this.gwversion = gwversion;
        }

        public String getGwversion() {
            return gwversion;
        }

        public void setGwbtname(String gwbtname) {
            this.gwbtname = gwbtname;
        }

        public String getGwbtname() {
            return gwbtname;
        }

        public void setGwcode(String gwcode) {
            this.gwcode = gwcode;
        }

        public String getGwcode() {
            return gwcode;
        }

        public void setGwname(String gwname) {
            this.gwname = gwname;
        }

        public String getGwname() {
            return gwname;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMid() {
            return mid;
        }

        public void setGwremark(String gwremark) {
            this.gwremark = gwremark;
        }

        public String getGwremark() {
            return gwremark;
        }

        public void setGwid(String gwid) {
            this.gwid = gwid;
        }

        public String getGwid() {
            return gwid;
        }

        public void setGwstate(int gwstate) {
            this.gwstate = gwstate;
        }

        public int getGwstate() {
            return gwstate;
        }

        public void setGwbatch(String gwbatch) {
            this.gwbatch = gwbatch;
        }

        public String getGwbatch() {
            return gwbatch;
        }
    }
}
