/*
 * Tests of the TimeUtils formatting, parsing and validation helpers, and of
 * P01CmdAnalysis.formatRecordTime. All dates are built in the default time zone, so the helpers
 * are checked against local time.
 */
package com.calretor.xiaosuo.util;

import com.calretor.xiaosuo.lock.p01.P01CmdAnalysis;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TimeUtilsTest {

    private static Date date(int y, int m, int d, int h, int min, int s) {
        // Months are one-based here, while GregorianCalendar counts from zero, hence m - 1.
        return new GregorianCalendar(y, m - 1, d, h, min, s).getTime();
    }

    @Test
    public void selTimesIsMinutePrecision() {
        // Seconds are dropped, not rounded: 09:07:59 gives 09:07.
        assertEquals("2024-03-05 09:07", TimeUtils.getSelTimes(date(2024, 3, 5, 9, 7, 59)));
        assertEquals("2024-03-05 09:00", TimeUtils.getSelTimes(date(2024, 3, 5, 9, 7, 0), "yyyy-MM-dd HH:00"));
    }

    @Test
    public void timesToDateReadsWhatSelTimesWrites() {
        Date d = date(2024, 12, 31, 23, 59, 0);
        assertEquals(d, TimeUtils.timesToDate(TimeUtils.getSelTimes(d), "yyyy-MM-dd HH:mm"));
        // Text after the minutes, here ":00", is ignored, while text that cannot be parsed gives
        // null.
        assertEquals(d, TimeUtils.timesToDate("2024-12-31 23:59:00", "yyyy-MM-dd HH:mm"));
        assertNull(TimeUtils.timesToDate("not a time", "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void normalTimeIsARealFullTime() {
        // The 2024 leap day passes and 2023's does not. A zero month or day, non-digits, or
        // missing seconds all fail.
        assertTrue(TimeUtils.isNormalTime("2024-02-29 23:59:59"));
        assertFalse(TimeUtils.isNormalTime("2023-02-29 10:00:00"));
        assertFalse(TimeUtils.isNormalTime("2024-00-00 00:00:00"));
        assertFalse(TimeUtils.isNormalTime("ffff-ff-ff ff:ff:ff"));
        assertFalse(TimeUtils.isNormalTime("2024-03-05 10:00"));
    }

    @Test
    public void timeToBleIsFiveBcdBytes() {
        // Year, month, day, hour and minute as two digits each: 2024-03-05 10:30 gives 24 03 05 10
        // 30.
        assertEquals("2403051030", TimeUtils.getTimeToBle("2024-03-05 10:30"));
    }

    @Test
    public void syTimeIsSevenBcdBytesOfNow() throws Exception {
        // before is truncated to the whole second because the hex string has no milliseconds;
        // otherwise t could fall below before.
        long before = System.currentTimeMillis() / 1000 * 1000;
        String hex = TimeUtils.getSyTime();
        long after = System.currentTimeMillis();
        // Fourteen digits, one pair per byte: yyyy MM dd HH mm ss.
        assertEquals(14, hex.length());
        long t = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(hex).getTime();
        assertTrue(t >= before && t <= after);
    }

    @Test
    public void p01RecordTimeGetsTheCurrentYear() {
        // A P01 record's time is MMddHHmmss then a 2-digit year; the app puts the current year in
        // front of "MM-dd HH:mm:ss".
        String time = P01CmdAnalysis.formatRecordTime("030510300724");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // "030510300724" reads as MM 03, dd 05, HH 10, mm 30 and ss 07. The trailing "24" does not
        // appear in the result.
        assertEquals(year + "-03-05 10:30:07", time);
        assertTrue(TimeUtils.isNormalTime(time));
    }

    @Test
    public void serverAndSendKeyTimes() {
        Date d = date(2024, 3, 5, 9, 7, 8);
        assertEquals("2024-03-05 09:07:08", TimeUtils.getTimes(d));
        assertEquals("2024-03-05 09:07", TimeUtils.getSendKeyTimes(d));
    }

    @Test
    public void shownTimeIsDayFirstAndConvertsBack() {
        String shown = TimeUtils.changeTimeFormat("2024-03-05 09:00:00");
        // Shown as dd/MM/yyyy, and converting back restores the stored form, while text that is
        // not a time passes through unchanged.
        assertEquals("05/03/2024 09:00:00", shown);
        assertEquals("2024-03-05 09:00:00", TimeUtils.changeTimeFormatChina(shown));
        assertEquals("Select start time", TimeUtils.changeTimeFormatChina("Select start time"));
    }
}
