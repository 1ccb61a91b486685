/*
 * Runs the settings screen for one lock. Each setting row records the pending operation in c_type
 * and starts a Bluetooth connection. When the link-status broadcast reports success, the receiver
 * sends the command that matches c_type. The lock's replies come back as broadcasts and become
 * toasts, changes to the local keep-open and mute flags, and server calls that delete the device,
 * clear bindings or check firmware. c_type is the shared state that ties a click to the command it
 * sends and to how its reply is read, so it must be set before connectDevice is called.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.LockSetStatus;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.bean.UpdateOtaBean;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.ble.dfu.BleOtaModle;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
import com.calretor.xiaosuo.net.UpdateUrl;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Settings activity for the lock passed in the "lock" intent extra. It is its own click listener,
 * so every clickable row is dispatched through onClick.
 */
public class A1SettingActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "FunctionSettingActivity";
    private Context context;
    private RelativeLayout rl_left;
    private TextView tv_title;
    /**
     * Rows of the settings list; initData sets which ones are visible from the device and the
     * user's permission type.
     */
    private LinearLayout keepOpenLL, setSilentLL, cleanPwdLL, syncTimeLL, modifyAdminLL, delDeviceLL, firmwareUpgradeLL;
    private ImageView img_keep_open, img_quiet;
    private TextView tv_clean_sub;
    private NetDeviceBean.DataBean lockBean;
    private LockSetStatus.DataBean lockSetStatus;
    /**
     * Permission type read from getMisdefault. Value 0 hides the clear-passwords row, and only
     * value 1 may delete the device or change the admin password.
     */
    private int permissionTypes;
    /**
     * Toggle flags that use 0 for off and 1 for on. getDeviceState loads them from the server on
     * each resume. The connect-success branch sends the opposite value, and the reply handler
     * flips them only after the lock confirms.
     */
    private int isKeepOpen = 0, isSilent = 0;
    private String mac = "";
    private String did = "";
    /**
     * Pending operation, always one of the constants below or null before the first click. It is
     * read when the connection succeeds and again when the cleanQuan reply arrives, to tell a
     * reset from a clear.
     */
    private String c_type;
    /**
     * Constants compared with equals against c_type; each one selects one command branch in the
     * receiver.
     */
    static final String KPPE_OPEN = "KPPE_OPEN";//常开设置
    static final String KEEP_QUIET = "KEEP_QUIET";//静音操作
    static final String CLEAN_P_F_C = "CLEAN_P_F_C";//清空指密卡
    static final String CHANGE_ADMID = "CHANGE_ADMID";//修改管理密码
    static final String SYNC_TIME = "SYNC_TIME";//同步时间
    static final String DEL_DEVICE = "DEL_DEVICE";//重置锁
    static final String OTA_UPDATE = "OTA_UPDATE";//OTA升级
    /**
     * Filled by the modify-admin dialog just before connectDevice, because the password-change
     * command is built only after the connection reports success.
     */
    String oldAdminPwd, newAdminPwd;
    /**
     * Built in onCreate from the lock's name and MAC; checkOtaVersion uses it to show the upgrade
     * dialog when a download URL comes back.
     */
    private BleOtaModle bleOtaModle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_setting);
        context = this;

        // The "lock" extra is required here: the device id, MAC and permission type are read from
        // it once and reused for the life of the screen.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        did = lockBean.getDid();
        mac = lockBean.getDmac();
        permissionTypes = lockBean.getMisdefault();//用户类型
        bleOtaModle = new BleOtaModle(this, lockBean.getDname(), lockBean.getDmac());

        // Switches the shared BluetoothService to the A1 device type before this screen starts any
        // connection.
        BluetoothService.getInstance().setDevTypeA1();
        // initView must run before initData, because initData sets listeners and visibility on the
        // views found there.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for link status, write timeouts, the two A1 reply actions, and the plain
        // "modifyPsw" and "ota" actions that carry the password-change and firmware-version
        // replies.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);
        filter.addAction(BluetoothService.writeTimeoutAction);
        filter.addAction(A1MsgHandle.msg);
        filter.addAction(A1MsgHandle.times);
        filter.addAction("modifyPsw");
        filter.addAction("ota");
        registerAppReceiver(receiver, filter);
        // Reloads the keep-open and mute state from the server on every resume, so the toggle
        // icons match the server after the user comes back to the screen.
        getDeviceState(did);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered in onResume and unregistered here, so lock replies that
        // arrive while the screen is paused are not handled.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any connection attempt still running once the screen is no longer visible.
        ConnectBleTask.stopConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag that connectDevice sets to true before each connection.
        BluetoothService.isAddDevModle = false;
        stopTimerAndLoading();
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        keepOpenLL = (LinearLayout) findViewById(R.id.a1_setting_keep_open);
        img_keep_open = (ImageView) findViewById(R.id.img_keep_open);
        setSilentLL = (LinearLayout) findViewById(R.id.a1_setting_silent);
        img_quiet = (ImageView) findViewById(R.id.img_quiet);
        cleanPwdLL = (LinearLayout) findViewById(R.id.a1_setting_clean_pwd);
        tv_clean_sub = (TextView) findViewById(R.id.a1_setting_clean_pwd_tv);
        syncTimeLL = (LinearLayout) findViewById(R.id.a1_setting_sync_time);
        modifyAdminLL = (LinearLayout) findViewById(R.id.a1_setting_modify_admin);
        firmwareUpgradeLL = (LinearLayout) findViewById(R.id.a1_setting_firmware_upgrade);
        delDeviceLL = (LinearLayout) findViewById(R.id.a1_setting_del_device);
    }

    private void initData() {
        rl_left.setOnClickListener(this);
        tv_title.setText(R.string.function_setting_tips1);
        keepOpenLL.setOnClickListener(this);
        setSilentLL.setOnClickListener(this);
        cleanPwdLL.setOnClickListener(this);
        syncTimeLL.setOnClickListener(this);
        modifyAdminLL.setOnClickListener(this);
        firmwareUpgradeLL.setOnClickListener(this);
        delDeviceLL.setOnClickListener(this);


        // For this lock the silent row is hidden, while the keep-open and firmware-upgrade rows
        // are shown.
        keepOpenLL.setVisibility(View.VISIBLE);
        setSilentLL.setVisibility(View.GONE);
        firmwareUpgradeLL.setVisibility(View.VISIBLE);
        tv_clean_sub.setText(R.string.clear_sub_pwd_A1);


        // A permission type of 0 hides the clear-passwords row; any other value shows it.
        if (permissionTypes == 0) {
            cleanPwdLL.setVisibility(View.GONE);
        } else {
            cleanPwdLL.setVisibility(View.VISIBLE);
        }

        // The admin-password row appears only for permission type 1 when the device's dauth value
        // is a non-empty string.
        if (permissionTypes == 1 && !TextUtils.isEmpty((String) lockBean.getDauth())) {
            modifyAdminLL.setVisibility(View.VISIBLE);
        } else {
            modifyAdminLL.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each lock-command row only sets c_type and connects. The command itself goes out later,
        // from the receiver, once the link-status broadcast reports a connection.
        switch (v.getId()) {
            case R.id.rl_left://返回
                finish();
                break;
            case R.id.a1_setting_keep_open://常开功能

                c_type = KPPE_OPEN;
                connectDevice();
                break;
            case R.id.a1_setting_silent://静音操作
                c_type = KEEP_QUIET;
                connectDevice();
                break;
            case R.id.a1_setting_clean_pwd://清除指密卡
                c_type = CLEAN_P_F_C;
                connectDevice();
                break;
            case R.id.a1_setting_sync_time://同步时间
                c_type = SYNC_TIME;
                connectDevice();
                break;
            case R.id.a1_setting_modify_admin://修改管理密码
                // Checks Bluetooth before opening the dialog, so no password is asked for while
                // Bluetooth is unusable; connectDevice checks again after the dialog is confirmed.
                if (!isBleEnable()) return;

                c_type = CHANGE_ADMID;
                showModifyAdminDialog(lockBean);
                break;
            case R.id.a1_setting_firmware_upgrade://固件升级
                c_type = OTA_UPDATE;
                connectDevice();
                break;

            case R.id.a1_setting_del_device://删除设备
                // Users other than permission type 1 get a toast and nothing else happens.
                if (permissionTypes != 1) {
                    showToasNew(getString(R.string.cannot_control));
                    return;
                }

                if (!isBleEnable()) return;

                c_type = DEL_DEVICE;
                showDelDeviceDialog();
                break;

        }
    }

    /**
     * Asks before deleting. Only the confirm button connects, and because c_type is already
     * DEL_DEVICE, a successful connection sends the reset command.
     */
    void showDelDeviceDialog() {
        DialogUtil.showSelectionDialog(this,
                R.mipmap.common_icon_delete,
                getString(R.string.sure_to_del),
                "",
                getString(R.string.no),
                getString(R.string.yes), (dialog, cancelView, confirmView) -> {

                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    confirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            connectDevice();
                        }
                    });

                });
    }

    void showModifyAdminDialog(NetDeviceBean.DataBean lockBean) {
        DialogUtil.showModifyAdminDialog(this, (dialog, oldPwd, newPwd, cancelView, confirmView) -> {

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both inputs are trimmed, so leading and trailing spaces do not count toward
                    // the length limits.
                    String strOld_pwd = oldPwd.getText().toString().trim();
                    String strNew_pwd = newPwd.getText().toString().trim();

                    // Checks run in this order: old password empty, new password empty, old length
                    // outside 6–10, new length outside 6–10, new equal to "123456". For example,
                    // an old password "12345" has length 5 and gets the old-code toast, and the
                    // dialog stays open.
                    if (TextUtils.isEmpty(strOld_pwd)) {
                        showToasNew(getString(R.string.set_old_pwd_empty));
                        return;
                    } else if (TextUtils.isEmpty(strNew_pwd)) {
                        showToasNew(getString(R.string.set_new_pwd_empty));
                        return;
                    } else if (strOld_pwd.length() < 6 || strOld_pwd.length() > 10) {
                        showToasNew(getString(R.string.set_admin_old_code));
                        return;
                    } else if (strNew_pwd.length() < 6 || strNew_pwd.length() > 10) {
                        showToasNew(getString(R.string.set_admin_new_code));
                        return;
                    } else if (strNew_pwd.equals("123456")) {
                        showToasNew(getString(R.string.no_123456));
                    } else {
                        dialog.dismiss();
                        // The passwords are kept in fields because the connection is asynchronous
                        // and the command is built only in the link-status success branch.
                        oldAdminPwd = strOld_pwd;
                        newAdminPwd = strNew_pwd;

                        connectDevice();
                    }
                }
            });

        });

    }

    /**
     * 停止加载提示框
     */
    void stopTimerAndLoading() {

        // Only closes the loading dialog; every reply, failure and timeout path calls it.
        stopLoading();
    }

    /**
     * 连接设备
     */
    void connectDevice() {
        // If the Bluetooth check fails, nothing else happens: no flag is set, no loading dialog is
        // shown and no connection is started.
        if (!isBleEnable()) return;

        // The flag stays true until onDestroy clears it.
        BluetoothService.isAddDevModle = true; // 开启锁具模式

        showLoading(getString(R.string.Loading));
        // The handler receives only timeout and failure codes; a successful connection arrives as
        // the link_status broadcast handled by the receiver.
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }


    //超时操作
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Connection timeout: closes the loading dialog, disconnects and closes the
                // Bluetooth link, and tells the user.
                case 10://连接超时
                    stopTimerAndLoading();
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                    ToastUtil.showToast(context, getString(R.string.connect_text6));
                    break;

                // Codes 20 and 30 are handled the same way: close the loading dialog and show the
                // control-failure toast.
                case 20:
                case 30:
                    stopTimerAndLoading();
                    ToastUtil.showToast(context, getString(R.string.control_fail));
                    break;

            }
        }

        ;
    };

    /**
     * Each action is tested in its own if rather than a chain, so one intent runs only the block
     * whose action matches.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Logger.d("========setting action = " + intent.getAction());
            if (intent.getAction().equals(BluetoothService.link_status)) {//连接状态
                // Stops the connection task as soon as any status arrives, whether it reports a
                // connection or a disconnection.
                ConnectBleTask.stopConnect();
                // A connection is reported as the string "true" in the "status" extra; any other
                // value takes the disconnect path.
                if (!intent.getStringExtra("status").equals("true")) {
                    Logger.d("=======setactivity 连接断开");
                    // Disables both toggle icons after a disconnect.
                    img_keep_open.setEnabled(false);
                    img_quiet.setEnabled(false);
                    ToastUtil.showToast(context, getString(R.string.ble_state_disconnect));

                    stopLoading();
                } else {
                    Logger.d("=======setactivity 连接成功 当前操作：" + c_type);

                    // Sends the opposite of the current state. With isKeepOpen 0 it sends "1",
                    // with 1 it sends "0", and with any other value it sends nothing. The flag
                    // itself changes only when the usualLock reply confirms.
                    if (KPPE_OPEN.equals(c_type)) {//常开操作
                        if (isKeepOpen == 0) {
                            BluetoothService.getInstance().sendOrder(A1CmdBuilder.LockUsualSet(MyApplication.mCode, "1"));
                        } else if (isKeepOpen == 1) {
                            BluetoothService.getInstance().sendOrder(A1CmdBuilder.LockUsualSet(MyApplication.mCode, "0"));
                        }
                    } else if (KEEP_QUIET.equals(c_type)) {//静音操作
                        if (isSilent == 0) {
                            BluetoothService.getInstance().sendOrder(A1CmdBuilder.LockSetSilent(MyApplication.mCode, "1"));
                        } else if (isSilent == 1) {
                            BluetoothService.getInstance().sendOrder(A1CmdBuilder.LockSetSilent(MyApplication.mCode, "0"));
                        }
                    } else if (CLEAN_P_F_C.equals(c_type)) {//清空指密卡
                        // Its reply comes back as the cleanQuan extra of the A1MsgHandle.msg
                        // broadcast.
                        BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanQuan(MyApplication.mCode));
                    } else if (CHANGE_ADMID.equals(c_type)) {//修改管理密码
                        Logger.d("=======修改管理密码");
                        BluetoothService.getInstance().sendOrder(A1CmdBuilder.changeManagerPassword(MyApplication.mCode, oldAdminPwd, newAdminPwd));

                    } else if (SYNC_TIME.equals(c_type)) {//同步时间操作
                        // Sends the current time as formatted by Util.getTimeWeek; the result
                        // comes back on the A1MsgHandle.times action.
                        BluetoothService.getInstance().sendOrder(A1CmdBuilder.SetTime(MyApplication.mCode, Util.getTimeWeek()));
                    } else if (OTA_UPDATE.equals(c_type)) {
                        //查询固件版本
                        BluetoothService.getInstance().sendOrder(A1CmdBuilder.getFirmwareVersion());
                    } else if (DEL_DEVICE.equals(c_type)) {//重置锁
                        // The reset reply shares the cleanQuan extra with the clear command, so
                        // the reply handler uses c_type to tell the two apart.
                        BluetoothService.getInstance().sendOrder(A1CmdBuilder.ResetLock(MyApplication.mCode));
                    }
                }
            }

            // A write timeout from the Bluetooth service ends whatever operation is in progress
            // with a failure toast.
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {//写回超时
                stopTimerAndLoading();
                showToasNew(getString(R.string.control_fail));
            }

            if (intent.getAction().equals(A1MsgHandle.times)) {//同步时间回复

                stopTimerAndLoading();

                // A missing "times" extra defaults to false and is reported as a failed time sync.
                if (intent.getBooleanExtra("times", false)) {
                    showToasNew(getString(R.string.tong_time_success));
                } else {
                    showToasNew(getString(R.string.tong_time_fail));
                }
            }

            if ("modifyPsw".equals(intent.getAction())) {

                stopTimerAndLoading();
                String managerPassword = intent.getStringExtra("managerPassword");
                Logger.d("===========isModifySuccess===" + managerPassword);
                // Only the reply code "00" counts as success; any other value, including a missing
                // extra, shows the failure toast.
                if ("00".equals(managerPassword)) {
                    showToasNew(getString(R.string.set_admin_pwd_success));
                } else {
                    showToasNew(getString(R.string.set_admin_pwd_fail));
                }
            }

            if ("ota".equals(intent.getAction())) {
                stopTimerAndLoading();
                // The first six characters are the product type. The rest is passed to
                // Util.deUnicode to get the firmware version, so a 10-character reply yields a
                // 6-character type and a 4-character encoded remainder.
                String version = intent.getStringExtra("version");//产品类型+固件版本转unicode码
                String bthardver = version.substring(0, 6);//产品类型

                String btsoftver = Util.deUnicode(version.substring(6));//固件版本
                Logger.d("=======固件版本：" + btsoftver + ",产品类型：" + bthardver);
                // The loading dialog is already closed here, and the network check shows no new
                // one.
                checkOtaVersion(bthardver, btsoftver);
            }

            // One broadcast action carries several reply kinds; each extra below is checked on its
            // own, and a null or empty extra is skipped.
            if (intent.getAction().equals(A1MsgHandle.msg)) {//各种回复
                stopTimerAndLoading();

                // Reply "1" flips the local flag, updates the shared MainActivity.lockBean and the
                // icon, then saves the new value to the server. Reply "0" only shows a failure
                // toast, and any other value is ignored.
                if (intent.getStringExtra("usualLock") != null && !"".equals(intent.getStringExtra("usualLock"))) {
                    Logger.d("======常开回复:" + intent.getStringExtra("usualLock"));
                    if (intent.getStringExtra("usualLock").equals("1")) {
                        showToasNew(getString(R.string.set_success));
                        if (isKeepOpen == 0) {
                            isKeepOpen = 1;
                            MainActivity.lockBean.setDnormalopen(1);
                            img_keep_open.setImageResource(R.mipmap.set_on);
                        } else {
                            isKeepOpen = 0;
                            MainActivity.lockBean.setDnormalopen(0);
                            img_keep_open.setImageResource(R.mipmap.set_off);
                        }

                        // Sends the value after the flip. If the server rejects it,
                        // editDeviceState handles error 201 by swapping the icon back.
                        editDeviceState(did, "dnormalopen", isKeepOpen);
                    } else if (intent.getStringExtra("usualLock").equals("0")) {
                        showToasNew(getString(R.string.set_usual_open_fail));
                    }
                }

                if (intent.getStringExtra("setQuiet") != null && !"".equals(intent.getStringExtra("setQuiet"))) {
                    if (intent.getStringExtra("setQuiet").equals("1")) {//静音操作回复
                        Logger.d("======静音回复:" + intent.getStringExtra("setQuiet"));
                        showToasNew(getString(R.string.set_success));
                        if (isSilent == 0) {
                            isSilent = 1;
                            MainActivity.lockBean.setDmute(1);
                            img_quiet.setImageResource(R.mipmap.set_on);
                        } else {
                            isSilent = 0;
                            MainActivity.lockBean.setDmute(0);
                            img_quiet.setImageResource(R.mipmap.set_off);
                        }
                        // Same flip-then-save sequence as keep-open, using the dmute field.
                        editDeviceState(did, "dmute", isSilent);
                    } else if (intent.getStringExtra("setQuiet").equals("0")) {//静音操作回复
                        showToasNew(getString(R.string.set_quit_fail));
                    }
                }

                if (intent.getStringExtra("cleanQuan") != null && !"".equals(intent.getStringExtra("cleanQuan"))) {
                    if (intent.getStringExtra("cleanQuan").equals("1")) {//清空指密卡回复
                        // A successful cleanQuan reply means different things by operation: after
                        // DEL_DEVICE it deletes the device on the server, after CLEAN_P_F_C it
                        // clears the server bindings, and otherwise it is only logged.
                        if (DEL_DEVICE.equals(c_type)) {
                            Logger.d("====重置锁回复:" + intent.getStringExtra("cleanQuan"));
                            apiDeviceDel(did);
                        } else if (CLEAN_P_F_C.equals(c_type)) {
                            Logger.d("====删除指密卡回复:" + intent.getStringExtra("cleanQuan"));
                            clearBind(did);
                        } else {
                            Logger.d("====清空出错?????");
                        }
                    } else if (intent.getStringExtra("cleanQuan").equals("0")) {
                        // A failed reset gets its own toast; a failed clear, or a reply with any
                        // other pending operation, gets the generic control-failure toast.
                        if (DEL_DEVICE.equals(c_type)) {
                            showToasNew(getString(R.string.device_reset_f));
                        } else {
                            showToasNew(getString(R.string.control_fail));
                        }
                    }
                }

            }
        }
    };

    /**
     * 删除设备请求
     *
     * @param did 设备id
     */
    private void apiDeviceDel(String did) {
        // The member id and token come from shared preferences and are added to the URL as query
        // parameters; every request method on this screen does the same.
        final String mid = SharePrefUtil.getString("member", "");
        final String stoken = SharePrefUtil.getString("token", "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("did", did);
        // dusrtype is turned into a string by concatenation, so the JSON body holds only string
        // values.
        map.put("dusrtype", lockBean.getDusrtype() + "");

        JSONObject s = new JSONObject(map);
        Logger.d("s:" + s.toString());
        //发送请求
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceDel + stoken + "&mid=" + mid, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.d("=======删除设备:" + jsonObject.toString());
                stopTimerAndLoading();
                Responses resp = new Gson().fromJson(jsonObject.toString(), Responses.class);
                // On success it clears the "spoi" preference, drops the Bluetooth link and closes
                // the screen. Any other isSuccess value passes the error code to Util.getError and
                // leaves the screen open.
                if (resp.getIsSuccess() == 1) {
                    SharePrefUtil.putString("spoi", "");
                    showToasNew(getString(R.string.del_success));
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                    finish();
                } else {
                    Util.getError(resp.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopTimerAndLoading();
                showToasNew(getString(R.string.request_fail));
            }
        });

        // All Volley requests here go on the app queue with the same REQUEST_TAG.
        MyApplication.getInstance().addToRequestQueue(req, REQUEST_TAG);
    }

    /**
     * 查询设备状态
     *
     * @param did 设备id
     */
    private void getDeviceState(String did) {
        final String mid = SharePrefUtil.getString("member", "");
        final String stoken = SharePrefUtil.getString("token", "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("did", did);

        JSONObject s = new JSONObject(map);
        Logger.d("s:" + s.toString());
        //发送请求
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Url.getDevice +
                stoken + "&mid=" + mid, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LockSetStatus responseData = new Gson().fromJson(jsonObject.toString(), LockSetStatus.class);
                Logger.d("======查询设备状态:" + jsonObject.toString());
                if (responseData.getIsSuccess() == 1) {
                    // Only the first entry of the returned data list is used.
                    lockSetStatus = responseData.getData().get(0);
                    isKeepOpen = lockSetStatus.getDnormalopen();
                    isSilent = lockSetStatus.getDmute();


                    // Values other than 0 and 1 leave the icons unchanged.
                    if (isKeepOpen == 1) {
                        img_keep_open.setImageResource(R.mipmap.set_on);
                    } else if (isKeepOpen == 0) {
                        img_keep_open.setImageResource(R.mipmap.set_off);
                    }

                    if (isSilent == 1) {
                        img_quiet.setImageResource(R.mipmap.set_on);
                    } else if (isSilent == 0) {
                        img_quiet.setImageResource(R.mipmap.set_off);
                    }

                } else {
                    Util.getError(responseData.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========" + volleyError.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });

        MyApplication.getInstance().addToRequestQueue(req, REQUEST_TAG);
    }

    /**
     * 编辑设备状态
     *
     * @param did    设备id
     * @param status 状态字段名
     * @param open   状态值
     */
    private void editDeviceState(String did, final String status, int open) {
        final String mid = SharePrefUtil.getString("member", "");
        final String stoken = SharePrefUtil.getString("token", "");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("did", did);
        map.put(status, open);

        JSONObject s = new JSONObject(map);
        Logger.d("s:" + s.toString());
        //发送请求
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Url.editDeviceState + stoken + "&mid=" + mid, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Responses responseData = new Gson().fromJson(jsonObject.toString(), Responses.class);
                Logger.d("======修改设备状态:" + jsonObject.toString());
                // Nothing more is done on success, because the local flag, the icon and
                // MainActivity.lockBean were already updated before the request.
                if (responseData.getIsSuccess() == 1) {

                } else {
                    // Error code 201 sets the icon to the opposite of the current flag. For
                    // example, after keep-open moved from 0 to 1, isKeepOpen is 1, so the icon
                    // goes back to set_off. The flag and MainActivity.lockBean keep the new value,
                    // and every failure code is then passed to Util.getError.
                    if ("201".equals(responseData.getErrorCode().toString())) {
                        if ("dnormalopen".equals(status)) {
                            if (isKeepOpen == 0) {
                                img_keep_open.setImageResource(R.mipmap.set_on);
                            } else if (isKeepOpen == 1) {
                                img_keep_open.setImageResource(R.mipmap.set_off);
                            }
                        } else if ("dmute".equals(status)) {
                            if (isSilent == 0) {
                                img_quiet.setImageResource(R.mipmap.set_on);
                            } else if (isSilent == 1) {
                                img_quiet.setImageResource(R.mipmap.set_off);
                            }
                        }
                    }
                    Util.getError(responseData.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========" + volleyError.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });

        MyApplication.getInstance().addToRequestQueue(req, REQUEST_TAG);
    }

    /**
     * 清除绑定信息
     */
    private void clearBind(final String did) {
        final String mid = SharePrefUtil.getString("member", "");
        final String stoken = SharePrefUtil.getString("token", "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("did", did);

        JSONObject s = new JSONObject(map);
        Logger.d("s:" + s.toString());
        //发送请求
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Url.clearBind + stoken + "&mid=" + mid, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                stopTimerAndLoading();
                Logger.d("=====清除锁信息:" + jsonObject.toString());
                Responses responseData = GsonUtils.fromJson(jsonObject.toString(), Responses.class);
                if (responseData.getIsSuccess() == 1) {

                    showToasNew(getString(R.string.clean_complite));
                } else {
                    Util.getError(responseData.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopTimerAndLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });

        MyApplication.getInstance().addToRequestQueue(req, REQUEST_TAG);
    }

    /**
     * Posts project "2" with the product type and firmware version as JSON, sends tid and tkey
     * headers, and tags the OkGo request "checkOta".
     */
    private void checkOtaVersion(String bthardver, String btsoftver) {

        String url = UpdateUrl.checkOtaUpdate;
        Logger.d("checkOta url====" + url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("btproject", "2");
        map.put("bthardver", bthardver);//产品类型
        map.put("btsoftver", btsoftver);//固件版本

        JSONObject s = new JSONObject(map);
        Logger.d("=======checkOta " + s.toString());
        OkGo.<String>post(url).tag("checkOta")
                .headers("tid", "YOUR_TENANT_ID")
                .headers("tkey", "YOUR_TENANT_KEY")
                .upJson(s.toString())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The isFinishing guard keeps a late response from touching the dialog or
                        // views of a screen that is closing.
                        if (isFinishing()) {
                            return;
                        }
                        stopLoading();
                        Logger.d("checkOta ====" + response.body());
                        UpdateOtaBean bean = GsonUtils.fromJson(response.body(), UpdateOtaBean.class);
                        // A successful reply with data hands its download URL to the OTA dialog; a
                        // missing or failed reply is shown as already being on the latest version.
                        if (bean.isSuccess() && bean.getData() != null) {
                            String bturl = bean.getData().getBturl();

                            bleOtaModle.showOtaTipsDialog(A1SettingActivity.this, bturl);
                        } else {
                            ToastUtil.showToast(context, getString(R.string.the_last_version));
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Errors use the same isFinishing guard, and a request failure is shown
                        // only while the screen is still open.
                        if (!isFinishing()) {
                            stopLoading();
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }
                    }
                });
    }
}
