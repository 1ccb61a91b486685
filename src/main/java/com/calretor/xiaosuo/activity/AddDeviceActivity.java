/*
 * Adds a lock to the account either by picking a category, which opens the BLE list screen for a
 * result, or by scanning a QR code. In the QR flow the server checks the code and returns a MAC
 * and type. For A1 the activity searches BLE for that MAC, connects and reads the firmware
 * version. It then checks or sets the lock's admin password, writes a server-issued key, uploads
 * the device and finally grants the member permission. Each lock reply arrives as a broadcast
 * handled by receiver, which starts the next step. Three TimerTasks on one Timer post timeout
 * messages to handler, and showAddFailedDialog is the shared cleanup point.
 */
package com.calretor.xiaosuo.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.ActivityManager;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.bean.VerCode;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
import com.calretor.xiaosuo.lock.ulock.BleOrderU;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.MyMMKVLog;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AddDeviceActivity extends BaseActivity {
    LinearLayout addDevDoor;
    LinearLayout addDevGlock;
    LinearLayout addDevBox;

    ImageView imgRight;
    RelativeLayout rlLeft;
    RelativeLayout rlRight;
    TextView tvTitle;
    LinearLayout addDevCplock;

    private Dialog dialog;
    private AlertDialog.Builder builder;

    /**
     * One Timer runs all three timeout tasks; it is cancelled in onDestroy, after which schedule
     * on it would throw IllegalStateException.
     */
    private Timer timer = new Timer();
    /**
     * timerTask is the 30 s B1 upload timeout, scanTask the 15 s BLE search timeout and
     * getVerifyCodeTask the 10 s QR check timeout; they post messages 10, 10 and 30 to handler.
     */
    private TimerTask timerTask, scanTask, getVerifyCodeTask;

    //扫描结果
    private String devMac;//mac
    /**
     * Taken from the matched scan result and uploaded as the device name on the A1 path.
     */
    private String devName;
    /**
     * Fetched by apiDeviceGetKey, written to the lock, then uploaded as dstrkey once the lock
     * confirms it.
     */
    private String key;//设备密钥

    //密码
    private String dauthPwd;
    private Context context;

    /**
     * Overwritten by the first word of the server type, or by "A4" when the link status is
     * "true1"; sent as dtype by upLoadDevice.
     */
    private String deviceType = "A1";//默认A1

    /**
     * True while the pending password check is the probe with "123456"; the "dialog" branch of
     * receiver reads it to tell a probe reply from a reply to a password the user typed.
     */
    private boolean isCheckInitPwd = true;//校验初始密码

    /**
     * Static, so the flag is shared by every instance; it stops onResume from registering receiver
     * twice, and onPause and onDestroy clear it.
     */
    public static boolean register;

    String userNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);
        context = this;
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();// 注册广播
        // Because onPause clears the flag and unregisters, each resume after a pause registers the
        // receiver again.
        if (!register) {
            register = true;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(A1MsgHandle.addMember);
                filter.addAction(A1MsgHandle.addError);
                filter.addAction(A1MsgHandle.times);
                filter.addAction(BluetoothService.link_status);
                filter.addAction(A1MsgHandle.msg);
                // "dialog", "modifyPsw" and "ota" are plain action strings carrying lock replies
                // to password checks, password changes and the firmware version request.
                filter.addAction("dialog");
                filter.addAction("modifyPsw");
                filter.addAction("ota");
                filter.addAction(BluetoothService.umsg);
                registerAppReceiver(receiver, filter);
            } catch (Exception ex) {

            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        register = false;
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so the call is wrapped; onDestroy repeats it after onPause.
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        // Stops a search that may still be running when the screen goes to the background.
        if (BluetoothService.mbluetoothAdapter != null && mCallback != null)
            BluetoothService.mbluetoothAdapter.stopLeScan(mCallback); //停止搜索

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        register = false;
        // Leaves the add-device mode that onScanSuccess switched on.
        BluetoothService.isAddDevModle = false;
        timer.cancel();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        if (BluetoothService.mbluetoothAdapter != null && mCallback != null)
            BluetoothService.mbluetoothAdapter.stopLeScan(mCallback); //停止搜索
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 is also the code this screen sets on success, so a child returning 10
        // closes this screen in turn.
        if (resultCode == 10) {
            finish();
        }
    }

    private void initData() {
        tvTitle.setText(R.string.add_device);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.qrscan);
        // Stored user number, sent to the lock by AddMPermisson after the server accepts the
        // device.
        userNo = SharePrefUtil.getString("userNo", "");
    }


    /**
     * Each category button passes its own type string (A3, A4, A6, A101) to the BLE list screen;
     * rl_right opens the QR scanner instead.
     */
    @OnClick({R.id.add_dev_box, R.id.rl_left, R.id.rl_right, R.id.add_dev_door, R.id.add_dev_glock, R.id.add_dev_cplock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_dev_box:
                toBleList("A3");
                break;
            case R.id.add_dev_glock:
                toBleList("A4");
                break;
            case R.id.add_dev_cplock:
                toBleList("A6");
                break;
            case R.id.add_dev_door:
                toBleList("A101");
                break;
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right://扫描二维码
                toScanQr();
                break;
        }
    }

    void toBleList(String devType) {
        // Returns without opening the list when isBleEnable reports false.
        if (!isBleEnable()) return;
        Intent intent = new Intent();
        intent.setClass(AddDeviceActivity.this, AddDeviceByBleActivity.class);
        intent.putExtra("scanDevType", devType);
        startActivityForResult(intent, 10);
    }

    void toScanQr() {
        if (!isBleEnable()) return;
        // Stops any earlier search before the camera opens.
        if (BluetoothService.mbluetoothAdapter != null && mCallback != null)
            BluetoothService.mbluetoothAdapter.stopLeScan(mCallback);

        QrConfig qrConfig = new QrConfig.Builder()
                .setShowDes(false)               //是否显示描述
                .setShowLight(true)             //是否显示闪光灯
                .setShowTitle(true)             //是否显示标题
                .setShowAlbum(true)             //是否显示相册
                .setLineSpeed(2000)        //扫描线的速度
                .setScanType(1)   //扫描类型
                .setCornerColor(Color.WHITE)                                //设置扫描框边角颜色
                .setLineColor(Color.WHITE)                                  //设置扫描线的颜色
                .setScanViewType(1)                       //设置扫描框的样式
                .setCustombarcodeformat(25)               //自定义解析格式
                .setPlaySound(true)                  //是否扫描成功后bi~的一声

                .setNeedCrop(true)  //从相册选的图片，是否需要裁剪图片边缘空白部分
                .setIsOnlyCenter(true)              //是否识别框中的二维码
                .setTitleText(getString(R.string.ver_code))//设置Tilte的文字
                .setTitleBackgroudColor(getResources().getColor(R.color.scan_gray))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)                                //设置Tilte文字颜色


                .setShowZoom(false)                     //是否显示缩放条（进行远距离扫码）
                .setAutoZoom(false)                      //是否开启自动缩放（实现自动远距离扫码）

                .setFingerZoom(false)                   //是否开启双指缩放

                .setScreenOrientation(1)
                .setDoubleEngine(false)                  //是否开启双引擎识别
                .setLooperScan(false)                 //是否连扫（即扫完不停留）
                .create();

        QrManager.getInstance().init(qrConfig).startScan(AddDeviceActivity.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                // The loading indicator stays up until a success or failure dialog calls
                // stopLoading.
                showLoading(getString(R.string.Loading));
                BluetoothService.isAddDevModle = true;
                getVerifyCodeTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(30);
                    }
                };
                // If no reply cancels this task within 10 s, message 30 shows the request_fail
                // dialog.
                timer.schedule(getVerifyCodeTask, 10000);
                MyMMKVLog.addLog("扫码 开始");
                getVerifyCode(result.getContent());
            }
        });
    }

    /**
     * Posts the scanned text to the server, with token and member id in the URL query; the reply
     * decides which device path follows.
     */
    private void getVerifyCode(String strCode) {
        String memberNo = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("strCode", strCode);//二维码
        JSONObject jsonObject = new JSONObject(paramsMap);
        Logger.d("=====检测二维码:" + jsonObject.toString());
        //检测二维码是否合法
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Url.getVerifyCode + token + "&mid=" + memberNo, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VerCode verCode = new Gson().fromJson(response.toString(), VerCode.class);
                Logger.d("=====检测二维码:" + response.toString());
                // isSuccess 1 cancels the 10 s timeout first, so a late task cannot raise a second
                // failure dialog.
                if (verCode.getIsSuccess() == 1) { //获取Mac地址
                    if (getVerifyCodeTask != null) {
                        getVerifyCodeTask.cancel();
                        getVerifyCodeTask = null;
                    }
                    devMac = verCode.getData().getMac();
                    // Only the text before the first space counts, so a type of "B1 v2" gives
                    // "B1".
                    deviceType = verCode.getData().getType().split(" ")[0];
                    if (deviceType.equals("A1")) {
                        BluetoothService.getInstance().setDevTypeA1();
                        // Only the A1 path marks the service type and starts the BLE search for
                        // devMac.
                        scanMac();
                    } else if (deviceType.equals("B1")) {
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(10);
                            }
                        };
                        // A 30 s timeout that posts message 10 unless a password dialog or a
                        // result dialog cancels it first.
                        timer.schedule(timerTask, 30000);
                        // Name is device_type2 plus ":" plus characters 2 to 7 of the colon-free
                        // MAC, so "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF" and the suffix
                        // "BBCCDD"; the key is "1" and the auth is empty.
                        String str = devMac.replace(":", "");
                        upLoadDevice(devMac, getString(R.string.device_type2) + ":" + str.substring(2, 8), "1", "");
                    }
                } else {
                    showAddFailedDialog(getString(R.string.add_device_qr_error));
                    Util.getError(verCode.getErrorCode().toString());
                    MyMMKVLog.addLog("扫码 二维码错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());

                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
                if (getVerifyCodeTask != null) {
                    getVerifyCodeTask.cancel();
                    getVerifyCodeTask = null;
                }

            }
        });
        MyApplication.getInstance().addToRequestQueue(postRequest, REQUEST_TAG);
    }

    /**
     * 获取设备key
     */
    private void apiDeviceGetKey() {
        String memberNo = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> paramsMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject(paramsMap);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Url.getStrKey + token + "&mid=" + memberNo, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("====获取密钥");
                Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                if (responses.getIsSuccess() == 1) {
                    key = responses.getData().toString();
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.setKey(key));
                } else {
                    showAddFailedDialog(getString(R.string.dev_add_failed));
                    Util.getError(responses.getErrorCode());
                    MyMMKVLog.addLog("扫码 apiDeviceGetKey fail" + response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                showAddFailedDialog(getString(R.string.dev_add_failed));
                ToastUtil.showToast(context, getString(R.string.request_fail));
                MyMMKVLog.addLog("扫码 apiDeviceGetKey 请求失败");
            }
        });
        MyApplication.getInstance().addToRequestQueue(postRequest, REQUEST_TAG);
    }

    /**
     * 添加设备
     */
    private void upLoadDevice(String mac, String name, String strKey, String auth) {
        String memberNo = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dmac", mac);
        paramsMap.put("dname", name);
        paramsMap.put("dstrkey", strKey);
        paramsMap.put("dtype", deviceType);
        paramsMap.put("reset", "1");
        paramsMap.put("dauth", auth);
        paramsMap.put("timezone", Util.getCurrentTimeZone());
        JSONObject jsonObject = new JSONObject(paramsMap);
        Logger.d("======添加设备:" + mac);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceAdd + token + "&mid=" + memberNo, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("======添加设备:" + response.toString());
                Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                if (responses.getIsSuccess() == 1) {
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.AddMPermisson(userNo));
                } else {
                    showAddFailedDialog(getString(R.string.dev_add_failed));
                    ToastUtil.showToast(context, getString(R.string.add_error));
                    Util.getError(responses.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
                showAddFailedDialog(getString(R.string.dev_add_failed));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    //开始扫描蓝牙
    void scanMac() {
        MyMMKVLog.addLog("扫码添加门锁开始：" + devMac);
        Logger.d("======开始搜索 devMac" + devMac);
        startScanTask();
        Logger.d("======开始搜索状态：" + BluetoothService.mbluetoothAdapter.startLeScan(mCallback));
    }

    private void startScanTask() {
        scanTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(10);
            }
        };
        timer.schedule(scanTask, 15000);
    }

    private void stopScanTask() {
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
    }

    //搜索蓝牙
    public BluetoothAdapter.LeScanCallback mCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device.getName() == null) return;
            Logger.d("=======蓝牙搜索" + device.getName());
            if (device.getAddress().equals(devMac)) {
                Logger.d("=======已经搜索到" + device.getName());
                MyMMKVLog.addLog("扫码已经搜索到");
                devName = device.getName();
                stopScanTask();
                BluetoothService.mbluetoothAdapter.stopLeScan(mCallback); //停止搜索
                BluetoothService.getInstance().connect(devMac, BluetoothService.mbluetoothAdapter);
            }
        }

    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action has its own if, but an intent carries one action, so one branch runs per
            // broadcast.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                // "true" asks for the firmware version, answered by the "ota" broadcast; "true1"
                // switches deviceType to A4 and starts the BleOrderU sequence, which later ends
                // with the umsg broadcast.
                if (intent.getStringExtra("status").equals("true")) {//先读取版本信息
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.getFirmwareVersion());
                } else if (intent.getStringExtra("status").equals("true1")) {
                    deviceType = "A4";
                    BluetoothService.getInstance().sendOrder(BleOrderU.getLingFirst());
                } else {//失败
                    showAddFailedDialog(getString(R.string.dev_add_failed));
                    ToastUtil.showToast(context, getString(R.string.connect_text6));
                    MyMMKVLog.addLog("扫码 连接断开");
                }
            }
            if ("ota".equals(intent.getAction())) {
                String version = intent.getStringExtra("version");
                // Only an 18-character version is parsed; characters 4 and 5 are read as a hex
                // byte. "3A" gives 58, and 58 & 0x10 is 0x10, so the default password is probed;
                // "2A" gives 42, which has no 0x10 bit, so the key is fetched directly.
                if (version != null && version.length() == 18) {
                    int lock = Integer.parseInt(version.substring(4, 6), 16);
                    if ((lock & 0x10) == 0x10) {
                        Logger.d("====设备支持本地,,校验本地密码是否123456");
                        // Marks the next "dialog" reply as the answer to the "123456" probe.
                        isCheckInitPwd = true;
                        BluetoothService.getInstance().sendOrder(A1CmdBuilder.checkManagerPassword("123456"));
                    } else {
                        apiDeviceGetKey();
                    }
                } else {
                    apiDeviceGetKey();
                }
            }
            if ("dialog".equals(intent.getAction())) {
                String managerPassword = intent.getStringExtra("managerPassword");
                // "00" on the probe means the lock still has the default password and must be
                // changed; "00" on a user-typed password means it is accepted and the key is
                // fetched.
                if ("00".equals(managerPassword)) {//密码正确
                    if (isCheckInitPwd) {//本地密码为123456,需要修改
                        isCheckInitPwd = false;
                        showIntiAdminPasswordDialog();
                    } else {//密码正确；获取key值
                        Logger.d("====校验本地密码通过，获取key");
                        apiDeviceGetKey();
                    }
                } else if ("ff".equals(managerPassword)) {
                    if (!isCheckInitPwd) {
                        ToastUtil.showToast(context, getString(R.string.wrong_password));
                    }
                    if (isCheckInitPwd) {//本地密码不是初始密码
                        Logger.d("====本地密码不是123456");
                        isCheckInitPwd = false;
                    }
                    Logger.d("====校验本地密码失败，重新输入管理员密码");
                    MyMMKVLog.addLog("扫码 校验本地密码失败，重新输入管理员密码");
                    showCheckAdminPasswordDialog();
                } else if ("fe".equals(managerPassword)) {//管理员序号错误，不做后续操作
                    Logger.d("====管理员序号错误");
                    showAddFailedDialog(getString(R.string.dev_add_failed));
                    MyMMKVLog.addLog("扫码 管理员序号错误");
                }
            }
            if ("modifyPsw".equals(intent.getAction())) {
                String managerPassword = intent.getStringExtra("managerPassword");
                // After the default password is changed, "00" continues to the key request.
                if ("00".equals(managerPassword)) {//00是成功
                    apiDeviceGetKey();
                } else if ("fe".equals(managerPassword)) {//序号错误
                    showAddFailedDialog(getString(R.string.dev_add_failed));
                    MyMMKVLog.addLog("扫码 set key fail");

                }
            }
            if (intent.getAction().equals(A1MsgHandle.msg)) {//收到设置密钥的消息，1成功
                if (intent.getStringExtra("setKey") != null) {
                    // "1" means the key was accepted. The time is sent to the lock and the device
                    // is uploaded with the scanned name, key and admin password.
                    if ("1".equals(intent.getStringExtra("setKey"))) {
                        BluetoothService.getInstance().sendOrder(A1CmdBuilder.addDeviceSetTime(Util.getTimeWeek()));
                        upLoadDevice(devMac, devName, key, dauthPwd);
                    } else {//设置密钥失败
                        showAddFailedDialog(getString(R.string.dev_add_failed));
                        ToastUtil.showToast(context, getString(R.string.set_key_fail));
                        BluetoothService.getInstance();
                        // Restarts the LE search with mCallback after the failure dialog stopped
                        // it; no timeout task is scheduled for this search.
                        BluetoothService.mbluetoothAdapter.startLeScan(mCallback);
                        MyMMKVLog.addLog("扫码 set key fail");
                    }
                }
            }
            // Final step of the A1 and upload flow: the lock confirms the member, so the link is
            // dropped and success is shown.
            if (intent.getAction().equals(A1MsgHandle.addMember)) {//添加管理员成功
                stopLoading();
                BluetoothService.getInstance().disconnectPeripheral();
                showAddSuccessDialog();
                MyMMKVLog.addLog("扫码添加成功");
            }
            if (intent.getAction().equals(A1MsgHandle.addError)) {
                showAddFailedDialog(getString(R.string.open_fail_2));
                MyMMKVLog.addLog("扫码添加失败 重置门锁");
            }
            if (intent.getAction().equals(A1MsgHandle.times)) {//同步时间成功的广播
                Logger.d("=====同步时间成功，");
            }
            if (intent.getAction().equals(BluetoothService.umsg)) {
                // The BleOrderU path uploads with the stored "utoken" value as the key and an
                // empty auth.
                upLoadDevice(devMac, devName, SharePrefUtil.getString("utoken", ""), "");
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * Timer thread show their dialogs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by both the 15 s scan timeout and the 30 s B1 timeout.
                case 10:
                    showAddFailedDialog(getString(R.string.dev_add_failed));
                    MyMMKVLog.addLog("扫码 未扫描到设备");
                    break;
                case 20:
                    showAddFailedDialog(getString(R.string.dev_add_failed));
                    break;
                case 30://二维码请求失败
                    showAddFailedDialog(getString(R.string.request_fail));
                    break;
            }

        }
    };

    private void showCheckAdminPasswordDialog() {
        Logger.d("======本地已有密码，需要校验");
        // Cancels the B1 timeout so waiting for user input does not trigger a failure.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        DialogUtil.showModifyDialog(AddDeviceActivity.this, getString(R.string.dev_add_input_manager_password), getString(R.string.cancel), getString(R.string.enter), (dialog, editText, tvCancel, tvEntry) -> {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            //取消按钮点击
            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                stopLoading();
                BluetoothService.getInstance().disconnectPeripheral();
            });
            tvEntry.setOnClickListener(v -> {
                // Input is trimmed, must be 6 to 10 characters and must not be "123456": "12345"
                // is rejected, "1234567" is sent.
                String input = editText.getText().toString().trim();
                if (input.equals("")) {
                    ToastUtil.showToast(context, getString(R.string.dev_add_enter_new_password));
                } else if (input.length() < 6 || input.length() > 10) {//6-10位才能使用
                    ToastUtil.showToast(context, getString(R.string.enter_correct_format_password));
                } else if (input.equals("123456")) {
                    ToastUtil.showToast(context, getString(R.string.no_123456));
                } else {
                    dauthPwd = input;
                    // The lock's reply arrives as a "dialog" broadcast, now read with
                    // isCheckInitPwd false.
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.checkManagerPassword(input));
                    dialog.dismiss();
                }
            });
        });

    }

    private void showIntiAdminPasswordDialog() {
        Logger.d("====本地密码123456，，需要修改");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        DialogUtil.showModifyDialog(AddDeviceActivity.this, getString(R.string.dev_add_set_admin_code), getString(R.string.cancel), getString(R.string.enter), (dialog, editText, tvCancel, tvEntry) -> {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            //取消按钮点击
            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                stopLoading();
                BluetoothService.getInstance().disconnectPeripheral();
            });
            tvEntry.setOnClickListener(v -> {
                // Unlike the check dialog, this input is not trimmed before the same length and
                // "123456" checks.
                String input = editText.getText().toString();
                if (input.equals("")) {
                    ToastUtil.showToast(context, getString(R.string.dev_add_enter_new_password));
                } else if (input.length() < 6 || input.length() > 10) {//6-10位才能使用
                    ToastUtil.showToast(context, getString(R.string.enter_correct_format_password));
                } else if (input.equals("123456")) {
                    ToastUtil.showToast(context, getString(R.string.no_123456));
                } else {
                    Logger.d("======修改管理密码");
                    dauthPwd = input;
                    // Changes the password from the default to the input; the lock's reply arrives
                    // as a "modifyPsw" broadcast.
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.addDeviceChangeManagerPassword("123456", input));
                    dialog.dismiss();
                }
            });
        });

    }

    private void showAddSuccessDialog() {
        // Skips the dialog once the activity is finishing, since showing one then would fail.
        if (isFinishing()) return;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        builder = new AlertDialog.Builder(AddDeviceActivity.this);
        View view = LayoutInflater.from(AddDeviceActivity.this).inflate(R.layout.dialog_add_success, null);
        builder.setView(view);
        dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView tvOpenSuccess = view.findViewById(R.id.tv_complete);
        tvOpenSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saves the new device's MAC under "spoi". It then closes this screen and
                // DevListActivity, and result 10 lets a parent waiting for a result close too.
                SharePrefUtil.putString("spoi", devMac);
                ActivityManager.getInstance().finishActivity(AddDeviceActivity.class);
                ActivityManager.getInstance().finishActivity(DevListActivity.class);
                setResult(10);
                AddDeviceActivity.this.finish();
            }
        });
    }

    /**
     * 添加设备失败提示
     */
    private void showAddFailedDialog(String text) {
        // Shared cleanup for every failure: it stops loading, cancels all three timeout tasks,
        // stops the search and drops the link before showing text. Both buttons only dismiss, so
        // the user stays on this screen and can retry.
        if (isFinishing()) return;
        stopLoading();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
        if (getVerifyCodeTask != null) {
            getVerifyCodeTask.cancel();
            getVerifyCodeTask = null;
        }
        if (BluetoothService.mbluetoothAdapter != null && mCallback != null)
            BluetoothService.mbluetoothAdapter.stopLeScan(mCallback); //停止搜索
        BluetoothService.getInstance().disconnectPeripheral();
        builder = new AlertDialog.Builder(AddDeviceActivity.this);
        View view = LayoutInflater.from(AddDeviceActivity.this).inflate(R.layout.dialog_add_failed, null);
        builder.setView(view);
        dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView tvCancel = view.findViewById(R.id.tv_dialog_left);
        TextView tvEntry = view.findViewById(R.id.tv_dialog_1);
        tvEntry.setText(text);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvFailed = view.findViewById(R.id.tv_dialog_right);
        tvFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
