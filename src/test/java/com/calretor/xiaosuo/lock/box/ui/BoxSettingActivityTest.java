/*
 * Exercises the box's settings screen, reached from the main screen's gear through
 * BoxScreens.settings, against a simulated box and the server's tables. Each switch is expected to
 * change the box first and the member's devices row after, so the tests wait on the row, then
 * check the box and the switch icon. A member whose row has misdefault 0, inserted after another
 * member's row of the same did, is refused control and deletion. Firmware updates depend on the
 * box's hardware: 16 goes to the update screen and other hardware to the Nordic DFU service, each
 * fed from a firmware table release.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.ble.dfu.DfuService;
import com.calretor.xiaosuo.stub.lock.BoxLock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import no.nordicsemi.android.dfu.DfuBaseService;

import static com.calretor.xiaosuo.lock.box.ui.BoxScreens.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoxSettingActivityTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("boxset" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    /**
     * Returns the resource that the ImageView's drawable was created from, so a switch can be
     * checked as set_on or set_off.
     */
    private static int icon(BoxSettingActivity s, int id) {
        return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Firmware the maker released for the box project (2): its bytes, served by the server stand-in. */
    private byte[] release(String hard, String soft, String file, int size) {
        byte[] bin = new byte[size];
        // Seeding Random with the size makes the bytes repeatable for a given size, so a release
        // can be compared byte for byte with what reaches the box or the zip file.
        new Random(size).nextBytes(bin);
        tables.insert("firmware", "btproject", "2", "bthardver", hard, "btsoftver", soft, "file", file, "bin", bin);
        return bin;
    }

    /** Taps the firmware row and confirms the update the check offers. */
    private static void update(BoxSettingActivity s) {
        // Without the reset, an alert from an earlier step would satisfy the wait below and the
        // wrong dialog's positive button would be tapped.
        ShadowAlertDialog.reset();
        s.findViewById(R.id.setting_box_ll_firmware_upgrade).performClick();
        BlePhone.run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theOwnersSettingsGoToTheBoxThenTheServer() throws Exception {
        BoxLock box = BoxScreens.box("C0:03:00:00:12:01");
        box.mute = true;
        box.lightTime = 20;
        box.codes.put(1, "5566");
        box.fingers.put(0, "");
        Map<String, Object> row = BoxScreens.row(me, box, "D1201");
        // The map that insert returns is the table's live row, as the waits below on row.get show.
        // These puts set the server's state to match the box: muted, with a 20-second light time.
        row.put("dmute", 1);
        row.put("dlockswitch", 20);
        tables.insert("binds", "did", "D1201", "bindType", "4", "name", "5566", "value", "01");
        BoxSettingActivity s = BoxScreens.settings("D1201").get();
        TextView light = s.findViewById(R.id.setting_box_light_time_tv);
        // The screen has read the settings once the light time text reads 20s.
        BlePhone.run(() -> "20s".equals(light.getText().toString()));
        assertEquals(R.mipmap.set_on, icon(s, R.id.setting_box_img_silent));

        s.findViewById(R.id.setting_box_rl_silent).performClick();
        // Unmuting is confirmed on the server row first; by then the box must already be unmuted.
        BlePhone.run(() -> "0".equals(String.valueOf(row.get("dmute"))));
        assertFalse(box.mute);
        assertEquals(R.mipmap.set_off, icon(s, R.id.setting_box_img_silent));

        s.findViewById(R.id.setting_box_light_time).performClick();
        BlePhone.run(() -> "0".equals(String.valueOf(row.get("dlockswitch"))));
        assertEquals(0, box.lightTime);
        assertEquals(R.mipmap.set_off, icon(s, R.id.setting_box_light_time));

        s.findViewById(R.id.setting_box_rl_sync_time).performClick();
        BlePhone.run(() -> toast(R.string.tong_time_success));
        // Only the first 8 characters of the box's clock, the yyyyMMdd date, are compared with
        // today.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), box.clock.substring(0, 8));

        s.findViewById(R.id.setting_box_rl_clean_pwd).performClick();
        BlePhone.run(() -> toast(R.string.clean_complite));
        // Clearing empties the box's codes and fingerprints and removes every bind of the box on
        // the server.
        assertTrue(box.codes.isEmpty() && box.fingers.isEmpty());
        assertTrue(tables.where("binds", "did", "D1201").isEmpty());

        s.findViewById(R.id.setting_box_rl_del).performClick();
        BoxScreens.confirm(null);
        BlePhone.run(s::isFinishing);
        assertNull(tables.find("devices", "did", "D1201"));
    }

    @Test
    public void aMemberItIsSharedWithSeesTheIconRollBackAndCannotDelete() throws Exception {
        BoxLock box = BoxScreens.box("C0:03:00:00:12:02");
        BoxScreens.row(tables.addMember("owner" + System.nanoTime(), "x"), box, "D1202");
        Map<String, Object> mine = BoxScreens.row(me, box, "D1202");
        mine.put("misdefault", 0);
        BoxSettingActivity s = BoxScreens.settings("D1202").get();

        s.findViewById(R.id.setting_box_rl_silent).performClick();
        BlePhone.run(() -> toast(R.string.cannot_control));
        // The box ends muted, while the icon rolls back to off and the member's row keeps dmute 0.
        assertTrue("the box took it", box.mute);
        assertEquals(R.mipmap.set_off, icon(s, R.id.setting_box_img_silent));
        assertEquals(0, mine.get("dmute"));

        // The resets make the checks below see only what the delete tap produced.
        ShadowDialog.reset();
        ShadowToast.reset();
        s.findViewById(R.id.setting_box_rl_del).performClick();
        assertTrue(toast(R.string.cannot_control));
        assertNull(ShadowDialog.getLatestDialog());
        // Both members' rows of D1202 remain.
        assertEquals(2, tables.where("devices", "did", "D1202").size());
    }

    @Test
    public void hardware16IsUpdatedByTheUpdateScreenOverP01Ota() throws Exception {
        BoxLock box = BoxScreens.box("C0:03:00:00:12:03");
        box.hardware = "16";
        BoxScreens.row(me, box, "D1203");
        byte[] bin = release("A5_16", "0204", "box16-0204.bin", 6000);
        ActivityController<BoxSettingActivity> settings = BoxScreens.settings("D1203");

        update(settings.get());
        BlePhone.run(() -> shadowOf(settings.get()).peekNextStartedActivity() != null);
        // Once the update is confirmed, the box is in update mode with nothing installed yet,
        // before the update screen is opened.
        assertTrue(box.ota != null && box.ota.installed == null);
        ActivityController<Box8421OTAActivity> ota = BoxScreens.next(settings, Box8421OTAActivity.class);
        assertEquals("box16-0204.bin", ((TextView) ota.get().findViewById(R.id.ota_name)).getText().toString());

        ota.get().findViewById(R.id.ota_btn).performClick();
        // The box advertises on each pass of the wait until its update state reports erased.
        BlePhone.run(() -> {
            box.advertise();
            return box.ota.erased;
        });
        // Advances the main looper's clock by three seconds so that posts delayed on it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BlePhone.run(() -> box.ota.installed != null && ota.get().findViewById(R.id.ota_btn).isEnabled());
        assertArrayEquals(bin, box.ota.installed);
        // The 300 packets for the 6000-byte release work out to 20 bytes a packet.
        assertEquals(ota.get().getString(R.string.ota_send_data) + " 300/300",
                ((TextView) ota.get().findViewById(R.id.ota_send_pack)).getText().toString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(ota.get().getString(R.string.ota_dialog_update_success), shadowOf((AlertDialog) done).getMessage().toString());
    }

    @Test
    public void otherHardwareGoesToTheNordicDfuOnceNewerFirmwareIsOut() throws Exception {
        BoxLock box = BoxScreens.box("C0:03:00:00:12:04");
        BoxScreens.row(me, box, "D1204");
        release("A5_01", "0203", "box01-0203.zip", 100);
        BoxSettingActivity s = BoxScreens.settings("D1204").get();

        s.findViewById(R.id.setting_box_ll_firmware_upgrade).performClick();
        // With only 0203 released, the check reports the latest version and the box is not put
        // into update mode.
        BlePhone.run(() -> toast(R.string.the_last_version));
        assertNull(box.ota);

        byte[] bin = release("A5_01", "0300", "box01-0300.zip", 800);
        update(s);
        BlePhone.run(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent dfu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        assertEquals(box.mac, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        String zip = dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH);
        // The zip saved for the DFU service carries the release's file name and holds exactly its
        // bytes.
        assertTrue(zip.endsWith("box01-0300.zip"));
        assertArrayEquals(bin, Files.readAllBytes(new File(zip).toPath()));

        // what the DFU service reports as it runs reaches the listener the update registered
        LocalBroadcastManager.getInstance(s).sendBroadcastSync(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, box.mac).putExtra(DfuBaseService.EXTRA_DATA, 40));
        // A progress broadcast carrying 40 for this box's address sets the progress dialog to 40.
        assertEquals(40, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
    }
}
