/*
 * GATT UUIDs for the box lock's service and its write and notify characteristics.
 */
package com.calretor.xiaosuo.lock.box;

/**
 *盒子锁uuid
 */
public class BoxUUUID {
    public static final String serviceUUUID = "0000fee0-0000-1000-8000-00805f9b34fb";
    public static final String writessUUUID = "0000fee2-0000-1000-8000-00805f9b34fb";
    public static final String notifysUUUID = "0000fee1-0000-1000-8000-00805f9b34fb";

}
