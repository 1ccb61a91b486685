/*
 * Drives a Bluetooth lock box through multi-step command exchanges and reports each outcome as an
 * app-wide broadcast. A public entry method such as addPingcode or openBoxLock stores its
 * arguments in static fields and sets actionType. When the reply to the WORK_GET_ENCRY_NUM request
 * arrives, handleBox reads the sequence counter, battery and versions from it, and swActionType
 * runs the matching *Action method. Each *Action method fills workActionList with named WorkAction
 * steps and starts the first one. handleBox hands every later reply to the step registered under
 * currworkName, whose callback checks the status, advances encryStr and starts the next step or
 * broadcasts a result. All state is static and shared, so a new flow overwrites the password,
 * counter and parameters of any earlier one.
 */
package com.calretor.xiaosuo.lock.box;

import android.content.Intent;

import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.DelMsg;
import com.calretor.xiaosuo.bean.UploadRecord;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.WorkAction;
import com.calretor.xiaosuo.util.BuglyUtils;
import com.calretor.xiaosuo.util.RandomUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static; the class is used through its static methods and fields only.
 */
public class BoxMsgHandle {
    /**
     * Admin key passed to every command builder and reply decoder. It is set by each public entry
     * method and replaced by newPassword once a key change or key initialisation reply succeeds.
     */
    private static String password = "";//当前密码
    /**
     * Random eight-digit key made at the start of a binding flow. It becomes password only after
     * the lock confirms the change, so a rejected change leaves password as it was.
     */
    private static String newPassword = "";//新密码
    /**
     * Eight-hex-digit command sequence counter. It is filled from the firmware-version reply and
     * reset to 00000000 after a key change. It goes through encryStrAddOne before each command is
     * built, so every command carries the next number.
     */
    private static String encryStr = "";//密文初始数
    /**
     * Value of byte 12 of the firmware-version reply. The open-lock flow reads battery separately
     * and sends it in a broadcast extra, without writing this field.
     */
    public static int power = 0;//电量
    /**
     * Records gathered by the GET_RECORD flow. The list is cleared when a count reply arrives, and
     * callers read it through getUploadRecordList.
     */
    private static List<UploadRecord> uploadRecordList = new ArrayList<>();
    /**
     * Record total reported by the lock; gathering ends once uploadRecordList holds this many
     * entries.
     */
    private static int totalRecordCount;
    /**
     * One-based number of the record page most recently requested.
     */
    private static int recordPage;
    /**
     * Page total derived from totalRecordCount at ten records per page.
     */
    private static int totalRecordPage;
    /**
     * Records received on the current page; the tenth one triggers the request for the next page.
     */
    private static int pageCount;
    /**
     * Validity window handed to the addPwd and addFinger builders; addDeviceSetCode sets both to
     * empty strings.
     */
    private static String startTime;
    private static String endTime;
    /**
     * Code to add, stored by addPingcode or addDeviceSetCode and passed to BoxCmdBuilder.addPwd.
     */
    private static String addPwd;

    /**
     * Count of status-00 replies while a binding flow lists the lock's stored codes. A count above
     * zero once the listing ends means the lock already holds codes.
     */
    private static int devLocalPwdCount;
    /**
     * Same count as devLocalPwdCount, but for the fingerprint listing in a binding flow.
     */
    private static int devLocalZWCount;

    private static String deviceMac = "";//设备地址
    /**
     * Hex string of byte 2 of the firmware-version reply, returned by getBthardver.
     */
    private static String bthardver;//蓝牙硬件版本 A3
    /**
     * Built by BoxCmdAnalysis.getSoftverStr from the firmware-version reply and returned by
     * getBtsoftver.
     */
    private static String btsoftver;//蓝牙软件版本 A3
    /**
     * Id put into the next delete-code or delete-fingerprint command. The open-lock flow
     * overwrites it for each expired entry it deletes.
     */
    private static String delPwdnumId;//删除的密码

    //动作类型
    private static int actionType = 0;
    /**
     * Action codes held in actionType. swActionType maps each code to one *Action method, and a
     * code with no case is only logged.
     */
    public static final int INTI_PASSWORD = 1001;//初始化密码
    public static final int BIND_PASSWORD = 1002;//修改密码
    public static final int ADD_PASSWORD = 1003;//添加密码
    public static final int DEL_PASSWORD = 1004;//删除密码
    public static final int ADD_FINGER = 1005;//添加指纹
    public static final int DEL_FINGER = 1006;//删除指纹
    public static final int GET_RECORD = 1007;//获取记录
    public static final int OPEN_lOCK = 1008;//开锁
    public static final int KEEP_OPEN = 1009;//常开模式
    public static final int SET_SILENCE = 1010;//设置静音
    public static final int SYNC_TIME = 1011;//同步服务器时间
    public static final int CLEAN_SUB_PWD_FINGER_CARD = 1012;//清除子账号密码卡指纹
    public static final int CLEAN_OPEN_RECORD = 1013;//清除开锁记录
    public static final int GET_LOCAL_PWD = 1014;//获取密码
    public static final int GET_LOCAL_FINGER = 1015;//获取指纹
    public static final int SET_LIGHT_TIME = 1016;//设置亮灯时间
    public static final int OTA = 1017;//ota升级


    //add device
    public static final String addDevCheckDevice = "addDevCheckDevice";
    public static final String addDevCheckCode = "addDevCheckCode";
    public static final String addDevSuccess = "addDevSuccess";
    public static final String addDevFail = "addDevFail";
    public static final String syncTimeSuccess = "syncTimeSuccess";
    public static final String syncTimeeFail = "syncTimeeFail";
    //get local passcode
    public static final String getLocalPwdSuccess = "getLocalPwdSuccess";
    public static final String getLocalPwdFail = "getLocalPwdFail";
    public static final String getLocalFingerSuccess = "getLocalFingerSuccess";
    public static final String getLocalFingerFail = "getLocalFingerFail";
    //open lock
    public static final String openLockSuccess = "openLockSuccess";
    public static final String openLockFail = "openLockFail";
    public static final String getPowerSuccess = "getPowerSuccess";
    public static final String getPowerFail = "getPowerFail";
    public static final String openLockEnd = "openLockEnd";
    public static final String openLockReset = "openLockReset";

    //add passcode
    public static final String addPasswordSuccess = "addPasswordSuccess";
    public static final String addPasswordFail = "addPasswordFail";
    /**
     * Used as an extra key, not as an action: it carries the status pair returned by successful
     * add-code and add-fingerprint replies.
     */
    public static final String pwdNO = "pwdNO";
    public static final String addPasswordExit = "addPasswordExit";
    public static final String delPasswordSuccess = "delPasswordSuccess";
    public static final String delPasswordFail = "delPasswordFail";
    //add finger
    public static final String addFingerSuccess = "addFingerSuccess";
    public static final String addFingerFail = "addFingerFail";
    public static final String delFingerSuccess = "delFingerSuccess";
    public static final String delFingerFail = "delFingerFail";

    //keep open
    public static final String keepOpenSuccess = "keepOpenSuccess";
    public static final String keepOpenFail = "keepOpenFail";
    //set silence
    public static final String setSilenceSuccess = "setSilenceSuccess";
    public static final String setSilenceFail = "setSilenceFail";

    //set light time
    public static final String setLightTimeSuccess = "setLightTimeSuccess";
    public static final String setLightTimeFail = "setLightTimeFail";
    //ota
    public static final String getOtaVersion = "getOtaVersion";
    public static final String setOtaSuccess = "setOtaSuccess";
    public static final String setOtaFail = "setOtaFail";

