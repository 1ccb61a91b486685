/*
 * Registers a new account across two screens. Step one takes the account and password and starts
 * step three. Step three has a code sent, which the server records in sentCodes. A wrong code
 * shows code_fail and creates no member. The right code creates the member with the chosen
 * password and shows a dialog whose button opens the main screen, with the token and mid saved.
 */
package com.calretor.xiaosuo.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterStep1ActivityTest {

    @Test
    public void registersWithTheSentCodeOnlyThenLogsIn() {
        Tables tables = TestApp.server().tables;
        RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
        ((EditText) step1.findViewById(R.id.edt_account)).setText("13800000201");
        ((EditText) step1.findViewById(R.id.et_password)).setText("pass201");
        step1.findViewById(R.id.img_next).performClick();
        // Step one starts the next screen within the click, so the intent is read without waiting.
        Intent next = shadowOf(step1).getNextStartedActivity();

        RegisterStep3Activity step3 = Robolectric.buildActivity(RegisterStep3Activity.class, next).setup().get();
        // The code is sent as step three opens; its success toast is awaited before the code is
        // read from sentCodes.
        TestApp.waitFor(() -> step3.getString(R.string.code_success).equals(ShadowToast.getTextOfLatestToast()));
        String code = tables.sentCodes.get("13800000201");
        EditText codeField = step3.findViewById(R.id.et_verification_code);

        // The wrong code is an all-9s or all-0s string that cannot equal the sent one, e.g. for a
        // sent 912345 the first digit is 9, so 000000 is typed.
        codeField.setText(code.startsWith("9") ? "000000" : "999999");
        // Setting the text alone sets off the check; no button is clicked.
        TestApp.waitFor(() -> step3.getString(R.string.code_fail).equals(ShadowToast.getTextOfLatestToast()));
        // No member exists for the account after the wrong code.
        assertNull(tables.byAccount("13800000201"));

        codeField.setText(code);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog signedUp = ShadowAlertDialog.getLatestAlertDialog();
        signedUp.findViewById(R.id.tv_get).performClick();
        // The main screen starts only after the dialog's button is clicked.
        TestApp.waitFor(() -> shadowOf(step3).peekNextStartedActivity() != null);

        Tables.Member m = tables.byAccount("13800000201");
        assertEquals("pass201", m.password);
        assertEquals(MainActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
        assertEquals(m.token, SharePrefUtil.getString("token", ""));
        assertEquals(m.mid, SharePrefUtil.getString("userID", ""));
    }
}
