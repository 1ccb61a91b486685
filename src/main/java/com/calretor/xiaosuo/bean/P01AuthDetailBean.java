/*
 * Holds one flat Serializable record with a single int id and String fields for every other value,
 * with no nested types or lists. Each method reads or writes one field, so nothing is derived,
 * validated or shared, and calls can come in any order. All values, including numeric-looking
 * ones, stay as the text the setters received.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so one is computed from the class shape; any
 * field change breaks reading older serialized records, and equals is not overridden, so records
 * with identical fields still compare unequal.
 */
public class  P01AuthDetailBean  implements Serializable {

    /**
     * The only primitive field; it reads 0 until set, while every String field reads null.
     */
    private int id;
    private String mid;
    private String did;
    private String mphone;
    private String memail;
    private String mappheadimgurl;
    private String dauthflag;
    private String mdnum;
    /**
     * A String here but an int in NetDeviceBean.DataBean, so moving a value between them needs
     * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    private String mdrole;
    private String mrename;
    private String grename;
    private String mdstate;
    /**
     * An ordinary, non-transient field, so its value is written out whenever the record is
     * serialized.
     */
    private String mdinitpass;
    /**
     * Start and end values are raw Strings; nothing here parses them or checks that one precedes
     * the other.
     */
    private String dstarttime;
    private String dendtime;
    private String dparentmid;
    private String dsharetime;
    private String dshareflag;
    /**
     * dext1 to dext3 are three independent String fields with identical handling.
     */
    private String dext1;
    private String dext2;
    private String dext3;
    private String gid;
    private String dsharetype;
    private String dsharefunction;

    /**
     * These last four fields work like the rest: set as given and returned unchanged.
     */
    private String dparentphone;
    private String dparentemail;
    private String dcycletime;
    private String dcycletype;

    public void setMdnum(String mdnum) {
        this.mdnum = mdnum;
    }

    public String getMdnum() {
        return mdnum;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public void setDext1(String dext1) {
        this.dext1 = dext1;
    }

    public String getDext1() {
        return dext1;
    }

    public void setDext2(String dext2) {
        this.dext2 = dext2;
    }

    public String getDext2() {
        return dext2;
    }

    public void setDsharetype(String dsharetype) {
        this.dsharetype = dsharetype;
    }

    public String getDsharetype() {
        return dsharetype;
    }

    public void setDsharefunction(String dsharefunction) {
        this.dsharefunction = dsharefunction;
    }

    public String getDsharefunction() {
        return dsharefunction;
    }

    public void setDext3(String dext3) {
        this.dext3 = dext3;
    }

    public String getDext3() {
        return dext3;
    }

    public void setGrename(String grename) {
        this.grename = grename;
    }

    public String getGrename() {
        return grename;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Stored as a String here, while NetDeviceBean.DataBean keeps a field of the same name as
     * Object.
     */
    public void setDshareflag(String dshareflag) {
        this.dshareflag = dshareflag;
    }

    public String getDshareflag() {
        return dshareflag;
    }

    public void setMdstate(String mdstate) {
        this.mdstate = mdstate;
    }

    public String getMdstate() {
        return mdstate;
    }

    public void setMemail(String memail) {
        this.memail = memail;
    }

    public String getMemail() {
        return memail;
    }

    public void setDparentmid(String dparentmid) {
        this.dparentmid = dparentmid;
    }

    public String getDparentmid() {
        return dparentmid;
    }

    public void setMappheadimgurl(String mappheadimgurl) {
        this.mappheadimgurl = mappheadimgurl;
    }

    public String getMappheadimgurl() {
        return mappheadimgurl;
    }

    public void setDendtime(String dendtime) {
        this.dendtime = dendtime;
    }

    public String getDendtime() {
        return dendtime;
    }

    public void setMdinitpass(String mdinitpass) {
        this.mdinitpass = mdinitpass;
    }

    public String getMdinitpass() {
        return mdinitpass;
    }

    public void setMrename(String mrename) {
        this.mrename = mrename;
    }

    public String getMrename() {
        return mrename;
    }

    public void setMphone(String mphone) {
        this.mphone = mphone;
    }

    public String getMphone() {
        return mphone;
    }

    public void setDauthflag(String dauthflag) {
        this.dauthflag = dauthflag;
    }

    public String getDauthflag() {
        return dauthflag;
    }

    public void setDsharetime(String dsharetime) {
        this.dsharetime = dsharetime;
    }

    public String getDsharetime() {
        return dsharetime;
    }

    /**
     * Sets the only int field; no range check, so negative values are kept.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setMdrole(String mdrole) {
        this.mdrole = mdrole;
    }

    public String getMdrole() {
        return mdrole;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    public void setDstarttime(String dstarttime) {
        this.dstarttime = dstarttime;
    }

    public String getDstarttime() {
        return dstarttime;
    }

    public String getDparentphone() {
        return dparentphone;
    }

    public void setDparentphone(String dparentphone) {
        this.dparentphone = dparentphone;
    }

    public String getDparentemail() {
        return dparentemail;
    }

    public void setDparentemail(String dparentemail) {
        this.dparentemail = dparentemail;
    }

    /**
     * Returns the String as set, with no conversion to a number or duration.
     */
    public String getDcycletime() {
        return dcycletime;
    }

    public void setDcycletime(String dcycletime) {
        this.dcycletime = dcycletime;
    }

    public void setDcycletype(String dcycletype) {
        this.dcycletype = dcycletype;
    }

    /**
     * Returns the last value set by setDcycletype, or null on a new record.
     */
    public String getDcycletype() {
        return dcycletype;
    }
}
