/*
 * Holds a result wrapper of an int status, two Object-typed error values and a list of nested
 * DataBean records, each a flat set of int, String and Object fields. Every method reads or writes
 * a single field with no checks or conversion, so calls can come in any order and nothing is
 * shared between instances. Neither class implements Serializable or overrides equals and
 * hashCode, so two records with identical fields are still unequal and hash apart in collections.
 */
package com.calretor.xiaosuo.bean;

import java.util.List;

public class LockSetStatus {

    /**
     * Stored as a plain int; nothing here maps its values to success or failure, and it reads 0
     * until set.
     */
    private int isSuccess;
    /**
     * Typed Object, so any value can be stored, and a caller must check or cast it; a cast to the
     * wrong type throws ClassCastException.
     */
    private Object errorCode;
    private Object errorDesc;
    /**
     * Starts as null, so a caller iterating getData on a record whose list was never set gets a
     * NullPointerException.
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

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * the bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A static nested class, so records can be created with new LockSetStatus.DataBean() without
     * any outer instance.
     */
    public static class DataBean {

        /**
         * The int fields here default to 0, so an unset value cannot be told apart from a stored
         * 0; the Object fields default to null instead.
         */
        private int id;
        private String did;
        private String dname;
        private String mcode;
        /**
         * The Object-typed fields such as dsn, dtype and the time fields keep whatever runtime
         * type was stored; callers must cast before use, and a wrong cast throws
         * ClassCastException.
         */
        private Object dsn;
        private Object dtype;
        private int dusrtype;
        private String dmac;
        /**
         * Kept as a plain String field and returned as set; the setter does no validation and
         * accepts null.
         */
        private String dpasskey;
        private int dstatus;
        private Object dcurstatus;
        private Object dlocktime;
        private Object dunlocktime;
        private Object dconntype;
        private Object dhost;
        private Object dheader;
        private Object dext;
        private Object dpower;
        private Object dauth;
        private int dmute;
        /**
         * Held as a raw String; nothing in this class parses or checks its format.
         */
        private String dregtime;
        private Object dversion;
        private Object dfactoryid;
        private int dtamper;
        private int dlockstatus;
        private int dnormalopen;
        private int dbtstatus;
        private Object dconnectedtime;
        private Object ddisconnectedtime;
        private Object dmqtthost;
        /**
         * Last field of the record; like the other ints it has no range check, so negative or
         * large values are kept as given.
         */
        private int dlockswitch;

        public int getDusrtype() {
            return dusrtype;
        }

        public void setDusrtype(int dusrtype) {
            this.dusrtype = dusrtype;
        }

        public String getDmac() {
            return dmac;
        }

        public void setDmac(String dmac) {
            this.dmac = dmac;
        }

        public int getDmute() {
            return dmute;
        }

        public void setDmute(int dmute) {
            this.dmute = dmute;
        }

        public String getDregtime() {
            return dregtime;
        }

        public void setDregtime(String dregtime) {
            this.dregtime = dregtime;
        }

        public int getDtamper() {
            return dtamper;
        }

        public void setDtamper(int dtamper) {
            this.dtamper = dtamper;
        }

        /**
         * Returns the stored Object untouched; no conversion to a date or number happens here.
         */
        public Object getDlocktime() {
            return dlocktime;
        }

        public void setDlocktime(Object dlocktime) {
            this.dlocktime = dlocktime;
        }

        public int getDlockswitch() {
            return dlockswitch;
        }

        public void setDlockswitch(int dlockswitch) {
            this.dlockswitch = dlockswitch;
        }

        public Object getDfactoryid() {
            return dfactoryid;
        }

        public void setDfactoryid(Object dfactoryid) {
            this.dfactoryid = dfactoryid;
        }

        public Object getDconnectedtime() {
            return dconnectedtime;
        }

        public void setDconnectedtime(Object dconnectedtime) {
            this.dconnectedtime = dconnectedtime;
        }

        public Object getDext() {
            return dext;
        }

        public void setDext(Object dext) {
            this.dext = dext;
        }

        public Object getDheader() {
            return dheader;
        }

        public void setDheader(Object dheader) {
            this.dheader = dheader;
        }

        public Object getDconntype() {
            return dconntype;
        }

        public void setDconntype(Object dconntype) {
            this.dconntype = dconntype;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDname() {
            return dname;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }

        /**
         * Returns the int exactly as set; this class assigns no meaning to particular values.
         */
        public int getDlockstatus() {
            return dlockstatus;
        }

        public void setDlockstatus(int dlockstatus) {
            this.dlockstatus = dlockstatus;
        }

        public int getDnormalopen() {
            return dnormalopen;
        }

        public void setDnormalopen(int dnormalopen) {
            this.dnormalopen = dnormalopen;
        }

        public Object getDversion() {
            return dversion;
        }

        public void setDversion(Object dversion) {
            this.dversion = dversion;
        }

        public Object getDunlocktime() {
            return dunlocktime;
        }

        public void setDunlocktime(Object dunlocktime) {
            this.dunlocktime = dunlocktime;
        }

        public Object getDdisconnectedtime() {
            return ddisconnectedtime;
        }

        public void setDdisconnectedtime(Object ddisconnectedtime) {
            this.ddisconnectedtime = ddisconnectedtime;
        }

        public Object getDpower() {
            return dpower;
        }

        public void setDpower(Object dpower) {
            this.dpower = dpower;
        }

        public Object getDauth() {
            return dauth;
        }

        public void setDauth(Object dauth) {
            this.dauth = dauth;
        }

        public int getDbtstatus() {
            return dbtstatus;
        }

        public void setDbtstatus(int dbtstatus) {
            this.dbtstatus = dbtstatus;
        }

        public Object getDtype() {
            return dtype;
        }

        public void setDtype(Object dtype) {
            this.dtype = dtype;
        }

        public Object getDcurstatus() {
            return dcurstatus;
        }

        public void setDcurstatus(Object dcurstatus) {
            this.dcurstatus = dcurstatus;
        }

        public int getDstatus() {
            return dstatus;
        }

        public void setDstatus(int dstatus) {
            this.dstatus = dstatus;
        }

        public Object getDmqtthost() {
            return dmqtthost;
        }

        public void setDmqtthost(Object dmqtthost) {
            this.dmqtthost = dmqtthost;
        }

        /**
         * mcode is a String here, while the wrapper's status is an int; values are kept in
         * whatever form the setter received.
         */
        public String getMcode() {
            return mcode;
        }

        public void setMcode(String mcode) {
            this.mcode = mcode;
        }

        /**
         * Returns the same String reference stored by setDpasskey, or null if it was never set.
         */
        public String getDpasskey() {
            return dpasskey;
        }

        public void setDpasskey(String dpasskey) {
            this.dpasskey = dpasskey;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        /**
         * dsn is Object-typed, unlike the String did, so its runtime type depends on what the
         * setter was given.
         */
        public Object getDsn() {
            return dsn;
        }

        public void setDsn(Object dsn) {
            this.dsn = dsn;
        }

        public Object getDhost() {
            return dhost;
        }

        /**
         * Replaces the previous value outright; no merging or history is kept.
         */
        public void setDhost(Object dhost) {
            this.dhost = dhost;
        }
    }
}
