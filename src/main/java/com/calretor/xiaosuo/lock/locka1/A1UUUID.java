/*
 * Holds three UUID strings as public constants so other classes can name them; nothing here uses
 * them.
 */
package com.calretor.xiaosuo.lock.locka1;

public class A1UUUID {

    /*uuuid*/
    public static final String serviceUUUID = "0000fee0-0000-1000-8000-00805f9b34fb";
    public static final String notifysUUUID = "0000fee1-0000-1000-8000-00805f9b34fb";
    public static final String writessUUUID = "0000fee2-0000-1000-8000-00805f9b34fb";

}
