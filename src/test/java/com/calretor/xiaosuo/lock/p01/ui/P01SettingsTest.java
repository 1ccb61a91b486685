/*
 * Tests the settings screen's actions against a P01Lock and the server tables. These are syncing
 * pending authorisations and the clock over Bluetooth, deleting the lock, refusing owner-only
 * actions to another role, remote unlock behind a password dialog, and the details screen. Each
 * test logs in a fresh member, adds a device row for its own lock address, opens the screen on
 * that row and drives it with tap, which the firmware tests reuse. Results are read from the
 * latest toast, from the bytes and users written to the lock, and from the server tables.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.P01Lock;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P01SettingActivity, as the gear on the main screen opens it for a P01 lock. */
@RunWith(RobolectricTestRunner.class)
public class P01SettingsTest {

    private Tables tables;
    private Tables.Member me;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("set" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    /**
     * Only the most recent toast is read, so each check must come right after the toast it
     * expects.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a view, and lets the tap's debounce end (ButterKnife ignores taps until the looper ran). */
    static void tap(ActivityController<?> screen, int id) {
        screen.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncsThePendingAuthorisationsToTheLock() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:00:01");
        // nextId makes the device id unique for this run.
        String did = (String) P01Zmk.row(me, lock, "D" + tables.nextId()).get("did");
        // Two pending rows: member 02 with a start and an end date, and member 03 with dcycletype
        // and dcycletime instead of dates.
        tables.insert("authSync", "did", did, "mdnum", "02", "mdtype", "80", "mrole", "04", "dstart", "2030-01-02 08:00", "dend", "2030-02-03 18:30");
        tables.insert("authSync", "did", did, "mdnum", "03", "mdtype", "80", "mrole", "04", "dcycletype", "3e", "dcycletime", "8#18");

        ActivityController<P01SettingActivity> settings = P01Zmk.open(P01SettingActivity.class, tables.find("devices", "did", did));
        tap(settings, R.id.p01_set_syinfo);
        // The sync counts as done once its finish toast shows and the device has no authSync rows
        // left.
        BlePhone.run(() -> settings.get().getString(R.string.set_syinfo_finish).equals(toast()) && tables.where("authSync", "did", did).isEmpty());
        // The entry for 02 is mdtype 80, then ffff, then the start and end as yyMMddHHmm
        // (3001020800 and 3002031830), then mrole 04.
        assertEquals("80" + "ffff" + "3001020800" + "3002031830" + "04", lock.users.get("02"));
        // For 03, the cycle type 3e comes first, 8#18 becomes 0812 with 18 written as hex 12, and
        // both date fields are filled with f.
        assertEquals("3e" + "0812" + "ffffffffff" + "ffffffffff" + "04", lock.users.get("03"));
    }

    @Test
    public void syncsTheClockThenTheOwnerDeletesTheLock() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:00:02");
        String did = (String) P01Zmk.row(me, lock, "D" + tables.nextId()).get("did");
        Tables.Member guest = tables.addMember("guest" + System.nanoTime(), "x");
        // A second member's row for the same lock lets the delete be checked across all members.
        tables.insert("devices", "mid", guest.mid, "did", did, "dtype", "01", "mdrole", 4, "misdefault", 0);
        ActivityController<P01SettingActivity> settings = P01Zmk.open(P01SettingActivity.class, tables.find("devices", "did", did));

        tap(settings, R.id.p01_set_sytime);
        BlePhone.run(() -> settings.get().getString(R.string.tong_time_success).equals(toast()));
        assertEquals("the lock's clock was set (F1 15)", 0x15, lock.written.get(lock.written.size() - 1)[1]);

        tap(settings, R.id.p01_set_del);
        P01Zmk.confirm(null);
        // The screen finishing marks the delete as complete.
        BlePhone.run(() -> settings.get().isFinishing());
        assertTrue(ShadowToast.showedToast(settings.get().getString(R.string.del_success)));
        assertTrue("gone for every member", tables.where("devices", "did", did).isEmpty());
    }

    @Test
    public void onlyTheOwnerMayTransferOrDeleteTheLock() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:00:03");
        Map<String, Object> row = P01Zmk.row(me, lock, "D" + tables.nextId());
        // With mdrole 4, the transfer and delete entries must be hidden.
        row.put("mdrole", 4);
        ActivityController<P01SettingActivity> settings = P01Zmk.open(P01SettingActivity.class, row);

