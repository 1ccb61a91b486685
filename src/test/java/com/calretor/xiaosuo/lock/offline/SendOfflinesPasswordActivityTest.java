/*
 * Tests the offline password screen reached from the main screen. One test walks from the main
 * screen's button to it and checks each of its four tabs. The other checks how the cycle tab
 * handles an empty and a zero duration. An empty duration is refused on the screen with a toast
 * and no server call. A zero duration reaches the server, which answers with an error toast, and
 * nothing is shown or stored.
 */
package com.calretor.xiaosuo.lock.offline;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.lock.offline.offline.DayRFragment;
import com.calretor.xiaosuo.lock.offline.offline.RemovesFragment;
import com.calretor.xiaosuo.lock.offline.offline.SinglerFragment;
import com.calretor.xiaosuo.lock.offline.offline.YearRFragment;
import com.calretor.xiaosuo.stub.server.DeviceApi;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendOfflinesPasswordActivityTest {

    @Test
    public void theMainScreensButtonOpensItAndEachTabShowsItsPassword() {
        Tables.Member me = TestApp.loggedIn("offlines" + System.nanoTime() + "@test.com");
        String did = (String) DeviceApi.addLock(TestApp.server().tables, me, 21, "Cabin").get("did");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button is tapped only once the view pager has an adapter and the button view exists,
        // so the tap cannot come before either is in place.
        TestApp.waitFor(() -> ((ViewPager) main.findViewById(R.id.lock_viewpage)).getAdapter() != null
                && main.findViewById(R.id.lock_open_bg) != null);
        main.findViewById(R.id.lock_open_bg).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(SendOfflinesPasswordActivity.class.getName(), sent.getComponent().getClassName());

        SendOfflinesPasswordActivity a = Robolectric.buildActivity(SendOfflinesPasswordActivity.class, sent).setup().get();
        // Four tabs are checked: single 15, time-limited 12 with duration 2, cycle 11 with
        // duration 30, and clearing 33. OfflineScreens confirms the clearing tab's dialog before
        // it waits.
        OfflineScreens.eachTabShowsItsPassword(a, did, new Object[][]{
                {R.id.tv_single, SinglerFragment.class, 15, null},
                {R.id.tv_time_limit, YearRFragment.class, 12, "2"},
                {R.id.tv_cycle, DayRFragment.class, 11, "30"},
                {R.id.tv_remove, RemovesFragment.class, 33, null}});
    }

    @Test
    public void anEmptyDurationIsRefusedHereAndAZeroOneByTheServer() {
        Tables.Member me = TestApp.loggedIn("offlines" + System.nanoTime() + "@test.com");
        Map<String, Object> row = DeviceApi.addLock(TestApp.server().tables, me, 21, "Cabin");
        SendOfflinesPasswordActivity a = Robolectric.buildActivity(SendOfflinesPasswordActivity.class,
                new Intent().putExtra("lock", OfflineScreens.bean(row))).setup().get();
        a.findViewById(R.id.tv_cycle).performClick();
        TestApp.waitFor(() -> true);
        View page = OfflineScreens.page(a, DayRFragment.class);
        // Calls are counted before the tap, so an unchanged count proves the empty duration never
        // reached the server.
        int calls = TestApp.server().calls.size();
        page.findViewById(R.id.ib_get_psw).performClick();
        assertEquals(a.getString(R.string.msg_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, TestApp.server().calls.size());

        ((EditText) page.findViewById(R.id.edt_hour)).setText("0");
        page.findViewById(R.id.ib_get_psw).performClick();
        TestApp.waitFor(() -> a.getString(R.string.error_0100).equals(ShadowToast.getTextOfLatestToast()));
        // After the server's refusal, the password field stays empty and no row is kept for the
        // lock.
        assertEquals("", ((EditText) a.findViewById(R.id.edt_psw)).getText().toString());
        assertTrue(OfflineScreens.kept((String) row.get("did")).isEmpty());
    }
}
