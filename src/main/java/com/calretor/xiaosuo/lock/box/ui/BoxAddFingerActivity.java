/*
 * Enrolls a fingerprint on a lock box over Bluetooth and then registers it with the server.
 * Tapping the enter button, once the Bluetooth check passes, shows a loading state and sets
 * BluetoothService into add mode. It also calls setDevTypeA3, hands the add-finger data to
 * BoxMsgHandle, and connects to the device MAC. Results arrive by two routes: the Handler receives
 * status codes from the connection task, and the broadcast receiver receives link status and
 * add-finger results. On success, the returned slot number becomes a display name and is posted by
 * addBind. The screen finishes only when the server accepts it.
 */
package com.calretor.xiaosuo.lock.box.ui;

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
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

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
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BoxAddFingerActivity extends BaseActivity {

    public static String TAG = "BoxAddFingerActivity";
    private Context context;

    /**********************外部传值*******************************/
    private NetDeviceBean.DataBean lockBean;
    /**********************外部传值*******************************/

    RelativeLayout rlLeft;

    ImageButton imgEnter;

    RelativeLayout rlCenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fingerprint);
        ButterKnife.bind(this);
        context = this;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction("addFingerSuccess");
        intentFilter.addAction("addFingerFail");
        // Listens for the link status and both add-finger outcomes; the receiver stays registered
        // until onDestroy.
        registerAppReceiver(receiver, intentFilter);

        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");


        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen hides the loading state and stops the connection task, so a
        // half-finished enrollment is not left running on a hidden screen.
        stopLoading();
        ConnectBleTask.stopConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams = rlCenter.getLayoutParams();
        // The centre area's height is the sum of two dimension resources.
        layoutParams.height = (int) (getResources().getDimension(R.dimen.dp_410) + getResources().getDimension(R.dimen.dp_65));
        rlCenter.setLayoutParams(layoutParams);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.img_enter:
                // When the Bluetooth check fails, nothing is started and no loading is shown.
                if (!isBleEnable()) {
                    return;
                }
                addFingerBox();
                break;
        }
    }

    void addFingerBox() {
        showLoading(getString(R.string.adding_finger));
        // Add mode, the device type and the command data are all set before connectDevice is
        // called.
        BluetoothService.isAddModle = true;
        BluetoothService.getInstance().setDevTypeA3();
        setaddFingerAction();
        ConnectBleTask.connectDevice(lockBean.getDmac(),handler);
    }

    void setaddFingerAction() {
        // When the start time is null or empty, empty strings are sent for both times. Otherwise
        // the start and end times are both converted with toString, so the end time is used only
        // when a start time exists.
        if (lockBean.getDstarttime() == null || TextUtils.isEmpty(lockBean.getDstarttime().toString())) {
            BoxMsgHandle.addFinger(lockBean.getDbtauthkey(),"","");
        } else {
            BoxMsgHandle.addFinger(lockBean.getDbtauthkey(),lockBean.getDstarttime().toString(), lockBean.getDendtime().toString());
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every link status stops the connection task. Only a status other than "true" ends
            // loading with a failure toast; on "true" the loading stays up while the add-finger
            // result is awaited.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                ConnectBleTask.stopConnect();
                if (!intent.getStringExtra("status").equals("true")) {
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.add_finger_fail));
                }
            }
            if (intent.getAction().equals("addFingerSuccess")) {
                String pwdNo = intent.getStringExtra("pwdNO");//16进制
                Logger.d("pwdNo=====" + pwdNo);
                // The slot number arrives as hex and is converted to decimal before Util.buo: "0A"
                // parses to 10, so "10" is passed on.
                String index2 = Util.buo(String.valueOf(Integer.parseInt(pwdNo, 16)));
                Logger.d("indexs2=====" + pwdNo);
                // The display name is the localized finger label plus the converted number, while
                // the raw hex string is sent as the stored value.
                addBind(getString(R.string.finger) + index2, pwdNo, lockBean.getDid());
            } else  if (intent.getAction().equals("addFingerFail")) {
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.add_finger_fail));
            }
        }

    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 10 reports a failed scan, and codes 20 and 30 both end with the generic
            // add-finger failure. Any other code leaves the loading state up.
            switch (msg.what) {
                case 10:// scan fail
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


    /**
     * Posts the new fingerprint as JSON with the device id, name, value and bindType "3". The
     * token and member id are read from preferences and default to empty strings when absent.
     */
    private void addBind(String name, String value, String did) {
        final String mid = SharePrefUtil.getString("member", "");
        String accessToken = SharePrefUtil.getString("token", "");

        Map<String, String> param = new HashMap<>();
        param.put("did", did);
        param.put("name", name);
        param.put("value", value);
        param.put("bindType", "3");// 3指纹

        JSONObject s = new JSONObject(param);
        Logger.d("s:" + s.toString());
        // The access token is appended directly after Url.addBind, and the member id follows as
        // the mid query parameter.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.addBind + accessToken + "&mid=" + mid, s,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        Logger.d("=====添加指纹:" + response.toString());
                        stopLoading();
                        // Only isSuccess equal to 1 closes the screen. Any other value passes the
                        // error code to Util.getError and keeps the screen open, with loading
                        // already stopped.
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.add_finger_success));
                            finish();
                        } else {
                            Util.getError(responses.getErrorCode());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                // On a network or HTTP error, loading ends and a generic request failure is shown.
                // The fingerprint enrolled on the device is not registered on the server in this
                // case.
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });

        // Adding request to volley request queue
        MyApplication.getInstance().addToRequestQueue(mJsonObjectRequest, REQUEST_TAG);
    }

}
