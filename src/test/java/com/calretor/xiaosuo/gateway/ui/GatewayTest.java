/*
 * Drives the gateway screens end to end under Robolectric, against stubbed server tables and stub
 * Bluetooth devices. Each test first seeds rows in Tables for the logged-in member. It then walks
 * the screens by clicking views and following each started intent with next(), and waits on
 * asynchronous work with BlePhone.run. The assertions cover what the screens show and what ends up
 * in the server rows, the stub gateway and GateWayTempData. The maps that tables.insert returns
 * are the live rows: a rename made by the app shows up in them, and a test can flip a value such
 * as gwstate to change what the server answers.
 */
package com.calretor.xiaosuo.gateway.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.gateway.adapter.GateWaySelLockAdapter;
import com.calretor.xiaosuo.gateway.modle.GateWayTempData;
import com.calretor.xiaosuo.gateway.modle.P01GateWayCmdMaker;
import com.calretor.xiaosuo.stub.lock.GatewayB1;
import com.calretor.xiaosuo.stub.lock.P01Lock;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.DeviceBatteryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gateway screens: the list, adding a gateway over Bluetooth, its locks, binding locks to it. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    /**
     * Set anew for each test in setUp; every seeded row is tied to this member's mid.
     */
    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        // The nanoTime in the email gives each test a new member, so rows left by earlier tests
        // belong to someone else.
        me = TestApp.loggedIn("gw" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        BlePhone.prepare();
    }

    private String mac(String head) {
        // Parses nextId as a decimal number, so ids must be numeric strings.
        int n = Integer.parseInt(tables.nextId());
        // The id's low 16 bits fill the last two octets, e.g. head "C1" and id 300 (0x012C) give
        // "C1:00:00:00:01:2C"; the shift binds tighter than the mask.
        return String.format("%s:00:00:00:%02X:%02X", head, n >> 8 & 0xFF, n & 0xFF);
    }

    /** A P01 lock in my lock list, as adding it leaves it there. */
    private Map<String, Object> p01(String name) {
        // Seeds the lock with gwdevstate "3", the value that unbinding restores in the later
        // tests.
        return tables.insert("devices", "mid", me.mid, "did", "D" + tables.nextId(), "dname", name, "dbtname", name,
                "dtype", "01", "dmac", mac("C1"), "misdefault", 1, "mdrole", 0, "mdnum", "00", "gwdevstate", "3");
    }

    /** A gateway of mine, added earlier. */
    private Map<String, Object> gateway(String name, int state) {
        // gwbtmac is stored without colons, which is how the add tests look the gateway up. A
        // state of 1 is used for an online gateway and 0 for an offline one, as the bind test
        // shows.
        return tables.insert("gateways", "gwid", "GW" + tables.nextId(), "mid", me.mid, "gwname", name, "gwbtname", name,
                "gwbtmac", mac("B1").replace(":", ""), "gwcode", "123456789012", "gwbatch", "01", "gwstate", state);
    }

    private void bound(Map<String, Object> gw, Map<String, Object> lock) {
        // The link row also stores the mac without colons.
        tables.insert("gatewayLocks", "gwid", gw.get("gwid"), "did", lock.get("did"), "dmac",
                ((String) lock.get("dmac")).replace(":", ""), "dbtname", lock.get("dbtname"), "dnum", "1", "dstate", 1);
        // Sets by hand the "1" that binding through the app writes, as the porch lock shows later.
        lock.put("gwdevstate", "1");
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the intent the screen last started and builds the next screen from that same
        // intent, so its extras carry over; setup() runs it through to resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The gateway list from the main screen's drawer, once the main screen has my locks. */
    private static ActivityController<GatewayListActivity> fromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager gets an adapter only after the main screen has loaded the locks, and the
        // drawer item is clicked only after that.
        BlePhone.run(() -> ((ViewPager) main.findViewById(R.id.lock_viewpage)).getAdapter() != null);
        main.findViewById(R.id.ll_gateway_list).performClick();
        return next(main, GatewayListActivity.class);
    }

    /** Row {@code i} of a list on screen, scrolled into view. */
    private static View row(Activity screen, int list, int i) {
        RecyclerView rv = screen.findViewById(list);
        // Waits for the list to hold more than i items; a row past the screen has no view holder
        // until the list scrolls to it and finishes layout, hence the second wait.
        BlePhone.run(() -> rv.getAdapter().getItemCount() > i);
        rv.scrollToPosition(i);
        BlePhone.run(() -> rv.findViewHolderForAdapterPosition(i) != null && !rv.isLayoutRequested());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(Activity screen, int list) {
        // Reads the count without waiting; callers wrap it in BlePhone.run where the list loads
        // asynchronously.
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the locks of the gateway in row {@code i} of the list. */
    private static ActivityController<GatewayOprActivity> open(GatewayListActivity list, int i) {
        row(list, R.id.gateway_list_rv, i).findViewById(R.id.item_content).performClick();
        return next(list, GatewayOprActivity.class);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_ok).performClick();
    }

    private static boolean showing(int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only when the latest dialog is open and contains the view; this is how the tests
        // tell which dialog a flow reached.
        return d != null && d.isShowing() && d.findViewById(viewId) != null;
    }

    /** Time passes on the screen's 5 s timer. */
    private static void fiveSeconds() {
        // Advances the main looper's clock so that delayed posts due within 5 s run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void listsRenamesAndDeletesGatewaysFromTheDrawer() {
        Map<String, Object> lock = p01("Front door");
        Map<String, Object> hall = gateway("Hall", 1), yard = gateway("Yard", 0);
        bound(hall, lock);
        GatewayListActivity list = fromDrawer().get();
        // Rows follow the order in which the gateways were inserted: Hall first, Yard second.
        assertEquals("Hall", text(row(list, R.id.gateway_list_rv, 0), R.id.item_gateway_name));
        assertEquals("Yard", text(row(list, R.id.gateway_list_rv, 1), R.id.item_gateway_name));
        GatewayOprActivity hallLocks = open(list, 0).get();
        BlePhone.run(() -> count(hallLocks, R.id.gateway_opr_bind_rv) == 1);
        // Opening Hall's locks fills GateWayTempData, where the bound lock's mac then reads 1.
        assertEquals(1, GateWayTempData.IsBind((String) lock.get("dmac")));
        hallLocks.finish();

        row(list, R.id.gateway_list_rv, 1).findViewById(R.id.item_menu_update).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.modify_name_et)).setText("Garden");
        d.findViewById(R.id.modify_name_modify).performClick();
        BlePhone.run(() -> text(row(list, R.id.gateway_list_rv, 1), R.id.item_gateway_name).equals("Garden"));
        // yard is the live row, so the server-side rename is visible here.
        assertEquals("Garden", yard.get("gwname"));

        row(list, R.id.gateway_list_rv, 0).findViewById(R.id.item_menu_del).performClick();
        confirm();
        BlePhone.run(() -> count(list, R.id.gateway_list_rv) == 1);
        assertEquals("Garden", text(row(list, R.id.gateway_list_rv, 0), R.id.item_gateway_name));
        // Deleting a gateway also removes its link rows, and the lock's state and GateWayTempData
        // entry go back to the unbound values.
        assertNull(tables.find("gateways", "gwid", hall.get("gwid")));
        assertNull("its locks are unbound", tables.find("gatewayLocks", "did", lock.get("did")));
        assertEquals("3", lock.get("gwdevstate"));
        assertEquals(2, GateWayTempData.IsBind((String) lock.get("dmac")));
    }

    /** The add screen, opened from the list's add button. */
    private static ActivityController<GatewayAddActivity> addScreen(GatewayListActivity list) {
        list.findViewById(R.id.gateway_list_add_device).performClick();
        return next(list, GatewayAddActivity.class);
    }

    /** Taps the gateway once the scan lists it. */
    private static void tap(GatewayAddActivity add, GatewayB1 gw) {
        // advertise makes the stub gateway visible to the scan; row 0 is checked to be this
        // gateway before it is tapped.
        gw.advertise();
        assertEquals(gw.mac, text(row(add, R.id.gateway_add_rv, 0), R.id.gateway_item_scan_mac));
        row(add, R.id.gateway_add_rv, 0).findViewById(R.id.gateway_item_scan_ll).performClick();
    }

    @Test
    public void addsAGatewayFoundInTheScanThatThenShowsInTheList() {
        // Built directly rather than from the drawer; the pause and resume below make it reload
        // from the server.
        ActivityController<GatewayListActivity> list = Robolectric.buildActivity(GatewayListActivity.class).setup();
        GatewayAddActivity add = addScreen(list.get()).get();
        // A lock advertises alongside the gateway, and the add screen must leave it out.
        new P01Lock(mac("C1"), "P01-0009").advertise();
        GatewayB1 gw = new GatewayB1(mac("B1"), "GW-0001");
        tap(add, gw);
        assertEquals("only the gateway is listed", 1, count(add, R.id.gateway_add_rv));
        BlePhone.run(() -> showing(R.id.tv_complete) && gw.restarts == 1);

        Map<String, Object> row = tables.find("gateways", "gwbtmac", gw.mac.replace(":", ""));
        assertEquals(me.mid, row.get("mid"));
        assertEquals("GW-0001", row.get("gwname"));
        // The app gave the gateway a new code and stored that same code in the server row; the
        // address and port were also written to the gateway.
        assertNotEquals(GatewayB1.FACTORY_CODE, gw.code);
        assertEquals(gw.code, row.get("gwcode"));
        assertEquals("203.0.113.10", gw.ip);
        assertEquals(8667, gw.port);
        assertEquals(1, gw.restarts);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_complete).performClick();
        assertTrue(add.isFinishing());

        // Pausing and resuming makes the list fetch the gateways again and show the new one.
        list.pause().resume();
        BlePhone.run(() -> count(list.get(), R.id.gateway_list_rv) == 1);
        assertEquals("GW-0001", text(row(list.get(), R.id.gateway_list_rv, 0), R.id.item_gateway_name));
    }

    private static String cmd(byte[] frame) {
        // Byte 1 of a frame as two hex digits; a frame starting fa 15 gives "15".
        return String.format("%02x", frame[1]);
    }

    @Test
    public void retriesWithTheFactoryCodeAndRefusesGatewaysItCannotTake() {
        // the server gave this gateway a code before; its button has reset it since
        GatewayB1 gw = new GatewayB1(mac("B1"), "GW-0002");
        Map<String, Object> known = tables.insert("gateways", "gwid", "GW" + tables.nextId(), "mid", me.mid,
                "gwname", "Old", "gwbtmac", gw.mac.replace(":", ""), "gwcode", "135792468024", "gwstate", 0);
        GatewayListActivity list = Robolectric.buildActivity(GatewayListActivity.class).setup().get();
        ActivityController<GatewayAddActivity> add = addScreen(list);
        tap(add.get(), gw);
        BlePhone.run(() -> showing(R.id.tv_complete) && gw.restarts == 1);
        List<String> cmds = new ArrayList<>();
        for (byte[] f : gw.written) cmds.add(cmd(f));
        // Two command-15 frames: the first carries the code the server had stored and fails on the
        // reset gateway; the second succeeds, after which 12 and 16 follow.
        assertEquals("[15, 15, 12, 16]", cmds.toString());
        assertTrue(P01GateWayCmdMaker.bytes2HexStr(gw.written.get(0)).startsWith("fa150c135792468024"));
        assertEquals(gw.code, known.get("gwcode"));
        // The existing row was updated with the new code; no second row was added for the same
        // mac.
        assertEquals(1, tables.where("gateways", "gwbtmac", gw.mac.replace(":", "")).size());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_complete).performClick();
        // Destroys this add screen before another is opened, so only one of them is scanning.
        add.pause().stop().destroy();

        // one that still holds a code the server doesn't know: the factory code is refused too
        GatewayB1 taken = new GatewayB1(mac("B1"), "GW-0003");
        taken.code = "246813579135";
        add = addScreen(list);
        tap(add.get(), taken);
        // Both the stored code and the factory code fail here, so the flow ends in the reset-tips
        // dialog, the gateway keeps its code and no row is created.
        BlePhone.run(() -> showing(R.id.tv_dialog_1));
        assertEquals(list.getString(R.string.gateway_add_reset_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_1)).getText().toString());
        assertEquals("246813579135", taken.code);
        assertNull(tables.find("gateways", "gwbtmac", taken.mac.replace(":", "")));
        add.pause().stop().destroy();

        // another account's gateway: refused before any connection
        GatewayB1 theirs = new GatewayB1(mac("B1"), "GW-0004");
        tables.insert("gateways", "gwid", "GW" + tables.nextId(), "mid", "someone else", "gwbtmac",
                theirs.mac.replace(":", ""), "gwcode", "111111111111");
        add = addScreen(list);
        tap(add.get(), theirs);
        BlePhone.run(() -> list.getString(R.string.device_binded).equals(ShadowToast.getTextOfLatestToast()));
        // The server already links this mac to another member; the toast shows and no connection
        // is made, so the refusal comes before Bluetooth.
        assertEquals(0, theirs.connections);
    }

    @Test
    public void showsAGatewaysLocksWithTheirBatteryAndUnbindsOne() {
        Map<String, Object> lock = p01("Front door");
        Map<String, Object> hall = gateway("Hall", 1);
        bound(hall, lock);
        // The battery level is saved under the mac with colons and shown with a percent sign.
        DeviceBatteryUtils.saveDeviceBattery(MyApplication.getInstance(), (String) lock.get("dmac"), "73");
        GatewayOprActivity opr = open(Robolectric.buildActivity(GatewayListActivity.class).setup().get(), 0).get();
        View item = row(opr, R.id.gateway_opr_bind_rv, 0);
        assertEquals("Front door", text(item, R.id.item_bind_name));
        assertEquals("73%", text(item, R.id.item_bind_battery_tv));

        item.findViewById(R.id.item_menu_del).performClick();
        confirm();
        // Unbinding the only lock leaves the list empty, so the empty view shows.
        BlePhone.run(() -> opr.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(opr.getString(R.string.gateway_bind_unbind_success), ShadowToast.getTextOfLatestToast());
        assertNull(tables.find("gatewayLocks", "did", lock.get("did")));
        assertEquals("3", lock.get("gwdevstate"));
    }

    /** The bind screen of the first gateway: main screen, drawer, list, its locks, add. */
    private static ActivityController<P01GateWayBindLockActivity> bindScreen(ActivityController<GatewayOprActivity> opr) {
        opr.get().findViewById(R.id.gateway_bind_list_add_device).performClick();
        return next(opr.get(), P01GateWayBindLockActivity.class);
    }

    @Test
    public void bindsLocksTheGatewayFindsOnceItCanScan() {
        Map<String, Object> front = p01("Front door"), back = p01("Back door"), porch = p01("Porch");
        Map<String, Object> hall = gateway("Hall", 0);
        bound(hall, front);
        ActivityController<GatewayOprActivity> opr = open(fromDrawer().get(), 0);
        BlePhone.run(() -> count(opr.get(), R.id.gateway_opr_bind_rv) == 1);
        P01GateWayBindLockActivity bind = bindScreen(opr).get();

        // offline, the gateway can't scan; the screen asks again every 5 s
        BlePhone.run(() -> TestApp.server().calls.contains("GET /api/p01/gateway/scan/" + hall.get("gwid")));
        assertFalse(bind.isStartSuccess);
        // Setting the live row online and letting 5 s pass makes the next attempt succeed.
        hall.put("gwstate", 1);
        fiveSeconds();
        BlePhone.run(() -> bind.isStartSuccess);
        // Another 5 s brings scan results: unbound locks fill gateway_ab_rv, and Front door,
        // already on this gateway, goes to gateway_dis_rv.
        fiveSeconds();
        BlePhone.run(() -> count(bind, R.id.gateway_ab_rv) == 2);
        assertEquals("Back door", text(row(bind, R.id.gateway_ab_rv, 0), R.id.item_bind_add_name));
        assertEquals("Porch", text(row(bind, R.id.gateway_ab_rv, 1), R.id.item_bind_add_name));
        assertEquals("Front door", text(row(bind, R.id.gateway_dis_rv, 0), R.id.item_bind_add_name));

        bind.findViewById(R.id.gateway_bind_add_ok).performClick();
        // OK with nothing selected only shows a toast and binds nothing.
        assertEquals(bind.getString(R.string.gateway_bind_add_sellock), ShadowToast.getTextOfLatestToast());
        // Selects Porch and not Back door, so only Porch must be bound.
        row(bind, R.id.gateway_ab_rv, 1).performClick();
        bind.findViewById(R.id.gateway_bind_add_ok).performClick();
        BlePhone.run(bind::isFinishing);
        assertEquals(bind.getString(R.string.gateway_bind_add_success), ShadowToast.getTextOfLatestToast());
        Map<String, Object> porchBound = tables.find("gatewayLocks", "did", porch.get("did"));
        assertEquals(hall.get("gwid"), porchBound.get("gwid"));
        assertEquals(((String) porch.get("dmac")).replace(":", ""), porchBound.get("dmac"));
        assertEquals("1", porch.get("gwdevstate"));
        assertNull(tables.find("gatewayLocks", "did", back.get("did")));

        opr.pause().resume();
        // Resuming reloads the gateway's locks: Front door plus Porch.
        BlePhone.run(() -> count(opr.get(), R.id.gateway_opr_bind_rv) == 2);
    }

    @Test
    public void offersALockOfAnotherGatewayToAGatewayWithNone() {
        Map<String, Object> lock = p01("Front door");
        Map<String, Object> hall = gateway("Hall", 1);
        gateway("Yard", 1);
        bound(hall, lock);
        GatewayListActivity list = fromDrawer().get();
        GatewayOprActivity hallLocks = open(list, 0).get();
        BlePhone.run(() -> count(hallLocks, R.id.gateway_opr_bind_rv) == 1);
        // The back button closes Hall's screen, so the list is on top again for the next open.
        hallLocks.findViewById(R.id.gateway_bind_list_back).performClick();

        ActivityController<GatewayOprActivity> yard = open(list, 1);
        BlePhone.run(() -> yard.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        P01GateWayBindLockActivity bind = bindScreen(yard).get();
        BlePhone.run(() -> bind.isStartSuccess);
        fiveSeconds();
        BlePhone.run(() -> count(bind, R.id.gateway_ab_rv) + count(bind, R.id.gateway_dis_rv) == 1);
        // A lock bound to another gateway is offered as addable to this one, not listed as bound
        // here.
        assertEquals("not shown as bound", 0, count(bind, R.id.gateway_dis_rv));
        assertEquals("Front door", text(row(bind, R.id.gateway_ab_rv, 0), R.id.item_bind_add_name));
    }

    @Test
    public void refusesTheLockThatWouldBeTheGateways33rd() {
        Map<String, Object> hall = gateway("Hall", 1);
        // Hall already holds one lock, and 32 more unbound ones are seeded.
        bound(hall, p01("Lock 00"));
        for (int i = 1; i <= 32; i++) p01(String.format("Lock %02d", i));
        ActivityController<GatewayOprActivity> opr = open(fromDrawer().get(), 0);
        BlePhone.run(() -> count(opr.get(), R.id.gateway_opr_bind_rv) == 1);
        P01GateWayBindLockActivity bind = bindScreen(opr).get();
        BlePhone.run(() -> bind.isStartSuccess);
        fiveSeconds();
        BlePhone.run(() -> count(bind, R.id.gateway_ab_rv) == 32);

        for (int i = 0; i < 32; i++) row(bind, R.id.gateway_ab_rv, i).performClick();
        // 1 bound plus 31 selected reaches 32, so the 32nd click is refused with the exceed toast
        // ending in 32 and leaves 31 selected.
        assertEquals(bind.getString(R.string.gateway_bind_add_exceed) + 32, ShadowToast.getTextOfLatestToast());
        assertEquals(31, ((GateWaySelLockAdapter) ((RecyclerView) bind.findViewById(R.id.gateway_ab_rv)).getAdapter()).getSelLock().size());
        bind.findViewById(R.id.gateway_bind_add_ok).performClick();
        BlePhone.run(bind::isFinishing);
        // 1 + 31 link rows make 32 for this gateway.
        assertEquals(32, tables.where("gatewayLocks", "gwid", hall.get("gwid")).size());
    }
}
