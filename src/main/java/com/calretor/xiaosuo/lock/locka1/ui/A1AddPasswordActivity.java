/*
 * Collects a new lock password twice, checks it, and sets it on an A1 Bluetooth lock. Once the
 * lock accepts it, the code records it on the server. A click on the enter button validates the
 * input and starts a BLE connection through ConnectBleTask. Failure codes from that task come back
 * through the handler. Everything after that is driven by broadcasts to the receiver. A times
 * broadcast sends the set-password command. An addLock reply triggers addBind's POST. If the bind
 * is rejected or fails, the code tells the lock to clear the password again.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class A1AddPasswordActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = A1AddPasswordActivity.class.getSimpleName();
    private RelativeLayout rl_left, rl_center;
    private ImageButton img_enter;
    private EditText edt_psw, edt_psw2;
    /**
     * Deserialized from the "lock" extra in onCreate. It supplies the MAC to connect to, the did
     * for the bind, and optional start/end times. Later code uses it without a null check.
     */
    private NetDeviceBean.DataBean lockBean;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password);
        context = this;
        // The receiver is registered before the user can click, so replies from the BLE layer for
        // any later attempt have somewhere to go.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction(A1MsgHandle.times);
        intentFilter.addAction(A1MsgHandle.msg);
        registerAppReceiver(receiver, intentFilter);
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen hides the spinner and asks ConnectBleTask to stop connecting.
        stopLoading();
        ConnectBleTask.stopConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initView() {
        edt_psw = (EditText) findViewById(R.id.edt_psw);
        edt_psw2 = (EditText) findViewById(R.id.edt_psw2);
        img_enter = (ImageButton) findViewById(R.id.img_enter);
        rl_center = (RelativeLayout) findViewById(R.id.rl_center);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
    }

    private void initData() {
        rl_left.setOnClickListener(this);
        img_enter.setOnClickListener(this);
        // Getting dimensions in pixels at 2.0 density gives 600 + 100 = 700 px. The cast to int
        // drops any fraction.
        ViewGroup.LayoutParams lp = rl_center.getLayoutParams();
        float h = A1AddPasswordActivity.this.getResources().getDimension(R.dimen.dp_300)
                + A1AddPasswordActivity.this.getResources().getDimension(R.dimen.dp_50);
        lp.height = (int) h;
        rl_center.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_enter:
                // If isBleEnable returns false, the click does nothing further: no validation and
                // no connection.
                if (!isBleEnable())
                    return;
                addPwd();
                break;
            case R.id.rl_left:
                finish();
                break;
        }
    }

    void addPwd() {
        String psw = edt_psw.getText().toString();
        String psw2 = edt_psw2.getText().toString();
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.showToast(context, getString(R.string.msg_empty));
            return;
        }
        // The length limits are inclusive. "12345" (5 characters) is rejected and "1234567890" (10
        // characters) passes.
        if (psw.length() < 6 || psw.length() > 10) {
            ToastUtil.showToast(context, getString(R.string.psw_not_rights));
            return;
        }
        if (!psw.equals(psw2)) {
            ToastUtil.showToast(context, getString(R.string.psw_not_same));
            return;
        }
        // The spinner stays up until one of these: a handler failure code, a link status other
        // than "true", an addLock reply, or onStop.
        showLoading(getString(R.string.adding_psw));
        // The service mode and the static isAddDevModle flag are shared state, so both are reset
        // on every attempt before connecting.
        BluetoothService.getInstance().setDevTypeA1();
        BluetoothService.isAddDevModle = false;
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any link_status broadcast ends the connect task. Only a status other than "true"
            // reports a failure. "true" leaves the spinner up while the code waits for the times
            // broadcast.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                ConnectBleTask.stopConnect();
                if (!intent.getStringExtra("status").equals("true")) {
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.ble_state_disconnect));
                }
            }
            if (intent.getAction().equals(A1MsgHandle.times)) {
                String psw = edt_psw.getText().toString();
                // A null or empty start time sends the command with no validity window. Otherwise
                // Util.getTimeS builds one from the start and end times, which assumes the end
                // time is non-null as well.
                if (lockBean.getDstarttime() == null || "".equals(lockBean.getDstarttime().toString())) {
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.SetLockPsw(MyApplication.mCode, psw));
                } else {
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.SetLockPsw(MyApplication.mCode, psw, Util.getTimeS(lockBean.getDstarttime().toString(), lockBean.getDendtime().toString())));
                }
            }
            if (intent.getAction().equals(A1MsgHandle.msg)) {
                // Broadcasts whose addLock extra is missing or empty are ignored. "error" means
                // the lock refused. Any other value is the lock's reply.
                if (intent.getStringExtra("addLock") != null && !"".equals(intent.getStringExtra("addLock"))) {
                    Logger.d("======A1添加密码:" + intent.getStringExtra("addLock"));
                    stopLoading();
                    if (!intent.getStringExtra("addLock").equals("error")) {
                        String psw2 = intent.getStringExtra("addLock");
                        String psw = edt_psw.getText().toString();
                        // Order matters here: the typed password becomes addBind's name, and the
                        // lock's reply becomes its psw, sent as the value.
                        addBind(psw, psw2, lockBean.getDid());
                    } else {
                        ToastUtil.showToast(context, getString(R.string.add_psw_fail));
                    }
                }
            }

        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes arrive from ConnectBleTask. 10 shows the no-scan message, 20 and 30 share the
            // failure message, and any other code is ignored with the spinner left up.
            switch (msg.what) {
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                case 30:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.add_psw_fail));
                    break;
            }
        }
    };

    /**
     * Sends the bind as a JSON body with bindType "4". Here psw holds the lock's addLock reply,
     * not the text the user typed.
     */
    private void addBind(final String name, final String psw, String did) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        JSONObject jsonObject;
        Map<String, String> params = new HashMap<String, String>();
        params.put("did", did);
        params.put("name", name);
        params.put("value", psw);
        params.put("bindType", "4");
        jsonObject = new JSONObject(params);
        Logger.d("=====s: did=" + did);
        // The token and member id are taken from shared preferences and appended to the URL query
        // string. The body carries only the four params.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.addBind + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoading();
                Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                Logger.d("=======addBind:" + response.toString());
                // Only isSuccess == 1 counts as success. It closes the screen. Any other value
                // goes to Util.getError with the error code, and the lock-side password is then
                // cleared.
                if (responses.getIsSuccess() == 1) {
                    ToastUtil.showToast(context, getString(R.string.add_psw_success));
                    finish();
                } else {
                    Util.getError(responses.getErrorCode());
                    /** cmd - 绑定口令失败的时候清除口令 */
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanLockPsw(psw, MyApplication.mCode));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure shows a generic message and also clears the lock-side
                // password, so the lock is not left with a password the server never recorded.
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
                /** cmd - 绑定口令失败的时候清除口令 */
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanLockPsw(psw, MyApplication.mCode));
            }
        });
        // The request is queued on the application-wide Volley queue under BaseActivity's
        // REQUEST_TAG.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }
}
