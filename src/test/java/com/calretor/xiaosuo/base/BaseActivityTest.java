/*
 * Uses the change-password screen to exercise behaviour it gets from BaseActivity. The loading
 * dialog shows the given message and hides on stopLoading. A connectivity broadcast with no active
 * network clears isNetAvailable. ActivityManager can finish the screen by its class, which shows
 * the screen was registered there on creation.
 */
package com.calretor.xiaosuo.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.user.ChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void screenRegistersFollowsTheNetworkAndShowsLoading() {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        screen.showLoading("Connecting");
        // showLoading's dialog is the latest one created, so it can be fetched here.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Connecting", ((TextView) loading.findViewById(R.id.tv_msg)).getText().toString());
        screen.stopLoading();
        assertFalse(loading.isShowing());

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info stands for no connection when the broadcast is handled.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so the flag is read only after this
        // wait.
        TestApp.waitFor(() -> true);
        assertFalse(((BaseActivity) screen).isNetAvailable);

        // Finishing by class reaches this screen only if it was registered when it was created.
        ActivityManager.getInstance().finishActivity(ChangePasswordActivity.class);
        assertTrue(screen.isFinishing());
    }
}
