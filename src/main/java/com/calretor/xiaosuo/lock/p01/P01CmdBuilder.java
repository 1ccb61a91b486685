/*
 * Builds command frames for the lock as byte arrays. Each frame is hex text of header, function
 * code, parameters, an XOR checksum byte and an additive checksum byte (buildData), then converted
 * by hexStr2Bytes. F0 commands send their parameters in clear. F1 commands assemble a 32-character
 * plaintext block, checksum that plaintext, run the block through AES with a 16-byte key from
 * createEncryKey, and splice the result over characters 4 to 35. The key depends on the stored
 * lock key and the device's current serial number, so callers need the serial, read via
 * getEncryNum and P01CmdAnalysis.getEncryNumStr, before building any F1 command.
 */
package com.calretor.xiaosuo.lock.p01;

import com.calretor.xiaosuo.util.TimeUtils;
import com.orhanobut.logger.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class P01CmdBuilder {


    /**
     * F0 frames carry their parameters as is; F1 frames have their 16-byte data block replaced by
     * cipher output.
     */
    private static final String F0 = "F0";//F0 明文
    private static final String F1 = "F1";//F1 加密传输

    /************************* ↓ 单片机无秘钥指令构造 ↓ *****************************/

    /**
     * 获取设备型号，硬件版本号
     */
    public static byte[] getFirmwareVersion() {
        // With empty parameters the frame is four bytes: F0, 10, XOR E0, and sum 00 (0xF0 + 0x10 =
        // 0x100 wraps to 00).
        String version = buildData(F0, "10", "");
        return hexStr2Bytes(version);
    }

    /**
     * 获取设备电量
     */
    public static byte[] getDevPower() {
        String version = buildData(F0, "11", "");
        return hexStr2Bytes(version);
    }

    /**
     * 获取设备当前流水号
     */
    public static byte[] getEncryNum() {
        String version = buildData(F0, "12", "");
        return hexStr2Bytes(version);
    }

    /**
     * 控制设备断开蓝牙连接
     */
    public static byte[] disConnectDev() {
        String version = buildData(F0, "13", "");
        return hexStr2Bytes(version);
    }

    /**
     * 获取设备时间
     */
    public static byte[] getDevTime() {
        String version = buildData(F0, "05", "");
        return hexStr2Bytes(version);
    }

    /**
     * 获取设备未上传记录数
     */
    public static byte[] getRecordCount() {
        String version = buildData(F0, "1D", "");
        return hexStr2Bytes(version);
    }

    /**
     * 获取设备日志内容
     */
    public static byte[] getRecordList(String logNo) {
        // The parameters are two zero bytes followed by logNo unchanged, so logNo must already be
        // even-length hex.
        String version = buildData(F0, "1E", "0000" + logNo);
        return hexStr2Bytes(version);
    }

    /**
     * 读卡
     * @param result true 开启 false 关闭
     */
    public static byte[] readCard(boolean result) {
        String version = buildData(F0, "21", result ? "01" : "00");
        return hexStr2Bytes(version);
    }

    /**
     * 读指纹
     * @param result true 开启 false 关闭
     */
    public static byte[] readFinger(boolean result,String fingerFlag) {
        // fingerFlag is appended after the on/off byte unchanged and must be even-length hex for
        // hexStr2Bytes.
        String version = buildData(F0, "22",( result ? "01" : "00") +fingerFlag);
        return hexStr2Bytes(version);
    }

    /**
     * 设置指示灯
     */
    public static byte[] setLockLight() {
        String version = buildData(F0, "23", "01");
        return hexStr2Bytes(version);
    }

    /**
     * 获取开锁授权记录
     */
    public static byte[] getOpenLockInfo(String startTime) {
        // startTime is sent as the raw parameter bytes, so it must already be hex.
        String version = buildData(F0, "27", startTime);
        return hexStr2Bytes(version);
    }


    /*************************加密指令构建↓*****************************/


    /**
     * 修改加密key
     * 首次修改(旧秘钥为FFFFFFFF)时数据为: 8个FF + 新秘钥每位前补0
     * 否则数据为: 原密码每位前补0 + 新秘钥每位前补0
     *
     * @param currOprNdoeIdex 当前加密流水号
     * @param oldKey          旧秘钥
     * @param needChangeKey   需要修改的密码
     * @param newKey          新秘钥
     * @return
     */
    public static byte[] changeEncryPwd(String currOprNdoeIdex, String oldKey, String needChangeKey, String newKey) {

        String datas;
        // Worked length: 16 FF characters plus keyAddZero of an 8-digit new key (16 characters)
        // give the 32-character block encryption needs. The other branch is likewise 16 + 16.
        if (oldKey.equals("FFFFFFFF")) {//首次修改密码
            String reverstKey = "";
            for (int i = 0; i < 8; i++) {
                reverstKey += "FF";
            }
            datas = reverstKey + keyAddZero(newKey);

        } else {
            datas = keyAddZero(needChangeKey) + keyAddZero(newKey);

        }
        // The key comes from oldKey, so with FFFFFFFF createEncryKey takes its first-time branch.
        return buildEncryData(F1, "14", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }

    /**
     * 同步时间
     *
     * @param oldKey 秘钥
     * @return
     */
    public static byte[] syncTime(String oldKey, String currOprNdoeIdex) {
        String reverstKey = "";
        for (int i = 0; i < 5; i++) {
            reverstKey += "FF";
        }
        // The block must total 32 characters. Ten FF characters plus an 8-character serial leave
        // 14 for the time string.
        String datas = TimeUtils.getSyTime() + reverstKey + currOprNdoeIdex;
        return buildEncryData(F1, "15", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }

    /**
     * 恢复出厂设置----清除所有卡的信息
     *
     * @return
     */
    public static byte[] resetSetting(String oldKey, String currOprNdoeIdex, String resetType) {
        String reverstKey = "";
        for (int i = 0; i < 11; i++) {
            reverstKey += "FF";
        }
        // Twenty-two FF characters plus an 8-character serial leave 2 characters for resetType.
        String datas = resetType + reverstKey + currOprNdoeIdex;
        return buildEncryData(F1, "16", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }

    /**
     * 设置或修改管理员面板密码
     *
     * @return
     */
    public static byte[] setAdminPwd(String oldKey, String currOprNdoeIdex, String oprType, String pwd) {
        String reverstKey = "";
        for (int i = 0; i < 5; i++) {
            reverstKey += "FF";
        }
        //校验密码长度
        if (pwd.length() < 12) {
            int k = (12 - pwd.length()) / 2;
            for (int i = 0; i < k; i++) {
                pwd = pwd + "FF";
            }
        }
        // The total is 2 + 12 + 10 + 8 = 32 characters when oprType is one byte and the serial is
        // 8 characters.
        String datas = oprType + pwd + reverstKey + currOprNdoeIdex;
        return buildEncryData(F1, "17", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }


    /**
     * 设置离线密码
     *
     * @return
     */
    public static byte[] setOffLinePwd(String oldKey, String currOprNdoeIdex, String oprType, String pwd) {
        String reverstKey = "";
        for (int i = 0; i < 1; i++) {
            reverstKey += "FF";
        }

        // keyAddZero doubles pwd's length. After one FF byte and an 8-character serial, oprType
        // plus the widened pwd must fill the other 22 characters.
        String datas = oprType + keyAddZero(pwd) + reverstKey + currOprNdoeIdex;
        return buildEncryData(F1, "18", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }


    /**
     * 设置京东绑定卡
     *
     * @return
     */
    public static byte[] setJD_CardSYS(String oldKey, String currOprNdoeIdex, String oprType, String time, String cardNo,String jdCount) {
        // No FF filler is added, so "00", oprType, time and the serial must reach exactly 32
        // characters on their own.
        String datas = "00" + oprType + time +  currOprNdoeIdex;
        return buildEncryData(F1, "19", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }

    /**
     * 更新京东的订单
     *
     * @return
     */
    public static byte[] updateJD_Order(String oldKey, String currOprNdoeIdex, String oprType, String startTime, String cardNo,String jdCount) {
        // As in setJD_CardSYS, the four parts must come to 32 characters without filler.
        String datas = "00" + oprType + startTime+ currOprNdoeIdex;
        return buildEncryData(F1, "1A", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }

    /**
     * 删除授权记录
     *
     * @param oldKey 秘钥
     * @return
     */
    public static byte[] delRecord(String oldKey, String currOprNdoeIdex, String logIdx) {
        String reverstKey = "";
        for (int i = 0; i < 10; i++) {
            reverstKey += "FF";
        }
        // Twenty FF characters plus 8 serial characters leave 4 for logIdx.
        String datas = logIdx + reverstKey + currOprNdoeIdex;
        return buildEncryData(F1, "1F", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }

    /**
     * app开关门授权使用授权使用
     *
     * @param oldKey     初始秘钥
     * @param oprIdx     当前加密流水号
     * @param oprUserNum 操作者编号
     * @param startTime  当前时间
     * @return
     */
    public static byte[] appOpenLock(String oldKey, String oprIdx, String oprUserNum, String startTime) {
        String reverstKey = "";
        for (int i = 0; i < 5; i++) {
            reverstKey += "FF";
        }
        // Converts the decimal user number to lowercase hex, left-padded with zeros to 10
        // characters; for example, "255" becomes "00000000ff".
        oprUserNum = Integer.toHexString(Integer.parseInt(oprUserNum));
        int k = 10 - oprUserNum.length();
        for (int i = 0; i < k; i++) {
            oprUserNum = "0" + oprUserNum;
        }
        // With an 8-character oprIdx, "00", the user number and the FF filler take 30 characters,
        // leaving 2 for startTime in the 32-character block.
        String datas = "00" + oprUserNum + startTime + reverstKey + oprIdx;
        return buildEncryData(F1, "20", createEncryKey(oldKey, oprIdx), datas);
    }

    /**
     * 设置用户授权时间
     *
     * @param oldKey
     * @param oprIdx
     * @return
     */
    public static byte[] setUserAuth(String oldKey, String oprIdx, String gkNo, String startTime, String endDate, String timeType, String enanleFlag, String userType) {
        // Only the last serial byte (characters 6 and 7 of an 8-character oprIdx) goes into the
        // block, while the full oprIdx still builds the key.
        String datas = gkNo + endDate + timeType + enanleFlag + userType + startTime + oprIdx.substring(6, 8);
        return buildEncryData(F1, "24", createEncryKey(oldKey, oprIdx), datas);
    }

    /**
     * 添加用户临时密码
     *
     * @return
     */
    public static byte[] addZMC(String oldKey, String currOprNdoeIdex, String userNo, String endDate, String timeType, String len, String zmcInfo) {
        // Right-pads zmcInfo with F up to 16 characters; for example, "123456" becomes
        // "123456FFFFFFFFFF". Longer input is not trimmed.
        if (zmcInfo.length() < 16) {
            int n = 16 - zmcInfo.length();
            for (int i = 0; i < n; i++) {
                zmcInfo = zmcInfo + "F";
            }
        }

        // No serial or filler is appended, so the five fields alone must reach 32 characters.
        String datas = endDate + timeType + userNo + len + zmcInfo;
        return buildEncryData(F1, "25", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }

    /**
     * 删除临时密码
     *
     * @return
     */
    public static byte[] delZMK(String oldKey, String currOprNdoeIdex, String userNo, String stateFlag, String pwdInfo) {
        String reverstKey = "";
        for (int i = 0; i < 4; i++) {
            reverstKey += "FF";
        }

        // Adds FF pairs toward 12 characters. If pwdInfo is already longer, k is zero or negative
        // and nothing is added.
        int k = (12 - pwdInfo.length()) / 2;
        for (int i = 0; i < k; i++) {
            pwdInfo = pwdInfo + "FF";
        }
        // A one-character user number gets a leading 0 so it fills a whole byte.
        userNo = userNo.length() == 1 ? "0" + userNo : userNo;
        String datas = userNo + stateFlag + pwdInfo + reverstKey + currOprNdoeIdex;
        return buildEncryData(F1, "26", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }

    /**
     * 修改临时密码
     *
     * @return
     */
    public static byte[] updateZMK(String oldKey, String currOprNdoeIdex, String userNo, String startTime, String endDate, String timeType) {
        // The four fields are the entire plaintext block and must total 32 characters.
        String datas = userNo + startTime + endDate + timeType;
        return buildEncryData(F1, "28", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }


    /**
     * 单片机过期时间修改
     *
     * @return
     */
    public static byte[] setConnectTimeOut(String oldKey, String currOprNdoeIdex, String time) {
        // time is the whole plaintext block, so it must be exactly 32 hex characters.
        return buildEncryData(F1, "29", createEncryKey(oldKey, currOprNdoeIdex), time);
    }

    /**
     * ota空中升级配置
     *
     * @return
     */
    public static byte[] otaSetting(String oldKey, String currOprNdoeIdex, String siz) {
        String reverstKey = "";
        for (int i = 0; i < 15; i++) {
            reverstKey += "FF";
        }

        // Thirty FF characters leave 2 for siz.
        String datas = siz + reverstKey;
        return buildEncryData(F1, "60", createEncryKey(oldKey, currOprNdoeIdex), datas);
    }


    /**
     * 获取加密流水号
     *
     * @param data
     * @param pos  字节偏移
     * @return
     */
    public static String getEncryNum(String data, int pos) {
        // Turns a byte offset into a hex-character offset; for example, pos 11 returns everything
        // from character 22 on.
        return data.substring(pos * 2);
    }


    /**
     * 初始加密秘钥合成 规则: 8个FF+原密码+原密码按字节取反
     */
    public static String getIntiEncryKey(String oldKey) {
        // The result is 16 FF characters, then the given hex, then its bytewise inverse. For
        // "80000000" that gives FF×8 + "80000000" + "7fffffff", the 32 characters a 16-byte AES
        // key needs.
        String reverstKey = "";
        for (int i = 0; i < 8; i++) {
            reverstKey += "FF";
        }
        String newKey = reverseStr(oldKey);
        newKey = reverstKey + oldKey + newKey;
        return newKey;
    }


    /**
     * 加密秘钥合成 规则: 秘钥每位前补0+流水号+流水号按字节取反
     */
    public static String createEncryKey(String oldKey, String currOprNdoeIdex) {
        // FFFFFFFF selects the first-time key, built only from the serial number through
        // getIntiEncryKey.
        if (oldKey.equals("FFFFFFFF")) {//初始化 第一次
            return getIntiEncryKey(currOprNdoeIdex);

        } else {
            //当前流水号取反
            String newKey = reverseStr(currOprNdoeIdex);
            // An 8-digit key widened to 16 characters, plus the serial and its inverse (8 each),
            // gives 32 characters. Any other total makes encrypt reject the key, and encryData
            // then returns null.
            String strs = keyAddZero(oldKey) + currOprNdoeIdex + newKey;
            return strs;
        }
    }

/*****************↓↓↓↓ 转换成加密后16字节 ↓↓↓↓↓********************/

    /**
     * 反转byte数组顺序
     *
     * @param data
     * @return
     */
    public static byte[] reverse(byte[] data) {
        byte temp;
        // Swaps elements from both ends inward in place, so the argument itself is reversed and
        // also returned.
        for (int i = 0; i < data.length / 2; i++) {
            temp = data[data.length - i - 1];
            data[data.length - i - 1] = data[i];
            data[i] = temp;
        }
        return data;
    }


    /**
     * 按字节取反
     *
     * @param hexString
     * @return 取反后的十六进制字符串
     */
    public static String reverseStr(String hexString) {
        byte[] newPWD = hexStr2Bytes(hexString);
        for (int i = 0; i < newPWD.length; i++) {
            // ~ flips every bit of each byte, so 0x80 becomes 0x7F. bytes2HexStr gives lowercase
            // output.
            newPWD[i] = (byte) (~newPWD[i]);
        }
        String pwd = bytes2HexStr(newPWD);
        return pwd;
    }

    /**
     * 返回16字节 对应秘钥信息
     *
     * @param keyStrs
     * @return
     */
    public static String createBackEncryKey(String keyStrs) {
        // Returns the 16 bytes from fillTo16Byte as 32 hex characters.
        byte[] outputByt = fillTo16Byte(keyStrs);
        String backKeys = bytes2HexStr(outputByt);
        return backKeys;
    }

    public static byte[] fillTo16Byte(String hex) {
        int len = 16;
        byte[] outputByt = new byte[len];
        //每个十六进制字符占一个字节，依次放在奇数下标位置，凑满16字节
        byte[] inputByt = hexStr2TowBytes(hex);
        // Example: "12AB" gives 00 01 00 02 00 0A 00 0B followed by zeros. More than 8 characters
        // would write past index 15 and throw ArrayIndexOutOfBoundsException.
        for (int index = 0; index < inputByt.length; index++) {
            outputByt[2 * index + 1] = inputByt[index];
        }

        return outputByt;
    }


    /*************************************↓↓↓ 公共算法↓↓↓↓↓****************************************/

    /**
     * 密码每位前补0
     * 65499458 -> 0605040909040508
     */
    private static String keyAddZero(String oldKey) {
        String sss = "";
        for (int i = 0; i < oldKey.length(); i++) {
            // Prefixes each character with 0, doubling the length. Characters are not checked, so
            // "A" becomes "0A".
            sss = sss + "0" + oldKey.substring(i, i + 1);
        }
        return sss;
    }


    /**
     * 编辑指定数据后 加密 得到返回数据
     *
     * @param header
     * @param function
     * @param decryKey 加密秘钥
     * @param datas    明文数据
     * @return
     */
    public static byte[] buildEncryData(String header, String function, String decryKey, String datas) {
        // The frame is built from the plaintext first, so both checksums cover the plaintext
        // block, not the cipher output.
        String deryInfo = buildData(header, function, datas);

        // datas must be exactly 32 hex characters: NoPadding rejects other block lengths, and
        // replaceData swaps exactly 32 characters.
        String encrystr = encryData(decryKey, datas);
        Logger.d("加密后数据===" + encrystr);
        // If encryption failed, encrystr is either "" (the 32 plaintext characters are simply
        // removed) or null (StringBuilder.replace throws NullPointerException).
        String retunrData = replaceData(deryInfo, encrystr);
        Logger.d("最后结果===" + retunrData);
        return hexStr2Bytes(retunrData);
    }


    /**
     * 替换明文加密之后的
     *
     * @param deryInfo
     * @param encrystr
     * @return
     */
    public static String replaceData(String deryInfo, String encrystr) {
        StringBuilder sb = new StringBuilder(deryInfo);
        // Characters 4 to 35 are the 16 data bytes that follow the header and function bytes.
        sb.replace(4, 4 + 32, encrystr);
        return sb.toString();
    }


    /**
     * 加密
     *
     * @param keyhex
     * @param data
     * @return
     */
    public static String encryData(String keyhex, String data) {
        // Returns "" when hexStr2Bytes or the cipher throws, and null when encrypt rejects the
        // key; callers never see an exception.
        String decodeStr = "";
        try {
            byte[] bs = hexStr2Bytes(data);
            //获取秘钥
            byte[] strKey = hexStr2Bytes(keyhex);
            byte[] resultData = encrypt(bs, strKey);
            decodeStr = bytes2HexStr(resultData);
        } catch (Exception e) {
            Logger.d("==============" + e.getLocalizedMessage());
        }
        return decodeStr;
    }

    /**
     * 解密
     *
     * @param key
     * @param encryStr
     * @return
     */
    public static String dncryData(String key, String encryStr) {
        // Same flow as encryData but through Decrypt, with the same "" and null outcomes.
        String decodeStr = "";
        try {
            byte[] bs = hexStr2Bytes(encryStr);
            byte[] byteKey = hexStr2Bytes(key);
            byte[] resultData = Decrypt(bs, byteKey);

            decodeStr = bytes2HexStr(resultData);
        } catch (Exception e) {
            Logger.d("==============" + e.getLocalizedMessage());
        }
        return decodeStr;
    }


    /**************************************↓↓↓明文数据构建↓↓↓ ****************************************/

    /**
     * 返回数据拼接
     *
     * @return
     */
    public static String buildData(String Header, String Func, String Para) {
        // Example: ("F0", "10", "") gives "F010e000"; the checksum bytes come out lowercase from
        // byteToHex.
        String sumx = Header + Func + Para + xor(Header, Func, Para) + lrc(Header, Func, Para);
        return sumx;
    }

    /**
     * 异或
     *
     * @param Header
     * @param Func
     * @param Para
     */
    public static String xor(String Header, String Func, String Para) {
        String s = Header + Func + Para;
        byte[] bytes = hexStr2Bytes(s);
        // Starts from the first byte and XORs in each later one. An empty Header+Func+Para makes
        // bytes[0] throw.
        byte checksum = bytes[0];
        for (int i = 0; i < bytes.length - 1; i++) {
            checksum ^= bytes[i + 1];
        }
        return byteToHex(checksum);
    }

    /**
     * 累加和
     *
     * @param Header
     * @param Func
     * @param Para
     */
    public static String lrc(String Header, String Func, String Para) {
        String s = Header + Func + Para;
        byte[] bytes = hexStr2Bytes(s);
        byte checksum = bytes[0];
        for (int i = 0; i < bytes.length - 1; i++) {
            // Byte addition wraps modulo 256, so F0 + 10 gives 00.
            checksum += bytes[i + 1];
        }
        return byteToHex(checksum);
    }


    /**********************************↓↓↓不对外数据↓↓↓↓***********************************************/

    //获取编码
    public static String byteToHex(byte b) {
        // Same conversion as P01CmdAnalysis.byteToHex, two lowercase digits per byte.
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = '0' + hex;
        }
        return hex;
    }

    //byte数组指定位置开始的4字节转int(高位在前)
    public static int bytesToInt(byte[] bytes, int offset) {
        // Reads big-endian, so 12 34 56 78 gives 0x12345678. offset + 3 must be inside the array.
        int int1 = (bytes[offset] & 0xff) << 24;
        int int2 = (bytes[offset + 1] & 0xff) << 16;
        int int3 = (bytes[offset + 2] & 0xff) << 8;
        int int4 = (bytes[offset + 3] & 0xff) << 0;
        return int1 | int2 | int3 | int4;
    }

    //获取编码
    public static String byteToBit(byte b) {
        // Most significant bit first; -1 gives "11111111".
        return ""
                + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1)
                + (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
                + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
                + (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
    }

    public static byte bit2byte(String bstr) {
        byte b = 0;
        for (int i = bstr.length() - 1, j = 0; i >= 0; i--, j++) {
            // Narrowing the double sum to byte makes "10000000" yield -128.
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
                // 255 & b[i] keeps negative bytes to two digits.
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
        // An odd-length string loses its last character, and values above 0x7F wrap to negative
        // bytes.
        byte[] ret = new byte[len / 2];
        for (int i = 0; i < ret.length; ++i) {
            int high = Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
            ret[i] = (byte) high;
        }
        return ret;
    }

    /**
     * 十六进制字符串转换为byte数组 每个字符一个字节
     *
     * @param hexString
     * @return bytes
     */
    public static byte[] hexStr2TowBytes(String hexString) {
        if (hexString == null) return null;
        int len = hexString.length();
        if (len == 0) return new byte[0];
        byte[] ret = new byte[len];
        for (int i = 0; i < ret.length; i++) {
            // One byte per hex character, each 0 to 15; "1F" gives 01 0F.
            ret[i] = (byte) Integer.parseInt(hexString.substring(i, i + 1), 16);
        }
        return ret;
    }


    /*************************↓↓↓加密算法↓↓↓******************************/

    public static byte[] encrypt(byte[] clear, byte[] key) throws Exception {
        if (key == null) {
            Logger.d("========Key为空null");
            return null;
        }
        // The key must be exactly 16 bytes; otherwise null is returned rather than an exception
        // thrown.
        if (key.length != 16) {
            Logger.d("========Key长度不是16位");
            return null;
        }
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        // ECB with NoPadding handles each 16-byte block on its own and throws
        // IllegalBlockSizeException unless the input is a multiple of 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        Logger.d("加密长度==" + encrypted.length);
        return encrypted;
    }

    public static byte[] Decrypt(byte[] encrypted, byte[] key) throws Exception {
        if (key == null) {
            Logger.d("========Key为空null");
            return null;
        }
        // Applies the same key checks, mode and padding as encrypt, with the opposite cipher
        // direction.
        if (key.length != 16) {
            Logger.d("========Key长度不是16位");
            return null;
        }
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);

        Logger.d("解密长度==" + decrypted.length);
        return decrypted;
    }


    //int转无精度byte数组4byte
    public static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        // Big-endian inverse of bytesToInt: 0x12345678 gives 12 34 56 78.
        b[0] = (byte) ((value >> 24) & 0xFF);
        b[1] = (byte) ((value >> 16) & 0xFF);
        b[2] = (byte) ((value >> 8) & 0xFF);
        b[3] = (byte) (value & 0xFF);
        return b;
    }


}
