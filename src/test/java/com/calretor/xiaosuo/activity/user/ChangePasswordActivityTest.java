/*
 * Logs in a member whose password is secret1, then submits the change screen twice. With a wrong
 * old password it shows the failure toast and leaves the member's password as it was. With the
 * right one it finishes with the success toast and sets the password to new401. The new password
 * field is filled once and reused by both tries.
 */
package com.calretor.xiaosuo.activity.user;

import android.widget.EditText;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void wrongOldPasswordIsRefusedRightOneChangesIt() {
        Tables.Member m = TestApp.loggedIn("13800000401");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText old = screen.findViewById(R.id.change_pwd_old_pwd);
        ((EditText) screen.findViewById(R.id.change_pwd_new_pwd)).setText("new401");

        old.setText("wrong1");
        screen.findViewById(R.id.change_pwd_img).performClick();
        TestApp.waitFor(() -> screen.getString(R.string.change_pwd_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The member object is read directly, so this shows the server kept the old password after
        // the refusal.
        assertEquals("secret1", m.password);

        old.setText("secret1");
        screen.findViewById(R.id.change_pwd_img).performClick();
        // Finishing is awaited first; the success toast is read only after that.
        TestApp.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals("new401", m.password);
    }
}
