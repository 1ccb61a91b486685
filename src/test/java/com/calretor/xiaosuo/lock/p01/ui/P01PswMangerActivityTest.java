/*
 * Exercises the P01 code screens. P01PswMangerActivity lists a lock's codes and opens
 * P01AddPswActivity, where a code typed twice is written to the lock over Bluetooth and saved as a
 * p01binds row. The tests follow the list, the lock's held slots and the server tables through an
 * add, a rename and a delete. They also cover input the app refuses, a server refusal that must
 * undo the write on the lock, the gateway path that skips Bluetooth, and a shared member's limit.
 * Each test logs in its own member in setUp and uses its own lock address and device id.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.P01Lock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.rows;
import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.tap;
import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P01PswMangerActivityTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("psw" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    /** Types the code in both fields and taps add. */
    private static void type(ActivityController<P01AddPswActivity> add, String code) {
        ((EditText) add.get().findViewById(R.id.p01_add_pwd_ed1)).setText(code);
        ((EditText) add.get().findViewById(R.id.p01_add_pwd_ed2)).setText(code);
        // Both fields get the same text, so each refusal in these tests comes from the code itself
        // and not from a mismatch between the fields.
        tap(add.get(), R.id.p01_add_pwd_btn);
    }

    @Test
    public void addsACodeOverBluetoothThenRenamesAndDeletesIt() {
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:01");
        Map<String, Object> row = P01Zmk.row(me, lock, "D1701");
        ActivityController<P01PswMangerActivity> list = P01Zmk.open(P01PswMangerActivity.class, row);
        ListView lv = list.get().findViewById(R.id.p01PwdLv);
        // A lock with no codes shows the empty view before anything is added.
        BlePhone.run(() -> list.get().llEmpty.getVisibility() == View.VISIBLE);

        tap(list.get(), R.id.pwd_manger_add_tv);
        ActivityController<P01AddPswActivity> add = P01Zmk.next(list, P01AddPswActivity.class);
        type(add, "1357902468");
        P01Zmk.back(add, list);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        assertTrue(lock.slots.holds("01", "1357902468"));
        Map<String, Object> bind = tables.find("p01binds", "did", "D1701");
        assertEquals("0100", bind.get("bindnum"));
        String code = list.get().getString(R.string.code);
        // With no note, the row shows the code label and slot 01, then the code in angle brackets.
        // After the rename, the note takes the label's place.
        assertEquals(Collections.singletonList(code + "01 <1357902468>"), rows(lv));

        // Menu item 1 renames the row to the confirmed text, and item 0, confirmed with no text,
        // deletes it.
        P01Zmk.menu(lv, 0, 1);
        P01Zmk.confirm("Front door code");
        BlePhone.run(() -> rows(lv).equals(Collections.singletonList("Front door code <1357902468>")));
        assertEquals("Front door code", bind.get("bindnote"));

        P01Zmk.menu(lv, 0, 0);
        P01Zmk.confirm(null);
        BlePhone.run(() -> lv.getAdapter().getCount() == 0 && list.get().llEmpty.getVisibility() == View.VISIBLE);
        // The delete must reach the lock's slots as well as the server row.
        assertFalse(lock.slots.holds("01", "1357902468"));
        assertNull(tables.find("p01binds", "did", "D1701"));
    }

    @Test
    public void refusesBadCodesAndTakesACodeBackOffTheLockWhenTheServerRefusesIt() {
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:02");
        // Slot key 0100 already holds 246810 padded with f, so typing 246810 later counts as a
        // repeat.
        lock.slots.held.put("0100", "0100" + "246810ffffffffff");
        Map<String, Object> row = P01Zmk.row(me, lock, "D1702");
        ActivityController<P01PswMangerActivity> list = P01Zmk.open(P01PswMangerActivity.class, row);
        tap(list.get(), R.id.rl_right);
        ActivityController<P01AddPswActivity> add = P01Zmk.next(list, P01AddPswActivity.class);

        // Five digits are refused at once, which is why this toast is asserted without running
        // Bluetooth.
        type(add, "12345");
        assertTrue(toast(add.get(), R.string.psw_not_rights));
        type(add, "246810");
        BlePhone.run(() -> toast(add.get(), R.string.add_psw_repeat));
        // The repeat adds nothing, and the one earlier entry is still the only one held.
        assertEquals(1, lock.slots.held.size());

        tables.rows("devices").remove(row); // the lock was deleted from the account on another phone
        type(add, "135790");
        // The lock takes 135790, then the server refuses it for the missing device row. held
        // returning to size 1 shows the app removed the code from the lock again.
        BlePhone.run(() -> toast(add.get(), R.string.add_psw_fail) && lock.slots.held.size() == 1);
        assertFalse(lock.slots.holds("01", "135790"));
        assertTrue(lock.slots.holds("01", "246810"));
        // After the failure the add screen stays open and no bind row is saved.
        assertFalse(add.get().isFinishing());
        assertNull(tables.find("p01binds", "did", "D1702"));
    }

    @Test
    public void withTheGatewayOnlineAddsAndDeletesThroughTheServer() {
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:03");
        Map<String, Object> row = P01Zmk.row(me, lock, "D1703");
        // gwdevstate 1, an online gateway row and a gateway link for D1703 send the add and the
        // delete through the server instead of over Bluetooth.
        row.put("gwdevstate", "1");
        tables.insert("gateways", "gwid", "GW1703", "mid", me.mid, "gwstate", 1);
        tables.insert("gatewayLocks", "gwid", "GW1703", "did", "D1703", "dnum", "1");
        ActivityController<P01PswMangerActivity> list = P01Zmk.open(P01PswMangerActivity.class, row);
        ListView lv = list.get().findViewById(R.id.p01PwdLv);
        tap(list.get(), R.id.pwd_manger_add_tv);
        ActivityController<P01AddPswActivity> add = P01Zmk.next(list, P01AddPswActivity.class);
        type(add, "864200");
        P01Zmk.back(add, list);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        // The typed code is stored on the server as the bind's bindcontext.
        assertEquals("864200", tables.find("p01binds", "did", "D1703").get("bindcontext"));

        P01Zmk.menu(lv, 0, 0);
        P01Zmk.confirm(null);
        BlePhone.run(() -> lv.getAdapter().getCount() == 0);
        assertTrue(toast(list.get(), R.string.del_psw_success));
        assertNull(tables.find("p01binds", "did", "D1703"));
        assertEquals("no Bluetooth on the way", 0, lock.connections);
    }

    @Test
    public void aMemberItIsSharedWithAddsNoMoreCodesThanTheOwnerAllowed() {
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:04");
        Tables.Member owner = tables.addMember("owner" + System.nanoTime(), "x");
        // The owner holds the lock as well, with its row added before this member's.
        P01Zmk.row(owner, lock, "D1704");
        Map<String, Object> row = P01Zmk.row(me, lock, "D1704");
        // This member's row is shared and not default, with member number 05, and dsharefunction
        // allows one code and no cards.
        row.put("misdefault", 0);
        row.put("mdrole", 1);
        row.put("mdnum", "05");
        row.put("dsharefunction", "{\"pass\":1,\"card\":0}");
        // The owner's code fills slot 0100 on the lock and on the server, yet the list must open
        // empty for this member.
        lock.slots.held.put("0100", "0100" + "111111ffffffffff");
        tables.insert("p01binds", "did", "D1704", "mid", owner.mid, "bindtype", "01", "bindnum", "0100", "bindcontext", "111111", "bindaddtime", "2024-01-01 08:00:00");

        ActivityController<P01PswMangerActivity> list = P01Zmk.open(P01PswMangerActivity.class, row);
        BlePhone.run(() -> list.get().llEmpty.getVisibility() == View.VISIBLE);
        tap(list.get(), R.id.rl_right);
        ActivityController<P01AddPswActivity> add = P01Zmk.next(list, P01AddPswActivity.class);
        type(add, "778899");
        P01Zmk.back(add, list);
        ListView lv = list.get().findViewById(R.id.p01PwdLv);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        // The new bind carries this member's number 05, not the owner's.
        assertEquals("05", tables.find("p01binds", "bindcontext", "778899").get("mdnum"));

        // With the single allowed code used, a second add is refused at the list with
        // add_zmk_limit_pwd, and no add screen starts.
        tap(list.get(), R.id.rl_right);
        BlePhone.run(() -> toast(list.get(), R.string.add_zmk_limit_pwd));
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }
}
