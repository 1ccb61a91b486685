/*
 * Drives the app's add-device screens under Robolectric against in-process stub locks and the stub
 * server's tables, then checks what reached each lock and which devices row the server ended up
 * with. Each test logs in a fresh member and starts from a tile or the QR scanner of
 * AddDeviceActivity. It polls with BlePhone.run until a dialog or a lock state appears, and
 * answers password dialogs as a person would. The helpers read the latest dialog, and ops lists
 * the command byte of every frame a lock received. The scan flow comes from AddLockTest's scanList
 * and tap, so both classes depend on those two helpers.
 */
package com.calretor.xiaosuo.activity;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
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
import com.calretor.xiaosuo.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.bertsir.zbar.QrManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding the A4 padlock, the A6 CP lock and the A1 / U lock (AddLockTest has the P01 lock and the box). */
@RunWith(RobolectricTestRunner.class)
public class AddLock2Test {

    /**
     * The member this test logged in as; every row the app adds must carry its mid.
     */
    private Tables.Member me;
    /**
     * The stub server's tables, read and written directly to set up rows or to check what the app
     * stored.
     */
    private Tables tables;

    @Before
    public void setUp() {
        // The nanoTime suffix gives each test its own email address, so no two tests log in as the
        // same member.
        me = TestApp.loggedIn("add2" + System.nanoTime() + "@test.com");
        SharePrefUtil.putString("userNo", LockAdd2Api.mcode(me)); // as LoginActivity keeps the member's mcode
        tables = TestApp.server().tables;
        BlePhone.prepare();
        AddDeviceActivity.register = false; // a static flag an earlier test's screen may have left set
    }

    /**
     * True only while the latest dialog is still showing and its view viewId holds exactly the
     * text of string textId. No dialog, a dismissed dialog or a missing view all give false, so
     * this can be polled before any dialog exists.
     */
    private static boolean showing(int textId, int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(viewId);
        return t != null && t.getText().toString().equals(d.getContext().getString(textId));
    }

