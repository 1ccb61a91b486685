/*
 * Runs the A1 card and fingerprint screens against a stub lock and the stub server through one
 * shared scenario. The list shows an existing bind, the add screen has the lock store a new one,
 * the server binds it, and a long-press delete removes it from both. A further test makes the
 * server's bind route throw and checks that the lock loses the new card again.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.app.Activity;
import android.widget.ListView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.A1Lock;
import com.calretor.xiaosuo.stub.server.BindApi;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import static com.calretor.xiaosuo.lock.locka1.ui.A1Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The A1 lock's cards (A1CardManagerActivity, A1AddCardActivity) and fingerprints (A1FingerManagerActivity, A1AddFingeActivity). */
@RunWith(RobolectricTestRunner.class)
public class A1CardAndFingerManagerTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        // A fresh address per test keeps each member's rows apart.
        me = TestApp.loggedIn("a1cf" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    /**
     * The list shows the bound one in slot 01; the lock takes a new one in slot 02, which the
     * server binds under its name and which the list then deletes from both.
     */
    private void listAddDelete(TreeMap<String, String> slots, String did, String bindType, int menu,
                               Class<? extends Activity> manager, int listId, Class<? extends Activity> adder, int name) {
        // Slot 01 is filled on the lock to match the bind inserted for it on the server, so the
        // new one lands in slot 02.
        slots.put("01", "");
        tables.insert("binds", "did", did, "bindType", bindType, "name", "At the door", "value", "01");
        ActivityController<? extends Activity> list = A1Screens.from(menu, manager, did);
        ListView lv = list.get().findViewById(listId);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);

        // The right header button opens the add screen.
        list.get().findViewById(R.id.rl_right).performClick();
        ActivityController<? extends Activity> add = A1Screens.next(list, adder);
        // Entering has the lock store the new one, in slot 02 here, before the server binds it.
        add.get().findViewById(R.id.img_enter).performClick();
        A1Screens.back(add, list);
        assertTrue(slots.containsKey("02"));
        BlePhone.run(() -> lv.getAdapter().getCount() == 2);
        // The server name is the card or finger string followed by the slot, so a card in slot 02
        // is named card + "02".
        String added = RuntimeEnvironment.getApplication().getString(name) + "02";
        Map<String, Object> bind = tables.find("binds", "name", added);
        assertEquals("02", bind.get("value"));
        assertEquals(bindType, bind.get("bindType"));

        // Deletes the added name's row, whatever order the list uses.
        A1Screens.delete(lv, rows(lv).indexOf(added));
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        assertFalse(slots.containsKey("02"));
        assertFalse(tables.rows("binds").contains(bind));
    }

    @Test
    public void listsAddsAndDeletesCards() {
        A1Lock lock = A1Screens.lock(me, "C0:0A:00:00:14:21", "D1421");
        // Cards bind with type "2" and live in lock.cards.
        listAddDelete(lock.cards, "D1421", "2", R.id.lock_a1_set_card, A1CardManagerActivity.class, R.id.lv_card,
                A1AddCardActivity.class, R.string.card);
    }

    @Test
    public void listsAddsAndDeletesFingerprints() {
        A1Lock lock = A1Screens.lock(me, "C0:0A:00:00:14:22", "D1422");
        // Fingerprints bind with type "3" and live in lock.fingers.
        listAddDelete(lock.fingers, "D1422", "3", R.id.lock_a1_set_fingerprint, A1FingerManagerActivity.class,
                R.id.lv_fingerprint, A1AddFingeActivity.class, R.string.finger);
    }

    @Test
    public void takesTheNewCardOffTheLockWhenTheServerFailsToBindIt() {
        A1Lock lock = A1Screens.lock(me, "C0:0A:00:00:14:23", "D1423");
        // From here on, every bind add throws.
        TestApp.server().on("/api/bind/add", req -> {
            throw new IOException("server down");
        });
        try {
            ActivityController<A1CardManagerActivity> list = A1Screens.from(R.id.lock_a1_set_card, A1CardManagerActivity.class, "D1423");
            list.get().findViewById(R.id.rl_right).performClick();
            ActivityController<A1AddCardActivity> add = A1Screens.next(list, A1AddCardActivity.class);
            add.get().findViewById(R.id.img_enter).performClick();
            BlePhone.run(() -> A1Screens.toast(R.string.request_fail));
            // The lock's card map must end empty, so the new card was taken off again; the message
            // prints whatever is left.
            assertTrue(lock.cards.toString(), lock.cards.isEmpty());
            // No dialog is left showing from the add.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // This sits in finally, so the normal bind route comes back for later tests even when
            // an assertion above fails.
            new BindApi().register(TestApp.server());
        }
    }
}
