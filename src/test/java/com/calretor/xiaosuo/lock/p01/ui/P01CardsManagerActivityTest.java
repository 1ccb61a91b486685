/*
 * Tests adding P01 lock cards through the card list and add screens, using a stub lock and server.
 * The first test adds a card held to the lock and checks that the same card is refused a second
 * time. It then renames and deletes the card, checking the list, the lock's slots and the p01binds
 * table at each step. The second test blocks the server's bind request until the add screen is
 * gone, then makes the request fail. It checks that the card is then taken off the lock.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.os.Looper;
import android.widget.ListView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.P01Lock;
import com.calretor.xiaosuo.stub.server.P01BindApi;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.rows;
import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.tap;
import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P01CardsManagerActivityTest {

    /**
     * Card number held to the lock in both tests.
     */
    private static final String NUMBER = "04a1b2c3d4e5f600";

    @Test
    public void addsACardHeldToTheReaderRefusesItAgainThenRenamesAndDeletesIt() {
        Tables.Member me = TestApp.loggedIn("card" + System.nanoTime() + "@test.com");
        Tables tables = TestApp.server().tables;
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:21");
        ActivityController<P01CardsManagerActivity> list = P01Zmk.open(P01CardsManagerActivity.class, P01Zmk.row(me, lock, "D1721"));
        ListView lv = list.get().findViewById(R.id.lv_card);
        tap(list.get(), R.id.tv_add_card);
        ActivityController<P01AddCardsActivity> add = P01Zmk.next(list, P01AddCardsActivity.class);
        tap(add.get(), R.id.p01_add_card_btn);
        // The card is held only once the lock's slots wait for 21, so it arrives while the add
        // screen is listening for it.
        BlePhone.run(() -> lock.slots.waitsFor("21"));
        lock.slots.holdCard("02", NUMBER);
        P01Zmk.back(add, list);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        // The first card is named with the card string followed by 01.
        assertEquals(Collections.singletonList(list.get().getString(R.string.card) + "01"), rows(lv));
        assertTrue(lock.slots.holds("02", NUMBER));
        Map<String, Object> bind = tables.find("p01binds", "did", "D1721");
        assertEquals("02", bind.get("bindtype"));
        assertEquals(NUMBER, bind.get("bindcontext"));

        tap(list.get(), R.id.rl_right);
        ActivityController<P01AddCardsActivity> again = P01Zmk.next(list, P01AddCardsActivity.class);
        tap(again.get(), R.id.p01_add_card_btn);
        BlePhone.run(() -> lock.slots.waitsFor("21"));
        lock.slots.holdCard("02", NUMBER);
        // The same number held again gives the repeat toast, and the lock keeps its single card.
        BlePhone.run(() -> toast(again.get(), R.string.add_card_repeat));
        assertEquals(1, lock.slots.held.size());
        tap(again.get(), R.id.rl_left);
        P01Zmk.back(again, list);

        // On row 0's menu, item 1 renames the card to the text passed to confirm, and item 0
        // deletes it.
        P01Zmk.menu(lv, 0, 1);
        P01Zmk.confirm("Office badge");
        BlePhone.run(() -> rows(lv).equals(Collections.singletonList("Office badge")));
        assertEquals("Office badge", bind.get("bindnote"));
        P01Zmk.menu(lv, 0, 0);
        P01Zmk.confirm(null);
        BlePhone.run(() -> lv.getAdapter().getCount() == 0 && toast(list.get(), R.string.del_card_success));
        assertFalse(lock.slots.holds("02", NUMBER));
        assertNull(tables.find("p01binds", "did", "D1721"));
    }

    @Test
    public void takesTheCardOffTheLockWhenItsBindFailsAfterTheUserLeft() throws Exception {
        Tables.Member me = TestApp.loggedIn("card" + System.nanoTime() + "@test.com");
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:22");
        CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1);
        // Replaces the bind endpoint. It signals that the request arrived, blocks until the test
        // has left the screen, then fails with an IOException.
        TestApp.server().on("/api/p01/bind/add", req -> {
            asked.countDown();
            left.await();
            throw new IOException("server down");
        });
        try {
            ActivityController<P01AddCardsActivity> add = P01Zmk.open(P01AddCardsActivity.class, P01Zmk.row(me, lock, "D1722"));
            tap(add.get(), R.id.p01_add_card_btn);
            BlePhone.run(() -> lock.slots.waitsFor("21"));
            lock.slots.holdCard("02", NUMBER);
            // Runs up to 300 turns, each a 10 ms real wait for the request plus 100 ms of main
            // looper time. This lets the lock's steps on the main thread move on while the handler
            // blocks.
            for (int i = 0; i < 300 && !asked.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the lock's steps, with the server not yet answering
            }
            tap(add.get(), R.id.rl_left);
            // The screen is left and destroyed before the server is released, so the failure
            // arrives after the user has gone.
            add.pause().stop().destroy();
            left.countDown();
            BlePhone.run(() -> !lock.slots.holds("02", NUMBER));
        } finally {
            // Registers the normal bind endpoint again, so later requests do not reach the failing
            // handler.
            new P01BindApi().register(TestApp.server());
        }
    }
}
