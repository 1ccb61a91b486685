/*
 * Drives the A4 padlock screens under Robolectric against the stub server. Each test logs in a
 * fresh member and inserts a padlock row. It then reaches GlockSettingActivity or
 * GlockRecordActivity either through the main screen or by handing the row straight to the screen
 * as its "lock" extra. The assertions read the server tables, toasts, dialogs and list rows.
 */
package com.calretor.xiaosuo.lock.glock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.stub.server.Tables;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The A4 padlock's settings and records, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GlockScreensTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        // The nanoTime in the address gives each test its own member and mid.
        me = TestApp.loggedIn("glock" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        BlePhone.prepare();
    }

    private Map<String, Object> padlock(String did, int misdefault) {
        // Type 14 marks the padlock, and the MAC's last digit comes from the did, so "D1301" gives
        // "C0:04:00:00:13:01". The delete tests use misdefault 1 for the owner's row and 0 for a
        // row shared with the member.
        return tables.insert("devices", "mid", me.mid, "did", did, "dname", "Shed", "dtype", 14,
                "dmac", "C0:04:00:00:13:0" + did.charAt(did.length() - 1), "mcode", "", "dbtauthkey", "24681357",
                "misdefault", misdefault, "mdrole", 0, "dnormalopen", 0);
    }

    /** The main screen once it shows lock {@code did}; taps {@code view} and opens the screen it starts. */
    private static <T extends Activity> T fromMain(String did, int view, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main screen has loaded this did as its current lock, so the tapped view
        // acts on it.
        BlePhone.run(() -> MainActivity.lockBean != null && did.equals(MainActivity.lockBean.getDid()));
        tap(main.findViewById(view));
        // Robolectric only records the start, so the screen is built from that intent and gets the
        // extras the main screen put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theOwnerDeletesThePadlockFromItsSettings() {
        padlock("D1301", 1);
        GlockSettingActivity s = fromMain("D1301", R.id.img_to_setting, GlockSettingActivity.class);
        tap(s.findViewById(R.id.glock_setting_del_dev));
        // Confirms the delete dialog through its right button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        // Finishing marks the end of the delete's round trip, so the table is checked only after
        // it.
        BlePhone.run(s::isFinishing);
        assertNull(tables.find("devices", "did", "D1301"));
    }

    @Test
    public void aMemberItIsSharedWithCannotDeleteIt() {
        Map<String, Object> row = padlock("D1302", 0);
        Bundle extras = new Bundle();
        // A Gson round trip turns the server row into the DataBean the screen reads from its
        // "lock" extra, without passing through the main screen.
        extras.putSerializable("lock", new Gson().fromJson(new Gson().toJson(row), NetDeviceBean.DataBean.class));
        GlockSettingActivity s = Robolectric.buildActivity(GlockSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GlockSettingActivity.class).putExtras(extras)).setup().get();
        // Clears any dialog left from earlier, so the null check below sees only what this tap
        // opened.
        ShadowDialog.reset();
        tap(s.findViewById(R.id.glock_setting_del_dev));
        assertEquals(s.getString(R.string.cannot_control), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(row, tables.find("devices", "did", "D1302"));
    }

    @Test
    public void showsThePadlocksRecordsNewestFirst() {
        padlock("D1303", 1);
        // The rows are inserted oldest first, so the newest-first order at row 0 comes from the
        // screen and not from the table.
        tables.insert("records", "did", "D1303", "mid", me.mid, "dopenid", "00", "dopentype", 1, "dopentime", "2024-05-01 08:00:00");
        tables.insert("records", "did", "D1303", "mid", me.mid, "dopenid", "00", "dopentype", 1, "dopentime", "2024-05-02 09:30:00");
        GlockRecordActivity r = fromMain("D1303", R.id.linear_gs_record, GlockRecordActivity.class);
        ListView lv = r.findViewById(R.id.lv_record);
        BlePhone.run(() -> lv.getAdapter().getCount() == 2);
        assertEquals(View.GONE, r.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("2024-05-02 09:30:00", date(lv, 0));

        // Tapping the time header flips the order and puts 2024-05-01 on top.
        tap(r.findViewById(R.id.linear_time));
        assertEquals("2024-05-01 08:00:00", date(lv, 0));
    }

    /** A tap; idling lets ButterKnife's click debounce (one flag for all views) take taps again. */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String date(ListView lv, int row) {
        // A fresh row view from the adapter, with no view to reuse, gives that row's text whether
        // or not the row is laid out on screen.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_open_date)).getText().toString();
    }

    @Test
    public void theTestScreenLetsGoOfItsReceiverWhenClosed() {
        Bundle extras = new Bundle();
        extras.putSerializable("lock", new Gson().fromJson(new Gson().toJson(padlock("D1309", 1)), NetDeviceBean.DataBean.class));
        ActivityController<testGlockActivity> screen = Robolectric.buildActivity(testGlockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), testGlockActivity.class).putExtras(extras)).setup();
        // Takes the screen through its full teardown before checking which receivers are still
        // registered with the application.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() == screen.get().receiver));
    }
}
