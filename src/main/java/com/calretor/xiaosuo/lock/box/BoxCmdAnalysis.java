package com.calretor.xiaosuo.lock.box;

import com.calretor.xiaosuo.bean.UploadRecord;
import com.calretor.xiaosuo.lock.cp.CPLockCmdBuilder;

/**
 * Reads the A3 box replies that BoxMsgHandle, CPLockMsgHandle and GlockMsgHandle hand over (see
 * the reply table in BoxCmdBuilder).
 *
 * Data replies are 20 bytes: number, status 00, a 16-byte body under AES-128/ECB, xor, sum. As
 * with the CP lock records (CPLockCmdBuilder.createBackEncryKey), their key is the password
 * alone, one digit per odd byte, so they can be read with the password only. Bodies, padded with
 * ff:
 * <pre>
 * record count   count(2)
 * record         type(1) id(1) time(6, yyMMddHHmmss as BCD; all ff for an empty slot)
 * list entry     slot(1) code(3, digits padded with f; ffffff for a fingerprint)
 * </pre>
 */
public class BoxCmdAnalysis {

    /**
     * 加密序号：版本回复的第8到11字节，8位十六进制
     */
    public static String getEncryNumStr(byte[] data) {
        return byteToHex(data[8]) + byteToHex(data[9]) + byteToHex(data[10]) + byteToHex(data[11]);
    }

    /**
     * 蓝牙软件版本：版本回复的第3、4字节
     */
    public static String getSoftverStr(byte[] data) {
        return byteToHex(data[3]) + byteToHex(data[4]);
    }

    /**
     * 电量：电量回复的第4字节
     */
    public static int getPower(byte[] data) {
        return data[4] & 0xFF;
    }

    /**
     * 锁内密码或指纹的一条：{序号, 密码}，指纹的密码为空字符串。
     * The binding chain also passes the reply that ends a list, a 4-byte status reply with no
     * entry in it; that one gives null.
     */
    public static String[] getDevLocalPwd(String hexcmd, String password) {
        if (hexcmd.length() < 40) {
            return null;
        }
        String body = decryBody(hexcmd, password);
        String slot = body.substring(0, 2);
        String code = body.substring(2, 8).replace("f", "");
        return new String[]{slot, code};
    }

    /**
     * 锁内开锁记录数
     */
    public static int getRecordCount(String hexcmd, String password) {
        String body = decryBody(hexcmd, password);
        return Integer.parseInt(body.substring(0, 4), 16);
    }

    /**
     * 一条开锁记录。开锁时间保留锁端的12位原文（空记录为 ffffffffffff），由 formatRecordTime 转换。
     */
    public static UploadRecord getRecordData(String hexcmd, String password) {
        String body = decryBody(hexcmd, password);
        UploadRecord record = new UploadRecord();
        record.setDopentype(Integer.parseInt(body.substring(0, 2), 16));
        record.setDopenid(body.substring(2, 4));
        record.setDopentime(body.substring(4, 16));
        return record;
    }

    /**
     * yyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatRecordTime(String time) {
        return "20" + time.substring(0, 2) + "-" + time.substring(2, 4) + "-" + time.substring(4, 6)
                + " " + time.substring(6, 8) + ":" + time.substring(8, 10) + ":" + time.substring(10, 12);
    }

    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    private static String decryBody(String hexcmd, String password) {
        return CPLockCmdBuilder.dncryData(CPLockCmdBuilder.createBackEncryKey(password), hexcmd.substring(4, 36));
    }
}
