/*
 * Holds one row of the lockbean table, filled either by LockBeanDao_Impl's cursor reader through
 * the setters or from a server NetDeviceBean.DataBean by the converting constructor, which leaves
 * id at 0 so the insert assigns a new key.
 */
package com.calretor.xiaosuo.dao;

import android.text.TextUtils;

import com.calretor.xiaosuo.bean.NetDeviceBean;

public class LockBean {
    private int id;
    /**
     * Must be non-null when stored, because the column is NOT NULL, and is unique across rows
     * through a unique index, so inserting a second bean with the same did replaces the earlier
     * row.
     */
    private String did;
    private int dtype;
    private String dbtname;
    private String dmac;
    private String dbtauthkey;
    private String mcode;
    private String dpasskey;
    private String mdnum;
    private String dshareflag;

    public LockBean() {
    }


    /**
     * 蓝牙锁转换
     * @param dataBean 服务端数据结构
     */
    public LockBean(NetDeviceBean.DataBean dataBean){
        this.did = dataBean.getDid();
        // The server value goes through its text and a double so that a value such as 2.0 parses:
        // "2.0" becomes 2.0, which the cast turns into 2. A null value or non-numeric text throws
        // here.
        this.dtype =(int) Double.parseDouble(dataBean.getDtype().toString());
        this.dbtname = dataBean.getDname();
        this.dmac = dataBean.getDmac();
        this.dbtauthkey = dataBean.getDbtauthkey();
        this.mcode = dataBean.getMcode();
        this.dpasskey = dataBean.getDpasskey();
        this.mdnum = dataBean.getMdnum();
        // A missing flag, one whose text is the word null, or an empty text are all stored as
        // null; any other value is kept as its string form, so a numeric 1.0 would be stored as
        // "1.0".
        if (dataBean.getDshareflag()==null||dataBean.getDshareflag().toString().equals("null") || TextUtils.isEmpty(dataBean.getDshareflag().toString()))
            this.dshareflag = null;
        else
            this.dshareflag = ""+dataBean.getDshareflag();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getDtype() {
        return dtype;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public String getDbtname() {
        return dbtname;
    }

    public void setDbtname(String dbtname) {
        this.dbtname = dbtname;
    }

    public String getDmac() {
        return dmac;
    }

    public void setDmac(String dmac) {
        this.dmac = dmac;
    }

    public String getDbtauthkey() {
        return dbtauthkey;
    }

    public void setDbtauthkey(String dbtauthkey) {
        this.dbtauthkey = dbtauthkey;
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

    public String getDshareflag() {
        return dshareflag;
    }

    public void setDshareflag(String dshareflag) {
        this.dshareflag = dshareflag;
    }

    public String getMdnum() {
        return mdnum;
    }

    public void setMdnum(String mdnum) {
        this.mdnum = mdnum;
    }

    @Override
    public String toString() {
        // Lists every field except id and dmac.
        return "[" +
                " did:" + did + " dtype:" + dtype +
                " dbtname:" + dbtname + " dbtauthkey:" + dbtauthkey +
                " mcode:" + mcode + " dpasskey:" + dpasskey +
                " mdnum:" + mdnum + " dshareflag:" + dshareflag +
                "]";
    }
}
