/*
 * Follows the offline lock from the device list into its own screen, its settings screen and its
 * send-password screen, then checks each password tab. Each step taps a view, reads the intent
 * Robolectric recorded as started, asserts its target class and builds that activity from the
 * intent. This is needed because Robolectric records started activities rather than launching
 * them. The settings step only checks that reset shows a dialog; the tabs are checked by
 * OfflineScreens.eachTabShowsItsPassword.
 */
package com.calretor.xiaosuo.lock.offline;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.DevListActivity;
import com.calretor.xiaosuo.lock.offline.offline.HoursFragment;
import com.calretor.xiaosuo.lock.offline.offline.RemovesFragment;
import com.calretor.xiaosuo.lock.offline.offline.SinglesFragment;
import com.calretor.xiaosuo.stub.server.DeviceApi;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineLockActivityTest {

    /** The line of the device list's offline group, once the list has come. */
    private static View offlineLine(DevListActivity list) {
        // Scans the list's group rows for the one whose type label equals the offline lock string,
        // and gives the first item of that group. It returns null while no group matches, which is
        // the condition the test's wait polls on.
        ListView groups = list.findViewById(R.id.main_dev_list);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View group = groups.getChildAt(i);
            if (list.getString(R.string.offline_lock).equals(((TextView) group.findViewById(R.id.tv_device_type)).getText().toString())) {
                return ((ViewGroup) group.findViewById(R.id.ll_device_items)).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void theDeviceListOpensItItsSettingsShowTheResetDialogAndEachTabShowsItsPassword() {
        Tables.Member me = TestApp.loggedIn("offline" + System.nanoTime() + "@test.com");
        // A lock of type 21 is added on the server for the new member, so the device list has an
        // offline group to show.
        String did = (String) DeviceApi.addLock(TestApp.server().tables, me, 21, "Cabin").get("did");
        DevListActivity list = Robolectric.buildActivity(DevListActivity.class).setup().get();
        TestApp.waitFor(() -> offlineLine(list) != null);
        offlineLine(list).performClick();
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(OfflineLockActivity.class.getName(), sent.getComponent().getClassName());
        OfflineLockActivity lock = Robolectric.buildActivity(OfflineLockActivity.class, sent).setup().get();

        lock.findViewById(R.id.rl_right).performClick();
        Intent settings = shadowOf(lock).getNextStartedActivity();
        assertEquals(OfflineLockSettingActivity.class.getName(), settings.getComponent().getClassName());
        OfflineLockSettingActivity set = Robolectric.buildActivity(OfflineLockSettingActivity.class, settings).setup().get();
        set.findViewById(R.id.ll_reset).performClick();
        // The reset row only has to open a dialog here; confirming it is not part of this test.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        lock.findViewById(R.id.ib_send_offline_password).performClick();
        SendOfflinePasswordActivity a = Robolectric.buildActivity(SendOfflinePasswordActivity.class,
                shadowOf(lock).getNextStartedActivity()).setup().get();
        // Rows are {tab id, fragment class, expected type, typed duration or null}. Only the cycle
        // tab gets a duration (5); the single and clearing tabs take none.
        OfflineScreens.eachTabShowsItsPassword(a, did, new Object[][]{
                {R.id.tv_single, SinglesFragment.class, 34, null},
                {R.id.tv_cycle, HoursFragment.class, 30, "5"},
                {R.id.tv_remove, RemovesFragment.class, 33, null}});
    }
}
