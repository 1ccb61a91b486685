package com.calretor.xiaosuo.lock.box;

import com.calretor.xiaosuo.lock.cp.CPLockCmdBuilder;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.Util;

/**
 * Commands for the A3 box. The box speaks the framing family of CPLockCmdBuilder and
 * GlockCmdBuilder, whose primitives are used here:
 * <pre>
 * plain frame      number(1) op(1) xor(1) sum(1)                      buildData("00", op, "")
 * encrypted frame  number(1) op(1) AES-128/ECB(body, 16 bytes) xor(1) sum(1)
 * </pre>
 * number is the last byte of the 8 hex digit counter (encryStr) that BoxMsgHandle advances
 * before every command. xor and sum run over number, op and the plaintext body. The body is 16
 * bytes of ff with the command data at the start and the counter in the last 4 bytes; the key is
 * the 8-digit password, one digit per odd byte, plus the reversed counter bytes
 * (CPLockCmdBuilder.createEncryKey). Key initialisation uses the 0x0f-filled key
 * (getIntiEncryKey) and key change uses a body of old + new password under the old key; both are
 * 40 and the body tells them apart, as on the CP lock.
 *
 * The A6 CP lock gets box frames too (BoxSettingActivity, BoxRecordActivity, CPLockMsgHandle), so
 * a command the CP lock also has takes its CPLockCmdBuilder opcode (30, 31, 40, 41, 42, 50), and
 * the box's own commands use numbers that mean nothing else on the CP lock (not 32, 43-47, 51, 57).
 * <pre>
 * op  command                 data at the start of the body
 * 30  getFirmwareVersion      plain
 * 31  getDevPower             plain
 * 40  buildIntiPassword       ffffffffffffffff + new password, a 0 before each digit (whole body)
 * 40  changePassword          old + new password, a 0 before each digit (whole body)
 * 41  syncTime                TimeUtils.getSyTime(), 7 bytes yyyyMMddHHmmss
 * 42  resetDevice             -
 * 48  delFinger               slot (1)
 * 49  getDevPwdList           -
 * 4a  getDevZWList            -
 * 4b  checkOpenLock           -
 * 4c  delLocalPwd             - (the admin code step, WORK_UPDATE_MANGER)
 * 4d  keepOpen                state (1): 01 on, 00 off
 * 4e  setSilence              state (1): 01 on, 00 off
 * 4f  setLightTime            seconds (1)
 * 50  openLock                -
 * 52  cleanRecord             -
 * 53  getRecordCount          -
 * 54  getRecordPage           page (2), from 1, ten records a page
 * 55  addPwd                  code (3 bytes, digits padded with f) + start (3) + end (3)
 * 56  delPwd                  slot (1)
 * 58  addFinger               start (3) + end (3)
 * 59  openOTA                 -
 * 5a  cleanSubPwdFingerCard   -
 * </pre>
 * Start and end are hour counts, 3 bytes, low byte first, as Util.getTimeS writes them; with no
 * time window both are ffffff.
 *
 * Replies (read by BoxMsgHandle and BoxCmdAnalysis) have the number of the command first and a
 * status or slot byte second:
 * <pre>
 * status reply     number status xor sum                       (4 bytes; 00 is success)
 * version reply    00 00 hard(1) soft(2) ff ff ff counter(4) power(1) ff xor sum   (16 bytes)
 * power reply      00 00 ff ff power(1) xor sum                (7 bytes)
 * data reply       number 00 AES(body) xor sum                 (20 bytes, see BoxCmdAnalysis)
 * </pre>
 * addPwd answers with the slot (00-63) as status, 64 when the code exists; addFinger sends
 * f1000... progress frames before its slot reply; a list ends with a status reply that is not 00;
 * checkOpenLock answers 00 and then f100010100 once the box is operated by hand; a box that lost
 * its key answers openLock with 00f1f1f1.
 */
public class BoxCmdBuilder {

