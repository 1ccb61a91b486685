/*
 * Drives the fingerprint screens end to end against a P01Lock and the server's tables.
 * P01FingerManagerActivity opens P01AddFingerActivity, and three touches enrol a finger. After an
 * add, a refused repeat, a rename and a delete, the test checks the list rows, the lock's slots
 * and the p01binds table. The P01Zmk helpers open screens, step between them and read rows, and
 * BlePhone.run is handed the condition that ends each Bluetooth step.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.widget.ListView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.P01Lock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.loading;
import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.rows;
import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.tap;
import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class P01FingerManagerActivityTest {

    @Test
    public void addsAFingerprintFromThreeTouchesRefusesItAgainThenRenamesAndDeletesIt() {
        // The nanoTime suffix gives each run an account of its own, so rows from earlier runs
        // don't belong to this member.
        Tables.Member me = TestApp.loggedIn("finger" + System.nanoTime() + "@test.com");
        Tables tables = TestApp.server().tables;
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:11");
        ActivityController<P01FingerManagerActivity> list = P01Zmk.open(P01FingerManagerActivity.class, P01Zmk.row(me, lock, "D1711"));
        ListView lv = list.get().findViewById(R.id.lv_fingerprint);
        tap(list.get(), R.id.tv_add_fingerprint);
        ActivityController<P01AddFingerActivity> add = P01Zmk.next(list, P01AddFingerActivity.class);
        tap(add.get(), R.id.p01_add_finger_btn);
        // Each pass waits for the lock to ask with 22 and for the add screen to show that step's
        // text before a touch is given, so the three steps are checked in order.
        for (int step : new int[]{R.string.add_finger_step0, R.string.add_finger_step1, R.string.add_finger_step2}) {
            BlePhone.run(() -> lock.slots.waitsFor("22") && loading(add.get(), step));
            lock.slots.putFinger("right thumb");
        }
        P01Zmk.back(add, list);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        // Before any rename, the row is the finger label followed by the slot number 01.
        assertEquals(Collections.singletonList(list.get().getString(R.string.finger) + "01"), rows(lv));
        assertEquals("right thumb", lock.slots.fingers.get("01"));
        assertTrue(lock.slots.holds("03", "01ff"));
        Map<String, Object> bind = tables.find("p01binds", "did", "D1711");
        assertEquals("03", bind.get("bindtype"));
        assertEquals("0100", bind.get("bindnum"));

        // The title bar's right button is a second way into the add screen, and enrolling the same
        // thumb there must end in the add_finger_repeat toast.
        tap(list.get(), R.id.rl_right);
        ActivityController<P01AddFingerActivity> again = P01Zmk.next(list, P01AddFingerActivity.class);
        tap(again.get(), R.id.p01_add_finger_btn);
        BlePhone.run(() -> lock.slots.waitsFor("22"));
        lock.slots.putFinger("right thumb");
        BlePhone.run(() -> toast(again.get(), R.string.add_finger_repeat));
        tap(again.get(), R.id.rl_left);
        P01Zmk.back(again, list);

        // Item 1 of the first row's menu renames it to the confirmed text, and item 0, confirmed
        // with no text, deletes it.
        P01Zmk.menu(lv, 0, 1);
        P01Zmk.confirm("Right thumb");
        BlePhone.run(() -> rows(lv).equals(Collections.singletonList("Right thumb")));
        assertEquals("Right thumb", bind.get("bindnote"));
        P01Zmk.menu(lv, 0, 0);
        P01Zmk.confirm(null);
        BlePhone.run(() -> lv.getAdapter().getCount() == 0 && toast(list.get(), R.string.del_finger_success));
        // The delete must clear the lock's held slots and its finger names as well as the server
        // row.
        assertTrue(lock.slots.held.isEmpty() && lock.slots.fingers.isEmpty());
        assertNull(tables.find("p01binds", "did", "D1711"));
    }
}
