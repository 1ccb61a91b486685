/*
 * Drives the about screen against TestApp's server. It checks the shown version, uploads the app
 * log and finds it stored under the logged-in member's id, then runs update checks. The first
 * check finds nothing; later checks are offered releases inserted into the server's releases
 * table. setUp clears FileProvider's static root cache and logs in a member with a unique account
 * before building the activity. The installs helper is called twice in order: each call inserts a
 * release, accepts the offer, and returns the install intent for the saved apk.
 */
package com.calretor.xiaosuo.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.MyMMKVLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * The member logged in for the current test; its mid is the key the uploaded log rows are
     * looked up by.
     */
    private Tables.Member me;
    private AboutUsActivity about;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, while every test gets new dirs
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so it is made accessible; being static, it is read with
        // get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // nanoTime makes the account differ from any account another test created.
        me = TestApp.loggedIn("about" + System.nanoTime() + "@test.com");
        about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    @Test
    public void showsTheVersionAndUploadsTheLog() {
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The upload is clicked only once the log list is non-null, so there are log lines to
        // send.
        TestApp.waitFor(() -> MyMMKVLog.getLogList() != null);

        about.findViewById(R.id.about_upload_log).performClick();
        // The success toast marks the upload as finished before the logs table is read.
        TestApp.waitFor(() -> about.getString(R.string.about_uplog_log_success).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> logs = TestApp.server().tables.where("logs", "mid", me.mid);
        // Exactly one row for this member shows that one click uploads once.
        assertEquals(1, logs.size());
        assertTrue(String.valueOf(logs.get(0).get("content")).contains("AboutUsActivity start"));
    }

    @Test
    public void checksForAnUpdateThenDownloadsAndInstallsANewerOne() throws Exception {
        about.findViewById(R.id.about_update).performClick();
        // With no release row inserted yet, the first check reports no update.
        TestApp.waitFor(() -> about.getString(R.string.about_no_update).equals(ShadowToast.getTextOfLatestToast()));

        byte[] apk = "a newer app".getBytes(StandardCharsets.UTF_8);
        // Lets the shadow package manager report that the app may request package installs before
        // any offer is accepted.
        shadowOf(about.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent install = installs("2.0", "Faster locks", apk);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The uri is built from the provider authority and the external_files root and names
        // tinylock.apk; setUp's cache clearing keeps that root pointing at this test's directory.
        assertEquals("content://com.calretor.xiaosuo.provider/external_files/tinylock.apk", install.getData().toString());

        // a still newer release: checking again downloads and installs it too
        assertEquals(install.getData(), installs("3.0", "Fewer bugs", "a still newer app".getBytes(StandardCharsets.UTF_8)).getData());
    }

    /** Offers release {@code version} with {@code apk} on an update check, takes it, and gives the install started once the apk is saved. */
    private Intent installs(String version, String content, byte[] apk) throws Exception {
        // Kept so the wait below can tell a new offer dialog from an older one, e.g. the 2.0 offer
        // while waiting for the 3.0 one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Inserts the release row that the next update check will find.
        TestApp.server().tables.insert("releases", "aversion", version, "acontent", content, "aupflag", 0, "apk", apk);
        about.findViewById(R.id.about_update).performClick();
        // A new dialog alone is not enough; it must also hold the version view, so a dialog
        // without it is not taken for the offer.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.app_update_version) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer text is the has-update string followed directly by the version, e.g. the
        // string then "2.0".
        assertEquals(about.getString(R.string.about_has_update) + version,
                ((TextView) offer.findViewById(R.id.app_update_version)).getText().toString());
        // The right button accepts the offer.
        offer.findViewById(R.id.tv_dialog_right).performClick();

        // The install activity starting marks the apk as saved, so the file is read only after it.
        TestApp.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        // Every release is saved under the same name, so the 3.0 download replaces the 2.0 file
        // and both install intents carry equal uris.
        File saved = new File(MyApplication.getInstance().getExternalFilesDir(""), "tinylock.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // getNextStartedActivity consumes the intent, so the next call's peek waits for a fresh
        // start.
        return shadowOf(about).getNextStartedActivity();
    }
}
