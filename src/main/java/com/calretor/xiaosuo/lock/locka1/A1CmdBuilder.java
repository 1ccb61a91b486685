package com.calretor.xiaosuo.lock.locka1;

/**
 * Orders for the A1 lock, as lowercase hex strings for BluetoothService.sendOrder (which writes
 * anything over 20 bytes in two packets). Orders and replies share one frame:
 * <pre>
 * f1 | cmd | len | data (len bytes) | xor of cmd, len and data
 * </pre>
 * (the box notices that A1MsgHandle matches whole, f100010100 and f100010001, are such frames).
 * A reply carries its status in the first data byte: 00 success, ff or fe failure; an add
 * answers with the new slot there instead.
 *
 * Data fields: user is the user number (mCode) as hex, one digit padded to two; a password is
 * its digits padded with f to 10 characters (5 bytes); a time window is Util.getTimeS: 0c, then
 * start and end as 3-byte hour counts; a clock time is BCD yyMMddHHmmss plus the weekday 00-06.
 * <pre>
 * cmd order                           data
 * 03  AddMPermisson                   user
 * 04  OpenLock                        user
 * 05  SetLockPsw                      user password [time window]
 * 06  CleanLockPsw                    user slot
 * 07  SetFingerLock                   user [time window]
 * 08  CleanFingerLock                 user slot
 * 09  LockUsualSet                    user 01|00
 * 0a  LockSetSilent                   user 01|00
 * 0d  GetLockLogPage                  user              (reply f10d02: unread count, 2 bytes)
 * 0e  GetLockLog                      user page(1)      (one f10e reply per record, 12 a page)
 * 0f  SetTime / addDeviceSetTime      [user] clock time
 * 10  updateLogNum                    user              (marks the records as read)
 * 12  AddCards                        user [time window]
 * 13  DelCards                        user slot
 * 18  changeManagerPassword           [user] old new    (addDeviceChangeManagerPassword: no user)
 * 19  checkManagerPassword            password
 * 24  setKey                          key (hex, as the server gives it)
 * 26  CleanQuan / ResetLock           user 01 (clear passwords, fingerprints, cards) | 02 (reset)
 * 30  getFirmwareVersion              -
 * 31  getBattry                       -
 * </pre>
 */
public class A1CmdBuilder {

    private static final String HEAD = "f1";

    private static final String CLEAN_CREDENTIALS = "01";
    private static final String CLEAN_RESET = "02";

    /**
     * 下发管理员（用户）编号
     */
    public static String AddMPermisson(String userNo) {
        return buildOrder("03", buo(userNo));
    }

    /**
     * 开锁
     */
    public static String OpenLock(String mCode) {
        return buildOrder("04", buo(mCode));
    }

    /**
     * 添加永久密码
     */
    public static String SetLockPsw(String mCode, String psw) {
        return buildOrder("05", buo(mCode) + pwdField(psw));
    }

    /**
     * 添加时效密码
     *
     * @param timeS Util.getTimeS 的结果
     */
    public static String SetLockPsw(String mCode, String psw, String timeS) {
        return buildOrder("05", buo(mCode) + pwdField(psw) + timeS);
    }

    /**
     * 删除密码
     *
     * @param value 密码序号
     */
    public static String CleanLockPsw(String value, String mCode) {
        return buildOrder("06", buo(mCode) + value);
    }

    /**
     * 添加永久指纹
     */
    public static String SetFingerLock(String mCode) {
        return buildOrder("07", buo(mCode));
    }

    /**
     * 添加时效指纹
     */
    public static String SetFingerLock(String mCode, String timeS) {
        return buildOrder("07", buo(mCode) + timeS);
    }

    /**
     * 删除指纹
     *
     * @param value 指纹序号
     */
    public static String CleanFingerLock(String value, String mCode) {
        return buildOrder("08", buo(mCode) + value);
    }

    /**
     * 常开设置
     *
     * @param state "1"开启 "0"关闭
     */
    public static String LockUsualSet(String mCode, String state) {
        return buildOrder("09", buo(mCode) + buo(state));
    }

    /**
     * 静音设置
     *
     * @param state "1"开启 "0"关闭
     */
    public static String LockSetSilent(String mCode, String state) {
        return buildOrder("0a", buo(mCode) + buo(state));
    }

    /**
     * 获取未读记录数
     */
    public static String GetLockLogPage(String mCode) {
        return buildOrder("0d", buo(mCode));
    }

