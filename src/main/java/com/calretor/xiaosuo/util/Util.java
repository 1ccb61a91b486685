/*
 * Static helpers for an Android app: runtime permission requests, GMT offset text, conversions
 * between bytes, hex, bits and ASCII digits, dp/px and bitmap transforms, phone and email checks,
 * date parsing and formatting, packing two date-times into hex hour counts, turning string error
 * codes into toasts, JSON output and hiding the soft keyboard. Most methods stand alone, but a few
 * form chains: getCurrentTimeZone uses createGmtOffsetString, which pads through appendNumber;
 * getTimeS and getTimeX pass hour counts through intToByte and toHexString; stringToLong goes
 * through stringToDate and dateToLong; getTimeAdd formats via ms2Date; and the weekday methods pad
 * through buo. The only state shared between calls is permissionList. The date methods use
 * SimpleDateFormat with the device's default time zone, so the same input can give different
 * results on different devices. No call order is required.
 */
package com.calretor.xiaosuo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.user.LoginActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.ActivityManager;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Every member is static, so the class is used without an instance.
 */
public class Util {

    /**
     * Rebuilt on each getPermission call, so after a call it holds only the permissions that call
     * found ungranted.
     */
    private static List<String> permissionList;

    /**
     * Collects the permissions that are not yet granted and asks for them in one system dialog
     * with request code 1, which the activity receives in its permission-result callback. If all
     * are already granted, or none are passed, no request is made.
     */
    public static void getPermission(Activity context, String... permissions) {
        permissionList = new ArrayList<>();
        int i = 0;
        for (; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        if (permissionList.size() > 0) {
            // requestPermissions takes an array, so the list is copied into one of exactly its
            // size.
            String[] reqPermissions = new String[permissionList.size()];
            for (int index = 0; index < permissionList.size(); index++)
                reqPermissions[index] = permissionList.get(index);
            ActivityCompat.requestPermissions(context, reqPermissions, 1);
        }

    }

    /**
     * Builds the offset from getRawOffset, which leaves out daylight saving, so a zone at UTC+8
     * yields "GMT+08:00" all year.
     */
    public static String getCurrentTimeZone() {
        String timezoneID;
        String formatted = "";
        TimeZone tz = TimeZone.getDefault();
        String defaultID = createGmtOffsetString(true, true, tz.getRawOffset());
        // With includeGmt passed as true, the built string begins with "GMT", so the first branch
        // takes it.
        if (defaultID.contains("GMT")) {
            formatted = defaultID;
        } else {
            ZoneId defaultZoneId = ZoneId.systemDefault();
            timezoneID = defaultZoneId.getId();
            if (timezoneID != null) {
                formatted = timezoneID;
            }
        }
        return formatted;
    }

    /**
     * Turns a millisecond offset into text such as "GMT-04:30": -16200000 ms gives -270 minutes,
     * the sign becomes '-', and 270 splits into 4 hours and 30 minutes, each padded to two digits.
     */
    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division truncates toward zero, so any leftover seconds are dropped before the
        // sign is taken.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Nine characters is the longest output: "GMT", sign, two hour digits, ':' and two minute
        // digits.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator)
            builder.append(':');
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads the decimal value with zeros up to count digits; a value with more digits than
     * count is appended whole, without being cut.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * byte[] 转16进制
     *
     * @param bytes
     * @return
     */
    public static String bytesToHexString(byte[] bytes) {
        // Returns null, not an empty string, for a null or zero-length array. Each byte becomes
        // two lowercase hex digits, so {0x0A, (byte) 0xFF} gives "0aff".
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes negative bytes give 0 to 255 rather than a sign-extended
            // negative int.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads two characters per byte, so "0aff" gives {0x0A, (byte) 0xFF}. An odd final character
     * is ignored, and a non-hex pair makes parseInt throw NumberFormatException.
     */
    public static byte[] hexStr2Bytes(String src) {
        if (src == null) {
            return null;
        }
        if (src.length() == 0) {
            return new byte[0];
        }
        int byteLen = src.length() / 2; // 计算长度
        byte[] ret = new byte[byteLen]; // 分配字节数组
        for (int i = 0; i < byteLen; i++) {
            // Pairs such as "ff" parse to 255, and the byte cast stores them as -1 with the same
            // bit pattern.
            ret[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
        }
        return ret;
    }

    /**
     * byte转化bit
     *
     * @param b
     * @return
     */
    public static String byteToBit(byte b) {
        // Shifts each bit down to position 0 from the high bit to the low bit, so (byte) 0xA5
        // gives "10100101"; the mask removes the sign extension that shifting a negative byte
        // brings.
        return "" + (int) ((b >> 7) & 0x1) + (int) ((b >> 6) & 0x1)
                + (int) ((b >> 5) & 0x1) + (int) ((b >> 4) & 0x1)
                + (int) ((b >> 3) & 0x1) + (int) ((b >> 2) & 0x1)
                + (int) ((b >> 1) & 0x1) + (int) ((b >> 0) & 0x1);
    }

    /**
     * dp转换成px
     *
     * @param context,dpValue
     * @return
     */
    public static int DpToPx(Context context, float dpValue) {
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转换成dp
     *
     * @param context,pxValue
     * @return
     */
    public static int PxToDp(Context context, int pxValue) {
        // Same rounding in reverse: 17 px at density 1.5 gives 11.33 + 0.5, truncated to 11.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 旋转图片
     *
     * @param bitmap原图片
     * @param degrees                  旋转角度
     * @return 新图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        // createBitmap with a matrix returns a new bitmap sized to the bounding box of the rotated
        // image, so angles that are not multiples of 90 give a larger result; the last argument
        // turns on filtering.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return mBitmap;
    }

    /**
     * 缩放
     *
     * @param bitmap
     * @param scale
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Scales both axes by the same factor, so 0.5 halves width and height while keeping the
        // aspect ratio.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return mBitmap;
    }

    /**
     * 检测手机号格式是否正确
     *
     * @return
     */
    public static boolean isMobile(String mobiles) {
        // Null or empty input is rejected before matching, so matches is never called on null.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // matches needs the whole string to fit: 11 digits, the first being 1 and the second 1 to
        // 9, so a number whose second digit is 0 fails.
        String telRegex = "[1][123456789]\\d{9}";
        return mobiles.matches(telRegex);
    }

    // 邮箱的正则表达式
    private static final String REGEX_EMAIL = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";

    /**
     * 匹配邮箱
     *
     * @param email 邮箱
     * @return 是否为邮箱
     */
    public static boolean isEmail(String email) {
        // Pattern.matches needs the whole input to fit, and the pattern allows a final label of
        // only 2 to 4 letters.
        return Pattern.matches(REGEX_EMAIL, email);
    }

    /**
     * 校验和
     *
     * @param s,str
     * @return
     */
    public static String checkSum(int s, String str) {
        // Builds an 8-digit string: two digits for the sum of the first 8 digits of str, then the
        // 4 characters at positions 8 to 11, then two digits of s. For str "123456780000" and s =
        // 7, the sum is 36, so the result is "36000007". str needs at least 12 characters.
        int[] num = new int[8];
        StringBuffer sb = new StringBuffer();

        char[] s_list = str.toCharArray();
        int weight[] = {1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1, -1};
        int sum = 0;
        // The loop stops at weight.length - 4, which is 8, so only the first eight weights (all 1)
        // are applied.
        for (int i = 0; i < weight.length - 4; i++) {
            // Subtracting 0x30 turns an ASCII digit into its value; at most 8 * 9 = 72, so the sum
            // always splits into two single digits.
            sum += (s_list[i] - 0x30) * weight[i];
        }
        num[0] = sum / 10;
        num[1] = sum % 10;

        num[2] = s_list[8] - 0x30;
        num[3] = s_list[9] - 0x30;
        num[4] = s_list[10] - 0x30;
        num[5] = s_list[11] - 0x30;

        // Only values of s from 0 to 99 keep the result at 8 characters; larger values give a tens
        // part with more than one digit.
        num[6] = s / 10;
        num[7] = s % 10;
        for (int i = 0; i < num.length; i++) {
            sb.append(num[i]);
        }
        return sb.toString();
    }

    /**
     * 把当前时间转换成字符串
     *
     * @param date
     * @return
     */
    public static String ConverToString(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    /**
     * 把指定的时间（字符串形式）转换为时间date
     *
     * @param date
     * @return
     */
    public static Date ConverToDate(String date) throws Exception {
        // Throws ParseException when the text does not begin with the pattern.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.parse(date);
    }

    /**
     * 根据时间返回时间戳
     *
     * @param time
     * @return
     */
    public static String getTime(String time) {
        // Returns epoch seconds as a string, or null if the text cannot be parsed.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        String t = null;
        try {
            date = df.parse(time);
            t = String.valueOf(date.getTime());
            // For a 13-digit millisecond value such as 1700000000123, keeping the first 10
            // characters equals dividing by 1000 and gives "1700000000".
            t = t.substring(0, 10);
        } catch (ParseException e) {
            // 无法解析时返回 null
        }
        return t;
    }

    /**
     * 根据时间戳返回时间
     *
     * @param time
     * @return
     */
    public static String getStrTime(String time) {
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        // The input is seconds, hence the multiplication by 1000. Non-numeric text makes valueOf
        // throw NumberFormatException.
        long t = Long.valueOf(time);
        Date date1 = new Date(t * 1000);
        String datestr = df.format(date1);
        return datestr;
    }

    /**
     * 根据date1和date2比较生成时间差
     *
     * @param date1
     * @param date2
     * @return
     */
    public static String getTimeDifference(String date1, String date2) {

        String min = "";
        // Returns the minutes from date1 to date2 as a string, negative when date2 is earlier, or
        // "" if either fails to parse.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);
            long diff = d2.getTime() - d1.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = diff / (1000 * 60 * 60);
            long minutes = diff / (1000 * 60);
            long seconds = diff / 1000;
            long h = (diff / (60 * 1000) / 60);
            String he = h + "";
            long m = (diff / (60 * 1000) - h * 60);
            // h * 60 + m equals the whole minutes in diff: "2024-01-01 08:00" to "2024-01-01
            // 10:30" gives 9000000 ms, so h = 2, m = 30 and the result is "150".
            min = h * 60 + m + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return min;
    }

    /**
     * 时间自增
     *
     * @param oldTime
     * @param hour
     * @return
     */
    public static String getTimeAdd(String oldTime, int hour) {
        // Adds hour hours to a "yyyy-MM-dd HH:mm" time and returns it in ms2Date's form with
        // seconds, so "2024-01-01 08:00" plus 2 gives "2024-01-01 10:00:00". The result is "" if
        // parsing fails.
        String min = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d1 = df.parse(oldTime);

            long diff = d1.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = diff / (1000 * 60 * 60);
            long minutes = diff / (1000 * 60);
            long seconds = diff / 1000;
            long h = (diff / (60 * 1000) / 60);
            // h2 is the added span in milliseconds; it is computed in int arithmetic before being
            // widened to long.
            long h2 = hour * 60 * 60 * 1000;
            String he = h + "";
            long m = (diff / (60 * 1000) - h * 60);
            // (h * 60 + m) * 60 * 1000 rebuilds the parsed time from whole minutes, which is exact
            // because the pattern carries no seconds.
            min = ms2Date(h2 + (h * 60 + m) * 60 * 1000);
            Logger.d("=====毫秒转时间戳:" + ms2Date(h2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return min;
    }

    /**
     * Left-pads a one-character string with "0", so the weekday "3" becomes "03"; longer strings
     * pass through unchanged, and null throws.
     */
    public static String buo(String value) {
        if (value.length() == 1) {
            return "0" + value.toLowerCase();
        } else {
            return value;
        }
    }

    /**
     * Takes epoch milliseconds and formats them in the default time zone with the default locale's
     * digits.
     */
    public static String ms2Date(long _ms) {
        Date date = new Date(_ms);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 时间戳转日期
     *
     * @param timeStamp
     * @return
     */
    public static String getDateToString(long timeStamp) {

        // Expects milliseconds, unlike getStrTime, which takes seconds.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(timeStamp);
        return sd.format(d);

    }

    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        // Parses with the fixed "yyyy-MM-dd HH:mm:ss" pattern and returns epoch milliseconds, so
        // "1970-01-01 00:00:00" gives 0 only on a device whose default zone is UTC.
        Date date = stringToDate(strTime, "yyyy-MM-dd HH:mm:ss"); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }


    /**
     * 字符串转为时间，按formatType格式，自动识别闰年
     *
     * @param strTime
     * @param formatType 要转换的格式yyyy-MM-dd HH:mm:ss
     *                   例如：2014年3月12日 13时5分59秒，就要用yyyy年MM月dd日 HH时mm分ss秒
     *                   2014-03-12 13:05:59就要用yyyy-MM-dd HH:mm:ss
     * @return
     * @throws ParseException
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over (February 30
        // becomes a March date) instead of failing, and parse reads only as much of strTime as the
        // pattern needs.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        date = formatter.parse(strTime);
        return date;
    }

    /**
     * 日期转换成Long类型时间戳
     *
     * @param date
     * @return
     */
    public static long dateToLong(Date date) {
        // Epoch milliseconds; a null date throws NullPointerException.
        return date.getTime();
    }

    /********************************************************************
     * @param byte[] decdata 需要转换的字节数组（ASCII数字字符）
     * byte[] decpassword 转换后存放的字节数组
     * int declen 需要转换的字节数组数据长度
     * @return int 输出不是数字字符时的下标
     * 函数功能：将输入的字节单元转换后输出，请注意输入的变量应该大于等于
     *            declen长度，否则不能进行转换
     *********************************************************************/
    public static int StringToDec(byte[] decdata, byte[] decpassword, int declen) {
        int i;
        int tmp;
        // Arrays of 9 bytes or fewer are refused with -1, whatever declen is. Otherwise declen
        // must not exceed either array's length, or the loop throws
        // ArrayIndexOutOfBoundsException.
        if (decdata == null || decdata.length <= 9 || decpassword == null || decpassword.length <= 9) {
            return -1;
        }
        for (i = 0; i < declen; i++) {
            tmp = decdata[i];
            // Only ASCII '0' to '9' are converted; at the first other byte the loop stops and its
            // index is returned. For decdata starting "12x", digits 1 and 2 are written and 2 is
            // returned.
            if (tmp >= 0x30 && tmp <= 0x39) {
                tmp -= 0x30;
                decpassword[i] = (byte) tmp;
            } else {
                return i;
            }
        }
        // Reaching here means all declen bytes were digits, so i equals declen.
        return i;
    }

    /********************************************************************
     * @param byte[] decdata 转换后存放的字节数组
     * byte[] decpassword 需要转换的字节数组
     * int declen 需要转换的字节数组数据长度
     * @return void
     * 函数功能：将输入的字节单元转换为ASCII码后输出
     *********************************************************************/
    public static void DecToString(byte[] decdata, byte[] decpassword,
                                   int declen) {
        int i;
        int tmp;
        // Reverse of StringToDec: adds 0x30 to each of the first declen values with no range
        // check, so only values 0 to 9 become digit characters.
        for (i = 0; i < declen; i++) {
            tmp = decpassword[i];
            tmp += 0x30;
            decdata[i] = (byte) tmp;
        }
    }

    public static String getTimeS(String getTime, String endTime) {
        // 定义一个储存每个月的前28-31月份的天数，平年就是28天
        int[] arrMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304,
                334};
        // 润年就是29天
        int[] arrLeapMonth = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274,
                305, 335};
        // 计算，在通过公式可算得
        // 先定义闰年天数
        int yearDays;
        // 定义年数
        int year;
        // 定义的判断的月份
        int month;
        // 定义的天数
        int day;
        // 定义传过来的时间的时
        int hour;
        // 最终结果的天数
        int daysAll;
        // Expects "yyyy-MM-dd HH..." with fixed positions. Only the last two year digits are kept,
        // so 2024 becomes 24 and counting starts from the turn of the century.
        year = Integer.parseInt(getTime.substring(0, 4)) % 100;
        month = Integer.parseInt(getTime.substring(5, 7));
        day = Integer.parseInt(getTime.substring(8, 10));
        hour = Integer.parseInt(getTime.substring(11, 13));
        // 计算出年前的时间计算出前几年的闰年个数
        yearDays = (year - 1) / 4;
        // 通过式子可以算出现在是不是闰年
        if (!(year % 4 == 0))
            // 计算每年的天数
            daysAll = year * 365 + yearDays + arrMonth[month - 1] + (day - 1);
        else
            daysAll = year * 365 + yearDays + arrLeapMonth[month - 1]
                    + (day - 1);
        // 算出小时
        daysAll = daysAll * 24 + hour;
        // intToByte keeps the low 3 bytes, low byte first, so 211906 (0x033BC2) becomes "c23b03".
        String startHex = toHexString(intToByte(daysAll));
        Logger.d("=====开始时间" + startHex);

        // Repeats the same count for endTime so both values use one scale and are 6 hex characters
        // each.
        year = Integer.parseInt(endTime.substring(0, 4)) % 100;
        month = Integer.parseInt(endTime.substring(5, 7));
        day = Integer.parseInt(endTime.substring(8, 10));
        hour = Integer.parseInt(endTime.substring(11, 13));
        // 计算出年前的时间计算出前几年的闰年个数
        yearDays = (year - 1) / 4;
        // 通过式子可以算出现在是不是闰年
        if (!(year % 4 == 0))
            // 计算每年的天数
            daysAll = year * 365 + yearDays + arrMonth[month - 1] + (day - 1);
        else
            daysAll = year * 365 + yearDays + arrLeapMonth[month - 1]
                    + (day - 1);
        // 算出小时
        daysAll = daysAll * 24 + hour;
        Logger.d("=====到期时间" + toHexString(intToByte(daysAll)));

        // Result is the prefix "0c" followed by 12 hex characters: start hours, then end hours.
        return "0c" + startHex + toHexString(intToByte(daysAll));
    }


    /**
     * 编程 时间
     *
     * @param getTime
     * @param endTime
     * @return
     */
    public static String getTimeX(String getTime, String endTime) {
        // 定义一个储存每个月的前28-31月份的天数，平年就是28天
        int[] arrMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304,
                334};
        // 润年就是29天
        int[] arrLeapMonth = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274,
                305, 335};
        // 计算，在通过公式可算得
        // 先定义闰年天数
        int yearDays;
        // 定义年数
        int year;
        // 定义的判断的月份
        int month;
        // 定义的天数
        int day;
        // 定义传过来的时间的时
        int hour;
        // 最终结果的天数
        int daysAll;
        // Only endTime is converted to hours, using the same count as getTimeS.
        year = Integer.parseInt(endTime.substring(0, 4)) % 100;
        month = Integer.parseInt(endTime.substring(5, 7));
        day = Integer.parseInt(endTime.substring(8, 10));
        hour = Integer.parseInt(endTime.substring(11, 13));
        // 计算出年前的时间计算出前几年的闰年个数
        yearDays = (year - 1) / 4;
        // 通过式子可以算出现在是不是闰年
        if (!(year % 4 == 0))
            // 计算每年的天数
            daysAll = year * 365 + yearDays + arrMonth[month - 1] + (day - 1);
        else
            daysAll = year * 365 + yearDays + arrLeapMonth[month - 1]
                    + (day - 1);
        // 算出小时
        daysAll = daysAll * 24 + hour;
        Logger.d("=====到期时间" + toHexString(intToByte(daysAll)));

        // getTime is inserted as given between the prefix "0a0" and the 6 hex characters of end
        // hours, so its length decides the length of the result.
        return "0a0" + getTime + toHexString(intToByte(daysAll));
    }

    /**
     * int转byte[]（低3字节，低位在前）
     *
     * @param integer
     * @return
     */
    public static byte[] intToByte(int integer) {
        // Only the low 24 bits are kept, so values from 0 to 16777215 survive; anything above
        // loses its top byte.
        byte[] byteArray = new byte[3];
        byteArray[2] = (byte) ((integer >> 16) & 0xFF);
        byteArray[1] = (byte) ((integer >> 8) & 0xFF);
        byteArray[0] = (byte) (integer & 0xFF);

        return byteArray;
    }

    // 1.byte[] -> hexString
    public static String toHexString(byte[] byteArray) {
        // Unlike bytesToHexString, which returns null, an empty or null array throws here.
        if (byteArray == null || byteArray.length < 1)
            throw new IllegalArgumentException("this byteArray must not be null or empty");

        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 0x10 give a single hex digit from toHexString, so a leading zero keeps
            // every byte at two characters.
            if ((byteArray[i] & 0xff) < 0x10)//0~F前面不零
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return hexString.toString().toLowerCase();
    }

    /**
     * Maps an error code to a string resource and always shows it as a toast. Codes are compared
     * as exact strings, so "100" and "0100" give different messages, and any other code, including
     * null, gets un_know_except.
     */
    public static void getError(String errorCode) {
        String error = "";
        if ("100".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.token_error);
            // For code 100 the stored token is set to "1", all tracked activities are closed, and
            // the login screen is started.
            SharePrefUtil.putString("token", "1");
            ActivityManager.getInstance().AppExit();
            Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
            // The intent is started from the application context, which has no activity task, so
            // FLAG_ACTIVITY_NEW_TASK is needed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        } else if ("101".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.phone_errors);
        } else if ("102".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.code_sended);
        } else if ("103".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.send_msn_error);
        } else if ("104".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.error_no_right);
        } else if ("105".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.code_fail);
        } else if ("106".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.accounted);
        } else if ("107".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.account_no);
        } else if ("108".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.psw_error);
        } else if ("109".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.phone_no_account);
        } else if ("110".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.unkown);
        } else if ("111".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.file_upload_fail);
        } else if ("112".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.file_empty);
        } else if ("113".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.no_mac);
        } else if ("114".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.no_new_mac);
        } else if ("115".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.mac_no_device);
        } else if ("116".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.familyid_error);
        } else if ("117".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.no_account_family);
        } else if ("118".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.bind_error);
        } else if ("119".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.no_bind_msg);
        } else if ("120".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.phone_repeat);
        } else if ("121".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.no_contact);
        } else if ("122".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.device_binded);
        } else if ("123".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.device_binded);
        } else if ("150".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.send_email_fail);
        } else if ("201".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.cannot_control);
        } else if ("202".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.device_binded);
        } else if ("203".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.device_binded);
        } else if ("213".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.error_213);
        } else if ("0100".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.error_0100);
        } else if ("0101".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.error_0101);
        } else if ("0102".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.error_0102);
        } else if ("0103".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.error_0103);
        } else if ("0104".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.error_0104);
        } else if ("0201".equals(errorCode)) {
            error = MyApplication.getInstance().getString(R.string.error_0201);
        } else {
            error = MyApplication.getInstance().getString(R.string.un_know_except);
        }
        ToastUtil.showToast(MyApplication.getInstance(), error);
    }

    /**
     * List转jsonstring
     *
     * @param list
     * @param <T>
     * @return
     */
    public static <T> String listToJson(List<T> list) {
        // Delegates to GsonUtils, so the output format follows that helper's settings.
        return GsonUtils.toJson(list);
    }

    public static String beanToJson(Object info) {
        // A new default Gson is created on each call, and the JSON is also printed to standard
        // output.
        String a = new Gson().toJson(info);
        System.out.println(a);
        return a;
    }

    /**
     * 比较到期时间与当前的时间
     *
     * @param Endtime
     * @param NowTime
     * @return
     */
    public static int getTimeCompareSize(String Endtime, String NowTime) {
        // Returns 1 when NowTime is before Endtime, 2 when they are equal to the second, 3 when
        // NowTime is later, and 0 if either string fails to parse.
        int compareSize = 0;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endtime = null;
        Date nowtime = null;
        try {
            endtime = format.parse(Endtime);
            nowtime = format.parse(NowTime);
            Logger.d("=====当前时间：" + nowtime.getTime());
            Logger.d("=====到期时间：" + endtime.getTime());
            if (nowtime.getTime() < endtime.getTime()) {
                compareSize = 1;
            } else if (nowtime.getTime() == endtime.getTime()) {
                compareSize = 2;
            } else if (nowtime.getTime() > endtime.getTime()) {
                compareSize = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return compareSize;
    }

    // 将十六进制字符串（0-9, a-f）按 GBK 解码
    public static String deUnicode(String asciicode) {

        // Reads two characters per byte, so the input must have even length; an odd length makes
        // charAt(i + 1) throw.
        byte[] bFruit = new byte[asciicode.length() / 2];
        byte H = 0;
        byte L = 0;
        for (int i = 0, j = 0; i < asciicode.length(); i++, j++) {
            byte data = (byte) (asciicode.charAt(i) & 0xFF);
            if (data >= '0' && data <= '9') {
                // Only digits and lowercase a to f are recognised; the high nibble is shifted into
                // the top four bits.
                H = (byte) ((byte) (data - '0') << 4);
            } else if (data >= 'a' && data <= 'f') {
                H = (byte) ((byte) (data - 'a' + 10) << 4);
            }
            data = (byte) (asciicode.charAt(i + 1) & 0xFF);
            if (data >= '0' && data <= '9') {
                L = (byte) ((byte) (data - '0'));
            } else if (data >= 'a' && data <= 'f') {
                L = (byte) ((byte) (data - 'a') + 10);
            }
            bFruit[j] = (byte) (H | L);
            // Together with the i++ in the loop header, this advances two characters per byte, so
            // "4142" gives bytes 0x41 and 0x42, which GBK decodes as "AB".
            i++;
        }
        String nativeValue = null;
        try {
            // Returns null if GBK were unavailable, since the exception is only logged.
            nativeValue = new String(bFruit, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nativeValue;
    }


    /**
     * 获取系统时间
     *
     * @return
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // java.sql.Date extends java.util.Date, and SimpleDateFormat formats its full millisecond
        // value, so the time of day is printed as well.
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 获取当前系统时间+星期
     *
     * @return
     */
    public static String getTimeWeek() {
        // Returns the current "yyyy-MM-dd HH:mm:ss" time with a two-digit weekday appended with no
        // separator, e.g. Wednesday gives "2024-01-03 09:15:0003".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        String timesrr = sdf.format(date);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        String todate = timesrr;
        Calendar cal = Calendar.getInstance();
        try {
            // The date-only pattern parses just the leading "yyyy-MM-dd" and ignores the rest,
            // setting the calendar to midnight of today.
            cal.setTime(format.parse(todate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6 with
        // Sunday as 0.
        String week = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1);
        return timesrr + buo(week);
    }

    /**
     * 获取系统时间（yyyy-MM-dd HH）
     *
     * @return
     */
    public static String getTime2() {
        // Current time down to the hour only, e.g. "2024-01-03 09".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 获取系统时间（yyyy-MM-dd HH:mm）
     *
     * @return
     */
    public static String getTimeM() {
        // Current time down to the minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        return sdf.format(date);
    }
    /**
     获取一天后的时间（yyyy-MM-dd HH）
     */
    public static String getTimeLateDay(){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        // Adds exactly 86,400,000 ms, which still fits in an int, so across a daylight-saving
        // change the hour shown can differ from now's.
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis()+24*60*60*1000);
        return sdf.format(date);
    }
    /**
    获取系统时间
     * */
    public static Date getTimeD(){
        // Returns the current instant as a java.sql.Date, which callers can use as a
        // java.util.Date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        return date;
    }
    /**
     获取一天后的时间
     */
    public static Date getTimeLateDayD(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        // The instant 24 hours from now, with no formatting applied.
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis()+24*60*60*1000);
        return date;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */

    public static String getVersionName(Context context) {

        // Reads versionName from this app's own package entry.
        PackageManager manager = context.getPackageManager();

        PackageInfo info = null;

        try {

            info = manager.getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return info.versionName;

    }

    /**
     * 获取当前系统时间+星期
     *
     * @return
     */
    public static String getTimeToDay() {
        // Same computation and output as getTimeWeek.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        String timesrr = sdf.format(date);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        String todate = timesrr;
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(todate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String week = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1);
        return timesrr + buo(week);
    }

    /**
     * 获取当前系统时间+星期
     *
     * @return
     */
    public static String getTimeSet() {
        // Same computation and output as getTimeWeek.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        String timesrr = sdf.format(date);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        String todate = timesrr;
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(todate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String week = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1);
        return timesrr + buo(week);
    }


    /**
     * ascii码转string 字符串
     */

    public static String asciiToString(String endving){

        // Expects comma-separated decimal codes, so "72,105" gives "Hi"; empty fields or
        // non-numbers throw NumberFormatException.
        StringBuffer sbu = new StringBuffer();
        String[] chars = endving.split(",");
        for (int i = 0; i < chars.length; i++) {
            sbu.append((char) Integer.parseInt(chars[i]));
        }
        return sbu.toString();
    }

    /**
     * 将 十六进制 转换为ascii吗
     * @param hex
     * @return
     */
    public static String convertHexToString(String hex){

        // Reads two hex characters per char, so "4869" gives "Hi"; with an odd length the last
        // character is skipped by the loop bound.
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for( int i=0; i<hex.length()-1; i+=2 ){

            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char)decimal);

            temp.append(decimal);
        }

        return sb.toString();
    }
    public static void hideKeyboard(View view2) {
        // Takes the input service from the view's own context and skips the call if none is
        // returned.
        InputMethodManager inputMethodManager = (InputMethodManager) view2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(view2.getWindowToken(), 0);
        }
    }
    /**
     * 隐藏键盘
     */
    public static void hideKeyBoard(Context context, View view) {
        // Uses the given context instead of the view's; the window token says which window's
        // keyboard to hide.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // 判断是否包含a-e
    public static boolean containsHex(String mcontentD) {
        // Only lowercase a through e count, so uppercase letters and "f" alone return false.
        return Pattern.matches(".*[a-e]+.*", mcontentD);
    }

}
