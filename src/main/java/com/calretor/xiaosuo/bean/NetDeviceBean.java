/*
 * Holds a serializable result wrapper of an int status, two Object error values and a list of
 * nested DataBean records with a wide mix of int, String, Object and boolean fields. Both classes
 * are plain holders: each method reads or writes one field, so nothing is computed and no call
 * order matters. The only shared state is four public String constants on DataBean with the values
 * "0" to "3". Serializing the wrapper also serializes the list and every record in it, so each
 * stored value must itself be serializable.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object writes the data list as well, so the runtime List type and every value
 * placed in an Object-typed field must be Serializable, or writeObject throws
 * NotSerializableException.
 */
public class NetDeviceBean implements Serializable {

    /**
     * An int, not a boolean; it reads 0 until set and any integer is kept unchanged.
     */
    private int isSuccess;
    private Object errorCode;
    private Object errorDesc;
    /**
     * Null until setData is called; getData then returns the very list passed in, not a copy.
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
     * Returns the stored list reference, so sorting or editing it changes the bean's own data.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared, so one is computed from the class shape; adding, removing
     * or retyping any of these fields makes data serialized earlier fail to deserialize.
     */
    public static class DataBean implements Serializable {

        /**
         * These are compile-time String constants, so the Java compiler copies their values into
         * code that uses them; changing a value needs that code recompiled. Compare them with
         * equals, since == tests reference identity.
         */
        public static final String GW_STATE_OFFLINE = "0";
        public static final String GW_STATE_ONLINE = "1";
        public static final String GW_STATE_NOUSE = "2";
        public static final String GW_STATE_NO_BIND = "3";
        /**
         * A boolean that starts false; its getter follows the isX naming used for boolean bean
         * properties.
         */
        private boolean select;
        /**
         * status and misdefault are ints defaulting to 0, so an unset value looks the same as a
         * stored 0.
         */
        private int status;
        private int misdefault;
        private int id;
        private String did;
        private String dname;
        private String mcode;
        private String mid;
        /**
         * The Object-typed fields keep whatever runtime type was stored; a caller must cast, and a
         * wrong cast throws ClassCastException.
         */
        private Object dsn;
        private Object dtype;
        private int dusrtype;
        /**
         * Kept as a String, not a number, so arithmetic needs a parse such as Integer.parseInt,
         * which throws NumberFormatException on null or non-numeric text.
         */
        private String battery;
        private Object dsharetype;
        private Object dsharetime;
        private String dmac;
        /**
         * Stored and returned exactly as set; the setter accepts null and does no checking.
         */
        private String dbtauthkey;
        private int dstatus;
        private Object dcurstatus;
        private Object dauthflag;
        private Object dlocktime;
        private Object dunlocktime;
        private Object dconntype;
        private Object dhost;
        private Object dheader;
        private Object dext;
        private Object dpower;
        private Object dauth;
        private int dmute;
        private Object dstarttime;
        private Object dendtime;
        private String dregtime;
        private Object dversion;
        private Object dshareflag;
        private Object rid;
        private Object dfactoryid;
        private int dtamper;
        private int dlockstatus;
        private int dnormalopen;
        private int dbtstatus;
        private Object dconnectedtime;
        private Object ddisconnectedtime;
        private Object dmqtthost;
        private int dlockswitch;
        /**
         * hid is Object-typed, unlike the String mid and did, so its runtime type depends on what
         * was stored.
         */
        private Object hid;
        private int disdel;
        private String dhardver;
        private String dsoftver;
        private int mdrole;
        /**
         * mdnum is a String while mdrole is an int, so the two are stored in different forms.
         */
        private String mdnum;
        private Object dsharemid;
        private Object dtypeflag;
        private String dsharefunction;
        private String dbtname;
        private String dpasskey;
        /**
         * A String, the same type as the GW_STATE_ constants, so those can be compared to it with
         * equals.
         */
        private String gwdevstate;

        public String getBattery() {
            return battery;
        }

        public void setBattery(String battery) {
            this.battery = battery;
        }

        /**
         * Returns the flag as last set through setSelect, or false on a new record.
         */
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Returns the int as stored; this class gives no meaning to particular values.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDusrtype() {
            return dusrtype;
        }

        public void setDusrtype(int dusrtype) {
            this.dusrtype = dusrtype;
        }

        /**
         * Returns Object, so the caller decides the type by checking or casting.
         */
        public Object getHid() {
            return hid;
        }

        public void setHid(Object hid) {
            this.hid = hid;
        }

        public String getDmac() {
            return dmac;
        }

        public void setDmac(String dmac) {
            this.dmac = dmac;
        }

        public Object getDsharetype() {
            return dsharetype;
        }

        public void setDsharetype(Object dsharetype) {
            this.dsharetype = dsharetype;
        }

        public int getDmute() {
            return dmute;
        }

