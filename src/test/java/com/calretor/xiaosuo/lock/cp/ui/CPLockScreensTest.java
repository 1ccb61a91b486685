/*
 * Runs the A6 CP lock's screens from the main screen against a simulated CP lock and the server's
 * tables. It covers the offline password screen, the settings screen shared with the box, and the
 * record screen. lock() builds the lock and an owner row with dtype 16, main() waits until
 * MainActivity's static lockBean is that lock, and tap() idles the main looper after each click.
 * The password test walks six tabs; each generates one tempPasswords row whose type, password and
 * window must appear on screen and in the SMS or email. The other tests check that settings reach
 * both lock and server, and that records come from the server, then the lock.
 */
package com.calretor.xiaosuo.lock.cp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.lock.box.ui.BoxRecordActivity;
import com.calretor.xiaosuo.lock.box.ui.BoxSettingActivity;
import com.calretor.xiaosuo.stub.lock.CPLock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The A6 CP lock's screens from the main screen's CP panel: offline passwords, settings, records. */
@RunWith(RobolectricTestRunner.class)
public class CPLockScreensTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("cp" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        // BlePhone is prepared here because lock(), unlike BoxScreens.box, does not prepare it.
        BlePhone.prepare();
    }

    /** A CP lock in reach and my row of it, as adding it left it. */
    private CPLock lock(String did) {
        // The MAC's last byte is the did's last two characters, so D131101 ends in 13:01.
        CPLock lock = new CPLock("C0:06:00:00:13:" + did.substring(did.length() - 2), "Car park");
        lock.key = "97531864";
        // The offline key goes into the row as dbtoffkey alongside the Bluetooth key.
        lock.offlineKey = "2718281828";
        tables.insert("devices", "mid", me.mid, "did", did, "dname", lock.name, "dtype", 16, "dmac", lock.mac,
                "mcode", "", "dbtauthkey", lock.key, "dbtoffkey", lock.offlineKey,
                "misdefault", 1, "mdrole", 0, "dnormalopen", 0, "dmute", 0, "dlockswitch", 0);
        lock.advertise();
        return lock;
    }

    private static MainActivity main(String did) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main() returns only once the main screen's static lockBean holds this did.
        BlePhone.run(() -> MainActivity.lockBean != null && did.equals(MainActivity.lockBean.getDid()));
        return main;
    }

    /** A tap; idling lets ButterKnife's click debounce (one flag for all views) take taps again. */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the pager that shows {@code text}. */
    private static View page(ViewPager vp, String text) {
        // Searches the pager's children by text rather than by index and returns the first child
        // whose views show the text.
        for (int i = 0; i < vp.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            vp.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return vp.getChildAt(i);
        }
        // A missing page fails the test here rather than as a null view later.
        throw new AssertionError("no page shows " + text);
    }

    private static NumberPicker wheel(View v) {
        // Depth-first search for the first NumberPicker under the view; for a leaf, the instanceof
        // check ends the loop at once and null is returned.
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker w = wheel(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void eachTabGetsItsPasswordFromTheServerToShowAndShare() {
        lock("D131101");
        CPLockSendPwdActivity s = TestApp.tapTo(main("D131101"), R.id.lock_cp_sendkey, CPLockSendPwdActivity.class);
        ViewPager vp = s.findViewById(R.id.cp_sendkey_vp);
        EditText shown = s.findViewById(R.id.cp_sendkey_pwded);
        // Sharing before any password is generated shows send_psw_empty and starts nothing.
        tap(s.findViewById(R.id.cp_sendkey_shear_msg));
        assertEquals(s.getString(R.string.send_psw_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        // Registers an activity for the mailto and smsto SENDTO intents, so the shares below have
        // a target to resolve to.
        shadowOf(s.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "sms.app";
        messages.activityInfo.name = "sms.app.Compose";
        shadowOf(s.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), messages);
        // The window text is a full-width semicolon and newline, then the lxpsw_tips3 label, then
        // a full-width colon before the end time.
        String until = "；\n" + s.getString(R.string.lxpsw_tips3) + "：";
        // given is the table's live list, so its size grows by one for each password the server
        // hands out.
        List<Map<String, Object>> given = tables.rows("tempPasswords");
        int[] tabs = {R.id.cp_sendkey_once, R.id.cp_sendkey_hour, R.id.cp_sendkey_hour, R.id.cp_sendkey_hour, R.id.cp_sendkey_day, R.id.cp_sendkey_clear};
        String[] pages = {s.getString(R.string.single_text_1s), "Hours", "Hours", "Hours", "Days (1 to 90)", s.getString(R.string.send_clean_code_txt1)};
        // type runs from 1 to 6 and indexes both arrays at type - 1; types 2, 3 and 4 all use the
        // hour tab, and each server row's type must equal it.
        for (int type = 1; type <= 6; type++) {
            tap(s.findViewById(tabs[type - 1]));
            View page = page(vp, pages[type - 1]);
            if (type >= 2 && type <= 4) { // 3, 6 or 12 hours
                tap(page.findViewById(R.id.cp_sendkey_hour_hour_ll));
                Dialog picker = ShadowDialog.getLatestDialog();
                // The wheel value is type - 2, so type 3 picks index 1.
                wheel(picker.getWindow().getDecorView()).setValue(type - 2);
                tap(picker.findViewById(R.id.btn_confirm_hour));
            } else if (type == 5) {
                EditText days = page.findViewById(R.id.cp_sendkey_day_day_tv);
                // 91 days is refused with the day-limit toast, then 90 is accepted, matching the 1
                // to 90 the page shows.
                days.setText("91");
                tap(page.findViewById(R.id.cp_sendkey_generate));
                assertEquals(s.getString(R.string.cp_sendkey_daylimit_tips), ShadowToast.getTextOfLatestToast());
                days.setText("90");
            }
            int before = given.size();
            tap(page.findViewById(R.id.cp_sendkey_generate));
            // The new row must sit at index before, and its password must be the one the screen
            // shows.
            BlePhone.run(() -> given.size() == before + 1 && shown.getText().toString().equals(given.get(before).get("password")));
            assertEquals(type, given.get(before).get("type"));
            if (type == 2 || type == 5) { // the texts tell the window the password was asked for
                tap(s.findViewById(type == 2 ? R.id.cp_sendkey_shear_msg : R.id.cp_sendkey_shear_email));
                Intent sent = shadowOf(s).getNextStartedActivity();
                // SMS text is read from sms_body, and email text from the subject extra.
                String text = sent.getStringExtra(type == 2 ? "sms_body" : Intent.EXTRA_SUBJECT);
                assertTrue(text, text.contains("：" + given.get(before).get("start") + until + given.get(before).get("end") + "；"));
            }
        }

        // After the loop, the shown password is the type 6 clearing one. The SMS begins with it
        // after send_clean_code, and the email subject carries it between a colon and a newline.
        String password = shown.getText().toString();
        tap(s.findViewById(R.id.cp_sendkey_shear_msg));
        Intent sms = shadowOf(s).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").startsWith(s.getString(R.string.send_clean_code) + ":" + password));

        tap(s.findViewById(R.id.cp_sendkey_shear_email));
        Intent email = shadowOf(s).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains(":" + password + "\n"));
    }

    @Test
    public void itsSettingsGoToTheLockAndTheServerThenDeleteIt() {
        CPLock lock = lock("D131102");
        // The CP lock's settings open in BoxSettingActivity from the same gear as the box's.
        BoxSettingActivity s = TestApp.tapTo(main("D131102"), R.id.img_to_setting, BoxSettingActivity.class);
        tap(s.findViewById(R.id.setting_box_rl_silent));
        // Muting must reach both the lock and the server row, which stores 1.
        BlePhone.run(() -> lock.mute && "1".equals(String.valueOf(tables.find("devices", "did", "D131102").get("dmute"))));
        tap(s.findViewById(R.id.setting_box_rl_sync_time));
        BlePhone.run(() -> s.getString(R.string.tong_time_success).equals(ShadowToast.getTextOfLatestToast()));
        // Syncing sets the lock's clock to within 60 seconds of the phone's.
        assertTrue(Math.abs(lock.clock.getTime() - System.currentTimeMillis()) < 60000);
        // The sync leaves the key as lock() set it.
        assertEquals("97531864", lock.key);

        tap(s.findViewById(R.id.setting_box_rl_del));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        BlePhone.run(s::isFinishing);
        assertNull(tables.find("devices", "did", "D131102"));
    }

    @Test
    public void itsSettingsClearItsCodesAndTakeTheUpdate() {
        CPLock lock = lock("D131104");
        // One code on the lock and a bind naming it; clearing must remove both.
        lock.codes.add("2468");
        tables.insert("binds", "did", "D131104", "bindType", "4", "name", "2468", "value", "00");
        // A release for hardware A5_01 of project 2, kept so it can be taken out of the table at
        // the end.
        Map<String, Object> release = tables.insert("firmware", "btproject", "2", "bthardver", "A5_01", "btsoftver", "0301",
                "file", "cp01-0301.zip", "bin", new byte[100]);
        BoxSettingActivity s = TestApp.tapTo(main("D131104"), R.id.img_to_setting, BoxSettingActivity.class);
        tap(s.findViewById(R.id.setting_box_rl_clean_pwd));
        BlePhone.run(() -> s.getString(R.string.clean_complite).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lock.codes.isEmpty() && tables.where("binds", "did", "D131104").isEmpty());

        ShadowAlertDialog.reset();
        tap(s.findViewById(R.id.setting_box_ll_firmware_upgrade));
        BlePhone.run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BlePhone.run(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(lock.mac, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertTrue("in update mode", lock.ota != null);
        tables.rows("firmware").remove(release); // the box's hardware 01 shares it
    }

    @Test
    public void itsRecordsComeFromTheServerThenFromTheLock() {
        CPLock lock = lock("D131103");
        tables.insert("records", "did", "D131103", "mid", me.mid, "dopenid", "00", "dopentype", 1, "dopentime", "2024-05-01 08:00:00");
        MainActivity main = main("D131103");
        // Opening from the main screen makes the lock count one opening and adds a second server
        // record.
        main.findViewById(R.id.lock_open_bg).performClick();
        BlePhone.run(() -> lock.opened == 1 && tables.where("records", "did", "D131103").size() == 2); // and the main screen's record of it

        BoxRecordActivity r = TestApp.tapTo(main, R.id.linear_cp_record, BoxRecordActivity.class);
        ListView lv = r.findViewById(R.id.lv_record);
        BlePhone.run(() -> lv.getAdapter().getCount() == 2);
        r.findViewById(R.id.img_search).performClick();
        BlePhone.run(() -> lv.getAdapter().getCount() == 3);
        // Index 2 is the third row of D131103, the one uploaded from the lock, with open type 1
        // and today's date.
        Map<String, Object> pulled = tables.where("records", "did", "D131103").get(2);
        assertEquals(1, pulled.get("dopentype"));
        assertTrue(pulled.get("dopentime").toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        BlePhone.run(lock.records::isEmpty); // cleared on the lock once uploaded
    }
}
