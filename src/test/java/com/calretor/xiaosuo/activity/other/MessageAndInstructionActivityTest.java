/*
 * Exercises two screens. The message center's list fills after setup with ten messages and, in
 * edit mode, drops a message when its close icon is clicked. The instruction page shows each
 * section as a title string directly joined to its body string. text() reads the TextView with a
 * given id under any view.
 */
package com.calretor.xiaosuo.activity.other;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageAndInstructionActivityTest {

    /**
     * Finds the TextView with that id under v and returns its text as a String.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theMessageCenterListsItsMessagesAndClosesOneInEditMode() {
        MessageCenterActivity messages = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.lv_message);
        // The list fills after setup, so child views are awaited before anything is counted.
        TestApp.waitFor(() -> list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("lock0", text(list.getChildAt(0), R.id.tv_message));
        assertEquals("lock1", text(list.getChildAt(1), R.id.tv_message));
        // Close icons stay hidden until edit mode is on.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_message_close).getVisibility());

        // Clicking rl_right is what makes the close icons show.
        messages.findViewById(R.id.rl_right).performClick();
        TestApp.waitFor(() -> list.getChildAt(0).findViewById(R.id.img_message_close).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.img_message_close).performClick();
        // Closing the first of ten messages leaves nine, and lock1 moves to the top row.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals("lock1", text(list.getChildAt(0), R.id.tv_message));
    }

    @Test
    public void theInstructionsShowEachTopicHeadedByItsTitle() {
        InstructionActivity help = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        // Each view is looked up under the window's decor view; each section's text is its two
        // strings concatenated with nothing between them, e.g. add_device_text1 followed by
        // add_device_text2.
        assertEquals(help.getString(R.string.main_instructions), text(help.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(help.getString(R.string.add_device_text1) + help.getString(R.string.add_device_text2),
                text(help.getWindow().getDecorView(), R.id.tv_add_device));
        assertEquals(help.getString(R.string.authorization_management_text1) + help.getString(R.string.authorization_management_text2),
                text(help.getWindow().getDecorView(), R.id.tv_authorization_management));
    }
}
