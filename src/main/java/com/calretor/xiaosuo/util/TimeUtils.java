package com.calretor.xiaosuo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts: what the pickers show, what the server is sent, and the BCD-style hex
 * that the locks' clocks use (each pair of hex digits reads as two decimal digits, so 15:07 is
 * "1507").
 */
public class TimeUtils {

    /** What the server and the P01 screens use for a chosen moment. */
    private static final String SEL_FORMAT = "yyyy-MM-dd HH:mm";
    /** A full time, as the locks' records and the server keep it. */
    private static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** The same full time in day-first order, as the A1 time-limit screen shows it. */
    private static final String SHOW_FORMAT = "dd/MM/yyyy HH:mm:ss";

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * A chosen moment as "yyyy-MM-dd HH:mm", e.g. "2024-03-15 10:30".
     */
    public static String getSelTimes(Date date) {
        return format(date, SEL_FORMAT);
    }

    /**
     * The date in the given pattern.
     */
    public static String getSelTimes(Date date, String pattern) {
        return format(date, pattern);
    }

    /**
     * Parses the text with the pattern; null when it doesn't parse. Text after the pattern is
     * ignored, so "2024-03-15 10:30:00" parses with "yyyy-MM-dd HH:mm".
     */
    public static Date timesToDate(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when the text is a real "yyyy-MM-dd HH:mm:ss" time (a record read from a lock with a
     * cleared or wrong clock gives texts such as "2024-00-00 00:00:00" or "ffff-ff-ff ...").
     */
    public static boolean isNormalTime(String time) {
        if (time == null || time.length() != FULL_FORMAT.length()) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FULL_FORMAT, Locale.US);
        sdf.setLenient(false);
        try {
            sdf.parse(time);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * A "yyyy-MM-dd HH:mm" time for the lock: 5 bytes "yyMMddHHmm", e.g. "2024-03-15 10:30"
     * gives "2403151030". Text that doesn't parse gives "FFFFFFFFFF", the lock's "no time".
     */
    public static String getTimeToBle(String time) {
        Date date = timesToDate(time, SEL_FORMAT);
        if (date == null) {
            return "FFFFFFFFFF";
        }
        return format(date, "yyMMddHHmm");
    }

    /**
     * The phone's time for the lock's clock: 7 bytes "yyyyMMddHHmmss", e.g. "20240315103000".
     */
    public static String getSyTime() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * The current year and its dash, e.g. "2024-". P01 records carry "MM-dd HH:mm:ss" after it.
     */
    public static String getCurrYear() {
        return format(new Date(), "yyyy-");
    }

    /**
     * The start shown on the CP lock's send-key pages, "yyyy-MM-dd HH:mm".
     */
    public static String getSendKeyTimes(Date date) {
        return format(date, SEL_FORMAT);
    }

    /**
     * A full "yyyy-MM-dd HH:mm:ss" time, as the server is sent it.
     */
    public static String getTimes(Date date) {
        return format(date, FULL_FORMAT);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to the shown "dd/MM/yyyy HH:mm:ss". Text that doesn't parse comes back
     * unchanged.
     */
    public static String changeTimeFormat(String time) {
        Date date = timesToDate(time, FULL_FORMAT);
        return date == null ? time : format(date, SHOW_FORMAT);
    }

    /**
     * The shown "dd/MM/yyyy HH:mm:ss" back to "yyyy-MM-dd HH:mm:ss". Text that doesn't parse, such
     * as a "select a time" placeholder, comes back unchanged.
     */
    public static String changeTimeFormatChina(String time) {
        Date date = timesToDate(time, SHOW_FORMAT);
        return date == null ? time : format(date, FULL_FORMAT);
    }
}
