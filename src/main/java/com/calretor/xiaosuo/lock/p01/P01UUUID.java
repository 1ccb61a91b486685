/*
 * UUIDs of the lock's Bluetooth GATT service and of its notify (receive) and write (send)
 * characteristics.
 */
package com.calretor.xiaosuo.lock.p01;

public class P01UUUID {

    public static final String serviceUUUID = "0000fee0-0000-1000-8000-00805f9b34fb";//服务
    public static final String notifysUUUID = "0000fee1-0000-1000-8000-00805f9b34fb";//接收数据的通道
    public static final String writessUUUID = "0000fee2-0000-1000-8000-00805f9b34fb";//发送数据的通道
}
