/*
 * Holds two static lists shared across screens: a device list and a list of devices bound to
 * gateways. IsBind answers whether a mac is bound by looking it up in both. Both lists start empty
 * and are replaced by the setters.
 */
package com.calretor.xiaosuo.gateway.modle;

import android.text.TextUtils;

import com.calretor.xiaosuo.bean.GatewayBindLockListBean;
import com.calretor.xiaosuo.bean.NetDeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GateWayTempData {
    private static List<NetDeviceBean.DataBean> tempDevList = new ArrayList<>();
    private static List<GatewayBindLockListBean.DataBean> tempBindDevList = new ArrayList<>();


    /**
     * The passed list is stored as is, not copied, so the caller's later changes show up here.
     */
    public static void setDevList(List<NetDeviceBean.DataBean> devList) {
        tempDevList = devList;
    }

    public static List<NetDeviceBean.DataBean> getTempDevList() {
        return tempDevList;
    }

    public static void setBindDevList(List<GatewayBindLockListBean.DataBean> bindDevList) {
        tempBindDevList = bindDevList;
    }

    /**
     * Removes every bound entry whose gwid matches. It returns early on an empty list or an empty
     * gwid, and uses the iterator so removal during the loop does not throw.
     */
    public static void removeDevice(String gwid) {
        if (tempBindDevList == null || tempBindDevList.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(gwid)) {
            return;
        }
        Iterator<GatewayBindLockListBean.DataBean> it = tempBindDevList.iterator();
        while (it.hasNext()) {
            if (it.next().getGwid().equals(gwid)) {
                it.remove();
            }
        }
    }

    /**
     * 1=已绑定，2=未绑定，0=未知
     *
     * @param mac
     * @return
     */
    public static int IsBind(String mac) {
        // Both lookup maps are rebuilt from the current lists on every call, keyed by mac.
        HashMap<String, String> devMap = new HashMap<>();
        for (int i = 0; i < tempDevList.size(); i++) {
            devMap.put(tempDevList.get(i).getDmac(), tempDevList.get(i).getDbtname());
        }

        HashMap<String, String> bindDevMap = new HashMap<>();
        for (int i = 0; i < tempBindDevList.size(); i++) {
            bindDevMap.put(tempBindDevList.get(i).getDmac(), tempBindDevList.get(i).getDbtname());
        }
        // The device list is matched on the mac as given, and the bound list on the mac without
        // colons. For "AA:BB:CC", devMap is checked for "AA:BB:CC" and bindDevMap for "AABBCC".
        // The result is 1 when both match, 2 when only devMap matches, and 0 otherwise, including
        // a mac found only in the bound list.
        String _mac = mac.replace(":", "");
        /**
         * 如果网关已添加设备
         */
        if (devMap.containsKey(mac) && bindDevMap.containsKey(_mac)) {
            return 1;
        }
        if (devMap.containsKey(mac) && !bindDevMap.containsKey(_mac)) {
            return 2;
        }
        return 0;
    }
}
