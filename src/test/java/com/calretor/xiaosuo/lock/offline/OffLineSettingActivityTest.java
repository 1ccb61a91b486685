/*
 * Checks the offline lock's settings screen for the owner and for a non-owner. For the owner,
 * reset clears the lock's kept temporary passwords, and delete removes the device row and closes
 * the screen. A member whose row has misdefault 0 gets a cannot-control toast for both actions,
 * and no server request is made.
 */
package com.calretor.xiaosuo.lock.offline;

import android.content.Intent;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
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

@RunWith(RobolectricTestRunner.class)
public class OffLineSettingActivityTest {

    private static OffLineSettingActivity open(Map<String, Object> row) {
        // The lock extra is the server row turned into the app's device bean through
        // OfflineScreens.bean.
        Intent intent = new Intent().putExtra("lock", OfflineScreens.bean(row));
        return Robolectric.buildActivity(OffLineSettingActivity.class, intent).setup().get();
    }

    @Test
    public void theOwnerRestartsThenDeletesTheLockAnotherMemberMayNot() {
        Tables.Member me = TestApp.loggedIn("offset" + System.nanoTime() + "@test.com");
        Tables tables = TestApp.server().tables;
        Map<String, Object> row = DeviceApi.addLock(tables, me, 21, "Flat 3");
        String did = (String) row.get("did");
        // A temporary password is stored first, so the emptiness check after reset shows that
        // something was actually cleared.
        tables.insert("tempPasswords", "did", did, "type", 15, "password", "0123456789");

        OffLineSettingActivity a = open(row);
        a.findViewById(R.id.rel_usual).performClick();
        OfflineScreens.confirm();
        TestApp.waitFor(() -> a.getString(R.string.reset_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(OfflineScreens.kept(did).isEmpty());

        a.findViewById(R.id.rel_del_device).performClick();
        OfflineScreens.confirm();
        TestApp.waitFor(a::isFinishing);
        assertTrue(tables.where("devices", "did", did).isEmpty());

        // With misdefault set to 0, the same row stands for a lock the current member does not
        // own.
        row.put("misdefault", 0);
        OffLineSettingActivity shared = open(row);
        // Server calls are counted before the taps; an equal count afterwards shows that neither
        // refused action reached the server.
        int calls = TestApp.server().calls.size();
        for (int id : new int[]{R.id.rel_usual, R.id.rel_del_device}) {
            shared.findViewById(id).performClick();
            OfflineScreens.confirm();
            assertEquals(shared.getString(R.string.cannot_control), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(calls, TestApp.server().calls.size());
    }
}