    private static final String CMD_GET_VERSION = "30";
    private static final String CMD_GET_POWER = "31";
    private static final String CMD_INTI_PASSWORD = "40";
    private static final String CMD_CHANGE_PASSWORD = "40";
    private static final String CMD_SYNC_TIME = "41";
    private static final String CMD_RESET = "42";
    private static final String CMD_DEL_FINGER = "48";
    private static final String CMD_GET_PWD_LIST = "49";
    private static final String CMD_GET_FINGER_LIST = "4a";
    private static final String CMD_CHECK_OPEN_LOCK = "4b";
    private static final String CMD_DEL_LOCAL_PWD = "4c";
    private static final String CMD_KEEP_OPEN = "4d";
    private static final String CMD_SET_SILENCE = "4e";
    private static final String CMD_SET_LIGHT_TIME = "4f";
    private static final String CMD_OPEN_LOCK = "50";
    private static final String CMD_CLEAN_RECORD = "52";
    private static final String CMD_GET_RECORD_COUNT = "53";
    private static final String CMD_GET_RECORD_PAGE = "54";
    private static final String CMD_ADD_PWD = "55";
    private static final String CMD_DEL_PWD = "56";
    private static final String CMD_ADD_FINGER = "58";
    private static final String CMD_OPEN_OTA = "59";
    private static final String CMD_CLEAN_SUB = "5a";

    /**
     * 获取固件版本号，回复中带加密序号和电量
     */
    public static byte[] getFirmwareVersion() {
        return CPLockCmdBuilder.hexStr2Bytes(CPLockCmdBuilder.buildData("00", CMD_GET_VERSION, ""));
    }

    /**
     * 获取电量
     */
    public static byte[] getDevPower() {
        return CPLockCmdBuilder.hexStr2Bytes(CPLockCmdBuilder.buildData("00", CMD_GET_POWER, ""));
    }

    /**
     * 初始化密码
     */
    public static byte[] buildIntiPassword(String encryStr, String newPwd) {
        String data = "ffffffffffffffff" + CPLockCmdBuilder.keyAddZero(newPwd);
        return CPLockCmdBuilder.buildEncryData(getHeadNum(encryStr), CMD_INTI_PASSWORD,
                CPLockCmdBuilder.getIntiEncryKey(encryStr), data);
    }

    /**
     * 修改密码
     */
    public static byte[] changePassword(String encryStr, String oldPwd, String newPwd) {
        String data = CPLockCmdBuilder.keyAddZero(oldPwd) + CPLockCmdBuilder.keyAddZero(newPwd);
        return CPLockCmdBuilder.buildEncryData(getHeadNum(encryStr), CMD_CHANGE_PASSWORD,
                CPLockCmdBuilder.createEncryKey(oldPwd, encryStr), data);
    }

