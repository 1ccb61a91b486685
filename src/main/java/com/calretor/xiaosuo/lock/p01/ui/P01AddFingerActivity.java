/*
 * Runs the flow for enrolling a fingerprint on a P01 lock over Bluetooth and then recording it on
 * the server. A tap on the add button calls P01MsgHandle.addFinger with the lock's auth key and
 * mdnum, and connectDevice starts a BLE connection whose scan and connect results reach handler.
 * Broadcasts from the lock drive receiver, which updates the dialog through the step prompts and
 * on success calls addBind to post the binding. If the server rejects it or the request fails,
 * P01MsgHandle.delZMK removes the fingerprint from the lock too.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class P01AddFingerActivity extends BaseActivity {

    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.p01_add_finger_btn)
    TextView p01AddFingerBtn;


    /**
     * Lock record read from the "lock" extra in onCreate; its auth key, mdnum, MAC and did are
     * used by every Bluetooth and server call below.
     */
    private NetDeviceBean.DataBean lockBean;
    private Context context;


    /**
     * Handles the results ConnectBleTask reports for the connection started in connectDevice;
     * codes 20 and 30 both end in the add-fingerprint failure toast, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10://未搜索到设备
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                case 30:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.add_finger_fail));
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_add_finger);
        ButterKnife.bind(this);
        context = this;
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");

        // Besides connection status, write timeout, success and failure, the filter takes the two
        // step actions that change the dialog text during enrollment.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);
        filter.addAction(BluetoothService.writeTimeoutAction);
        filter.addAction("P01_ADD_FINGER_SUCCESS");
        filter.addAction("P01_ADD_FINGER_FAIL");
        filter.addAction("P01_ADD_FINGER_ONE");
        filter.addAction("P01_ADD_FINGER_TOW");
        registerAppReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen hides the dialog and calls ConnectBleTask.stopConnect to end the
        // connection attempt.
        stopLoading();
        ConnectBleTask.stopConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /*
     * 点击事件
     * */
    @OnClick({R.id.rl_left, R.id.p01_add_finger_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.p01_add_finger_btn:
                // 蓝牙添加指纹
                if (!isBleEnable()) {
                    return;
                }
                showLoading(getString(R.string.add_finger_step0));
                P01MsgHandle.addFinger(lockBean.getDbtauthkey(), lockBean.getMdnum(), "80", "FFFFFFFFFF");
                connectDevice();
                break;
        }
    }


    /*
     * 连接设备
     * */
    public void connectDevice() {
        // Sets the shared static add-mode flag; it is cleared only when the fingerprint success
        // broadcast arrives.
        BluetoothService.isAddModle = true;
        BluetoothService.getInstance().setDevTypeP01();
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent.getAction().equals(BluetoothService.link_status)) {//蓝牙连接状态
                ConnectBleTask.stopConnectTask();
                // Only a status other than "true" hides the dialog and reports the disconnect; the
                // connect task is ended in both cases.
                if (!intent.getStringExtra("status").equals("true")) {
                    stopLoading();
                    ToastUtil.showToast(P01AddFingerActivity.this, getString(R.string.ble_state_disconnect));
                }
            }
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {//数据传输超时
                BluetoothService.getInstance().disconnectPeripheral();//取消连接
                ConnectBleTask.stopConnectTask();
                stopLoading();
                ToastUtil.showToast(P01AddFingerActivity.this, getString(R.string.add_finger_fail));
            }

            if (intent.getAction().equals("P01_ADD_FINGER_SUCCESS")) { //添加指纹成功
                // Unlike the card flow, the dialog is hidden before the server request; bindnum
                // and the note suffix both come from P01MsgHandle.getZmkNo, and the bind context
                // is an empty string.
                BluetoothService.isAddModle = false;
                stopLoading();
                addBind(lockBean.getDid(), P01MsgHandle.getZmkNo(), "", P01MsgHandle.getZmkNo());
            }

            if (intent.getAction().equals("P01_ADD_FINGER_FAIL")) { //添加指纹失败
                stopLoading();
                ConnectBleTask.stopConnectTask();
                // The "repeat" extra, false when absent, selects the already-enrolled message
                // instead of the general failure.
                if (intent.getBooleanExtra("repeat", false)) {
                    ToastUtil.showToast(mContext, getString(R.string.add_finger_repeat));
                } else {
                    ToastUtil.showToast(mContext, getString(R.string.add_finger_fail));
                }
            }
            // The ONE and TOW actions only replace the dialog text with the step 1 and step 2
            // prompts; they do not end the flow.
            if (intent.getAction().equals("P01_ADD_FINGER_ONE")) {
                showLoading(getString(R.string.add_finger_step1));
            }
            if (intent.getAction().equals("P01_ADD_FINGER_TOW")) {
                showLoading(getString(R.string.add_finger_step2));
            }

        }
    };

    /*
     * 将绑定信息添加到服务器
     * */
    public void addBind(String did, String bindnum, String bindcontext, String zmcNo) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");

        // Appends the saved token and member id, e.g. token "abc" and member "7" give
        // P01Url.addBind + "abc&mid=7"; only the base URL is logged.
        String addFingerUrl = P01Url.addBind + token + "&mid=" + member;
        Logger.d("addFingerUrl====" + P01Url.addBind);
        String finger = getString(R.string.finger);
        Map<String, String> param = new HashMap<>();
        param.put("did", did);
        // The binding type is fixed here, whereas the card flow takes it from
        // P01MsgHandle.getCardType.
        param.put("bindtype", "03");
        param.put("bindnum", bindnum);
        param.put("bindcontext", bindcontext);
        // The note is the localized fingerprint label plus the first two characters of zmcNo, e.g.
        // "03FF" gives the label followed by "03".
        param.put("bindnote", finger + zmcNo.substring(0, 2));
        JSONObject jsonObject = new JSONObject(param);
        OkGo.<String>post(addFingerUrl)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("addfinger ====" + response.body());
                        stopLoading();
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // An isSuccess of 1 shows success and closes the screen; any other value
                        // goes to Util.getError, shows the failure and deletes the fingerprint
                        // from the lock so the lock and the server match.
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.add_finger_success));
                            finish();
                        } else {
                            Util.getError(responses.getErrorCode());
                            ToastUtil.showToast(context, getString(R.string.add_finger_fail));
                            //添加到服务器失败，则从设备也删除该指纹
                            P01MsgHandle.delZMK(lockBean.getDbtauthkey(), lockBean.getMdnum(), zmcNo);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        //添加到服务器失败，则从设备也删除该指纹
                        P01MsgHandle.delZMK(lockBean.getDbtauthkey(), lockBean.getMdnum(), zmcNo);
                        // If the activity is already finishing, only the fingerprint's removal
                        // runs.
                        if (!isFinishing()) {
                            //当前activity还活着
                            stopLoading();
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }
                    }
                });
    }

}
