/*
 * Parses the lock's hex-string replies into values and beans. Each parser reads fixed character
 * offsets, two hex characters per byte, starting after the first four characters. In frames built
 * by P01CmdBuilder.buildData, those four characters hold the header and function bytes. For
 * encoded replies, the 32 characters after that prefix go through P01CmdBuilder.encryData with a
 * key from P01CmdBuilder.createEncryKey, so callers must pass the stored key and the serial number
 * the reply was encoded with. The helpers at the bottom convert between bytes, bits and hex text,
 * and repeat those in P01CmdBuilder.
 */
package com.calretor.xiaosuo.lock.p01;

import com.calretor.xiaosuo.bean.P01MangerPsw;
import com.calretor.xiaosuo.bean.P01UploadRecord;
import com.calretor.xiaosuo.bean.P01ZMKInfo;
import com.calretor.xiaosuo.util.TimeUtils;
import com.orhanobut.logger.Logger;

import java.util.Locale;

public class P01CmdAnalysis {

    /**
     * 获取设备当前加密流水号
     *
     * @param encryData
     * @return 返回类似 80000000
     */
    public static String getEncryNumStr(String encryData) {
        // Characters 22 to 29 are bytes 11 to 14 of the reply, kept as hex text so they can go
        // straight into createEncryKey as the serial number. A reply shorter than 30 characters
        // throws StringIndexOutOfBoundsException.
        return encryData.substring(22, 22 + 8);
    }

    /**
     * 获取OTA状态
     *
     * @param encryKey
     * @param konwTpye 秘钥类型
     * @param encryStr
     * @return
     */
    public static String getOTA(String encryKey, String konwTpye, String encryStr) {
        // These 32 characters are one 16-byte block, the only size encryData handles with no
        // padding.
        String dataidx = encryStr.substring(4, 4 + 32);
        String decodeData = P01CmdBuilder.encryData(P01CmdBuilder.createEncryKey(encryKey, konwTpye), dataidx);
        Logger.d("====getOTA==" + decodeData);
        // Only the first decoded byte is returned. If decoding fails, encryData yields "" or null,
        // and this substring then throws.
        return decodeData.substring(0, 2);
    }

    /**
     * 获取设备当前电量值 直接转10进制
     *
     * @param curLockState
     * @return
     */
    public static int getPower(byte[] curLockState) {
        // Reads byte 8 of the raw reply as unsigned, so 0xFF gives 255 rather than -1. The hex
        // round trip equals curLockState[8] & 0xFF.
        Integer preetyPower = Integer.parseInt(byteToHex(curLockState[8]), 16);
        return preetyPower;
    }


    /**
     * 返回当前固件版本号
     *
     * @param encryData 前两字节代表的固件版本需转10进制
     * @return
     */
    public static String[] getVersion(String encryData) {
        String major = encryData.substring(4, 4 + 4);
        String minor = encryData.substring(8, 8 + 2);
        String pwdVersion = encryData.substring(10, 10 + 2);
        // Example: if characters 4 to 11 are "0102030a", major becomes "258_03" (0x0102 = 258,
        // with minor kept as hex) and pwdVersion is "0a".
        major = Integer.parseInt(major, 16) + "_" + minor;
        String[] data = {major, pwdVersion};
        return data;
    }


    /**
     * 获取卡信息
     *
     * @param encryData
     * @return
     */
    public static String[] readCard(String encryData) {
//        00-40`Dc`ff-ff-ff-ff-ff-ff`1c-00
//        读卡次数-读卡状态`卡号（111-222）`卡片总存数
        String state = encryData.substring(4, 4 + 2);
        // The six card bytes are returned as 12 raw hex characters beside the one-byte state, with
        // no decoding involved.
        String cardNo = encryData.substring(6, 6 + 12);
        String[] data = {state, cardNo};
        return data;
    }

    /**
     * 获取指纹信息
     *
     * @param encryData
     * @return
     */
    public static String readFinger(String encryData) {
        // Returns the two bytes after the prefix as raw hex, leaving interpretation to the caller.
        String state = encryData.substring(4, 4 + 4);
        return state;
    }

    /**
     * 获取返回状态
     *
     * @param encryData
     * @return
     */
    public static String backZMK(String encryData) {
        // Returns four status bytes as raw hex.
        String state = encryData.substring(4, 4 + 8);
        return state;
    }


    /**
     * 获取临时密码信息
     *
     * @param encryKey
     * @param konwTpye 秘钥类型
     * @param encryData
     * @return
     */
    public static P01ZMKInfo getZMKinfo(String encryKey, String konwTpye, String encryData) {
        // Same 32-character block position and decoding as getOTA.
        String keysIdx = encryData.substring(4, 4 + 32);
        String decodeData = P01CmdBuilder.encryData(P01CmdBuilder.createEncryKey(encryKey, konwTpye), keysIdx);

        P01ZMKInfo info = new P01ZMKInfo();
        // Decoded layout, filling all 32 characters: timeType (1 byte), endDate (5), user number
        // (1), type (1), then 16 characters of code.
        info.setTimeType(decodeData.substring(0, 0 + 2));
        info.setEndDate(decodeData.substring(2, 2 + 10));
        info.setUserNO(decodeData.substring(12, 12 + 2));
        info.setZmkType(decodeData.substring(14, 14 + 2));
        info.setZmkInfo(decodeData.substring(16, 16 + 16));
        return info;
    }