    /**
     * 同步时间
     */
    public static byte[] syncTime(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_SYNC_TIME, TimeUtils.getSyTime());
    }

    /**
     * 重置设备
     */
    public static byte[] resetDevice(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_RESET, "");
    }

    /**
     * 开锁
     */
    public static byte[] openLock(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_OPEN_LOCK, "");
    }

    /**
     * 添加密码，开始结束时间为空时为永久密码
     *
     * @param addPwd 4到6位数字，不足6位以"f"补齐
     */
    public static byte[] addPwd(String encryStr, String pwd, String addPwd, String startTime, String endTime) {
        StringBuilder code = new StringBuilder(addPwd);
        while (code.length() < 6) {
            code.append("f");
        }
        return buildCmd(encryStr, pwd, CMD_ADD_PWD, code + timeWindow(startTime, endTime));
    }

    /**
     * 删除密码
     *
     * @param pwdNumId 密码序号，两位十六进制
     */
    public static byte[] delPwd(String encryStr, String pwd, String pwdNumId) {
        return buildCmd(encryStr, pwd, CMD_DEL_PWD, pwdNumId);
    }

    /**
     * 添加指纹，开始结束时间为空时为永久指纹
     */
    public static byte[] addFinger(String encryStr, String pwd, String startTime, String endTime) {
        return buildCmd(encryStr, pwd, CMD_ADD_FINGER, timeWindow(startTime, endTime));
    }

    /**
     * 删除指纹
     *
     * @param fingerNumId 指纹序号，两位十六进制
     */
    public static byte[] delFinger(String encryStr, String pwd, String fingerNumId) {
        return buildCmd(encryStr, pwd, CMD_DEL_FINGER, fingerNumId);
    }

    /**
     * 获取锁内密码列表
     */
    public static byte[] getDevPwdList(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_GET_PWD_LIST, "");
    }

    /**
     * 获取锁内指纹列表
     */
    public static byte[] getDevZWList(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_GET_FINGER_LIST, "");
    }

    /**
     * 添加设备时校验，需在锁端手动开锁
     */
    public static byte[] checkOpenLock(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_CHECK_OPEN_LOCK, "");
    }

    /**
     * 下发管理员代号
     */
    public static byte[] delLocalPwd(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_DEL_LOCAL_PWD, "");
    }

    /**
     * 常开模式
     *
     * @param openState "01"开启 "00"关闭
     */
    public static byte[] keepOpen(String encryStr, String pwd, String openState) {
        return buildCmd(encryStr, pwd, CMD_KEEP_OPEN, openState);
    }

    /**
     * 静音
     *
     * @param openState "01"开启 "00"关闭
     */
    public static byte[] setSilence(String encryStr, String pwd, String openState) {
        return buildCmd(encryStr, pwd, CMD_SET_SILENCE, openState);
    }

    /**
     * 亮灯时间
     */
    public static byte[] setLightTime(String encryStr, String pwd, int lightTime) {
        return buildCmd(encryStr, pwd, CMD_SET_LIGHT_TIME, CPLockCmdBuilder.byteToHex((byte) lightTime));
    }

    /**
     * 打开OTA升级
     */
    public static byte[] openOTA(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_OPEN_OTA, "");
    }

    /**
     * 清除子账号密码、指纹、卡
     */
    public static byte[] cleanSubPwdFingerCard(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_CLEAN_SUB, "");
    }

    /**
     * 清除开锁记录
     */
    public static byte[] cleanRecord(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_CLEAN_RECORD, "");
    }

    /**
     * 获取开锁记录数
     */
    public static byte[] getRecordCount(String encryStr, String pwd) {
        return buildCmd(encryStr, pwd, CMD_GET_RECORD_COUNT, "");
    }

    /**
     * 获取一页开锁记录，每页10条
     *
     * @param page 页码，从1开始
     */
    public static byte[] getRecordPage(String encryStr, String pwd, int page) {
        String pageHex = Integer.toHexString(page);
        while (pageHex.length() < 4) {
            pageHex = "0" + pageHex;
        }
        return buildCmd(encryStr, pwd, CMD_GET_RECORD_PAGE, pageHex);
    }

    /**
     * 加密序号的最后一个字节，即指令的第一个字节
     */
    public static String getHeadNum(String encryStr) {
        return encryStr.substring(encryStr.length() - 2);
    }

    private static byte[] buildCmd(String encryStr, String pwd, String cmd, String data) {
        String body = CPLockCmdBuilder.buildCmdData(encryStr, data);
        String encryKey = CPLockCmdBuilder.createEncryKey(pwd, encryStr);
        return CPLockCmdBuilder.buildEncryData(getHeadNum(encryStr), cmd, encryKey, body);
    }

    /**
     * 开始、结束时间：各3字节小时数；为空时为 ffffff
     */
    private static String timeWindow(String startTime, String endTime) {
        if (startTime.isEmpty()) {
            return "ffffffffffff";
        }
        return Util.getTimeS(startTime, endTime).substring(2);
    }
}
