/*
 * Decodes one encrypted unlock-record frame into an UploadRecord, and carries hex, bit and byte
 * conversion helpers used for that. getRecordData takes the 16-byte block at hex positions 4 to 36
 * of the frame, decrypts it with CPLockCmdBuilder.dncryData, then reads the unlock type, id and
 * packed date and time fields from fixed offsets of the plain text. The time fields are unpacked
 * bit by bit with byteToBit and bit2byte and formatted as two-digit strings.
 */
package com.calretor.xiaosuo.lock.cp;

import com.calretor.xiaosuo.bean.UploadRecord;
import com.calretor.xiaosuo.util.TimeUtils;
import com.orhanobut.logger.Logger;

/**
 * 解析工具类
 */
public class CPLockAnalysis {

    /**
     * Expects recordHexStr to hold at least 36 hex digits and encryKey to be a 32-digit hex key
     * used as is; if decryption fails dncryData returns an empty string and the substring calls
     * below throw.
     */
    public static UploadRecord getRecordData(String recordHexStr, String encryKey) {
        String ms = recordHexStr.substring(4, 36);
        String mingStr = CPLockCmdBuilder.dncryData(encryKey, ms);
        Logger.d("====getRecordData：  " + mingStr);
        // The first plain byte is converted to a two-digit decimal string, then three codes are
        // remapped: 00 becomes 02, 03 becomes 01 and 05 becomes 04; the checks run in order, so a
        // remapped value is never remapped again.
        String bb = mingStr.substring(0, 2);
        bb = hexStrToInt(bb);
        if (bb.equals("00")) {
            bb = "02";
        }
        if (bb.equals("03")) {
            bb = "01";
        }
        if (bb.equals("05")) {
            bb = "04";
        }
        // id is plain byte 1, t plain byte 3 and r plain byte 7, each kept as its two raw hex
        // digits.
        String id = mingStr.substring(2, 4);
        String t = mingStr.substring(6, 8);
        String r = mingStr.substring(14, 16);

        // Bytes 4, 5 and 6 each carry a 6-bit field in their low bits and two bits of one shared
        // field in their top bits.
        byte[] timeBlock = hexStr2Bytes(mingStr);
        String bt4 = byteToBit(timeBlock[4]);
        String bt5 = byteToBit(timeBlock[5]);
        String bt6 = byteToBit(timeBlock[6]);

        // 高两位拼成秒，低六位分别为月、日、时
        String oneByte = bt4.substring(0, 2) + bt5.substring(0, 2) + bt6.substring(0, 2);
        // For byte 4 = 0x52 (01010010) the low six bits 010010 are 0x12, which byteToHex prints as
        // "12".
        String twoByte = bt4.substring(2, 8);
        String threeByte = bt5.substring(2, 8);
        String fourByte = bt6.substring(2, 8);

        // Padding to eight bits keeps bit2byte's result in 0..63.
        twoByte = "00" + twoByte;
        threeByte = "00" + threeByte;
        fourByte = "00" + fourByte;
        byte twoByteM = bit2byte(oneByte);
        byte twoByteH = bit2byte(twoByte);
        byte twoByteD = bit2byte(threeByte);
        byte twoByteS = bit2byte(fourByte);
        String hex = byteToHex(twoByteH);
        String hex11 = byteToHex(twoByteD);
        String hex2 = byteToHex(twoByteS);
        String mm = byteToHex(twoByteM);

        // The shared field is printed in decimal, e.g. top bits 01, 10 and 11 give 011011 = 0x1b,
        // printed as "27".
        mm = hexStrToInt(mm);
        // t is appended to the string TimeUtils.getCurrYear() returns, and the other parts fill a
        // "y-x-x x:x:x" pattern.
        String cur = TimeUtils.getCurrYear() + t;
        String time = cur + "-" + hex + "-" + hex11 + " " + hex2 + ":" + r + ":" + mm;
        Logger.d("======开锁类型:" + bb);
        Logger.d("======开锁时间:" + time);
        Logger.d("======开锁ID:" + id);
        UploadRecord callbackBean = new UploadRecord();
        callbackBean.setDopentype(Integer.parseInt(bb));
        callbackBean.setDopentime(time);
        callbackBean.setDopenid(id);
        return callbackBean;
    }

    /**
     * Parses two hex digits and returns the decimal value, zero-padded only below ten: "05" gives
     * "05", "0a" gives "10", "ff" gives "255".
     */
    public static String hexStrToInt(String src) {
        int dec = Integer.parseInt(src, 16);
        if (dec < 10) {
            return "0" + dec;
        } else
            return dec + "";
    }

    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Returns the eight bits as '0'/'1' characters, most significant first: 0x52 gives "01010010".
     */
    public static String byteToBit(byte b) {
        return "" + (byte) ((b >> 7) & 0x1) +
                (byte) ((b >> 6) & 0x1) +
                (byte) ((b >> 5) & 0x1) +
                (byte) ((b >> 4) & 0x1) +
                (byte) ((b >> 3) & 0x1) +
                (byte) ((b >> 2) & 0x1) +
                (byte) ((b >> 1) & 0x1) +
                (byte) ((b >> 0) & 0x1);
    }

    /**
     * Reads a binary string with its last character as bit 0; the sum wraps into a signed byte, so
     * "10000000" gives -128.
     */
    public static byte bit2byte(String bString) {
        byte result = 0;
        for (int i = bString.length() - 1, j = 0; i >= 0; i--, j++) {
            result += (Byte.parseByte(bString.charAt(i) + "") * Math.pow(2, j));
        }
        return result;
    }

    /**
     * 字节数组转16进制
     */
    public static String bytes2HexStr(final byte[] bytes) {
        if (bytes == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 十六进制转字节数组
     */
    public static byte[] hexStr2Bytes(final String hexStr) {
        // An odd trailing hex digit is dropped because the array holds length / 2 bytes.
        if (hexStr == null)
            return null;
        if (hexStr.length() == 0)
            return new byte[0];
        byte[] byteArray = new byte[hexStr.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            String subStr = hexStr.substring(2 * i, 2 * i + 2);
            byteArray[i] = ((byte) Integer.parseInt(subStr, 16));
        }
        return byteArray;
    }

}
