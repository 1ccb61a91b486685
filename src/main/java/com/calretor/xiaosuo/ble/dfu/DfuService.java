/*
 * Service the Nordic DFU library runs for BleOtaModle; any bind attempt throws, and the library's
 * notification target is A1SettingActivity.
 */
package com.calretor.xiaosuo.ble.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;

import com.calretor.xiaosuo.lock.locka1.ui.A1SettingActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return A1SettingActivity.class;
    }
}
