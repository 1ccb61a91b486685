/*
 * Checks that the right button of the long-term offline password screen opens
 * SendOfflinexPasswordActivity. It also checks that each of that screen's three tabs, taken from
 * the offlinerenewal package, shows the password the server stored for the lock.
 */
package com.calretor.xiaosuo.lock.offline;

import android.content.Intent;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.lock.offline.offlinerenewal.DayRFragment;
import com.calretor.xiaosuo.lock.offline.offlinerenewal.SinglerFragment;
import com.calretor.xiaosuo.lock.offline.offlinerenewal.YearRFragment;
import com.calretor.xiaosuo.stub.server.DeviceApi;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendOfflinexPasswordActivityTest {

    @Test
    public void theLongTermScreensRightButtonOpensItAndEachTabShowsItsPassword() {
        Tables.Member me = TestApp.loggedIn("offlinex" + System.nanoTime() + "@test.com");
        Map<String, Object> row = DeviceApi.addLock(TestApp.server().tables, me, 21, "Cabin");
        // The long-term screen is built straight from an intent carrying the lock bean, without
        // going through the main screen.
        SendOfflinesPasswordActivity longTerm = Robolectric.buildActivity(SendOfflinesPasswordActivity.class,
                new Intent().putExtra("lock", OfflineScreens.bean(row))).setup().get();
        longTerm.findViewById(R.id.tv_right).performClick();
        Intent sent = shadowOf(longTerm).getNextStartedActivity();
        assertEquals(SendOfflinexPasswordActivity.class.getName(), sent.getComponent().getClassName());

        SendOfflinexPasswordActivity a = Robolectric.buildActivity(SendOfflinexPasswordActivity.class, sent).setup().get();
        // Only three tabs are checked: single 25, time-limited 22 with duration 1, and cycle 21
        // with duration 7. No clearing tab row is given for this screen.
        OfflineScreens.eachTabShowsItsPassword(a, (String) row.get("did"), new Object[][]{
                {R.id.tv_single, SinglerFragment.class, 25, null},
                {R.id.tv_time_limit, YearRFragment.class, 22, "1"},
                {R.id.tv_cycle, DayRFragment.class, 21, "7"}});
    }
}