    //clean record
    public static final String cleanRecordSuccess = "cleanRecordSuccess";
    public static final String cleanRecordFail = "cleanRecordFail";
    public static final String cleansubSuccess = "cleansubSuccess";
    public static final String cleansubFial = "cleansubFial";
    public static final String getRecordSuccess = "getRecordSuccess";
    public static final String getRecordFail = "getRecordFail";


    //box work
    public static final String WORK_GET_ENCRY_NUM = "WORK_GET_ENCRY_NUM";
    public static final String WORK_UPDATE_KEY = "WORK_UPDATE_KEY";
    public static final String WORK_INTI_KEY = "WORK_INTI_KEY";
    public static final String WORK_UPDATE_MANGER = "WORK_UPDATE_MANGER";
    public static final String WORK_UPDATE_TIME = "WORK_UPDATE_TIME";
    public static final String WORK_UPDATE_LIGHHT_TIME = "WORK_UPDATE_LIGHHT_TIME";
    public static final String WORK_GET_POWER = "WORK_GET_POWER";
    public static final String WORK_SET_SILENT = "WORK_SET_SILENT";
    public static final String WORK_SET_KEEP_OPEN = "WORK_SET_KEEP_OPEN";
    public static final String WORK_ADD_PINGCODE = "WORK_ADD_PINGCODE";
    public static final String WORK_DEL_PINGCODE = "WORK_DEL_PINGCODE";
    public static final String WORK_ADD_FINGER = "WORK_ADD_FINGER";
    public static final String WORK_DEL_FINGER = "WORK_DEL_FINGER";
    public static final String WORK_OPEN_LOCK = "WORK_OPEN_LOCK";
    public static final String WORK_CHECK_ADD_DEVICE = "WORK_CHECK_ADD_DEVICE";
    public static final String WORK_CLEAN_SUB_PWD_FINGER_CARD = "WORK_CLEAN_SUB_PWD_FINGER_CARD";
    public static final String WORK_CLEAN_OPEN_RECORD = "WORK_CLEAN_OPEN_RECORD";
    public static final String WORK_GET_RECORD_COUNT = "WORK_GET_RECORD_COUNT";
    public static final String WORK_GET_RECORD = "WORK_GET_RECORD";
    public static final String WORK_GET_LOCAL_PWD = "WORK_GET_LOCAL_PWD";
    public static final String WORK_GET_LOCAL_ZW = "WORK_GET_LOCAL_ZW";
    public static final String WORK_RESET_DEVICE = "WORK_RESET_DEVICE";
    public static final String WORK_OPEN_OTA = "WORK_OPEN_OTA";

    /**
     * Map from step name to WorkAction for the current flow. Callbacks look up later steps here by
     * name, so a step must be registered before an earlier step's callback starts it. Most *Action
     * methods clear the map first, which drops the steps of any earlier flow.
     */
    private static HashMap<String, WorkAction> workActionList = new HashMap<>();

    /**
     * Name of the step whose reply is expected; handleBox chooses the callback by it. It is set by
     * sendCmd and setCurrworkName.
     */
    private static String currworkName = "";

    /**
     * Expired codes and fingerprints handed in by openBoxLock. After a successful unlock they are
     * deleted one at a time, with passwordindex and fingerindex walking each list from 0.
     */
    private static List<DelMsg.DataBean.PassBean> passBeanList = new ArrayList<>();
    private static List<DelMsg.DataBean.FingerBean> fingerBeanList = new ArrayList<>();
    private static int passwordindex = 0;
    private static int fingerindex = 0;
    /**
     * Entries decoded by the code-listing or fingerprint-listing flow. Both flows clear and refill
     * this one list, so it holds the result of whichever listing ran last.
     */
    private static List<String[]> pwdList = new ArrayList<>();

    /**
     * Mode string passed to the keepOpen or setSilence builder; setKeepOpen and setSilent both
     * write it.
     */
    private static String openState;

    /**
     * Light duration passed unchanged to BoxCmdBuilder.setLightTime.
     */
    private static int lightTime;

    /**
     * Has an empty body; calling it changes no state.
     */
    public static void init() {


    }


    /**
     * Entry point for every reply from the box; hexcmd and data are the same reply given as a
     * string and as raw bytes.
     */
    public static void handleBox(String hexcmd, byte[] data) {
        Logger.d("指令返回：" + currworkName + "========" + hexcmd);

        if (currworkName.equals(WORK_GET_ENCRY_NUM)) {
            // A firmware-version reply is only accepted at exactly 16 bytes. Any other length is
            // only logged, no action starts, and the queued action waits.
            if (data.length == 16) {
                encryStr = BoxCmdAnalysis.getEncryNumStr(data);
                Logger.d("========encryStr:" + encryStr);

                // Byte 12 becomes hex text and is read back in base 16, so power equals that
                // text's value; for example "5a" gives 90.
                String powerstr = BoxCmdAnalysis.byteToHex(data[12]);
                power = Integer.parseInt(powerstr, 16);
                bthardver = BoxCmdAnalysis.byteToHex(data[2]);
                btsoftver = BoxCmdAnalysis.getSoftverStr(data);
                Logger.d("========bthardver:" + bthardver + "  btsoftver:" + btsoftver);
                // The queued action starts only here, so actionType must already be set by an
                // entry method when this reply arrives.
                swActionType();
            } else {
                Logger.d("========获取加密序号错误");
            }
            return;
        }

        // A reply whose currworkName has no registered step, for example after another flow
        // cleared the map, is ignored without any broadcast.
        WorkAction workAction = workActionList.get(currworkName);
        if (workAction != null) {
            workAction.workCallback(currworkName, hexcmd, data);
        }
    }

    /**
     * Sets only the action code. The action then uses whatever password and parameters are left in
     * the static fields from earlier calls.
     */
    public static void setActionType(int actionType) {
        BoxMsgHandle.actionType = actionType;
    }

    /**
     * Runs the *Action method for actionType. It is called right after the firmware-version reply,
     * so each action builds its first command from the counter the lock just sent.
     */
    public static void swActionType() {
        Logger.d("========actionType " + actionType);
        switch (actionType) {
            case INTI_PASSWORD:
                setActionAddZeroList();//初始化密码
                break;
            case BIND_PASSWORD:
                setActionAddListUnbind();
                break;
            case ADD_PASSWORD:
                addPingcodeAction();
                break;
            case DEL_PASSWORD:
                delPwdAction();
                break;
            case ADD_FINGER:
                addFingerAction();
                break;
            case DEL_FINGER:
                delFingerAction();
                break;
            case GET_RECORD:
                getRecordAction();
                break;
            case OPEN_lOCK:
                openLockAction();
                break;
            case KEEP_OPEN:
                setKeepOpenAction();
                break;
            case SET_SILENCE:
                setSilentAction();
                break;
            case SYNC_TIME:
                syncTimeAction();
                break;
            case CLEAN_SUB_PWD_FINGER_CARD:
                cleanSubPwdFingerCardAction();
                break;
            case CLEAN_OPEN_RECORD:
                cleanRecordAction();
                break;
            case GET_LOCAL_PWD:
                getLocalPwdAction();
                break;
            case GET_LOCAL_FINGER:
                getLocalFingerAction();
                break;
            case SET_LIGHT_TIME:
                setLightTimeAction();
                break;
            case OTA:
                otaStartAction();
                break;
            default:
                Logger.d("========actionType 未定义 " + actionType);
                break;
        }
    }


    //------------------初始化------------------------------

