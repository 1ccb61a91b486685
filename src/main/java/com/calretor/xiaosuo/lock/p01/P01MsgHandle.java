/*
 * Drives multi-step Bluetooth command exchanges with a lock, one flow at a time, and reports
 * outcomes to the app through broadcast Intents. Each public flow method clears workActionList and
 * registers a chain of WorkAction steps keyed by WORK_* names. handleP01 passes every incoming
 * reply to the step named by currworkName. Each step typically checks the reply length and status
 * characters, then either starts the next step with a command from P01CmdBuilder or broadcasts a
 * P01_* result. Most flows begin at the WORK_GET_ENCRY_NUM step, which getEncryNum triggers; its
 * reply supplies encryStr, which later commands need along with password. All state lives in
 * static fields shared by every flow, so starting a flow drops the previous one's steps, and
 * results are read back through the static getters after the matching broadcast.
 */
package com.calretor.xiaosuo.lock.p01;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.P01MangerPsw;
import com.calretor.xiaosuo.bean.P01TobeAuthUpBean;
import com.calretor.xiaosuo.bean.P01UploadRecord;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.WorkAction;

import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.Util;
import com.orhanobut.logger.Logger;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class P01MsgHandle {

    /**
     * [客户端] 方法名
     */
    public static final String WORK_INTI_KEY = "WORK_INTI_KEY";
    /**
     * Each WORK_* string is both a key in workActionList and a possible value of currworkName.
     * handleP01 finds the callback for a reply by this name, so the strings must stay distinct
     * among the steps registered in one flow.
     */
    public static final String WORK_UPDATE_KEY = "WORK_UPDATE_KEY";     //修改通讯密钥
    public static final String WORK_UPDATE_OFF_KEY = "WORK_UPDATE_OFF_KEY";     //新的离线密码
    public static final String WORK_AUTH_YZ = "WORK_AUTH_YZ";     //授权业主
    public static final String WORK_SYNC_TIME = "WORK_SYNC_TIME";     //同步时间
    public static final String WORK_READ_MANGER_PWD = "WORK_READ_MANGER_PWD";     //读管理密码
    public static final String WORK_MANGER_PWD = "WORK_MANGER_PWD";     //更新管理密码
    public static final String WORK_ADD_PWD = "WORK_ADD_PWD";     //添加密码
    public static final String WORK_DEL_PWD = "WORK_DEL_PWD";     //删除密码
    public static final String WORK_READ_FINGER = "WORK_READ_FINGER";     //读指纹
    public static final String WORK_WRITE_FINGER = "WORK_WRITE_FINGER";     //写指纹
    public static final String WORK_ADD_FINGER = "WORK_ADD_FINGER";     //添加指纹
    public static final String WORK_READ_CARD = "WORK_READ_CARD";     //读卡
    public static final String WORK_ADD_CARD = "WORK_ADD_CARD";     //添加卡
    public static final String WORK_GET_RECORD_COUNT = "WORK_GET_RECORD_COUNT";     //获取记录数
    public static final String WORK_GET_RECORD_INFO = "WORK_GET_RECORD_INFO";     //获取记录
    public static final String WORK_CLEAN_RECORD = "WORK_CLEAN_RECORD";     //清空记录
    public static final String WORK_SYNC_INFO = "WORK_SYNC_INFO";     //同步授权信息
    public static final String WORK_OPEN_GLOCK = "WORK_OPEN_GLOCK";
    public static final String WORK_APP_OPEN_LOCK = "WORK_APP_OPEN_LOCK";
    public static final String WORK_CLOSE_OTA = "WORK_CLOSE_OTA";
    public static final String WORK_OPEN_OTA = "WORK_OPEN_OTA";
    public static final String WORK_RESET_DEV = "WORK_RESET_DEV";

    public static final String WORK_GET_LOCAL_PWD = "WORK_GET_LOCAL_PWD";     //获取本地密码
    public static final String WORK_GET_ENCRY_NUM = "WORK_GET_ENCRY_NUM";     //获取加密序号

    public static final String WORK_GET_POWER = "WORK_GET_POWER";     //获取电池电量

    public static final String WORK_ADD_LOCK_CONFIG = "WORK_ADD_LOCK_CONFIG";

    /**
     * [返回]广播
     */
    public static final String P01_DIS_CONNECT = "P01_DIS_CONNECT";
    /**
     * Action strings of the Intents broadcast through the application context. Receivers tell
     * outcomes apart only by these values and by extras such as repeat, currcount, totalcount,
     * openlockBack and authid. P01_DIS_CONNECT is also used as a workActionList key by
     * disConnectP01.
     */
    public static final String P01_ADD_LOCK_SUCCESS = "P01_ADD_LOCK_SUCCESS";
    public static final String P01_ADD_LOCK_FAIL = "P01_ADD_LOCK_FAIL";
    public static final String P01_ADD_PWD_SUCCESS = "P01_ADD_PWD_SUCCESS";
    public static final String P01_ADD_PWD_FAIL = "P01_ADD_PWD_FAIL";
    public static final String P01_ADD_FINGER_ONE = "P01_ADD_FINGER_ONE";
    public static final String P01_ADD_FINGER_TOW = "P01_ADD_FINGER_TOW";
    public static final String P01_ADD_FINGER_THR = "P01_ADD_FINGER_THR";
    public static final String P01_ADD_FINGER_SUCCESS = "P01_ADD_FINGER_SUCCESS";
    public static final String P01_ADD_FINGER_FAIL = "P01_ADD_FINGER_FAIL";
    public static final String P01_ADD_CARD_SUCCESS = "P01_ADD_CARD_SUCCESS";
    public static final String P01_ADD_CARD_FAIL = "P01_ADD_CARD_FAIL";
    public static final String P01_GET_RECORD_FAIL = "P01_GET_RECORD_FAIL";
    public static final String P01_GET_RECORD_LOADING = "P01_GET_RECORD_LOADING";
    public static final String P01_GET_RECORD_SUCCESS = "P01_GET_RECORD_SUCCESS";
    public static final String P01_SY_INFO_FAIL = "P01_SY_INFO_FAIL";
    public static final String P01_SY_INFO_SUCCESS = "P01_SY_INFO_SUCCESS";
    public static final String P01_SY_INFO_END = "P01_SY_INFO_END";
    public static final String P01_OPENLOCK_SUCCESS = "P01_OPENLOCK_SUCCESS";
    public static final String P01_OPENLOCK_FAIL = "P01_OPENLOCK_FAIL";
    public static final String P01_SY_TIME_SUCCESS = "P01_SY_TIME_SUCCESS";
    public static final String P01_SY_TIME_FAIL = "P01_SY_TIME_FAIL";
    public static final String P01_SEND_OTA_SUCCESS = "P01_SEND_OTA_SUCCESS";
    public static final String P01_SEND_OTA_FAIL = "P01_SEND_OTA_FAIL";
    public static final String P01_DEL_ZMK_SUCCESS = "P01_DEL_ZMK_SUCCESS";
    public static final String P01_DEL_ZMK_FAIL = "P01_DEL_ZMK_FAIL";
    public static final String P01_ADD_LOCK_CONFIG_MANGER_PWD = "P01_ADD_LOCK_CONFIG_MANGER_PWD";
    public static final String P01_RESET_LOCK = "P01_RESET_LOCK";

    public static final String P01_GET_VERSION_SUCCESS = "P01_GET_VERSION_SUCCESS";
    public static final String P01_GET_VERSION_FAIL = "P01_GET_VERSION_FAIL";


    /**
     * Steps of the flow in progress, keyed by WORK_* name. Every flow method clears the map before
     * registering its own steps, so only one flow's chain exists at a time. A reply whose
     * currworkName has no entry here is only logged by handleP01, and calling get(...).setData on
     * a missing key fails.
     */
    private static HashMap<String, WorkAction> workActionList = new HashMap<>();

    private static String devMac = "";
    /**
     * Stage of fingerprint enrolment. addFinger moves it through "00", "01" and "02" as each read
     * succeeds, then sets "11" for the write command.
     */
    private static String fingerType = "00";

    /**
     * Read from the 17-byte WORK_GET_ENCRY_NUM reply and passed with password into most encrypted
     * commands. openLock and delZMK reuse it without a new query when it is 8 characters long;
     * cleanEncryStr empties it so that shortcut is skipped.
     */
    private static String encryStr = "";
    /**
     * Taken from characters 4–7 of an add or write reply. addPwd, addFinger and addCard set it,
     * and callers read it through getZmkNo after the success broadcast.
     */
    private static String zmkNo = "";   //指纹 密码 卡的序号
    private static String adminPwd = "";
    private static String newPassword = "";
    private static String password = "";
    private static String offLinePwd = "";

    /**
     * Name of the step whose reply handleP01 expects next. It is assigned in getEncryNum and
     * setCurrworkName.
     */
    private static String currworkName = "";
    /**
     * Manager password decoded in the WORK_READ_MANGER_PWD step of addLockReset. setAdminPwd
     * dereferences it, so that step must have succeeded before setAdminPwd is called.
     */
    private static P01MangerPsw mangerPwd;

    private static int power = 0;  //电池电量
    private static String[] version;    //设备版本信息

    /**
     * Record-reading progress. totalRecordCount comes from the count reply. currRecordCount counts
     * records received across all pages. currRecordPageCount counts records in the current page
     * and is reset to 0 when it reaches 12.
     */
    private static int totalRecordCount = 0;
    private static int currRecordCount = 0;
    private static int currRecordPage = 0;
    private static int currRecordPageCount = 0;
    private static int totalRecordPage = 0;

    /**
     * Records received for the current page. The record flows clear it before fetching a page, and
     * getUploadRecordList hands out this same list object.
     */
    private static List<P01UploadRecord> uploadRecordList = new ArrayList<>();
    /**
     * Authorizations being written by syncInfoMain or syncInfoSetting. The caller's list is stored
     * as given, and authIndex is the position of the entry whose reply is awaited.
     */
    private static List<P01TobeAuthUpBean.DataBean> dataBeanList = new ArrayList<>();
    private static int authIndex = 0;

    /**
     * Created with the no-argument constructor when the class loads, so it posts to the Looper of
     * the thread that loaded the class. It runs the record timeout and the staged fingerprint
     * reads.
     */
    private static Handler handler = new Handler();

    /**
     * Source of the digits for the offline password and the new communication password generated
     * in addLockReset.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Set in the WORK_READ_MANGER_PWD step. True when the lock already held a non-default manager
     * password that Util.containsHex did not flag; setAdminPwd then requires the typed password to
     * match it.
     */
    private static boolean isHasMangerPwd;

    /**
     * Card kind and number taken from the read-card reply in addCard and sent back to the lock in
     * the add command. Callers read them through getCardType and getCardInfo.
     */
    private static String cardType = "";
    private static String cardInfo = "";

    private static boolean istest = false;

    public static String getRecordTimeOutAction = "getRecordTimeOutAction";
    /**
     * Fires when no record has arrived for 5 seconds after the last one. startTimeOutRecord
     * re-arms it on each record, and the page and end branches cancel it. It only broadcasts
     * getRecordTimeOutAction, so any reaction is left to the receiver.
     */
    private static Runnable getRecordTimeOut = new Runnable() {
        @Override
        public void run() {
            Logger.d("========获取记录超时，断开");
            sendBroadcast(new Intent(getRecordTimeOutAction));
        }
    };

    public static void init() {
    }

    /**
     * Both overloads broadcast through the application context, so they work without an Activity.
     * The String form sends an Intent that carries no extras.
     */
    private static void sendBroadcast(Intent intent) {
        MyApplication.getContext().sendBroadcast(intent);
    }

    private static void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        MyApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Builds a string of length decimal digits, each drawn separately with random.nextInt(10), so
     * leading zeros are kept. For example, length 8 can yield "04917325", and length 0 yields an
     * empty string.
     */
    private static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Entry point for each reply from the lock. mac and data are forwarded unchanged to the step
     * named by currworkName, where mac appears as macStr and is indexed by character. Characters
     * 2–3 act as the status: "00" means success, and "ff" sets the repeat extra in several add
     * steps. Later characters are read as hex fields.
     */
    public static void handleP01(String mac, byte[] data) {
        Logger.d("handleP01 指令返回：" + currworkName + "========" + mac);
        WorkAction workAction = workActionList.get(currworkName);
        if (workAction != null) {
            workAction.workCallback(currworkName, mac, data);
        } else {
            Logger.d("=====currworkName 为空");
        }
    }

    private void sendData(String p01_add_lock, byte[] data) {
        currworkName = p01_add_lock;
        BluetoothService.getInstance().sendA3Cmd(data);
    }

    /****
     *  获取加密序列号 如果不需要操作完成 可以直接获取
     */
    public static void getEncryNum() {
        // Naming WORK_GET_ENCRY_NUM before sending makes the reply to this firmware-version query
        // reach that step's callback. The callback expects 17 bytes and reads encryStr and power
        // from it, plus version in some flows. Call this after a flow method has registered its
        // steps.
        currworkName = WORK_GET_ENCRY_NUM;
        byte[] data = P01CmdBuilder.getFirmwareVersion();
        BluetoothService.getInstance().sendA3Cmd(data);
    }

    /**
     * Second half of addLockReset, called with the password typed after
     * P01_ADD_LOCK_CONFIG_MANGER_PWD. If the lock already has a manager password, the typed one
     * must match it; otherwise P01_ADD_LOCK_FAIL is sent and the chain stops. Otherwise the typed
     * value is written with the type stored in mangerPwd, and the WORK_MANGER_PWD step continues
     * the chain.
     */
    public static void setAdminPwd(String adminPwd) {
        // Stored before the check, so getAdminPwd returns the typed value even when it was
        // rejected.
        P01MsgHandle.adminPwd = adminPwd;
        // Removes every lowercase "f" before comparing, so a stored "123456ffffff" compares as
        // "123456". mangerPwd is dereferenced here even when isHasMangerPwd is false.
        String pwdStr = mangerPwd.getPwdStr().replace("f", "");
        if (isHasMangerPwd) {
            if (!P01MsgHandle.adminPwd.equals(pwdStr)) {
                Logger.d("=====密码对不上");
                sendBroadcast(P01_ADD_LOCK_FAIL);
                return;
            }
        }
        // Within addLockReset, password is "FFFFFFFF" at this point, as set by the WORK_RESET_DEV
        // step.
        byte[] data = P01CmdBuilder.setAdminPwd(password, encryStr, mangerPwd.getType(), P01MsgHandle.adminPwd);
        workActionList.get(WORK_MANGER_PWD).setData(data).start();
    }

    /**
     * 第一步
     * 添加设备 - 初始化重置密码
     *
     * @param password
     */
    public static void addLockReset(String password) {
        // First half of adding a lock; an empty or null password becomes "FFFFFFFF". Once
        // getEncryNum triggers it, the chain runs: query, reset settings, read manager password,
        // wait for setAdminPwd, set manager password, set offline password, authorize owner,
        // change communication password, sync time. It ends with P01_ADD_LOCK_SUCCESS and a
        // disconnect. Every checked step sends P01_ADD_LOCK_FAIL on failure and stops, except the
        // final time sync.
        if (TextUtils.isEmpty(password)) {
            P01MsgHandle.password = "FFFFFFFF";
        } else {
            P01MsgHandle.password = password;
        }
        // Clearing first drops the steps of any earlier flow, so a late reply for a step this flow
        // does not register is only logged.
        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                // Only a 17-byte reply is accepted. encryStr, power and version are all taken from
                // it before the reset command is built, because that command needs encryStr.
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);
                    version = P01CmdAnalysis.getVersion(macStr);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    // The reset is built from the password given to addLockReset (or "FFFFFFFF")
                    // and the fresh encryStr, with "FF" as its last argument.
                    byte[] data = P01CmdBuilder.resetSetting(P01MsgHandle.password, encryStr, "FF");
                    workActionList.get(WORK_RESET_DEV).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_ADD_LOCK_FAIL);
                }
            }
        });

        /**
         * 重置设备密码
         */
        workActionList.put(WORK_RESET_DEV, new WorkAction(WORK_RESET_DEV, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                Logger.d("========重置设备完成-->读管理密码");
                // The reply is not checked. From here the flow assumes the lock accepts
                // "FFFFFFFF", and every command up to and including WORK_UPDATE_KEY is built with
                // it.
                P01MsgHandle.password = "FFFFFFFF";
                byte[] data = P01CmdBuilder.getOpenLockInfo("FFFF");   //读管理员密码
                workActionList.get(WORK_READ_MANGER_PWD).setData(data).start();
            }
        });

        /**
         * 读管理员密码
         */
        workActionList.put(WORK_READ_MANGER_PWD, new WorkAction(WORK_READ_MANGER_PWD, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                // Accepts only a 20-byte reply with status "00". The manager password is then
                // decoded using the current password and encryStr.
                if (btData.length == 20 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========读取管理密码成功-->设置管理密码");
                    mangerPwd = P01CmdAnalysis.getMangerPWD(P01MsgHandle.password, encryStr, macStr);
                    // There are three outcomes. Either default value sets type "01" and needs no
                    // match. A value flagged by Util.containsHex sends P01_RESET_LOCK and ends the
                    // chain. Any other value must be re-entered and matched in setAdminPwd. Both
                    // prompt cases send P01_ADD_LOCK_CONFIG_MANGER_PWD and then wait for
                    // setAdminPwd.
                    if (mangerPwd.getPwdStr().equals("ffffffffffff") || mangerPwd.getPwdStr().equals("123456ffffff")) {
                        /**
                         * 输入新密码
                         */
                        mangerPwd.setType("01");
                        isHasMangerPwd = false;
                        Logger.d("========输入新的管理密码-->弹窗输入");
                        sendBroadcast(P01_ADD_LOCK_CONFIG_MANGER_PWD);
                    } else {
                        if (Util.containsHex(mangerPwd.getPwdStr())) {
                            /**
                             * 管理密码无效 提示复位
                             */
                            Logger.d("========读取管理密码失败-->提示复位");
                            sendBroadcast(P01_RESET_LOCK);
                        } else {
                            /**
                             * 校验本地密码&&否弹窗输入密码
                             */
                            isHasMangerPwd = true;
                            Logger.d("========校验本地管理密码-->弹窗输入");
                            sendBroadcast(P01_ADD_LOCK_CONFIG_MANGER_PWD);
                        }
                    }
                } else {
                    Logger.d("========读取管理密码失败-->");
                    sendBroadcast(P01_ADD_LOCK_FAIL);
                }
            }
        });

        /**
         * - 设置管理员密码
         */
        workActionList.put(WORK_MANGER_PWD, new WorkAction(WORK_MANGER_PWD, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========更新管理密码成功-->更新离线密钥");
                    // The offline password is 10 random decimal digits. It is kept in offLinePwd
                    // for getOffLinePwd and sent with type "03".
                    offLinePwd = randomDigits(10);
                    byte[] data = P01CmdBuilder.setOffLinePwd(P01MsgHandle.password, encryStr, "03", offLinePwd);
                    workActionList.get(WORK_UPDATE_OFF_KEY).setData(data).start();
                } else {
                    Logger.d("========更新管理密码失败-->失败");
                    sendBroadcast(P01_ADD_LOCK_FAIL);
                }
            }
        });

        /**
         * 修改离线密钥
         */
        workActionList.put(WORK_UPDATE_OFF_KEY, new WorkAction(WORK_UPDATE_OFF_KEY, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========修改离线密钥成功-->授权业主");
                    // Owner authorization uses fixed arguments, with "FFFF" and "FFFFFFFFFF" in
                    // the cycle and date fields. These are the same fill values sendToBeUpdate
                    // uses when a bean has no cycle time or dates.
                    byte[] data = P01CmdBuilder.setUserAuth(P01MsgHandle.password, encryStr, "00", "00", "80", "FFFF", "FFFFFFFFFF", "FFFFFFFFFF");
                    workActionList.get(WORK_AUTH_YZ).setData(data).start();
                } else {
                    Logger.d("========修改离线密钥失败-->失败");
                    sendBroadcast(P01_ADD_LOCK_FAIL);
                }
            }
        });

        /**
         * 授权业主
         */
        workActionList.put(WORK_AUTH_YZ, new WorkAction(WORK_AUTH_YZ, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========授权业主成功-->更新加密密钥");
                    // The new communication password is 8 random digits held in newPassword. The
                    // command carries the current password twice, followed by the new one.
                    P01MsgHandle.newPassword = randomDigits(8);
                    byte[] data = P01CmdBuilder.changeEncryPwd(encryStr, P01MsgHandle.password, P01MsgHandle.password, P01MsgHandle.newPassword);
                    workActionList.get(WORK_UPDATE_KEY).setData(data).start();
                } else {
                    Logger.d("========授权业主失败-->失败");
                    sendBroadcast(P01_ADD_LOCK_FAIL);
                }
            }
        });

        /**
         * 修改通讯密钥
         */
        workActionList.put(WORK_UPDATE_KEY, new WorkAction(WORK_UPDATE_KEY, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========修改通讯密钥成功-->同步时间");
                    // password switches to the new value only after the lock confirms the change,
                    // so the time sync that follows is built with it. On failure the old password
                    // stays and the chain stops before any command is built with the new value.
                    P01MsgHandle.password = P01MsgHandle.newPassword;
                    byte[] data = P01CmdBuilder.syncTime(P01MsgHandle.password, encryStr);
                    workActionList.get(WORK_SYNC_TIME).setData(data).start();
                } else {
                    Logger.d("========修改通讯密钥失败-->失败");
                    sendBroadcast(P01_ADD_LOCK_FAIL);
                }
            }
        });

        /**
         * 同步时间
         */
        workActionList.put(WORK_SYNC_TIME, new WorkAction(WORK_SYNC_TIME, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========同步时间成功");
                } else {
                    Logger.d("========同步时间失败");
                }
                // P01_ADD_LOCK_SUCCESS is sent whether or not the time sync succeeded.
                // disConnectP01 then replaces this flow's steps with its own disconnect step.
                sendBroadcast(P01_ADD_LOCK_SUCCESS);
                disConnectP01();
            }
        });
    }

    /********************************************
     *
     * 添加密码
     *
     */
    public static void addPwd(String password, String addPwd, String userNo, String timeType, String endTime) {

        // Adds a keypad password for userNo. After getEncryNum, the add command is sent with type
        // "01" and addPwd as the value. On success the number from characters 4–7 is stored in
        // zmkNo and P01_ADD_PWD_SUCCESS is sent.
        P01MsgHandle.password = password;
        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    // userNo, timeType, endTime and addPwd are the addPwd parameters, captured by
                    // this anonymous class and used when the query reply arrives.
                    byte[] data = P01CmdBuilder.addZMC(P01MsgHandle.password, encryStr, userNo, timeType, endTime, "01", addPwd);
                    workActionList.get(WORK_ADD_PWD).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_ADD_PWD_FAIL);
                }
            }
        });

        /**
         * 添加密码
         */
        workActionList.put(WORK_ADD_PWD, new WorkAction(WORK_ADD_PWD, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                // Only a 6-byte reply with status "00" counts as success; for example, characters
                // 4–7 of "0003" become zmkNo "0003".
                if (btData.length == 6 && macStr.substring(2, 4).equals("00")) {
                    zmkNo = macStr.substring(4, 8);
                    Logger.d("========添加密码成功-->" + zmkNo);
                    sendBroadcast(P01_ADD_PWD_SUCCESS);
                } else {
                    Logger.d("========添加密码失败-->");
                    // Status "ff" sends the fail action with extra repeat=true; any other failure
                    // sends the plain fail action.
                    if (macStr.substring(2, 4).equals("ff")) {
                        Intent intent = new Intent(P01_ADD_PWD_FAIL);
                        intent.putExtra("repeat", true);
                        sendBroadcast(intent);
                    } else {
                        sendBroadcast(P01_ADD_PWD_FAIL);
                    }
                }
            }
        });
    }

    /********************************************
     *
     * 添加指纹
     *
     */
    public static void addFinger(String password, String userNo, String timeType, String endTime) {
        // Enrols a fingerprint for userNo in stages. Three reads run with fingerType "00", "01"
        // and "02". A write with "11" then returns a number, and an add command of type "03"
        // registers it. P01_ADD_FINGER_ONE and P01_ADD_FINGER_TOW report progress between the
        // reads.
        P01MsgHandle.password = password;
        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    // Reset to "00" on each run, so an earlier interrupted enrolment cannot make
                    // the new one start mid-sequence.
                    fingerType = "00";
                    byte[] data = P01CmdBuilder.readFinger(true, fingerType);
                    workActionList.get(WORK_READ_FINGER).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_ADD_FINGER_FAIL);
                }
            }
        });

        /**
         * 读手指
         */
        workActionList.put(WORK_READ_FINGER, new WorkAction(WORK_READ_FINGER, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========读指纹成功-->" + fingerType);
                    // Only one branch acts per reply. The "00" and "01" branches change fingerType
                    // inside a posted runnable, so the following if tests in this callback still
                    // see the old value. Setting it directly here would let "00" fall through to
                    // the "01" and "02" branches in a single pass. The runnable also sends the
                    // next read and the progress broadcast.
                    if (fingerType.equals("00")) {         //刷第一次 发送进入检测第二次
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fingerType = "01";
                                byte[] data = P01CmdBuilder.readFinger(true, fingerType);
                                workActionList.get(WORK_READ_FINGER).setData(data).start();
                                sendBroadcast(P01_ADD_FINGER_ONE);
                            }
                        }, 1);
                    }
                    if (fingerType.equals("01")) {          //刷第2次 发送进入检测第三次
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fingerType = "02";
                                byte[] data = P01CmdBuilder.readFinger(true, fingerType);
                                workActionList.get(WORK_READ_FINGER).setData(data).start();
                                sendBroadcast(P01_ADD_FINGER_TOW);
                            }
                        }, 1);
                    }
                    // After the third successful read, the stage becomes "11". The same readFinger
                    // builder is then sent through the WORK_WRITE_FINGER step, whose reply carries
                    // the number.
                    if (fingerType.equals("02")) {
                        fingerType = "11";
                        byte[] data = P01CmdBuilder.readFinger(true, fingerType);
                        workActionList.get(WORK_WRITE_FINGER).setData(data).start();
                    }
                } else {
                    Logger.d("========读指纹失败-->");
                    if (macStr.substring(2, 4).equals("ff")) {
                        Intent intent = new Intent(P01_ADD_FINGER_FAIL);

                        intent.putExtra("repeat", true);
                        sendBroadcast(intent);
                    } else {
                        sendBroadcast(P01_ADD_FINGER_FAIL);
                    }
                }
            }
        });

        /**
         * 写指纹
         */
        workActionList.put(WORK_WRITE_FINGER, new WorkAction(WORK_WRITE_FINGER, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                // The number comes from characters 4–7. "FFFF" in any letter case counts as
                // failure even when the status is "00".
                zmkNo = macStr.substring(4, 8);
                if (btData.length == 6 && macStr.substring(2, 4).equals("00") && !zmkNo.equalsIgnoreCase("FFFF")) {
                    Logger.d("========写指纹成功-->添加指纹" + zmkNo);
                    // The add command receives the number's first two characters followed by "FF";
                    // for example, "0300" is sent as "03FF".
                    byte[] data = P01CmdBuilder.addZMC(P01MsgHandle.password, encryStr, userNo, timeType, endTime, "03", zmkNo.substring(0, 2) + "FF");
                    workActionList.get(WORK_ADD_FINGER).setData(data).start();
                } else {
                    Logger.d("========写指纹失败-->");
                    sendBroadcast(P01_ADD_FINGER_FAIL);
                }
            }
        });

        /**
         * 添加指纹
         */
        workActionList.put(WORK_ADD_FINGER, new WorkAction(WORK_ADD_FINGER, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 6 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========添加指纹成功-->");
                    zmkNo = macStr.substring(4, 8);
                    sendBroadcast(P01_ADD_FINGER_SUCCESS);
                } else {
                    Logger.d("========添加指纹失败-->");
                    sendBroadcast(P01_ADD_FINGER_FAIL);
                }
            }
        });
    }

    /**
     * 添加卡
     *
     * @param password
     * @param timeType
     * @param endTime
     */


    public static void addCard(String password, String userNo, String timeType, String endTime) {
        // Adds a card for userNo. After getEncryNum the lock is asked to read a card, and the card
        // kind and number from that reply go into the add command. Status "ff" on the add reply
        // sets extra repeat=true.
        P01MsgHandle.password = password;
        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    byte[] data = P01CmdBuilder.readCard(true);
                    workActionList.get(WORK_READ_CARD).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_ADD_CARD_FAIL);
                }
            }
        });

        /**
         * 读卡
         */
        workActionList.put(WORK_READ_CARD, new WorkAction(WORK_READ_CARD, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                // Only a 13-byte reply with status "00" is accepted. Characters 4–5 give cardType
                // and characters 6–21 give the 16-character cardInfo; both are passed unchanged as
                // the type and value of the add command.
                if (btData.length == 13 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========读卡成功-->");
                    cardType = macStr.substring(4, 6);
                    cardInfo = macStr.substring(6, 22);
                    Logger.d("========卡类型：" + cardType + "卡号==" + cardInfo);

                    byte[] data = P01CmdBuilder.addZMC(P01MsgHandle.password, encryStr, userNo, timeType, endTime, cardType, cardInfo);
                    workActionList.get(WORK_ADD_CARD).setData(data).start();
                } else {
                    Logger.d("========读卡失败-->");
                    sendBroadcast(P01_ADD_CARD_FAIL);
                }
            }
        });

        /**
         * 添加卡
         */
        workActionList.put(WORK_ADD_CARD, new WorkAction(WORK_ADD_CARD, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 6 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========添加卡成功-->");
                    zmkNo = macStr.substring(4, 8);
                    sendBroadcast(P01_ADD_CARD_SUCCESS);
                } else {
                    Logger.d("========添加卡失败-->");
                    if (macStr.substring(2, 4).equals("ff")) {
                        Intent intent = new Intent(P01_ADD_CARD_FAIL);
                        intent.putExtra("repeat", true);
                        sendBroadcast(intent);
                    } else {
                        sendBroadcast(P01_ADD_CARD_FAIL);
                    }
                }
            }
        });
    }

    /**
     * 读记录
     *
     * @param password
     */
    public static void readRecord(String password) {
        // Reads stored records page by page with progress broadcasts. After getEncryNum, it
        // requests the count, then records until a page of 12 or the last record, then sends
        // P01_GET_RECORD_SUCCESS. The next page is requested only from the WORK_CLEAN_RECORD step,
        // so paging continues only when cleanRecord is called after each page.
        P01MsgHandle.password = password;
        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    byte[] data = P01CmdBuilder.getRecordCount();
                    workActionList.get(WORK_GET_RECORD_COUNT).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_GET_RECORD_FAIL);
                }
            }
        });

        /**
         * 获取记录数
         */
        workActionList.put(WORK_GET_RECORD_COUNT, new WorkAction(WORK_GET_RECORD_COUNT, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 6 && macStr.substring(2, 4).equals("00")) {
                    uploadRecordList.clear();
                    // Characters 4–7 hold the count in hex, so "001e" gives 30. A count of zero
                    // ends the flow at once with P01_GET_RECORD_SUCCESS and an empty list, because
                    // the list was cleared just above.
                    totalRecordCount = Integer.parseInt(macStr.substring(4, 8), 16);

                    Logger.d("========获取未上传记录数成功--> " + macStr.substring(4, 8) + " ==" + totalRecordCount);

                    if (totalRecordCount == 0) {
                        Logger.d("========没有记录-->结束");
                        sendBroadcast(P01_GET_RECORD_SUCCESS);
                    } else {
                        currRecordCount = 0;
                        currRecordPageCount = 0;

                        byte[] data;
                        // When more than 12 records remain, the argument is "0100". Otherwise it
                        // is "010" plus one hex digit, so 7 gives "0107" and 12 gives "010c". The
                        // loading broadcast below starts progress at 0.
                        if (totalRecordCount > 12) {
                            //获取前12张
                            data = P01CmdBuilder.getRecordList("0100");
                        } else {
                            data = P01CmdBuilder.getRecordList("010" + Integer.toHexString(totalRecordCount));
                        }
                        workActionList.get(WORK_GET_RECORD_INFO).setData(data).start();

                        Intent intent = new Intent(P01_GET_RECORD_LOADING);
                        intent.putExtra("currcount", 0);
                        intent.putExtra("totalcount", totalRecordCount);
                        sendBroadcast(intent);
                    }
                } else {
                    Logger.d("========获取未上传记录数失败-->");
                    sendBroadcast(P01_GET_RECORD_FAIL);
                }
            }
        });

        /**
         * 清空记录
         */
        workActionList.put(WORK_CLEAN_RECORD, new WorkAction(WORK_CLEAN_RECORD, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    // After a successful delete, the next request is built from remainCount in the
                    // same way. With a total of 30, the pages are 12, 12 and 30 − 24 = 6, and the
                    // last is sent as "0106". When no records remain, nothing more is sent.
                    if (currRecordCount < totalRecordCount) {
                        Logger.d("========清空记录成功-->读取下一页");
                        byte[] data;
                        int remainCount = totalRecordCount - currRecordCount;
                        if (remainCount > 12) {
                            data = P01CmdBuilder.getRecordList("0100");
                        } else {
                            data = P01CmdBuilder.getRecordList("010" + Integer.toHexString(remainCount));
                        }
                        uploadRecordList.clear();
                        workActionList.get(WORK_GET_RECORD_INFO).setData(data).start();
                    } else {
                        Logger.d("========清空记录成功-->完成不处理");
                    }
                } else {
                    Logger.d("========清空记录失败-->提示失败");
                    sendBroadcast(P01_GET_RECORD_FAIL);
                }
            }
        });

        /**
         * 获取记录
         */
        workActionList.put(WORK_GET_RECORD_INFO, new WorkAction(WORK_GET_RECORD_INFO, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 16 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========获取记录成功-->");
                    // Each record re-arms the 5-second timeout, so it fires only if the lock stops
                    // sending in the middle of a page.
                    startTimeOutRecord();
                    P01UploadRecord record = P01CmdAnalysis.getRecordData(macStr);
                    uploadRecordList.add(record);
                    currRecordCount++;
                    currRecordPageCount++;
                    Logger.d("========当前页数量：" + currRecordPageCount + " (" + currRecordCount + "/" + totalRecordCount + ")");
                    Intent intent = new Intent(P01_GET_RECORD_LOADING);
                    intent.putExtra("currcount", currRecordCount);
                    intent.putExtra("totalcount", totalRecordCount);
                    sendBroadcast(intent);
                    // With 30 records, the 12th and 24th replies send success mid-way and reset
                    // the page counter, and the 30th reaches the else branch. With exactly 12, the
                    // 12th reply takes the else branch, so success is sent once either way.
                    if (currRecordCount < totalRecordCount) {
                        if (currRecordPageCount == 12) {
                            /***
                             * 当满一页进行上传
                             */
                            currRecordPageCount = 0;
                            Logger.d("========获取记录完成-->上传");
                            handler.removeCallbacks(getRecordTimeOut);
                            sendBroadcast(P01_GET_RECORD_SUCCESS);
                        }
                        /***
                         * 没有满足一页继续获取
                         */
                    } else {
                        /***
                         * 获取结束 上传
                         */
                        Logger.d("========获取记录完成-->上传");
                        handler.removeCallbacks(getRecordTimeOut);
                        sendBroadcast(P01_GET_RECORD_SUCCESS);
                    }
                } else {
                    Logger.d("========记录数据错误-->");
                    sendBroadcast(P01_GET_RECORD_FAIL);
                }
            }
        });
    }

    /**
     * 开启记录获取的定时器
     */
    private static void startTimeOutRecord() {
        handler.removeCallbacks(getRecordTimeOut);
        handler.postDelayed(getRecordTimeOut, 5 * 1000);
    }

    /**
     * APP端同步记录 读记录
     *
     * @param password
     */
    public static void readRecordMain(String password) {
        // Variant of readRecord that sends the count request immediately instead of waiting for
        // getEncryNum, and broadcasts no progress. Its WORK_CLEAN_RECORD step only logs, so these
        // steps request no page after the first. cleanRecord then uses whatever encryStr an
        // earlier flow left.
        P01MsgHandle.password = password;
        workActionList.clear();

        /**
         * 获取记录数
         */
        workActionList.put(WORK_GET_RECORD_COUNT, new WorkAction(WORK_GET_RECORD_COUNT, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 6 && macStr.substring(2, 4).equals("00")) {
                    totalRecordCount = Integer.parseInt(macStr.substring(4, 8), 16);

                    Logger.d("========获取未上传记录数成功--> " + macStr.substring(4, 8) + " ==" + totalRecordCount);

                    if (totalRecordCount == 0) {
                        Logger.d("========没有记录-->结束");
                        sendBroadcast(P01_GET_RECORD_SUCCESS);
                    } else {
                        // Unlike readRecord, the list is left untouched when the count is zero and
                        // is cleared only when records will be fetched.
                        uploadRecordList.clear();
                        currRecordCount = 0;
                        currRecordPageCount = 0;
                        byte[] data;
                        if (totalRecordCount > 12) {
                            //获取前12张
                            data = P01CmdBuilder.getRecordList("0100");
                        } else {
                            data = P01CmdBuilder.getRecordList("010" + Integer.toHexString(totalRecordCount));
                        }
                        workActionList.get(WORK_GET_RECORD_INFO).setData(data).start();
                    }
                } else {
                    Logger.d("========获取未上传记录数失败-->");
                    sendBroadcast(P01_GET_RECORD_FAIL);
                }
            }
        });

        /**
         * 获取记录
         */
        workActionList.put(WORK_GET_RECORD_INFO, new WorkAction(WORK_GET_RECORD_INFO, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 16 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========获取记录成功-->");
                    startTimeOutRecord();
                    P01UploadRecord record = P01CmdAnalysis.getRecordData(macStr);
                    uploadRecordList.add(record);
                    currRecordCount++;
                    currRecordPageCount++;
                    Logger.d("========当前页数量：" + currRecordPageCount + " (" + currRecordCount + "/" + totalRecordCount + ")");

                    if (currRecordCount < totalRecordCount) {
                        if (currRecordPageCount == 12) {
                            /***
                             * 当满一页上传
                             */
                            currRecordPageCount = 0;
                            Logger.d("========获取记录完成-->上传");
                            handler.removeCallbacks(getRecordTimeOut);
                            sendBroadcast(P01_GET_RECORD_SUCCESS);
                        }
                    } else {
                        /***
                         * 获取结束 上传
                         */
                        Logger.d("========已满一页,获取记录完成-->上传");
                        handler.removeCallbacks(getRecordTimeOut);
                        sendBroadcast(P01_GET_RECORD_SUCCESS);
                    }
                } else {
                    Logger.d("========获取记录格式错误-->");
                    sendBroadcast(P01_GET_RECORD_FAIL);
                }
            }
        });

        /**
         * 清空记录
         */
        workActionList.put(WORK_CLEAN_RECORD, new WorkAction(WORK_CLEAN_RECORD, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========清空记录成功-->完成不处理");
                } else {
                    Logger.d("========清空记录失败-->完成不处理");
                }
            }
        });
        // Sent straight away, without the WORK_GET_ENCRY_NUM query that readRecord starts from.
        byte[] data = P01CmdBuilder.getRecordCount();
        workActionList.get(WORK_GET_RECORD_COUNT).setData(data).start();
    }

    /**
     * Deletes records on the lock through the WORK_CLEAN_RECORD step, using the static password
     * and encryStr left by the current flow. Only readRecord and readRecordMain register that
     * step, so this call must follow one of them. The index is "000" plus hex, so 12 gives "000c".
     */
    public static void cleanRecord(int i) {
        String index = "000" + Integer.toHexString(i);
        byte[] data = P01CmdBuilder.delRecord(password, encryStr, index);
        workActionList.get(WORK_CLEAN_RECORD).setData(data).start();
    }

    /**
     * 同步时间
     *
     * @param password
     */
    public static void syncTime(String password) {
        // Sets the lock clock. The WORK_GET_ENCRY_NUM query runs first, then the time command,
        // reported as P01_SY_TIME_SUCCESS or P01_SY_TIME_FAIL.
        P01MsgHandle.password = password;
        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    byte[] data = P01CmdBuilder.syncTime(P01MsgHandle.password, encryStr);
                    workActionList.get(WORK_SYNC_TIME).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_SY_TIME_FAIL);
                }
            }
        });

        /**
         * 同步时间
         */
        workActionList.put(WORK_SYNC_TIME, new WorkAction(WORK_SYNC_TIME, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========同步时间成功-->");
                    sendBroadcast(P01_SY_TIME_SUCCESS);
                } else {
                    Logger.d("========同步时间失败-->");
                    sendBroadcast(P01_SY_TIME_FAIL);
                }
            }
        });
    }

    /**
     * 开门
     * ffffffff  密码
     */
    public static void openLock(String password, String userId, String userNo) {
        // Opens the lock for userId and userNo in three steps: query, time sync, then the open
        // command. The time sync result is only logged, and the open command follows either way.
        // When encryStr is already 8 characters long, the query is skipped and the sync is sent at
        // the end of this method.
        P01MsgHandle.password = password;
        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    byte[] data = P01CmdBuilder.syncTime(P01MsgHandle.password, encryStr);
                    workActionList.get(WORK_SYNC_TIME).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_OPENLOCK_FAIL);
                }
            }
        });

        /**
         * 同步时间
         */
        workActionList.put(WORK_SYNC_TIME, new WorkAction(WORK_SYNC_TIME, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========同步时间成功-->");
                } else {
                    Logger.d("========同步时间失败-->");
                }
                /**
                 *开门
                 */
                Logger.d("=========?????wtf"+encryStr);
                Logger.d("=========?????wtf"+userId);
                Logger.d("=========?????wtf"+userNo);
                // encryStr is either the value from this run's query or the cached value used by
                // the shortcut.
                byte[] data = P01CmdBuilder.appOpenLock(P01MsgHandle.password, encryStr, userId, userNo);
                workActionList.get(WORK_APP_OPEN_LOCK).setData(data).start();
            }
        });
        /**
         * 开门
         */
        workActionList.put(WORK_APP_OPEN_LOCK, new WorkAction(WORK_APP_OPEN_LOCK, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========开锁成功-->");
                    sendBroadcast(P01_OPENLOCK_SUCCESS);
                } else {
                    Logger.d("========开锁失败-->");
                    // The failure broadcast carries the two status characters as the extra
                    // openlockBack.
                    Intent intent = new Intent(P01_OPENLOCK_FAIL);
                    String back = macStr.substring(2, 4);
                    intent.putExtra("openlockBack", back);
                    sendBroadcast(intent);
                }
            }
        });
        // Shortcut when an earlier query left an 8-character encryStr: the flow starts directly at
        // WORK_SYNC_TIME. cleanEncryStr disables it.
        if (encryStr != null && encryStr.length() == 8) {
            Logger.d("========已经获取过了encryStr-->同步时间");
            byte[] data = P01CmdBuilder.syncTime(P01MsgHandle.password, encryStr);
            workActionList.get(WORK_SYNC_TIME).setData(data).start();
        }
    }

    /**
     * 删除密卡 指纹 密码
     *
     * @param password
     * @param userNo
     * @param zmkNO
     */
    public static void delZMK(String password, String userNo, String zmkNO) {
        // Deletes entry zmkNO for userNo, with "00" as the type argument. It uses the same
        // cached-encryStr shortcut as openLock, sending the delete straight away when encryStr is
        // 8 characters long.
        P01MsgHandle.password = password;
        workActionList.clear();

        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);
                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);
                    byte[] data = P01CmdBuilder.delZMK(P01MsgHandle.password, encryStr, userNo, "00", zmkNO);
                    workActionList.get(WORK_DEL_PWD).setData(data).start();

                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_DEL_ZMK_FAIL);
                }
            }
        });

        workActionList.put(WORK_DEL_PWD, new WorkAction(WORK_DEL_PWD, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========删除指密卡成功-->");
                    sendBroadcast(P01_DEL_ZMK_SUCCESS);
                } else {
                    Logger.d("========删除指密卡失败-->");
                    sendBroadcast(P01_DEL_ZMK_FAIL);
                }
            }
        });

        if (encryStr != null && encryStr.length() == 8) {
            Logger.d("========已经获取过了encryStr-->同步时间");
            byte[] data = P01CmdBuilder.delZMK(P01MsgHandle.password, encryStr, userNo, "00", zmkNO);
            workActionList.get(WORK_DEL_PWD).setData(data).start();
        }
    }


    /**
     * Writes each authorization in dataBeenList to the lock, one at a time. Every reply advances
     * authIndex whether it succeeded or not. Successes broadcast P01_SY_INFO_SUCCESS with authid,
     * failures are skipped silently, and P01_SY_INFO_END follows the last entry. A failed query
     * also ends with P01_SY_INFO_END. The list must not be empty, because the first entry is read
     * without a size check.
     */
    public static void syncInfoMain(String password, List<P01TobeAuthUpBean.DataBean> dataBeenList) {
        P01MsgHandle.password = password;
        dataBeanList = dataBeenList;
        authIndex = 0;

        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);
                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);
                    // The first write is built here; each later one is built in the WORK_SYNC_INFO
                    // step.
                    P01TobeAuthUpBean.DataBean bean = dataBeanList.get(authIndex);
                    byte[] data = sendToBeUpdate(P01MsgHandle.password, encryStr, bean);
                    workActionList.get(WORK_SYNC_INFO).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_SY_INFO_END);
                }
            }
        });

        /**
         * 同步授权
         */
        workActionList.put(WORK_SYNC_INFO, new WorkAction(WORK_SYNC_INFO, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========同步授权成功--> id=" + dataBeanList.get(authIndex).getId() + "[" + authIndex + "/" + dataBeanList.size() + "]");
                    Intent intent = new Intent(P01_SY_INFO_SUCCESS);
                    intent.putExtra("authid", "" + dataBeanList.get(authIndex).getId());
                    sendBroadcast(intent);

                    // Example with three entries where the second fails: entry 0's id is
                    // broadcast, entry 1 is skipped, and entry 2's id is broadcast. After that
                    // reply authIndex equals 3, so END is sent.
                    authIndex++;
                    if (authIndex < dataBeanList.size()) {
                        P01TobeAuthUpBean.DataBean bean = dataBeanList.get(authIndex);
                        byte[] data = sendToBeUpdate(P01MsgHandle.password, encryStr, bean);
                        workActionList.get(WORK_SYNC_INFO).setData(data).start();
                    }
                } else {
                    Logger.d("========同步授权失败,不提示-->");

                    authIndex++;
                    if (authIndex < dataBeanList.size()) {
                        P01TobeAuthUpBean.DataBean bean = dataBeanList.get(authIndex);
                        byte[] data = sendToBeUpdate(P01MsgHandle.password, encryStr, bean);
                        workActionList.get(WORK_SYNC_INFO).setData(data).start();
                    }
                }
                // Checked after both branches, so END is sent on the reply to the last entry,
                // whatever that reply was.
                if (authIndex == dataBeanList.size()) {
                    Logger.d("========同步授权结束-->");
                    sendBroadcast(P01_SY_INFO_END);
                }
            }
        });
    }

    /**
     * 发送指令至硬件让他写入
     *
     * @param password
     * @param encryStr
     * @param bean
     * @return
     */
    private static byte[] sendToBeUpdate(String password, String encryStr, P01TobeAuthUpBean.DataBean bean) {

        // Turns one authorization bean into a setUserAuth command. An empty cycle type is replaced
        // by mdtype, an empty cycle time by "FFFF", and an empty start date by "FFFFFFFFFF" for
        // both dates.
        String mdnum = bean.getMdnum();
        String mrole = bean.getMrole();

        String mdtype = bean.getMdtype();

        String dcycletype;  //周期/次数
        if (TextUtils.isEmpty(bean.getDcycletype())) {      //周期类型为空 使用mdtype
            dcycletype = mdtype;
        } else {
            dcycletype = bean.getDcycletype();
        }
        String dcycletime;  //周期具体值
        if (TextUtils.isEmpty(bean.getDcycletime())) {
            dcycletime = "FFFF";
        } else {
            Logger.d("======getDcycletime===" + bean.getDcycletime());
            // dcycletime must have the form "head#foot" in decimal. Each part becomes hex padded
            // to at least two digits, so "8#18" gives "08" + "12" = "0812".
            String head = bean.getDcycletime().split("#")[0];      // 获得周期开始
            String foot = bean.getDcycletime().split("#")[1];      // 获得周期结束
            String tmphead = Integer.toHexString(Integer.parseInt(head));
            String tmpfoot = Integer.toHexString(Integer.parseInt(foot));
            dcycletime = tmphead.length() == 1 ? "0" + tmphead : tmphead;
            dcycletime += tmpfoot.length() == 1 ? "0" + tmpfoot : tmpfoot;
        }
        String dstart;   //开始时间
        String dend;     //结束时间
        // Only dstart is tested. When it is non-empty, both dates are converted by
        // TimeUtils.getTimeToBle.
        if (TextUtils.isEmpty(bean.getDstart())) {
            dstart = "FFFFFFFFFF";
            dend = "FFFFFFFFFF";
        } else {
            dstart = TimeUtils.getTimeToBle(bean.getDstart());
            dend = TimeUtils.getTimeToBle(bean.getDend());
        }
        return P01CmdBuilder.setUserAuth(password, encryStr, mdnum, mrole, dcycletype, dcycletime, dstart, dend);
    }

    /**
     * 待同步授权 进行动态同步
     *
     * @param password
     * @param changSytOrdList
     */
    public static void syncInfoSetting(String password, List<P01TobeAuthUpBean.DataBean> changSytOrdList) {
        // Same write loop as syncInfoMain, over changSytOrdList. The only difference is that a
        // failed query broadcasts P01_SY_INFO_FAIL instead of P01_SY_INFO_END.
        P01MsgHandle.password = password;
        dataBeanList = changSytOrdList;
        authIndex = 0;

        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    power = P01CmdAnalysis.getPower(btData);
                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);
                    P01TobeAuthUpBean.DataBean bean = dataBeanList.get(authIndex);
                    byte[] data = sendToBeUpdate(P01MsgHandle.password, encryStr, bean);
                    workActionList.get(WORK_SYNC_INFO).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_SY_INFO_FAIL);
                }
            }
        });

        /**
         * 同步授权
         */
        workActionList.put(WORK_SYNC_INFO, new WorkAction(WORK_SYNC_INFO, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========同步授权成功--> id=" + dataBeanList.get(authIndex).getId() + "[" + authIndex + "/" + dataBeanList.size() + "]");
                    Intent intent = new Intent(P01_SY_INFO_SUCCESS);
                    intent.putExtra("authid", "" + dataBeanList.get(authIndex).getId());
                    sendBroadcast(intent);

                    authIndex++;
                    if (authIndex < dataBeanList.size()) {
                        P01TobeAuthUpBean.DataBean bean = dataBeanList.get(authIndex);
                        byte[] data = sendToBeUpdate(P01MsgHandle.password, encryStr, bean);
                        workActionList.get(WORK_SYNC_INFO).setData(data).start();
                    }
                } else {
                    Logger.d("========同步授权失败,不提示-->");

                    authIndex++;
                    if (authIndex < dataBeanList.size()) {
                        P01TobeAuthUpBean.DataBean bean = dataBeanList.get(authIndex);
                        byte[] data = sendToBeUpdate(P01MsgHandle.password, encryStr, bean);
                        workActionList.get(WORK_SYNC_INFO).setData(data).start();
                    }
                }
                if (authIndex == dataBeanList.size()) {
                    Logger.d("========同步授权结束-->");
                    sendBroadcast(P01_SY_INFO_END);
                }
            }
        });
    }

    /**
     * 获取设备的版本信息
     *
     * @param password
     */
    public static void getDevVerSion(String password) {
        // Reads version from the 17-byte query reply and follows it with a time sync whose result
        // is only logged. Callers read getVersion after P01_GET_VERSION_SUCCESS.
        P01MsgHandle.password = password;
        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    version = P01CmdAnalysis.getVersion(macStr);
                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========version :" + Arrays.toString(version));

                    byte[] data = P01CmdBuilder.syncTime(P01MsgHandle.password, encryStr);
                    workActionList.get(WORK_SYNC_TIME).setData(data).start();
                    // Broadcast as soon as the sync command is started, not after its reply;
                    // version is already set at this point.
                    sendBroadcast(P01_GET_VERSION_SUCCESS);
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_GET_VERSION_FAIL);
                }
            }
        });

        /**
         * 同步时间
         */
        workActionList.put(WORK_SYNC_TIME, new WorkAction(WORK_SYNC_TIME, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                    Logger.d("========同步时间成功-->");
                } else {
                    Logger.d("========同步时间失败-->");
                }
            }
        });
    }

    /**
     * Sends the OTA setting with "01" at once, using the encryStr an earlier flow obtained,
     * because this flow registers no query step. Success needs a 20-byte reply with status "00"
     * and P01CmdAnalysis.getOTA returning "00" for it.
     */
    public static void OpenOTA(String password) {
        P01MsgHandle.password = password;
        workActionList.clear();
        /***
         * 打开OTA
         */
        workActionList.put(WORK_OPEN_OTA, new WorkAction(WORK_OPEN_OTA, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                Logger.d("=====ota？？？？？" + btData.length + macStr.substring(2, 4).equals("00"));
                if (btData.length == 20 && macStr.substring(2, 4).equals("00")) {
                    String ota = P01CmdAnalysis.getOTA(P01MsgHandle.password, encryStr, macStr);
                    if (ota.equals("00")) {
                        Logger.d("=====打开ota成功");
                        sendBroadcast(P01_SEND_OTA_SUCCESS);
                    } else {
                        Logger.d("=====打开ota失败");
                        sendBroadcast(P01_SEND_OTA_FAIL);
                    }
                } else {
                    Logger.d("=====打开ota失败");
                    sendBroadcast(P01_SEND_OTA_FAIL);
                }
            }
        });
        byte[] data = P01CmdBuilder.otaSetting(P01MsgHandle.password, encryStr, "01");
        workActionList.get(WORK_OPEN_OTA).setData(data).start();
    }

    /**
     * Runs the query, then sends the OTA setting with "00". A failed query broadcasts
     * P01_GET_VERSION_FAIL. The close reply is only logged, and a reply whose length is not 4 is
     * ignored.
     */
    public static void closeOta(String password) {
        P01MsgHandle.password = password;
        workActionList.clear();
        /***
         * 获取elock的加密序列号
         */
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                if (btData.length == 17) {
                    encryStr = P01CmdAnalysis.getEncryNumStr(macStr);
                    Logger.d("========encryStr:" + encryStr);

                    byte[] data = P01CmdBuilder.otaSetting(P01MsgHandle.password, encryStr, "00");
                    workActionList.get(WORK_CLOSE_OTA).setData(data).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(P01_GET_VERSION_FAIL);
                }
            }
        });

        /**
         * 关闭OTA
         */
        workActionList.put(WORK_CLOSE_OTA, new WorkAction(WORK_CLOSE_OTA, null) {
            @Override
            public void workCallback(String workName, String macStr, byte[] btData) {
                // Only a 4-byte reply is examined; its status decides which message is logged.
                if (btData.length == 4) {
                    if (macStr.substring(2, 4).equals("00")) {
                        Logger.d("=====关闭ota成功");
                    } else {
                        Logger.d("=====关闭ota失败");
                    }
                }
            }
        });
    }


    /**
     * Asks the lock to end the connection when BluetoothService.isConnect is true. It clears
     * workActionList, so calling it stops any flow in progress, and registers P01_DIS_CONNECT as
     * the only step. The reply is only logged.
     */
    public static void disConnectP01() {
        if (BluetoothService.isConnect) {
            workActionList.clear();
            workActionList.put(P01_DIS_CONNECT, new WorkAction(P01_DIS_CONNECT, null) {
                @Override
                public void workCallback(String workName, String macStr, byte[] btData) {
                    if (btData.length == 4 && macStr.substring(2, 4).equals("00")) {
                        Logger.d("=====断开连接成功");
                    } else {
                        Logger.d("=====断开连接失败");
                    }
                }
            });
            byte[] data = P01CmdBuilder.disConnectDev();
            workActionList.get(P01_DIS_CONNECT).setData(data).start();
        } else {
            Logger.d("=====P01未连接 不用断开连接");
        }
    }

    /**
     * With encryStr empty, openLock and delZMK fail their length check and wait for a fresh
     * WORK_GET_ENCRY_NUM reply.
     */
    public static void cleanEncryStr() {
        encryStr = "";
    }

    /**
     * Lets outside code choose which registered step receives the next reply. The name must be a
     * key of the current workActionList, or handleP01 only logs the reply.
     */
    public static void setCurrworkName(String currworkName) {
        P01MsgHandle.currworkName = currworkName;
    }

    public static void setPassword(String password) {
        P01MsgHandle.password = password;
    }


    /**
     * The 8-digit value generated in the owner-authorization step of addLockReset. The flow
     * switches password to it once the WORK_UPDATE_KEY step succeeds.
     */
    public static String getNewPassword() {
        return newPassword;
    }

    /**
     * The 10-digit offline password generated during addLockReset.
     */
    public static String getOffLinePwd() {
        return offLinePwd;
    }

    /**
     * The value last passed to setAdminPwd, stored even when it did not match.
     */
    public static String getAdminPwd() {
        return adminPwd;
    }

    public static P01MangerPsw getMangerPwd() {
        return mangerPwd;
    }

    /**
     * Returns the list object itself. The record flows clear it before fetching each page, so
     * callers should copy it before cleanRecord if the data must outlive the page.
     */
    public static List<P01UploadRecord> getUploadRecordList() {
        return uploadRecordList;
    }

    /**
     * Updated by the query step of most flows; 0 until one of them has run.
     */
    public static int getPower() {
        return power;
    }

    /**
     * Number from the last successful add, or from the write step during finger enrolment.
     */
    public static String getZmkNo() {
        return zmkNo;
    }

    public static String getCardType() {
        return cardType;
    }

    public static String getCardInfo() {
        return cardInfo;
    }

    /**
     * Set by addLockReset and getDevVerSion from the query reply; null until one of them has run.
     */
    public static String[] getVersion() {
        return version;
    }

    public static void setIsTest(boolean i){
        istest = i;
    }

}
