/*
 * Runs the flow for adding a card to a P01 lock over Bluetooth and then recording it on the
 * server. A tap on the add button calls P01MsgHandle.addCard with the lock's auth key and mdnum,
 * then connectDevice starts a BLE connection whose scan and connect results come back to handler.
 * The lock's answers arrive as broadcasts to receiver, and a success triggers addBind, which posts
 * the binding as JSON with OkGo. If the server rejects the binding or the request fails,
 * P01MsgHandle.delZMK is called to remove the card from the lock too.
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

public class P01AddCardsActivity extends BaseActivity {

    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.p01_add_card_btn)
    TextView p01AddCardBtn;
    /**
     * Lock record read from the "lock" extra in onCreate; its auth key, mdnum, MAC and did feed
     * every later Bluetooth and server call.
     */
    private NetDeviceBean.DataBean lockBean;
    private String TAG = "P01AddCardsActivity";
    private Context context;
    /**
     * Receives the results ConnectBleTask reports for the attempt started in connectDevice; codes
     * 20 and 30 both hide the dialog and show the add-card failure toast, and any other code is
     * ignored.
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
                    ToastUtil.showToast(context, getString(R.string.add_card_fail));
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_add_card);
        ButterKnife.bind(this);
        context = this;
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        // Listens for BluetoothService's connection status and write timeout plus the add-card
        // success and failure actions; onDestroy drops this receiver again.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);
        filter.addAction(BluetoothService.writeTimeoutAction);
        filter.addAction("P01_ADD_CARD_SUCCESS");
        filter.addAction("P01_ADD_CARD_FAIL");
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
        stopLoading();
        unregisterReceiver(receiver);
    }

    @OnClick({R.id.rl_left, R.id.p01_add_card_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.p01_add_card_btn:
                // When isBleEnable returns false nothing happens; otherwise the loading text is
                // shown, the add-card call is made and only then is the connection started.
                if (!isBleEnable()) {
                    return;
                }
                showLoading(getString(R.string.add_card_load));
                P01MsgHandle.addCard(lockBean.getDbtauthkey(), lockBean.getMdnum(), "80", "FFFFFFFFFF");
                connectDevice();
                break;
        }
    }


    /*
     * 连接设备
     * */
    public void connectDevice() {
        // Sets the shared static add-mode flag before connecting; only the add-card success
        // broadcast clears it again.
        BluetoothService.isAddModle = true;
        BluetoothService.getInstance().setDevTypeP01();
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Every status broadcast ends the connect task, but only a status other than "true"
            // also hides the dialog and reports the disconnect; a "true" status keeps the dialog
            // up while the lock handles the card.
            if (intent.getAction().equals(BluetoothService.link_status)) {//蓝牙连接状态
                ConnectBleTask.stopConnectTask();
                if (!intent.getStringExtra("status").equals("true")) {
                    stopLoading();
                    ToastUtil.showToast(P01AddCardsActivity.this, getString(R.string.ble_state_disconnect));
                }
            }
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {//数据传输超时
                BluetoothService.getInstance().disconnectPeripheral();//取消连接
                ConnectBleTask.stopConnectTask();
                stopLoading();
                ToastUtil.showToast(mContext, getString(R.string.add_card_fail));
            }

            // The dialog is left up here and addBind's callbacks hide it once the server answers;
            // both bindnum and the note suffix come from P01MsgHandle.getZmkNo.
            if (intent.getAction().equals("P01_ADD_CARD_SUCCESS")) { //添加卡成功
                BluetoothService.isAddModle = false;
                addBind(lockBean.getDid(), P01MsgHandle.getCardType(), P01MsgHandle.getZmkNo(), P01MsgHandle.getCardInfo(),
                        P01MsgHandle.getZmkNo());
            }
            if (intent.getAction().equals("P01_ADD_CARD_FAIL")) { //添加卡失败
                stopLoading();
                ConnectBleTask.stopConnectTask();
                // The "repeat" extra, false when absent, picks the already-added message over the
                // general failure one.
                if (intent.getBooleanExtra("repeat", false)) {
                    ToastUtil.showToast(mContext, getString(R.string.add_card_repeat));
                } else {
                    ToastUtil.showToast(mContext, getString(R.string.add_card_fail));
                }
            }
        }
    };

    /*
     * 将绑定信息添加到服务器
     * */
    public void addBind(String did, String bindtype, String bindnum, String bindcontext, String zmcNo) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");

        // Appends the saved token and member id, e.g. token "abc" and member "7" give
        // P01Url.addBind + "abc&mid=7"; the log line below prints only the base URL.
        String addCardUrl = P01Url.addBind + token + "&mid=" + member;
        Logger.d("addCardUrl====" + P01Url.addBind);
        String card = getString(R.string.card);
        Map<String, String> param = new HashMap<>();
        param.put("did", did);
        param.put("bindtype", bindtype);
        param.put("bindnum", bindnum);
        param.put("bindcontext", bindcontext);
        // The note is the localized card label followed by the first two characters of zmcNo, so a
        // zmcNo of "05AB" gives the label plus "05".
        param.put("bindnote", card + zmcNo.substring(0, 2));
        JSONObject jsonObject = new JSONObject(param);
        Logger.d("addBind====" + jsonObject.toString());
        OkGo.<String>post(addCardUrl)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("getcard ====" + response.body());
                        stopLoading();
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // An isSuccess of 1 confirms the binding and closes the screen; any other
                        // value passes the error code to Util.getError, shows the failure and
                        // removes the card from the lock so the lock does not hold a card the
                        // server lacks.
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.add_card_success));
                            finish();
                        } else {
                            Util.getError(responses.getErrorCode());
                            ToastUtil.showToast(context, getString(R.string.add_card_fail));
                            //添加到服务器失败，则从设备也删除该卡
                            P01MsgHandle.delZMK(lockBean.getDbtauthkey(), lockBean.getMdnum(), zmcNo);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        //添加到服务器失败，则从设备也删除该卡
                        P01MsgHandle.delZMK(lockBean.getDbtauthkey(), lockBean.getMdnum(), zmcNo);
                        // If the activity is already finishing, only the card's removal runs.
                        if (!isFinishing()) {
                            //当前activity还活着
                            stopLoading();
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }

                    }
                });
    }
}
