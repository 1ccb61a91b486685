/*
 * Configures a Bluetooth gateway as a chain of commands. Each command is sent through sendData,
 * which records the step name. When the device replies, handleGateWay finds the WorkAction for
 * that name, and the action decides the next command. addGateWay stores the callback, the old code
 * and a new code from RandomUtils, and registers the actions but sends nothing. getEncryNum sends
 * the first command and relies on those fields, so it must be called after addGateWay. The chain
 * runs set code, then, if a non-default old code is rejected, one retry with the fixed code, then
 * set IP, then reset and onSuccess. All state is static, so only one configuration runs at a time.
 */
package com.calretor.xiaosuo.gateway.modle;

import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.WorkAction;
import com.calretor.xiaosuo.util.RandomUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

/**
 * 蓝牙网关配置处理类
 */
public class P01AddGateWayMsgHandle {
    private static P01AddGateWayCallback p01AddGateWayCallback;

    private static final String WORK_SET_CODE = "WORK_SET_CODE";
    private static final String WORK_SET_CODE_INTI = "WORK_SET_CODE_INTI";
    private static final String WORK_SET_IP = "WORK_SET_IP";
    /**
     * This holds the name of the last command sent, so each reply is routed to the handler of
     * whatever was sent most recently.
     */
    private static String currworkName = "";

    /**
     * Maps a step name to its handler; the map is cleared and refilled on each addGateWay.
     */
    private static HashMap<String, WorkAction> workActionList = new HashMap<>();
    private static String mOldCode;
    private static String mNewCode;
    private static String gateWayCode;

    /**
     * 获取最新的code密码
     *
     * @return
     */
    public static String getNewCode() {
        return mNewCode;
    }


    private static void sendData(String workName, byte[] data) {
        // The name is recorded before sending so the reply is routed to this step.
        currworkName = workName;
        BluetoothService.getInstance().sendA3Cmd(data);
    }


    public static void getEncryNum() {
        // An empty old code is replaced by the fixed string of twelve 'f' characters.
        if (mOldCode.equals("")) {
            gateWayCode = "ffffffffffff";
        } else {
            gateWayCode = mOldCode;
        }
        sendData(WORK_SET_CODE, P01GateWayCmdMaker.setCode(gateWayCode, mNewCode));
    }


    /**
     * 设备返回的数据，区分错的是设置的gatewayCode ip，所以这里需要根据状态信息区分下返回的是那个指令信息
     *
     * @param code
     * @param value
     */
    public static void handleGateWay(String code, byte[] value) {
        Logger.d("handleGateWay 指令返回：" + currworkName + "========" + code);
        // A name with no registered action only logs. This is what happens to the reply to
        // "WORK_RESET", which has no handler.
        WorkAction workAction = workActionList.get(currworkName);
        if (workAction != null) {
            workAction.workCallback(currworkName, code, value);
        } else {
            Logger.d("handleGateWay=====currworkName 为空");
        }
    }

    /**
     * 开始配置蓝牙网关
     *
     * @param oldCode
     */
    public static void addGateWay(String oldCode, String ip, String port, P01AddGateWayCallback callback) {
        p01AddGateWayCallback = callback;
        mOldCode = oldCode;

        if (mOldCode.equals("")) {
            gateWayCode = "ffffffffffff";
        } else {
            gateWayCode = mOldCode;
        }

        //生成新的code并设置
        mNewCode = RandomUtils.getNNum(12);

        // The map is cleared so that handlers from an earlier run, which hold the old ip and port,
        // are replaced.
        workActionList.clear();
        workActionList.put(WORK_SET_CODE, new WorkAction(WORK_SET_CODE, null) {
            @Override
            public void workCallback(String workName, String code, byte[] value) {
                Logger.d("==========修改管理员代号返回：" + code);
                boolean result;
                // A reply passes only if it starts with "fa15" and characters 6 to 8 are "00". For
                // example, "fa150100" gives substring(6,8) = "00" and passes.
                if (!code.startsWith("fa15") || !code.substring(6, 8).equals("00")) {
                    result = false;
                } else {
                    result = true;
                }
                if (result) {
                    sendData(WORK_SET_IP, P01GateWayCmdMaker.setIp(mNewCode, ip, port));
                } else {
                    // If the fixed code was already tried, the run fails. Otherwise it retries
                    // once with the fixed code under WORK_SET_CODE_INTI, whose handler fails
                    // rather than retrying again.
                    if (gateWayCode.equals("ffffffffffff")) {
                        if (p01AddGateWayCallback != null) {
                            p01AddGateWayCallback.onFail("复位重试");
                        }
                    } else {
                        sendData(WORK_SET_CODE_INTI, P01GateWayCmdMaker.setCode("ffffffffffff", mNewCode));
                    }
                }
            }
        });

        workActionList.put(WORK_SET_CODE_INTI, new WorkAction(WORK_SET_CODE_INTI, null) {
            @Override
            public void workCallback(String workName, String code, byte[] value) {
                Logger.d("==========初始化管理员代号返回：" + code);
                boolean result;
                if (!code.startsWith("fa15") || !code.substring(6, 8).equals("00")) {
                    result = false;
                } else {
                    result = true;
                }
                if (result) {
                    sendData(WORK_SET_IP, P01GateWayCmdMaker.setIp(mNewCode, ip, port));
                } else {
                    if (p01AddGateWayCallback != null) {
                        p01AddGateWayCallback.onFail("复位重试");
                    }
                }
            }
        });


        //设置ip
        workActionList.put(WORK_SET_IP, new WorkAction(WORK_SET_IP, null) {
            @Override
            public void workCallback(String workName, String code, byte[] value) {
                boolean result;
                // The IP step checks the same way, but against the "fa12" prefix.
                if (!code.startsWith("fa12") || !code.substring(6, 8).equals("00")) {
                    result = false;
                } else {
                    result = true;
                }
                if (result) {
                    Logger.d("==========ip设置成功");
                    //重启
                    sendData("WORK_RESET", P01GateWayCmdMaker.resetDev(mNewCode));
                    if (p01AddGateWayCallback != null) {
                        p01AddGateWayCallback.onSuccess();
                    }
                } else {
                    Logger.d("==========ip设置失败");
                    if (p01AddGateWayCallback != null) {
                        p01AddGateWayCallback.onFail("复位重试");
                    }
                }
            }
        });

    }

    /**
     * 取消回调
     */
    public static void cleanCallback() {
        // After this, step handlers still run, but their results are dropped because each one
        // checks the callback for null.
        if (p01AddGateWayCallback != null) {
            p01AddGateWayCallback = null;
        }
    }


    /**
     * Every failure path in this class passes the same message string to onFail.
     */
    public interface P01AddGateWayCallback {
        void onSuccess();

        void onFail(String errorMsg);
    }

    public static void init() {
    }
}
