/*
 * Follows a password reset across four screens, each built from the intent the previous one
 * started so its extras carry over. The forget screen sends a code for a registered mail address.
 * The code the server recorded in sentCodes is entered on the first reset screen. The second reset
 * screen takes the new password twice and submits, and its dialog leads to login. Login then
 * refuses the old password and accepts the new one, opening the main screen.
 */
package com.calretor.xiaosuo.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Test
    public void mailedCodeSetsANewPasswordThatLogsInInsteadOfTheOld() {
        Tables tables = TestApp.server().tables;
        tables.addMember("forgot@example.com", "old111");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_mail)).setText("forgot@example.com");
        forget.findViewById(R.id.img_send).performClick();
        // The next screen is awaited rather than read at once, because it starts only after the
        // send completes.
        TestApp.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);

        ResetPassword1Activity reset1 = Robolectric.buildActivity(ResetPassword1Activity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        ((EditText) reset1.findViewById(R.id.et_verification_code)).setText(tables.sentCodes.get("forgot@example.com"));

        ResetPassword2Activity reset2 = Robolectric.buildActivity(ResetPassword2Activity.class,
                shadowOf(reset1).getNextStartedActivity()).setup().get();
        ((EditText) reset2.findViewById(R.id.reset_pwd_ed)).setText("new222");
        ((EditText) reset2.findViewById(R.id.reset_pwd_ag_ed)).setText("new222");
        reset2.findViewById(R.id.reset_pwd_submit).performClick();
        // Submitting is answered with an alert dialog, which is awaited before its right button is
        // pressed.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.findViewById(R.id.tv_dialog_right).performClick();
        Intent toLogin = shadowOf(reset2).getNextStartedActivity();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        EditText psw = login.findViewById(R.id.et_password);
        psw.setText("old111");
        login.findViewById(R.id.ib_login).performClick();
        // The old password now gets psw_error, which shows the reset replaced it.
        TestApp.waitFor(() -> login.getString(R.string.psw_error).equals(ShadowToast.getTextOfLatestToast()));
        psw.setText("new222");
        login.findViewById(R.id.ib_login).performClick();
        TestApp.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
