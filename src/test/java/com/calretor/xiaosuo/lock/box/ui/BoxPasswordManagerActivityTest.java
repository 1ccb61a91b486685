/*
 * Drives the box's password list and add-password screens under Robolectric against a simulated
 * box and the server's binds table. The box's codes map holds each code by slot, and the binds
 * table names codes by a two-digit slot value. Each test builds the box and its devices row
 * through BoxScreens and opens the list screen. It hands BlePhone.run the condition to wait for,
 * then asserts on the list rows, the box's slots and the binds. Adding goes through a second
 * screen started from the list, and deleting goes through the row's long-press menu and a confirm
 * dialog.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.widget.EditText;
import android.widget.ListView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.BoxLock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;

import static com.calretor.xiaosuo.lock.box.ui.BoxScreens.rows;
import static com.calretor.xiaosuo.lock.box.ui.BoxScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BoxPasswordManagerActivityTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        // The nanoTime suffix gives each run its own member address.
        me = TestApp.loggedIn("boxpsw" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    /**
     * Fills the password and its repeat, then taps enter; the tests pass the same code twice, so
     * they check the code rules rather than a mismatch.
     */
    private static void type(ActivityController<BoxAddPasswordActivity> add, String code, String again) {
        ((EditText) add.get().findViewById(R.id.edt_psw)).setText(code);
        ((EditText) add.get().findViewById(R.id.edt_psw2)).setText(again);
        add.get().findViewById(R.id.img_enter).performClick();
    }

    @Test
    public void listsTheServersCodesAndReadsTheBoxsOwnIntoIt() throws Exception {
        BoxLock box = BoxScreens.box("C0:03:00:00:12:11");
        // Slot 0's code matches the Garage bind by its value 00, so it is listed under that name.
        // Slot 4 has no bind, so the list shows its code and adds a bind named after it with value
        // 04, giving the two binds asserted below.
        box.codes.put(0, "2413");
        box.codes.put(4, "8642");
        Map<String, Object> row = BoxScreens.row(me, box, "D1211");
        tables.insert("binds", "did", "D1211", "bindType", "4", "name", "Garage", "value", "00");
        ListView lv = BoxScreens.open(BoxPasswordManagerActivity.class, row).get().findViewById(R.id.lv_password);

        BlePhone.run(() -> lv.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Garage", "8642"), rows(lv));
        assertEquals(2, tables.where("binds", "did", "D1211").size());
        assertEquals("04", tables.find("binds", "name", "8642").get("value"));
    }

    @Test
    public void addsACodeTheBoxTakesRefusingBadOnesThenDeletesIt() throws Exception {
        BoxLock box = BoxScreens.box("C0:03:00:00:12:12");
        box.codes.put(0, "2413");
        ActivityController<BoxPasswordManagerActivity> list = BoxScreens.open(BoxPasswordManagerActivity.class, BoxScreens.row(me, box, "D1212"));
        ListView lv = list.get().findViewById(R.id.lv_password);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);

        list.get().findViewById(R.id.rl_right).performClick();
        ActivityController<BoxAddPasswordActivity> add = BoxScreens.next(list, BoxAddPasswordActivity.class);
        type(add, "1234", "1234");
        // These two toasts are asserted at once, with no BlePhone.run, so the screen must refuse
        // 1234 and a three-digit code without waiting on the box.
        assertTrue(toast(R.string.no_1234));
        type(add, "123", "123");
        assertTrue(toast(R.string.psw_box_not_rights));
        type(add, "2413", "2413");
        // 2413 already sits in slot 0, so this refusal needs the box's answer and is waited for.
        BlePhone.run(() -> toast(R.string.add_psw_fail_ping_code_exit));
        type(add, "5790", "5790");
        BoxScreens.back(add, list);
        // With slot 0 taken, the new code lands in slot 1, which its bind stores as 01.
        assertEquals("5790", box.codes.get(1));
        BlePhone.run(() -> lv.getAdapter().getCount() == 2);
        Map<String, Object> bind = tables.find("binds", "name", "5790");
        assertEquals("01", bind.get("value"));

        BoxScreens.menu(lv, rows(lv).indexOf("5790"), 0);
        BoxScreens.confirm(null);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        assertFalse(box.codes.containsKey(1));
        // The bind map found before the delete is the table's own row, so its absence shows that
        // the server row went.
        assertFalse(tables.rows("binds").contains(bind));
        assertEquals(Arrays.asList("2413"), rows(lv));
    }

    @Test
    public void deletesACodeWhileTheListReadsTheBoxAgain() throws Exception {
        BoxLock box = BoxScreens.box("C0:03:00:00:12:13");
        box.codes.put(0, "2413");
        box.codes.put(1, "5790");
        ActivityController<BoxPasswordManagerActivity> list = BoxScreens.open(BoxPasswordManagerActivity.class, BoxScreens.row(me, box, "D1213"));
        ListView lv = list.get().findViewById(R.id.lv_password);
        // The first read's two writes must be done before the pause, so the final count starts
        // from a settled 2.
        BlePhone.run(() -> lv.getAdapter().getCount() == 2 && box.written.size() == 2);
        list.pause().resume(); // back on the list, which reads the box's codes again
        BoxScreens.menu(lv, rows(lv).indexOf("5790"), 0);
        BoxScreens.confirm(null);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        assertFalse(box.codes.containsKey(1));
        assertFalse(toast(R.string.del_psw_fail));
        // Counting from the first read's 2 writes, 2 + 1 + 1 = 4; a repeated query or a second
        // delete would make it 5 or more.
        assertEquals(4, box.written.size()); // the read's version query and the delete, once each
    }
}
