/*
 * Checks the main screen against the test server with two locks, one of dtype "01" and one of 13.
 * It covers one pager page per lock, panels chosen by type, battery text from saved values, and
 * the lock list written to the local dao. It also covers the offline fallback to that dao,
 * renaming through two different requests, drawer navigation and logout. setUp logs in fresh and
 * adds both locks, so every test starts with exactly two pages. Helpers find the current page by
 * climbing from the open button to the ViewPager's direct child.
 */
package com.calretor.xiaosuo.activity.main;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.AddDeviceActivity;
import com.calretor.xiaosuo.activity.DevListActivity;
import com.calretor.xiaosuo.activity.other.AboutUsActivity;
import com.calretor.xiaosuo.activity.other.InstructionActivity;
import com.calretor.xiaosuo.activity.other.MessageCenterActivity;
import com.calretor.xiaosuo.activity.other.SetLauActivity;
import com.calretor.xiaosuo.activity.user.ChangePasswordActivity;
import com.calretor.xiaosuo.activity.user.LoginActivity;
import com.calretor.xiaosuo.activity.user.MyAccountActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.dao.LockBean;
import com.calretor.xiaosuo.gateway.ui.GatewayListActivity;
import com.calretor.xiaosuo.lock.p01.ui.P01SettingActivity;
import com.calretor.xiaosuo.stub.server.DeviceApi;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.DeviceBatteryUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Tables tables;
    /**
     * The server updates these row maps in place, so rename checks read dname straight from them.
     */
    private Map<String, Object> p01, box;

    @Before
    public void setUp() {
        Tables.Member me = TestApp.loggedIn("main" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        p01 = DeviceApi.addLock(tables, me, "01", "Front door");
        box = DeviceApi.addLock(tables, me, 13, "Garage box");
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is set only after locks load, so once it is there the pages exist.
        TestApp.waitFor(() -> main.viewPager.getAdapter() != null);
        return main;
    }

    /** The page the main screen shows now. */
    private static View page(MainActivity main) {
        View v = main.lockViewHolder.getOpenView();
        while (!(v.getParent() instanceof ViewPager)) v = (View) v.getParent();
        return v;
    }

    private static List<LockBean> stored() {
        try {
            // Runs the dao query on a worker thread and blocks for its result, keeping the query
            // off the test's main thread.
            return Executors.newSingleThreadExecutor().submit(() -> MyApplication.getInstance().getLockBeanDao().getAll()).get();
        } catch (Exception e) {
            // Wraps the checked exceptions from get() so callers can use this inside lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void rename(MainActivity main, String name) {
        // The name dialog opens from the current page, so the rename applies to whichever lock is
        // showing.
        page(main).findViewById(R.id.lock_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.modify_name_et)).setText(name);
        dialog.findViewById(R.id.modify_name_modify).performClick();
    }

    @Test
    public void showsOnePagePerLockWithItsPanelBatteryAndNameMirroredIntoRoom() {
        // Battery text comes from the value saved under the lock's dmac; the box has none saved,
        // so it shows "0%".
        DeviceBatteryUtils.saveDeviceBattery(MyApplication.getInstance(), (String) p01.get("dmac"), "80");
        MainActivity main = start();
        assertEquals(2, main.viewPager.getAdapter().getCount());

        View first = page(main);
        assertEquals("Front door", text(first, R.id.lock_name));
        assertEquals("80%", text(first, R.id.lock_battery_tv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.lock_p01_ll).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.lock_box_ll).getVisibility());

        main.viewPager.setCurrentItem(1);
        // page() follows the open view, so the wait ends once the pager has really switched.
        TestApp.waitFor(() -> page(main) != first);
        View second = page(main);
        assertEquals("Garage box", text(second, R.id.lock_name));
        assertEquals("0%", text(second, R.id.lock_battery_tv));
        assertEquals(View.VISIBLE, second.findViewById(R.id.lock_box_ll).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.lock_p01_ll).getVisibility());
        // Switching pages stores the showing lock's mac under "spoi".
        assertEquals(box.get("dmac"), SharePrefUtil.getString("spoi", ""));

        TestApp.waitFor(() -> stored().size() == 2); // the screen saves them from a thread of its own
        List<LockBean> stored = stored();
        assertEquals(2, stored.size());
        // The dao keeps the pager's order: the "01" lock first, the type 13 box second.
        assertEquals("Front door", stored.get(0).getDbtname());
        assertEquals(13, stored.get(1).getDtype());
    }

    @Test
    public void whenTheServerCannotBeReachedTheLocksComeFromRoom() {
        start();
        TestApp.waitFor(() -> stored().size() == 2);
        // Reset in finally, so a failure here cannot leave later tests without a server.
        DeviceApi.unreachable = true;
        try {
            // The app gives up after its retry policy's two timeouts (20 s, then 40 s).
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            // 75000 ms leaves 15 s beyond the 60 s of both timeouts.
            TestApp.waitFor(() -> offline.viewPager.getAdapter() != null, 75000);
            // Both pages are rebuilt from the two rows the first start saved.
            assertEquals(2, offline.viewPager.getAdapter().getCount());
            assertEquals("Front door", text(page(offline), R.id.lock_name));
        } finally {
            DeviceApi.unreachable = false;
        }
    }

    @Test
    public void renamesAP01LockByP01EditAndOthersByDeviceUpdate() {
        MainActivity main = start();
        // An empty name is refused with a toast.
        rename(main, "");
        assertEquals(main.getString(R.string.name_not_empty), ShadowToast.getTextOfLatestToast());

        rename(main, "Back door");
        // The "01" lock is renamed via PUT /api/p01/device/edit and the box via POST
        // /api/device/update, as the final assertions check.
        TestApp.waitFor(() -> "Back door".equals(p01.get("dname")));
        TestApp.waitFor(() -> "Back door".equals(text(page(main), R.id.lock_name)));

        main.viewPager.setCurrentItem(1);
        TestApp.waitFor(() -> "Garage box".equals(text(page(main), R.id.lock_name)));
        rename(main, "Shed");
        TestApp.waitFor(() -> "Shed".equals(box.get("dname")));
        TestApp.waitFor(() -> "Shed".equals(text(page(main), R.id.lock_name)));
        assertTrue(TestApp.server().calls.contains("PUT /api/p01/device/edit"));
        assertTrue(TestApp.server().calls.contains("POST /api/device/update"));
    }

    @Test
    public void theDrawerOpensEachOfItsScreens() {
        MainActivity main = start();
        Object[][] items = {
                {R.id.ll_devlist, DevListActivity.class}, {R.id.img_search_device, DevListActivity.class},
                {R.id.ll_change_lau, SetLauActivity.class}, {R.id.ll_account, MyAccountActivity.class},
                {R.id.ll_change_password, ChangePasswordActivity.class},
                {R.id.ll_message_center, MessageCenterActivity.class},
                {R.id.ll_instruction, InstructionActivity.class}, {R.id.ll_about_us, AboutUsActivity.class},
                {R.id.ll_gateway_list, GatewayListActivity.class}, {R.id.tv_add_device, AddDeviceActivity.class},
                {R.id.img_to_setting, P01SettingActivity.class}};
        for (Object[] item : items) {
            // getNextStartedActivity consumes the intent, so each check sees only the screen this
            // click started.
            main.findViewById((Integer) item[0]).performClick();
            TestApp.waitFor(() -> true);
            assertEquals(((Class<?>) item[1]).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggingOutStoresTokenOneAndReturnsToLogin() {
        MainActivity main = start();
        main.findViewById(R.id.tv_log_out).performClick();
        TestApp.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out leaves "1" stored as the token.
        assertEquals("1", SharePrefUtil.getString("token", ""));
    }
}