        public void setDmute(int dmute) {
            this.dmute = dmute;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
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

        public Object getDlocktime() {
            return dlocktime;
        }

        public void setDlocktime(Object dlocktime) {
            this.dlocktime = dlocktime;
        }

        /**
         * Reads the int exactly as set, with no range limit applied.
         */
        public int getDlockswitch() {
            return dlockswitch;
        }

        public void setDlockswitch(int dlockswitch) {
            this.dlockswitch = dlockswitch;
        }

        public Object getDsharemid() {
            return dsharemid;
        }

        public void setDsharemid(Object dsharemid) {
            this.dsharemid = dsharemid;
        }

        public Object getDshareflag() {
            return dshareflag;
        }

        public void setDshareflag(Object dshareflag) {
            this.dshareflag = dshareflag;
        }

        public Object getRid() {
            return rid;
        }

        public void setRid(Object rid) {
            this.rid = rid;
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

        public Object getDauthflag() {
            return dauthflag;
        }

        public void setDauthflag(Object dauthflag) {
            this.dauthflag = dauthflag;
        }

        /**
         * id is a primitive int here, so a record without one reads 0 rather than null.
         */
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

        public int getDlockstatus() {
            return dlockstatus;
        }

        public void setDlockstatus(int dlockstatus) {
            this.dlockstatus = dlockstatus;
        }

        public int getMisdefault() {
            return misdefault;
        }

        public void setMisdefault(int misdefault) {
            this.misdefault = misdefault;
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

        public Object getDstarttime() {
            return dstarttime;
        }

        public void setDstarttime(Object dstarttime) {
            this.dstarttime = dstarttime;
        }

        /**
         * disdel is a plain int; nothing in this class filters or removes records by it.
         */
        public int getDisdel() {
            return disdel;
        }

        public void setDisdel(int disdel) {
            this.disdel = disdel;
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

        /**
         * Returns the Object stored by setDmqtthost, or null if never set.
         */
        public Object getDmqtthost() {
            return dmqtthost;
        }

        public void setDmqtthost(Object dmqtthost) {
            this.dmqtthost = dmqtthost;
        }

        public Object getDendtime() {
            return dendtime;
        }

        public void setDendtime(Object dendtime) {
            this.dendtime = dendtime;
        }

        public String getMcode() {
            return mcode;
        }

        public void setMcode(String mcode) {
            this.mcode = mcode;
        }

        public String getDpasskey() {
            return dpasskey;
        }

        public void setDpasskey(String dpasskey) {
            this.dpasskey = dpasskey;
        }

        public Object getDtypeflag() {
            return dtypeflag;
        }

        public void setDtypeflag(Object dtypeflag) {
            this.dtypeflag = dtypeflag;
        }

        public Object getDsharetime() {
            return dsharetime;
        }

        public void setDsharetime(Object dsharetime) {
            this.dsharetime = dsharetime;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public Object getDsn() {
            return dsn;
        }

        public void setDsn(Object dsn) {
            this.dsn = dsn;
        }

        public Object getDhost() {
            return dhost;
        }

        public void setDhost(Object dhost) {
            this.dhost = dhost;
        }

        /**
         * Returns the same String reference stored by setDbtauthkey.
         */
        public String getDbtauthkey() {
            return dbtauthkey;
        }

        public void setDbtauthkey(String dbtauthkey) {
            this.dbtauthkey = dbtauthkey;
        }

        /**
         * Returns mdrole as an int; it must be converted to match the String mdrole in
         * P01AuthDetailBean.
         */
        public int getMdrole() {
            return mdrole;
        }

        public void setMdrole(int mdrole) {
            this.mdrole = mdrole;
        }

        public String getMdnum() {
            return mdnum;
        }

        public void setMdnum(String mdnum) {
            this.mdnum = mdnum;
        }

        public String getDsharefunction() {
            return dsharefunction;
        }

        public void setDsharefunction(String dsharefunction) {
            this.dsharefunction = dsharefunction;
        }

        public String getDbtname() {
            return dbtname;
        }

        public void setDbtname(String dbtname) {
            this.dbtname = dbtname;
        }

        /**
         * dsoftver and dhardver are separate Strings from the Object-typed dversion and are set
         * independently.
         */
        public String getDsoftver() {
            return dsoftver;
        }

        public void setDsoftver(String dsoftver) {
            this.dsoftver = dsoftver;
        }

        public String getDhardver() {
            return dhardver;
        }

        public void setDhardver(String dhardver) {
            this.dhardver = dhardver;
        }

        /**
         * Calling equals on the constant side, as in GW_STATE_ONLINE.equals(getGwdevstate()),
         * returns false for a null value instead of throwing.
         */
        public String getGwdevstate() {
            return gwdevstate;
        }

        public void setGwdevstate(String gwdevstate) {
            this.gwdevstate = gwdevstate;
        }
    }
}
