/*
 * Holds the padlock's BLE service UUID and the characteristic UUIDs used for writing and for
 * notifications.
 */
package com.calretor.xiaosuo.lock.glock;

public class GlockUUUID {
    //    挂锁uuid
    public final static String serviceUUUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public final static String writessUUUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public final static String notifysUUUID = "0000fff1-0000-1000-8000-00805f9b34fb";
}
