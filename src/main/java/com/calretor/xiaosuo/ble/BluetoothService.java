/*
 * Manages a single Bluetooth Low Energy link to a lock or gateway through a lazily created
 * singleton that keeps most of its connection state in static fields. connect opens a GATT
 * connection, and the callback then retries failed attempts, discovers services after a delay,
 * picks a write and a notify characteristic by UUID, enables notifications and starts a handshake
 * chosen by lockType. Outgoing commands go through sendOrder or sendA3Cmd. Each of these arms a
 * 5-second reply timeout, which onCharacteristicChanged cancels when data arrives from the current
 * mac. Results reach the app as broadcasts on the link_status, umsg and writeTimeoutAction
 * actions, or as direct calls into the per-type message handlers. lockType, set through the set
 * methods before connect, picks both the handshake and the handler for replies.
 */
package com.calretor.xiaosuo.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.gateway.modle.P01AddGateWayMsgHandle;
import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.lock.cp.CPLockMsgHandle;
import com.calretor.xiaosuo.lock.glock.GlockMsgHandle;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.lock.ulock.BleOrderU;
import com.calretor.xiaosuo.util.HandleUtils;
import com.calretor.xiaosuo.util.MyMMKVLog;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.Util;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BluetoothService {

    /**
     * The static timeOutRunnable broadcasts through this field, so it must be static; the
     * constructor also assigns it from its argument.
     */
    public static Context context = MyApplication.getContext();

    /**
     * Shared adapter, filled lazily by initBleAdapter; stopLeScan uses it directly without
     * initializing it.
     */
    public static BluetoothAdapter mbluetoothAdapter;

    public static BluetoothService instance;

    private BluetoothDevice device;
    /**
     * Address of the current target, taken by connect from the resolved device;
     * onCharacteristicChanged drops notifications from any other address.
     */
    public static String mac = "";
    public static boolean isConnect = false;//判断当前连接状态 true 已连接  false 未连接
    public static boolean isAddModle = false;//是否正在添加指密卡 为true时不处理响应超时
    public static boolean isAddDevModle = false;//是否为添加设备 添加时不同步时间
    public static String link_status = "linkstatus";
    public static String writeTimeoutAction = "writeTimeoutAction";//发送数据超时
    public static String umsg = "msgu";
    /**
     * One Intent is reused for every link-status broadcast, and each broadcast sets the "status"
     * extra again first, so the value sent is the last one written: "false", "true" or "true1".
     */
    private Intent intentLinkStatus = new Intent(link_status);

    public static BluetoothGatt mBluetoothGatt;
    /**
     * Both are found in onServicesDiscovered and cleared there before each scan; sendOrder and
     * sendA3Cmd tear the link down instead of writing while writeCharacteristic or the GATT is
     * null.
     */
    private static BluetoothGattCharacteristic writeCharacteristic;
    private static BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Bound to the looper of the thread that initializes this class; every delay here (service
     * discovery, reconnects, the second chunk of a split write, delayed writes and reply timeouts)
     * is posted to it.
     */
    private static Handler handler = new Handler();

    /**
     * Caps both reconnect attempts after a failed connection and write retries in sendA3Cmd.
     */
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * True from connect until a connection succeeds, and only then does a disconnect trigger a
     * retry; a link that drops after being connected is reported rather than reopened.
     */
    public static boolean needConnect = true;
    public static int retryCount = 0;//重连次数

    public static HashMap<String, String> deviceHashMap = new HashMap<>();

    /**
     * Shared between sendA3Cmd and the runnable it posts; each new sendA3Cmd resets both.
     */
    private boolean isSendSuccess;//发送数据是否成功
    private int sendRetryCount = 0;
    /**
     * Kept so the next sendA3Cmd can remove a write that is still waiting in the handler.
     */
    private Runnable writeRunnable;//待写的指令

    public BluetoothService(Context context) {
        this.context = context;
        initBleAdapter();
    }

    /**
     * Lazy singleton built with the static application context; synchronized so two threads cannot
     * each create an instance.
     */
    public static synchronized BluetoothService getInstance() {
        if (instance == null) {
            instance = new BluetoothService(context);
        }
        return instance;
    }

    /**
     * 1.初始化蓝牙适配器
     */
    public void initBleAdapter() {

        if (mbluetoothAdapter == null) {
            mbluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * 2.开启蓝牙
     * @return 如果已经开启返回true 如果没有开启返回false
     */
    public boolean openBle() {
        initBleAdapter();
        // The returned value is the state before the call: enable() only requests the switch and
        // returns at once, so false means Bluetooth was off and has been asked to turn on.
        boolean ble = mbluetoothAdapter.isEnabled();
        if (!ble) {
            mbluetoothAdapter.enable();

        }
        return ble;
    }

    /**
     * 3. 关闭蓝牙
     * @return 关闭操作是否成功
     */
    public boolean closeBle() {
        initBleAdapter();
        return mbluetoothAdapter.disable();
    }

    /**
     * 4. 判断蓝牙是否开启
     */
    public boolean isOpenBle() {
        initBleAdapter();
        return mbluetoothAdapter.isEnabled();
    }

    /**
     * Relies on mbluetoothAdapter having been set by an earlier getInstance or constructor call.
     */
    public static void stopLeScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        mbluetoothAdapter.stopLeScan(leScanCallback);
    }

    /**
     * Lets callers start a fresh run of MAX_RETRY_COUNT reconnect attempts.
     */
    public static void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * 连接设备
     * @param mac 设备mac地址
     * @param mBluetoothAdapter 蓝牙适配器
     * @return 是否开始连接或已连接
     */
    public boolean connect(String mac, BluetoothAdapter mBluetoothAdapter) {
        // Each of the three failure paths broadcasts status "false" before returning false, so
        // listeners on link_status are told the attempt ended.
        if (mBluetoothAdapter == null || mac == null) {
            Logger.d("==========不支持蓝牙");
            intentLinkStatus.putExtra("status", "false");
            context.sendBroadcast(intentLinkStatus);
            MyMMKVLog.addLog("bs 不支持蓝牙");
            return false;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {//判断mac地址是否有效
            Logger.d("=========mac地址错误");
            intentLinkStatus.putExtra("status", "false");
            context.sendBroadcast(intentLinkStatus);
            MyMMKVLog.addLog("bs mac地址错误");
            return false;
        }
        device = mBluetoothAdapter.getRemoteDevice(mac);
        if (device == null) {
            Logger.d("=========未找到设备，无法连接");
            intentLinkStatus.putExtra("status", "false");
            context.sendBroadcast(intentLinkStatus);
            MyMMKVLog.addLog("bs device == null");
            return false;
        }
        // The address stored is the one the device reports, the same value compared against
        // incoming notifications.
        this.mac = device.getAddress();
        Logger.d("=========蓝牙开始连接" + lockType + "连接" + device.getName() + "  mac:" + mac);
        // isConnect alone decides the path. When it is set, no new GATT is opened and the lockType
        // handshake is sent over the existing link. Otherwise needConnect arms the retry logic and
        // connectGatt with autoConnect false starts a direct attempt whose outcome arrives in
        // mGattCallback.
        if (!isConnect) {
            needConnect = true;
            Logger.d("=========蓝牙未连接-->开始连接");
            mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
            MyMMKVLog.addLog("bs 蓝牙未连接-->开始连接");
        } else {
            Logger.d("=========蓝牙已连接-->直接发数据");
            intentLinkStatus.putExtra("status", "true");
            context.sendBroadcast(intentLinkStatus);
            MyMMKVLog.addLog("bs 蓝牙已连接-->直接发数据");
            // A1 syncs time only when a user code is stored and no device is being added; the
            // other types first request an encryption number, the same step onServicesDiscovered
            // starts after a fresh connection.
            if (isDevTypeA1() && !TextUtils.isEmpty(MyApplication.mCode) && !isAddDevModle) {
                Logger.d("======A1 lock==userNo:" + MyApplication.mCode + "-->同步时间");
                String command = A1CmdBuilder.SetTime(MyApplication.mCode, Util.getTimeWeek());
                sendOrder(command);
            } else if (isDevTypeGlock()) {
                GlockMsgHandle.getEncryNum();
            } else if (isDevTypeP01()) {
                P01MsgHandle.getEncryNum();
            } else if (isDevTypeP01GateWay()) {
                P01AddGateWayMsgHandle.getEncryNum();
            } else if (isDevTypeA3()) {
                BoxMsgHandle.sendCmd("WORK_GET_ENCRY_NUM");
            } else if (isDevTypeCP()) {
                CPLockMsgHandle.sendCmd("WORK_GET_ENCRY_NUM");
            } else {
                MyMMKVLog.addLog("bs 未知类型门锁:" + lockType + device.getName());
            }
        }
        return true;
    }

    /**
     * Posted 500 ms after the connected event; if the GATT was closed in the meantime, the link is
     * torn down instead of discovered.
     */
    private Runnable discoverServicesRunnable = new Runnable() {//连接成功后延时搜索服务
        @Override
        public void run() {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.discoverServices();
            } else {
                Logger.d("=======mBluetoothGatt == null");
                MyMMKVLog.addLog("bs mBluetoothGatt == null");
                disconnectPeripheral();
            }
        }
    };
    /**
     * Reconnects to device from the last connect call; the callback has already counted this run
     * in retryCount before posting it.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            MyMMKVLog.addLog("bs重试" + retryCount);
            mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
        }
    };

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        //当连接状态改变时调用
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt,
                                            int status, int newState) {
            Logger.d("======onConnectionStateChange :status==" + status + " newStatus==" + newState);
            MyMMKVLog.addLog("bs onConnectionStateChange: isConnect=" + isConnect + " status==" + status + " newStatus==" + newState);
            // A second connected event while already connected is ignored (newState 2 is
            // STATE_CONNECTED), so discovery and the handshake are not repeated.
            if (isConnect && status == 0 && newState == 2) {
                MyMMKVLog.addLog("bs onConnectionStateChange:status==" + status + " newStatus==" + newState);
                return;
            } else if (status == 22 && newState == 0) {
                MyMMKVLog.addLog("--> 22 0断开");
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                }
            }
            //连接成功的状态，延时搜索服务，结果回调onServicesDiscovered方法
            if (newState == BluetoothProfile.STATE_CONNECTED) {

                // Success resets the retry count and stops retrying, so a later drop goes to the
                // "false" broadcast branch.
                retryCount = 0;
                needConnect = false;
                // Removing before posting keeps at most one discovery pending.
                handler.removeCallbacks(discoverServicesRunnable);
                handler.postDelayed(discoverServicesRunnable, 500);

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {//连接断开的状态，也要回调一下
                handler.removeCallbacks(discoverServicesRunnable);
                isConnect = false;
                // close() runs before the retry decision, so mBluetoothGatt is null before
                // retryRunnable opens a new one.
                close();
                MyMMKVLog.addLog("bs 连接断开" + needConnect + " retryCount==" + retryCount);
                // With retryCount at 0, 1 or 2, a retry is posted and the count rises to 1, 2 or
                // 3; at 3 the next drop broadcasts "false". That makes one first attempt plus at
                // most three retries.
                if (needConnect && retryCount < MAX_RETRY_COUNT) {
                    Logger.d("=======断开重连 retryCount==" + retryCount);
                    retryCount += 1;
                    handler.removeCallbacks(retryRunnable);
                    handler.postDelayed(retryRunnable, 200);
                } else {
                    intentLinkStatus.putExtra("status", "false");
                    context.sendBroadcast(intentLinkStatus);
                    MyApplication.status = false;
                    enableNotification(false, notifyCharacteristic);
                    close();
                    Logger.d("=======连接断开");
                }
            } else {
                // Any other state, such as connecting or disconnecting, is answered by asking the
                // GATT to disconnect.
                Logger.d("=======?????status==" + status + "newState===" + newState);
                MyMMKVLog.addLog("bs 其他情况status==" + status + "newState===" + newState);
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Cleared first so characteristics from an earlier link cannot survive; if several
                // candidates match, the last one found wins.
                writeCharacteristic = null;
                notifyCharacteristic = null;
                List<BluetoothGattService> services = mBluetoothGatt.getServices();
                for (BluetoothGattService service : services) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        if (gattCharacteristic.getUuid().toString().equals("000036f5-0000-1000-8000-00805f9b34fb")
                                || gattCharacteristic.getUuid().toString().equals("0000fee2-0000-1000-8000-00805f9b34fb")
                                || gattCharacteristic.getUuid().toString().equals("0000fff2-0000-1000-8000-00805f9b34fb")
                                || gattCharacteristic.getUuid().toString().equals("0000fee2-0000-1000-8000-00805f9b34fb")) {
                            writeCharacteristic = gattCharacteristic;
                        }
                        if (gattCharacteristic.getUuid().toString().equals("000036f6-0000-1000-8000-00805f9b34fb")
                                || gattCharacteristic.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")
                                || gattCharacteristic.getUuid().toString().equals("0000fff1-0000-1000-8000-00805f9b34fb")
                                || gattCharacteristic.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                            notifyCharacteristic = gattCharacteristic;
                        }
                    }
                }
                // Both characteristics are required; without either one the link is dropped and
                // reported as "false".
                if (writeCharacteristic == null || notifyCharacteristic == null) {
                    disconnectPeripheral();
                    intentLinkStatus.putExtra("status", "false");
                    context.sendBroadcast(intentLinkStatus);
                    MyMMKVLog.addLog("bs 没找到characteristic");
                    return;
                }
                // Notifications are enabled before any handshake command, since replies only reach
                // onCharacteristicChanged through them.
                boolean success = enableNotification(true, notifyCharacteristic);
                if (success == false) {
                    disconnectPeripheral();
                    intentLinkStatus.putExtra("status", "false");
                    context.sendBroadcast(intentLinkStatus);
                    MyMMKVLog.addLog("bs notifyCharacteristic失败");
                    return;
                }

                // Only logs whether the RSSI read was started; the value arrives in
                // onReadRemoteRssi, and an exception is ignored so the connect flow continues.
                try {
                    MyMMKVLog.addLog("bs 读取Rssi" + gatt.readRemoteRssi());
                } catch (Exception e) {

                }

                // Set before the delayed broadcast, so listeners reacting to it see the link as
                // connected.
                isConnect = true;
                MyApplication.status = true;
                // Sent 100 ms later: "true1" marks a link whose notify characteristic uses the
                // UUID that onCharacteristicChanged decrypts, "true" marks any other.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyCharacteristic.getUuid().toString().equals("000036f6-0000-1000-8000-00805f9b34fb")) {
                            intentLinkStatus.putExtra("status", "true1");
                        } else {
                            intentLinkStatus.putExtra("status", "true");
                        }
                        context.sendBroadcast(intentLinkStatus);
                        MyMMKVLog.addLog("bs 连接成功");
                    }
                }, 100);
                // The handshake depends on both lockType and the notify UUID found; a pair
                // matching no branch reaches the last else and the link is dropped as unknown.
                if (isDevTypeA1() && notifyCharacteristic.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // lockType is checked again because it may change during the 1000 ms
                            // delay.
                            if (lockType.equals("A1")) {
                                //同步时间
                                MyApplication.mCode = SharePrefUtil.getString("mCode", "");
                                if (!TextUtils.isEmpty(MyApplication.mCode) && !isAddDevModle) {
                                    Logger.d("======A1 lock==userNo:" + MyApplication.mCode + "-->同步时间");
                                    String command = A1CmdBuilder.SetTime(MyApplication.mCode, Util.getTimeWeek());
                                    sendOrder(command);
                                }
                            }
                        }
                    }, 1000);
                } else if (isDevTypeA3() && notifyCharacteristic.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    BoxMsgHandle.sendCmd("WORK_GET_ENCRY_NUM");
                } else if (isDevTypeCP() && notifyCharacteristic.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    CPLockMsgHandle.sendCmd("WORK_GET_ENCRY_NUM");
                } else if (isDevTypeGlock() && notifyCharacteristic.getUuid().toString().equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                    Logger.d("=======打开挂锁通知成功");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlockMsgHandle.getEncryNum();
                        }
                    }, 200);
                } else if (isDevTypeP01() && notifyCharacteristic.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            P01MsgHandle.getEncryNum();
                        }
                    }, 200);
                } else if (isDevTypeP01GateWay() && notifyCharacteristic.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("=======设置网关开始");
                            P01AddGateWayMsgHandle.getEncryNum();
                        }
                    }, 200);
                } else if (notifyCharacteristic.getUuid().toString().equals("000036f6-0000-1000-8000-00805f9b34fb")) {
                    SharePrefUtil.putString("sendType", "2");
                    isConnect = true;
                    MyApplication.status = true;
                    mBluetoothGatt.readCharacteristic(notifyCharacteristic);
                    enableNotification(true, notifyCharacteristic);
                    intentLinkStatus.putExtra("status", "true1");
                    context.sendBroadcast(intentLinkStatus);
                } else {
                    Logger.d("======未知锁？？？？？");
                    disconnectPeripheral();
                    MyMMKVLog.addLog("bs 未知锁？");
                }

            } else {
                // On a failed discovery nothing is broadcast and the connection stays open.
                Logger.d("==========搜索不到服务？？？onServicesDiscovered status：" + status);
                MyMMKVLog.addLog("bs 搜索不到服务");
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            MyMMKVLog.addLog("bs onReadRemoteRssi ==" + rssi);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic chara, int status) {
            // Logs the value that was written; bytes2HexStr gives null for a null value.
            String hex = bytes2HexStr(chara.getValue());
            Logger.d("=======发送成功" + hex);
            MyMMKVLog.addLog("bs [" + lockType + "] send:" + hex);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic chara) {
            //只处理当前连接设备的数据
            if (gatt.getDevice().getAddress().equals(mac)) {
                //回调成功  取消超时计时
                handler.removeCallbacks(timeOutRunnable);
                String result = A1CmdBuilder.bytesToHexString(chara.getValue());
                Logger.d("=====设备类型 [" + lockType + "] 返回指令：" + result);
                MyMMKVLog.addLog("bs [" + lockType + "] back:" + result);
                String hexOrder;
                // Replies on this UUID are decrypted with BleOrderU and lowercased, then matched
                // by leading hex bytes. Example: "010208aabbccdd" stores characters 6 to 14,
                // "aabbccdd", as utoken and broadcasts getLink=success.
                if (chara.getUuid().toString().equals("000036f6-0000-1000-8000-00805f9b34fb")) {
                    byte[] res = chara.getValue();
                    byte[] resresult = BleOrderU.Decrypt(res, BleOrderU.sKey);
                    hexOrder = A1CmdBuilder.bytesToHexString(resresult).toLowerCase();
                    Logger.t("回调接收").d(" 收到命令u：" + hexOrder);
                    Logger.t("回调接收").d(" mac：" + gatt.getDevice().getAddress());
                    Logger.t("回调接收").d(" hexString：" + hexOrder.length());
                    hexOrder.substring(0, 2);
                    hexOrder.substring(6, 8);
                    Intent broadIntent = new Intent(umsg);
                    // Each prefix is three bytes, so the payload starts at character 6; for
                    // "020201" and "030b01" the fourth byte is broadcast as openLock or
                    // getBattery.
                    if (hexOrder.startsWith("010208")) {
                        String getutoken = hexOrder.substring(6, 14);
                        Logger.t("Service").d("token:" + getutoken);
                        SharePrefUtil.putString("utoken", getutoken);
                        broadIntent.putExtra("getLink", "success");
                        context.sendBroadcast(broadIntent);
                    } else if (hexOrder.startsWith("020201")) {
                        String getOpen = hexOrder.substring(6, 8);
                        Logger.t("Service").d("开锁:" + getOpen);
                        broadIntent.putExtra("openLock", getOpen);
                        context.sendBroadcast(broadIntent);
                    } else if (hexOrder.startsWith("030b01")) {
                        String getBattery = hexOrder.substring(6, 8);
                        Logger.t("Service").d("电量:" + getBattery);
                        broadIntent.putExtra("getBattery", getBattery);
                        context.sendBroadcast(broadIntent);
                    }
                    // Error replies use a four-byte prefix with a flag at characters 8 to 10. For
                    // "bb02010101" the flag is "01", so openOrder=error is broadcast; any other
                    // flag still broadcasts, just without that extra.
                    if (hexOrder.startsWith("bb010101")) {
                        String error = hexOrder.substring(8, 10);
                        if (error.equals("01")) {
                            broadIntent.putExtra("getLink", "error");
                        }
                        context.sendBroadcast(broadIntent);
                    } else if (hexOrder.startsWith("bb020101")) {
                        String error = hexOrder.substring(8, 10);
                        if (error.equals("01")) {
                            broadIntent.putExtra("openOrder", "error");
                        }
                        context.sendBroadcast(broadIntent);
                    } else if (hexOrder.startsWith("bb030a01")) {
                        String error = hexOrder.substring(8, 10);
                        if (error.equals("01")) {
                            broadIntent.putExtra("batteryOrder", "error");
                        }
                        context.sendBroadcast(broadIntent);
                    }
                } else if (isDevTypeA1() && chara.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    A1MsgHandle.handleLock(result, result.substring(6, 8));
                } else if (isDevTypeA3() && chara.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    BoxMsgHandle.handleBox(result, chara.getValue());
                } else if (isDevTypeCP() && chara.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    CPLockMsgHandle.handleMsg(result, chara.getValue());
                } else if (isDevTypeGlock() && chara.getUuid().toString().equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                    GlockMsgHandle.handleGlock(result, chara.getValue());
                } else if (isDevTypeP01() && chara.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    P01MsgHandle.handleP01(result, chara.getValue());
                } else if (isDevTypeP01GateWay() && chara.getUuid().toString().equals("0000fee1-0000-1000-8000-00805f9b34fb")) {
                    // The array is taken before posting, so the posted handler works with this
                    // notification's bytes rather than reading the characteristic later.
                    final byte[] value = chara.getValue();
                    HandleUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            P01AddGateWayMsgHandle.handleGateWay(result, value);
                        }
                    });
                } else {
                    // A UUID not expected for the current lockType ends the link.
                    Logger.d("======不知道什么设备" + chara.getUuid().toString());
                    disconnectPeripheral();
                    MyMMKVLog.addLog("bs =====mac地址不一致");
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic chara, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }
    };

    /**
     * Clears needConnect so the resulting disconnect callback does not retry, and logs where the
     * call came from. Notifications are turned off before close() because enableNotification needs
     * mBluetoothGatt, which close() sets to null.
     */
    public void disconnectPeripheral() {
        Logger.d("==========自主断开连接： " + callMethodAndLine());
        MyMMKVLog.addLog("bs 自主断开连接：" + callMethodAndLine());
        needConnect = false;
        isConnect = false;
        enableNotification(false, notifyCharacteristic);
        MyApplication.status = false;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        close();
    }

    /**
     * Releases the GATT and nulls the field, so a second call does nothing.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * 获取调用者的文件、行号及方法名
     */
    private String callMethodAndLine() {
        // Index 0 is this method and index 1 is disconnectPeripheral, its only caller, so index 2
        // is whoever called disconnectPeripheral; the result looks like "(File.java:N):->method".
        StackTraceElement[] elements = new Exception().getStackTrace();
        StringBuilder str = new StringBuilder();
        str.append("(");
        str.append(elements[2].getFileName());
        str.append(":");
        str.append(elements[2].getLineNumber());
        str.append(")");
        str.append(":->");
        str.append(elements[2].getMethodName());
        return str.toString();
    }

    /**
     * Two steps are needed: setCharacteristicNotification only changes local routing, and writing
     * the standard client configuration descriptor tells the device. Returns false for a null GATT
     * or characteristic, a local failure or a missing descriptor; true only means the descriptor
     * write was started.
     */
    private boolean enableNotification(boolean enable, BluetoothGattCharacteristic notifyCharacteristic) {
        if (null == mBluetoothGatt || null == notifyCharacteristic) {
            return false;
        }
        boolean success = mBluetoothGatt.setCharacteristicNotification(notifyCharacteristic, enable);
        if (!success) {
            return false;
        }
        BluetoothGattDescriptor clientConfig = notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (clientConfig == null)
            return false;
        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        success = mBluetoothGatt.writeDescriptor(clientConfig);
        return success;
    }

    /**
     * Runs 5 s after a send unless a notification cancels it first; the timeout is not reported
     * while disconnected or while isAddModle is set.
     */
    private static Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isConnect) {
                Logger.d("=======未连接，超时不处理");
            } else if (isAddModle) {
                Logger.d("=======添加指密卡，超时不处理");
            } else {
                Logger.d("=======数据返回超时");
                context.sendBroadcast(new Intent(writeTimeoutAction));
                MyMMKVLog.addLog("bs writeTimeoutAction");
            }
        }
    };

    /**
     * Defaults to "A1"; the set methods switch it and the is methods compare it, which steers
     * connect, service discovery and reply handling.
     */
    String lockType = "A1";

    public void setDevTypeA3() {
        lockType = "A3";
    }

    public boolean isDevTypeA3() {
        return lockType.equals("A3");
    }

    public void setDevTypeA1() {
        lockType = "A1";
    }

    public boolean isDevTypeA1() {
        return lockType.equals("A1");
    }

    //挂锁
    public void setDevTypeGlock() {
        lockType = "glock";
    }

    public boolean isDevTypeGlock() {
        return lockType.equals("glock");
    }

    public boolean isDevTypeCP() {
        return lockType.equals("CPLock");
    }

    public void setDevTypeCPLock() {
        lockType = "CPLock";
    }

    public boolean isDevTypeP01() {
        return lockType.equals("p01");
    }

    public void setDevTypeP01() {
        lockType = "p01";
    }

    public void setDevTypeP01GateWay() {
        lockType = "gw";
    }

    public boolean isDevTypeP01GateWay() {
        return lockType.equals("gw");
    }

    /**
     * 9.直接发送指令
     */
    public void sendOrder(String hexOrder) {
        // Without a GATT or write characteristic the link is torn down instead of sending.
        if (mBluetoothGatt == null || writeCharacteristic == null) {
            Logger.d("=======writeCharacteristic ==null ");
            MyMMKVLog.addLog("bs sendOrder设备未连接,无法发送");
            disconnectPeripheral();
            return;
        }
        // Orders over 40 hex characters (20 bytes) are split: the first 20 bytes go now and all
        // the rest 100 ms later. For example, 56 characters give writes of 20 and 8 bytes. This
        // path writes raw bytes; only unsplit orders check sendType.
        if (hexOrder.length() > 40) {//分包发送
            final String hexOrder1 = hexOrder.substring(0, 40);
            final String hexOrder2 = hexOrder.substring(40, hexOrder.length());

            final byte[] bytes1 = A1CmdBuilder.hexStringToBytes(hexOrder1);
            final byte[] bytes2 = A1CmdBuilder.hexStringToBytes(hexOrder2);
            writeCharacteristic.setValue(bytes1);
            mBluetoothGatt.writeCharacteristic(writeCharacteristic);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read once into a local, so a link closed during the delay is noticed and the
                    // second chunk is skipped.
                    BluetoothGatt gatt = mBluetoothGatt;
                    if (gatt != null) {
                        writeCharacteristic.setValue(bytes2);
                        gatt.writeCharacteristic(writeCharacteristic);
                    }
                }
            }, 100);

        } else {
            byte[] bytes;
            bytes = A1CmdBuilder.hexStringToBytes(hexOrder);
            //U锁加密发送
            if ("2".equals(SharePrefUtil.getString("sendType", ""))) {
                Logger.d("==========U锁 发送指令" + A1CmdBuilder.bytesToHexString(BleOrderU.Encrypt(bytes, BleOrderU.sKey)));
                writeCharacteristic.setValue(BleOrderU.Encrypt(bytes, BleOrderU.sKey));
            } else {
                writeCharacteristic.setValue(bytes);
            }
            mBluetoothGatt.writeCharacteristic(writeCharacteristic);
        }

        Logger.d("=======发送超时时间倒计时");
        // Restarting the timer means only the latest send is timed, and a reply to any earlier
        // send also cancels it.
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, 5000);
    }

    /**
     * The value is set now and written 100 ms later. If writeCharacteristic returns false, it is
     * tried again up to MAX_RETRY_COUNT times, 100 ms apart, giving at most 4 attempts. The
     * characteristic holds one value, so a write still pending is dropped: it would send this
     * command a second time.
     */
    public void sendA3Cmd(final byte[] cmd) {
        if (mBluetoothGatt == null || writeCharacteristic == null) {
            Logger.d("=======设备未连接,无法发送 ，mac==" + mac);
            MyMMKVLog.addLog("bs sendA3Cmd设备未连接,无法发送");
            disconnectPeripheral();
            return;
        }
        // These fields describe only the latest command; a new call restarts the retry count at 0.
        isSendSuccess = false;
        sendRetryCount = 0;
        writeCharacteristic.setValue(cmd);
        handler.removeCallbacks(writeRunnable);
        handler.postDelayed(writeRunnable = new Runnable() {
            @Override
            public void run() {
                // Read once so the same GATT is used for the first write and every retry.
                BluetoothGatt gatt = mBluetoothGatt;
                if (gatt != null && writeCharacteristic != null) {
                    isSendSuccess = gatt.writeCharacteristic(writeCharacteristic);
                    Logger.d("=======isSendSuccess==" + System.currentTimeMillis() + isSendSuccess);
                    // Each retry sleeps 100 ms on the handler's thread, so up to 300 ms can pass
                    // before other posted tasks run.
                    while (!isSendSuccess && sendRetryCount < MAX_RETRY_COUNT) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendRetryCount += 1;
                        Logger.d("=======发送数据失败，从发一次 ");
                        isSendSuccess = gatt.writeCharacteristic(writeCharacteristic);
                        Logger.d("=======从发结果" + isSendSuccess);
                    }
                    MyMMKVLog.addLog("bs isSendSuccess:" + isSendSuccess);
                } else {
                    Logger.d("=======设备未连接,无法发送 ，mac==" + mac);
                    MyMMKVLog.addLog("bs sendA3Cmd设备未连接,无法发送");
                }
            }
        }, 100);
        Logger.d("=======发送超时时间倒计时");
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, 5000);
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param b 字节数组
     * @return 16进制字符串
     */
    public static String bytes2HexStr(byte[] b) {
        // Null gives null and an empty array an empty string; & 0xff passes the byte as 0 to 255,
        // so (byte)-1 becomes "ff" and every byte takes two digits.
        if (b == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            sb.append(String.format("%02x", b[i] & 0xff));
        }
        return sb.toString();
    }

}
