/*
 * Robolectric tests of handing a P01 lock from one account to another. The sender opens settings
 * and taps transfer, then types account names into the transfer screen. The server keeps a
 * transfers row until the receiver answers in the dialog on their main screen. One test walks
 * through the whole accept path. The other inserts the pending transfer directly and declines it,
 * checking that nothing about the lock changes.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.stub.lock.P01Lock;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Handing a P01 lock to another account: P01TransferDeviceActivity, then the receiver's main screen. */
@RunWith(RobolectricTestRunner.class)
public class P01TransferTest {

    private Tables tables;
    private Tables.Member other;
    private Tables.Member me;

    @Before
    public void setUp() {
        // Both accounts are unique per run, and me is logged in after other.
        other = TestApp.loggedIn("to" + System.nanoTime() + "@test.com");
        me = TestApp.loggedIn("from" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    private static boolean toasted(int text) {
        // Compares against the application's string, so no screen is needed to resolve it.
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The receiver logs in; their main screen offers what was handed to them. Taps the first row's {@code button}. */
    private void answerOnTheMainScreenOf(Tables.Member m, int button) {
        // Writing member and token into the preferences before MainActivity is built makes that
        // screen load as the receiver.
        SharePrefUtil.putString("member", m.mid);
        SharePrefUtil.putString("token", m.token);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The condition skips the loading dialog by requiring dialog_tf_rv. It also waits until
        // exactly one row has been laid out.
        BlePhone.run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tf_rv) instanceof RecyclerView // not the loading one
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tf_rv)).getChildCount() == 1);
        View row = ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tf_rv)).getChildAt(0);
        // The row names the sender: the label followed by me's nickname.
        assertEquals(row.getContext().getString(R.string.zysb_tf_user) + me.nickname,
                ((TextView) row.findViewById(R.id.p01_tf_accept_user)).getText().toString());
        row.findViewById(button).performClick();
    }

    @Test
    public void handsTheLockToAnAccountThatAcceptsIt() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:02:01");
        Map<String, Object> mine = P01Zmk.row(me, lock, "D" + tables.nextId());
        ActivityController<P01SettingActivity> settings = P01Zmk.open(P01SettingActivity.class, mine);
        P01SettingsTest.tap(settings, R.id.p01_set_transfer);
        // The settings screen starts the transfer screen for a result, and the same intent is
        // replayed into the transfer screen.
        ShadowActivity.IntentForResult sent = shadowOf(settings.get()).getNextStartedActivityForResult();
        ActivityController<P01TransferDeviceActivity> transfer = Robolectric.buildActivity(P01TransferDeviceActivity.class, sent.intent).setup();

        // The unknown account comes first and must produce the account_no toast. The receiver's
        // account second produces the success toast.
        for (String account : new String[]{"nobody" + System.nanoTime(), other.account}) {
            ((EditText) transfer.get().findViewById(R.id.p01_transfer_account)).setText(account);
            transfer.get().findViewById(R.id.p01_transfer_ok).performClick();
            BlePhone.run(() -> toasted(account.equals(other.account) ? R.string.p01_transfer_success : R.string.account_no));
        }
        assertTrue(transfer.get().isFinishing());
        // The transfer screen ends with result code 20, and passing that code back to settings
        // closes it too.
        assertEquals(20, shadowOf(transfer.get()).getResultCode());
        shadowOf(settings.get()).receiveResult(sent.intent, 20, null);
        assertTrue("the settings close too", settings.get().isFinishing());
        // The server leaves the device row with its owner until the receiver accepts.
        assertEquals("the owner's until accepted", me.mid, mine.get("mid"));

        answerOnTheMainScreenOf(other, R.id.p01_tf_accept_ok);
        // Accepting moves the row's mid to the receiver. The main screen then selects this did as
        // its lockBean, and the transfers row is deleted.
        BlePhone.run(() -> toasted(R.string.zysb_accept_success) && other.mid.equals(mine.get("mid")));
        BlePhone.run(() -> MainActivity.lockBean != null && mine.get("did").equals(MainActivity.lockBean.getDid()));
        assertTrue(tables.where("transfers", "did", mine.get("did")).isEmpty());
    }

    @Test
    public void decliningLeavesTheLockWithItsOwner() {
        P01Lock lock = P01Zmk.lock("C0:16:00:00:02:02");
        Map<String, Object> mine = P01Zmk.row(me, lock, "D" + tables.nextId());
        // A pending transfer is inserted directly, with oldmid as the owner and mid as the
        // receiver, skipping the sender's screens.
        tables.insert("transfers", "did", mine.get("did"), "oldmid", me.mid, "dname", lock.name, "mname", me.nickname, "mid", other.mid);

        answerOnTheMainScreenOf(other, R.id.p01_tf_accept_cancel);
        BlePhone.run(() -> toasted(R.string.zysb_not_accept_success));
        // Declining removes the transfer, keeps the owner, and leaves exactly one devices row for
        // the did.
        assertTrue(tables.where("transfers", "did", mine.get("did")).isEmpty());
        assertEquals(me.mid, mine.get("mid"));
        assertEquals(1, tables.where("devices", "did", mine.get("did")).size());
    }
}