    /**
     * 获取设备管理密码
     *
     * @param encryData
     * @return
     */
    public static P01MangerPsw getMangerPWD2(String encryData) {
        // Same field layout as getMangerPWD, but the block is read as-is with no key.
        String data = encryData.substring(4, 4 + 32);
        String resturnPswSize = data.substring(0, 0 + 2);
        String resturnPwd = data.substring(2, 2 + 12);
        P01MangerPsw info = new P01MangerPsw(resturnPswSize, resturnPwd);
        return info;
    }

    /**
     * 获取设备管理密码
     *
     * @param encryKey
     * @param konwTpye 秘钥类型
     * @param encryData
     * @return
     */
    public static P01MangerPsw getMangerPWD(String encryKey, String konwTpye, String encryData) {
        String data = encryData.substring(4, 4 + 32);
        String key = P01CmdBuilder.createEncryKey(encryKey, konwTpye);
        Logger.d("===解密前data==" + data);
        String decodeData = P01CmdBuilder.encryData(key, data);

        // The first byte is the size field; the next six bytes, as 12 hex characters, are the
        // password field.
        String resturnPswSize = decodeData.substring(0, 0 + 2);
        String resturnPwd = decodeData.substring(2, 2 + 12);
        P01MangerPsw info = new P01MangerPsw(resturnPswSize, resturnPwd);
        return info;
    }


    /**
     * 获取一共有多少未上传记录
     *
     * @param encryData
     * @return
     */
    public static int getUnUpdateCount(String encryData) {
        String size = encryData.substring(4, 4 + 4);
        // Parses a two-byte big-endian count; parseInt accepts either case, so "000A" and "000a"
        // both give 10.
        return Integer.parseInt(size, 16);
    }


    /**
     * 获取设备日志记录
     *
     * @param encryStr
     * @return
     */
    public static P01UploadRecord getRecordData(String encryStr) {
        // Twelve record bytes: type (1 byte), data (5), time (6).
        String dataidx = encryStr.substring(4, 4 + 24);
        Logger.d("======getRecordData: " + dataidx);
        // Locale.US keeps upper-casing independent of the device language, so hex letters come out
        // the same everywhere.
        String logType = dataidx.substring(0, 0 + 2).toUpperCase(Locale.US);//日志类型
        String passInfo = dataidx.substring(2, 2 + 10).toUpperCase(Locale.US);//日志数据
        String hjTime = dataidx.substring(12, 12 + 12);//操作时间

        Logger.d("======日志类型:" + logType);
        Logger.d("======日志数据:" + passInfo);
        Logger.d("======操作时间:" + hjTime);

        P01UploadRecord info = new P01UploadRecord();
        info.setOprType(logType);
        info.setOprInfo(passInfo);
        // The raw time text is handed to formatRecordTime for layout.
        info.setOprTime(formatRecordTime(hjTime));

        return info;
    }

    /**
     * 返回格式化时间
     *
     * @return
     */
    public static String formatRecordTime(String recordTime) {
        // Takes month, day, hour, minute and second as two characters each from the first ten
        // characters. Example: "0315123045" yields "03-15 12:30:45" after the year prefix.
        String month = recordTime.substring(0, 0 + 2);
        String day = recordTime.substring(2, 2 + 2);
        String hour = recordTime.substring(4, 4 + 2);
        String min = recordTime.substring(6, 6 + 2);
        String se = recordTime.substring(8, 8 + 2);


        String YY = recordTime.substring(10, 10 + 2);
        YY = TimeUtils.getCurrYear();

        String date = YY + month + "-" + day + " " + hour + ":" + min + ":" + se;
        return date;
    }


    /***************************** ↓ 公共方法 ↓ ***************************************/

    //获取编码
    public static String byteToHex(byte b) {
        // b & 0xFF widens the byte to 0..255 so negative bytes print as two digits. Examples: -1
        // gives "ff", and 10 gives "0a" after padding.
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = '0' + hex;
        }
        return hex;
    }

    //获取编码
    public static String byteToBit(byte b) {
        // Bits come most significant first. The & 0x1 after each shift drops sign extension, so -1
        // gives "11111111".
        return ""
                + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1)
                + (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
                + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
                + (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
    }

    public static byte bit2byte(String bstr) {
        byte b = 0;
        for (int i = bstr.length() - 1, j = 0; i >= 0; i--, j++) {
            // Each character must be 0 or 1, or Byte.parseByte throws. The compound += narrows the
            // double sum to byte, so "10000000" yields -128.
            b += (Byte.parseByte(bstr.charAt(i) + "") * Math.pow(2, j));
        }
        return b;
    }

    //将指定byte数组转换为小写16进制字符串
    public static String bytes2HexStr(byte[] b) {
        if (b == null) {
            return null;
        } else {
            StringBuilder hexString = new StringBuilder();
            int i;
            for (i = 0; i < b.length; ++i) {
                // 255 & b[i] keeps negative bytes from printing sign-extended, as in "ffffff80".
                String hex = Integer.toHexString(255 & b[i]);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();
        }
    }

    /**
     * 十六进制字符串转换为byte数组
     *
     * @param hexString
     * @return bytes
     */
    public static byte[] hexStr2Bytes(String hexString) {
        if (hexString == null) return null;
        int len = hexString.length();
        if (len == 0) return new byte[0];
        // An odd-length string loses its last character. A non-hex pair throws
        // NumberFormatException, and values above 0x7F wrap to negative bytes.
        byte[] ret = new byte[len / 2];
        for (int i = 0; i < ret.length; ++i) {
            int high = Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
            ret[i] = (byte) high;
        }
        return ret;
    }
}
