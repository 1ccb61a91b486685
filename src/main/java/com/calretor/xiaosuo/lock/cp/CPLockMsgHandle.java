/*
 * Drives multi-step Bluetooth exchanges with a lock. Each action fills workActionList with named
 * WorkAction steps, and handleMsg hands each reply it receives to the step registered under
 * currworkName. A step's callback checks the reply length and its second byte, bumps the hex
 * counter encryStr, builds the next command and starts the next step, so a chain advances one
 * reply at a time. The bind chains set and store the lock password and offline password; the
 * others open the lock, sync time, or read or clear records, and report through broadcasts of the
 * CP_ action strings. All state sits in static fields shared by every sequence, and each builder
 * clears the previous sequence's steps.
 */
package com.calretor.xiaosuo.lock.cp;

import android.content.Intent;
import android.os.Handler;

import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.UploadRecord;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.WorkAction;
import com.calretor.xiaosuo.lock.box.BoxCmdAnalysis;
import com.calretor.xiaosuo.lock.box.BoxCmdBuilder;
import com.calretor.xiaosuo.util.RandomUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CPLockMsgHandle {

    /**
     * Number of records the lock reports in the count reply; the WORK_GET_RECORD step compares the
     * collected list size against it to decide when every record has arrived.
     */
    private static int allRecordCount;

    /**
     * Values accepted by setAction; each selects one sequence builder.
     */
    public static final String ACTION_BINDLOCK_INTI = "ACTION_BINDLOCK_INTI";
    public static final String ACTION_BINDLOCK_RESET = "ACTION_BINDLOCK_RESET";
    public static final String ACTION_UPDATE_TIME = "ACTION_UPDATE_TIME";
    public static final String ACTION_GET_RECORD = "ACTION_GET_RECORD";
    public static final String ACTION_OPEN_LOCK = "ACTION_OPEN_LOCK";

    /**
     * Keys of workActionList and values of currworkName, one per step of a sequence.
     */
    public static final String WORK_GET_ENCRY_NUM = "WORK_GET_ENCRY_NUM";// 获取加密序号
    public static final String WORK_RESET = "WORK_RESET";// 恢复出厂

    public static final String WORK_UPDATE_KEY = "WORK_UPDATE_KEY";// 更新秘钥
    public static final String WORK_INTI_KEY = "WORK_INTI_KEY";// 初始化密码
    public static final String WORK_UPDATE_OFFLINE_KEY = "WORK_UPDATE_OFFLINE_KEY";// 更新离线密钥
    public static final String WORK_UPDATE_TIME = "WORK_UPDATE_TIME";// 同步时间
    public static final String WORK_OPEN_CPLOCK = "WORK_OPEN_CPLOCK";// 开锁
    public static final String WORK_CLEAN_OPEN_RECORD = "WORK_CLEAN_OPEN_RECORD";// 清空锁内记录
    public static final String WORK_GET_RECORD = "WORK_GET_RECORD";// 获取开门记录
    public static final String WORK_GET_RECORD_COUNT = "WORK_GET_RECORD_COUNT";// 获取开门记录数量


    /**
     * Broadcast actions sent through sendBroadcast to report how a sequence ended.
     */
    public static String CP_GET_RECORD_SUCCESS = "CP_GET_RECORD_SUCCESS";
    public static String CP_GET_RECORD_FAIL = "CP_GET_RECORD_FAIL";
    public static final String CP_ADD_LOCK_SUCCESS = "CP_ADD_LOCK_SUCCESS";
    public static final String CP_ADD_LOCK_FAIL = "CP_ADD_LOCK_FAIL";
    public static final String CP_ADD_LOCK_CHANGE_PWD_SUCCESS = "CP_ADD_LOCK_CHANGE_PWD_SUCCESS";
    public static final String CP_OPEN_LOCK_SUCCESS = "CP_OPEN_LOCK_SUCCESS";
    public static final String CP_OPEN_LOCK_FAIL = "CP_OPEN_LOCK_FAIL";
    public static final String CP_UPDATE_TIME_SUCCESS = "CP_UPDATE_TIME_SUCCESS";
    public static final String CP_UPDATE_TIME_FAIL = "CP_UPDATE_TIME_FAIL";
    public static String CP_CLEAN_RECORD_SUCCESS = "CP_CLEAN_RECORD_SUCCESS";
    public static String CP_CLEAN_RECORD_FAIL = "CP_CLEAN_RECORD_FAIL";

    /**
     * Hex counter text shared by all sequences. Each command built with it uses the value after
     * encryStrAddOne, so the counter moves forward by one per such command, starting from the
     * value read out of the 16-byte reply.
     */
    private static String encryStr = "";
    private static String newPassword = "";
    private static String newOffLinePassword = "";
    /**
     * Current lock key used to build authenticated commands. It is set by the setters, by the
     * nnPassword preference in the rebind chain, or by a confirmed password change.
     */
    private static String password = "";
    /**
     * Name of the step that the next reply belongs to; handleMsg looks it up in workActionList, so
     * it must match a key registered by the current sequence.
     */
    private static String currworkName = "";

    /**
     * Steps of the sequence in progress, keyed by the WORK_ names. Every builder clears it first,
     * so only one sequence's steps can receive replies at a time.
     */
    private static HashMap<String, WorkAction> workActionList = new HashMap<>();

    /**
     * Value read from byte 12 of the latest 16-byte counter reply, exposed through getPower.
     */
    private static int power = 0;

    /**
     * Created when the class loads, so it posts to the Looper of the thread that first touches
     * this class; timeOutRunnable runs on that thread.
     */
    private static Handler handler = new Handler();
    /**
     * Fires when no record reply has come within 5 seconds of the last one and reports
     * CP_GET_RECORD_FAIL. WORK_GET_RECORD reposts it on each record and removes it once the count
     * is reached.
     */
    private static Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("==========获取开门记录超时-->失败");
            CPLockMsgHandle.sendBroadcast(CPLockMsgHandle.CP_GET_RECORD_FAIL);
        }
    };


    public static void init() {


    }

    /**
     * 消息处理
     */
    public static void handleMsg(String hexResult, byte[] d) {
        Logger.d("车牌锁指令返回：" + currworkName + "========" + hexResult);

        // A reply whose currworkName has no registered step, for example after a new sequence
        // cleared the map, is only logged and dropped.
        WorkAction workAction = workActionList.get(currworkName);
        if (workAction != null) {
            workAction.workCallback(currworkName, hexResult, d);
        }
    }

    /**
     * Sets the routing name and sends the box firmware-version query, so the reply goes to the
     * step of that name. The setAction builders never start their WORK_GET_ENCRY_NUM step
     * themselves, so their first reply must be routed by setting the name in this way.
     */
    public static void sendCmd(String workName) {

        currworkName = workName;
        byte[] sendCmd = BoxCmdBuilder.getFirmwareVersion();
        BluetoothService.getInstance().sendA3Cmd(sendCmd);

    }

    /**
     * Only registers the steps of the chosen sequence and sends nothing. An unknown action string
     * matches no case and leaves workActionList as it was.
     */
    public static void setAction(String action) {

        switch (action) {
            case ACTION_BINDLOCK_INTI:
                addLockInti();

                break;
            case ACTION_BINDLOCK_RESET:
                addLockUnbind();
                break;
            case ACTION_UPDATE_TIME:
                syncTime();
                break;
            case ACTION_GET_RECORD:
                getOpenLockRecord();
                break;
            case ACTION_OPEN_LOCK:
                openLockAction();
                break;

        }

    }

    /**
     * 车牌锁初始化
     */
    private static void addLockInti() {


        // Init-bind chain: counter reply, then a fresh 8-digit password, then a fresh 10-digit
        // offline password, then time sync. A failed offline step hands over to resetLock.
        workActionList.clear();

        byte[] getFirmwareVersionCmd = CPLockCmdBuilder.getFirmwareVersion();
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {

                // A 16-byte reply carries the counter. Any other length is only logged, and the
                // chain stops here without a broadcast.
                if (d.length == 16) {
                    encryStr = BoxCmdAnalysis.getEncryNumStr(d);
                    // Byte 12 is turned into hex text and parsed back as base 16.
                    power = Integer.parseInt(BoxCmdAnalysis.byteToHex(d[12]), 16);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);
                    Logger.d("========获取加密序号-->初始化加密密钥");

                    // The new password is held in newPassword and copied into password only after
                    // the lock confirms it, so a rejected init leaves password unchanged.
                    newPassword = RandomUtils.getNNum(8);
                    encryStr = encryStrAddOne(encryStr);

                    //初始化密码
                    byte[] resetCmd = CPLockCmdBuilder.buildIntiPassword(encryStr, newPassword);
                    // The next step's command is set here rather than at registration, since it
                    // needs the counter and password just computed.
                    workActionList.get(WORK_INTI_KEY).setData(resetCmd);
                    workActionList.get(WORK_INTI_KEY).start();

                } else {
                    Logger.d("========获取加密序号错误");
                }

            }
        });

        workActionList.put(WORK_INTI_KEY, new WorkAction(WORK_INTI_KEY, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {
                // Success means a 4-byte reply whose second byte, hex characters 2 to 4, is 00; a
                // reply text starting A100 passes, while A101 goes to the failure branch.
                if (d.length == 4 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========修改密码成功->更新离线密钥");
                    password = newPassword;
                    // Saved under nnPassword so that the rebind chain can later change the
                    // password starting from this value.
                    SharePrefUtil.putString("nnPassword", newPassword);
                    encryStr = encryStrAddOne(encryStr);

                    newOffLinePassword = RandomUtils.getNNum(10);
                    byte[] addOfflineCmd = CPLockCmdBuilder.addOffLinePassword(encryStr, password, newOffLinePassword);
                    workActionList.get(WORK_UPDATE_OFFLINE_KEY).setData(addOfflineCmd);
                    workActionList.get(WORK_UPDATE_OFFLINE_KEY).start();
                } else {
                    Logger.d("========修改密码失败->显示失败");
                    sendBroadcast(CP_ADD_LOCK_FAIL);
                    return;
                }
            }
        });

        workActionList.put(WORK_UPDATE_OFFLINE_KEY, new WorkAction(WORK_UPDATE_OFFLINE_KEY, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {
                // On success the offline password is stored under offlinepwd and time is synced.
                // On failure resetLock replaces this whole sequence with a factory-reset step that
                // ends in CP_ADD_LOCK_FAIL.
                if (d.length == 4 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========更新离线密钥成功->同步时间");
                    SharePrefUtil.putString("offlinepwd", newOffLinePassword);
                    encryStr = encryStrAddOne(encryStr);

                    //同步时间
                    byte[] synCmd = CPLockCmdBuilder.syncTime(encryStr, password);
                    workActionList.get(WORK_UPDATE_TIME).setData(synCmd);
                    workActionList.get(WORK_UPDATE_TIME).start();
                } else {
                    Logger.d("========更新离线密钥失败->显示失败");
                    resetLock();
                    return;
                }
            }
        });

        workActionList.put(WORK_UPDATE_TIME, new WorkAction(WORK_UPDATE_TIME, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {

                if (d.length == 4 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========同步时间成功->绑定接口");
                } else {
                    Logger.d("========同步时间失败->绑定接口");
                }

                // Binding counts as done either way: the time-sync result is only logged, and
                // CP_ADD_LOCK_CHANGE_PWD_SUCCESS is sent from both branches.
                sendBroadcast(CP_ADD_LOCK_CHANGE_PWD_SUCCESS);

            }
        });

    }

    /**
     * 车牌锁重置绑定：修改已有密码，失败则重新初始化密码
     */
    private static void addLockUnbind() {

        // Rebind chain: counter reply, then change the password from the known one to a fresh one.
        // If the lock refuses, it falls back to initializing the password, then continues with the
        // offline password and time sync as addLockInti does.
        workActionList.clear();

        byte[] getFirmwareVersionCmd = CPLockCmdBuilder.getFirmwareVersion();
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {

                if (d.length == 16) {
                    encryStr = BoxCmdAnalysis.getEncryNumStr(d);
                    power = Integer.parseInt(BoxCmdAnalysis.byteToHex(d[12]), 16);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    Logger.d("========获取加密序号-->更新加密密钥");

                    String oldpassword = "";
                    Logger.d("========oldpassword   :");

                    // A stored nnPassword wins over the field. When nothing is stored, the last
                    // password set through setPassword, setOldPassword or an earlier chain is used
                    // as the old password.
                    oldpassword = SharePrefUtil.getString("nnPassword", "");
                    if (!oldpassword.equals("")) {
                        password = oldpassword;
                        Logger.d("========本地==");
                    } else {
                        Logger.d("========oldpassword  是空的");
                    }
                    Logger.d("========oldpassword   :");

                    // Generated once here and reused by the WORK_INTI_KEY fallback, so both paths
                    // try to set the same new password.
                    newPassword = RandomUtils.getNNum(8);
                    Logger.d("========newpassword   :");
                    encryStr = encryStrAddOne(encryStr);

                    //更新秘钥
                    byte[] resetCmd = CPLockCmdBuilder.buildChangePassword(encryStr, password, newPassword);
                    workActionList.get(WORK_UPDATE_KEY).setData(resetCmd);
                    workActionList.get(WORK_UPDATE_KEY).start();

                } else {
                    Logger.d("========获取加密序号错误");
                }

            }
        });

        workActionList.put(WORK_UPDATE_KEY, new WorkAction(WORK_UPDATE_KEY, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {
                if (d.length == 4 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========修改密码成功->更新离线密钥");
                    password = newPassword;

                    // After a successful change the counter restarts: 00000000 plus one gives
                    // 00000001 for the offline-password command, and later steps continue from
                    // there.
                    encryStr = "00000000";
                    encryStr = encryStrAddOne(encryStr);

                    newOffLinePassword = RandomUtils.getNNum(10);
                    byte[] addOfflineCmd = CPLockCmdBuilder.addOffLinePassword(encryStr, password, newOffLinePassword);
                    workActionList.get(WORK_UPDATE_OFFLINE_KEY).setData(addOfflineCmd);
                    workActionList.get(WORK_UPDATE_OFFLINE_KEY).start();

                    // Stored after the offline step has been started; the in-memory password was
                    // already updated above.
                    SharePrefUtil.putString("nnPassword", newPassword);
                } else {
                    Logger.d("========修改密码失败->初始化密码");
                    // The fallback spends the counter value after the one used by the refused
                    // change; 0000000a becomes 0000000b.
                    encryStr = encryStrAddOne(encryStr);

                    //初始化密码
                    byte[] intiPasswordCmd = CPLockCmdBuilder.buildIntiPassword(encryStr, newPassword);
                    workActionList.get(WORK_INTI_KEY).setData(intiPasswordCmd);
                    workActionList.get(WORK_INTI_KEY).start();

                    return;
                }
            }
        });

        workActionList.put(WORK_INTI_KEY, new WorkAction(WORK_INTI_KEY, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {
                if (d.length == 4 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========初始化密码成功->更新离线密钥");
                    password = newPassword;
                    SharePrefUtil.putString("nnPassword", newPassword);
                    encryStr = encryStrAddOne(encryStr);

                    newOffLinePassword = RandomUtils.getNNum(10);
                    Logger.d("========离线密钥：");
                    byte[] addOfflineCmd = CPLockCmdBuilder.addOffLinePassword(encryStr, password, newOffLinePassword);
                    workActionList.get(WORK_UPDATE_OFFLINE_KEY).setData(addOfflineCmd);
                    workActionList.get(WORK_UPDATE_OFFLINE_KEY).start();
                } else {
                    Logger.d("========初始化密码失败->显示失败");
                    sendBroadcast(CP_ADD_LOCK_FAIL);
                    return;
                }
            }
        });

        // As in the init chain, a failure here hands over to resetLock.
        workActionList.put(WORK_UPDATE_OFFLINE_KEY, new WorkAction(WORK_UPDATE_OFFLINE_KEY, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {
                if (d.length == 4 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========更新离线密钥成功->同步时间");
                    SharePrefUtil.putString("offlinepwd", newOffLinePassword);
                    encryStr = encryStrAddOne(encryStr);

                    //同步时间
                    byte[] synCmd = CPLockCmdBuilder.syncTime(encryStr, password);
                    workActionList.get(WORK_UPDATE_TIME).setData(synCmd);
                    workActionList.get(WORK_UPDATE_TIME).start();
                } else {
                    Logger.d("========更新离线密钥失败->显示失败");
                    resetLock();
                    return;
                }
            }
        });

        workActionList.put(WORK_UPDATE_TIME, new WorkAction(WORK_UPDATE_TIME, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {

                if (d.length == 4 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========同步时间成功->绑定接口");
                } else {
                    Logger.d("========同步时间失败->绑定接口");
                }

                sendBroadcast(CP_ADD_LOCK_CHANGE_PWD_SUCCESS);

            }
        });
    }

    /**
     * Factory-reset step, started at once with no routed counter reply. It clears the current
     * sequence and spends the next counter value with the current password. Whatever the lock
     * answers, it disconnects and broadcasts CP_ADD_LOCK_FAIL, so a failed offline-password step
     * ends both bind chains this way.
     */
    public static void resetLock() {

        workActionList.clear();

        //恢复出厂设置
        encryStr = encryStrAddOne(encryStr);
        byte[] resetCmd = CPLockCmdBuilder.resetDev(encryStr, password);
        workActionList.put(WORK_RESET, new WorkAction(WORK_RESET, resetCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {

                if (d.length == 4 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========恢复出厂设置成功");
                } else {
                    Logger.d("========恢复出厂设置失败");
                }

                // The disconnect is requested before the broadcast goes out.
                BluetoothService.getInstance().disconnectPeripheral();
                //显示失败
                sendBroadcast(CP_ADD_LOCK_FAIL);
            }
        });
        workActionList.get(WORK_RESET).start();
    }

    /**
     * 开锁动作
     */
    private static void openLockAction() {

        // Open chain: counter reply, then an open command with the current password and a last
        // argument of 0. The open reply must be 5 bytes, unlike the 4-byte replies of the other
        // steps.
        workActionList.clear();

        byte[] getFirmwareVersionCmd = CPLockCmdBuilder.getFirmwareVersion();
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {

                if (d.length == 16) {
                    encryStr = BoxCmdAnalysis.getEncryNumStr(d);
                    power = Integer.parseInt(BoxCmdAnalysis.byteToHex(d[12]), 16);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    Logger.d("========获取加密序号-->同步时间");

                    encryStr = encryStrAddOne(encryStr);

                    byte[] resetCmd = CPLockCmdBuilder.openLock(encryStr, password, 0);
                    workActionList.get(WORK_OPEN_CPLOCK).setData(resetCmd);
                    workActionList.get(WORK_OPEN_CPLOCK).start();

                } else {
                    Logger.d("========获取加密序号错误");
                }

            }
        });

        workActionList.put(WORK_OPEN_CPLOCK, new WorkAction(WORK_OPEN_CPLOCK, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {
                if (d.length == 5 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========车牌开锁成功->显示成功");
                    sendBroadcast(CP_OPEN_LOCK_SUCCESS);
                } else {
                    Logger.d("========车牌开锁失败->显示失败");
                    sendBroadcast(CP_OPEN_LOCK_FAIL);
                }
            }
        });


    }

    /**
     * 同步时间
     */
    public static void syncTime() {

        // Standalone time sync: counter reply, then the time command. Unlike the bind chains, the
        // result is reported as CP_UPDATE_TIME_SUCCESS or CP_UPDATE_TIME_FAIL.
        workActionList.clear();

        byte[] getFirmwareVersionCmd = CPLockCmdBuilder.getFirmwareVersion();
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {

                if (d.length == 16) {
                    encryStr = BoxCmdAnalysis.getEncryNumStr(d);
                    power = Integer.parseInt(BoxCmdAnalysis.byteToHex(d[12]), 16);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    Logger.d("========获取加密序号-->同步时间");

                    encryStr = encryStrAddOne(encryStr);

                    byte[] resetCmd = CPLockCmdBuilder.syncTime(encryStr, password);
                    workActionList.get(WORK_UPDATE_TIME).setData(resetCmd);
                    workActionList.get(WORK_UPDATE_TIME).start();

                } else {
                    Logger.d("========获取加密序号错误");
                }

            }
        });

        workActionList.put(WORK_UPDATE_TIME, new WorkAction(WORK_UPDATE_TIME, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {

                if (d.length == 4 && hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========同步时间成功->显示");
                    sendBroadcast(CP_UPDATE_TIME_SUCCESS);
                } else {
                    Logger.d("========同步时间失败->显示");
                    sendBroadcast(CP_UPDATE_TIME_FAIL);
                }

            }
        });

    }

    /**
     * 获取开门记录
     */
    public static void getOpenLockRecord() {

        // Record chain: counter reply, count query, list request, then one 20-byte reply per
        // record. Each record is added to uploadRecordList until the count is reached or the
        // 5-second gap timer fails the read.
        workActionList.clear();

        byte[] getFirmwareVersionCmd = CPLockCmdBuilder.getFirmwareVersion();
        workActionList.put(WORK_GET_ENCRY_NUM, new WorkAction(WORK_GET_ENCRY_NUM, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {

                if (d.length == 16) {
                    encryStr = BoxCmdAnalysis.getEncryNumStr(d);
                    power = Integer.parseInt(BoxCmdAnalysis.byteToHex(d[12]), 16);

                    Logger.d("========encryStr:" + encryStr);
                    Logger.d("========power   :" + power);

                    Logger.d("========获取加密序号-->同步时间");

                    // The counter is bumped even though the count query below is built without it,
                    // so the list request uses the value two past the one the lock reported.
                    encryStr = encryStrAddOne(encryStr);

                    byte[] resetCmd = CPLockCmdBuilder.getUnupdateOpenRecord();
                    workActionList.get(WORK_GET_RECORD_COUNT).setData(resetCmd);
                    workActionList.get(WORK_GET_RECORD_COUNT).start();
                } else {
                    Logger.d("========获取加密序号错误");
                    sendBroadcast(CP_GET_RECORD_FAIL);
                }

            }
        });

        workActionList.put(WORK_GET_RECORD_COUNT, new WorkAction(WORK_GET_RECORD_COUNT, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {
                Logger.d("==========获取开门记录数量返回");
                if (d.length == 6) {
                    // The count is bytes 2 and 3 of the 6-byte reply, hex characters 4 to 8, read
                    // big-endian; 000C gives 12. The same four characters are passed on to the
                    // list request.
                    String ss = hexResult.substring(4, 8);
                    allRecordCount = Integer.parseInt(ss, 16);
                    Logger.d("==========获取开门记录数量==" + allRecordCount);

                    encryStr = encryStrAddOne(encryStr);

                    byte[] resetCmd = CPLockCmdBuilder.getLockRecordList(encryStr, password,ss);
                    // The timer is armed before the request, so a lock that sends nothing still
                    // ends in CP_GET_RECORD_FAIL after 5 seconds. A count of 0 can reach only this
                    // path, because the size is compared only after a record is added.
                    handler.removeCallbacks(timeOutRunnable);
                    handler.postDelayed(timeOutRunnable, 5000);
                    workActionList.get(WORK_GET_RECORD).setData(resetCmd);
                    workActionList.get(WORK_GET_RECORD).start();


                } else {
                    sendBroadcast(CP_GET_RECORD_FAIL);
                }
            }
        });

        workActionList.put(WORK_GET_RECORD, new WorkAction(WORK_GET_RECORD, getFirmwareVersionCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {
                Logger.d("==========获取开门记录返回");
                if (d.length == 20) {
                    // Each record is decoded with a key derived from the current password.
                    String keys = CPLockCmdBuilder.createBackEncryKey(password);
                    UploadRecord record = CPLockAnalysis.getRecordData(hexResult, keys);
                    Logger.d("==========记录==" + record);
                    uploadRecordList.add(record);
                    // 每收到一条记录重新计时，超时未收齐则视为失败
                    handler.removeCallbacks(timeOutRunnable);
                    handler.postDelayed(timeOutRunnable, 5000);
                    // Success needs the list size to equal the count exactly. The comparison
                    // counts the whole list, so it must be empty when the read starts for the
                    // numbers to line up; getUploadRecordList exposes this same list.
                    if (uploadRecordList.size() != allRecordCount) {
                        Logger.d("==========记录现有：" + uploadRecordList.size() + "/" + allRecordCount);
                    } else {
                        handler.removeCallbacks(timeOutRunnable);
                        Logger.d("==========开始上报记录：" + uploadRecordList.size());
                        sendBroadcast(CP_GET_RECORD_SUCCESS);
                    }
                } else {
                    // Replies of other lengths are logged and ignored, and the timer keeps running
                    // from the last record.
                    Logger.d("==========获取开门记录错误");
                }
            }
        });

    }

    /**
     * 清空锁内记录
     */
    public static void cleanRecordAction() {

        // Starts at once with no counter read. It relies on the encryStr left by the last
        // sequence, plus one, and builds its command with BoxCmdBuilder rather than
        // CPLockCmdBuilder.
        workActionList.clear();

        encryStr = encryStrAddOne(encryStr);

        byte[] resetCmd = BoxCmdBuilder.cleanRecord(encryStr, password);
        workActionList.put(WORK_CLEAN_OPEN_RECORD, new WorkAction(WORK_CLEAN_OPEN_RECORD, resetCmd) {
            @Override
            public void workCallback(String name, String hexResult, byte[] d) {
                // Only the status byte is checked, with no length test; a reply text shorter than
                // 4 characters makes substring throw StringIndexOutOfBoundsException.
                if (hexResult.substring(2, 4).equals("00")) {
                    Logger.d("========清除锁内记录成功");
                    sendBroadcast(CP_CLEAN_RECORD_SUCCESS);
                } else {
                    Logger.d("========清除锁内记录失败");
                    sendBroadcast(CP_CLEAN_RECORD_FAIL);
                }
            }
        });
        workActionList.get(WORK_CLEAN_OPEN_RECORD).start();
    }

    /**
     * 发送广播
     */
    private static void sendBroadcast(String action) {
        // The Intent carries only the action string, so receivers get no payload with it.
        Intent intent = new Intent(action);
        MyApplication.getContext().sendBroadcast(intent);
    }

    // 加密序号加一，结果补足为8位十六进制
    private static String encryStrAddOne(String str) {
        // Integer.parseInt with radix 16 throws NumberFormatException for text above 7fffffff and
        // for empty text, as encryStr is before any counter reply. 7fffffff plus one wraps to a
        // negative int whose hex text is 80000000.
        int num = Integer.parseInt(str, 16);
        num += 1;
        String resultStr = Integer.toHexString(num);
        // Left-pads to 8 hex digits: 0000000f parses to 15, becomes 16, prints as 10 and is padded
        // to 00000010.
        int num0 = 8 - resultStr.length();
        for (int i = 0; i < num0; i++) {
            resultStr = "0" + resultStr;
        }
        return resultStr;
    }

    /**
     * Changes which registered step receives the next reply passed to handleMsg.
     */
    public static void setCurrworkName(String currworkName) {
        CPLockMsgHandle.currworkName = currworkName;
    }

    public static void setPassword(String password) {
        CPLockMsgHandle.password = password;
    }

    /**
     * Writes the same field as setPassword. In the rebind chain this value is the old key for the
     * change step unless an nnPassword is stored.
     */
    public static void setOldPassword(String oldPassword) {
        CPLockMsgHandle.password = oldPassword;
    }

    /**
     * Returns the last generated password, which the lock may not have accepted if the chain
     * failed.
     */
    public static String getNewPassword() {
        return newPassword;
    }

    public static String getNewOffLinePassword() {
        return newOffLinePassword;
    }

    public static int getPower() {
        return power;
    }

    /**
     * Decoded records collected by the record chain; getUploadRecordList returns this same list
     * object.
     */
    private static List<UploadRecord> uploadRecordList = new ArrayList<>();

    public static List<UploadRecord> getUploadRecordList() {
        return uploadRecordList;
    }
}
