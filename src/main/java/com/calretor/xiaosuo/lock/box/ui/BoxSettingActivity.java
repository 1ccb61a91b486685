/*
 * Lets a user change settings of a box lock over Bluetooth and mirrors each confirmed change to
 * the server. A row click asks BoxMsgHandle for a command built with the device's auth key, then
 * connectDevice shows a loading spinner and opens a BLE link through ConnectBleTask. Results come
 * back as broadcast actions, which receiver hands to handlerA3Action. On success that method flips
 * or stores local state, updates the shared MainActivity.lockBean and posts the value with
 * editDeviceState. The receiver is registered in onResume and unregistered in onPause, and each
 * onResume also reloads the mute and light state from the server through getDeviceState.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.net.UpdateUrl;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.MyMMKVLog;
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

/*
 * A3的功能设置页面
 * */

public class BoxSettingActivity extends BaseActivity {

    public static String TAG = "BoxSettingActivity";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.setting_box_img_silent)
    ImageView settingBoxImgSilent;
    @BindView(R.id.setting_box_rl_silent)
    RelativeLayout settingBoxRlSilent;
    @BindView(R.id.setting_box_rl_sync_time)
    RelativeLayout settingBoxRlSyncTime;
    @BindView(R.id.setting_box_rl_clean_pwd)
    RelativeLayout settingBoxRlCleanPwd;
    @BindView(R.id.setting_box_sb_light_time)
    SeekBar settingBoxLightSb;
    @BindView(R.id.setting_box_rl_del)
    RelativeLayout settingBoxRlDel;
    @BindView(R.id.setting_box_light_time)
    ImageView settingBoxLightTime;

    @BindView(R.id.setting_box_ll_firmware_upgrade)
    LinearLayout settingBoxLlFirmwareUpgrade;

    @BindView(R.id.setting_box_ll_silent)
    LinearLayout settingBoxLlSilent;

    @BindView(R.id.setting_box_ll_sync_time)
    LinearLayout settingBoxLlSyncTime;

    @BindView(R.id.function_linear_clean_pwd)
    LinearLayout functionLinearCleanPwd;

    @BindView(R.id.setting_box_ll_del)
    LinearLayout settingBoxLlDel;

    @BindView(R.id.setting_box_light_time_textView)
    TextView settingBoxLightTimeTextView;
    @BindView(R.id.setting_box_ll_light_time)
    LinearLayout settingBoxLlLightTime;
    @BindView(R.id.setting_box_ll_light_sb)
    LinearLayout settingBoxLightSbLl;


    /**
     * Set to this activity in onCreate. Toasts and the OTA success branch use it, including from
     * network callbacks.
     */
    private Context context;

    private int isNormalopen = 0; //0没开启长开模式 1开启
    private int isSilent = 0;//静音功能 0未开启 1开启
    /**
     * Light duration last confirmed by the server. getDeviceState sets it, and editDeviceState
     * copies sbLightTime into it only after a successful dlockswitch edit. A failed device write
     * restores the seek bar from it, and switchA3LightTime reads it to decide between turning the
     * light on or off.
     */
    private int lightTime = 0;
    /**
     * Pending value: the seek bar, switchA3LightTime and the failure path write it; the light
     * success branch sends it to the server.
     */
    private int sbLightTime = 0;      //灯效时长(秒)，0为关闭

    /**
     * Taken from the "lock" extra in onCreate. Its auth key, MAC and did feed every command and
     * request, so the activity has to be started with that extra.
     */
    NetDeviceBean.DataBean lockBean;
    /**
     * Read once in onCreate; A3DelDevide refuses deletion when it is 0.
     */
    private int permissionTypes;   //0：普通权限  1：管理员权限
    /**
     * Built from the device name and MAC. It shows the OTA confirmation dialog and downloads the
     * firmware package on the non-"16" upgrade path.
     */
    BleOtaModle bleOtaModle;
    /**
     * Stays null until checkOtaVersion gets a response with data. The setOtaSuccess branch passes
     * it on, so that branch expects the version check to have run first.
     */
    String binUrl;
    /**
     * Filled from BoxMsgHandle.getBthardver() when "getOtaVersion" arrives. The setOtaSuccess
     * branch compares it with "16" to pick the upgrade path.
     */
    String sVer = "";   //硬件版本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding has to happen before any view field is used. lockBean has to be read before the
        // BLE model and the seek bar are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_setting_box);
        ButterKnife.bind(this);
        context = this;

        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        permissionTypes = lockBean.getMisdefault();
        // Sets the device type on the BluetoothService singleton before any connection from this
        // screen starts.
        BluetoothService.getInstance().setDevTypeA3();

        tvTitle.setText(R.string.function_setting_tips1);

        // Created once per activity, with the device name and MAC of the lock passed in.
        bleOtaModle = new BleOtaModle(this, lockBean.getDname(), lockBean.getDmac());

        setSeekbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each action added here must match, character for character, a string compared in
        // handlerA3Action, or that result will never reach the page.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);

        filter.addAction(BluetoothService.writeTimeoutAction);

        filter.addAction("keepOpenSuccess");
        filter.addAction("keepOpenFail");

        filter.addAction("setSilenceSuccess");
        filter.addAction("setSilenceFail");

        filter.addAction("syncTimeSuccess");
        filter.addAction("syncTimeeFail");
        filter.addAction("cleansubSuccess");
        filter.addAction("cleansubFial");

        filter.addAction("setLightTimeSuccess");
        filter.addAction("setLightTimeFail");

        filter.addAction("setOtaFail");
        filter.addAction("setOtaSuccess");
        filter.addAction("getOtaVersion");


        // Paired with the unregisterReceiver in onPause, so results are only handled while the
        // page is in front.
        registerAppReceiver(this.receiver, filter);
        // Runs on every resume, so the mute icon and light row are redrawn from the server each
        // time the page comes back.
        getDeviceState(lockBean.getDid());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the spinner here keeps it from staying up, because the broadcast that would
        // close it can no longer be received.
        this.stopLoading();
        unregisterReceiver(this.receiver);
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopLoading();
        // Stops any connection ConnectBleTask still has in progress once the page is no longer
        // visible.
        ConnectBleTask.stopConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Seek bar drags update the label on every step. A command goes to the lock only when the
     * finger is lifted.
     */
    void setSeekbar() {
        settingBoxLightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is shown and stored as 1, so a drag to the far left reads "1s" and
                // sends 1. Only switchA3LightTime sends 0 to turn the light off.
                sbLightTime = progress;
                if (sbLightTime == 0) {
                    sbLightTime = 1;
                }
                settingBoxLightTimeTextView.setText(sbLightTime + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.d("===========onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.d("===========onStopTrackingTouch");

                // Sends one light-time command per drag, with the last value set in
                // onProgressChanged, for example 45 if the drag ended at 45.
                changeA3LightTime(sbLightTime);
            }
        });
    }


    @OnClick({
            R.id.rl_left,
            R.id.setting_box_rl_silent,
            R.id.setting_box_rl_sync_time,
            R.id.setting_box_rl_clean_pwd,
            R.id.setting_box_rl_del,
            R.id.setting_box_ll_firmware_upgrade,
            R.id.setting_box_light_time})
    void onAboutClick(View view) {
        // Each device action first calls a BoxMsgHandle builder with the auth key and then
        // connectDevice. Back only finishes the page, and delete asks for confirmation first.
        switch (view.getId()) {
            case R.id.rl_left:
                this.finish();
                break;
            case R.id.setting_box_rl_silent:
                setA3Sinent();
                break;
            case R.id.setting_box_rl_sync_time:
                A3SyncTime();
                break;
            case R.id.setting_box_rl_clean_pwd:
                // On success the "cleansubSuccess" broadcast leads to clearBind, which also clears
                // the records on the server.
                BoxMsgHandle.cleanSubPwdFingerCard(lockBean.getDbtauthkey());
                connectDevice();
                break;

            case R.id.setting_box_rl_del:
                A3DelDevide();
                break;

            case R.id.setting_box_ll_firmware_upgrade:
                A3CheckOta();
                break;

            case R.id.setting_box_light_time:

                switchA3LightTime();
                break;
        }
    }


    /**
     * Sends "01" when isNormalopen is 0 and "00" when it is 1. isNormalopen is flipped only when
     * "keepOpenSuccess" arrives.
     */
    void setA3KeepOpen() {
        if (isNormalopen == 0) {
            BoxMsgHandle.setKeepOpen(lockBean.getDbtauthkey(), "01");  //长开模式
        } else if (isNormalopen == 1) {
            BoxMsgHandle.setKeepOpen(lockBean.getDbtauthkey(), "00");  //关闭长开
        }

        connectDevice();
    }

    /**
     * Sends "01" when isSilent is 0 and "00" when it is 1. The icon and isSilent change only when
     * "setSilenceSuccess" arrives.
     */
    void setA3Sinent() {
        if (isSilent == 0) {
            BoxMsgHandle.setSilent(lockBean.getDbtauthkey(), "01");  //开启静音
        } else if (isSilent == 1) {
            BoxMsgHandle.setSilent(lockBean.getDbtauthkey(), "00");  //关闭静音
        }
        connectDevice();
    }

    private void switchA3LightTime() {
        // Decides from the confirmed lightTime, not from the icon. Light off leads to 30 s being
        // sent; any other value leads to 0 being sent.
        if (lightTime == 0) {
            settingBoxLightSbLl.setVisibility(View.VISIBLE);

            // setProgress can fire onProgressChanged, so sbLightTime is assigned again on the next
            // line to hold exactly 30.
            settingBoxLightSb.setProgress(30);//默认30s 开灯效
            sbLightTime = 30;
            settingBoxLightTimeTextView.setText("30s");

            changeA3LightTime(30);
        } else {
            settingBoxLightSbLl.setVisibility(View.GONE);

            // The listener would store progress 0 as 1. Resetting sbLightTime to 0 afterwards
            // makes the off command and the later server edit carry 0.
            settingBoxLightSb.setProgress(0);
            sbLightTime = 0;
            settingBoxLightTimeTextView.setText("");

            changeA3LightTime(0);
        }
    }

    private void changeA3LightTime(int time) {
        // The time in seconds goes to BoxMsgHandle with the auth key; 0 turns the light off.
        BoxMsgHandle.setLightTime(lockBean.getDbtauthkey(), time);  //灯效模式设置
        connectDevice();
    }

    void A3SyncTime() {
        // Carries only the auth key. The result arrives as "syncTimeSuccess" or "syncTimeeFail"
        // and just shows a toast.
        BoxMsgHandle.syncTime(lockBean.getDbtauthkey());
        connectDevice();
    }

    void A3DelDevide() {  //删除设备
        // Users whose permission value is 0 get a toast instead of the dialog. Any other value can
        // delete.
        if (permissionTypes == 0) {
            toastText(getString(R.string.cannot_control));
        } else {
            DialogUtil.showSelectionDialog(BoxSettingActivity.this, R.mipmap.common_icon_delete, getString(R.string.sure_to_del), "", getString(R.string.no), getString(R.string.yes), (dialog, noButton, yesButton) -> {
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showLoading(getString(R.string.del_device));
                        // Loading is shown before the request. Both delDevice callbacks close it.
                        delDevice(lockBean.getDid());
                    }
                });
            });

        }
    }

    void A3CheckOta() {
        // First step of the upgrade. The lock answers with "getOtaVersion", which leads to
        // checkOtaVersion.
        BoxMsgHandle.otaStart(lockBean.getDbtauthkey());
        connectDevice();
    }

    // 10: 连接断开；20、30: 连接或操作失败
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // ConnectBleTask.connectDevice is given this handler. Code 10 also drops and closes
            // the BLE link; codes 20 and 30 only close the spinner and show a failure toast.
            switch (msg.what) {
                case 10:
                    stopLoading();
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                    ToastUtil.showToast(context, getString(R.string.connect_text6));
                    break;
                case 20:
                case 30:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.control_fail));
                    break;
            }

        }
    };


    void connectDevice() {
        // Returns before the spinner is shown when isBleEnable() is false, so no loading stays
        // stuck on screen.
        if (!isBleEnable()) return;
        showLoading(getString(R.string.Loading));
        // Connects by MAC. Connection errors come back through handler, and command results come
        // back as broadcasts to receiver.
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("========" + intent.getAction());
            // Every received action closes the spinner first, including a successful link_status,
            // so loading ends as soon as anything comes back.
            stopLoading();
            handlerA3Action(intent);

        }
    };


    private void handlerA3Action(Intent intent) {

        // A separate if, not part of the chain below. A failed link also drops and closes the BLE
        // connection, and the stopped connect task will not retry.
        if (intent.getAction().equals(BluetoothService.link_status)) {
            ConnectBleTask.stopConnectTask();

            String status = intent.getStringExtra("status");
            if (!status.equals("true")) {
                stopLoading();

                BluetoothService.getInstance().disconnectPeripheral();
                BluetoothService.getInstance().close();
                ToastUtil.showToast(context, getString(R.string.connect_fail));
            }
        }

        if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {  //超时
            toastText(getString(R.string.control_fail));
        } else if (intent.getAction().equals("keepOpenSuccess")) { //长开设置成功
            toastText(getString(R.string.set_success));
            if (isNormalopen == 0) {
                isNormalopen = 1;
                MainActivity.lockBean.setDnormalopen(1);
            } else {
                isNormalopen = 0;
                MainActivity.lockBean.setDnormalopen(0);
            }
            editDeviceState(lockBean.getDid(), "dnormalopen", isNormalopen);

        } else if (intent.getAction().equals("keepOpenFail")) {  //长开设置失败
            toastText(getString(R.string.set_usual_open_fail));
        } else if (intent.getAction().equals("setSilenceSuccess")) { //静音模式设置成功
            toastText(getString(R.string.set_success));
            // Same flip as for keep-open, plus the icon. Example: isSilent 0 becomes 1, the icon
            // turns on, and "dmute" 1 is posted.
            if (isSilent == 0) {
                isSilent = 1;
                MainActivity.lockBean.setDmute(1);

                settingBoxImgSilent.setImageResource(R.mipmap.set_on);
            } else {
                isSilent = 0;
                MainActivity.lockBean.setDmute(0);

                settingBoxImgSilent.setImageResource(R.mipmap.set_off);
            }
            editDeviceState(lockBean.getDid(), "dmute", isSilent);
        } else if (intent.getAction().equals("setSilenceFail")) { //静音设置失败
            toastText(getString(R.string.set_quit_fail));
        } else if (intent.getAction().equals("setLightTimeSuccess")) { //灯效设置成功
            // Uses the pending sbLightTime, not lightTime. lightTime changes only when the
            // following server edit succeeds.
            toastText(getString(R.string.set_box_light_time_success));
            MainActivity.lockBean.setDlockswitch(sbLightTime);
            if (sbLightTime == 0) {
                settingBoxLightTime.setImageResource(R.mipmap.set_off);
                settingBoxLightTimeTextView.setText("");
            } else {
                settingBoxLightTime.setImageResource(R.mipmap.set_on);
            }
            Logger.d("======sbLightTime" + sbLightTime);

            editDeviceState(lockBean.getDid(), "dlockswitch", sbLightTime);

        } else if (intent.getAction().equals("setLightTimeFail")) { //灯效失败
            toastText(getString(R.string.set_box_light_time_fail));
            // Puts the bar back to the confirmed value. The listener may then set sbLightTime to
            // that value, or to 1 when it is 0.
            settingBoxLightSb.setProgress(lightTime);
        } else if (intent.getAction().equals("syncTimeSuccess")) { //同步时间成功
            toastText(getString(R.string.tong_time_success));
        } else if (intent.getAction().equals("syncTimeeFail")) { //同步时间失败
            toastText(getString(R.string.tong_time_fail));
        } else if (intent.getAction().equals("cleansubSuccess")) { //清除指密卡成功
            // The lock has cleared its records. The server is then asked to drop the matching
            // bindings, and clearBind shows the completion toast.
            clearBind(lockBean.getDid());

        } else if (intent.getAction().equals("cleansubFial")) { //清除指密卡失败
            toastText(getString(R.string.control_fail));
        } else if (intent.getAction().equals("setOtaSuccess")) { //校验成功
            // binUrl comes from checkOtaVersion. When sVer is "16", the link is dropped and
            // Box8421OTAActivity receives the lock and URL. Any other value downloads the package
            // through bleOtaModle.
            if (sVer.equals("16")){
                MyMMKVLog.addLog("====box p01芯片，进入升级界面");
                stopLoading();
                BluetoothService.getInstance().disconnectPeripheral();
                Intent intent2 = new Intent();
                intent2.setClass(context, Box8421OTAActivity.class);
                intent2.putExtra("lock", lockBean);
                intent2.putExtra("binurl", binUrl);
                startActivity(intent2);
            } else {
                bleOtaModle.downloadZip(this, binUrl);
            }
        } else if (intent.getAction().equals("setOtaFail")) { //校验失败
            ToastUtil.showToast(context, context.getString(R.string.the_last_version));
        } else if (intent.getAction().equals("getOtaVersion")) { //硬件版本获取成功
            // The server query gets the hardware version with an "A5_" prefix and the software
            // version unchanged. The raw hardware version is kept in sVer for the path choice.
            String hver = "A5_" + BoxMsgHandle.getBthardver();
            String sver = BoxMsgHandle.getBtsoftver();
            sVer = BoxMsgHandle.getBthardver();
            Logger.d("========box hver==" + hver + " sver==" + sver);
            checkOtaVersion(hver, sver);

        }
    }

    /**
     * Posts the did and user type, with token and member ID read from preferences and appended to
     * the URL.
     */
    final void delDevice(String did) {
        final String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("did", did);//did为设备ID
        map.put("dusrtype", "" + lockBean.getDusrtype());
        JSONObject s = new JSONObject(map);
        Logger.d("s:" + s.toString());

        JsonObjectRequest requestData = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceDel + token + "&mid=" + member, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoading();
                Logger.d("删除设备:" + response.toString());
                Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                if (responses.getIsSuccess() == 1) {
                    // On success the "spoi" preference is emptied, the BLE link is closed and the
                    // page finishes. Otherwise the error code goes to Util.getError.
                    SharePrefUtil.putString("spoi", "");
                    toastText(getString(R.string.del_success));
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                    finish();
                } else {
                    Util.getError(responses.getErrorCode());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toastText(getString(R.string.request_fail));
                stopLoading();
            }
        });
        MyApplication.getInstance().addToRequestQueue(requestData, REQUEST_TAG);
    }


    /**
     * Loads the stored settings of this device. It reads only the first element of data, so
     * success with an empty list would fail at get(0).
     */
    private void getDeviceState(final String did) {
        final String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("did", did);//did为设备ID
        JSONObject s = new JSONObject(map);
        Logger.d("s:" + s.toString());

        JsonObjectRequest requestData = new JsonObjectRequest(Request.Method.POST, Url.getDevice + token + "&mid=" + member, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LockSetStatus lockSetStatus = new Gson().fromJson(response.toString(), LockSetStatus.class);
                Logger.d("======查询设备状态:" + response.toString());
                if (lockSetStatus.getIsSuccess() == 1) {
                    LockSetStatus.DataBean dataBean = (LockSetStatus.DataBean) lockSetStatus.getData().get(0);
                    // dnormalopen is only stored. The mute icon and light row are drawn from the
                    // other two values.
                    isNormalopen = dataBean.getDnormalopen();
                    isSilent = dataBean.getDmute();
                    lightTime = dataBean.getDlockswitch();

                    // Light 0 hides the seek bar and clears the label. Any other value, for
                    // example 20, shows "20s" and moves the bar to 20.
                    if (lightTime == 0) {
                        settingBoxLightTime.setImageResource(R.mipmap.set_off);
                        settingBoxLightTimeTextView.setText("");
                        settingBoxLightSbLl.setVisibility(View.GONE);
                    } else {
                        settingBoxLightTime.setImageResource(R.mipmap.set_on);
                        settingBoxLightTimeTextView.setText(lightTime + "s");
                        settingBoxLightSb.setProgress(lightTime);
                        settingBoxLightSbLl.setVisibility(View.VISIBLE);
                    }
                    if (isSilent == 1) {
                        settingBoxImgSilent.setImageResource(R.mipmap.set_on);
                    } else if (isSilent == 0) {
                        settingBoxImgSilent.setImageResource(R.mipmap.set_off);
                    }


                } else {
                    Util.getError(lockSetStatus.getErrorCode().toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                toastText(getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(requestData, REQUEST_TAG);
    }

    /**
     * Posts a single field change for the device. The success branch redraws the light row only
     * when objName is "dlockswitch".
     */
    private void editDeviceState(final String did, String objName, int i) {
        // Each request carries only did plus the one field named by objName. For example ("dmute",
        // 1) becomes {"did":…, "dmute":1}.
        final String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("did", did);//did为设备ID
        map.put(objName, i);
        JSONObject s = new JSONObject(map);
        Logger.d("=====editDeviceState" + s.toString());

        JsonObjectRequest requestData = new JsonObjectRequest(Request.Method.POST, Url.editDeviceState + token + "&mid=" + member, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closes the spinner on any server response, successful or not.
                stopLoading();
                Responses lockSetStatus = new Gson().fromJson(response.toString(), Responses.class);
                Logger.d("======修改设备状态:" + response.toString());
                if (lockSetStatus.getIsSuccess() == 1) {
                    // This runs only after a successful edit of dlockswitch. It copies the seek
                    // bar value into lightTime and redraws the light row from it.
                    if ("dlockswitch".equals(objName)) {
                        lightTime = sbLightTime;
                        if (lightTime == 0) {
                            settingBoxLightTime.setImageResource(R.mipmap.set_off);
                            settingBoxLightTimeTextView.setText("");
                            settingBoxLightSbLl.setVisibility(View.GONE);
                        } else {
                            settingBoxLightTime.setImageResource(R.mipmap.set_on);
                            settingBoxLightTimeTextView.setText(lightTime + "s");
                            settingBoxLightSb.setProgress(lightTime);
                            settingBoxLightSbLl.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // With code "201", the icon is redrawn to the state before handlerA3Action
                    // flipped it. For dmute, isSilent 0 here means it was 1 before, so the icon
                    // shows on. For dlockswitch, lightTime still holds the old value because only
                    // success copies it. Keep-open has no icon, so it is skipped.
                    if ("201".equals(lockSetStatus.getErrorCode().toString()) && !"dnormalopen".equals(objName)) {//设置静音/或者灯效菜单失败后，图标需要回退
                        if ("dmute".equals(objName)) {
                            if (isSilent == 0) {
                                settingBoxImgSilent.setImageResource(R.mipmap.set_on);
                            } else if (isSilent == 1) {
                                settingBoxImgSilent.setImageResource(R.mipmap.set_off);
                            }
                        } else if ("dlockswitch".equals(objName)) {
                            if (lightTime == 0) {
                                settingBoxLightTime.setImageResource(R.mipmap.set_off);
                                settingBoxLightSbLl.setVisibility(View.GONE);
                            } else {
                                settingBoxLightTime.setImageResource(R.mipmap.set_on);
                                settingBoxLightSbLl.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Called for every failure, including code "201" after the icon is put back.
                    Util.getError(lockSetStatus.getErrorCode().toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));

            }
        });
        MyApplication.getInstance().addToRequestQueue(requestData, REQUEST_TAG);
    }

    /**
     * Posts only the did. The spinner closes in both callbacks, and the success toast confirms the
     * clearing.
     */
    private void clearBind(String did) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("did", did);//did为设备ID
        JSONObject s = new JSONObject(map);

        Logger.d("====clearBind:" + s.toString());
        JsonObjectRequest requestData = new JsonObjectRequest(Request.Method.POST, Url.clearBind + token + "&mid=" + member, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoading();
                Logger.d("====clearBind 清除指密卡:" + response.toString());
                Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                if (responses.getIsSuccess() == 1) {
                    toastText(getString(R.string.clean_complite));
                } else {
                    Util.getError(responses.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });

        MyApplication.getInstance().addToRequestQueue(requestData, REQUEST_TAG);
    }

    private void toastText(String msg) {
        ToastUtil.showToast(context, msg);
    }


    /**
     * 检查OTA升级
     * 设备硬件版本+设备软件版本
     */
    private void checkOtaVersion(String hver, String sver) {
        String otaUrl = UpdateUrl.checkOtaUpdate;
        Logger.d("checkOta url====" + otaUrl);
        Map<String, String> map = new HashMap<String, String>();
        // Fixed project value "2" is sent with both version strings. The response decides whether
        // a newer package exists.
        map.put("btproject", "2");
        map.put("bthardver", hver);
        map.put("btsoftver", sver);
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=======checkOta " + jsonObject.toString());

        OkGo.<String>post(otaUrl)
                .tag("checkOta")
                .headers("tid", "YOUR_TENANT_ID")
                .headers("tkey", "YOUR_TENANT_KEY")
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The activity may already be finishing when the reply comes back, and
                        // touching views or dialogs then is skipped.
                        if (isFinishing()) {
                            return;
                        }
                        stopLoading();
                        Logger.d("checkOta ====" + response.body());
                        UpdateOtaBean bean = GsonUtils.fromJson(response.body(), UpdateOtaBean.class);
                        // Both a failed result and a missing data object count as "already the
                        // latest version".
                        if (!bean.isSuccess() || bean.getData() == null) {
                            ToastUtil.showToast(context, context.getString(R.string.the_last_version));
                        } else {
                            binUrl = bean.getData().getBturl();

                            // Confirming the dialog calls BoxMsgHandle.openOta. The lock's reply
                            // comes back as "setOtaSuccess" or "setOtaFail", and the first needs
                            // the binUrl stored just above.
                            bleOtaModle.showOtaTipsDialog(BoxSettingActivity.this, (dialog, which) -> BoxMsgHandle.openOta());

                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        if (isFinishing()) {
                            return;
                        }
                        stopLoading();
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));
                    }
                });
    }


}
