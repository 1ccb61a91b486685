/*
 * Carries a success flag, string error fields and a list of DataBean entries, each an int id plus
 * eight strings, and every accessor stores or returns its value unchanged. Unlike P01Log, P01Pwd
 * and P01TobeAuthUpBean, the error fields are typed String rather than Object, so reading
 * errorCode needs no cast. Unlike P01Log and P01Pwd, neither class here implements Serializable,
 * so instances cannot go through Java serialization.
 */
package com.calretor.xiaosuo.bean;

import java.util.List;

public class P01TmpRecordBean {

    /**
     * Primitive int, so it reads 0 when the value was never set.
     */
    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    /**
     * Null until setData is called; the stored reference is the caller's own list, not a copy.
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
     * Times such as dpassstart, dpassend and daddtime are kept as raw strings with no format
     * check, so any ordering or expiry test must parse them in the calling code.
     */
    public static class DataBean {

        private int id;
        private String did;
        private String mid;
        private String dpasstype;//密码类型
        private String dpass;//密码
        private String dpassstart;//开始时间
        private String dpassend;//结束时间
        private String dlooptype;//有效期种类
        private String daddtime;//创建时间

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

        public void setDpasstype(String dpasstype) {
            this.dpasstype = dpasstype;
        }

        public String getDpasstype() {
            return dpasstype;
        }

        public void setDpass(String dpass) {
            this.dpass = dpass;
        }

        public String getDpass() {
            return dpass;
        }

        public void setDpassstart(String dpassstart) {
            this.dpassstart = dpassstart;
        }

        public String getDpassstart() {
            return dpassstart;
        }

        public void setDpassend(String dpassend) {
            this.dpassend = dpassend;
        }

        public String getDpassend() {
            return dpassend;
        }

        public void setDlooptype(String dlooptype) {
            this.dlooptype = dlooptype;
        }

        public String getDlooptype() {
            return dlooptype;
        }

        public void setDaddtime(String daddtime) {
            this.daddtime = daddtime;
        }

        public String getDaddtime() {
            return daddtime;
        }
    }
}