    private static void setActionAddZeroList() {
        // Initial binding flow: set a random key, then list stored codes and then stored
        // fingerprints. If either list has entries, an unlock check must pass before the admin id
        // and time are written. If both are empty, addDevCheckCode asks for a code, which
        // addDeviceSetCode sends through WORK_ADD_PINGCODE. The counters are zeroed because the
        // listing callbacks add one per entry.
        devLocalPwdCount = 0;//获取本地密码
        devLocalZWCount = 0;//获取本地指纹
        // Drops any earlier flow's steps. Every step used below is registered before the first one
        // is started at the end of this method.
        workActionList.clear();

        // The key stays in newPassword until the lock confirms it; password changes only in the
        // success branch below.
        newPassword = RandomUtils.getNNum(8);//初始化的密码
        // The counter advances before each command is built, and the built command carries the new
        // value.
        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.buildIntiPassword(encryStr, newPassword);
        //修改键值
        workActionList.put(WORK_UPDATE_KEY, new WorkAction(WORK_UPDATE_KEY, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Success needs a 4-byte reply with status pair 00, the second hex pair of hexcmd.
                // After the key change the counter restarts: 00000000 plus one gives 00000001 for
                // the listing command, and later commands use 00000002, 00000003 and so on.
                if (data.length == 4 && hexcmd.substring(2, 4).equals("00")) {
                    Logger.d("========修改密码成功->获取本地密码");
                    password = newPassword;
                    encryStr = "00000000";
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.getDevPwdList(encryStr, password);
                    // Later steps are registered with null data; setData installs the freshly
                    // built command before start is called.
                    workActionList.get(WORK_GET_LOCAL_PWD).setData(cmd);
                    workActionList.get(WORK_GET_LOCAL_PWD).start();
                } else {
                    //修改密码失败
                    Logger.d("========修改密码失败");
                    sendBroadcast(new Intent(addDevFail));
                }
            }
        });
        /**获取本地密码*/
        workActionList.put(WORK_GET_LOCAL_PWD, new WorkAction(WORK_GET_LOCAL_PWD, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                BoxCmdAnalysis.getDevLocalPwd(hexcmd, password);
                // Each status-00 reply counts as one stored code. The first reply with another
                // status ends the listing, and only then is the next step chosen.
                if (hexcmd.substring(2, 4).equals("00")) {
                    devLocalPwdCount++;
                } else {
                    // Stored codes are present, so binding goes on only after the unlock check in
                    // WORK_CHECK_ADD_DEVICE.
                    if (devLocalPwdCount > 0) {
                        //有密码
                        Logger.d(actionType + "========本地有密码，校验开锁开始");
                        encryStr = encryStrAddOne(encryStr);
                        byte[] cmd = BoxCmdBuilder.checkOpenLock(encryStr, password);
                        workActionList.get(WORK_CHECK_ADD_DEVICE).setData(cmd);
                        workActionList.get(WORK_CHECK_ADD_DEVICE).start();
                        // The return stops the fingerprint listing below from also starting.
                        return;
                    }
                    Logger.d(actionType + "========获取锁内密码失败-->获取指纹");
                    //获取本地指纹记录
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.getDevZWList(encryStr, password);
                    workActionList.get(WORK_GET_LOCAL_ZW).setData(cmd);
                    // Zeroed before start, because the fingerprint callback counts its entries
                    // from zero.
                    devLocalZWCount = 0;
                    workActionList.get(WORK_GET_LOCAL_ZW).start();
                }
            }
        });
        /**获取本地指纹*/
        workActionList.put(WORK_GET_LOCAL_ZW, new WorkAction(WORK_GET_LOCAL_ZW, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                BoxCmdAnalysis.getDevLocalPwd(hexcmd, password);
                if (hexcmd.substring(2, 4).equals("00")) {
                    devLocalZWCount++;
                } else {
                    // Stored fingerprints lead to the same unlock check as stored codes.
                    if (devLocalZWCount > 0) {
                        Logger.d(actionType + "========本地有指纹，校验开锁开始");
                        encryStr = encryStrAddOne(encryStr);
                        byte[] cmd = BoxCmdBuilder.checkOpenLock(encryStr, password);
                        workActionList.get(WORK_CHECK_ADD_DEVICE).setData(cmd);
                        workActionList.get(WORK_CHECK_ADD_DEVICE).start();
                        return;
                    }
                    // With neither codes nor fingerprints stored, the flow stops here and resumes
                    // only when addDeviceSetCode is called.
                    Logger.d(actionType + "========获取锁内指纹失败-->弹窗添加密码");
                    sendBroadcast(new Intent(addDevCheckCode));
                }
            }
        });

        /**开锁-校验是否添加设备*/
        workActionList.put(WORK_CHECK_ADD_DEVICE, new WorkAction(WORK_CHECK_ADD_DEVICE, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Only a reply equal to this exact string goes on to writing the admin id. Another
                // reply with status 00 broadcasts addDevCheckDevice and leaves the flow waiting. A
                // reply with any other status is uploaded through BuglyUtils, and nothing is
                // broadcast.
                if (hexcmd.equals("f100010100")) {
                    Logger.d(actionType + "========收到开锁指令-->下发管理员代号");
                    encryStr = encryStrAddOne(encryStr);
                    // The command for the WORK_UPDATE_MANGER step is built by
                    // BoxCmdBuilder.delLocalPwd.
                    byte[] cmd = BoxCmdBuilder.delLocalPwd(encryStr, password);
                    workActionList.get(WORK_UPDATE_MANGER).setData(cmd);
                    workActionList.get(WORK_UPDATE_MANGER).start();
                } else {
                    Logger.d(actionType + "========WORK_CHECK_ADD_DEVICE ？？？？" + hexcmd);
                    if (hexcmd.substring(2, 4).equals("00")) {
                        sendBroadcast(new Intent(addDevCheckDevice));
                    } else {
                        BuglyUtils.uploaLog("WORK_CHECK_ADD_DEVICE ", " 返回错误" + hexcmd);
                    }
                }
            }
        });

        /**添加密码永久*/
        workActionList.put(WORK_ADD_PINGCODE, new WorkAction(WORK_ADD_PINGCODE, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // The status pair is parsed as hex. "64" (100) is checked first and fails binding.
                // Any other value below 100 with a 4-byte reply counts as success, for example
                // "0a" (10). Values of 100 or more, or other lengths, fail.
                int pwdNum = Integer.parseInt(hexcmd.substring(2, 4), 16);
                if (hexcmd.substring(2, 4).equals("64")) {
                    Logger.d(actionType + "========添加密码已存在，添加门锁失败");
                    sendBroadcast(new Intent(addDevFail));
                    return;
                }
                if (data.length == 4 && pwdNum < 100) {
                    Logger.d(actionType + "========添加密码成功-->下发管理员代号");
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.delLocalPwd(encryStr, password);
                    workActionList.get(WORK_UPDATE_MANGER).setData(cmd);
                    workActionList.get(WORK_UPDATE_MANGER).start();
                } else {
                    Logger.d(actionType + "========添加密码失败，添加门锁失败");
                    sendBroadcast(new Intent(addDevFail));
                }
            }
        });

        /**修改管理员代号**/
        workActionList.put(WORK_UPDATE_MANGER, new WorkAction(WORK_UPDATE_MANGER, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // After the admin id is written, time sync is the last command of the flow.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========下发管理员代号成功-->同步时间");
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.syncTime(encryStr, password);
                    workActionList.get(WORK_UPDATE_TIME).setData(cmd);
                    workActionList.get(WORK_UPDATE_TIME).start();
                } else {
                    Logger.d(actionType + "========下发管理员代号失败");
                    sendBroadcast(new Intent(addDevFail));
                }
            }
        });
        /**同步时间**/
        workActionList.put(WORK_UPDATE_TIME, new WorkAction(WORK_UPDATE_TIME, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // The time-sync status alone decides between addDevSuccess and addDevFail for the
                // whole binding.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========同步时间成功");
                    sendBroadcast(new Intent(addDevSuccess));
                } else {
                    Logger.d(actionType + "========同步时间失败");
                    sendBroadcast(new Intent(addDevFail));
                }
            }
        });
        // Only the first step starts here; each later step is started from the callback of the
        // step before it.
        workActionList.get(WORK_UPDATE_KEY).start();
    }

    /***
     * 提供的密码发送到蓝牙
     * @param pingcode
     */
    public static void addDeviceSetCode(String pingcode) {
        //添加管理员密码
        addPwd = pingcode;
        // Resumes a binding flow paused at addDevCheckCode. It sends the code with empty start and
        // end times, using the current password and counter.
        startTime = "";
        endTime = "";
        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.addPwd(encryStr, password, addPwd, startTime, endTime);

        // The step exists only while a binding flow's steps are registered. If another action has
        // cleared the map since, this broadcasts addDevFail and sends nothing.
        if (workActionList.get(WORK_ADD_PINGCODE) == null) {
            Logger.d(actionType + "========没有这个步骤 " + WORK_ADD_PINGCODE);
            sendBroadcast(new Intent(addDevFail));
            return;
        }
        workActionList.get(WORK_ADD_PINGCODE).setData(cmd);
        workActionList.get(WORK_ADD_PINGCODE).start();
    }

    /**
     * 重置设备
     */
    public static void resetDev() {
        // Replaces all registered steps with a single reset step, so any flow in progress stops
        // receiving replies.
        encryStr = encryStrAddOne(encryStr);
        final byte[] cmd = BoxCmdBuilder.resetDevice(encryStr, password);

        workActionList.clear();
        workActionList.put(WORK_RESET_DEVICE, new WorkAction(WORK_RESET_DEVICE, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Both outcomes broadcast addDevFail; only the log line differs.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========resetDev成功");
                    sendBroadcast(new Intent(addDevFail));
                } else {
                    Logger.d(actionType + "========resetDev失败");
                    sendBroadcast(new Intent(addDevFail));
                }
            }
        });

        workActionList.get(WORK_RESET_DEVICE).setData(cmd);
        workActionList.get(WORK_RESET_DEVICE).start();


    }
    //------------------防重绑------------------------------

    private static void setActionAddListUnbind() {
        // Rebinding flow. It first tries to change the current password to a new random key. If
        // the lock rejects that, it falls back to initialising the key with buildIntiPassword.
        // Unlike the initial flow, stored codes or fingerprints lead straight to writing the admin
        // id, with no unlock check.
        workActionList.clear();

        newPassword = RandomUtils.getNNum(8);//初始化的密码
        encryStr = encryStrAddOne(encryStr);
        // The change command is built with the old password, which must come from setPassword or
        // an earlier flow.
        byte[] cmd = BoxCmdBuilder.changePassword(encryStr, password, newPassword);
        //修改键值
        workActionList.put(WORK_UPDATE_KEY, new WorkAction(WORK_UPDATE_KEY, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (data.length == 4 && hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========修改密码成功-->获取锁内密码");
                    password = newPassword;
                    encryStr = "00000000";
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.getDevPwdList(encryStr, password);
                    workActionList.get(WORK_GET_LOCAL_PWD).setData(cmd);
                    devLocalPwdCount = 0;
                    workActionList.get(WORK_GET_LOCAL_PWD).start();
                } else {
                    // The fallback advances the counter again, continuing from the value used by
                    // the rejected change.
                    Logger.d(actionType + "========修改密码失败-->初始化密码");
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.buildIntiPassword(encryStr, newPassword);
                    workActionList.get(WORK_INTI_KEY).setData(cmd);
                    workActionList.get(WORK_INTI_KEY).start();
                }
            }
        });
        /** 初始化密码*/
        workActionList.put(WORK_INTI_KEY, new WorkAction(WORK_INTI_KEY, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (data.length == 4 && hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========初始化密码成功");
                    // Same reset as a successful change: adopt the new key and restart the
                    // counter, so the listing command carries 00000001.
                    password = newPassword;
                    encryStr = "00000000";
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.getDevPwdList(encryStr, password);
                    workActionList.get(WORK_GET_LOCAL_PWD).setData(cmd);
                    devLocalPwdCount = 0;
                    workActionList.get(WORK_GET_LOCAL_PWD).start();
                } else {
                    Logger.d(actionType + "========初始化密码失败");
                    sendBroadcast(new Intent(addDevFail));
                }
            }
        });

        /**初始化密码，获取本地密码*/
        workActionList.put(WORK_GET_LOCAL_PWD, new WorkAction(WORK_GET_LOCAL_PWD, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Status-00 replies count as stored codes; the first reply with another status
                // ends the listing.
                if (hexcmd.substring(2, 4).equals("00")) {
                    devLocalPwdCount++;
                } else {
                    if (devLocalPwdCount > 0) {
                        //有密码
                        Logger.d(actionType + "========本地有密码-->下发管理员代号");
                        encryStr = encryStrAddOne(encryStr);
                        byte[] cmd = BoxCmdBuilder.delLocalPwd(encryStr, password);
                        workActionList.get(WORK_UPDATE_MANGER).setData(cmd);
                        workActionList.get(WORK_UPDATE_MANGER).start();
                        // The return stops the fingerprint listing from also starting.
                        return;
                    }
                    Logger.d(actionType + "========获取锁内密码失败-->获取指纹");
                    //获取本地指纹
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.getDevZWList(encryStr, password);
                    workActionList.get(WORK_GET_LOCAL_ZW).setData(cmd);
                    devLocalZWCount = 0;
                    workActionList.get(WORK_GET_LOCAL_ZW).start();
                }
            }
        });
        /**重绑盒子，获取指纹*/
        workActionList.put(WORK_GET_LOCAL_ZW, new WorkAction(WORK_GET_LOCAL_ZW, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (hexcmd.substring(2, 4).equals("00")) {
                    devLocalZWCount++;
                } else {
                    // Any stored fingerprint is enough to go on to writing the admin id.
                    if (devLocalZWCount > 0) {
                        //有指纹
                        Logger.d(actionType + "========本地有指纹-->下发管理员代号");
                        encryStr = encryStrAddOne(encryStr);
                        byte[] cmd = BoxCmdBuilder.delLocalPwd(encryStr, password);
                        workActionList.get(WORK_UPDATE_MANGER).setData(cmd);
                        workActionList.get(WORK_UPDATE_MANGER).start();
                        return;
                    }
                    Logger.d(actionType + "========获取锁内指纹失败-->弹窗添加密码");
                    // Nothing stored: the flow pauses until addDeviceSetCode sends a code through
                    // WORK_ADD_PINGCODE below.
                    sendBroadcast(new Intent(addDevCheckCode));
                }
            }
        });

        /**添加密码永久*/
        workActionList.put(WORK_ADD_PINGCODE, new WorkAction(WORK_ADD_PINGCODE, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Same rule as in the initial flow: "64" fails as already present, and values
                // under 100 with a 4-byte reply go on to writing the admin id.
                int pwdNum = Integer.parseInt(hexcmd.substring(2, 4), 16);
                if (hexcmd.substring(2, 4).equals("64")) {
                    Logger.d(actionType + "========添加密码已存在，添加门锁失败");
                    sendBroadcast(new Intent(addDevFail));
                    return;
                }
                if (data.length == 4 && pwdNum < 100) {
                    Logger.d(actionType + "========添加密码成功-->下发管理员代号");
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.delLocalPwd(encryStr, password);
                    workActionList.get(WORK_UPDATE_MANGER).setData(cmd);
                    workActionList.get(WORK_UPDATE_MANGER).start();
                } else {
                    Logger.d(actionType + "========添加密码失败，添加门锁失败");
                    sendBroadcast(new Intent(addDevFail));
                }
            }
        });

        /**修改管理员代号**/
        workActionList.put(WORK_UPDATE_MANGER, new WorkAction(WORK_UPDATE_MANGER, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // After the admin id is written, time sync follows, and its status decides the
                // final broadcast.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========下发管理员代号成功");
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.syncTime(encryStr, password);
                    workActionList.get(WORK_UPDATE_TIME).setData(cmd);
                    workActionList.get(WORK_UPDATE_TIME).start();
                } else {
                    Logger.d(actionType + "========下发管理员代号失败");
                    sendBroadcast(new Intent(addDevFail));
                }
            }
        });
        /**同步时间**/
        workActionList.put(WORK_UPDATE_TIME, new WorkAction(WORK_UPDATE_TIME, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========同步时间成功");
                    sendBroadcast(new Intent(addDevSuccess));
                } else {
                    Logger.d(actionType + "========同步时间失败");
                    sendBroadcast(new Intent(addDevFail));
                }
            }
        });
        // Starts the key change; every later step is started from callbacks.
        workActionList.get(WORK_UPDATE_KEY).start();
    }


    //------------------开锁----------------------------
    public static void openBoxLock(String pwd, List<DelMsg.DataBean.PassBean> passBeanLists, List<DelMsg.DataBean.FingerBean> fingerBeanLists) {
        // Stores the key and the expired entries for the unlock action, and zeroes both delete
        // indexes. The lists are kept by reference as given. Nothing is sent until swActionType
        // runs openLockAction.
        password = pwd;
        actionType = OPEN_lOCK;
        passBeanList = passBeanLists;
        fingerBeanList = fingerBeanLists;
        passwordindex = 0;
        fingerindex = 0;
    }

    /**
     * Unlock flow: unlock, delete every expired code, delete every expired fingerprint, read
     * battery, sync time, then broadcast openLockEnd. Unlike most actions it adds its steps to
     * workActionList without clearing it first.
     */
    private static void openLockAction() {
        //开锁
        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.openLock(encryStr, password);
        workActionList.put(WORK_OPEN_LOCK, new WorkAction(WORK_OPEN_LOCK, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // On success openLockSuccess goes out at once. The first non-empty list then picks
                // the next step, and with both lists null or empty the battery is read directly.
                if (data.length == 4 && hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========开锁成功");
                    sendBroadcast(new Intent(openLockSuccess));
                    if (passBeanList != null && passBeanList.size() > 0) {
                        Logger.d(actionType + "========有过期密码--删除开始");
                        delPwdnumId = passBeanList.get(0).getValue();
                        encryStr = encryStrAddOne(encryStr);
                        byte[] bytes = BoxCmdBuilder.delPwd(encryStr, password, delPwdnumId);
                        workActionList.get(WORK_DEL_PINGCODE).setData(bytes);
                        workActionList.get(WORK_DEL_PINGCODE).start();
                    } else if (fingerBeanList != null && fingerBeanList.size() > 0) {
                        Logger.d(actionType + "========有过期指纹--》删除开始");
                        delPwdnumId = fingerBeanList.get(0).getValue();
                        encryStr = encryStrAddOne(encryStr);
                        byte[] bytes = BoxCmdBuilder.delFinger(encryStr, password, delPwdnumId);
                        workActionList.get(WORK_DEL_FINGER).setData(bytes);
                        workActionList.get(WORK_DEL_FINGER).start();
                    } else {
                        Logger.d(actionType + "========无过期密码，无过期指纹--》获取电量");
                        // The counter advances here although getDevPower takes no counter. If the
                        // unlock used 00000005, this moves the counter to 00000006 and the time
                        // sync then uses 00000007.
                        encryStr = encryStrAddOne(encryStr);
                        byte[] bytes = BoxCmdBuilder.getDevPower();
                        workActionList.get(WORK_GET_POWER).setData(bytes);
                        workActionList.get(WORK_GET_POWER).start();
                    }
                } else {
                    Logger.d(actionType + "========开锁失败");
                    // A failed unlock whose reply string equals this value broadcasts
                    // openLockReset; every other failure broadcasts openLockFail.
                    if (hexcmd.equals("00f1f1f1")) {
                        sendBroadcast(new Intent(openLockReset));
                    } else {
                        sendBroadcast(new Intent(openLockFail));
                    }
                }
            }
        });
        /**删除开锁返回的过期密码*/
        workActionList.put(WORK_DEL_PINGCODE, new WorkAction(WORK_DEL_PINGCODE, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (data.length == 4 && hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========删除过期密码成功");
                } else {
                    Logger.d(actionType + "========删除过期密码失败");
                }
                // A failed delete is only logged; the index still advances, so one failure doesn't
                // stop the rest. With two codes and one fingerprint, the unlock step sends code 0,
                // this callback sends code 1, then fingerprint 0, whose callback then reads the
                // battery.
                passwordindex++;
                if (passwordindex < passBeanList.size()) {
                    Logger.d(actionType + "========有过期密码--删除开始");
                    delPwdnumId = passBeanList.get(passwordindex).getValue();
                    encryStr = encryStrAddOne(encryStr);
                    byte[] bytes = BoxCmdBuilder.delPwd(encryStr, password, delPwdnumId);
                    workActionList.get(WORK_DEL_PINGCODE).setData(bytes);
                    workActionList.get(WORK_DEL_PINGCODE).start();
                } else if (fingerBeanList != null && fingerBeanList.size() > 0) {
                    Logger.d(actionType + "========有过期指纹--》删除开始");
                    delPwdnumId = fingerBeanList.get(0).getValue();
                    encryStr = encryStrAddOne(encryStr);
                    byte[] bytes = BoxCmdBuilder.delFinger(encryStr, password, delPwdnumId);
                    workActionList.get(WORK_DEL_FINGER).setData(bytes);
                    workActionList.get(WORK_DEL_FINGER).start();
                } else {
                    Logger.d(actionType + "========无过期密码，无过期指纹--》获取电量");
                    encryStr = encryStrAddOne(encryStr);
                    byte[] bytes = BoxCmdBuilder.getDevPower();
                    workActionList.get(WORK_GET_POWER).setData(bytes);
                    workActionList.get(WORK_GET_POWER).start();
                }
            }
        });
        /**删除开锁返回的过期指纹*/
        workActionList.put(WORK_DEL_FINGER, new WorkAction(WORK_DEL_FINGER, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (data.length == 4 && hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========删除指纹成功");
                } else {
                    Logger.d(actionType + "========删除指纹失败");
                }
                // Same pattern for fingerprints: failures are logged and skipped, and the battery
                // read follows the last entry.
                fingerindex++;
                if (fingerindex < fingerBeanList.size()) {
                    delPwdnumId = fingerBeanList.get(fingerindex).getValue();
                    encryStr = encryStrAddOne(encryStr);
                    byte[] bytes = BoxCmdBuilder.delFinger(encryStr, password, delPwdnumId);
                    workActionList.get(WORK_DEL_FINGER).setData(bytes);
                    workActionList.get(WORK_DEL_FINGER).start();
                } else {
                    Logger.d(actionType + "========删除指纹完成-->获取电量");
                    encryStr = encryStrAddOne(encryStr);
                    byte[] bytes = BoxCmdBuilder.getDevPower();
                    workActionList.get(WORK_GET_POWER).setData(bytes);
                    workActionList.get(WORK_GET_POWER).start();
                }
            }
        });
        /**获取电量**/
        workActionList.put(WORK_GET_POWER, new WorkAction(WORK_GET_POWER, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // The battery from BoxCmdAnalysis.getPower goes out in the battery extra and does
                // not update power. Time sync runs whatever this status is.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========获取电量成功-->同步时间");
                    int battery = BoxCmdAnalysis.getPower(data);
                    Logger.d(actionType + "========电量：" + battery);
                    Intent intent = new Intent(getPowerSuccess);
                    intent.putExtra("battery", battery);
                    sendBroadcast(intent);
                } else {
                    Logger.d(actionType + "========获取电量失败");
                }
                encryStr = encryStrAddOne(encryStr);
                byte[] bytes = BoxCmdBuilder.syncTime(encryStr, password);
                workActionList.get(WORK_UPDATE_TIME).setData(bytes);
                workActionList.get(WORK_UPDATE_TIME).start();

            }
        });
        /**同步时间**/
        workActionList.put(WORK_UPDATE_TIME, new WorkAction(WORK_UPDATE_TIME, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========同步时间成功");
                } else {
                    Logger.d(actionType + "========同步时间失败");
                }
                // openLockEnd is sent on either time-sync result and marks the end of the unlock
                // flow.
                sendBroadcast(new Intent(openLockEnd));
            }
        });
        // Only the unlock step starts here; the rest are reached through callbacks.
        workActionList.get(WORK_OPEN_LOCK).start();
    }

    //------------------添加密码----------------------------

    public static void addPingcode(String pwd, String pingcode, String startTimes, String endTimes) {
        // Stores the code and its validity window and queues ADD_PASSWORD. The command goes out
        // from addPingcodeAction once the counter reply arrives.
        BluetoothService.getInstance().setDevTypeA3();
        password = pwd;
        addPwd = pingcode;
        startTime = startTimes;
        endTime = endTimes;
        actionType = ADD_PASSWORD;

    }

    private static void addPingcodeAction() {
        // Clears earlier steps, so any paused binding flow can no longer resume through
        // addDeviceSetCode.
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.addPwd(encryStr, password, addPwd, startTime, endTime);
        workActionList.put(WORK_ADD_PINGCODE, new WorkAction(WORK_ADD_PINGCODE, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // "64" (hex 100) broadcasts addPasswordExit. A 4-byte reply whose pair is below
                // 100 succeeds, and the raw pair is sent in the pwdNO extra, for example "0a".
                // Anything else broadcasts addPasswordFail.
                int pwdNum = Integer.parseInt(hexcmd.substring(2, 4), 16);
                if (hexcmd.substring(2, 4).equals("64")) {
                    Logger.d(actionType + "========添加密码已存在");
                    sendBroadcast(new Intent(addPasswordExit));
                } else {
                    if (data.length == 4 && pwdNum < 100) {
                        Logger.d(actionType + "========添加密码成功");
                        Intent intent = new Intent(addPasswordSuccess);
                        intent.putExtra(pwdNO, hexcmd.substring(2, 4));
                        sendBroadcast(intent);
                    } else {
                        Logger.d(actionType + "========添加密码失败");
                        sendBroadcast(new Intent(addPasswordFail));
                    }
                }
            }
        });
        workActionList.get(WORK_ADD_PINGCODE).start();
    }
    //------------------删除密码----------------------------

    public static void delPwd(String pwd, String pwdNumId) {
        // Stores the key and the id to delete, and queues DEL_PASSWORD for the next counter reply.
        BluetoothService.getInstance().setDevTypeA3();
        password = pwd;
        delPwdnumId = pwdNumId;
        actionType = DEL_PASSWORD;
    }

    private static void delPwdAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.delPwd(encryStr, password, delPwdnumId);
        workActionList.put(WORK_DEL_PINGCODE, new WorkAction(WORK_DEL_PINGCODE, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Only the status pair is checked here; the reply length is not.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========删除密码成功");
                    sendBroadcast(new Intent(delPasswordSuccess));
                } else {
                    Logger.d(actionType + "========删除密码失败");
                    sendBroadcast(new Intent(delPasswordFail));
                }
            }
        });
        workActionList.get(WORK_DEL_PINGCODE).start();
    }

    //------------------添加指纹----------------------------
    public static void addFinger(String pwd, String startTimes, String endTimes) {
        // Stores the key and validity window and queues ADD_FINGER; no code is stored, since the
        // box produces the entry.
        BluetoothService.getInstance().setDevTypeA3();
        password = pwd;
        startTime = startTimes;
        endTime = endTimes;
        actionType = ADD_FINGER;
    }

    private static void addFingerAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.addFinger(encryStr, password, startTime, endTime);
        workActionList.put(WORK_ADD_FINGER, new WorkAction(WORK_ADD_FINGER, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                Logger.d(actionType + "========" + hexcmd);
                // Replies with this prefix are only logged, and the step keeps waiting for another
                // reply, so one command can produce several callbacks.
                if (hexcmd.startsWith("f1000")) {
                    Logger.d("========盒子添加指纹中");
                } else {
                    // The final reply must start with the header BoxCmdBuilder.getHeadNum makes
                    // from the current counter, be 4 bytes long and not have status "ff". Its
                    // status pair then goes out in the pwdNO extra.
                    if (hexcmd.startsWith(BoxCmdBuilder.getHeadNum(encryStr))
                            && data.length == 4 && !hexcmd.substring(2, 4).equals("ff")) {
                        Intent intent = new Intent(addFingerSuccess);
                        intent.putExtra(pwdNO, hexcmd.substring(2, 4));
                        sendBroadcast(intent);
                    } else {
                        sendBroadcast(new Intent(addFingerFail));
                    }
                }
            }
        });
        workActionList.get(WORK_ADD_FINGER).start();
    }

    //------------------删除指纹----------------------------

    public static void delFinger(String pwd, String pwdNumId) {
        // Stores the key and the fingerprint id and queues DEL_FINGER for the next counter reply.
        BluetoothService.getInstance().setDevTypeA3();
        password = pwd;
        delPwdnumId = pwdNumId;
        actionType = DEL_FINGER;
    }

    private static void delFingerAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.delFinger(encryStr, password, delPwdnumId);
        workActionList.put(WORK_DEL_FINGER, new WorkAction(WORK_DEL_FINGER, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // As with code deletion, only the status pair decides success.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========删除指纹成功");
                    sendBroadcast(new Intent(delFingerSuccess));
                } else {
                    Logger.d(actionType + "========删除指纹失败");
                    sendBroadcast(new Intent(delFingerFail));
                }
            }
        });
        workActionList.get(WORK_DEL_FINGER).start();
    }

    //------------------设置常开----------------------------
    public static void setKeepOpen(String pwd, String open) {
        // Stores the key and the mode string and queues KEEP_OPEN; the string reaches
        // BoxCmdBuilder.keepOpen unchanged.
        BluetoothService.getInstance().setDevTypeA3();
        password = pwd;
        actionType = KEEP_OPEN;
        openState = open;
    }

    private static void setKeepOpenAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.keepOpen(encryStr, password, openState);
        workActionList.put(WORK_SET_KEEP_OPEN, new WorkAction(WORK_SET_KEEP_OPEN, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                Logger.d(actionType + "========" + hexcmd);
                // Success needs a 4-byte reply with status 00.
                if (data.length == 4 && hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========设置常开成功");
                    sendBroadcast(new Intent(keepOpenSuccess));
                } else {
                    Logger.d(actionType + "========设置常开失败");
                    sendBroadcast(new Intent(keepOpenFail));
                }
            }
        });
        workActionList.get(WORK_SET_KEEP_OPEN).start();
    }


    //------------------设置静音----------------------------

    public static void setSilent(String pwd, String openstate) {
        // Writes the same openState field as setKeepOpen, so the later of the two calls sets the
        // value that is sent.
        BluetoothService.getInstance().setDevTypeA3();
        password = pwd;
        actionType = SET_SILENCE;
        openState = openstate;
    }

    private static void setSilentAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.setSilence(encryStr, password, openState);
        workActionList.put(WORK_SET_SILENT, new WorkAction(WORK_SET_SILENT, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                Logger.d(actionType + "========" + hexcmd);
                // Success needs a 4-byte reply with status 00.
                if (data.length == 4 && hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========设置静音成功");
                    sendBroadcast(new Intent(setSilenceSuccess));
                } else {
                    Logger.d(actionType + "========设置静音失败");
                    sendBroadcast(new Intent(setSilenceFail));
                }
            }
        });
        workActionList.get(WORK_SET_SILENT).start();
    }

    //------------------同步时间----------------------------

    public static void syncTime(String pwd) {
        // Stores the key and queues SYNC_TIME; the builder takes only the counter and key.
        BluetoothService.getInstance().setDevTypeA3();
        password = pwd;
        actionType = SYNC_TIME;
    }

    private static void syncTimeAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.syncTime(encryStr, password);
        workActionList.put(WORK_UPDATE_TIME, new WorkAction(WORK_UPDATE_TIME, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Only the status pair decides which sync broadcast goes out.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========同步时间成功");
                    sendBroadcast(new Intent(syncTimeSuccess));
                } else {
                    Logger.d(actionType + "========同步时间失败");
                    sendBroadcast(new Intent(syncTimeeFail));
                }
            }
        });
        workActionList.get(WORK_UPDATE_TIME).start();
    }


    //--------------------------设置亮灯时间--------------------

    public static void setLightTime(String pwd, int time) {
        // Stores the duration and key and queues SET_LIGHT_TIME.
        BluetoothService.getInstance().setDevTypeA3();
        Logger.d("=====lighttime==" + time);
        lightTime = time;
        password = pwd;
        actionType = SET_LIGHT_TIME;
    }

    private static void setLightTimeAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.setLightTime(encryStr, password, lightTime);
        workActionList.put(WORK_UPDATE_LIGHHT_TIME, new WorkAction(WORK_UPDATE_LIGHHT_TIME, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Only the status pair decides the broadcast.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========设置亮灯时间成功");
                    sendBroadcast(new Intent(setLightTimeSuccess));
                } else {
                    Logger.d(actionType + "========设置亮灯时间失败");
                    sendBroadcast(new Intent(setLightTimeFail));
                }
            }
        });
        workActionList.get(WORK_UPDATE_LIGHHT_TIME).start();
    }

    //---------------------ota------------------------

    public static void otaStart(String pwd) {
        // Stores the key and queues OTA; the OTA step itself starts only through openOta.
        BluetoothService.getInstance().setDevTypeA3();
        password = pwd;
        actionType = OTA;
    }

    private static void otaStartAction() {

        // Registers the OTA step without starting it and broadcasts getOtaVersion. The command
        // goes out later, when openOta is called.
        workActionList.clear();
        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.openOTA(encryStr, password);
        workActionList.put(WORK_OPEN_OTA, new WorkAction(WORK_OPEN_OTA, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========打开ota成功");
                    sendBroadcast(new Intent(setOtaSuccess));
                } else {
                    Logger.d(actionType + "========打开ota失败");
                    sendBroadcast(new Intent(setOtaFail));
                }
            }
        });

        Intent intent = new Intent(getOtaVersion);
        sendBroadcast(intent);
    }

    public static void openOta() {
        // Needs otaStartAction to have run with no clearing action since; otherwise get returns
        // null and start throws NullPointerException.
        workActionList.get(WORK_OPEN_OTA).start();
    }

    //---------------------获取本地密码--------------------
    public static void getLocalPwd(String pwd) {
        // Stores the key and queues GET_LOCAL_PWD; the results land in pwdList.
        password = pwd;
        actionType = GET_LOCAL_PWD;
    }

    public static List<String[]> getPwdList() {
        // Returns the list object itself, so its contents change when the next listing clears and
        // refills it.
        return pwdList;
    }

    private static void getLocalPwdAction() {
        // Cleared first so entries from an earlier listing don't mix in.
        pwdList.clear();
        workActionList.clear();
        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.getDevPwdList(encryStr, password);
        workActionList.put(WORK_GET_LOCAL_PWD, new WorkAction(WORK_GET_LOCAL_PWD, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Each status-00 reply adds one decoded entry. The first reply with another status
                // ends the listing, with success only if at least one entry arrived.
                if (hexcmd.substring(2, 4).equals("00")) {
                    String[] temp = BoxCmdAnalysis.getDevLocalPwd(hexcmd, password);
                    pwdList.add(temp);
                } else {
                    if (pwdList.size() > 0) {
                        sendBroadcast(new Intent(getLocalPwdSuccess));
                    } else {
                        sendBroadcast(new Intent(getLocalPwdFail));
                    }
                }
            }
        });
        workActionList.get(WORK_GET_LOCAL_PWD).start();
    }

    //---------------------获取本地指纹--------------------
    public static void getLocalFinger(String pwd) {
        // Stores the key and queues GET_LOCAL_FINGER; results share pwdList with the code listing.
        password = pwd;
        actionType = GET_LOCAL_FINGER;
    }

    private static void getLocalFingerAction() {
        pwdList.clear();
        workActionList.clear();
        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.getDevZWList(encryStr, password);
        workActionList.put(WORK_GET_LOCAL_ZW, new WorkAction(WORK_GET_LOCAL_ZW, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (hexcmd.substring(2, 4).equals("00")) {
                    // Fingerprint entries are decoded by the same getDevLocalPwd call as codes and
                    // added to the same list.
                    String[] temp = BoxCmdAnalysis.getDevLocalPwd(hexcmd, password);
                    pwdList.add(temp);
                } else {
                    if (pwdList.size() > 0) {
                        sendBroadcast(new Intent(getLocalFingerSuccess));
                    } else {
                        sendBroadcast(new Intent(getLocalFingerFail));
                    }
                }
            }
        });
        workActionList.get(WORK_GET_LOCAL_ZW).start();
    }

    //删除子账号密码卡
    public static void cleanSubPwdFingerCard(String pwd) {
        // Stores the key and queues CLEAN_SUB_PWD_FINGER_CARD for the next counter reply.
        password = pwd;
        actionType = CLEAN_SUB_PWD_FINGER_CARD;
    }

    private static void cleanSubPwdFingerCardAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.cleanSubPwdFingerCard(encryStr, password);
        workActionList.put(WORK_CLEAN_SUB_PWD_FINGER_CARD, new WorkAction(WORK_CLEAN_SUB_PWD_FINGER_CARD, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Only the status pair decides the broadcast.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========清除子账号密码卡指纹成功");
                    sendBroadcast(new Intent(cleansubSuccess));
                } else {
                    Logger.d(actionType + "========清除子账号密码卡指纹失败");
                    sendBroadcast(new Intent(cleansubFial));
                }
            }
        });
        workActionList.get(WORK_CLEAN_SUB_PWD_FINGER_CARD).start();
    }

    //---------------------清除开锁记录--------------------
    public static void cleanRecord(String pwd) {
        // Unlike the other entry methods, this one acts at once. When MyApplication.status is true
        // it runs cleanRecordAction with the current counter; otherwise it broadcasts
        // cleanRecordFail and sends nothing. actionType is still set, so a later counter reply
        // runs the clear again through swActionType.
        password = pwd;
        actionType = CLEAN_OPEN_RECORD;
        if (MyApplication.status) {
            cleanRecordAction();
        } else {
            Logger.d(actionType + "========清除锁内记录失败");
            sendBroadcast(new Intent(cleanRecordFail));
        }
    }

    private static void cleanRecordAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.cleanRecord(encryStr, password);
        workActionList.put(WORK_CLEAN_OPEN_RECORD, new WorkAction(WORK_CLEAN_OPEN_RECORD, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                // Only the status pair decides the broadcast.
                if (hexcmd.substring(2, 4).equals("00")) {
                    Logger.d(actionType + "========清除锁内记录成功");
                    sendBroadcast(new Intent(cleanRecordSuccess));
                } else {
                    Logger.d(actionType + "========清除锁内记录失败");
                    sendBroadcast(new Intent(cleanRecordFail));
                }
            }
        });
        workActionList.get(WORK_CLEAN_OPEN_RECORD).start();
    }

    //---------------------获取开锁记录--------------------

    public static void getRecord(String pwd) {
        // Stores the key and queues GET_RECORD for the next counter reply.
        password = pwd;
        actionType = GET_RECORD;
    }

    /**
     * Two steps: read the record count, then fetch pages of up to ten records, each record
     * arriving as its own 20-byte reply.
     */
    private static void getRecordAction() {
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = BoxCmdBuilder.getRecordCount(encryStr, password);
        //获取记录
        workActionList.put(WORK_GET_RECORD_COUNT, new WorkAction(WORK_GET_RECORD_COUNT, cmd) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                Logger.d(actionType + "========" + hexcmd);
                // The count reply must be 20 bytes. It resets the list and the page counter, and a
                // count of zero broadcasts getRecordSuccess at once.
                if (data.length == 20) {
                    uploadRecordList.clear();
                    pageCount = 0;
                    /**获取记录条数*/
                    totalRecordCount = BoxCmdAnalysis.getRecordCount(hexcmd, password);
                    Logger.d("==========记录==" + totalRecordCount);
                    if (totalRecordCount == 0) {
                        sendBroadcast(new Intent(getRecordSuccess));
                        return;
                    }
                    /**计算页数**/
                    if (totalRecordCount % 10 == 0) {
                        totalRecordPage = totalRecordCount / 10;
                    } else {
                        totalRecordPage = totalRecordCount / 10 + 1;
                    }
                    Logger.d("==========页数==" + totalRecordPage);
                    recordPage = 1;
                    encryStr = encryStrAddOne(encryStr);
                    byte[] cmd = BoxCmdBuilder.getRecordPage(encryStr, password, recordPage);
                    workActionList.get(WORK_GET_RECORD).setData(cmd);
                    workActionList.get(WORK_GET_RECORD).start();
                } else {
                    Logger.d(actionType + "========获取记录数量失败");
                    sendBroadcast(new Intent(getRecordFail));
                }
            }
        });
        /**获取记录*/
        workActionList.put(WORK_GET_RECORD, new WorkAction(WORK_GET_RECORD, null) {
            @Override
            public void workCallback(String workName, String hexcmd, byte[] data) {
                if (data.length == 20) {
                    UploadRecord uploadRecord = BoxCmdAnalysis.getRecordData(hexcmd, password);
                    // A record whose time field equals this value ends reading with no broadcast.
                    if (uploadRecord.getDopentime().equals("ffffffffffff")) {
                        Logger.d(actionType + "========已经结束了");
                        return;
                    }
                    // The time is reformatted in place before the record is stored.
                    uploadRecord.setDopentime(BoxCmdAnalysis.formatRecordTime(uploadRecord.getDopentime()));

                    uploadRecordList.add(uploadRecord);
                    pageCount += 1;
                    Logger.d(actionType + "========当前页数量" + pageCount);
                    // Done once the list reaches the reported count. Otherwise the tenth record of
                    // a page requests the next page. With 23 records, pages 1 and 2 each request a
                    // new page after ten records, and page 3 ends at the 23rd.
                    if (uploadRecordList.size() >= totalRecordCount) {
                        sendBroadcast(new Intent(getRecordSuccess));
                    } else {
                        if (pageCount == 10) {
                            recordPage++;
                            encryStr = encryStrAddOne(encryStr);
                            byte[] cmd = BoxCmdBuilder.getRecordPage(encryStr, password, recordPage);
                            workActionList.get(WORK_GET_RECORD).setData(cmd);
                            workActionList.get(WORK_GET_RECORD).start();
                            // Zeroed after the request is sent, so the next page's replies count
                            // from zero.
                            pageCount = 0;
                        }
                    }
                } else {
                    Logger.d(actionType + "========获取记录失败");
                    sendBroadcast(new Intent(getRecordFail));
                }
            }
        });
        workActionList.get(WORK_GET_RECORD_COUNT).start();
    }


    //------------------当成触发器----------------------------

    public static void sendCmd(String workName) {

        // Sets the expected reply name before sending, so handleBox routes the answer correctly.
        // Only WORK_GET_ENCRY_NUM builds a command; every other name, WORK_UPDATE_KEY included,
        // sends an empty byte array.
        currworkName = workName;
        byte[] cmd = new byte[0];
        switch (workName) {
            case WORK_GET_ENCRY_NUM:
                cmd = BoxCmdBuilder.getFirmwareVersion();
                break;
            case WORK_UPDATE_KEY:
                break;
        }

        BluetoothService.getInstance().sendA3Cmd(cmd);
    }

    //-----------------------共用的方法和参数------------------------

    /****
     * 给currworkName赋值
     * @param workName
     */
    public static void setCurrworkName(String workName) {
        // Changes reply routing without sending anything.
        currworkName = workName;
    }

    /***
     * 给 password赋值
     * @param pwd
     */
    public static void setPassword(String pwd) {
        // Sets the key used by the rebinding flow's change command and by any action whose entry
        // method does not pass a key.
        password = pwd;
    }

    public static String getNewPassword() {
        // Returns the key made by the last binding flow, whether or not the lock accepted it.
        return newPassword;
    }


    /**
     * 设置a3设备mac
     *
     * @param deviceMac
     */
    public static void setDeviceMac(String deviceMac) {
        BoxMsgHandle.deviceMac = deviceMac;
    }

    public static List<UploadRecord> getUploadRecordList() {
        // Returns the list object itself; the next count reply clears it.
        return uploadRecordList;
    }

    public static String getBthardver() {
        return bthardver;
    }

    public static String getBtsoftver() {
        return btsoftver;
    }


    /**
     * 加密序号从0开始加1 8位
     *
     * @param encryStr
     * @return
     */
    private static String encryStrAddOne(String encryStr) {
        // Parses the counter as hex, adds one and left-pads with zeros to eight digits: "0000000f"
        // is 15, becomes 16, hex "10", then "00000010". Input must parse as a positive int in base
        // 16. At "7fffffff" the result is "80000000", which the next call can't parse, so it
        // throws NumberFormatException.
        int encryNum = Integer.parseInt(encryStr, 16);
        encryNum += 1;
        encryStr = Integer.toHexString(encryNum);
        // Results of eight or more digits make len zero or negative, so the loop adds nothing.
        int len = 8 - encryStr.length();
        for (int i = 0; i < len; i++) {
            encryStr = "0" + encryStr;
        }
        return encryStr;
    }

    /***
     * 发送广播数据到前台
     */
    private static void sendBroadcast(Intent intent) {
        // Sent through the application context, so any receiver registered for the action gets it,
        // whatever screen is showing.
        MyApplication.getContext().sendBroadcast(intent);
    }

}
