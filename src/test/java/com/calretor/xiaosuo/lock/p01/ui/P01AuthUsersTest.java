/*
 * Tests the authorised users of a P01 lock across the list, add and detail screens, against the
 * stub server. setUp logs in a new owner and makes a lock row with a fresh device id. The helper
 * list opens the list and waits for it to load, add drives the add screen for one kind of user,
 * and pending reads what the next sync writes to a slot. The tests add one user of each kind, save
 * and delete a user from the detail screen, and let a tenant with the adminuser right add an
 * investor.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.bean.P01AuthDetailBean;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The authorised users of a P01 lock: P01AuthListActivity, P01AuthAddUserActivity, P01AuthDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class P01AuthUsersTest {

    private Tables tables;
    private Map<String, Object> row;
    private Object did;

    @Before
    public void setUp() {
        Tables.Member me = TestApp.loggedIn("auth" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        // The device id comes from one nextId call, and the last digit of the lock's address from
        // the first character of another.
        did = "D" + tables.nextId();
        row = P01Zmk.row(me, P01Zmk.lock("C0:16:00:00:04:0" + tables.nextId().charAt(0)), (String) did);
    }

    /**
     * From the list, the add screen's page for {@code timeType} (1 time-limited, 0 forever, 3 once,
     * 2 cycle) gets {@code account} and is sent; gives what the add screen then started, or null.
     */
    private static Intent add(ActivityController<P01AuthListActivity> list, String timeType, String account) {
        P01SettingsTest.tap(list, R.id.tv_add_user);
        ActivityController<P01AuthAddUserActivity> add = Robolectric.buildActivity(P01AuthAddUserActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        for (Fragment f : add.get().getSupportFragmentManager().getFragments()) {
            // Only the page whose timeType argument matches is filled in and sent; the other pages
            // are skipped.
            if (!timeType.equals(f.getArguments().getString("timeType"))) continue;
            ((EditText) f.getView().findViewById(R.id.p01_auth_add_account)).setText(account);
            // Toasts are reset before the tap, so a non-null latest toast in the wait below can
            // only come from this send.
            ShadowToast.reset();
            f.getView().findViewById(R.id.p01_auth_add_btn).performClick();
        }
        BlePhone.run(() -> add.get().isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // This is null when the add screen started nothing, as happens when the account is
        // refused.
        return shadowOf(add.get()).getNextStartedActivity();
    }

    /** What the next sync writes to the lock's {@code slot}. */
    private Map<String, Object> pending(Object slot) {
        // Gives the first authSync row of this lock whose mdnum equals slot, or null when none
        // does.
        for (Map<String, Object> r : tables.where("authSync", "did", did)) {
            if (slot.equals(r.get("mdnum"))) return r;
        }
        return null;
    }

    private ActivityController<P01AuthListActivity> list() {
        ActivityController<P01AuthListActivity> list = P01Zmk.open(P01AuthListActivity.class, row);
        // The list starts with no users, so a visible empty view shows that it has finished
        // loading.
        BlePhone.run(() -> list.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void addsAUserOfEachKind() {
        ActivityController<P01AuthListActivity> list = list();
        List<String> slots = new ArrayList<>();
        for (String kind : new String[]{"1", "0", "3", "2"}) {
            Tables.Member user = tables.addMember("user" + System.nanoTime(), "x");
            P01AuthDetailBean shown = (P01AuthDetailBean) add(list, kind, user.account).getSerializableExtra("authDetail");
            // The detail bean passed on by the add screen keeps the chosen kind and role 04. The
            // user's own devices row gets role 4, stored as a number.
            assertEquals(kind, shown.getDsharetype());
            assertEquals("04", shown.getMdrole());
            slots.add(shown.getMdnum());
            assertEquals(4, tables.find("devices", "mid", user.mid).get("mdrole"));
        }
        assertEquals("the lowest slots beside the owner's", "[01, 02, 03, 04]", slots.toString());
        Map<String, Object> cycle = pending(slots.get(3));
        // The fourth user is of the cycle kind, so its slot's pending sync carries the cycle
        // fields. Four authSync rows mean one per added user.
        assertEquals("3e", cycle.get("dcycletype"));
        assertEquals("8#18", cycle.get("dcycletime"));
        assertEquals(4, tables.where("authSync", "did", did).size());

        // After pause and resume, the list is expected to show all four users.
        list.pause().resume();
        RecyclerView users = list.get().findViewById(R.id.p01_lv_has_authorize);
        BlePhone.run(() -> users.getAdapter().getItemCount() == 4);
    }

    @Test
    public void theDetailSavesAndDeletesAUser() {
        Tables.Member user = tables.addMember("user" + System.nanoTime(), "x");
        ActivityController<P01AuthDetailActivity> detail = Robolectric.buildActivity(P01AuthDetailActivity.class, add(list(), "1", user.account)).setup();
        Map<String, Object> auth = tables.find("auths", "mid", user.mid);

        // Turning the fingerprint right off and saving must store finger 0 in the auth row. The
        // same rights must also be copied to the user's devices row.
        P01SettingsTest.tap(detail, R.id.p01_auth_ed_finger_switch);
        P01SettingsTest.tap(detail, R.id.auth_ed_save);
        BlePhone.run(() -> detail.get().getString(R.string.change_msg_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(auth.get("dsharefunction").toString().contains("\"finger\":0"));
        assertEquals(auth.get("dsharefunction"), tables.find("devices", "mid", user.mid).get("dsharefunction"));

        P01SettingsTest.tap(detail, R.id.auth_ed_del);
        P01Zmk.confirm(null);
        BlePhone.run(() -> detail.get().isFinishing());
        assertNull(tables.find("auths", "mid", user.mid));
        assertNull("the user loses the lock", tables.find("devices", "mid", user.mid));
        assertEquals("the lock is told the slot is past", "2000-01-01 00:00", pending(auth.get("mdnum")).get("dend"));
    }

    @Test
    public void aTenantWithUserRightsAddsInvestorsButNoUnknownAccount() {
        Tables.Member tenant = tables.addMember("tenant" + System.nanoTime(), "x");
        // The tenant's row has role 4 and misdefault 0, and its share functions grant only the
        // adminuser right.
        row = tables.insert("devices", "mid", tenant.mid, "did", did, "dname", "Door", "dtype", "01", "mdnum", "01", "mdrole", 4,
                "misdefault", 0, "dsharefunction", "{\"temppass\":0,\"finger\":0,\"pass\":0,\"card\":0,\"adminuser\":1}");
        // Member and token are replaced, so the screens act as the tenant rather than the owner
        // who logged in.
        SharePrefUtil.putString("member", tenant.mid);
        SharePrefUtil.putString("token", tenant.token);
        ActivityController<P01AuthListActivity> list = list();

        // An unknown account starts no detail screen and shows the add-failure toast.
        assertNull(add(list, "0", "nobody" + System.nanoTime()));
        assertEquals(list.get().getString(R.string.add_auth_fail), ShadowToast.getTextOfLatestToast());
        Tables.Member investor = tables.addMember("investor" + System.nanoTime(), "x");
        add(list, "0", investor.account);
        Map<String, Object> auth = tables.find("auths", "mid", investor.mid);
        // An investor added by a tenant gets role 05, with the tenant recorded as parent.
        assertEquals("05", auth.get("mdrole"));
        assertEquals(tenant.mid, auth.get("dparentmid"));
    }
}
