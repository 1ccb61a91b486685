/*
 * Holds one reply listing open records: the status in isSuccess, errorCode and errorDesc, and
 * data, one DataBean per record with an id, a time, a type number, a name and a pass string, all
 * kept as given. It has getters and setters only, with no checks. The nested class is Serializable
 * as well, so the whole reply can be written out as long as its list is serializable.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing a lock's open records.
 */
public class ControlLog implements Serializable {

    private int isSuccess;
    private String errorCode;
    private String errorDesc;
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

    public static class DataBean implements Serializable {

        private int id;
        /**
         * Kept as an unparsed string, so any time format passes through unchanged.
         */
        private String dopentime;
        /**
         * An int, so it reads 0 when never set; nothing here says which number stands for which
         * way of opening.
         */
        private int dopentype;
        private String dopenname;
        private String dopenpass;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDopentime() {
            return dopentime;
        }

        public void setDopentime(String dopentime) {
            this.dopentime = dopentime;
        }

        public int getDopentype() {
            return dopentype;
        }

        public void setDopentype(int dopentype) {
            this.dopentype = dopentype;
        }

        public String getDopenname() {
            return dopenname;
        }

        public void setDopenname(String dopenname) {
            this.dopenname = dopenname;
        }

        public String getDopenpass() {
            return dopenpass;
        }

        public void setDopenpass(String dopenpass) {
            this.dopenpass = dopenpass;
        }
    }
}
