package com.calretor.xiaosuo.ble;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.calretor.xiaosuo.lock.p01.P01MsgHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkActionTest {

    @Test
    public void startedStepGetsTheNextReply() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<>();
        IntentFilter filter = new IntentFilter(P01MsgHandle.P01_SY_TIME_SUCCESS);
        filter.addAction(P01MsgHandle.P01_SY_TIME_FAIL);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getAction());
            }
        }, filter);

        BluetoothService.getInstance().setDevTypeP01();
        // Two steps: read the lock's counter, then (from that reply) start the time sync.
        P01MsgHandle.syncTime("FFFFFFFF");
        P01MsgHandle.getEncryNum();

        // The lock's 17-byte answer to the counter read; its counter is bytes 11..14.
        byte[] counter = new byte[17];
        counter[0] = (byte) 0xF0;
        counter[1] = 0x10;
        counter[8] = 0x55;
        counter[11] = (byte) 0x80;
        counter[14] = 0x07;
        P01MsgHandle.handleP01(BluetoothService.bytes2HexStr(counter), counter);

        // Its answer to the time sync: status 00. Only the time-sync step takes a 4-byte reply as
        // success; the counter step would call it a failure.
        byte[] synced = {(byte) 0xF1, 0x00, (byte) 0xF1, (byte) 0xF1};
        P01MsgHandle.handleP01(BluetoothService.bytes2HexStr(synced), synced);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(P01MsgHandle.P01_SY_TIME_SUCCESS), results);
    }
}
