/*
 * Walks the box fingerprint screens against a stub BoxLock and the stub server. The list shows the
 * slots the box holds, and enrolment needs three finger presses before the add screen returns.
 * From the row menu, a rename changes the list and the server's bind name, and a delete removes
 * the finger from the box and its row from the server. BoxScreens provides the helpers for opening
 * screens, reading rows and driving menus and dialogs.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.os.Looper;
import android.widget.ListView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.BoxLock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import static com.calretor.xiaosuo.lock.box.ui.BoxScreens.rows;
import static com.calretor.xiaosuo.lock.box.ui.BoxScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoxFingerManagerActivityTest {

    @Test
    public void readsAddsRenamesAndDeletesFingerprints() throws Exception {
        Tables.Member me = TestApp.loggedIn("boxfinger" + System.nanoTime() + "@test.com");
        Tables tables = TestApp.server().tables;
        BoxLock box = BoxScreens.box("C0:03:00:00:12:21");
        // Slot 2 is enrolled on the box before the screen opens, so the list must read it from the
        // box.
        box.fingers.put(2, "");
        ActivityController<BoxFingerManagerActivity> list = BoxScreens.open(BoxFingerManagerActivity.class, BoxScreens.row(me, box, "D1221"));
        ListView lv = list.get().findViewById(R.id.lv_fingerprint);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        assertEquals(Collections.singletonList("Fingerprint02"), rows(lv));
        // Reading the list also created a server bind row for slot "02".
        assertEquals("02", tables.find("binds", "did", "D1221").get("value"));

        list.get().findViewById(R.id.tv_add_fingerprint).performClick();
        ActivityController<BoxAddFingerActivity> add = BoxScreens.next(list, BoxAddFingerActivity.class);
        add.get().findViewById(R.id.img_enter).performClick();
        BlePhone.run(box::enrolling);
        box.pressFinger();
        box.pressFinger();
        shadowOf(Looper.getMainLooper()).idle();
        // Two presses leave enrolment running; the third completes it.
        assertFalse("still enrolling", add.get().isFinishing());
        box.pressFinger();
        BoxScreens.back(add, list);
        assertTrue(box.fingers.containsKey(0));
        // The new finger got slot 0, and its default name is the finger string plus the slot.
        String added = list.get().getString(R.string.finger) + "00";
        BlePhone.run(() -> lv.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Fingerprint02", added), rows(lv));

        // Item 1 of row 0's menu leads to the rename dialog, as the assertions after it show.
        BoxScreens.menu(lv, 0, 1);
        BoxScreens.confirm("Left thumb");
        BlePhone.run(() -> rows(lv).get(0).equals("Left thumb"));
        assertEquals(Arrays.asList("Left thumb", added), rows(lv));
        assertEquals("Left thumb", tables.find("binds", "did", "D1221").get("name"));

        BoxScreens.menu(lv, 1, 0);
        BoxScreens.confirm(null);
        BlePhone.run(() -> rows(lv).size() == 1);
        assertTrue(toast(R.string.del_finger_success));
        assertFalse(box.fingers.containsKey(0));
        assertEquals(Collections.singletonList("Left thumb"), rows(lv));
        // Deleting slot 0 removes it from the box and leaves one bind row on the server.
        assertEquals(1, tables.where("binds", "did", "D1221").size());
    }
}
