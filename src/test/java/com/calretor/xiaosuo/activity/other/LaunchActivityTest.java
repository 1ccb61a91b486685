/*
 * Checks the first-run flow. The first launch finishes LaunchActivity at once and starts the
 * guide. The guide's three pages keep the start button hidden until the last page, and clicking it
 * opens login and finishes the guide. A second launch then goes straight to login, so the two
 * launch() calls must run in this order.
 */
package com.calretor.xiaosuo.activity.other;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Builds and sets up LaunchActivity, asserts it is already finishing, and returns the intent
     * it started.
     */
    private static Intent launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideThenLoginFromThenOn() {
        Intent guideIntent = launch();
        assertEquals(GuidanceActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        TextView start = guide.findViewById(R.id.tv_get_start);
        // Pages 0, 1 and 2; the start button is expected to show only on page 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(1);
        // A waitFor with a condition that is always true runs before the visibility is read,
        // giving the page change its turn.
        TestApp.waitFor(() -> true);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        TestApp.waitFor(() -> true);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        // The start button leads to login and closes the guide behind it.
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The same launch helper now yields login, because the guide has already been shown once.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }
}
