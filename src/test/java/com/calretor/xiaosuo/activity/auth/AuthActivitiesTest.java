/*
 * Drives the share screens through Robolectric against the test server's tables. Each test logs in
 * a fresh owner with one lock and opens the share list from the main screen's panel. It then taps
 * through the add or detail screen and reads back the "shares" and "devices" rows the requests
 * left. setUp must run first, since every helper reads the tables field and the lock row it
 * stores. Accounts get a System.nanoTime() suffix so members made by earlier runs on the same
 * server never collide.
 */
package com.calretor.xiaosuo.activity.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.stub.server.DeviceApi;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthActivitiesTest {

    /**
     * Server tables, read after each screen finishes to check what its requests wrote.
     */
    private Tables tables;
    /**
     * Row of the owner's lock; its "did" is what shares and the friend's devices row must point
     * at.
     */
    private Map<String, Object> lock;

    @Before
    public void setUp() {
        // A new owner per test, so each test's share list starts empty.
        Tables.Member me = TestApp.loggedIn("owner" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        // Type 11 lock named "Front door"; later assertions compare friends' rows against its did.
        lock = DeviceApi.addLock(tables, me, 11, "Front door");
    }

    private Tables.Member friend(String name) {
        // Friends are real server members, so the add screen can look them up by account.
        return tables.addMember(name + System.nanoTime() + "@test.com", "secret1");
    }

    /** The share list, opened from the main screen's A1 panel as the user does. */
    private static Intent authListIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The panel view exists only once the main screen has loaded its locks, so clicking
        // earlier would find null.
        TestApp.waitFor(() -> main.findViewById(R.id.lock_a1_auth) != null);
        main.findViewById(R.id.lock_a1_auth).performClick();
        // The intent the panel click started is returned unchanged, so the list gets whatever the
        // main screen sends rather than a hand-built copy.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the started class before building it, so a wrong navigation fails here with both
        // class names rather than later on a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int count(Activity list, int rv) {
        // Counts adapter items, not laid-out children, so rows not yet attached still count.
        return ((RecyclerView) list.findViewById(rv)).getAdapter().getItemCount();
    }

    /**
     * Opens the date dialog from the given row, moves the first NumberPicker found by delta and
     * confirms. For year Y a delta of -1 gives Y-1.
     */
    private static void pickYear(Activity a, int rowId, int delta) {
        a.findViewById(rowId).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = pickers(picker.getWindow().getDecorView()).get(0);
        year.setValue(year.getValue() + delta);
        picker.findViewById(R.id.btn_confirm_date).performClick();
    }

    /**
     * Depth-first walk collecting every NumberPicker in layout order, so index 0 is the first one
     * in the dialog's tree.
     */
    private static List<NumberPicker> pickers(View v) {
        List<NumberPicker> out = new ArrayList<>();
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(pickers(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private Map<String, Object> shareTo(Tables.Member friend) {
        // Each friend gets at most one share in these tests, so looking the row up by mid alone
        // picks the right one.
        return tables.find("shares", "mid", friend.mid);
    }

    @Test
    public void sharesByAccountTimeLimitedOrPermanentAndRefusesUnknownAccounts() {
        Tables.Member timed = friend("timed"), forever = friend("forever");
        AuthListActivity list = Robolectric.buildActivity(AuthListActivity.class, authListIntent()).setup().get();
        // The list's only load is this request; with no shares yet, the empty-state view must be
        // showing.
        TestApp.waitFor(() -> TestApp.server().calls.contains("POST /api/share/list"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());

        list.findViewById(R.id.tv_add_user).performClick();
        AuthAddActivity add = next(list, AuthAddActivity.class);
        ((EditText) add.findViewById(R.id.tv_phone)).setText("nobody@test.com");
        // An unknown account gets the server's toast and leaves the add screen open for another
        // try.
        add.findViewById(R.id.add_user_add).performClick();
        TestApp.waitFor(() -> "The account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.tv_phone)).setText(timed.account);
        // An end time a year back is refused with the e_big_s toast before the screen finishes.
        pickYear(add, R.id.linear_end_time, -1);
        add.findViewById(R.id.add_user_add).performClick();
        assertEquals(add.getString(R.string.e_big_s), ShadowToast.getTextOfLatestToast());
        // The picker starts from the year chosen last: Y-1, then +2 gives Y+1, which the next
        // assertion checks.
        pickYear(add, R.id.linear_end_time, 2);
        // The stored end time has seconds that the field does not show, so ":00" is appended to
        // compare.
        String end = ((TextView) add.findViewById(R.id.tv_end_time)).getText() + ":00";
        assertTrue(end.startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1)));
        add.findViewById(R.id.add_user_add).performClick();
        TestApp.waitFor(add::isFinishing);
        // Type 1 is the time-limited share, stored with the picked end time.
        assertEquals(1, shareTo(timed).get("dsharetype"));
        assertEquals(end, shareTo(timed).get("dendtime"));

        // The second add goes through rl_right rather than the empty-state button.
        list.findViewById(R.id.rl_right).performClick();
        add = next(list, AuthAddActivity.class);
        ((EditText) add.findViewById(R.id.tv_phone)).setText(forever.account);
        add.findViewById(R.id.add_user_type).performClick();
        Dialog type = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, type.findViewById(R.id.rel_dc).getVisibility()); // no one-time share
        // Choosing rel_yj makes the share permanent, which hides the end-time row.
        type.findViewById(R.id.rel_yj).performClick();
        assertEquals(View.GONE, add.findViewById(R.id.linear_end_time).getVisibility());
        add.findViewById(R.id.add_user_add).performClick();
        TestApp.waitFor(add::isFinishing);
        // A permanent share is stored as type 0 with no end time. The friend also gets a devices
        // row for the owner's lock.
        assertEquals(0, shareTo(forever).get("dsharetype"));
        assertNull(shareTo(forever).get("dendtime"));
        assertEquals(lock.get("did"), tables.find("devices", "mid", forever.mid).get("did"));

        // Rebuilt from the same intent so it reloads from the server. The final copy exists
        // because the lambda needs an effectively final variable.
        list = Robolectric.buildActivity(AuthListActivity.class, list.getIntent()).setup().get();
        AuthListActivity shown = list;
        TestApp.waitFor(() -> count(shown, R.id.lv_authorize1) == 2);
    }

    @Test
    public void sortsSharesAndFreezesUnfreezesSavesAndDeletesThem() {
        Tables.Member active = friend("active"), frozen = friend("frozen"), expired = friend("expired"), gone = friend("gone");
        // Columns: member, dsharetype, end time, disdel, dauthflag. The rows are active, frozen
        // (dauthflag 1), expired (end time in the past) and gone (disdel 0, the value deletion
        // leaves), one for each of the four lists.
        Object[][] shares = {{active, 0, null, 1, 0}, {frozen, 0, null, 1, 1},
                {expired, 1, "2000-01-02 10:00:00", 1, 0}, {gone, 0, null, 0, 0}};
        for (Object[] s : shares) {
            Tables.Member m = (Tables.Member) s[0];
            tables.insert("shares", "did", lock.get("did"), "mid", m.mid, "mphone", m.account, "mnickname", m.account,
                    "dsharetype", s[1], "dshareflag", 2, "dsharetime", "2000-01-01 10:00:00",
                    "dstarttime", s[2] == null ? null : "2000-01-01 10:00:00", "dendtime", s[2], "disdel", s[3], "dauthflag", s[4]);
        }
        Intent listIntent = authListIntent();
        AuthListActivity list = Robolectric.buildActivity(AuthListActivity.class, listIntent).setup().get();
        TestApp.waitFor(() -> count(list, R.id.lv_authorize1) == 1);
        // One share in each list confirms how the four rows were sorted.
        for (int rv : new int[]{R.id.lv_authorize2, R.id.lv_authorize3, R.id.lv_authorize4}) assertEquals(1, count(list, rv));

        // unfreeze "frozen", save "expired" as it is, freeze "active" (listed first), delete "frozen"
        int[][] taps = {{R.id.lv_authorize2, R.id.btn_ice}, {R.id.lv_authorize3, R.id.user_detail_save},
                {R.id.lv_authorize1, R.id.btn_ice}, {R.id.lv_authorize1, R.id.btn_del}};
        for (int[] tap : taps) {
            // A fresh list per tap, because each detail screen finishes and the next tap must see
            // the rows as the previous action left them.
            AuthListActivity current = Robolectric.buildActivity(AuthListActivity.class, listIntent).setup().get();
            // Waits for attached children, not adapter items, since getChildAt needs a laid-out
            // row.
            TestApp.waitFor(() -> ((RecyclerView) current.findViewById(tap[0])).getChildCount() > 0);
            ((RecyclerView) current.findViewById(tap[0])).getChildAt(0).performClick();
            AuthDetailActivity detail = next(current, AuthDetailActivity.class);
            detail.findViewById(tap[1]).performClick();
            // Freeze and delete confirm in a dialog; save does not.
            if (tap[1] != R.id.user_detail_save) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
            TestApp.waitFor(detail::isFinishing);
        }
        // Trace: frozen is unfrozen into the first list and active is frozen out of it, so the
        // last tap on the first list deletes frozen. That leaves frozen with dauthflag 0 and
        // disdel 0.
        assertEquals(1, shareTo(active).get("dauthflag"));
        assertEquals(0, shareTo(frozen).get("dauthflag"));
        // Saving without changes keeps the past end time as stored.
        assertEquals("2000-01-02 10:00:00", shareTo(expired).get("dendtime"));
        assertEquals(0, shareTo(frozen).get("disdel"));
        assertEquals(list.getString(R.string.user_manager_del), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTimeLimitedShareKeepsItsTimesThroughFreezeAndUnfreeze() {
        Tables.Member timed = friend("timed");
        // An end time next year keeps the share out of the expired list.
        String end = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-12-18 15:00:00";
        tables.insert("shares", "did", lock.get("did"), "mid", timed.mid, "mphone", timed.account, "mnickname", timed.account,
                "dsharetype", 1, "dshareflag", 2, "dsharetime", "2000-01-01 10:00:00",
                "dstarttime", "2000-01-01 10:00:00", "dendtime", end, "disdel", 1, "dauthflag", 0);
        Intent listIntent = authListIntent();
        // Freezing moves the share from the first list to the second, so the second pass taps it
        // there to unfreeze it.
        for (int rv : new int[]{R.id.lv_authorize1, R.id.lv_authorize2}) { // freeze, then unfreeze
            AuthListActivity list = Robolectric.buildActivity(AuthListActivity.class, listIntent).setup().get();
            TestApp.waitFor(() -> ((RecyclerView) list.findViewById(rv)).getChildCount() > 0);
            ((RecyclerView) list.findViewById(rv)).getChildAt(0).performClick();
            AuthDetailActivity detail = next(list, AuthDetailActivity.class);
            detail.findViewById(R.id.btn_ice).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
            TestApp.waitFor(detail::isFinishing);
        }
        // Neither freezing nor unfreezing rewrites dendtime.
        assertEquals(end, shareTo(timed).get("dendtime"));
        AuthListActivity list = Robolectric.buildActivity(AuthListActivity.class, listIntent).setup().get();
        TestApp.waitFor(() -> count(list, R.id.lv_authorize1) == 1);
        // Back in the active list and not in the expired one.
        assertEquals("not expired", 0, count(list, R.id.lv_authorize3));
    }

    @Test
    public void savesTheEndTimePickedOnATimeLimitedShare() {
        Tables.Member timed = friend("timed");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        tables.insert("shares", "did", lock.get("did"), "mid", timed.mid, "mphone", timed.account, "mnickname", timed.account,
                "dsharetype", 1, "dshareflag", 2, "dsharetime", "2000-01-01 10:00:00",
                "dstarttime", "2000-01-01 10:00:00", "dendtime", (year + 1) + "-12-18 15:00:00", "disdel", 1, "dauthflag", 0);
        AuthListActivity list = Robolectric.buildActivity(AuthListActivity.class, authListIntent()).setup().get();
        TestApp.waitFor(() -> ((RecyclerView) list.findViewById(R.id.lv_authorize1)).getChildCount() > 0);
        ((RecyclerView) list.findViewById(R.id.lv_authorize1)).getChildAt(0).performClick();
        AuthDetailActivity detail = next(list, AuthDetailActivity.class);
        pickYear(detail, R.id.rel_end_time, 2);
        // Compared without appending seconds, unlike the add screen, so the detail field and the
        // stored row must use one format.
        String end = ((TextView) detail.findViewById(R.id.tv_end_time)).getText().toString();
        assertTrue(end, end.startsWith(String.valueOf(year + 2)));
        detail.findViewById(R.id.user_detail_save).performClick();
        TestApp.waitFor(detail::isFinishing);
        assertEquals(end, shareTo(timed).get("dendtime"));
    }
}
