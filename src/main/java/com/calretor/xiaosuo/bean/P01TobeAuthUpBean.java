/*
 * Wraps a success flag, two Object-typed error fields and a list of DataBean entries, each an int
 * id plus string fields, with no conversion in any accessor. Values set through the setters come
 * back unchanged from the matching getters, and the list is held by reference rather than copied.
 * Neither class implements Serializable.
 */
package com.calretor.xiaosuo.bean;

import java.util.List;

public class P01TobeAuthUpBean {

    /**
     * Primitive int, defaulting to 0 when never set.
     */
    private int isSuccess;
    private Object errorCode;
    private Object errorDesc;
    /**
     * Null until setData is called, so a fresh instance has no list at all rather than an empty
     * one.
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
     * dstart, dend and dcycletime are kept as raw strings, so no range or format is enforced here.
     */
    public static class DataBean {

        private int id;
        private String did;
        private String mdnum;
        private String mdtype;
        private String dstart;
        private String dend;
        private String mrole;
        private String dcycletype;

        public String getDcycletype() {
            return dcycletype;
        }

        public void setDcycletype(String dcycletype) {
            this.dcycletype = dcycletype;
        }

        /**
         * Returns the dcycletime field declared further down; Java allows a field to be declared
         * after the methods that use it, and it is null until setDcycletime runs.
         */
        public String getDcycletime() {
            return dcycletime;
        }

        public void setDcycletime(String dcycletime) {
            this.dcycletime = dcycletime;
        }

        private String dcycletime;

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

        public void setMdnum(String mdnum) {
            this.mdnum = mdnum;
        }

        public String getMdnum() {
            return mdnum;
        }

        public void setMdtype(String mdtype) {
            this.mdtype = mdtype;
        }

        public String getMdtype() {
            return mdtype;
        }

        public void setDstart(String dstart) {
            this.dstart = dstart;
        }

        public String getDstart() {
            return dstart;
        }

        public void setDend(String dend) {
            this.dend = dend;
        }

        public String getDend() {
            return dend;
        }

        public void setMrole(String mrole) {
            this.mrole = mrole;
        }

        public String getMrole() {
            return mrole;
        }
    }
}
