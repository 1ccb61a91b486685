package com.calretor.xiaosuo.bean;

import java.io.Serializable;

/**
 * Reply of the update service to a lock firmware check (the envelope AppUpdate also has): success,
 * and in data the address of the firmware file when a newer one exists.
 */
public class UpdateOtaBean implements Serializable {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String bturl;

        public String getBturl() {
            return bturl;
        }

        public void setBturl(String bturl) {
            this.bturl = bturl;
        }
    }
}
