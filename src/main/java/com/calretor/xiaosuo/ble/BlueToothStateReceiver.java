/*
 * Reacts to system Bluetooth adapter state broadcasts. When the adapter turns off, it clears the
 * shared device map, the retry counter and the scan cache held by BluetoothService and
 * ConnectBleTask. When the adapter turns on, it re-enables background LE scanning. The two
 * transitional states are only logged.
 */
package com.calretor.xiaosuo.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calretor.xiaosuo.util.MyMMKVLog;
import com.orhanobut.logger.Logger;

public class BlueToothStateReceiver extends BroadcastReceiver {
   /**
    * Fallback for a missing EXTRA_STATE; it matches none of the adapter state constants, so such
    * an intent passes through the switch with no effect.
    */
   public static int DEFAULT_VALUE_BULUETOOTH = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, DEFAULT_VALUE_BULUETOOTH)){
                case BluetoothAdapter.STATE_OFF:
                    Logger.d("=====蓝牙关闭");
                    // Wiping ConnectBleTask's cache means the next connectDevice call cannot
                    // connect at once and must poll for a fresh scan hit first.
                    BluetoothService.deviceHashMap.clear();
                    BluetoothService.resetRetryCount();
                    ConnectBleTask.cleanCache();
                    MyMMKVLog.addLog("蓝牙关闭");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Logger.d("=====蓝牙正在关闭");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Logger.d("=====蓝牙正在打开");
                    break;
                case BluetoothAdapter.STATE_ON:
                    Logger.d("=====蓝牙打开");
                    // Restarts the LE background scan and, five seconds later, the watchdog that
                    // keeps it running.
                    ConnectBleTask.setScanBackstage(true);
                    MyMMKVLog.addLog("蓝牙打开");
                    break;
            }
        }
    }
}
