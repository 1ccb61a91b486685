/*
 * Runs a firmware check against a P01Lock whose hardware is 258_03, with exactly one firmware row
 * for that hardware in the server tables. When that row's software is newer, the test confirms the
 * dialog and waits for the lock to enter OTA mode and for P01OTAActivity to start. It then sends
 * the image with one section spoiled on the way and checks that the installed bytes match the
 * file. When the row is not newer, only a toast follows and the lock never leaves normal mode.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The firmware update from P01SettingActivity: versions, the check, OTA mode, then P01OTAActivity. */
@RunWith(RobolectricTestRunner.class)
public class P01FirmwareTest {

    /**
     * Reset in setUp, so each test starts from a freshly logged-in member.
     */
    private Tables tables;
    private Tables.Member me;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("ota" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    /** The lock answers version 258_03 with software 01; the maker released {@code soft} for it. */
    private ActivityController<P01SettingActivity> checked(P01Lock lock, String soft, byte[] bin) {
        // Any earlier firmware row for project 1 and hardware 258_03 is removed first, so the
        // check finds only the version inserted next.
        tables.rows("firmware").removeIf(f -> "1".equals(f.get("btproject")) && "258_03".equals(f.get("bthardver")));
        tables.insert("firmware", "btproject", "1", "bthardver", "258_03", "btsoftver", soft, "file", "p01_" + soft + ".bin", "bin", bin);
        // nextId gives every opening a device id of its own.
        ActivityController<P01SettingActivity> settings = P01Zmk.open(P01SettingActivity.class, P01Zmk.row(me, lock, "D" + tables.nextId()));
        P01SettingsTest.tap(settings, R.id.p01_set_update_hard);
        return settings;
    }

    @Test
    public void updatesTheFirmwareSendingAgainTheSectionThatArrivedGarbled() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:01:01");
        // Seed 7 makes the 6000 image bytes the same on every run, so a failure can be repeated.
        byte[] bin = new byte[6000];
        new Random(7).nextBytes(bin);
        bin[0] = 2; // the image's software version
        ActivityController<P01SettingActivity> settings = checked(lock, "2", bin);
        BlePhone.run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the update must lead to both the lock's ota state and a started activity
        // before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BlePhone.run(() -> lock.ota != null && shadowOf(settings.get()).peekNextStartedActivity() != null);

        ActivityController<P01OTAActivity> ota = P01Zmk.next(settings, P01OTAActivity.class);
        assertEquals("p01_2.bin", ((TextView) ota.get().findViewById(R.id.ota_name)).getText().toString());
        // A garble of 1 spoils one section on the way, and the later asserts show it was used once
        // and the section was sent again intact.
        lock.admin.garble = 1;
        P01SettingsTest.tap(ota, R.id.ota_btn);
        BlePhone.run(() -> {
            // Advertising while waiting lets the app find the lock again after its switch to OTA
            // mode.
            lock.advertise();
            return lock.ota.erased;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the app gives the erase 3 s
        BlePhone.run(() -> lock.ota.installed != null);

        assertEquals(ota.get().getString(R.string.ota_dialog_update_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("garbled once", 0, lock.admin.garble);
        assertArrayEquals("the section came again, right", bin, lock.ota.installed);
        // 6000 bytes over 300 packets comes to 20 bytes a packet, and the counter must end at the
        // full count.
        assertEquals(ota.get().getString(R.string.ota_send_data) + " 300/300", ((TextView) ota.get().findViewById(R.id.ota_send_pack)).getText().toString());

        ota.pause().stop().destroy();
        // Checking again from a restarted settings screen must find nothing newer, because the
        // device row now records software 02.
        settings.restart().resume();
        P01SettingsTest.tap(settings, R.id.p01_set_update_hard);
        BlePhone.run(() -> ShadowToast.showedToast(settings.get().getString(R.string.ota_no_need_update)));
        assertEquals("the lock runs the new image", "02", tables.where("devices", "mid", me.mid).get(0).get("dsoftver"));
    }

    @Test
    public void withNoNewerFirmwareSaysSo() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:01:02");
        // Version 1 is the software the lock already runs, so no update is offered and lock.ota
        // stays null.
        ActivityController<P01SettingActivity> settings = checked(lock, "1", new byte[20]);
        BlePhone.run(() -> ShadowToast.showedToast(settings.get().getString(R.string.ota_no_need_update)));
        Map<String, Object> row = tables.where("devices", "mid", me.mid).get(0);
        assertEquals("the versions read went to the server", "258_03", row.get("dhardver"));
        assertEquals(null, lock.ota);
    }
}
