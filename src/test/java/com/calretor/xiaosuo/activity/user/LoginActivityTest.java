/*
 * Walks the login screen through three tries for one registered member. An empty password is
 * refused with msg_empty and makes no server call. A wrong password shows psw_error and stores no
 * token. The right one finishes the screen, opens the main screen, and saves the member's token,
 * account and mid in shared preferences.
 */
package com.calretor.xiaosuo.activity.user;

import android.widget.EditText;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyFieldIsRefusedWrongPasswordShowsItsErrorRightOneLogsIn() {
        Tables.Member m = TestApp.server().tables.addMember("13800000101", "right1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText psw = login.findViewById(R.id.et_password);
        ((EditText) login.findViewById(R.id.edt_account)).setText(m.account);

        // The server's call count before the click; the same count afterwards means the empty
        // field stopped the request before it was sent.
        int calls = TestApp.server().calls.size();
        login.findViewById(R.id.ib_login).performClick();
        // Read without waiting, so the refusal must happen within the click itself.
        assertEquals(login.getString(R.string.msg_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, TestApp.server().calls.size());

        psw.setText("wrong1");
        login.findViewById(R.id.ib_login).performClick();
        TestApp.waitFor(() -> login.getString(R.string.psw_error).equals(ShadowToast.getTextOfLatestToast()));
        // An empty stored token after the wrong password shows nothing was saved.
        assertEquals("", SharePrefUtil.getString("token", ""));

        psw.setText("right1");
        login.findViewById(R.id.ib_login).performClick();
        TestApp.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(m.token, SharePrefUtil.getString("token", ""));
        assertEquals(m.account, SharePrefUtil.getString("phone", ""));
        // The mid is stored under two keys, member and userID.
        assertEquals(m.mid, SharePrefUtil.getString("member", ""));
        assertEquals(m.mid, SharePrefUtil.getString("userID", ""));
    }
}
