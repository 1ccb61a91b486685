/*
 * Logs in a member and runs the account screen. It picks an album image, crops it and uploads it
 * as the avatar, then tries a blank name and a real one, and finally logs out from the main
 * screen. The album and crop steps are answered by handing results back for the intents the screen
 * started. The crop output is produced by copying the picked file to the screen's own image file.
 * The main screen then shows the new nickname, and logging out clears the member's server token,
 * leaves "1" as the stored token and opens login.
 */
package com.calretor.xiaosuo.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Test
    public void avatarIsUploadedAndShownRenameShowsOnMainAndLogOutReturnsToLogin() throws Exception {
        Tables.Member m = TestApp.loggedIn("13800000501");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

        File picked = new File(account.getCacheDir(), "picked.png");
        try (OutputStream os = new FileOutputStream(picked)) {
            // A 40x40 PNG gives the album step a real image file to return.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        account.findViewById(R.id.img_head).performClick();
        // Clicking the head opens a popup window; its album entry starts the pick.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_choose_in_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Returning the picked file's uri as the album result makes the screen start the crop on
        // that uri.
        shadowOf(account).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the crop app: writes its square of the picked image to the file behind its output uri
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The copy is made before the crop result arrives, so the image is in place when the
        // screen reads its file.
        Files.copy(picked.toPath(), account.takeHeadPoto.getImgFile().toPath());
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, null);
        ImageView head = account.findViewById(R.id.img_head);
        // Picasso's dispatcher batches its results 200 ms apart, on the paused clock
        TestApp.waitFor(() -> {
            // Each poll moves the clock 50 ms, so Picasso's 200 ms batching step is reached within
            // four polls.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            // The head shows Picasso's own drawable type once the loaded image has been set.
            return head.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        assertEquals(account.getString(R.string.change_image_head_success), ShadowToast.getTextOfLatestToast());
        // The stored head url equals the one the server recorded for the member.
        assertEquals(m.head, SharePrefUtil.getString("mappheadimgurl", ""));

        EditText name = account.findViewById(R.id.et_name);
        name.setText(" ");
        account.findViewById(R.id.account_save_name).performClick();
        // A single space counts as an empty name, and the refusal toast shows right after the
        // click.
        assertEquals(account.getString(R.string.name_not_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Alice");
        account.findViewById(R.id.account_save_name).performClick();
        TestApp.waitFor(account::isFinishing);
        // The server-side nickname changes only for the non-blank name.
        assertEquals("Alice", m.nickname);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Alice", ((TextView) main.findViewById(R.id.my_door_lock_nickname)).getText().toString());
        main.findViewById(R.id.tv_log_out).performClick();
        TestApp.waitFor(main::isFinishing);
        // After logging out, the stored token reads "1" while the member's server token becomes
        // null.
        assertEquals("1", SharePrefUtil.getString("token", ""));
        assertNull(m.token);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
