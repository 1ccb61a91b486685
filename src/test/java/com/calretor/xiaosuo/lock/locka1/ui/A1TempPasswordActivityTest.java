/*
 * Drives the A1 lock's temporary password screen through its three tabs and checks that each tab
 * shows the password the stub server stored for lock D1441. The test sets screen and tables, then
 * calls get once per tab. After the time-limited tab, it checks that the share button starts an
 * SMS intent carrying that password and its end time.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class A1TempPasswordActivityTest {

    private A1TempPasswordActivity screen;
    private Tables tables;

    /** Taps the tab, then its get button; the password the server computed is shown. */
    private Map<String, Object> get(int tab, Class<? extends Fragment> page, int type) {
        screen.findViewById(tab).performClick();
        BlePhone.run(() -> fragment(page) != null && fragment(page).getView() != null);
        // The row count for this type is taken before the tap. The wait below can then only pass
        // on a new row, not on rows left by an earlier call.
        int before = tables.where("tempPasswords", "type", type).size();
        fragment(page).getView().findViewById(R.id.ib_get_psw).performClick();
        EditText shown = screen.findViewById(R.id.edt_psw);
        // Both conditions are needed: a new row and a non-empty field. Without the second, the
        // lookup below could run before the screen shows the password.
        BlePhone.run(() -> tables.where("tempPasswords", "type", type).size() > before && shown.getText().length() > 0);
        // The row is found by the shown text, which ties what the screen displays to what the
        // server kept. The type and lock id checks then rule out a match of another kind or lock.
        Map<String, Object> row = tables.find("tempPasswords", "password", shown.getText().toString());
        assertEquals(type, row.get("type"));
        assertEquals("D1441", row.get("did"));
        return row;
    }

    private Fragment fragment(Class<? extends Fragment> page) {
        // Gives the first fragment of the given class, or null while the tab has not added it yet;
        // the wait in get polls on this.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f;
        }
        return null;
    }

    @Test
    public void theServerComputesSingleTimeLimitedAndClearingPasswordsWhichAreShownAndShared() {
        Tables.Member me = TestApp.loggedIn("a1temp" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        A1Screens.lock(me, "C0:0A:00:00:14:41", "D1441");
        screen = A1Screens.from(R.id.lock_a1_send_key, A1TempPasswordActivity.class, "D1441").get();

        // Single-use passwords (type 1) carry no end time.
        assertNull(get(R.id.tv_single, SingleFragment.class, 1).get("end"));
        Map<String, Object> limited = get(R.id.tv_time_limit, TimeLimitFragment.class, 4);
        assertEquals(TimeLimitFragment.startTime, limited.get("start"));
        assertEquals(TimeLimitFragment.endTime, limited.get("end"));
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "sms.app";
        messages.activityInfo.name = "sms.app.Compose";
        // Registers a messages app for the smsto: SENDTO intent in Robolectric's package manager,
        // so that intent has a handler when the share button is tapped.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), messages);
        screen.findViewById(R.id.img_msg).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains((String) limited.get("password")));
        assertTrue(sms.getStringExtra("sms_body").contains(TimeLimitFragment.endTime));

        // Clearing passwords (type 3) carry no start time.
        assertNull(get(R.id.tv_remove, RemoveFragment.class, 3).get("start"));
    }
}
