/*
 * Drives a Bluetooth padlock through multi-step command exchanges and reports each outcome as an
 * app-wide broadcast Intent. The usual flow: a caller records the pending action (addLock,
 * openGLock, setActionType), getEncryNum asks the lock for its encryption serial, and handleGlock
 * parses the 16-byte reply and lets swActionType start that action. Each action clears
 * workActionList, registers one or more WorkAction steps keyed by name, and starts the first one.
 * Later replies are routed to the step named by currworkName. All state is static and shared, so
 * only one exchange can be in progress at a time.
 */
package com.calretor.xiaosuo.lock.glock;

import android.content.Intent;
import android.text.TextUtils;

import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.WorkAction;
import com.calretor.xiaosuo.lock.box.BoxCmdAnalysis;
import com.calretor.xiaosuo.util.RandomUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class GlockMsgHandle {

    /**
     * Values for actionType, which swActionType reads after the serial reply to pick the flow to
     * run.
     */
    public static final String  TYPE_ADD_LOCK_HAS_BIND = "TYPE_ADD_LOCK_HAS_BIND";
    public static final String  TYPE_ADD_LOCK_UN_BIND = "TYPE_ADD_LOCK_UN_BIND";
    public static final String  TYPE_OPEN_LOCK = "TYPE_OPEN_LOCK";
    public static final String  TYPE_GET_RECORD = "TYPE_GET_RECORD";

   /**
    * Keys into workActionList; a reply is routed to the step whose key matches currworkName.
    */
   public static final String  WORK_OPEN_GLOCK = "WORK_OPEN_GLOCK";

   public static final String  WORK_INTI_KEY = "WORK_INTI_KEY";
    public static final String  WORK_UPDATE_KEY = "WORK_UPDATE_KEY";
    public static final String  WORK_GET_DEV_CODE = "WORK_GET_DEV_CODE";
    public static final String  WORK_ADD_LOCK_CONFIG = "WORK_ADD_LOCK_CONFIG";

    public static final String  WORK_GET_ENCRY_NUM = "WORK_GET_ENCRY_NUM";
     public static final String  WORK_GET_POWER = "WORK_GET_POWER";
     public static final String  WORK_GET_LOCAL_PWD = "WORK_GET_LOCAL_PWD";

    /**
     * Intent action strings broadcast through MyApplication's context to report results.
     */
    public static final String GL_ADD_LOCK_SUCCESS = "GL_ADD_LOCK_SUCCESS";
    public static final String GL_ADD_LOCK_CHANGE_PWD_SUCCESS = "GL_ADD_LOCK_CHANGE_PWD_SUCCESS";
    public static final String GL_ADD_LOCK_FAIL = "GL_ADD_LOCK_FAIL";
    public static final String GL_DEV_ERREOR = "GL_DEV_ERREOR";
    public static final String GL_OPEN_LOCK_SUCCESS = "GL_OPEN_LOCK_SUCCESS";
    public static final String GL_GET_POWER_SUCCESS = "GL_GET_POWER_SUCCESS";
    public static final String GL_OPEN_LOCK_FAIL = "GL_OPEN_LOCK_FAIL";
    public static final String TYPE_GET_POWER = "TYPE_GET_POWER";

    /**
     * Device code from addLock; the reset and unbind flows compare the lock's reported code
     * against GlockCmdBuilder.getEncryCode of this value.
     */
    private static String devMac = "";
    private static String  currworkName = ""; //当前工作名称
    private static String encryStr = "";  //编码序号 加密序号
    private static String  password = "";   //通信密码
    private static String  newPassword = ""; //新密码
    /**
     * Steps of the current flow, keyed by work name. Every flow start clears this map, so a newly
     * started flow drops the steps of the previous one.
     */
    private static HashMap<String, WorkAction> workActionList = new HashMap<>();
    /**
     * Battery level, written both from byte 12 of the serial reply and from byte 4 of the power
     * reply.
     */
    static public int power  = 0;
    /**
     * Action deferred until the encryption serial arrives; swActionType reads it.
     */
    private static String actionType = "";

    /**
     * When true, getEncryNum logs and returns without sending anything.
     */
    private static boolean istest;
    public  static void init(){
    }

    /**
     * The WORK_GET_ENCRY_NUM case is handled here rather than by a WorkAction callback. It needs
     * exactly 16 bytes, stores the serial and power, then runs the deferred action. Any other
     * length is only logged, so the pending action never starts. Every other work name goes to its
     * registered step; an unknown name is ignored.
     */
    public static void handleGlock(String cmd, byte[] bytes){
        Logger.d("handleGlock 指令返回："+currworkName+"========"+cmd);
        if(currworkName.equals(WORK_GET_ENCRY_NUM)){
            if(bytes.length==16){
                encryStr = BoxCmdAnalysis.getEncryNumStr(bytes);
                String powerhex = BoxCmdAnalysis.byteToHex(bytes[12]);
                power = Integer.parseInt(powerhex,16);
                Logger.d("========encryStr:"+encryStr);
                Logger.d("========power   :"+power);
                swActionType();
            }else{
                Logger.d("========获取加密序号错误");
            }

        }else {
            WorkAction action = workActionList.get(currworkName);
            if(action!=null) {
                action.workCallback(currworkName,cmd,bytes);
            }
        }
    }
    public  static void setActionType(String type){
        actionType = type;
    }

    /**
     * TYPE_GET_POWER and unknown types start nothing, because actionGetPower runs its own request
     * directly.
     */
    public static void swActionType(){
        Logger.d("========actionType "+actionType);
        switch (actionType){
            case TYPE_ADD_LOCK_UN_BIND:
                addLockUnbind();
                break;
            case TYPE_ADD_LOCK_HAS_BIND:
                addLockReset();
                break;
            case TYPE_OPEN_LOCK:
                openLockAction();
                break;
            case TYPE_GET_POWER:
        break;
            default :
                Logger.d("========没这个action ： "+actionType);
                break;

        }

    }


    /**
     * Only records state and starts no traffic; the flow begins when the serial reply reaches
     * swActionType. An empty lockPwd selects the reset path. Otherwise lockPwd becomes the current
     * password and the change-password path runs.
     */
    public static void addLock(String lockPwd, String devCode) {

        if(TextUtils.isEmpty(lockPwd)){
            actionType = TYPE_ADD_LOCK_HAS_BIND;
        }else{
            setPassword(lockPwd);
            actionType = TYPE_ADD_LOCK_UN_BIND;
        }
        devMac = devCode;
    }
    //确认初始密码绑定
    public static void setConfig() {
        Logger.d("========setConfig ");
        workActionList.clear();
        // Every command that carries the serial first advances it by one through encryStrAddOne.
        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = GlockCmdBuilder.writeConfirmation(encryStr,newPassword);
        workActionList.put(WORK_ADD_LOCK_CONFIG,new WorkAction(WORK_ADD_LOCK_CONFIG,cmd){
            @Override
            public void workCallback(String workName, String cmd, byte[] bytes) {
                // Success means a 4-byte reply whose status characters at positions 2–3 of cmd are
                // "00". Only then is newPassword adopted as the current password.
                if (bytes.length == 4 && cmd.substring(2, 4).equals("00")) {
                    Logger.d("========确认指令成功->显示成功");
                    setPassword(newPassword);
                    sendBroadcast(GL_ADD_LOCK_SUCCESS);
                }
                else {
                    Logger.d("========确认指令失败->显示失败");
                    sendBroadcast(GL_ADD_LOCK_FAIL);
                }
            }
        });
        workActionList.get(WORK_ADD_LOCK_CONFIG).start();
    }
    //挂锁重置
    private static void addLockReset() {
        workActionList.clear();
        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = GlockCmdBuilder.getDevCode();

        // Device code reply: 12 bytes with status "00". The 16 characters at positions 4–19 of cmd
        // must match the code derived from devMac.
        workActionList.put(WORK_GET_DEV_CODE,new WorkAction(WORK_GET_DEV_CODE,cmd){
            @Override
            public void workCallback(String workName, String cmd, byte[] bytes) {
                if (bytes.length == 12 && cmd.substring(2, 4).equals("00")) {
                    Logger.d("========获取序号成功开始对比");
                    if(cmd.substring(4, 20).equals(GlockCmdBuilder.getEncryCode(devMac))){
                        Logger.d("========序号校验成功->修改密码");
                        encryStr = encryStrAddOne(encryStr);
                        newPassword = RandomUtils.getNNum(8);
                        byte[] pwdCmd = GlockCmdBuilder.buildIntiPassword(encryStr, newPassword);
                        // WORK_UPDATE_KEY was registered with null data, so its command is filled
                        // in here, after the new password exists. Both steps are put into the map
                        // before the first one starts, so this lookup finds them.
                        workActionList.get(WORK_UPDATE_KEY).setData(pwdCmd);
                        workActionList.get(WORK_UPDATE_KEY).start();
                    }else{
                        Logger.d("========序号校验失败->显示失败");
                        sendBroadcast(GL_ADD_LOCK_FAIL);
                    }
                }else {
                    Logger.d("========获取序号失败->显示失败");
                    sendBroadcast(GL_ADD_LOCK_FAIL);
                }
            }
        });

        workActionList.put(WORK_UPDATE_KEY,new WorkAction(WORK_UPDATE_KEY,null){
            @Override
            public void workCallback(String workName, String cmd, byte[] bytes) {
                if (bytes.length == 4 && cmd.substring(2, 4).equals("00")) {
                    Logger.d("========修改密码成功->上报服务器");
                    setPassword(newPassword);
                    sendBroadcast(GL_ADD_LOCK_CHANGE_PWD_SUCCESS);
                }
                else {
                    Logger.d("========修改密码失败->显示失败");
                    sendBroadcast(GL_ADD_LOCK_FAIL);
                }
            }
        });

        workActionList.get(WORK_GET_DEV_CODE).start();
    }
    //修改通信密码
    private static void addLockUnbind() {
         workActionList.clear();
        byte[] cmd = GlockCmdBuilder.getDevCode();
        workActionList.put(WORK_GET_DEV_CODE,new WorkAction(WORK_GET_DEV_CODE,cmd){
            @Override
            public void workCallback(String workName, String cmd, byte[] bytes) {
                if (bytes.length == 12 && cmd.substring(2, 4).equals("00")) {
                    Logger.d("========获取序号成功开始对比");
                    if(cmd.substring(4, 20).equals(GlockCmdBuilder.getEncryCode(devMac))){
                        Logger.d("========序号校验成功->修改密码");
                        newPassword = RandomUtils.getNNum(8);
                        encryStr = encryStrAddOne(encryStr);
                        byte[] pwdCmd = GlockCmdBuilder.changePwd(encryStr,password,newPassword);
                        workActionList.get(WORK_UPDATE_KEY).setData(pwdCmd);
                        workActionList.get(WORK_UPDATE_KEY).start();
                    }else{
                        Logger.d("========序号校验失败->显示失败");
                        sendBroadcast(GL_ADD_LOCK_FAIL);
                    }
                }else {
                    Logger.d("========获取序号失败->显示失败");
                    sendBroadcast(GL_ADD_LOCK_FAIL);
                }
            }
        });

        workActionList.put(WORK_UPDATE_KEY,new WorkAction(WORK_UPDATE_KEY,null){
            @Override
            public void workCallback(String workName, String cmd, byte[] bytes) {
                if (bytes.length == 4 && cmd.substring(2, 4).equals("00")) {
                    Logger.d("========修改密码成功->上报服务器");
                    setPassword(newPassword);
                    sendBroadcast(GL_ADD_LOCK_CHANGE_PWD_SUCCESS);
                }
                else {
                    Logger.d("========修改密码失败->用初始密码再试一次");
                    // The retry advances the serial again, because the failed attempt already used
                    // the previous value.
                    encryStr = encryStrAddOne(encryStr);
                    byte[] pwdCmd = GlockCmdBuilder.buildIntiPassword(encryStr,newPassword);
                    workActionList.get(WORK_INTI_KEY).setData(pwdCmd);
                    workActionList.get(WORK_INTI_KEY).start();
                }
            }
        });

        workActionList.put(WORK_INTI_KEY,new WorkAction(WORK_INTI_KEY,null){
            @Override
            public void workCallback(String workName, String cmd, byte[] bytes) {
                if (bytes.length == 4 && cmd.substring(2, 4).equals("00")) {
                    Logger.d("========修改密码成功->上报服务器");
                    setPassword(newPassword);
                    sendBroadcast(GL_ADD_LOCK_CHANGE_PWD_SUCCESS);
                }
                else {
                    Logger.d("========修改密码失败->显示失败");
                    sendBroadcast(GL_ADD_LOCK_FAIL);
                }
            }
        });
        workActionList.get(WORK_GET_DEV_CODE).start();
    }







    /**
     * Runs at once only when MyApplication.status is true. Otherwise the open waits in actionType
     * until the serial reply triggers swActionType.
     */
    public static void openGLock(String pwd){
        setPassword(pwd);
        actionType = TYPE_OPEN_LOCK;
        if(MyApplication.status)openLockAction();
    }


    private static  void openLockAction() {
        // Needs a serial from an earlier reply; without one it only logs and sends nothing.
        if(!TextUtils.isEmpty(encryStr)) {
            workActionList.clear();
            encryStr = encryStrAddOne(encryStr);
            byte[] cmd = GlockCmdBuilder.openLock(encryStr, password, "00");
            workActionList.put(WORK_OPEN_GLOCK, new WorkAction(WORK_OPEN_GLOCK, cmd) {
                @Override
                public void workCallback(String workName, String cmd, byte[] bytes) {
                    // A 5-byte reply is decoded by status: "00" means opened, "f2" means the lock
                    // reports a device mismatch. Anything else, including other lengths, is
                    // reported as a plain failure.
                    if (bytes.length == 5 && cmd.substring(2, 4).equals("00")) {
                        Logger.d("========挂锁开锁成功->显示成功");
                        sendBroadcast(GL_OPEN_LOCK_SUCCESS);
                    }else if (bytes.length == 5 && cmd.substring(2, 4).equals("f2")) {
                        Logger.d("========挂锁开锁失败,设备不匹配->显示失败");
                        sendBroadcast(GL_DEV_ERREOR);
                    }
                    else {
                        Logger.d("========挂锁开锁失败->显示失败");
                        sendBroadcast(GL_OPEN_LOCK_FAIL);
                    }
                }
            });
            workActionList.get(WORK_OPEN_GLOCK).start();
        }else{
            Logger.d("======encryStr==null");

        }
    }




    /**
     * Sets actionType to TYPE_GET_POWER so that a later serial reply does not start another flow.
     */
    public static void actionGetPower(){
        actionType = TYPE_GET_POWER;
        workActionList.clear();
        encryStr = encryStrAddOne(encryStr);
        byte[] cmd = GlockCmdBuilder.getDevPower();
        workActionList.put(WORK_GET_POWER,new WorkAction(WORK_GET_POWER,cmd){
            @Override
            public void workCallback(String workName, String cmd, byte[] bytes) {
                    // Needs a 7-byte reply with status "00". A failure sends no broadcast, so the
                    // UI keeps the old power value.
                    if (bytes.length == 7 && cmd.substring(2, 4).equals("00")) {

                        String powerhex = BoxCmdAnalysis.byteToHex(bytes[4]);
                        power = Integer.parseInt(powerhex,16);
                        Logger.d("========挂锁获取电量成功"+power+"-->修改UI");
                        sendBroadcast(GL_GET_POWER_SUCCESS);
                    } else {
                        Logger.d("========挂锁获取电量失败-->不显示");
                    }
                 }
            });
        Logger.d("========挂锁获取电量成功");

        workActionList.get(WORK_GET_POWER).start();
    }
    /**
     * Registers the serial request as a plain WorkAction with no callback. Its reply is still
     * handled by the WORK_GET_ENCRY_NUM branch of handleGlock when currworkName matches.
     * actionType is set after start, so that branch finds TYPE_OPEN_LOCK only if the reply comes
     * later.
     */
    public static void testOpenLockAction(String pwd){
        setPassword(pwd);
        workActionList.clear();
        byte[] cmd1 = GlockCmdBuilder.getFirmwareVersion();
        workActionList.put(WORK_GET_ENCRY_NUM,new WorkAction(WORK_GET_ENCRY_NUM,cmd1));
        workActionList.get(WORK_GET_ENCRY_NUM).start();
        actionType = GlockMsgHandle.TYPE_OPEN_LOCK;
    }

    private static void sendBroadcast(String action){
        Intent intent = new Intent(action);
        MyApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Sends directly through BluetoothService instead of a WorkAction. currworkName must be set
     * before sending so the reply takes the serial-parsing branch.
     */
    public static void getEncryNum(){
        if(istest){
            Logger.d("=======测试模式");
            return;
        }

        currworkName = WORK_GET_ENCRY_NUM;
        byte[] cmd = GlockCmdBuilder.getFirmwareVersion();
        BluetoothService.getInstance().sendA3Cmd(cmd);
    }


    /**
     * Parses the serial as hex, adds one and left-pads to 8 hex digits. For example, "0000000f"
     * becomes 15, then 16, then "10", then "00000010". An empty or non-hex string makes
     * Integer.parseInt throw NumberFormatException. "7fffffff" wraps to "80000000", which the next
     * call cannot parse as a signed int.
     */
    private static String encryStrAddOne(String encryStr){
        int i=Integer.parseInt(encryStr,16);
        String incryStr =  Integer.toHexString(i+1);
        int len = 8 - incryStr.length();
        for (int j = 0; j < len; j++) {
            incryStr = "0"+incryStr;
        }
        return incryStr;
    }

    /**
     * Names the step whose reply handleGlock should dispatch next.
     */
    public static void setCurrworkName(String currworkName) {
        GlockMsgHandle.currworkName = currworkName;
    }

    public static void setPassword(String password) {
        GlockMsgHandle.password = password;
    }

    /**
     * The random 8-digit password from the last change flow, read after a
     * GL_ADD_LOCK_CHANGE_PWD_SUCCESS broadcast.
     */
    public static String getNewPassword() {
        return newPassword;
    }

    public static int getPower() {
        return power;
    }

    /**
     * Turns test mode on or off; while it is on, getEncryNum sends nothing.
     */
    public static void setIsTest(boolean isTest){
        istest = isTest;
    }

}