    /**
     * Unlike AddLockTest.added, this checks only the latest dialog. It turns false again if
     * another dialog is shown over the completion one.
     */
    private static boolean added() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_complete) != null;
    }

    /** The password dialog titled {@code title}: types {@code pwd} and confirms. */
    private static void password(int title, String pwd) {
        // Waits first, because the dialog appears only after the lock has answered. The dialog
        // that was waited for is then the latest one, so the typed text and the click land on it.
        BlePhone.run(() -> showing(title, R.id.tv_modify));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_modify)).setText(pwd);
        d.findViewById(R.id.tv_dialog_right).performClick();
    }

    /** The commands the lock was sent (the second byte of each frame). */
    private static List<String> ops(GattLock lock) {
        List<String> ops = new ArrayList<>();
        // Formats byte 1 of each frame as two lowercase hex digits, so a byte of 0x3E is listed as
        // "3e". A frame shorter than two bytes would throw an index error here.
        for (byte[] frame : lock.written) ops.add(String.format("%02x", frame[1]));
        return ops;
    }

    /** The add screen's scanner shown a QR code. */
    private static void scanCode(AddDeviceActivity add, String code) {
        // The code is put in QrManager before rl_right is tapped. The scan started by that tap
        // then yields this code, so the order of the two lines matters.
        QrManager.getInstance().putCode(code);
        add.findViewById(R.id.rl_right).performClick();
    }

    @Test
    public void aPadlockIsCheckedUpToItsCodeWhichRestsOnTheHiddenKey() {
        // A padlock added from its tile: the add stops after two commands and fails, so the lock
        // gets no key and the server stores no row.
        GlockLock lock = new GlockLock("C0:04:00:00:00:01", "GL-0001");
        AddLockTest.tap(AddLockTest.scanList(R.id.add_dev_glock), lock);
        BlePhone.run(() -> showing(R.string.dev_add_failed, R.id.tv_dialog_1));
        assertEquals("its version, then its code; getEncryCode can't be made", Arrays.asList("30", "3e"), ops(lock));
        assertNull(lock.key);
        assertNull(tables.find("devices", "dmac", lock.mac));
    }

    @Test
    public void addsACpLockFromItsTile() {
        CPLock lock = new CPLock("C0:06:00:00:00:01", "CP-0001");
        AddLockTest.tap(AddLockTest.scanList(R.id.add_dev_cplock), lock);
        // Polls until the completion dialog shows, then compares the lock's own state with the row
        // the server stored.
        BlePhone.run(AddLock2Test::added);

        Map<String, Object> row = tables.find("devices", "dmac", lock.mac);
        assertEquals(me.mid, row.get("mid"));
        assertEquals(16, row.get("dtype"));
        assertEquals(8, lock.key.length());
        assertEquals(lock.key, row.get("dbtauthkey"));
        assertEquals(10, lock.offlineKey.length());
        assertEquals(lock.offlineKey, row.get("dbtoffkey"));
        assertNotNull("its clock was set", lock.clock);
    }

    @Test
    public void aCpLockTheServerRefusesIsResetAgain() {
        CPLock lock = new CPLock("C0:06:00:00:00:02", "CP-0002");
        Tables.Member other = tables.addMember("other" + System.nanoTime() + "@test.com", "x");
        AddLockTest.tap(AddLockTest.scanList(R.id.add_dev_cplock), lock);
        // Waits until the app has written a key to the lock, then inserts another member's row for
        // the same mac, so the app's later report to the server meets a device that is already
        // taken.
        BlePhone.run(() -> lock.key != null);
        // meanwhile someone else adds it
        tables.insert("devices", "mid", other.mid, "did", "D" + tables.nextId(), "dmac", lock.mac, "dtype", 16, "misdefault", 1, "mdrole", 0);

        BlePhone.run(() -> showing(R.string.dev_add_failed, R.id.tv_dialog_1));
        // After the refusal the app has undone the lock: the key is back to null and the offline
        // key is empty. Only the other member's row exists, which is why the count is 1.
        assertNull("reset", lock.key);
        assertEquals("", lock.offlineKey);
        assertEquals(1, tables.where("devices", "dmac", lock.mac).size());
    }

    @Test
    public void addsAnA1LockByItsQrCode() {
        A1Lock lock = new A1Lock("C0:0A:00:00:00:01", "A1Lock-0001");
        // The qrCodes row links the scanned string to the lock's mac and type; the scan is
        // resolved through this row.
        tables.insert("qrCodes", "strCode", "QR-A1-0001", "mac", lock.mac, "type", "A1 door lock");
        scanCode(Robolectric.buildActivity(AddDeviceActivity.class).setup().get(), "QR-A1-0001");
        BlePhone.run(() -> {
            lock.advertise(); // it keeps advertising until the app links to it
            return lock.connections > 0;
        });
        // A first-time A1 add asks for an admin code to be set. 246810 must end up both on the
        // lock and in the row's dauth.
        password(R.string.dev_add_set_admin_code, "246810");
        BlePhone.run(AddLock2Test::added);

        Map<String, Object> row = tables.find("devices", "dmac", lock.mac);
        assertEquals(me.mid, row.get("mid"));
        assertEquals(11, row.get("dtype"));
        assertEquals("A1Lock-0001", row.get("dname"));
        assertEquals("246810", lock.adminPwd);
        assertEquals(lock.adminPwd, row.get("dauth"));
        assertEquals(lock.key, row.get("dbtauthkey"));
        assertTrue(lock.users.contains(row.get("mcode")));
        assertNotNull("its clock was set", lock.clock);
    }

    @Test
    public void aB1CodeIsAddedStraightAwayAndAnUnknownCodeIsRefused() {
        // This code maps to a mac with no stub lock behind it, yet a row is still expected. The
        // expected name is "Padlock:" followed by the mac's second to fourth bytes, so
        // C0:0B:00:12:34:56 gives 0B0012.
        tables.insert("qrCodes", "strCode", "QR-B1-0001", "mac", "C0:0B:00:12:34:56", "type", "B1 padlock");
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        scanCode(add, "QR-B1-0001");
        BlePhone.run(() -> tables.find("devices", "dmac", "C0:0B:00:12:34:56") != null);
        Map<String, Object> row = tables.find("devices", "dmac", "C0:0B:00:12:34:56");
        assertEquals("Padlock:0B0012", row.get("dname"));
        assertEquals(me.mid, row.get("mid"));
        assertNull("no link was made", BluetoothService.mBluetoothGatt);

        // Reuses the same add screen. This string has no qrCodes row, so the scan ends in the QR
        // error dialog.
        scanCode(add, "NOT-A-CODE");
        BlePhone.run(() -> showing(R.string.add_device_qr_error, R.id.tv_dialog_1));
    }

    @Test
    public void addsAnA1LockFromTheScanListWithTheAdminPasswordItKeeps() {
        A1Lock lock = new A1Lock("C0:0A:00:00:00:02", "A1Lock-0002");
        // The lock already holds admin password 135790. The first try with 111111 must draw the
        // wrong_password toast and a second password dialog.
        lock.adminPwd = "135790";
        AddLockTest.tap(AddLockTest.scanList(R.id.add_dev_door), lock);
        password(R.string.dev_add_input_manager_password, "111111");
        // String.valueOf turns a missing toast into "null" instead of throwing, so the condition
        // can be polled before any toast is shown.
        BlePhone.run(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals(RuntimeEnvironment.getApplication().getString(R.string.wrong_password)));
        password(R.string.dev_add_input_manager_password, "135790");
        BlePhone.run(AddLock2Test::added);

        Map<String, Object> row = tables.find("devices", "dmac", lock.mac);
        assertEquals(11, row.get("dtype"));
        assertEquals("135790", row.get("dauth"));
        assertEquals(lock.key, row.get("dbtauthkey"));
        assertTrue(lock.users.contains(row.get("mcode")));
    }

    @Test
    public void aULocksFirstLinkEndsWhereItsOrdersCantBeEncrypted() {
        A1Lock lock = A1Lock.uLock("C0:0A:00:00:00:03", "A1Lock-0003");
        ActivityController<AddDeviceByBleActivity> list = AddLockTest.scanList(R.id.add_dev_door);
        AddLockTest.tap(list, lock);
        // Waits until the screen has stored sendType "2" in the shared preferences, then lets the
        // main looper run for two seconds before checking the lock.
        BlePhone.run(() -> "2".equals(SharePrefUtil.getString("sendType", "")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // getLingFirst goes out a second later
        assertEquals("BleOrderU.sKey is a placeholder: nothing reaches the lock", 0, lock.written.size());
        assertNull(tables.find("devices", "dmac", lock.mac));
        list.pause().stop().destroy(); // the person leaves the screen, whose add timer would run on
    }
}
