/*
 * Exercises A1PasswordManagerActivity and A1AddPasswordActivity with a stub A1 lock and the stub
 * server. An owner adds a permanent password and deletes it. A shared member's password carries
 * the share's time window, and a second password the server refuses is taken back off the lock.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.widget.EditText;
import android.widget.ListView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.A1Lock;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;

import static com.calretor.xiaosuo.lock.locka1.ui.A1Screens.rows;
import static com.calretor.xiaosuo.lock.locka1.ui.A1Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class A1PasswordManagerActivityTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        // Each test gets a fresh member through the nanoTime in its address.
        me = TestApp.loggedIn("a1psw" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    /**
     * Fills the password and its repeat with the same code, then taps enter. The add screen is
     * returned so callers can wait for it to close or check that it stayed open.
     */
    private static ActivityController<A1AddPasswordActivity> add(ActivityController<A1PasswordManagerActivity> list, String code) {
        list.get().findViewById(R.id.rl_right).performClick();
        ActivityController<A1AddPasswordActivity> add = A1Screens.next(list, A1AddPasswordActivity.class);
        ((EditText) add.get().findViewById(R.id.edt_psw)).setText(code);
        ((EditText) add.get().findViewById(R.id.edt_psw2)).setText(code);
        add.get().findViewById(R.id.img_enter).performClick();
        return add;
    }

    @Test
    public void listsAddsAPermanentPasswordThenDeletesIt() {
        A1Lock lock = A1Screens.lock(me, "C0:0A:00:00:14:11", "D1411");
        // Slot 01 is filled on the lock and bound on the server with type "4" and the code as its
        // name.
        lock.passwords.put("01", "112233");
        tables.insert("binds", "did", "D1411", "bindType", "4", "name", "112233", "value", "01");
        ActivityController<A1PasswordManagerActivity> list = A1Screens.from(R.id.lock_a1_set_code, A1PasswordManagerActivity.class, "D1411");
        ListView lv = list.get().findViewById(R.id.lv_password);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);

        A1Screens.back(add(list, "445566"), list);
        assertEquals("445566", lock.passwords.get("02"));
        // No window stored under p02 means the owner's password has no time limit.
        assertNull("permanent", lock.windows.get("p02"));
        BlePhone.run(() -> lv.getAdapter().getCount() == 2);
        // The bind is named by the code itself, and its value is the slot.
        Map<String, Object> bind = tables.find("binds", "name", "445566");
        assertEquals("02", bind.get("value"));

        A1Screens.delete(lv, rows(lv).indexOf("445566"));
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        assertFalse(lock.passwords.containsKey("02"));
        assertFalse(tables.rows("binds").contains(bind));
        assertEquals(Arrays.asList("112233"), rows(lv));
    }

    @Test
    public void aSharedMembersPasswordGetsTheShareWindowAndIsTakenBackWhenTheServerRefusesIt() {
        A1Lock lock = A1Screens.lock(me, "C0:0A:00:00:14:12", "D1412");
        Map<String, Object> row = A1Screens.row("D1412");
        // misdefault 0 turns the row into a share limited to the start and end times below.
        row.put("misdefault", 0);
        row.put("dstarttime", "2025-06-01 08:00:00");
        row.put("dendtime", "2025-06-30 20:00:00");
        // a password deleted at the lock, still bound on the server
        tables.insert("binds", "did", "D1412", "bindType", "4", "name", "Old", "value", "02");
        ActivityController<A1PasswordManagerActivity> list = A1Screens.from(R.id.lock_a1_set_code, A1PasswordManagerActivity.class, "D1412");

        A1Screens.back(add(list, "778899"), list);
        // The lock is empty, so the first add takes slot 01.
        assertEquals("778899", lock.passwords.get("01"));
        // The window is the one getTimeS makes from the share's start and end.
        assertEquals(Util.getTimeS("2025-06-01 08:00:00", "2025-06-30 20:00:00"), lock.windows.get("p01"));

        ActivityController<A1AddPasswordActivity> again = add(list, "990011");
        // The lock puts 990011 in slot 02, which the server still has bound to Old, so the server
        // refuses it. The wait holds until the error toast shows and slot 02 is empty again on the
        // lock.
        BlePhone.run(() -> toast(R.string.error_0104) && !lock.passwords.containsKey("02"));
        assertTrue(lock.passwords.containsKey("01"));
        // The add screen stays open after the refusal.
        assertFalse(again.get().isFinishing());
        assertNull(tables.find("binds", "name", "990011"));
    }
}
