/*
 * Enrols a fingerprint on an A1 lock over Bluetooth and then records it on the server. The confirm
 * button starts a connection to the lock's MAC, with connect failures reported to handler and link
 * state and lock replies delivered as broadcasts. On the lock's times broadcast the receiver sends
 * the enrol command, with a time window if the lock record has a start time. The returned
 * fingerprint number becomes a label and is posted by addBind; when the server refuses or cannot
 * be reached, the fingerprint is cleared from the lock again.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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

//添加指纹
public class A1AddFingeActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "A1AddFingeActivity";
    private Context context;
    private ImageButton img_enter;
    private RelativeLayout rl_center;
    /**
     * Lock record read from the "lock" intent extra; its MAC, id and validity times are needed
     * throughout, so the screen cannot run without it.
     */
    private NetDeviceBean.DataBean lockBean;
    private RelativeLayout rl_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fingerprint);
        context = this;
        // Registered in onCreate, before any tap can start a connection, and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);
        filter.addAction(A1MsgHandle.times);
        filter.addAction(A1MsgHandle.msg);
        registerAppReceiver(receiver, filter);
        lockBean= (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initView() {
        img_enter= (ImageButton) findViewById(R.id.img_enter);
        rl_center= (RelativeLayout) findViewById(R.id.rl_center);
        rl_left= (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        img_enter.setOnClickListener(this);
    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams = rl_center.getLayoutParams();
        // The centre area gets the two dimension resources added together in pixels, with the
        // fraction dropped by the int cast.
        layoutParams.height= (int) (getResources().getDimension(R.dimen.dp_410)+getResources().getDimension(R.dimen.dp_65));
        rl_center.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.img_enter:
                // isBleEnable, from BaseActivity, gates the tap; when it returns false no
                // connection is tried.
                if (!isBleEnable()){
                    return;
                }
                addFinger();
                break;
        }
    }

    //添加指纹
    void addFinger() {
        showLoading(getString(R.string.adding_finger));
        BluetoothService.getInstance().setDevTypeA1();
        // Static flags shared with the rest of the process; they must be set before connectDevice
        // so they are already in place once the link is up.
        BluetoothService.isAddDevModle = false;
        BluetoothService.isAddModle = true;
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }


    //====================================================================================handle

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothService.link_status)) {
                // Either link status stops the connect attempt; only a value other than "true"
                // closes the dialog and reports the disconnect.
                ConnectBleTask.stopConnect();
                if (!intent.getStringExtra("status").equals("true")) {
                    Logger.d("====A1AddFinger连接断开");
                    stopLoading();
                    ToastUtil.showToast(context,getString(R.string.ble_state_disconnect));
                }
            }

            if (intent.getAction().equals(A1MsgHandle.times)) {
                // A start time that is present and non-empty sends SetFingerLock with a window
                // built from start and end times; otherwise the version without times is sent.
                if (lockBean.getDstarttime() != null && !"".equals(lockBean.getDstarttime().toString())) {
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.SetFingerLock(MyApplication.mCode,Util.getTimeS(lockBean.getDstarttime().toString(),lockBean.getDendtime().toString())));
                }else {
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.SetFingerLock(MyApplication.mCode));
                }
            }

            if (intent.getAction().equals(A1MsgHandle.msg)) {
                if (intent.getStringExtra("addFinger") != null && !"".equals(intent.getStringExtra("addFinger"))) {
                    if (!intent.getStringExtra("addFinger").equals("error")){
                        String temp=intent.getStringExtra("addFinger");
                        // The fingerprint number arrives in hex: "0F" becomes 15, then Util.buo is
                        // applied and the finger prefix added for the name. The original hex
                        // string is what is stored as the value. Input must fit in an int for
                        // parseInt.
                        temp=String.valueOf(Integer.parseInt(temp, 16));
                        temp = Util.buo(temp);
                        addBind(getString(R.string.finger)+temp,intent.getStringExtra("addFinger"),lockBean.getDid());

                    }else {
                        stopLoading();
                        ToastUtil.showToast(context, getString(R.string.add_finger_fail));
                    }
                }
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes 10, 20 and 30 are the only ones acted on; 10 reports that nothing was found by
            // the scan, 20 and 30 report an enrol failure.
            switch (msg.what) {
                case 10:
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

    //================================================================================net

    //添加绑定
    private void addBind(final String name,final String v,String did) {

        // Credentials come from shared preferences, empty if unset; the token follows Url.addBind
        // directly and the member id is passed as mid.
        String mid=SharePrefUtil.getString("member", "");
        String token=SharePrefUtil.getString("token","");
        Map<String, String> map = new HashMap<String, String>();
        map.put("did",did);
        map.put("name",name);
        map.put("value",v);
        // Bind type 3 marks a fingerprint; the card screen sends 2 to the same endpoint.
        map.put("bindType","3");
        JSONObject object = new JSONObject(map);
        Logger.d("s:"+object.toString());
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, Url.addBind+token+"&mid="+mid, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoading();
                Responses res = new Gson().fromJson(response.toString(), Responses.class);
                Logger.d("=====添加指纹:" + response.toString());
                // Success closes the screen. Failure shows the error through Util.getError and
                // clears the fingerprint from the lock so lock and server stay in step. Note
                // CleanFingerLock takes the value before mCode.
                if (res.getIsSuccess()==1){
                    ToastUtil.showToast(context,getString(R.string.add_finger_success));
                    finish();
                }else {
                    Util.getError(res.getErrorCode());
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanFingerLock(v,MyApplication.mCode));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog closes here as well, since this screen has no receiver branch for the
                // clean command's reply.
                stopLoading();
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanFingerLock(v,MyApplication.mCode));
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);

    }

}
