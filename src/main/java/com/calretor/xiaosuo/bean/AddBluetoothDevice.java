/*
 * Holds a BluetoothDevice together with an int flag and an optional type string, with constructors
 * and accessors only.
 */
package com.calretor.xiaosuo.bean;

import android.bluetooth.BluetoothDevice;

public class AddBluetoothDevice {
    private int isHuanxing;
    private BluetoothDevice bluetoothDevice;
    String type;

    /**
     * Leaves the device and type null and the flag 0.
     */
    public AddBluetoothDevice() {

    }

    /**
     * Leaves type null; the three-argument form also sets it.
     */
    public AddBluetoothDevice(int isHuanxing, BluetoothDevice bluetoothDevice) {
        this.isHuanxing = isHuanxing;
        this.bluetoothDevice = bluetoothDevice;
    }

    public AddBluetoothDevice(int isHuanxing, String type, BluetoothDevice bluetoothDevice) {
        this.isHuanxing = isHuanxing;
        this.type = type;
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * Returns the int flag as stored, not a boolean.
     */
    public int isHuanxing() {
        return isHuanxing;
    }

    public void setHuanxing(int huanxing) {
        isHuanxing = huanxing;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
