/*
 * Opens three more lock kinds from the main screen using stub locks that count connections and
 * opens. Each test inserts the owner's devices row directly, starts MainActivity and makes the
 * lock advertise. It then taps open and waits in BlePhone.run until the stub's counters, the
 * screen and the server's records or binds all agree. One test checks that the padlock scan stops
 * when the pager moves to another lock.
 */
package com.calretor.xiaosuo.activity.main;

import android.view.View;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.stub.lock.A1Lock;
import com.calretor.xiaosuo.stub.lock.CPLock;
import com.calretor.xiaosuo.stub.lock.GattLock;
import com.calretor.xiaosuo.stub.lock.GlockLock;
import com.calretor.xiaosuo.stub.server.LockAdd2Api;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the A4 padlock, the A6 CP lock and the A1 lock from the main screen (OpenLockTest has P01 and the box). */
@RunWith(RobolectricTestRunner.class)
public class OpenLock2Test {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("open2" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        // Reset before each test, before any activity is built.
        BlePhone.prepare();
    }

    /** My row of the lock on the server, as adding it left it; gives its did. */
    private String added(GattLock lock, int dtype, String key) {
        // did is "D" plus the next id, so rows never clash. mcode comes from
        // LockAdd2Api.mcode(me), so the lock and the row agree on the user.
        return (String) tables.insert("devices", "mid", me.mid, "did", "D" + tables.nextId(), "dname", lock.name,
                "dtype", dtype, "dmac", lock.mac, "mcode", LockAdd2Api.mcode(me), "dbtauthkey", key,
                "misdefault", 1, "mdrole", 0, "dnormalopen", 0).get("did");
    }

    private static MainActivity mainWith(GattLock lock) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlePhone.run(() -> main.lockViewHolder != null);
        // The lock advertises only after the screen is up; callers then tap or wait on it.
        lock.advertise();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static boolean shownOpen(MainActivity main) {
        return text(main, R.id.lock_state).equals(main.getString(R.string.open));
    }

    @Test
    public void opensAPadlockOnceTheScanFindsIt() {
        GlockLock lock = new GlockLock("C0:04:00:00:01:01", "Shed padlock");
        lock.key = "24681357";
        String did = added(lock, 14, lock.key);
        MainActivity main = mainWith(lock);
        View open = main.lockViewHolder.getOpenView();
        // Waits for exactly one connection and an open button that is showing and clickable before
        // tapping.
        BlePhone.run(() -> lock.connections == 1 && open.getVisibility() == View.VISIBLE && open.isClickable());

        open.performClick();
        // Done only when the stub counts one open, the screen says open, and a record for this did
        // reached the server.
        BlePhone.run(() -> lock.opened == 1 && shownOpen(main) && !tables.where("records", "did", did).isEmpty());
        assertEquals("64%", text(main, R.id.lock_battery_tv));
    }

    @Test
    public void thePadlockScanEndsWhenThePageMovesOnBeforeItIsFound() {
        added(new GlockLock("C0:04:00:00:01:02", "Gate padlock"), 14, "24681357");
        // A second lock gives the pager a page to move to while the padlock scan is still running.
        added(new CPLock("C0:06:00:00:01:02", "Car park"), 16, "97531864");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlePhone.run(() -> main.lockViewHolder != null && scanning(main));
        main.viewPager.setCurrentItem(1);
        // Page 1 is the type 16 lock, whose dtype prints as "16.0".
        BlePhone.run(() -> MainActivity.lockBean.getDtype().toString().equals("16.0"));
        assertFalse(scanning(main));
    }

    private static boolean scanning(MainActivity main) {
        // Scanning means the glock service's callback is still registered with the shadow adapter.
        return shadowOf(BluetoothService.mbluetoothAdapter).getLeScanCallbacks().contains(main.glockService.mCallback);
    }

    @Test
    public void opensACpLockTwiceOnOneLink() {
        CPLock lock = new CPLock("C0:06:00:00:01:01", "Car park");
        lock.key = "97531864";
        String did = added(lock, 16, lock.key);
        MainActivity main = mainWith(lock);
        main.lockViewHolder.getOpenView().performClick();
        BlePhone.run(() -> lock.opened == 1 && shownOpen(main) && !tables.where("records", "did", did).isEmpty());
        assertEquals(main.getString(R.string.normal), text(main, R.id.lock_connect_status_tv));
        assertEquals("58%", text(main, R.id.lock_battery_tv));

        main.lockViewHolder.getOpenView().performClick();
        BlePhone.run(() -> lock.opened == 2 && tables.where("records", "did", did).size() == 2);
        // Both opens went over the one connection.
        assertEquals(1, lock.connections);
    }

    @Test
    public void opensAnA1LockThenDeletesThePasswordThatRanOut() {
        A1Lock lock = new A1Lock("C0:0A:00:00:01:01", "Front door");
        // The lock already knows the owner's mcode as a user.
        lock.users.add(LockAdd2Api.mcode(me));
        lock.passwords.put("01", "112233");
        lock.passwords.put("03", "445566");
        String did = added(lock, 11, "0011223344556677");
        // Password 03 has a bind whose end time is past; 01 has none.
        Map<String, Object> ranOut = tables.insert("binds", "did", did, "bindType", 4, "value", "03", "dend", "2020-01-01 00:00");

        MainActivity main = mainWith(lock);
        main.lockViewHolder.getOpenView().performClick();
        BlePhone.run(() -> lock.opened == 1 && shownOpen(main) && text(main, R.id.lock_battery_tv).equals("77%"));
        // After the open, the ran-out bind leaves the server and 03 leaves the lock, while 01
        // stays.
        BlePhone.run(() -> !tables.rows("binds").contains(ranOut));
        assertFalse(lock.passwords.containsKey("03"));
        assertTrue(lock.passwords.containsKey("01"));
    }
}
