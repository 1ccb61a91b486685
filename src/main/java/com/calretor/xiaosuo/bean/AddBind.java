/*
 * Holds one reply: the status in isSuccess, errorCode and errorDesc, and data, a list of entries
 * each with a name, a value, an added time and a check mark. There are plain getters and setters
 * only, and nothing checks or converts a value. The class and DataBean are Serializable, so a
 * reply can pass in an Intent or Bundle as long as the list in data is itself serializable.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing a lock's passwords, fingerprints or cards. select is the list's own check mark.
 */
public class AddBind implements Serializable {

    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    /**
     * Null until setData, so a caller checks it before iterating.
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

    public static class DataBean implements Serializable {

        private String name;
        private String value;
        /**
         * FingerprintListAdapter shows a null or empty time, like a null or empty name, as empty
         * text.
         */
        private String time;
        /**
         * Starts false on each new DataBean; only setSelect changes it.
         */
        private boolean select;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
