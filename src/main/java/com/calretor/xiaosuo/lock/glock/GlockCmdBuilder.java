/*
 * Builds hex-string command frames for a lock and converts them to byte arrays. Each frame is a
 * head byte, an opcode, a body, then an XOR byte and an additive checksum byte (buildData).
 * Queries 30, 31 and 3e use head "00" and an empty body. Commands 40–45 build a 16-byte body,
 * derive an AES key from a key string and the device number, checksum the plaintext frame, then
 * swap the AES/ECB ciphertext into the body slot via replaceData. Logging through log() is gated
 * by isLog.
 */
package com.calretor.xiaosuo.lock.glock;

import com.orhanobut.logger.Logger;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GlockCmdBuilder {

    /**
     * While false, every log() call produces no output.
     */
    private static boolean isLog = false;
/**
     * 获取固件版本
     */
    public static byte[] getFirmwareVersion() {
        // With an empty body the frame is "0030" plus XOR 0x00^0x30=30 and sum 0x00+0x30=30, so
        // four bytes 00 30 30 30.
        return hexStr2Bytes(buildData("00", "30", ""));

    }
    /**
     * 获取锁电量
     */
    public static byte[] getDevPower() {
        // Same shape as the version query: bytes 00 31 31 31.
        return hexStr2Bytes(buildData("00", "31", ""));

    }

    /**
     * 获取锁编号
     */
    public static byte[] getDevCode() {
        // Both checksums equal the opcode here, giving "003e3e3e".
        String data = buildData("00", "3e", "");
        System.out.println("======="+data);
        return hexStr2Bytes(data);

    }

    /**
     * 开锁指令
     *
     */
    public static byte[] openLock(String headNum, String key, String password) {

        //创建命令体
        String cmdData = buildCmdData(headNum, password);

        //创建数据加密Key
        String encryKey = createEncryKey(key, headNum);

        // The head byte is only the last two hex digits of headNum, while the key derivation uses
        // the whole device number.
        return buildEncryData(getHeadNum(headNum), "40", encryKey, cmdData);

    }

    /**
     * 初始化密码设置
     *
     */
    public static byte[] buildIntiPassword(String headNum, String password) {
        //创建命令体
        String cmdData = "ffffffffffffffff" + keyAddZero(password);
        // The body is 8 bytes of 0xff plus the zero-padded password, so it fills the 16-byte AES
        // block only for an 8-character password; other lengths make encryption fail.
        String encryKey = getIntiEncryKey(headNum);

        return buildEncryData(getHeadNum(headNum), "41", encryKey, cmdData);
    }

    /**
     * 修改密码
     */
    public static byte[] changePwd(String headNum, String oldPwd, String newPwd) {
        //创建命令体

        //旧密码补0

        String oldPwdKey = keyAddZero(oldPwd);
        //新密码补0
        String newPwdKey = keyAddZero(newPwd);

        // Each password doubles in length, so two 8-character passwords give 32 hex chars, one AES
        // block.
        String cmdData = oldPwdKey + newPwdKey;

        // The key is derived from the old password, not the new one.
        String encryKey = createEncryKey(oldPwd, headNum);

        return buildEncryData(getHeadNum(headNum), "41", encryKey, cmdData);
    }

    /**
     * 读取密码
     */
    public static byte[] readPwd(String headNum, String key) {

        //创建命令体
        String cmdData = buildCmdData(headNum, headNum);

        //创建数据加密Key
        String encryKey = createEncryKey(key, headNum);

        // readPwd passes headNum as both password and device number, so it appears at both ends of
        // the body.
        return buildEncryData(getHeadNum(headNum), "42", encryKey, cmdData);
    }

    /**
     * 写入固件数据
     * 命令类型    [0x43]
     */
    public static byte[] writeFirmwareData(String headNum, String key, String firmwareData) {

        //创建命令体
        String cmdData = buildCmdData(headNum, firmwareData);

        //创建数据加密Key
        String encryKey = createEncryKey(key, headNum);

        // Opcode 43 carries firmwareData in the password slot of the body, so it must fit the
        // 32-hex-char body.
        return buildEncryData(getHeadNum(headNum), "43", encryKey, cmdData);
    }

    /**
     * 设置为OTA升级模式命令
     *
     * @param encryKey  密钥
     */
    public static byte[] setOta(String headNum, String encryKey, String otaFlat) {

        //创建命令体
        String cmdData = buildCmdData(headNum, otaFlat);

        //创建数据加密Key

        String encryKeyCreated = createEncryKey(encryKey, headNum);

        // Opcode 44 places otaFlat at the start of the body.
        return buildEncryData(getHeadNum(headNum), "44", encryKeyCreated, cmdData);
    }

    /**
     * APP写入确认命令
     * 命令类型    [0x45]
     */
    public static byte[] writeConfirmation(String headNum, String key) {

        //创建命令体
        String cmdData = buildCmdData(headNum, "");

        //创建数据加密Key
        String encryKey = createEncryKey(key, headNum);

        // An empty password leaves the body all ff except for the device number at its end.
        return buildEncryData(getHeadNum(headNum), "45", encryKey, cmdData);
    }

    static String getHeadNum(String headNum) {

        // Needs at least two characters; for "1234abcd" it returns "cd", and a shorter string
        // throws StringIndexOutOfBoundsException.
        return headNum.substring(headNum.length() - 2);
    }

    /**
     * 构建命令体字符串
     */
    public static String buildCmdData(String headNum, String passWord) {
        // Starts from 32 hex chars of ff. The device number overwrites the tail, then the password
        // overwrites the head, so where they overlap the password wins: headNum "1234", password
        // "5678" gives "5678" + 24 f's + "1234". A device number over 32 chars gives a negative
        // start and throws.
        StringBuilder stringBuilder = new StringBuilder();
        //默认全是FF
        for (int i = 0; i < 16; i++) {
            stringBuilder.append("ff");
        }

        //末尾放入设备编号
        stringBuilder.replace(32 - headNum.length(), 32, headNum);

        //放入动态密码
        stringBuilder.replace(0, passWord.length(), passWord);
        return stringBuilder.toString();

    }

    /**
     * 构建指令数据
     *
     * @param encryKey      计算出来的Key
     * @param cmdData       命令体
     * @param headNumble    设备编号的后两位
     * @param operationCode 操作码例如：40，41，42等
     */
    public static byte[] buildEncryData(String headNumble, String operationCode, String encryKey, String cmdData) {
        log("加密 key===" + encryKey);
        //构造公用部分
        String comData = buildData(headNumble, operationCode, cmdData);

        log("明文数据===" + comData);

        //数据加密
        String encryCmdData = encryData(encryKey, cmdData);
        log("加密后数据===" + encryCmdData);


        // Positions 4..36 hold the 16 body bytes after head and opcode. The trailing XOR and sum
        // still cover the plaintext body. If encryption failed, the empty result just removes the
        // body.
        cmdData = replaceData(comData, encryCmdData);
        log("最后结果===" + cmdData);


        return hexStr2Bytes(cmdData);
    }

    public static String replaceData(String comData, String encryCmdData) {
        StringBuilder stringBuilder = new StringBuilder(comData);
        // Hex index 4 to 36 is byte 2 to 17, so comData must have at least 36 hex chars.
        stringBuilder.replace(4, 36, encryCmdData);
        return stringBuilder.toString();
    }


    /**
     * 密码奇偶位补0
     */
    public static String keyAddZero(String oldPwd) {
        // Each character becomes "0" plus itself, so "1234" becomes "01020304", one byte per digit
        // when parsed as hex.
        String pwd = "";

        for (int i = 0; i < oldPwd.length(); i++) {
            pwd = pwd + "0";
            pwd = pwd + oldPwd.substring(i, i + 1);
        }
        return pwd;
    }

    /**
     * 填充EncryKey  填充方式为  00XX
     */
    public static String createEncryKey(String key, String headNumble) {


        //根据手机KEY 转换
        byte[] encoded = fillTo16Byte(key);

        // fillTo16Byte puts each key digit in an odd byte slot. The device-number bytes, reversed,
        // are then added to the first bytes modulo 256. Key "12" with headNum "0102": slots
        // [00,01,00,02,...], reversed head [02,01], result "02020002" followed by zeros. A device
        // number over 16 bytes throws.
        byte[] headNumbleBytes = hexStr2Bytes(headNumble);

        headNumbleBytes = reverse(headNumbleBytes);

        for (int i = 0; i < headNumbleBytes.length; i++) {
            encoded[i] = (byte) (encoded[i] + headNumbleBytes[i]);
        }
        return bytes2HexStr(encoded);
    }

    /**
     * Fill Encry Key
     */
    public static String createBackEncryKey(String key) {

        //根据手机KEY 转换
        byte[] encoded = fillTo16Byte(key);

        // Same digit spreading as createEncryKey but with no device-number bytes added.
        return bytes2HexStr(encoded);
    }

    /**
     * Fill to 16 byte
     */
    public static byte[] fillTo16Byte(String key) {
        // Even slots stay 0; more than 8 key digits would index past 16 and throw.
        byte[] encoded = new byte[16];

        byte[] rggg = hexStr2TowBytes(key);

        for (int i = 0; i < rggg.length; i++) {
            // Digit i goes to byte 2i+1, so "12" yields 00 01 00 02 then zeros.
            encoded[i * 2 + 1] = rggg[i];
        }

        return encoded;
    }

    /**
     * 计算初始化EncryKey
     */
    public static String getIntiEncryKey(String key) {


        //根据手机KEY 转换
        byte[] encoded = new byte[16];

        // Starts from 0x0f in every byte; for "0102" the reversed bytes 02,01 are added, giving
        // "11100f0f…" over 16 bytes.
        Arrays.fill(encoded, (byte) 0x0f);

        byte[] headNumbleBytes = hexStr2Bytes(key);

        headNumbleBytes = reverse(headNumbleBytes);

        for (int i = 0; i < headNumbleBytes.length; i++) {
            encoded[i] = (byte) (encoded[i] + headNumbleBytes[i]);
        }
        return bytes2HexStr(encoded);
    }

    /**
     * 反转字节顺序
     */
    public static byte[] reverse(byte[] data) {
        // Reverses in place, so the caller's array is changed and the same array is returned.
        for (int i = 0; i < data.length / 2; i++) {
            // 利用临时变量调换
            byte temp = data[data.length - i - 1];
            data[data.length - i - 1] = data[i];
            data[i] = temp;
        }
        return data;
    }


    public static String getEncryCode(String mac) {

        // Removing colons from a six-byte MAC leaves 12 hex chars; the 20 f's appended below make
        // 32 hex chars, one AES block.
        mac = mac.replace(":", "");

        for (int i = 0; i < 10; i++) {
            mac += "ff";
        }
        Logger.d("======mac.len = " + mac.length() + " :" + mac);


        String key = "REPLACE_WITH_32_HEX_CHAR_AES_KEY";
        Logger.d("======key.len = " + key.length());
        String encryData = encryData(key, mac);

        byte[] bytes = hexStr2Bytes(encryData);

        // Folds the ciphertext by XORing byte i with its mirror byte n-1-i, so 16 encrypted bytes
        // become 8, returned as 16 hex chars.
        byte[] resultDatas = new byte[bytes.length / 2];
        for (int i = 0; i < bytes.length / 2; i++) {
            resultDatas[i] = (byte) (bytes[i] ^ bytes[bytes.length - 1 - i]);
            System.out.print(i + "" + "^" + (bytes.length - 1 - i) + " ");

        }
        for (int i = 0; i < resultDatas.length; i++) {
            System.out.print(byteToHex(resultDatas[i]) + " ");
        }

        return bytes2HexStr(resultDatas);
    }

    /**
     * 加密数据
     */
    public static String encryData(String key, String cmdData) {
        // Returns "" if encryption throws, but null if the key is not 16 bytes, because encrypt
        // then returns null and bytes2HexStr maps null to null.
        String encryString = "";
        try {
            byte[] encrypt = encrypt(hexStr2Bytes(cmdData), hexStr2Bytes(key));
            encryString = bytes2HexStr(encrypt);

        } catch (Exception e) {
            log("==============" + e.getLocalizedMessage());
        }
        return encryString;

    }

    /**
     * 解密数据
     */
    public static String dncryData(String encryKey, String encryData) {

        String encryString = "";
        try {
            // Failure handling matches encryData: "" on exception, null for a key that is not 16
            // bytes.
            byte[] encrypt = Decrypt(hexStr2Bytes(encryData), hexStr2Bytes(encryKey));
            encryString = bytes2HexStr(encrypt);

        } catch (Exception e) {
            log("==============" + e.getLocalizedMessage());
        }
        return encryString;
    }


    /**
     * 加密数据,采用ECB模式的AES加密
     *
     * @param content 被加密的数据
     * @param key     加密密钥(长度必须为16字节)
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] content, byte[] key) throws Exception {
        if (key == null) {
            log("========Key为空null");
            return null;
        }

        // 判断Key是否为16位
        if (key.length != 16) {
            log("========Key长度不是16位");
            return null;
        }
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        // With NoPadding the content length must be a multiple of 16 bytes or doFinal throws; ECB
        // encrypts each block on its own.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");// 创建Cipher对象,ECB模式

        cipher.init(Cipher.ENCRYPT_MODE, keySpec);// 初始化


        byte[] result = cipher.doFinal(content);
        log("加密长度==" + result.length);


        return result;
    }

    /**
     * 解密数据
     *
     * @param content 待解密内容
     * @param key     解密密钥
     */
    public static byte[] Decrypt(byte[] content, byte[] key) throws Exception {
        if (key == null) {
            log("========Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (key.length != 16) {
            log("========Key长度不是16位");
            return null;
        }
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        // Uses the same AES/ECB/NoPadding mode as encrypt, so input length must again be a
        // multiple of 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");// 创建密码器

        cipher.init(Cipher.DECRYPT_MODE, keySpec);// 初始化

        byte[] result = cipher.doFinal(content);
        return result;
    }

    /**
     * 构建指令
     *
     * @param headNumble    设备编号的后两位
     * @param operationCode 操作码例如：40，41，42等
     * @param dataString    需要加密的数据（包括密码和命令体由公钥加密）
     */
    public static String buildData(String headNumble, String operationCode, String dataString) {

        //数据包头
        String headData = headNumble;

        //操作码
        String keyDatas = operationCode;

        //加密数据
        String encryData = dataString;

        //数据验证
        String xor = xor(headData, keyDatas, dataString);


        //累加和校验
        String lrc = lrc(headData, keyDatas, dataString);


        StringBuilder stringBuilder = new StringBuilder();

        // Frame layout is head, opcode, body, XOR byte, sum byte, all as hex text.
        stringBuilder.append(headData).append(keyDatas).append(encryData).append(xor).append(lrc);


        return stringBuilder.toString();
    }

    /**
     * 异或校验
     */
    private static String xor(String headData, String operationData, String encryData) {

        byte[] datas = hexStr2Bytes(headData + operationData + encryData);
        // Folds from the first byte. An empty input would throw, but callers always pass at least
        // head and opcode.
        byte xor = datas[0];
        for (int i = 0; i < datas.length - 1; i++) {
            xor = (byte) (xor ^ datas[i + 1]);
        }

        return byteToHex(xor);
    }

    /**
     * 累加校验
     *
     * @param headData      包头
     * @param operationData 操作码
     * @param encryData     加密数据
     */
    private static String lrc(String headData, String operationData, String encryData) {
        byte[] datas = hexStr2Bytes(headData + operationData + encryData);
        byte xor = datas[0];
        for (int i = 0; i < datas.length - 1; i++) {
            // The sum wraps at 256 through the byte cast: 0x80 + 0x90 = 0x110 keeps 0x10.
            xor = (byte) (xor + datas[i + 1]);
        }

        return byteToHex(xor);
    }

    public static String byteToHex(byte b) {
        // Masking with 0xFF makes -1 give "ff" rather than a sign-extended value; single digits
        // get a leading 0.
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = 0 + hex;
        }
        return hex;
    }

    public static String bytes2HexStr(byte[] b) {
        if (b == null) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String stmp;
        for (int n = 0; n < b.length; n++) {
            // Always two lowercase digits per byte, so the output has twice as many chars as the
            // input has bytes.
            stmp = String.format("%02x", b[n] & 0xFF);
            stringBuilder.append(stmp);
        }
        return stringBuilder.toString();
    }

    /**
     * 将hex字符串转化为byte数组
     */
    public static byte[] hexStr2Bytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() == 0) {
            return new byte[0];
        }
        // An odd-length string drops its last char, and any non-hex pair throws
        // NumberFormatException.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }

        return b;

    }

    public static byte[] hexStr2TowBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() == 0) {
            return new byte[0];
        }
        // One byte per hex digit, each 0–15, unlike hexStr2Bytes, which takes two digits per byte.
        byte[] b = new byte[hex.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i, i + 1), 16);
        }

        return b;

    }

    public static int bytesToInt(byte[] b, int index) {

        // Reads four bytes big-endian from index and needs index+3 inside the array. Bytes 01 02
        // 03 04 give 0x01020304.
        int v0 = (b[index + 0] & 0xFF) << 24;
        int v1 = (b[index + 1] & 0xFF) << 16;
        int v2 = (b[index + 2] & 0xFF) << 8;
        int v3 = (b[index + 3] & 0xFF) << 0;

        return v0 + v1 + v2 + v3;

    }

    static void log(String msg) {
        if (isLog) {
            // Every message goes to the Logger under this one tag at debug level.
            Logger.t("=====GLockCmdBuilder").d(msg);
        }

    }

    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        // Big-endian inverse of bytesToInt: 0x01020304 becomes bytes 1, 2, 3, 4.
        b[0] = (byte) ((n >> 24) & 0xFF);
        b[1] = (byte) ((n >> 16) & 0xFF);
        b[2] = (byte) ((n >> 8) & 0xFF);
        b[3] = (byte) (n & 0xFF);
        return b;
    }
}
