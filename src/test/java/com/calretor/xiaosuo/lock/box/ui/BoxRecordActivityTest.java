/*
 * Checks the box's record screen in one pass. It first lists the server's records for the box. The
 * search button then reads the box's log, uploads the dated entries to the records table, clears
 * the log and lists the result. The counts trace it: 2 server rows plus 11 dated box rows give 13
 * on the server. The list shows 1 + 11 = 12, because the type-8 server row and the all-zero box
 * stamp count toward neither.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.stub.lock.BoxLock;
import com.calretor.xiaosuo.stub.server.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BoxRecordActivityTest {

    @Test
    public void showsTheServersRecordsThenUploadsTheBoxsPagesAndClearsItsLog() throws Exception {
        Tables.Member me = TestApp.loggedIn("boxrec" + System.nanoTime() + "@test.com");
        Tables tables = TestApp.server().tables;
        BoxLock box = BoxScreens.box("C0:03:00:00:12:31");
        Map<String, Object> row = BoxScreens.row(me, box, "D1231");
        tables.insert("binds", "did", "D1231", "bindType", "4", "name", "Front code", "value", "03");
        tables.insert("records", "did", "D1231", "mid", me.mid, "dopenid", "03", "dopentype", 2, "dopentime", "2024-02-01 08:00:00");
        tables.insert("records", "did", "D1231", "mid", me.mid, "dopenid", "00", "dopentype", 8, "dopentime", "2024-02-01 09:00:00");
        // Each box entry is {open type, open id, yyMMddHHmmss stamp}: the uploaded row below gets
        // dopentype 2 and dopenid 03 from the 02 and 03 given here.
        for (int day = 1; day <= 11; day++) box.records.add(new String[]{"02", "03", String.format("2403%02d100000", day)});
        box.records.add(new String[]{"01", "00", "000000000000"}); // opened before its clock was set
        ActivityController<BoxRecordActivity> screen = BoxScreens.open(BoxRecordActivity.class, row);
        ListView lv = screen.get().findViewById(R.id.lv_record);
        BlePhone.run(() -> lv.getAdapter().getCount() == 1);
        // The row's text joins the name of the bind whose value equals the record's dopenid 03
        // with the unlock string.
        assertEquals("Front code " + screen.get().getString(R.string.unlock),
                ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_open_type)).getText().toString());

        screen.get().findViewById(R.id.img_search).performClick();
        BlePhone.run(() -> box.records.isEmpty() && lv.getAdapter().getCount() == 12);
        assertEquals(13, tables.where("records", "did", "D1231").size());
        // The box's yyMMddHHmmss stamp reaches the server in the yyyy-MM-dd HH:mm:ss form.
        Map<String, Object> uploaded = tables.find("records", "dopentime", "2024-03-11 10:00:00");
        assertEquals("03", uploaded.get("dopenid"));
        assertEquals(2, uploaded.get("dopentype"));
    }
}
