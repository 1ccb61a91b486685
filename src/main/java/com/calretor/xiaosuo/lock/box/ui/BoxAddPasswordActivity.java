/*
 * Lets the user type and confirm a numeric password for a box lock, writes it to the lock over
 * Bluetooth, and then records the slot number the lock returns with the server. A tap on the enter
 * button runs the checks in addPassword. addPwdBox then shows a loading indicator, prepares the
 * add command through BoxMsgHandle and starts a BLE connection to the lock's MAC. The lock's
 * answer comes back as broadcasts to receiver, and connection failures come as messages to
 * handler. On addPasswordSuccess, addBind posts the binding; if the server rejects it or the
 * request fails, a command built from that slot number is sent to the lock.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.KeyBoardUtil;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BoxAddPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private RelativeLayout rl_left;
    private RelativeLayout rl_center;
    private ImageButton img_enter;
    private KeyboardView keyboard;
    private EditText edt_psw, edt_psw2;
    private KeyBoardUtil keyBoardUtil1, keyBoardUtil12;
    /**
     * Set from the "lock" intent extra. It supplies the Bluetooth auth key, MAC, device id and an
     * optional validity window, and later methods use it without a null check, so the extra must
     * be present.
     */
    private NetDeviceBean.DataBean lockBean;
    public static String TAG = "BoxAddPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_passwords);
        this.context = this;
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);
        filter.addAction("addPasswordExit");
        filter.addAction("addPasswordFail");
        filter.addAction("addPasswordSuccess");
        // Registered after initView because the success branch of receiver reads edt_psw.
        registerAppReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLoading();
        // Leaving the screen mid-operation hides the loading indicator and aborts any pending BLE
        // connection, so the attempt is dropped rather than resumed.
        ConnectBleTask.stopConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_enter:
                // With Bluetooth unavailable the click does nothing here; nothing is validated or
                // sent.
                if (!isBleEnable()) {
                    return;
                }
                addPassword();
                break;
            case R.id.rl_left:
                finish();
                break;
            default:
                break;
        }

    }

    private void initView() {
        keyboard = (KeyboardView) findViewById(R.id.kv_keyboard);
        edt_psw = (EditText) findViewById(R.id.edt_psw);
        edt_psw2 = (EditText) findViewById(R.id.edt_psw2);
        img_enter = (ImageButton) findViewById(R.id.img_enter);
        rl_center = (RelativeLayout) findViewById(R.id.rl_center);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);

        // Suppresses the system keyboard so that only the in-layout KeyboardView, opened by the
        // touch listeners in initData, is used for input.
        edt_psw.setShowSoftInputOnFocus(false);
        edt_psw2.setShowSoftInputOnFocus(false);
    }

    private void initData() {
        rl_left.setOnClickListener(this);
        img_enter.setOnClickListener(this);
        ViewGroup.LayoutParams lp = rl_center.getLayoutParams();
        // The two dimensions are summed in pixels before the cast, so the fraction is truncated
        // once. For example, 787.5 + 131.25 gives 918.
        lp.height = (int) (getResources().getDimension(R.dimen.dp_300) + getResources()  .getDimension(R.dimen.dp_50));
        rl_center.setLayoutParams(lp);

        edt_psw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Each touch event builds a new KeyBoardUtil, binding the shared keyboard view to
                // the touched field. Returning false lets the EditText still handle the touch for
                // focus and cursor placement.
                keyBoardUtil1 = new KeyBoardUtil(keyboard, edt_psw);
                keyBoardUtil1.showKeyboard();
                return false;
            }
        });
        edt_psw2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                keyBoardUtil12 = new KeyBoardUtil(keyboard, edt_psw2);
                keyBoardUtil12.showKeyboard();
                return false;
            }
        });
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Any status other than "true" counts as a disconnect. The connect task is stopped
            // whatever the status is, so a successful link also ends the connection attempt.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                ConnectBleTask.stopConnect();
                if (!intent.getStringExtra("status").equals("true")) {
                    Logger.d(TAG + "======连接断开");
                    stopLoading();
                    showToas(getString(R.string.connect_fail));
                }
            }
            if (intent.getAction().equals("addPasswordSuccess")) {
                // The slot number the lock assigned to the new password. It is sent as the
                // binding's value and is needed later to remove the slot if binding fails.
                String pwdNo = intent.getStringExtra("pwdNO");
                Logger.d("pwdNo=====" + pwdNo);
                // The binding's name is the password text from the first field, which was already
                // checked to match the second field.
                String name = edt_psw.getText().toString();
                addBind(name, pwdNo, lockBean.getDid());
            } else if (intent.getAction().equals("addPasswordExit") | intent.getAction().equals("addPasswordFail")) {
                stopLoading();
                if (intent.getAction().equals("addPasswordExit")) {
                    showToas(getString(R.string.add_psw_fail_ping_code_exit));
                } else {
                    showToas(getString(R.string.add_psw_fail));
                }
            }
        }
    };

    void addPassword() {
        String pwd1 = edt_psw.getText().toString();
        String pwd2 = edt_psw2.getText().toString();
        if (TextUtils.isEmpty(pwd1)) {
            ToastUtil.showToast(context, getString(R.string.msg_empty));
            return;
        } else if (pwd1.length() > 6 | pwd1.length() < 4) {
            ToastUtil.showToast(context, getString(R.string.psw_box_not_rights));
            return;
        } else if (pwd1.equals("1234")) {
            ToastUtil.showToast(context, getString(R.string.no_1234));
            return;
        } else if (!pwd1.equals(pwd2)) {
            ToastUtil.showToast(context, getString(R.string.psw_not_same));
            return;
        }
        addPwdBox(pwd1);
    }

    void addPwdBox(String pwdName) {
        showLoading(getString(R.string.adding_psw));
        // Sets the device type on the shared BluetoothService singleton before the connection
        // starts.
        BluetoothService.getInstance().setDevTypeA3();
        // With no start time, empty strings go for both start and end. Otherwise the end time is
        // dereferenced too, so it must be set whenever the start time is.
        if (lockBean.getDstarttime() == null || TextUtils.isEmpty(lockBean.getDstarttime().toString())) {
            BoxMsgHandle.addPingcode(lockBean.getDbtauthkey(), pwdName, "", "");
        } else {
            BoxMsgHandle.addPingcode(lockBean.getDbtauthkey(), pwdName, lockBean.getDstarttime().toString(), lockBean.getDendtime().toString());
        }
        // The outcome of the add arrives through receiver's broadcasts. Scan and connection
        // failures arrive through handler.
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    private void addBind(final String name, final String pwdNo, final String did) {
        // Both values fall back to empty strings when absent and are appended to the request URL
        // rather than sent in the body.
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        //封装成json对象
        final Map<String, Object> param = new HashMap<>();
        param.put("did", did);
        param.put("name", name);
        param.put("value", pwdNo);
        param.put("bindType", "4");


        JSONObject json = new JSONObject(param);
        Logger.d("s:" + json.toString());
        // The URL is Url.addBind followed directly by the token, then "&mid=" and the member id.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Url.addBind + token + "&mid=" + mid, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading indicator shown in addPwdBox is hidden here on success and
                        // on rejection alike.
                        stopLoading();
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        Logger.d("======addBind:" + response.toString());
                        // isSuccess equal to 1 means the server stored the binding. Only then does
                        // the screen close.
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.add_psw_success));
                            finish();
                        } else {
                            Util.getError(responses.getErrorCode());
                            // On rejection, a command built from the slot number and
                            // MyApplication.mCode is sent to the lock, so the password just added
                            // is not left on the lock without a server record.
                            String code1 = A1CmdBuilder.CleanLockPsw(pwdNo, MyApplication.mCode);
                            BluetoothService.getInstance().sendOrder(code1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure takes the same path: it hides loading, shows a toast and sends
                // the same command for the slot.
                Logger.d("=========" + error.getMessage());
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
                String code1 = A1CmdBuilder.CleanLockPsw(pwdNo, MyApplication.mCode);
                BluetoothService.getInstance().sendOrder(code1);
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonRequest, REQUEST_TAG);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 20 and 30 are reported alike as a failed add. Other codes are ignored, so the
            // loading indicator stays until a broadcast or onStop clears it.
            switch (msg.what) {
                case 10://未扫描到设备
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                case 30:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.add_psw_fail));
                    break;
                default:
                    break;
            }
        }
    };
}
