/*
 * Robolectric tests for DevListActivity, the member's devices grouped by type, checked through the
 * ListView as it is drawn rather than through its adapter. Each test logs in a new member who owns
 * two rows, a P01 "Front door" and a box "Garage". Tests add rows, then drive search, a pull-down
 * refresh made of touch events, the rename and delete buttons, and taps on a line, polling with
 * TestApp.waitFor. lines and shown turn the drawn rows into views keyed by group title and into
 * one line of text, such as "Key box:[Garage]", that the assertions compare.
 */
package com.calretor.xiaosuo.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.stub.server.DeviceApi;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevListActivityTest {

    private Tables tables;
    private Tables.Member me;
    /**
     * Rows held in the server's tables; the tests read dname back from them after a rename, so the
     * server edits these same maps.
     */
    private Map<String, Object> p01, box;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("list" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        p01 = DeviceApi.addLock(tables, me, "01", "Front door");
        box = DeviceApi.addLock(tables, me, 13, "Garage");
    }

    private static DevListActivity start() {
        DevListActivity list = Robolectric.buildActivity(DevListActivity.class).setup().get();
        // The list loads asynchronously; start returns only once at least one group is drawn.
        TestApp.waitFor(() -> !shown(list).isEmpty());
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The device lines of the list as it is drawn, by group title. */
    private static Map<String, List<View>> lines(DevListActivity a) {
        ListView list = a.findViewById(R.id.main_dev_list);
        Map<String, List<View>> out = new LinkedHashMap<>();
        // Only laid-out children are read, so a group scrolled out of view isn't counted. The
        // LinkedHashMap keeps drawn order, and a repeated title would replace the earlier group.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup items = list.getChildAt(i).findViewById(R.id.ll_device_items);
            List<View> group = new ArrayList<>();
            for (int j = 0; j < items.getChildCount(); j++) group.add(items.getChildAt(j));
            out.put(text(list.getChildAt(i), R.id.tv_device_type), group);
        }
        return out;
    }

    private static String shown(DevListActivity a) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<View>> g : lines(a).entrySet()) {
            // A space goes before every group but the first, giving, for example, "Bluetooth
            // lock:[Front door] Key box:[Garage]".
            sb.append(sb.length() == 0 ? "" : " ").append(g.getKey()).append(":");
            for (View line : g.getValue()) sb.append("[").append(text(line, R.id.tv_device_name)).append("]");
        }
        return sb.toString();
    }

    private static View line(DevListActivity a, String name) {
        for (List<View> group : lines(a).values()) {
            for (View line : group) if (name.equals(text(line, R.id.tv_device_name))) return line;
        }
        // Fails with the current listing, so a missing name shows what was on screen instead.
        throw new AssertionError(name + " not listed in " + shown(a));
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
    }

    @Test
    public void groupsByTypeSearchesByNameAndRefreshesOnPull() {
        DeviceApi.addLock(tables, me, 14, "Bike");
        DeviceApi.addLock(tables, me, 21, "Cabin");
        DevListActivity a = start();
        assertEquals("Bluetooth lock:[Front door] Key box:[Garage] Padlock:[Bike] Offline lock:[Cabin]", shown(a));

        a.findViewById(R.id.main_img_search_main).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edt_search)).setText("ar");
        // Of Front door, Garage, Bike and Cabin, only "Garage" contains "ar", so the Key box group
        // alone must remain.
        search.findViewById(R.id.img_search_dialog).performClick();
        TestApp.waitFor(() -> shown(a).equals("Key box:[Garage]"));

        DeviceApi.addLock(tables, me, "01", "Porch");
        ListView list = a.findViewById(R.id.main_dev_list);
        // A press at y 5 released at y 400 is a downward drag. It refreshes the list, and the new
        // row "Porch" is then listed after Front door.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 400, 0));
        TestApp.waitFor(() -> shown(a).startsWith("Bluetooth lock:[Front door][Porch] Key box:[Garage]"));
    }

    @Test
    public void searchFindsNothingOnceTheServerListIsEmpty() {
        DevListActivity a = start();
        // Deletes all of this member's rows on the server, so the refresh gets an empty list.
        tables.rows("devices").removeAll(tables.where("devices", "mid", me.mid));
        ListView list = a.findViewById(R.id.main_dev_list);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 400, 0));
        View empty = a.findViewById(R.id.main_ll_empty);
        TestApp.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        a.findViewById(R.id.main_img_search_main).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edt_search)).setText("ar");
        search.findViewById(R.id.img_search_dialog).performClick();
        assertEquals("empty view (0 = shown, 8 = gone)", View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void renamesAndDeletesByTypeWithTheRoleChecks() {
        Map<String, Object> office = DeviceApi.addLock(tables, me, "01", "Office");
        // Office gets mdrole 1 and Bike gets misdefault 0. Both deletes below end in the
        // cannot_control toast: Office at the first tap, Bike only after confirming.
        office.put("mdrole", 1);
        Map<String, Object> bike = DeviceApi.addLock(tables, me, 14, "Bike");
        bike.put("misdefault", 0);
        Context app = MyApplication.getInstance();
        // Bluetooth, the location permissions and the GPS provider are all turned on before the
        // screen starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DevListActivity a = start();

        // Renames the box and the P01 lock in turn, each time waiting until the new name is drawn.
        for (String[] rename : new String[][]{{"Garage", "Shed"}, {"Front door", "Back door"}}) {
            line(a, rename[0]).findViewById(R.id.img_device_modify).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.modify_name_et)).setText(rename[1]);
            dialog.findViewById(R.id.modify_name_modify).performClick();
            TestApp.waitFor(() -> shown(a).contains("[" + rename[1] + "]"));
        }
        assertEquals("Shed", box.get("dname"));
        assertEquals("Back door", p01.get("dname"));

        line(a, "Office").findViewById(R.id.img_device_del).performClick();
        assertEquals(a.getString(R.string.cannot_control), ShadowToast.getTextOfLatestToast());
        line(a, "Bike").findViewById(R.id.img_device_del).performClick();
        confirm();
        assertEquals(a.getString(R.string.cannot_control), ShadowToast.getTextOfLatestToast());

        line(a, "Shed").findViewById(R.id.img_device_del).performClick();
        confirm();
        TestApp.waitFor(() -> !shown(a).contains("Shed"));
        assertTrue(tables.where("devices", "did", box.get("did")).isEmpty());

        line(a, "Back door").findViewById(R.id.img_device_del).performClick();
        confirm();
        // Deleting Back door finishes the screen. Of the four rows, Office and Bike remain, hence
        // the count of 2.
        TestApp.waitFor(a::isFinishing);
        assertTrue(tables.where("devices", "did", p01.get("did")).isEmpty());
        assertEquals(2, tables.where("devices", "mid", me.mid).size());
    }

    @Test
    public void deletesAnOfflineLockOnTheServer() {
        Map<String, Object> cabin = DeviceApi.addLock(tables, me, 21, "Cabin");
        BlePhone.prepare(); // the delete asks for Bluetooth on
        DevListActivity a = start();
        line(a, "Cabin").findViewById(R.id.img_device_del).performClick();
        confirm();
        TestApp.waitFor(() -> !shown(a).contains("Cabin"));
        assertTrue(tables.where("devices", "did", cabin.get("did")).isEmpty());
    }

    @Test
    public void tappingALockOpensItOnTheMainScreen() {
        DevListActivity a = start();
        // Tapping the box's line starts MainActivity with the box in the "lock" extra and its mac
        // stored as "spoi", and closes the list.
        line(a, "Garage").performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        NetDeviceBean.DataBean lock = (NetDeviceBean.DataBean) main.getSerializableExtra("lock");
        assertNotNull(lock);
        assertEquals(box.get("did"), lock.getDid());
        assertEquals(box.get("dmac"), SharePrefUtil.getString("spoi", ""));
        assertTrue(a.isFinishing());
    }
}
