/*
 * Holds one record of did, dopenid, an int dopentype and dopentime, and implements Serializable so
 * it can go through Java serialization.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;

public class UploadRecord implements Serializable {
    private String did;
    private String dopenid;
    /**
     * An int here, while P01Log.DataBean keeps dopentype as a String, so moving values between
     * them needs a conversion; it is 0 when unset.
     */
    private int dopentype;
    private String dopentime;//开锁时间

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDopenid() {
        return dopenid;
    }

    public void setDopenid(String dopenid) {
        this.dopenid = dopenid;
    }

    public int getDopentype() {
        return dopentype;
    }

    public void setDopentype(int dopentype) {
        this.dopentype = dopentype;
    }

    public String getDopentime() {
        return dopentime;
    }

    public void setDopentime(String dopentime) {
        this.dopentime = dopentime;
    }
}
