/*
 * Holds one reply listing locks, each DataBean with dmac, dbtname, drssi and dtype strings and a
 * sel flag, while the status comes in isSuccess, errorCode and errorDesc. It has getters and
 * setters only; every value is kept as the string given, with no parsing, and the whole reply is
 * Serializable while its list is.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the locks a gateway sees or is bound to. sel is the list's own check mark.
 */
public class GatewayScanBean implements Serializable {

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

        private String dmac;
        private String dbtname;
        /**
         * A string, so ordering by it needs a parse first; compared as text, "-1" sorts before
         * "-10" though it is the larger number.
         */
        private String drssi;
        private String dtype;
        /**
         * Starts false on each new DataBean and only setSel changes it; since it is not transient,
         * it is carried along when the reply is serialized.
         */
        private boolean sel;

        public String getDmac() {
            return dmac;
        }

        public void setDmac(String dmac) {
            this.dmac = dmac;
        }

        public String getDbtname() {
            return dbtname;
        }

        public void setDbtname(String dbtname) {
            this.dbtname = dbtname;
        }

        public String getDrssi() {
            return drssi;
        }

        public void setDrssi(String drssi) {
            this.drssi = drssi;
        }

        public String getDtype() {
            return dtype;
        }

        public void setDtype(String dtype) {
            this.dtype = dtype;
        }

        public boolean isSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }
    }
}
