/*
 * Drives the language screen end to end. With a member logged in and the static activity stack
 * emptied, an instruction screen and the language screen are opened. Choosing Vietnamese and
 * saving stores the locale, recreates the open screens, starts login from the application and
 * kills the process. A login screen built from that intent is then checked to run in Vietnamese,
 * in both resource strings and layout labels. The English row's layout is checked first.
 */
package com.calretor.xiaosuo.activity.other;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.user.LoginActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.ActivityManager;
import com.calretor.xiaosuo.util.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetLauActivityTest {

    @Test
    public void choosingALanguageStoresItRecreatesTheScreensAndRestartsIntoLogin() {
        TestApp.loggedIn("lang" + System.nanoTime() + "@test.com");
        ActivityManager.getInstance().AppExit(); // screens that earlier tests left in the static stack
        // The controller is kept so that its get() can show afterwards whether the activity was
        // replaced by a recreated one.
        ActivityController<InstructionActivity> other = Robolectric.buildActivity(InstructionActivity.class).setup();
        InstructionActivity before = other.get();
        SetLauActivity set = Robolectric.buildActivity(SetLauActivity.class).setup().get();
        // English is the chosen language at first, so its check mark shows.
        assertEquals(View.VISIBLE, set.findViewById(R.id.img_en).getVisibility());
        ViewGroup row = set.findViewById(R.id.rel_en); // the check stands beside its label, whole
        View label = row.getChildAt(0);
        // The check's left edge is at or beyond the label's right edge, so they do not overlap.
        // The row is at least as tall as the label plus its top and bottom padding, so the label
        // is not cut off.
        assertTrue(set.findViewById(R.id.img_en).getLeft() >= label.getRight());
        assertTrue(row.getHeight() >= label.getHeight() + row.getPaddingTop() + row.getPaddingBottom());

        set.findViewById(R.id.rel_vn).performClick();
        // Selecting a row moves the check: Vietnamese shows and English hides.
        assertEquals(View.VISIBLE, set.findViewById(R.id.img_vn).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.img_en).getVisibility());
        set.findViewById(R.id.set_lan_save).performClick();
        // The locale is stored as soon as save is clicked, before any delayed work runs.
        assertEquals(LanguageUtil.LOCALE_VN, LanguageUtil.getLocale(set));

        // Advances the paused main looper by 300 ms so that the steps posted after saving run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A different instance from the controller means the instruction screen was recreated.
        assertNotSame(before, other.get());
        // The login start is read from the application, not from the language activity.
        Intent login = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // ShadowProcess records the kill instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        LoginActivity restarted = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The new activity's configuration carries the stored locale, whose language code is "vi".
        assertEquals("vi", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Both activities resolve change_success in the same language.
        assertEquals(set.getString(R.string.change_success), restarted.getString(R.string.change_success));
        ArrayList<View> shown = new ArrayList<>(); // the layouts' labels follow the language
        // Finding the Vietnamese login label anywhere in the decor view shows that inflated
        // layouts also follow the new locale.
        restarted.getWindow().getDecorView().findViewsWithText(shown, "Đăng nhập", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
    }
}
