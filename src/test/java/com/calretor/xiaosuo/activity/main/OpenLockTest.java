/*
 * Opens a type "01" lock and a box from the main screen with stub locks, checking what reaches
 * both the lock and the server. Cases: a pending authorisation written before opening, a one-time
 * share used once, a ran-out box code deleted, an out-of-reach lock retried, and a silent lock
 * failing from the settings screen. Each test inserts its devices rows directly, then taps open
 * and waits in BlePhone.run until stub counters, screen text and server rows agree.
 */
package com.calretor.xiaosuo.activity.main;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.lock.p01.ui.P01SettingActivity;
import com.calretor.xiaosuo.stub.lock.BoxLock;
import com.calretor.xiaosuo.stub.lock.GattLock;
import com.calretor.xiaosuo.stub.lock.P01Lock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenLockTest {

    /** The owner's authorisation in slot 00, as adding a P01 lock writes it. */
    private static final String OWNER = "80ffff" + "ffffffffff" + "ffffffffff" + "00";

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("open" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        BlePhone.prepare();
    }

    /** {@code member}'s row of the lock on the server, as adding it left it. */
    private Map<String, Object> added(Tables.Member member, GattLock lock, Object dtype, String key) {
        // mdnum "00" matches the slot that OWNER fills on the stub lock.
        return tables.insert("devices", "mid", member.mid, "did", "D" + tables.nextId(), "dname", lock.name,
                "dtype", dtype, "dmac", lock.mac, "mcode", "", "dbtauthkey", key, "mdnum", "00",
                "misdefault", 1, "mdrole", 0, "dnormalopen", 0);
    }

    /** The main screen, with the lock in reach, its open button tapped. */
    private static MainActivity tapOpen(GattLock lock) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlePhone.run(() -> main.lockViewHolder != null);
        lock.advertise();
        main.lockViewHolder.getOpenView().performClick();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAP01LockAfterWritingItsPendingAuthorisation() {
        P01Lock lock = new P01Lock("C0:01:00:00:01:01", "Front door");
        lock.key = "31415926";
        lock.users.put("00", OWNER);
        String did = (String) added(me, lock, "01", lock.key).get("did");
        // A pending authorisation for slot 02 that the open must write to the lock and then clear
        // on the server.
        tables.insert("authSync", "did", did, "mdnum", "02", "mdtype", "80", "mrole", "01", "dstart", "", "dend", "");

        MainActivity main = tapOpen(lock);
        BlePhone.run(() -> lock.opened == 1 && text(main, R.id.lock_state).equals(main.getString(R.string.open)));
        // Also waits for the lock's records to be drained and its battery level to be stored as
        // dpower.
        BlePhone.run(() -> lock.records.isEmpty() && "86".equals(tables.find("devices", "did", did).get("dpower")));

        assertTrue("the pending authorisation is on the lock", lock.users.containsKey("02"));
        assertTrue(tables.where("authSync", "did", did).isEmpty());
        List<Map<String, Object>> records = tables.where("records", "did", did);
        assertEquals(1, records.size());
        // dlockinfo is the member id as ten upper-case hex digits, for example mid "255" gives
        // "00000000FF".
        assertEquals(String.format("%010X", Integer.parseInt(me.mid)), records.get(0).get("dlockinfo"));
        assertEquals("86%", text(main, R.id.lock_battery_tv));
    }

    @Test
    public void aOneTimeShareOpensOnceAndIsGone() {
        P01Lock lock = new P01Lock("C0:01:00:00:01:02", "Back door");
        lock.key = "27182818";
        lock.users.put("00", OWNER);
        // The lock belongs to another member; the user below only has a shared row with the same
        // did.
        Map<String, Object> mine = added(TestApp.server().tables.addMember("owner" + System.nanoTime(), "x"), lock, "01", lock.key);
        Map<String, Object> shared = tables.insert("devices", "mid", me.mid, "did", mine.get("did"), "dname", lock.name,
                "dtype", "01", "dmac", lock.mac, "mcode", "", "dbtauthkey", lock.key, "mdnum", "05",
                "misdefault", 0, "mdrole", 3, "dsharetype", "3", "dnormalopen", 0);

        MainActivity main = tapOpen(lock);
        // The shared row is removed after one open, and with no lock left the empty view shows.
        BlePhone.run(() -> lock.opened == 1 && main.llEmpty.getVisibility() == View.VISIBLE);
        assertEquals(1, lock.opened);
        assertFalse(tables.rows("devices").contains(shared));
        assertTrue(tables.rows("devices").contains(mine));
    }

    @Test
    public void opensABoxThenDeletesTheCodeThatRanOut() {
        BoxLock box = new BoxLock("C0:03:00:00:01:01", "Garage box");
        box.key = "16180339";
        box.codes.put(0, "2413");
        box.codes.put(3, "1122");
        String did = (String) added(me, box, 13, box.key).get("did");
        // Box code 1122 in slot 03 has a bind whose end time is past.
        Map<String, Object> ranOut = tables.insert("binds", "did", did, "bindType", 4, "name", "1122", "value", "03", "dend", "2020-01-01 00:00");

        MainActivity main = tapOpen(box);
        // The screen's code list holds one entry once the first open finishes.
        BlePhone.run(() -> box.opened == 1 && main.boxServer.getPassBeanList().size() == 1);
        assertEquals(main.getString(R.string.open), text(main, R.id.lock_state));
        assertEquals("72%", text(main, R.id.lock_battery_tv));
        assertTrue("not deleted before the box said so", box.codes.containsKey(3));

        // The second open is when the ran-out code is removed from the box and the server.
        main.lockViewHolder.getOpenView().performClick();
        BlePhone.run(() -> box.opened == 2 && !tables.rows("binds").contains(ranOut));
        assertFalse(box.codes.containsKey(3));
        assertEquals("2413", box.codes.get(0));
    }

    @Test
    public void aLockOutOfReachIsTriedFourTimesThenShownNotConnected() {
        P01Lock lock = new P01Lock("C0:01:00:00:01:03", "Side door");
        lock.key = "14142135";
        added(me, lock, "01", lock.key);
        // Every connection attempt to this lock fails.
        lock.outOfReach = true;

        MainActivity main = tapOpen(lock);
        // Four attempts, after which the open button becomes clickable again.
        BlePhone.run(() -> lock.connections == 4 && main.lockViewHolder.getOpenView().isClickable());
        assertEquals(main.getString(R.string.connect_not), text(main, R.id.lock_connect_status_tv));
        assertEquals(main.getString(R.string.locked), text(main, R.id.lock_state));
        assertEquals(0, lock.opened);
    }

    @Test
    public void aLockThatStopsAnsweringEndsInTheOperationFailedMessage() {
        P01Lock lock = new P01Lock("C0:01:00:00:01:04", "Cellar door");
        lock.key = "17320508";
        added(me, lock, "01", lock.key);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        BlePhone.run(() -> main.get().lockViewHolder != null);
        main.get().findViewById(R.id.img_to_setting).performClick();
        // Paused and stopped as when the settings screen covers it.
        main.pause().stop();
        P01SettingActivity settings = Robolectric.buildActivity(P01SettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();

        // The lock takes writes but never answers.
        lock.silent = true;
        lock.advertise();
        settings.findViewById(R.id.p01_set_sytime).performClick();
        BlePhone.run(() -> lock.written.size() == 1);
        // Advances the main looper five seconds, which the test expects to be enough for the
        // no-answer handling to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(settings.getString(R.string.control_fail), ShadowToast.getTextOfLatestToast());
        // The connection is dropped after the failure.
        assertFalse(BluetoothService.isConnect);
    }
}