    /**
     * 获取一页记录
     *
     * @param page 页码，从"1"开始
     */
    public static String GetLockLog(String mCode, String page) {
        return buildOrder("0e", buo(mCode) + buo(Integer.toHexString(Integer.parseInt(page))));
    }

    /**
     * 同步时间
     *
     * @param timeWeek Util.getTimeWeek()："yyyy-MM-dd HH:mm:ss" 加两位星期
     */
    public static String SetTime(String mCode, String timeWeek) {
        return buildOrder("0f", buo(mCode) + clockTime(timeWeek));
    }

    /**
     * 添加设备时同步时间，此时还没有用户编号
     */
    public static String addDeviceSetTime(String timeWeek) {
        return buildOrder("0f", clockTime(timeWeek));
    }

    /**
     * 记录上传后更新锁内未读记录数
     */
    public static String updateLogNum(String mCode) {
        return buildOrder("10", buo(mCode));
    }

    /**
     * 添加永久卡
     */
    public static String AddCards(String mCode) {
        return buildOrder("12", buo(mCode));
    }

    /**
     * 添加时效卡
     */
    public static String AddCards(String mCode, String timeS) {
        return buildOrder("12", buo(mCode) + timeS);
    }

    /**
     * 删除卡
     *
     * @param value 卡序号
     */
    public static String DelCards(String mCode, String value) {
        return buildOrder("13", buo(mCode) + value);
    }

    /**
     * 修改管理员密码
     */
    public static String changeManagerPassword(String mCode, String oldPwd, String newPwd) {
        return buildOrder("18", buo(mCode) + pwdField(oldPwd) + pwdField(newPwd));
    }

    /**
     * 添加设备时修改管理员密码（初始密码123456）
     */
    public static String addDeviceChangeManagerPassword(String oldPwd, String newPwd) {
        return buildOrder("18", pwdField(oldPwd) + pwdField(newPwd));
    }

    /**
     * 校验管理员密码
     */
    public static String checkManagerPassword(String pwd) {
        return buildOrder("19", pwdField(pwd));
    }

    /**
     * 下发密钥
     */
    public static String setKey(String key) {
        return buildOrder("24", key);
    }

    /**
     * 清空密码、指纹、卡
     */
    public static String CleanQuan(String mCode) {
        return buildOrder("26", buo(mCode) + CLEAN_CREDENTIALS);
    }

    /**
     * 重置门锁
     */
    public static String ResetLock(String mCode) {
        return buildOrder("26", buo(mCode) + CLEAN_RESET);
    }

    /**
     * 获取产品类型和固件版本
     */
    public static String getFirmwareVersion() {
        return buildOrder("30", "");
    }

    /**
     * 获取电量
     */
    public static String getBattry() {
        return buildOrder("31", "");
    }

    /**
     * 锁端时间 yyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getDate2(String date) {
        return "20" + date.substring(0, 2) + "-" + date.substring(2, 4) + "-" + date.substring(4, 6)
                + " " + date.substring(6, 8) + ":" + date.substring(8, 10) + ":" + date.substring(10, 12);
    }

    /**
     * 十六进制转十进制字符串，"0a" 转为 "10"
     */
    public static String hexStringToString(String hex) {
        return String.valueOf(Integer.parseInt(hex, 16));
    }

    /**
     * 一位补零为两位，"3" 转为 "03"
     */
    public static String buo(String value) {
        if (value.length() == 1) {
            return "0" + value;
        }
        return value;
    }

    /**
     * 字节数组转小写十六进制
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 十六进制转字节数组
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String buildOrder(String cmd, String data) {
        String body = cmd + buo(Integer.toHexString(data.length() / 2)) + data;
        return HEAD + body + xor(body);
    }

    private static String xor(String hex) {
        byte[] bytes = hexStringToBytes(hex);
        int x = 0;
        for (byte b : bytes) {
            x ^= b;
        }
        return buo(Integer.toHexString(x & 0xFF));
    }

    private static String pwdField(String pwd) {
        StringBuilder field = new StringBuilder(pwd);
        while (field.length() < 10) {
            field.append("f");
        }
        return field.toString();
    }

    private static String clockTime(String timeWeek) {
        return timeWeek.substring(2, 4) + timeWeek.substring(5, 7) + timeWeek.substring(8, 10)
                + timeWeek.substring(11, 13) + timeWeek.substring(14, 16) + timeWeek.substring(17, 19)
                + timeWeek.substring(19, 21);
    }
}
