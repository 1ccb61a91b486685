/*
 * Checks A1RecordActivity's lists. Records already on the server show first. The search button
 * then reads the lock's unread log in pages of twelve, uploads each entry as a server record and
 * advances the lock's read count. A second test shows a card record named after the card bound in
 * its slot.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.A1Lock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class A1RecordActivityTest {

    @Test
    public void readsTheLocksUnreadRecordsTwelveAPageUploadsThemAndMarksThemRead() {
        Tables.Member me = TestApp.loggedIn("a1rec" + System.nanoTime() + "@test.com");
        Tables tables = TestApp.server().tables;
        A1Lock lock = A1Screens.lock(me, "C0:0A:00:00:14:31", "D1431");
        // The server already holds the opening that the lock's first log entry records.
        tables.insert("records", "did", "D1431", "mid", me.mid, "dopenid", "01", "dopentype", 2, "dopentime", "2024-02-01 08:00:00");
        lock.openedBy("02", "01");
        // With one entry read, 13 remain: twelve from slot 03 and one card from 0a, which is more
        // than one page.
        lock.logRead = 1; // read before
        for (int i = 0; i < 12; i++) lock.openedBy("02", "03");
        lock.openedBy("06", "0a");
        ListView lv = A1Screens.from(R.id.lock_a1_record, A1RecordActivity.class, "D1431").get().findViewById(R.id.lv_record);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);

        lv.getRootView().findViewById(R.id.img_search).performClick();
        // 14 is the one old record plus the 13 uploaded, and logRead then counts every entry on
        // the lock.
        BlePhone.run(() -> lock.logRead == 14 && lv.getAdapter().getCount() == 14);
        List<Map<String, Object>> records = tables.where("records", "did", "D1431");
        assertEquals(14, records.size());
        Map<String, Object> card = records.get(13);
        assertEquals(6, card.get("dopentype"));
        // The card's slot 0a is uploaded as decimal "10".
        assertEquals("10", card.get("dopenid"));
        // Chars 2 to 8 of the log entry are yyMMdd, so a dopentime of "2024-03-15 …" cut to
        // "24-03-15" without dashes gives "240315" to match.
        assertEquals(lock.log.get(13).substring(2, 8), ((String) card.get("dopentime")).substring(2, 10).replace("-", ""));

        lock.openedBy("02", "0b"); // a second read in the same visit uploads only the new record
        lv.getRootView().findViewById(R.id.img_search).performClick();
        BlePhone.run(() -> lock.logRead == 15 && lv.getAdapter().getCount() == 15);
        // Slot 0b arrives as "11".
        assertEquals("11", tables.where("records", "did", "D1431").get(14).get("dopenid"));
    }

    @Test
    public void aCardsRecordIsNamedByTheCardBoundInItsSlot() {
        Tables.Member me = TestApp.loggedIn("a1rec" + System.nanoTime() + "@test.com");
        Tables tables = TestApp.server().tables;
        A1Screens.lock(me, "C0:0A:00:00:14:32", "D1432");
        String card = RuntimeEnvironment.getApplication().getString(R.string.card);
        // as A1AddCardActivity binds the card of slot 0a and A1RecordActivity uploads its opening
        tables.insert("binds", "did", "D1432", "bindType", "2", "name", card + "10", "value", "0a");
        // dopenid "10" is the same slot as the bind's value 0a, written in decimal.
        tables.insert("records", "did", "D1432", "mid", me.mid, "dopenid", "10", "dopentype", 6, "dopentime", "2024-02-01 08:00:00");
        ListView lv = A1Screens.from(R.id.lock_a1_record, A1RecordActivity.class, "D1432").get().findViewById(R.id.lv_record);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        TextView shown = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_open_type);
        // The row joins the bound name, a space and the unlock string.
        assertEquals(card + "10 " + RuntimeEnvironment.getApplication().getString(R.string.unlock), shown.getText().toString());
    }
}
