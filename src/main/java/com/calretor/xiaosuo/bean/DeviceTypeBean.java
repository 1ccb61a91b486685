/*
 * Groups a list of NetDeviceBean.DataBean records under a type name; the five TYPE_ constants give
 * fixed name strings.
 */
package com.calretor.xiaosuo.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeBean {
    public static final String TYPE_BOX = "Box";
    public static final String TYPE_DOOR = "Door lock";
    public static final String TYPE_CAR = "Car Lock";
    public static final String TYPE_PAD = "Padlock";
    public static final String TYPE_P01 = "P01 Lock";
    private String typeName;
    /**
     * The initial empty list is replaced by the constructor's argument, so passing null leaves it
     * null; the list is stored, not copied.
     */
    private List<NetDeviceBean.DataBean> beanList = new ArrayList<>();

    public DeviceTypeBean(String typeName, List<NetDeviceBean.DataBean> beanList) {
        this.typeName = typeName;
        this.beanList = beanList;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<NetDeviceBean.DataBean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<NetDeviceBean.DataBean> beanList) {
        this.beanList = beanList;
    }


}
