/*
 * Drives the settings screen for a P01 lock, received as a serialized lock record under the "lock"
 * extra, through two channels: Bluetooth commands and HTTP requests. Each Bluetooth action first
 * queues a command in P01MsgHandle and then calls connectDevice. Results arrive either as handler
 * messages from ConnectBleTask or as broadcasts handled by the receiver, which stops the loading
 * view and shows a toast. Firmware update runs as a chain: read the version over Bluetooth, ask
 * the server whether an update exists, confirm in a dialog, start OTA mode, then open
 * P01OTAActivity with the saved binUrl. Remote unlock first checks the login password with the
 * server.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01TobeAuthUpBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.bean.UpdateOtaBean;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.net.UpdateUrl;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.DialogBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class P01SettingActivity extends BaseActivity {
    Context context;
    /**
     * Lock record read from the intent in onCreate; every action on this screen reads its did,
     * dbtauthkey, dmac, mdnum, mdrole or gwdevstate, so it must be present before any click.
     */
    NetDeviceBean.DataBean lockBean;
    @BindView(R.id.p01_set_devinfo)
    LinearLayout p01SetDevInfo;
    @BindView(R.id.p01_set_sytime)
    LinearLayout p01SetSytime;
    @BindView(R.id.p01_set_transfer)
    LinearLayout p01SetTransfer;
    @BindView(R.id.p01_set_del)
    LinearLayout p01SetDel;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.p01_set_syinfo)
    LinearLayout p01SetSyinfo;
    @BindView(R.id.p01_set_remote)
    LinearLayout p01SetRemote;
    @BindView(R.id.p01_set_update_hard)
    LinearLayout p01SetUpdateHard;

    /**
     * Firmware download address, set by a successful checkOta reply and read later when the
     * OTA-send-success broadcast opens the upgrade screen; it stays empty if no update was
     * reported.
     */
    private String binUrl = "";
    /**
     * Receives messages from ConnectBleTask, which gets this handler in connectDevice. Code 10
     * clears loading with the no_scan toast and code 20 with the control_fail toast; any other
     * code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.no_scan));
                    break;
                case 20:
                    stopLoading();
                    ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.control_fail));
                    break;
            }
        }
    };
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A link_status broadcast always ends the connect task. Loading is cleared only when
            // the status extra is not "true", because a successful link still has a command to
            // run.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                ConnectBleTask.stopConnectTask();
                if (!intent.getStringExtra("status").equals("true")) {
                    stopLoading();
                    ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.ble_state_disconnect));
                }
            }
            // Write timeout: drop the peripheral link and the connect task together so the next
            // action starts from a fresh connection.
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {
                BluetoothService.getInstance().disconnectPeripheral();
                ConnectBleTask.stopConnectTask();
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.control_fail));
            }
            if (intent.getAction().equals("P01_SY_TIME_SUCCESS")) {//同步时间成功
                ConnectBleTask.stopConnectTask();
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.tong_time_success));
            }
            if (intent.getAction().equals("P01_SY_TIME_FAIL")) {//同步时间失败
                ConnectBleTask.stopConnectTask();
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.tong_time_fail));
            }

            if (intent.getAction().equals("P01_SY_INFO_FAIL")) {//同步授权信息指令失败
                stopLoading();
                ConnectBleTask.stopConnectTask();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.control_fail));
            }
            // Fired once for each authorization record written to the lock. Each record is removed
            // from the server's pending list right away, and loading stays until P01_SY_INFO_END
            // arrives.
            if (intent.getAction().equals("P01_SY_INFO_SUCCESS")) {//同步其中一条授权信息指令成功
                String delid = intent.getStringExtra("authid");
                Logger.d("=====delis ==" + delid);
                delToBeUpdateAuth(delid);
            }
            if (intent.getAction().equals("P01_SY_INFO_END")) {//授权信息指令同步完毕
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.set_syinfo_finish));
            }

            if (intent.getAction().equals("P01_GET_VERSION_FAIL")) {//获取版本信息失败
                ConnectBleTask.stopConnectTask();
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.control_fail));
            }
            // Second step of the firmware chain started by getDevVersion. The version pair from
            // P01MsgHandle is read as hardware at index 0 and software at index 1. It is sent both
            // to the OTA check and, through p01Service, as the device's reported versions.
            if (intent.getAction().equals("P01_GET_VERSION_SUCCESS")) {//获取版本信息成功
                String[] vers = P01MsgHandle.getVersion();
                checkOta(vers[0], vers[1]);
                p01Service.upLoadP01HardSoft(P01SettingActivity.this, lockBean.getDid(), vers[0], vers[1]);
            }

            // OTA mode started after the dialog in showOtaTipsDialog. The Bluetooth link is closed
            // before opening P01OTAActivity, and that activity receives the lock and the binUrl
            // saved by checkOta.
            if (intent.getAction().equals("P01_SEND_OTA_SUCCESS")) {//发送otabin成功，跳转到ota升级页面
                stopLoading();
                BluetoothService.getInstance().disconnectPeripheral();
                Intent tointent = new Intent();
                tointent.setClass(context, P01OTAActivity.class);
                tointent.putExtra("lock", lockBean);
                tointent.putExtra("binurl", binUrl);
                startActivity(tointent);
            }
            if (intent.getAction().equals("P01_SEND_OTA_FAIL")) {//发送otabin文件失败
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.control_fail));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_set);
        ButterKnife.bind(this);
        context = this;
        // Cast from the "lock" extra; the code below dereferences it without a check.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");

        tvTitle.setText(R.string.function_setting_tips1);
        // Only mdrole 0 may transfer or delete the device. The same rule is checked again in the
        // delete click handler.
        if (lockBean.getMdrole() != 0) {
            p01SetTransfer.setVisibility(View.GONE);
            p01SetDel.setVisibility(View.GONE);
        }


        // The action list must match the branches in the receiver. An action handled there but not
        // added here is never delivered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction(BluetoothService.writeTimeoutAction);
        intentFilter.addAction("P01_SY_TIME_SUCCESS");
        intentFilter.addAction("P01_SY_TIME_FAIL");
        intentFilter.addAction("P01_GET_VERSION_FAIL");
        intentFilter.addAction("P01_GET_VERSION_SUCCESS");
        intentFilter.addAction("P01_SEND_OTA_SUCCESS");
        intentFilter.addAction("P01_SEND_OTA_FAIL");

        intentFilter.addAction("P01_SY_INFO_END");
        intentFilter.addAction("P01_SY_INFO_FAIL");
        intentFilter.addAction("P01_SY_INFO_SUCCESS");
        registerAppReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the loading view whenever the screen leaves the foreground. This also covers
        // delP01Device's success path, which calls finish without stopping loading itself.
        stopLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoading();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a started activity returns result code 20; the transfer screen
        // is launched with request code 20 for this purpose.
        if (resultCode == 20) {
            finish();
        }
    }

    @OnClick({R.id.rl_left, R.id.p01_set_devinfo, R.id.p01_set_syinfo, R.id.p01_set_sytime, R.id.p01_set_remote, R.id.p01_set_transfer, R.id.p01_set_update_hard, R.id.p01_set_del})
    void onAboutClick(View view) {
        Intent tointent = new Intent();
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            // Starts the firmware chain: version read over Bluetooth, then checkOta, then
            // showOtaTipsDialog.
            case R.id.p01_set_update_hard:
                getDevVersion();
                break;
            case R.id.p01_set_sytime:
                // Time sync shows loading first, then queues the sync command with the lock's
                // dbtauthkey before connecting. The P01_SY_TIME_* broadcasts or handler code 10/20
                // end it.
                showLoading(getString(R.string.Loading));
                P01MsgHandle.syncTime(lockBean.getDbtauthkey());
                connectDevice();
                break;
            case R.id.p01_set_devinfo:
                tointent.setClass(context, P01DevInfoActivity.class);
                tointent.putExtra("lockBean", lockBean);
                startActivity(tointent);
                break;
            case R.id.p01_set_syinfo:
                // Authorization sync starts with a server request; Bluetooth is only involved if
                // getUpdateAuth finds pending records.
                showLoading(getString(R.string.Loading));
                getUpdateAuth(lockBean.getDid());
                break;
            case R.id.p01_set_transfer://转让设备
                tointent.setClass(context, P01TransferDeviceActivity.class);
                tointent.putExtra("lock", lockBean);
                startActivityForResult(tointent, 20);
                break;
            case R.id.p01_set_remote://远程开锁
                // gwdevstate values "2" and "0" both give the offline toast, "3" gives the
                // not-bound toast, and any other value goes on to password verification before the
                // remote unlock.
                if (lockBean.getGwdevstate().equals("2")) {
                    showToasNew(getString(R.string.p01set_remote_offline));
                } else if (lockBean.getGwdevstate().equals("0")) {
                    showToasNew(getString(R.string.p01set_remote_offline));
                } else if (lockBean.getGwdevstate().equals("3")) {
                    showToasNew(getString(R.string.p01set_remote_nobind));
                } else {
                    showCheckPwdDialog();
                }
                break;
            case R.id.p01_set_del://删除设备
                // Second guard on the delete row, which onCreate already hides for any mdrole
                // other than 0.
                if (lockBean.getMdrole() != 0) {
                    showToasNew(getString(R.string.cannot_control));
                    return;
                }
                showDel();
                break;
        }
    }

    //验证登录密码对话框
    void showCheckPwdDialog() {
        // The entered password goes to checkUserPwd, which calls remoteUnlock only on success;
        // cancel does nothing.
        DialogBuilder.showCheckPwdDialog(this, new DialogBuilder.onCheckPwdCallback() {
            @Override
            public void onOk(String pwd) {
                checkUserPwd(pwd);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    //删除设备
    private void showDel() {
        DialogUtil.showSelectionDialog(this, R.mipmap.common_icon_delete,
                this.getString(R.string.sure_to_del), "", this.getString(R.string.no), this.getString(R.string.yes),
                (dialog, cancelView, confirmView) -> {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    confirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the P01 Bluetooth session is closed before the server
                            // unbind is requested, so no link stays open to a device that is being
                            // removed.
                            dialog.dismiss();
                            showLoading(P01SettingActivity.this.getString(R.string.deling_device));
                            P01MsgHandle.disConnectP01();
                            delP01Device(lockBean.getDid());
                        }
                    });
                });
    }

    //提示是否进入ota升级模式
    public void showOtaTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.ota_dialog_tips));
        builder.setMessage(getString(R.string.ota_dialog_info));
        builder.setPositiveButton(getString(R.string.check_ble_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only sends the OTA-mode command. The result comes back as P01_SEND_OTA_SUCCESS
                // or P01_SEND_OTA_FAIL, which this dialog does not wait for.
                P01MsgHandle.OpenOTA(lockBean.getDbtauthkey());
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //判断是否需要升级固件
    public void checkOta(String hard, String soft) {
        String url = UpdateUrl.checkOtaUpdate;
        Logger.d("checkOta url====" + url);
        Map<String, String> map = new HashMap<>();
        map.put("btproject", "1");
        map.put("bthardver", hard);
        // The lock reports the software version as hex text, but the server gets it in decimal.
        // For example "1A" is sent as "26" and "0105" as "261". Text that is not hex throws
        // NumberFormatException here.
        map.put("btsoftver", String.valueOf(Integer.parseInt(soft, 16)));
        final JSONObject json = new JSONObject(map);
        Logger.d("=======checkOta " + json.toString());
        OkGo.<String>post(url).tag("checkOta")
                .headers("tid", "YOUR_TENANT_ID")
                .headers("tkey", "YOUR_TENANT_KEY")
                .upJson(json.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply can arrive after the user has left the screen. The isFinishing
                        // check skips UI work on a closing activity.
                        if (P01SettingActivity.this.isFinishing())//界面已销毁
                            return;
                        stopLoading();
                        Logger.d("checkOta ====" + response.body());
                        final UpdateOtaBean bean = GsonUtils.fromJson(response.body(), UpdateOtaBean.class);
                        // An update is offered only when the reply is successful and carries data.
                        // A successful reply with null data is treated the same as "no update
                        // needed".
                        if (bean.isSuccess() && bean.getData() != null) {
                            binUrl = bean.getData().getBturl();
                            showOtaTipsDialog();
                        } else {
                            ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.ota_no_need_update));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (P01SettingActivity.this.isFinishing())//界面已销毁
                            return;
                        stopLoading();
                        ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.request_fail));
                    }
                });
    }


    //获取待同步的锁授权信息
    public void getUpdateAuth(String did) {
        final String token = SharePrefUtil.getString("token", "");
        final String uid = SharePrefUtil.getString("member", "");
        // Token and member id come from shared preferences and go in the query string. The log
        // line prints only the base URL and did, leaving out those values.
        String url = P01Url.getUpdateAuth + did + "?token=" + token + "&mid=" + uid;
        Logger.d("getUpdateAuth url====" + P01Url.getUpdateAuth + did);
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("getUpdateAuth====" + response.body());
                P01TobeAuthUpBean bean = GsonUtils.fromJson(response.body(), P01TobeAuthUpBean.class);
                if (bean.getIsSuccess() == 1) {
                    // A null or empty pending list means nothing needs syncing, so the finish
                    // toast shows with no Bluetooth connection.
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        stopLoading();
                        ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.set_syinfo_finish));
                    } else {
                        // The pending records are handed to P01MsgHandle with the lock's key
                        // before connecting. Results then come back per record through the
                        // P01_SY_INFO_* broadcasts.
                        P01MsgHandle.syncInfoSetting(lockBean.getDbtauthkey(), bean.getData());
                        connectDevice();
                    }
                } else {
                    stopLoading();
                    Util.getError(bean.getErrorCode().toString());
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (P01SettingActivity.this.isFinishing())//界面已销毁
                    return;
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.request_fail));
            }
        });
    }


    //修改待同步授权信息成功，删除该授权
    public void delToBeUpdateAuth(String id) {
        final String token = SharePrefUtil.getString("token", "");
        final String uid = SharePrefUtil.getString("member", "");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        JSONObject json = new JSONObject(map);
        Logger.d("delAuth data====" + json.toString());
        String url = P01Url.delUpdateAuth + id + "?token=" + token + "&mid=" + uid;
        Logger.d("delAuth url====" + P01Url.delUpdateAuth + id);
        OkGo.<String>delete(url).upJson(json.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("delAuth back====" + response.body());
                Responses res = GsonUtils.fromJson(response.body(), Responses.class);
                if (res.getIsSuccess() == 1) {
                    Logger.d("delAuth success");
                } else {
                    Logger.d("delAuth back====" + res.getErrorDesc());
                }
            }

            @Override
            public void onError(Response<String> response) {
                Logger.d("======" + response.getException().getMessage());
            }
        });
    }

    //删除设备
    public void delP01Device(String did) {
        final String token = SharePrefUtil.getString("token", "");
        final String uid = SharePrefUtil.getString("member", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        JSONObject json = new JSONObject(map);
        Logger.d("delDevice====" + json.toString());
        // Unlike the other URLs here, the token is appended straight after P01Url.delDevice
        // without adding "?token=" at this point. The did travels in the JSON body of the DELETE
        // request.
        String url = P01Url.delDevice + token + "&mid=" + uid;
        Logger.d("delDeviceurl====" + P01Url.delDevice);
        OkGo.<String>delete(url).upJson(json.toString()).execute(new StringCallback() {//解绑
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("delDevice back====" + response.body());
                Responses res = GsonUtils.fromJson(response.body(), Responses.class);
                // On success the peripheral is disconnected and the screen finishes. Loading is
                // cleared by onStop/onDestroy, not here; a failure clears it and reports the error
                // code.
                if (res.getIsSuccess() == 1) {
                    BluetoothService.getInstance().disconnectPeripheral();
                    ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.del_success));
                    finish();
                } else {
                    stopLoading();
                    Util.getError(res.getErrorCode());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (P01SettingActivity.this.isFinishing())//界面已销毁
                    return;
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.request_fail));
            }
        });
    }

    //验证用户登录密码
    public void checkUserPwd(String pwd) {
        // Loading starts here and stays on through remoteUnlock when the password is accepted. It
        // is cleared there, or here on rejection or network error.
        showLoading("");
        final String token = SharePrefUtil.getString("token", "");
        final String uid = SharePrefUtil.getString("member", "");
        Map<String, String> map = new HashMap<>();
        map.put("password", pwd);
        JSONObject json = new JSONObject(map);
        String url = Url.checkPassword + "?token=" + token + "&mid=" + uid;
        Logger.d("checkUserPwd url====" + Url.checkPassword);
        // Tagging the request with this activity lets OkGo cancel it by tag.
        OkGo.<String>post(url).tag(this).upJson(json.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("checkUserPwd back====" + response.body());
                if (P01SettingActivity.this.isFinishing())//界面已销毁
                    return;
                Responses res = GsonUtils.fromJson(response.body(), Responses.class);
                if (res.getIsSuccess() == 1) {
                    // Password verification is only a gate: the unlock request uses the lock's did
                    // and mdnum, not the password.
                    remoteUnlock(lockBean.getDid(), lockBean.getMdnum());
                } else {
                    stopLoading();
                    Util.getError(res.getErrorCode());
                }
            }

            @Override
            public void onError(Response<String> response) {//请求错误
                if (P01SettingActivity.this.isFinishing())//界面已销毁
                    return;
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.request_fail));
            }
        });
    }

    //远程开门
    public void remoteUnlock(String did, String mdnum) {
        final String token = SharePrefUtil.getString("token", "");
        final String uid = SharePrefUtil.getString("member", "");
        // The "userID" preference is sent as midnum, separate from the "member" value used as mid
        // in the query string.
        String ikmsId = SharePrefUtil.getString("userID", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("mdnum", mdnum);
        map.put("midnum", ikmsId);
        JSONObject json = new JSONObject(map);
        Logger.d("remoteUnlock====" + json.toString());
        String url = P01Url.openLockByRemote + "?token=" + token + "&mid=" + uid;
        Logger.d("remoteUnlock url====" + P01Url.openLockByRemote);
        OkGo.<String>post(url).tag(this).upJson(json.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("remoteUnlock back====" + response.body());
                // Loading is cleared before the isFinishing check, so it is dismissed even when
                // the screen is closing.
                stopLoading();
                if (P01SettingActivity.this.isFinishing())//界面已销毁
                    return;
                Responses res = GsonUtils.fromJson(response.body(), Responses.class);
                if (res.getIsSuccess() == 1) {
                    showToasNew(getString(R.string.p01set_remote_success));
                } else {
                    Util.getError(res.getErrorCode());
                }
            }

            @Override
            public void onError(Response<String> response) {//请求错误
                if (P01SettingActivity.this.isFinishing())//界面已销毁
                    return;
                stopLoading();
                ToastUtil.showToast(context, P01SettingActivity.this.getString(R.string.request_fail));
            }
        });
    }

    /**
     * The version-read command is queued with the lock's dbtauthkey before the connection starts.
     * The reply arrives as P01_GET_VERSION_SUCCESS or P01_GET_VERSION_FAIL.
     */
    private void getDevVersion() {
        showLoading(getString(R.string.Loading));
        P01MsgHandle.getDevVerSion(lockBean.getDbtauthkey());
        connectDevice();
    }


    /**
     * Shared final step of every Bluetooth action. The service is switched to P01 mode before
     * connecting to the lock's dmac, and this activity's handler receives the task's 10/20 failure
     * codes.
     */
    public void connectDevice() {
        BluetoothService.getInstance().setDevTypeP01();
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

}
