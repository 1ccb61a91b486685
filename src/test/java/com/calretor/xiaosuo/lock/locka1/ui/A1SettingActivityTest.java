/*
 * Drives A1SettingActivity, opened from the gear on the main screen, against a stub A1 lock and
 * the stub server. One test walks the owner's settings in order (keep-open, clock sync, admin
 * password, clearing codes, deleting the device) and checks each on both the lock and the server.
 * The other test checks the firmware version, then confirms an upgrade and follows it into the
 * Nordic DFU service and its progress broadcasts.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.ble.dfu.DfuService;
import com.calretor.xiaosuo.stub.lock.A1Lock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import no.nordicsemi.android.dfu.DfuBaseService;

import static com.calretor.xiaosuo.lock.locka1.ui.A1Screens.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class A1SettingActivityTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("a1set" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    /**
     * Going through the main screen's gear gives the screen the lock the main screen loaded.
     */
    private static A1SettingActivity settings(String did) {
        return A1Screens.from(R.id.img_to_setting, A1SettingActivity.class, did).get();
    }

    private static void keepOpen(A1SettingActivity s, int to) {
        s.findViewById(R.id.a1_setting_keep_open).performClick();
        // Comparing string forms lets the row's dnormalopen match whether it is stored as a number
        // or as text. The wait ends once the server holds the new state.
        BlePhone.run(() -> String.valueOf(to).equals(String.valueOf(A1Screens.row("D1401").get("dnormalopen"))));
        int icon = shadowOf(((ImageView) s.findViewById(R.id.img_keep_open)).getDrawable()).getCreatedFromResId();
        // The toggle's icon must show set_on for 1 and set_off for 0.
        assertEquals(to == 1 ? R.mipmap.set_on : R.mipmap.set_off, icon);
    }

    private static void adminPassword(A1SettingActivity s, String old, String now) {
        // Opens the admin dialog, fills in the old and new passwords, and confirms.
        s.findViewById(R.id.a1_setting_modify_admin).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.set_modify_et_admin_old)).setText(old);
        ((EditText) d.findViewById(R.id.set_modify_et_admin_new)).setText(now);
        d.findViewById(R.id.set_modify_ok).performClick();
    }

    @Test
    public void theOwnersSettingsGoToTheLockThenTheServer() {
        A1Lock lock = A1Screens.lock(me, "C0:0A:00:00:14:01", "D1401");
        lock.passwords.put("01", "112233");
        lock.cards.put("02", "");
        tables.insert("binds", "did", "D1401", "bindType", "4", "name", "112233", "value", "01");
        A1SettingActivity s = settings("D1401");
        assertEquals("the silent row stays hidden", View.GONE, s.findViewById(R.id.a1_setting_silent).getVisibility());

        // Turns keep-open on and then off, and each change must reach the lock's normalOpen.
        keepOpen(s, 1);
        assertTrue(lock.normalOpen);
        keepOpen(s, 0);
        assertFalse(lock.normalOpen);

        s.findViewById(R.id.a1_setting_sync_time).performClick();
        BlePhone.run(() -> toast(R.string.tong_time_success));
        // Only the date part is compared, since the lock clock starts with yyMMdd.
        assertEquals(new SimpleDateFormat("yyMMdd").format(new Date()), lock.clock.substring(0, 6));

        // The wrong old password is refused and the lock keeps 246810; the right one then changes
        // it.
        adminPassword(s, "111111", "135790");
        BlePhone.run(() -> toast(R.string.set_admin_pwd_fail));
        assertEquals("246810", lock.adminPwd);
        adminPassword(s, "246810", "135790");
        BlePhone.run(() -> toast(R.string.set_admin_pwd_success));
        assertEquals("135790", lock.adminPwd);

        s.findViewById(R.id.a1_setting_clean_pwd).performClick();
        BlePhone.run(() -> toast(R.string.clean_complite));
        // Clearing empties both passwords and cards on the lock and removes every bind for the
        // device on the server.
        assertTrue(lock.passwords.isEmpty() && lock.cards.isEmpty());
        assertTrue(tables.where("binds", "did", "D1401").isEmpty());

        s.findViewById(R.id.a1_setting_del_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        BlePhone.run(s::isFinishing);
        assertNull(tables.find("devices", "did", "D1401"));
        // Deleting also resets the lock: no users, no key, and the admin password back to 123456.
        assertTrue("reset", lock.users.isEmpty() && lock.key == null);
        assertEquals("123456", lock.adminPwd);
    }

    @Test
    public void theFirmwareVersionIsCheckedThenANewerOneGoesToTheNordicDfu() throws Exception {
        A1Lock lock = A1Screens.lock(me, "C0:0A:00:00:14:02", "D1402");
        A1SettingActivity s = settings("D1402");
        s.findViewById(R.id.a1_setting_firmware_upgrade).performClick();
        // With no firmware row, the lock is reported as up to date.
        BlePhone.run(() -> toast(R.string.the_last_version));

        byte[] bin = "A1 firmware 000200".getBytes();
        // A firmware row for the lock's hardware a10110, with the newer software 000200 and the
        // bytes to flash.
        tables.insert("firmware", "btproject", "2", "bthardver", "a10110", "btsoftver", "000200", "file", "a1-000200.zip", "bin", bin);
        // Drops earlier alert dialogs so the wait below sees the upgrade prompt.
        ShadowAlertDialog.reset();
        s.findViewById(R.id.a1_setting_firmware_upgrade).performClick();
        BlePhone.run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The service starts some time after the tap, so the test waits for it.
        BlePhone.run(() -> shadowOf(app).peekNextStartedService() != null);
        Intent dfu = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        // The DFU target is the lock's MAC, and the file it is given holds exactly the stored
        // firmware bytes.
        assertEquals(lock.mac, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertArrayEquals(bin, Files.readAllBytes(new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));

        // what the DFU service reports as it runs reaches the listener the update registered
        LocalBroadcastManager.getInstance(s).sendBroadcastSync(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, lock.mac).putExtra(DfuBaseService.EXTRA_DATA, 40));
        assertEquals(40, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
    }
}
