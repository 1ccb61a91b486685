/*
 * Holds a reply whose data is a list of the nested DataBean entries, each made of four strings.
 * The status fields mirror P01AuthDetail, and each method only reads or writes one field.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the P01 locks other members are handing to this one.
 */
public class P01TransferDevice implements Serializable {

    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    /**
     * Null on a new instance until setData runs; getData returns this same list, not a copy.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so entries can be created without an enclosing P01TransferDevice. It is Serializable
     * because serializing the outer object also writes each list entry.
     */
    public static class DataBean implements Serializable {

        /**
         * All four fields are kept as the strings given, with no parsing or checks.
         */
        private String did;
        private String oldmid;
        private String dname;
        private String mname;

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getOldmid() {
            return oldmid;
        }

        public void setOldmid(String oldmid) {
            this.oldmid = oldmid;
        }

        public String getDname() {
            return dname;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }

        public String getMname() {
            return mname;
        }

        public void setMname(String mname) {
            this.mname = mname;
        }
    }
}
