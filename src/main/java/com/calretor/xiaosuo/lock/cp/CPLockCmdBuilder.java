/*
 * Builds the byte frames sent to a lock and holds the cipher and hex helpers CPLockAnalysis also
 * uses. A frame is a head byte, a command byte, a payload and then an XOR byte and an additive
 * checksum byte over those, all assembled by buildData. The three query commands send an empty
 * plain payload with head 00. Every other command takes the MAC's last byte as head, encrypts a
 * 16-byte payload with AES in ECB mode without padding, using a key mixed from the password and
 * the MAC by createEncryKey or getIntiEncryKey, and writes the cipher text over the plain payload;
 * the checksums stay those of the plain payload.
 */
package com.calretor.xiaosuo.lock.cp;

import com.calretor.xiaosuo.util.TimeUtils;
import com.orhanobut.logger.Logger;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CPLockCmdBuilder {

    /**
     * Gates log output; log writes only when this is true.
     */
    private static boolean isLog;

    /**
     * 获取固件版本号
     */
    public static byte[] getFirmwareVersion() {
        // With no payload the frame is four bytes: 00, 30, XOR 30 and sum 30, giving "00303030".
        String data = buildData("00", "30", "");
        return hexStr2Bytes(data);
    }

    /**
     * 获取设备电量
     */
    public static byte[] getDevPower() {
        String data = buildData("00", "31", "");
        return hexStr2Bytes(data);
    }

    /**
     * 获取未上传的开锁记录数
     */
    public static byte[] getUnupdateOpenRecord() {
        String data = buildData("00", "32", "");
        return hexStr2Bytes(data);
    }

    /**
     * 修改密码
     *
     * @param mac        设备mac地址
     * @param oldPwd     旧密码
     * @param newPwd     新密码
     */
    public static byte[] buildChangePassword(String mac, String oldPwd, String newPwd) {
        String cmdHead = "40";
        String number = getHeadNum(mac);
        // keyAddZero doubles each digit into a byte, so two 8-digit passwords fill exactly the 16
        // bytes AES needs; other lengths make encryption fail.
        String data = keyAddZero(oldPwd) + keyAddZero(newPwd);
        // The key comes from the old password, so the lock must still accept it for the change to
        // decrypt.
        String encryKey = createEncryKey(oldPwd, mac);
        byte[] buildEncryKey = buildEncryData(number, cmdHead, encryKey, data);
        return buildEncryKey;
    }

    /**
     * 初始化密码
     *
     * @param mac 设备mac地址
     * @param pwd 密码
     */
    public static byte[] buildIntiPassword(String mac, String pwd) {
        String cmdHead = "40";
        String number = getHeadNum(mac);
        // Sixteen f digits fill the old-password slot, leaving room for an 8-digit password; the
        // key here depends on the MAC only.
        String data = "ffffffffffffffff" + keyAddZero(pwd);
        String encryKey = getIntiEncryKey(mac);
        byte[] buildEncryKey = buildEncryData(number, cmdHead, encryKey, data);
        return buildEncryKey;
    }

    /**
     * 校准同步时间
     *
     * @param mac        设备mac地址
     * @param pwd        密码
     */
    public static byte[] syncTime(String mac, String pwd) {
        String cmdHead = "41";
        String number = getHeadNum(mac);
        String syTime = TimeUtils.getSyTime();
        String encryKey = createEncryKey(pwd, mac);
        String data = buildCmdData(mac, syTime);
        byte[] syc = buildEncryData(number, cmdHead, encryKey, data);
        return syc;
    }

    /**
     * 重置设备
     *
     * @param mac        设备mac地址
     * @param pwd        密码
     */
    public static byte[] resetDev(String mac, String pwd) {
        String cmdHead = "42";
        String number = getHeadNum(mac);
        String data = buildCmdData(mac, "");
        String encryKey = createEncryKey(pwd, mac);
        byte[] reset = buildEncryData(number, cmdHead, encryKey, data);
        return reset;
    }

    /**
     * 添加离线密码
     */
    public static byte[] addOffLinePassword(String mac, String pwd, String newPwd) {
        String cmdHead = "43";
        String number = getHeadNum(mac);
        String str = keyAddZero(newPwd);
        String data = buildCmdData(mac, str);
        String encryKey = createEncryKey(pwd, mac);
        byte[] changePwd = buildEncryData(number, cmdHead, encryKey, data);
        return changePwd;
    }

    /**
     * 更新锁端离线私钥
     * @param mac        设备mac地址
     * @param pwd        密码（旧）
     * @param newPwd     新密码
     */
    public static byte[] updateJDPassword(String mac, String pwd, String newPwd) {
        String cmdHead = "44";
        String number = getHeadNum(mac);
        // Each character's low eight bits become one byte, so "ab" is sent as hex "6162".
        char[] newChar = newPwd.toCharArray();
        byte[] newByte = new byte[newChar.length];
        for (int i = 0; i < newChar.length; i++) {
            newByte[i] = (byte) newChar[i];
        }
        String data = buildCmdData(mac, bytes2HexStr(newByte));
        String encryKey = createEncryKey(pwd, mac);
        byte[] buildEncryKey = buildEncryData(number, cmdHead, encryKey, data);
        return buildEncryKey;
    }

    /**
     * 修改本地密码
     */
    public static byte[] localPassword(String mac, String oldPwd, String newPwd){
        String cmdHead = "45";
        String number = getHeadNum(mac);
        String data = buildCmdData(mac, newPwd);
        String encryKey = createEncryKey(oldPwd, mac);
        byte[] buildEncryKey = buildEncryData(number, cmdHead, encryKey, data);
        return buildEncryKey;
    }

    /**
     * 固件升级
     */
    public static byte[] writeFirmwareData(String mac, String ymKey, String data1) {
        String cmdHead = "46";
        String number = getHeadNum(mac);
        String data = buildCmdData(mac, data1);
        String encryKey = createEncryKey(ymKey, mac);
        byte[] buildEncryKey = buildEncryData(number, cmdHead, encryKey, data);
        return buildEncryKey;
    }

    /**
     * 添加、删除卡
     * @param mac         网关mac
     * @param ymKey       页面密钥
     * @param bType       操作类型
     * @param userName    用户名
     */
    public static byte[] cmdMangerCard(String mac, String ymKey, int bType, String userName) {
        String cmdHead = "47";
        String number = getHeadNum(mac);
        // bType becomes four big-endian bytes ("00000001" for 1) and userName is appended as is,
        // so it must already be hex.
        String data = bytes2HexStr(intToBytes(bType));
        data += userName;
        data = buildCmdData(mac, data);
        String encryKey = createEncryKey(ymKey, mac);
        byte[] buildEncryKey = buildEncryData(number, cmdHead, encryKey, data);
        return buildEncryKey;
    }

    /**
     * 锁开门指令
     *
     * @param mac 网关mac
     * @param ymKey 页面密钥
     * @param id 锁id
     */
    public static byte[] openLock(String mac, String ymKey, int id) {
        String cmdHead = "50";
        String number = getHeadNum(mac);
        // The id takes one byte and a 00 byte follows: id 5 gives "0500" and id 26 gives "1a00";
        // an id of 256 or more yields three or more digits and shifts the rest.
        String hIdRight = Integer.toHexString(id);
        String hIdCp = "";
        if (hIdRight.length() == 1) {
            hIdCp = "0" + hIdRight + "00";
        } else {
            hIdCp = hIdRight + "00";
        }
        String data = buildCmdData(mac, hIdCp);
        String encryKey = createEncryKey(ymKey, mac);
        byte[] buildEncryKey = buildEncryData(number, cmdHead, encryKey, data);
        return buildEncryKey;
    }

    /**
     * 添加开锁临时密码
     * @param mac 网关mac
     * @param ymKey 页面密钥
     * @param id 锁id
     * @param openCode 开锁密码，不足十位以"f"补齐
     */
    public static byte[] addLockOpenPwd(String mac, String ymKey, int id, String openCode) {
        String cmdHead = "51";
        String number = getHeadNum(mac);
        String hIdRight = Integer.toHexString(id);
        // Pads the code with f up to ten characters: id 5 and "1234" give "051234ffffff"; a code
        // longer than ten gets no padding.
        int diff = 10 - openCode.length();
        String last = "";
        for (int i = 0; i < diff; i++) {
            last += "f";
        }
        if (hIdRight.length() == 1) {
            hIdRight = "0" + hIdRight;
        }
        String data = hIdRight + openCode + last;
        data = buildCmdData(mac, data);
        String encryKey = createEncryKey(ymKey, mac);
        byte[] buildEncryKey = buildEncryData(number, cmdHead, encryKey, data);
        return buildEncryKey;
    }

    /**
     * encryKey here is a password, passed through createEncryKey like the other commands.
     */
    public static byte[] getLockRecordList(String mac, String encryKey, String index) {
        String cmdHead = "57";
        String number = getHeadNum(mac);
        String data = buildCmdData(mac, "0000" + index);
        byte[] buildEncryKey = buildEncryData(number, cmdHead, createEncryKey(encryKey, mac), data);
        return buildEncryKey;

    }

    /**
     * Uses the MAC's last two hex digits as the frame's head byte.
     */
    static String getHeadNum(String mac) {
        return mac.substring(mac.length() - 2);
    }

    /**
     * 创建指令数据
     * @param mac 网关mac
     * @param cmdData 指令数据
     */
    public static String buildCmdData(String mac, String cmdData) {
        // Starts from 32 f digits, the 16-byte payload, puts the MAC at the end and then writes
        // cmdData over the start: mac "aabbccddeeff" with "0500" gives "0500" + 16 f +
        // "aabbccddeeff".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            builder.append("ff");
        }
        int start = 32 - mac.length();
        int end = 32;
        builder.replace(start, end, mac);
        // A cmdData longer than the space before the MAC overwrites the MAC digits.
        String data = builder.replace(0, cmdData.length(), cmdData).toString();
        return data;
    }

    /**
     * 创建加密的指令
     */
    public static byte[] buildEncryData(String number, String cmdHead, String encryKey, String data) {
        log("加密 key===" + encryKey);
        // The frame and its checksums are built from the plain payload first, so the checksums
        // cover plain, not encrypted, data.
        String minDataSrc = buildData(number, cmdHead, data);
        log("明文数据===" + minDataSrc);
        // Only the payload is encrypted, with number and cmdHead left plain.
        String encryStr = encryData(encryKey, data);
        log("加密后数据===" + encryStr);
        // Hex positions 4 to 36 are the 16 payload bytes after the two header bytes; the cipher
        // text of the same length replaces them.
        String mingData = replaceData(minDataSrc, encryStr);
        log("最后结果===" + mingData);
        return hexStr2Bytes(mingData);
    }

    /**
     * 明文中替换加密后的数据
     */
    public static String replaceData(String minDataSrc, String mingData) {
        StringBuilder stringBuilder = new StringBuilder(minDataSrc);
        int start = 4;
        int end = 36;
        return stringBuilder.replace(start, end, mingData).toString();
    }

    /**
     * 每一位前补"0"
     */
    public static String keyAddZero(String code) {
        // Prefixes every character with 0, so "123" becomes "010203" and each digit fills one
        // byte.
        String oldPwd = "";
        for (int i = 0; i < code.length(); i++) {
            oldPwd += "0" + code.substring(i, i + 1);
        }
        return oldPwd;
    }

    /**
     * 创建加密的key
     */
    public static String createEncryKey(String pwd, String mac) {
        // Each password digit becomes a low byte at an odd index: "12" gives 00 01 00 02 and then
        // zeros; more than eight digits overruns the 16-byte array.
        byte[] encryKey = fillTo16Byte(pwd);
        // MAC bytes are reversed and added to the first bytes with byte wraparound: for mac
        // "aabbccddeeff" and pwd "12" the key begins ff ef dd ce bb aa.
        byte[] encryMac = reverse(hexStr2Bytes(mac));
        for (int i = 0; i < encryMac.length; i++) {
            encryKey[i] = (byte) (encryMac[i] + encryKey[i]);
        }
        String encryString = bytes2HexStr(encryKey);
        return encryString;
    }

    /**
     * 创建后台开锁的加密key
     * @param key encry
     */
    public static String createBackEncryKey(String key){
        // Same digit layout as createEncryKey, without mixing in a MAC.
        byte[] encryBytes = fillTo16Byte(key);
        return bytes2HexStr(encryBytes);
    }


    /**
     * 将每个十六进制字符填入16个字节的奇数位
     */
    public static byte[] fillTo16Byte(String pwd) {
        // Digit i goes to index 2i+1; even indices stay zero.
        byte[] encryKey = new byte[16];
        byte[] pwdByte = hexStr2TowBytes(pwd);
        for (int i = 0; i < pwdByte.length; i++) {
            encryKey[i * 2 + 1] = pwdByte[i];
        }
        return encryKey;
    }

    //创建初始化密码的key
    public static String getIntiEncryKey(String mac) {
        byte[] encryKey = new byte[16];
        // Every byte starts at 0x0f and reversed MAC bytes are added with wraparound, so a MAC
        // byte ff gives 0e.
        Arrays.fill(encryKey, (byte) 0x0f);
        byte[] macByte = reverse(hexStr2Bytes(mac));
        for (int i = 0; i < macByte.length; i++) {
            encryKey[i] = (byte) (encryKey[i] + macByte[i]);
        }
        String encryStr = bytes2HexStr(encryKey);
        return encryStr;
    }

    /**
     * Swaps in place and returns the same array, so callers pass a fresh array from hexStr2Bytes.
     */
    public static byte[] reverse(byte[] bytes) {
        for (int i = 0; i < bytes.length / 2; i++) {
            byte temp = bytes[bytes.length - 1 - i];
            bytes[bytes.length - 1 - i] = bytes[i];
            bytes[i] = temp;
        }
        return bytes;
    }

    //加密数据
    public static String encryData(String encryKey, String data) {
        // A failed cipher call is logged and leaves the empty result; a key of the wrong length
        // makes encrypt return null, so this returns null.
        byte[] encrypt = null;
        String encryStr = "";
        try {
            encrypt = encrypt(hexStr2Bytes(data), hexStr2Bytes(encryKey));
            encryStr = bytes2HexStr(encrypt);
        } catch (Exception e) {
            log("==============" + e.getLocalizedMessage());
        }
        return encryStr;
    }

    //解密数据
    public static String dncryData(String decryKey, String data) {
        byte[] decrypt = null;
        String decryStr = "";
        try {
            decrypt = Decrypt(hexStr2Bytes(data), hexStr2Bytes(decryKey));
            decryStr = bytes2HexStr(decrypt);
        } catch (Exception e) {
            log("==============" + e.getLocalizedMessage());
        }
        return decryStr;
    }

    /**
     * 加密
     * @param datasource 明文
     * @param key 密码
     */
    public static byte[] encrypt(byte[] datasource, byte[] key) throws Exception {
        if (key == null) {
            log("========Key为空null");
            return null;
        }
        // AES needs a 16-byte key here; other lengths return null instead of throwing.
        if (key.length != 16) {// 检查秘钥的长度，此处保护
            log("========Key长度不是16位");
            return null;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        // NoPadding means datasource must be a multiple of 16 bytes, otherwise doFinal throws and
        // encryData catches it.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] bytes = cipher.doFinal(datasource);
        log("加密长度==" + bytes.length);
        return bytes;
    }

    /**
     * 解密
     * @param key 密码
     */
    public static byte[] Decrypt(byte[] src, byte[] key) throws Exception {
        if (key == null) {
            log("========Key为空null");
            return null;
        }
        if (key.length != 16) {// 检查秘钥的长度，此处保护
            log("========Key长度不是16位");
            return null;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return cipher.doFinal(src);
    }

    /**
     * 数据转换
     * @param number 十六进制数据前两位
     * @param cmdHead 命令字
     * @param mingData 数据
     */
    public static String buildData(String number, String cmdHead, String mingData) {
        // Concatenates head, command, payload, XOR byte and sum byte, all as hex.
        StringBuilder str = new StringBuilder();
        StringBuilder stringBuilder = str.append(number);
        StringBuilder append = stringBuilder.append(cmdHead);
        StringBuilder append1 = append.append(mingData);
        StringBuilder append2 = append1.append(xor(number, cmdHead, mingData));
        return append2.append(lrc(number, cmdHead, mingData)).toString();
    }

    /**
     * Folds XOR over every byte of head, command and payload.
     */
    private static String xor(String number, String cmdHead, String mingData) {
        byte[] bytes = hexStr2Bytes(number + cmdHead + mingData);
        byte b = bytes[0];
        for (int i = 0; i < bytes.length - 1; i++) {
            b ^= bytes[i + 1];
        }
        return byteToHex(b);
    }

    /**
     * Adds every byte, keeping the low eight bits; for 00 and 30 the result is 30.
     */
    private static String lrc(String number, String cmdHead, String mingData) {
        byte[] bytes = hexStr2Bytes(number + cmdHead + mingData);
        byte b = bytes[0];
        for (int i = 0; i < bytes.length - 1; i++) {
            b += bytes[i + 1];
        }
        return byteToHex(b);
    }

    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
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

    /**
     * 十六进制字符逐个转为字节数组
     */
    public static byte[] hexStr2TowBytes(final String hexStr) {
        if (hexStr == null)
            return null;
        if (hexStr.length() == 0)
            return new byte[0];
        // One byte per hex digit, each 0..15: "1f" gives 01 0f.
        byte[] byteArray = new byte[hexStr.length()];
        for (int i = 0; i < byteArray.length; i++) {
            String subStr = hexStr.substring(i, i + 1);
            byteArray[i] = ((byte) Integer.parseInt(subStr, 16));
        }
        return byteArray;
    }

    /**
     * Reads four bytes from beigner as a big-endian int, the inverse of intToBytes.
     */
    public static int bytesToInt(byte[] bytes, int beigner) {
        return (bytes[beigner] & 0xFF) << 24 |
                (bytes[beigner + 1] & 0xFF) << 16 |
                (bytes[beigner + 2] & 0xFF) << 8 |
                (bytes[beigner + 3] & 0xFF);
    }

    static void log(String text) {
        if (isLog) {
            Logger.d("=======GLockCmdBuilder" + text);
        }
    }

    /**
     * Splits i into four bytes, most significant first: 258 gives 00 00 01 02.
     */
    public static byte[] intToBytes(int i) {
        byte[] bt = new byte[4];
        bt[0] = (byte) ((i >> 24) & 0xFF);
        bt[1] = (byte) ((i >> 16) & 0xFF);
        bt[2] = (byte) ((i >> 8) & 0xFF);
        bt[3] = (byte) (i & 0xFF);
        return bt;
    }
}
