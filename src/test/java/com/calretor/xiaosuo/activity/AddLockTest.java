/*
 * Robolectric tests for adding P01 locks and key boxes through the scan list. The class also holds
 * scanList and tap, which AddLock2Test reuses. scanList opens AddDeviceActivity, clicks a tile and
 * builds the scan list from the intent that click started. tap makes a stub lock advertise, waits
 * until it is listed first and clicks it. The tests then answer password or keypad dialogs and
 * poll with BlePhone.run for the completion or failure dialog. They compare the stub lock's state
 * with the server's devices row, and some then open MainActivity to see the lock shown.
 */
package com.calretor.xiaosuo.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.bean.AddBluetoothDevice;
import com.calretor.xiaosuo.lock.p01.ui.P01AddPswActivity;
import com.calretor.xiaosuo.lock.p01.ui.P01PswMangerActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddLockTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        // A unique email for each test, so rows from other tests never belong to this member.
        me = TestApp.loggedIn("add" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        BlePhone.prepare();
    }

    /** The add screen's tile, then the scan list it opens. */
    static ActivityController<AddDeviceByBleActivity> scanList(int tile) {
        // setup() runs the screen through create, start and resume before the tile is clicked.
        ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
        controller.get().findViewById(tile).performClick();
        // Pauses and stops the add screen, as happens when a screen starts on top of it. The scan
        // list is then built from the very intent the tile started, so whatever the tile put in
        // that intent reaches it.
        controller.pause().stop();
        return Robolectric.buildActivity(AddDeviceByBleActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
    }

    /** Taps the lock in the scan list once it shows there. */
    static void tap(ActivityController<AddDeviceByBleActivity> list, GattLock lock) {
        ListView lv = list.get().findViewById(R.id.lv_bluetooth_scan);
        // The lock advertises before polling begins, so the scan has something to find.
        lock.advertise();
        BlePhone.run(() -> lv.getAdapter().getCount() > 0);
        // Only entry 0 is checked, so a test expects the lock it taps to be the first one listed.
        assertEquals(lock.mac, ((AddBluetoothDevice) lv.getAdapter().getItem(0)).getBluetoothDevice().getAddress());
        // Clicks through the ListView with the row's own view, as a touch would, so the screen's
        // item-click listener runs.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
    }

    private static boolean showing(int textId, int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(viewId);
        return t != null && t.getText().toString().equals(d.getContext().getString(textId));
    }

    /**
     * The "added" dialog has been shown. The lock ends the link after an add and the screen
     * reports a lost link as a failure too, so the two dialogs may come in either order.
     */
    private static boolean added() {
        // Walks every dialog that was shown, not just the latest, so a failure dialog that arrives
        // after completion doesn't hide it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tv_complete) != null) return true;
        }
        return false;
    }

    /** The P01 admin password dialog: types the password and confirms. */
    private static void adminPassword(String pwd) {
        BlePhone.run(() -> showing(R.string.admin_pwd_tips, R.id.tv_modify));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_modify)).setText(pwd);
        d.findViewById(R.id.tv_dialog_right).performClick();
    }

    /** Adds a P01 lock found in the scan, its admin password 246810, until the "added" dialog shows. */
    private static P01Lock addP01(String mac, String name) {
        // Every caller gets a P01 lock whose admin password the app sets to 246810; the tests then
        // check it both on the lock and in the row.
        P01Lock lock = new P01Lock(mac, name);
        tap(scanList(R.id.add_dev_door), lock);
        adminPassword("246810");
        BlePhone.run(AddLockTest::added);
        return lock;
    }

    /** The box's keypad dialog: taps the keys of {@code code} (digits 1 to 4) and OK. */
    private static void keypad(String code) {
        Dialog d = ShadowDialog.getLatestDialog();
        // c - '1' maps the digits '1' to '4' onto indexes 0 to 3, so "2413" clicks num2, num4,
        // num1 and then num3. Any other digit falls outside the array and throws.
        int[] keys = {R.id.pop_num1, R.id.pop_num2, R.id.pop_num3, R.id.pop_num4};
        for (char c : code.toCharArray()) d.findViewById(keys[c - '1']).performClick();
        d.findViewById(R.id.tv_dialog_right).performClick();
    }

    @Test
    public void addsAP01LockThatThenShowsOnTheMainScreen() {
        P01Lock lock = addP01("C0:01:00:00:00:01", "P01-0001");

        Map<String, Object> row = tables.find("devices", "dmac", lock.mac);
        assertEquals(me.mid, row.get("mid"));
        // The P01 type is compared as the string "01", while the box's type is compared as the
        // integer 13.
        assertEquals("01", row.get("dtype"));
        assertEquals(lock.key, row.get("dbtauthkey"));
        assertEquals(8, lock.key.length());
        assertEquals("246810", lock.adminPwd);
        assertEquals(lock.adminPwd, row.get("dadminpass"));
        assertEquals(lock.offlineKey, row.get("dbtoffkey"));
        assertEquals("86", row.get("dpower"));
        assertTrue("the owner's slot", lock.users.containsKey("00"));

        // MainActivity is built only after the add, and polled until lock_name exists, because it
        // loads the new lock asynchronously.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlePhone.run(() -> main.findViewById(R.id.lock_name) != null);
        assertEquals("P01-0001", ((TextView) main.findViewById(R.id.lock_name)).getText().toString());
    }

    @Test
    public void aP01LockJustAddedIsOnNoGatewaySoItsCodesGoOverBluetooth() {
        P01Lock lock = addP01("C0:01:00:00:00:04", "P01-0004");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity.lockBean is static. The wait ends only when it holds this lock's mac, so
        // the settings screen opens for the right lock.
        BlePhone.run(() -> MainActivity.lockBean != null && lock.mac.equals(MainActivity.lockBean.getDmac()));
        P01SettingActivity settings = TestApp.tapTo(main, R.id.img_to_setting, P01SettingActivity.class);
        // The remote setting is refused with the p01set_remote_nobind toast, so the code added
        // next has to reach the lock over Bluetooth.
        settings.findViewById(R.id.p01_set_remote).performClick();
        assertEquals(settings.getString(R.string.p01set_remote_nobind), ShadowToast.getTextOfLatestToast());

        P01PswMangerActivity codes = TestApp.tapTo(main, R.id.lock_p01_set_code, P01PswMangerActivity.class);
        P01AddPswActivity add = TestApp.tapTo(codes, R.id.pwd_manger_add_tv, P01AddPswActivity.class);
        ((EditText) add.findViewById(R.id.p01_add_pwd_ed1)).setText("1357902468");
        ((EditText) add.findViewById(R.id.p01_add_pwd_ed2)).setText("1357902468");
        add.findViewById(R.id.p01_add_pwd_btn).performClick();
        // The code counts as added only when both hold it: slot "01" on the lock and a p01binds
        // row on the server with the same bindcontext.
        BlePhone.run(() -> lock.slots.holds("01", "1357902468") && tables.find("p01binds", "bindcontext", "1357902468") != null);
    }

    @Test
    public void addsABoxWithTheCodeTypedOnItsKeypad() {
        BoxLock box = new BoxLock("C0:03:00:00:00:01", "BOX-0001");
        tap(scanList(R.id.add_dev_box), box);
        // The keypad dialog appears only after the box has answered. Its pop_num1 key is the sign
        // to poll for.
        BlePhone.run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pop_num1) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // 1234 is refused with the no_1234 toast, and the dialog stays open for another try.
        keypad("1234");
        assertEquals(d.getContext().getString(R.string.no_1234), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Four deletes clear the four digits already typed, so the next code starts from empty.
        for (int i = 0; i < 4; i++) d.findViewById(R.id.pop_del).performClick();
        keypad("2413");
        BlePhone.run(AddLockTest::added);

        Map<String, Object> row = tables.find("devices", "dmac", box.mac);
        assertEquals(me.mid, row.get("mid"));
        assertEquals(13, row.get("dtype"));
        assertEquals(box.key, row.get("dbtauthkey"));
        assertEquals("2413", box.codes.get(0));
        assertNull("the keypad's own admin code is gone", box.localAdmin);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlePhone.run(() -> main.findViewById(R.id.lock_name) != null);
        assertEquals("BOX-0001", ((TextView) main.findViewById(R.id.lock_name)).getText().toString());
    }

    @Test
    public void aBoxThatKeptItsCodesIsAddedOnceOpenedByHand() {
        BoxLock box = new BoxLock("C0:03:00:00:00:03", "BOX-0003");
        // A box that already holds a code in slot 0. The app shows add_device_check_pwd and stores
        // nothing until the box is operated by hand.
        box.codes.put(0, "3142");
        tap(scanList(R.id.add_dev_box), box);
        BlePhone.run(() -> showing(R.string.add_device_check_pwd, R.id.tv_dialog_1));
        assertNull(tables.find("devices", "dmac", box.mac));
        box.operateByHand();
        BlePhone.run(AddLockTest::added);
        assertEquals(box.key, tables.find("devices", "dmac", box.mac).get("dbtauthkey"));
        assertEquals("3142", box.codes.get(0));
    }

    @Test
    public void refusesAWrongAdminPasswordAndABoxSetUpElsewhere() {
        P01Lock lock = new P01Lock("C0:01:00:00:00:02", "P01-0002");
        lock.adminPwd = "135790";
        ActivityController<AddDeviceByBleActivity> list = scanList(R.id.add_dev_door);
        tap(list, lock);
        adminPassword("111111");
        BlePhone.run(() -> showing(R.string.dev_add_failed, R.id.tv_dialog_1));
        assertNull(tables.find("devices", "dmac", lock.mac));
        assertEquals("135790", lock.adminPwd);
        // Closes the failure dialog and leaves the scan list, then destroys it, so the box below
        // is found in a fresh scan list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        list.get().findViewById(R.id.rl_left).performClick();
        list.pause().stop().destroy();

        BoxLock box = new BoxLock("C0:03:00:00:00:02", "BOX-0002");
        // This box already holds a key and a code. The add is refused, and both must still be
        // there afterwards.
        box.key = "13572468";
        box.codes.put(0, "4321");
        tap(scanList(R.id.add_dev_box), box);
        BlePhone.run(() -> showing(R.string.dev_add_failed, R.id.tv_dialog_1));
        assertNull(tables.find("devices", "dmac", box.mac));
        assertEquals("13572468", box.key);
        assertEquals("4321", box.codes.get(0));
    }

    @Test
    public void aLinkLostOnTheWayFailsTheAdd() {
        P01Lock lock = new P01Lock("C0:01:00:00:00:03", "P01-0003");
        // While outOfReach is set, each connection attempt fails and the app gives up after four
        // attempts.
        lock.outOfReach = true;
        ActivityController<AddDeviceByBleActivity> list = scanList(R.id.add_dev_door);
        tap(list, lock);
        BlePhone.run(() -> showing(R.string.dev_add_failed, R.id.tv_dialog_1));
        assertEquals("the first try and three more", 4, lock.connections);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();

        // Back in reach, the link is dropped once the password dialog is up. The count rises by
        // one, from 4 to 5, so a link lost during the add gets no further attempts.
        lock.outOfReach = false;
        tap(list, lock);
        BlePhone.run(() -> showing(R.string.admin_pwd_tips, R.id.tv_modify));
        lock.dropLink();
        BlePhone.run(() -> showing(R.string.dev_add_failed, R.id.tv_dialog_1));
        assertEquals(5, lock.connections);
        assertNull(tables.find("devices", "dmac", lock.mac));
    }
}
