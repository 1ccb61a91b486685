/*
 * Adds a user password to a P01 lock, either through the server or over Bluetooth, depending on
 * whether the lock is online. A button click validates the two entered passwords. When gwdevstate
 * is "1" the password goes to setPasswordByRemote; otherwise an add-password command is handed to
 * P01MsgHandle and a BLE connection is started. Results of the Bluetooth path arrive as broadcasts
 * to the receiver, and a success broadcast triggers addBind. addBind records the password on the
 * server, and if the server refuses or the request fails, it asks P01MsgHandle to delete the
 * password from the lock again.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class P01AddPswActivity extends BaseActivity {

    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.p01_add_pwd_ed1)
    EditText p01AddPwdEd1;
    @BindView(R.id.p01_add_pwd_ed2)
    EditText p01AddPwdEd2;
    @BindView(R.id.p01_add_pwd_btn)
    TextView p01AddPwdBtn;

    private TimePickerView pvTime;
    private Dialog timeTypeSelDialog;
    private Context context;
    /**
     * Lock record passed in the "lock" extra; its did, mdnum, dbtauthkey, dmac and gwdevstate feed
     * every request, so it must be present before any click or broadcast is handled.
     */
    private NetDeviceBean.DataBean lockBean;

    boolean needSelTime = true;
    Date endDate;

    /**
     * Passed to ConnectBleTask.connectDevice; what 10 shows the no_scan message and what 20 the
     * add-failure message, each after clearing the loading state, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.add_psw_fail));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_add_password);
        ButterKnife.bind(this);
        context = this;

        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");

        // The four actions cover link status, write timeouts and the two outcomes of adding a
        // password over Bluetooth; they are received from onCreate until onDestroy.
        IntentFilter inents = new IntentFilter();
        inents.addAction(BluetoothService.link_status);
        inents.addAction(BluetoothService.writeTimeoutAction);
        inents.addAction("P01_ADD_PWD_FAIL");
        inents.addAction("P01_ADD_PWD_SUCCESS");
        registerAppReceiver(receiver, inents);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen clears the loading indicator and stops any connection attempt started
        // by connectDevice.
        stopLoading();
        ConnectBleTask.stopConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }



    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every received action stops the connect task before the action is examined.
            ConnectBleTask.stopConnectTask();
            if (action.equals(BluetoothService.link_status)) {
                // Only a status other than "true" counts as a lost link; a "true" status leaves
                // loading on and waits for the add result.
                if (!intent.getStringExtra("status").equals("true")) {
                    stopLoading();

                    ToastUtil.showToast(P01AddPswActivity.this, getString(R.string.ble_state_disconnect));
                }
            }
            if (action.equals(BluetoothService.writeTimeoutAction)) {
                // On a write timeout the peripheral is disconnected before the UI is reset, and
                // the user sees the same disconnect message as for a lost link.
                BluetoothService.getInstance().disconnectPeripheral();
                stopLoading();
                ConnectBleTask.stopConnectTask();
                ToastUtil.showToast(P01AddPswActivity.this, getString(R.string.ble_state_disconnect));
            }

            if (action.equals("P01_ADD_PWD_FAIL")) {
                stopLoading();
                ConnectBleTask.stopConnectTask();
                // The repeat flag, false when absent, separates a password the lock already holds
                // from any other failure.
                boolean repeat = intent.getBooleanExtra("repeat", false);
                if (repeat) {
                    ToastUtil.showToast(P01AddPswActivity.this, getString(R.string.add_psw_repeat));
                } else {
                    ToastUtil.showToast(P01AddPswActivity.this, getString(R.string.add_psw_fail));
                }
            }
            if (action.equals("P01_ADD_PWD_SUCCESS")) {
                // The server record uses the first field's text, which onViewClicked already
                // checked against the second; the same getZmkNo() value serves as the bind number
                // and as the number used for the note and for a rollback.
                String psw = p01AddPwdEd1.getText().toString();
                addBind(lockBean.getDid(), P01MsgHandle.getZmkNo(), psw, P01MsgHandle.getZmkNo());
            }

        }
    };

    @OnClick({R.id.rl_left, R.id.p01_add_pwd_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.p01_add_pwd_btn:
                // Checks run in order and stop at the first failure: Bluetooth enabled, neither
                // field empty, a length of 6 to 10 characters, then both fields equal. For
                // example, "12345" is rejected for length, while "1234567890" passes on to the
                // equality check.
                if (!isBleEnable()) {
                    return;
                }
                String psw = p01AddPwdEd1.getText().toString();
                String psw2 = p01AddPwdEd2.getText().toString();
                if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(psw2)) {
                    ToastUtil.showToast(context, getString(R.string.msg_empty));
                    return;
                }

                if (psw.length() < 6 || psw.length() > 10) {
                    ToastUtil.showToast(context, getString(R.string.psw_not_rights));
                    return;
                }

                if (!psw.equals(psw2)) {
                    ToastUtil.showToast(context, getString(R.string.psw_not_same));
                    return;
                }

                showLoading(getString(R.string.adding_psw));
                // Any gwdevstate other than "1" takes the Bluetooth path, where addPwd is called
                // before connectDevice and the outcome comes back through the receiver's
                // P01_ADD_PWD_FAIL or P01_ADD_PWD_SUCCESS actions.
                if (lockBean.getGwdevstate().equals("1")) {//如果在线，走远端
                    setPasswordByRemote(lockBean.getDid(), lockBean.getMdnum(), psw);
                } else {
                    //添加密码指令
                    P01MsgHandle.addPwd(lockBean.getDbtauthkey(), psw, lockBean.getMdnum(), "80", "FFFFFFFFFF");
                    connectDevice();
                }
                break;
        }
    }


    /**
     * Sets the Bluetooth service to the P01 device type before connecting to the lock's MAC, with
     * handler receiving the task's messages.
     */
    public void connectDevice() {
        BluetoothService.getInstance().setDevTypeP01();
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    /**
     * 添加密码
     *
     * @param did
     * @param bindNum
     * @param bindContext
     */
    public void addBind(String did, String bindNum, String bindContext, String zmcNo) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        String url = P01Url.addBind + token + "&mid=" + member;
        Logger.d("addpwd====" + P01Url.addBind);
        // The note is the localized code label followed by the first two characters of zmcNo, so
        // zmcNo must hold at least two characters or substring throws; a zmcNo of "0312" gives the
        // label plus "03".
        String bindNote = this.getString(R.string.code) + zmcNo.substring(0, 2);
        // bindtype "01", the zmk number and the password text as bindcontext make up the JSON body
        // built from this map.
        Map<String, String> maps = new HashMap<>();
        maps.put("did", did);
        maps.put("bindtype", "01");
        maps.put("bindnum", bindNum);
        maps.put("bindcontext", bindContext);
        maps.put("bindnote", bindNote);

        JSONObject jsonObject = new JSONObject(maps);
        OkGo.<String>post(url).upJson(jsonObject.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                Logger.d("addpwd ====" + response.body());
                Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                stopLoading();
                // An isSuccess of 1 means the server stored the password, and the screen closes.
                // Any other value passes the error code to Util.getError and then removes the
                // password just added to the lock, so the lock does not keep a password the server
                // lacks.
                if (responses.getIsSuccess() == 1) {
                    ToastUtil.showToast(context, getString(R.string.add_psw_success));
                    finish();
                } else {
                    Util.getError(responses.getErrorCode());
                    ToastUtil.showToast(context, getString(R.string.add_psw_fail));
                    P01MsgHandle.delZMK(lockBean.getDbtauthkey(), lockBean.getMdnum(), zmcNo);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network failure is handled like a server refusal: the password added over
                // Bluetooth is removed from the lock with the same dbtauthkey and mdnum.
                P01MsgHandle.delZMK(lockBean.getDbtauthkey(), lockBean.getMdnum(), zmcNo);
                // A failure that arrives after the screen has started closing only removes the
                // password from the lock.
                if (P01AddPswActivity.this.isFinishing()) {
                    return;
                }
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
    }


    //设置密码
    public void setPasswordByRemote(String did, String mdnum, String setpass) {
        showLoading("");
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");

        // The lock is addressed by did and mdnum and the password goes as setpass; this path never
        // calls addBind or P01MsgHandle.
        Map<String, String> maps = new HashMap<>();
        maps.put("did", did);
        maps.put("mdnum", mdnum);
        maps.put("setpass", setpass);
        JSONObject jsonObject = new JSONObject(maps);
        Logger.d("setPasswordByRemote====" + did);
        String url = P01Url.setPasswordByRemote + "?token=" + token + "&mid=" + member;

        Logger.d("setPasswordByRemote url====" + P01Url.setPasswordByRemote);
        // tag(this) labels the request with this activity, so OkGo can find or cancel it by that
        // tag.
        OkGo.<String>post(url)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        Logger.d("setPasswordByRemote back====" + response.body());
                        // A response reaching a finishing activity is dropped, so no toast or
                        // finish() runs on a screen already closing; onError uses the same guard.
                        if (isFinishing()) {
                            return;
                        }
                        stopLoading();
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);

                        // Success closes the screen; failure only shows a message and leaves the
                        // entered passwords for another try.
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.add_psw_success));
                            finish();
                        } else {
                            ToastUtil.showToast(context, getString(R.string.add_psw_fail));
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        if (isFinishing()) {
                            return;
                        }
                        stopLoading();
                        ToastUtil.showToast(context, getString(R.string.request_fail));
                    }

                });
    }


}
