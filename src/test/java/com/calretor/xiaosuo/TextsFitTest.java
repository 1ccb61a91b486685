/*
 * For each of three locales, inflates every listed layout into a 320 x 470 frame under the app
 * theme. It puts long or translated texts where the app sets them at run time, lays the frame out
 * and checks its tree. assertWhole recurses into each visible child and checks every TextView that
 * has text or a hint: its lines must fit its inner height, and once scrolled into view it must be
 * shown whole. The door-lock screen is checked again with its drawer open.
 */
package com.calretor.xiaosuo;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.text.Layout;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.util.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens whose texts their layouts cut show them whole on the app's 320 x 470 dp screen, measured with the real fonts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextsFitTest {

    private static final int[] LAYOUTS = {R.layout.activity_function_setting_box, R.layout.activity_my_door_lock1,
            R.layout.activity_send_offline_passwords, R.layout.activity_send_offline_passwordx,
            R.layout.activity_p01_temp_record, R.layout.activity_p01_record, R.layout.activity_login,
            R.layout.activity_register, R.layout.dialog_search, R.layout.activity_function_setting, R.layout.activity_p01_set};

    @Test
    public void eachTextShowsWholeInEachLanguage() {
        for (Locale locale : new Locale[]{LanguageUtil.LOCALE_ENGLISH, LanguageUtil.LOCALE_CHINESE, LanguageUtil.LOCALE_VN}) {
            // The locale's context is wrapped in AppTheme, so the inflated views get the app's
            // styles and that locale's strings.
            Context context = new ContextThemeWrapper(LanguageUtil.attachBaseContext(RuntimeEnvironment.getApplication(), locale), R.style.AppTheme);
            for (int layout : LAYOUTS) {
                FrameLayout window = new FrameLayout(context);
                View screen = LayoutInflater.from(context).inflate(layout, window);
                // setText leaves alone any layout that has no view with the given id.
                setText(screen, R.id.tv_name, " a-very-long-nickname-for-this-account"); // as MainActivity sets it
                if (layout == R.layout.activity_p01_temp_record) setText(screen, R.id.tv_title, context.getString(R.string.p01_temp_record_title));
                setText(screen, R.id.p01_record_open_type, context.getString(R.string.record_temp_code));
                show(window);
                View eye = screen.findViewById(R.id.tb_eye);
                // Wherever a tb_eye view exists, its text must be that locale's show string.
                if (eye != null) assertEquals(context.getString(R.string.show), ((TextView) eye).getText().toString());
                if (layout == R.layout.activity_my_door_lock1) {
                    TextView title = screen.findViewById(R.id.tv_name);
                    // This title must stay on one line and be cut with an ellipsis, which is why
                    // assertWhole skips tv_name.
                    assertEquals(1, title.getLayout().getLineCount());
                    assertTrue(title.getLayout().getEllipsisCount(0) > 0);
                    ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
                    // The frame is measured and laid out again, so the opened drawer's contents
                    // have sizes before the walk.
                    show(window);
                }
                assertWhole(locale + " " + context.getResources().getResourceEntryName(layout), window);
            }
        }
    }

    private static void setText(View screen, int id, String text) {
        View view = screen.findViewById(id);
        if (view != null) ((TextView) view).setText(text);
    }

    private static void show(View window) {
        // Exact specs force the frame to 320 by 470, whatever its content asks for.
        window.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 320, 470);
    }

    /** Every shown text (or hint) gets the height its lines need, and can be brought whole onto the screen. */
    private static void assertWhole(String where, View view) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertWhole(where, ((ViewGroup) view).getChildAt(i));
        }
        if (!(view instanceof TextView) || view.getId() == R.id.tv_name) return;
        TextView text = (TextView) view;
        // An empty text falls back to the hint; a view with neither passes unchecked.
        CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
        if (shown == null || shown.length() == 0) return;
        Layout lines = text.getLayout();
        String what = where + " '" + shown + "'";
        // The top of line lineCount is the bottom of the last line; it may pass the inner height
        // by at most one pixel, which allows for rounding.
        assertTrue(what, lines.getLineTop(lines.getLineCount()) <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom() + 1);
        // Asks the ancestors to scroll at once, so a text below the frame's bottom is judged where
        // a user could scroll it.
        text.requestRectangleOnScreen(new Rect(0, 0, text.getWidth(), text.getHeight()), true);
        Rect visible = new Rect();
        // A visible height equal to the full height means no part of the text is clipped by a
        // parent.
        assertTrue(what, text.getGlobalVisibleRect(visible) && visible.height() == text.getHeight());
    }
}
