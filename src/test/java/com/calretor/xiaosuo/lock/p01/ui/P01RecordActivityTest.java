/*
 * Checks P01RecordActivity, which lists a lock's open records. The server's records table is read
 * page by page into a BaseQuickAdapter, then filtered by open type and reordered by time. A search
 * tap reads the records held on the lock, uploads them and reloads the list. The shown helper
 * reduces each item to its open type and time so lists compare as strings. The calls helper counts
 * the requests the server logged, which tells a reload apart from a second load.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.support.v7.widget.RecyclerView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.bean.P01Log;
import com.calretor.xiaosuo.stub.lock.P01Lock;
import com.calretor.xiaosuo.stub.server.Tables;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.calretor.xiaosuo.lock.p01.ui.P01Zmk.tap;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class P01RecordActivityTest {

    private Tables.Member me;
    private Tables tables;

    @Before
    public void setUp() {
        me = TestApp.loggedIn("record" + System.nanoTime() + "@test.com");
        tables = TestApp.server().tables;
    }

    /** What the record list shows: each record's open type and time. */
    @SuppressWarnings("unchecked")
    private static List<String> shown(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (P01Log.DataBean r : ((BaseQuickAdapter<P01Log.DataBean, ?>) rv.getAdapter()).getData()) {
            // substring(11) drops the date and the space, so 2024-05-01 08:11:00 becomes 08:11:00.
            out.add(r.getDopentype() + " " + r.getDopentime().substring(11));
        }
        return out;
    }

    private static int calls(String call) {
        // Collections.frequency iterates the server's shared call log, so the count is taken while
        // holding that list's monitor.
        synchronized (TestApp.server().calls) {
            return Collections.frequency(TestApp.server().calls, call);
        }
    }

    @Test
    public void showsTheServersPagesThenFiltersByOpenTypeAndSortsByTime() {
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:31");
        Map<String, Object> row = P01Zmk.row(me, lock, "D1731");
        // Of the 13 records, those with i of 0, 3, 6, 9 and 12 get type 03 and the other 8 get 05,
        // one minute apart from 08:00.
        for (int i = 0; i < 13; i++) {
            tables.insert("records", "did", "D1731", "mid", me.mid, "dopentype", i % 3 == 0 ? "03" : "05",
                    "dlockinfo", "0000000001", "dopentime", String.format("2024-05-01 08:%02d:00", i));
        }
        ActivityController<P01RecordActivity> screen = P01Zmk.open(P01RecordActivity.class, row);
        RecyclerView rv = screen.get().findViewById(R.id.p01_record_rv);
        // The first page holds 10 records, newest first: 08:12 with type 03, then 08:11 with type
        // 05 at index 1.
        BlePhone.run(() -> shown(rv).size() == 10);
        assertEquals("05 08:11:00", shown(rv).get(1));
        // Scrolling past the tenth row loads the second page, which holds the remaining 3.
        BlePhone.run(() -> {
            rv.scrollBy(0, 100000); // to the end of the list, once it is laid out
            return shown(rv).size() == 13;
        });

        tap(screen.get(), R.id.p01_record_open_type_rl);
        // The fingerprint filter keeps the five 03 records, still newest first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fingerprint).performClick();
        assertEquals(Arrays.asList("03 08:12:00", "03 08:09:00", "03 08:06:00", "03 08:03:00", "03 08:00:00"), shown(rv));
        // Tapping the time header reverses the same five into oldest first.
        tap(screen.get(), R.id.p01_record_time_rl);
        assertEquals(Arrays.asList("03 08:00:00", "03 08:03:00", "03 08:06:00", "03 08:09:00", "03 08:12:00"), shown(rv));
    }

    @Test
    public void comingBackToTheScreenReloadsItsRecordsInsteadOfAddingThemAgain() {
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:34");
        Map<String, Object> row = P01Zmk.row(me, lock, "D1734");
        for (int i = 0; i < 12; i++) { // a full first page, more to come
            tables.insert("records", "did", "D1734", "mid", me.mid, "dopentype", "03",
                    "dlockinfo", "0000000001", "dopentime", String.format("2024-05-01 08:%02d:00", i));
        }
        ActivityController<P01RecordActivity> screen = P01Zmk.open(P01RecordActivity.class, row);
        RecyclerView rv = screen.get().findViewById(R.id.p01_record_rv);
        BlePhone.run(() -> shown(rv).size() == 10);
        List<String> before = shown(rv);

        screen.pause().stop().restart().resume(); // the user leaves the screen and comes back
        // Two requests for page 1 mean the first page was fetched again on resume. An unchanged
        // list shows the items were replaced rather than 10 more appended.
        BlePhone.run(() -> calls("GET /api/p01/log/page/D1734/1/10") == 2);
        assertEquals(before, shown(rv));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void readsTheLocksRecordsTwelveAtATimeUploadingAndClearingEachPage() {
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:32");
        // Two held slots, 0100 with code 135790 and 0200 with a card value, so records on the lock
        // can match either.
        lock.slots.held.put("0100", "0100" + "135790ffffffffff");
        lock.slots.held.put("0200", "0200" + "04a1b2c3d4e5f600");
        // Thirteen code entries and one card make 14 records on the lock, more than one page of
        // 12.
        for (int i = 0; i < 13; i++) lock.slots.typeCode("135790");
        lock.slots.holdCard("02", "04a1b2c3d4e5f600");
        Map<String, Object> row = P01Zmk.row(me, lock, "D1732");
        tables.insert("p01binds", "did", "D1732", "mid", me.mid, "bindtype", "01", "bindnum", "0100",
                "bindcontext", "135790", "bindnote", "Front door code", "bindaddtime", "2024-01-01 08:00:00");
        ActivityController<P01RecordActivity> screen = P01Zmk.open(P01RecordActivity.class, row);
        RecyclerView rv = screen.get().findViewById(R.id.p01_record_rv);

        // Uploads from before the search are counted first, so only the search's own uploads are
        // compared.
        int uploads = calls("POST /api/p01/log/add");
        tap(screen.get(), R.id.img_search);
        // Done once the lock's records are drained, page 1 has been fetched three times in all and
        // the list holds 10 items.
        BlePhone.run(() -> lock.records.isEmpty() && calls("GET /api/p01/log/page/D1732/1/10") == 3 && shown(rv).size() == 10);
        assertEquals("a page of 12, then the 2 left", uploads + 2, calls("POST /api/p01/log/add"));
        List<Map<String, Object>> up = tables.where("records", "did", "D1732");
        // All 14 records reach the server, with a code entry first and the card record last at
        // index 13.
        assertEquals(14, up.size());
        assertEquals("0100FFFFFF", up.get(0).get("dlockinfo"));
        assertEquals("02", up.get(13).get("dopentype"));
        List<P01Log.DataBean> data = ((BaseQuickAdapter<P01Log.DataBean, ?>) rv.getAdapter()).getData();
        // Ten distinct ids among the items show the reload replaced the list instead of holding
        // the same records twice.
        assertEquals("the list was reloaded, not added to", 10, data.stream().mapToInt(P01Log.DataBean::getId).distinct().count());
        // The first shown record takes its name from the note of the slot 0100 code bind.
        assertEquals("Front door code", data.get(0).getDopenname());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecordIsNamedByWhatOfItsOpenTypeHeldItsSlot() {
        P01Lock lock = P01Zmk.lock("C0:01:00:00:17:33");
        Map<String, Object> row = P01Zmk.row(me, lock, "D1733");
        String[][] binds = {{"01", "135790", "Front door code"}, {"02", "04a1b2c3d4e5f600", "Card 01"}}; // both in slot 01
        for (String[] b : binds) {
            tables.insert("p01binds", "did", "D1733", "mid", me.mid, "bindtype", b[0], "bindnum", "0100",
                    "bindcontext", b[1], "bindnote", b[2], "bindaddtime", "2024-01-01 08:00:00");
            // The open time is built from the type's last digit, so type 01 is logged at 08:01 and
            // type 02 at 08:02.
            tables.insert("records", "did", "D1733", "mid", me.mid, "dopentype", b[0], "dlockinfo", "0100FFFFFF",
                    "dopentime", "2024-05-01 08:0" + b[0].charAt(1) + ":00");
        }
        ActivityController<P01RecordActivity> screen = P01Zmk.open(P01RecordActivity.class, row);
        RecyclerView rv = screen.get().findViewById(R.id.p01_record_rv);
        BlePhone.run(() -> shown(rv).size() == 2);
        List<P01Log.DataBean> data = ((BaseQuickAdapter<P01Log.DataBean, ?>) rv.getAdapter()).getData();
        // Newest first puts the card record ahead of the code record.
        assertEquals(Arrays.asList("02 08:02:00", "01 08:01:00"), shown(rv));
        // Both binds share slot 0100, so only the open type picks the name: the 02 record gets
        // Card 01 and the 01 record gets Front door code.
        assertEquals("Card 01", data.get(0).getDopenname());
        assertEquals("Front door code", data.get(1).getDopenname());
    }
}
