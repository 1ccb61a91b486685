/*
 * Robolectric tests of the temporary-password screen and its history screen, run against the fake
 * server's tables. setUp logs in a new account and inserts its device row. Each test opens a
 * screen from that row and then compares what the screen shows with the tempPasswords rows the
 * server holds. The last test holds the server's reply on two latches until the screen is
 * destroyed, and it puts the server's routes back afterwards.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.lock.p01.fragment.P01CleanFragment;
import com.calretor.xiaosuo.lock.p01.fragment.P01ForThwithFragment;
import com.calretor.xiaosuo.lock.p01.fragment.P01LimitTimeFragment;
import com.calretor.xiaosuo.lock.p01.fragment.P01OnceFragment;
import com.calretor.xiaosuo.stub.server.FakeServer;
import com.calretor.xiaosuo.stub.server.P01Api;
import com.calretor.xiaosuo.stub.server.Tables;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P01TempPswActivity (the menu's "send password") and its history, P01TempRecordActivity. */
@RunWith(RobolectricTestRunner.class)
public class P01TempPswTest {

    private Tables tables;
    private Map<String, Object> row;

    @Before
    public void setUp() {
        // The account name carries System.nanoTime(), so each test works with a member of its own.
        Tables.Member me = TestApp.loggedIn("temp" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
        // The lock address and the did are built from tables.nextId(), so they vary from one test
        // to the next.
        row = P01Zmk.row(me, P01Zmk.lock("C0:16:00:00:03:0" + tables.nextId().charAt(0)), "D" + tables.nextId());
        // The dbtoffkey is set before any screen opens, because P01Zmk.open serialises the row as
        // it stands at that call.
        row.put("dbtoffkey", "0482731956");
    }

    /**
     * Returns the view of the first fragment the predicate accepts. If none matches, it throws an
     * AssertionError, so a missing page fails the test with a clear message.
     */
    private static View page(FragmentActivity screen, Predicate<Fragment> which) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (which.test(f)) return f.getView();
        }
        throw new AssertionError("no such page");
    }

    /** The row of the password of {@code type} the server gave for the lock, or null. */
    private Map<String, Object> given(String type) {
        // Scans the rows for this lock's did and returns the first one of the given type. If
        // several rows share a type, the earliest found wins.
        for (Map<String, Object> r : tables.where("tempPasswords", "did", row.get("did"))) {
            if (type.equals(r.get("dpasstype"))) return r;
        }
        return null;
    }

    /** The list on the history's page of {@code type}. */
    private static RecyclerView records(ActivityController<P01TempRecordActivity> history, String type) {
        // The history's pages differ only by their "type" argument, so every fragment checked
        // before the match must have arguments.
        return page(history.get(), f -> type.equals(f.getArguments().getString("type"))).findViewById(R.id.p01_temp_record_rv);
    }

    private static int shown(ActivityController<P01TempRecordActivity> history, String type) {
        // Counts the adapter's data rather than the laid-out children, so rows that are not drawn
        // are still counted.
        return ((BaseQuickAdapter<?, ?>) records(history, type).getAdapter()).getData().size();
    }

    @Test
    public void givesEachKindAndSharesTheTimeLimitedOne() {
        ActivityController<P01TempPswActivity> screen = P01Zmk.open(P01TempPswActivity.class, row);
        // Each entry holds the tab to tap, the page class, that page's create button, and the
        // dpasstype the server records. The time-limited kind ("2") comes last, so it is the
        // password the share tap sends.
        Object[][] kinds = {{R.id.p01_temp_pwd_once, P01OnceFragment.class, R.id.p01_temp_one_create, "1"},
                {R.id.p01_temp_pwd_ontime, P01ForThwithFragment.class, R.id.p01_temp_one_create, "6"},
                {R.id.p01_temp_pwd_clean, P01CleanFragment.class, R.id.p01_temp_clean_create, "5"},
                {R.id.p01_temp_pwd_limit, P01LimitTimeFragment.class, R.id.p01_temp_limit_create, "2"}};
        for (Object[] kind : kinds) {
            P01SettingsTest.tap(screen, (int) kind[0]);
            // The page is found by its exact class, so a subclass of another kind's fragment would
            // not match.
            page(screen.get(), f -> f.getClass() == kind[1]).findViewById((int) kind[2]).performClick();
            // Runs the main looper's pending work so the request and the screen update it posts
            // can proceed.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition holds once the server has a row of this type and the password field
            // shows that row's dpass.
            BlePhone.run(() -> given((String) kind[3]) != null && ((TextView) screen.get().findViewById(R.id.p01_temp_pwd_ed)).getText()
                    .toString().equals(given((String) kind[3]).get("dpass")));
        }

        // Gives the package manager an activity with an ACTION_SENDTO filter for the smsto scheme,
        // so the share intent has something to resolve to.
        ComponentName messages = new ComponentName("sms.app", "sms.app.Compose");
        shadowOf(screen.get().getPackageManager()).addActivityIfNotPresent(messages);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.get().getPackageManager()).addIntentFilterForActivity(messages, smsto);
        P01SettingsTest.tap(screen, R.id.p01_temp_pwd_img_msg); // shares the last one given
        String sms = shadowOf(screen.get()).getNextStartedActivity().getStringExtra("sms_body");
        Map<String, Object> limited = given("2");
        // The body starts with the title, a full-width colon and the password. The start and end
        // times come after it, each under its own label.
        assertTrue(sms, sms.startsWith(screen.get().getString(R.string.title_xs) + "：" + limited.get("dpass")));
        assertTrue(sms, sms.contains(screen.get().getString(R.string.send_psw_text2) + "：" + limited.get("dpassstart")));
        assertTrue(sms, sms.contains(screen.get().getString(R.string.lxpsw_tips3) + "：" + limited.get("dpassend")));
    }

    @Test
    public void theHistoryListsThePasswordsOfEachKind() {
        // Only types 1 and 2 get rows, so the pages for types 6 and 5 must stay empty.
        tables.insert("tempPasswords", "did", row.get("did"), "dpasstype", "1", "dpass", "1111122222", "daddtime", "2030-01-01 08:00:00");
        tables.insert("tempPasswords", "did", row.get("did"), "dpasstype", "2", "dpass", "3333344444", "daddtime", "2030-01-01 09:00:00",
                "dpassstart", "2030-01-02 08:00", "dpassend", "2030-01-03 08:00");
        ActivityController<P01TempPswActivity> screen = P01Zmk.open(P01TempPswActivity.class, row);
        P01SettingsTest.tap(screen, R.id.rl_right);
        // next takes the intent the screen started and pauses and stops the screen, as if the
        // history had gone on top of it.
        ActivityController<P01TempRecordActivity> history = P01Zmk.next(screen, P01TempRecordActivity.class);

        // The condition wants exactly four calls to the list path for this did, one row on the
        // type-1 page, and a drawn first row on the type-2 page.
        BlePhone.run(() -> TestApp.server().calls.stream().filter(c -> c.contains("/pass/list/" + row.get("did") + "/")).count() == 4
                && shown(history, "1") == 1 && records(history, "2").getChildAt(0).findViewById(R.id.p01_tmp_type_name) != null);
        assertEquals(0, shown(history, "6") + shown(history, "5"));
        View limited = records(history, "2").getChildAt(0);
        // The name line is the kind's label, two spaces, then the password.
        assertEquals(history.get().getString(R.string.temp_pwd_limit) + "  3333344444", ((TextView) limited.findViewById(R.id.p01_tmp_type_name)).getText().toString());
        // The validity line is the label, two spaces, then the start and end exactly as stored,
        // joined by " -- ".
        assertEquals(history.get().getString(R.string.temp_pwd_ys) + "  2030-01-02 08:00 -- 2030-01-03 08:00",
                ((TextView) limited.findViewById(R.id.p01_tmp_limit_time)).getText().toString());
    }

    @Test
    public void aPasswordGivenAfterTheUserLeftStillReachesTheScreen() throws Exception {
        // asked tells the test that the request reached the server. left keeps the handler blocked
        // until the screen has been destroyed.
        CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1);
        TestApp.server().on("/api/p01/pass/get", req -> {
            asked.countDown();
            left.await();
            return FakeServer.ok("0123456789");
        });
        try {
            ActivityController<P01TempPswActivity> screen = P01Zmk.open(P01TempPswActivity.class, row);
            // The create button is clicked directly, without idling the looper, so the request is
            // in flight while the screen closes.
            page(screen.get(), f -> f instanceof P01OnceFragment).findViewById(R.id.p01_temp_one_create).performClick();
            // Fails if the server is not asked within ten seconds, rather than waiting forever on
            // the latch.
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            screen.pause().stop().destroy();
            // Only now does the handler return, so the reply lands after destroy.
            left.countDown();
            // The destroyed screen's password field must still receive the late reply.
            BlePhone.run(() -> ((TextView) screen.get().findViewById(R.id.p01_temp_pwd_ed)).getText().toString().equals("0123456789"));
        } finally {
            // Runs even when an assertion fails, so the server goes back to the routes P01Api
            // registers instead of the blocking handler.
            new P01Api().register(TestApp.server());
        }
    }
}