        assertEquals(View.GONE, settings.get().findViewById(R.id.p01_set_transfer).getVisibility());
        assertEquals(View.GONE, settings.get().findViewById(R.id.p01_set_del).getVisibility());
        // performClick still fires on a GONE view, so this reaches the screen's own role check,
        // which must answer with cannot_control and delete nothing.
        tap(settings, R.id.p01_set_del);
        BlePhone.run(() -> settings.get().getString(R.string.cannot_control).equals(toast()));
        assertFalse(settings.get().isFinishing());
        assertEquals(1, tables.where("devices", "did", row.get("did")).size());
    }

    @Test
    public void unlocksThroughTheGatewayAfterTheAccountPassword() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:00:04");
        Map<String, Object> row = P01Zmk.row(me, lock, "D" + tables.nextId());
        row.put("gwdevstate", "1");
        Map<String, Object> gateway = tables.insert("gateways", "mid", me.mid, "gwid", "G" + tables.nextId(), "gwstate", 1);
        tables.insert("gatewayLocks", "gwid", gateway.get("gwid"), "did", row.get("did"), "dnum", "1");
        ActivityController<P01SettingActivity> settings = P01Zmk.open(P01SettingActivity.class, row);

        // wrong1 is tried first and must end in psw_error. Only secret1 is expected to unlock.
        for (String password : new String[]{"wrong1", "secret1"}) {
            tap(settings, R.id.p01_set_remote);
            // The tap opens the password dialog, which is then the latest dialog shown.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.check_pwd_et)).setText(password);
            dialog.findViewById(R.id.check_pwd_ok).performClick();
            int expected = password.equals("wrong1") ? R.string.psw_error : R.string.p01set_remote_success;
            BlePhone.run(() -> settings.get().getString(expected).equals(toast()));
        }
        List<Map<String, Object>> opens = tables.where("remoteOpens", "did", row.get("did"));
        assertEquals("only the right password opened", 1, opens.size());
        // The open is logged under member number 00 and this member's id.
        assertEquals("00", opens.get(0).get("mdnum"));
        assertEquals(me.mid, opens.get(0).get("midnum"));
    }

    @Test
    public void remoteUnlockIsOfferedOnlyWithAnOnlineGateway() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:00:05");
        Map<String, Object> row = P01Zmk.row(me, lock, "D" + tables.nextId());
        // gwdevstate 0 and 2 must both give the offline toast and 3 the no-gateway toast, without
        // any password dialog opening.
        int[][] states = {{0, R.string.p01set_remote_offline}, {2, R.string.p01set_remote_offline}, {3, R.string.p01set_remote_nobind}};
        for (int[] state : states) {
            row.put("gwdevstate", String.valueOf(state[0]));
            // Each state gets a new screen opened on the changed row, and each screen is destroyed
            // before the next one opens.
            ActivityController<P01SettingActivity> settings = P01Zmk.open(P01SettingActivity.class, row);
            Dialog before = ShadowDialog.getLatestDialog();
            tap(settings, R.id.p01_set_remote);
            assertEquals(settings.get().getString(state[1]), toast());
            assertEquals("no password asked", before, ShadowDialog.getLatestDialog());
            settings.pause().stop().destroy();
        }
        assertNull(tables.find("remoteOpens", "did", row.get("did")));
    }

    @Test
    public void showsTheLocksDetails() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:00:06");
        Map<String, Object> row = P01Zmk.row(me, lock, "D" + tables.nextId());
        row.put("dbtname", "P01-0006");
        row.put("dhardver", "258_03");
        // dregtime is set to now in TimeUtils' format, and the details screen must show that same
        // string.
        row.put("dregtime", TimeUtils.getTimes(new Date()));
        ActivityController<P01SettingActivity> settings = P01Zmk.open(P01SettingActivity.class, row);

        tap(settings, R.id.p01_set_devinfo);
        ActivityController<P01DevInfoActivity> info = P01Zmk.next(settings, P01DevInfoActivity.class);
        // The six fields are read in the order of ids, so shown[i] matches ids[i].
        String[] shown = new String[6];
        int[] ids = {R.id.p01_info_name, R.id.p01_info_btname, R.id.p01_info_mac, R.id.p01_info_hardver, R.id.p01_info_softver, R.id.p01_info_regtime};
        for (int i = 0; i < ids.length; i++) shown[i] = ((TextView) info.get().findViewById(ids[i])).getText().toString();
        assertEquals(lock.name, shown[0]);
        assertEquals("P01-0006", shown[1]);
        assertEquals(lock.mac, shown[2]);
        assertEquals("258_03", shown[3]);
        assertEquals("not sent by the server", "-", shown[4]);
        assertEquals(row.get("dregtime"), shown[5]);
    }
}
