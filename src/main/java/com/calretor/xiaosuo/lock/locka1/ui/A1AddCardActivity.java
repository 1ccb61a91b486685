/*
 * Enrols a new door card on an A1 lock over Bluetooth and then registers it with the server.
 * Tapping the confirm button connects to the lock's MAC through ConnectBleTask. Connection
 * failures come back as Handler messages, while link state and lock replies arrive as broadcasts
 * at the receiver. When the lock sends its times broadcast, the receiver sends the add-card
 * command, with a time window if the lock record has a start time. The card number the lock
 * returns is posted to the server by addBind, and if the server refuses or the request fails, a
 * delete command removes the card from the lock again.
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

//添加门卡
public class A1AddCardActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "A1AddCardActivity";

    private RelativeLayout rl_left;
    private Context context;
    private ImageButton img_enter;
    private RelativeLayout rl_center;
    /**
     * Lock record taken from the "lock" intent extra; its MAC, id and start and end times are used
     * at every step, so the screen must be started with it.
     */
    private NetDeviceBean.DataBean lockBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        context=this;
        // The receiver is registered before any connection can start, so no link or reply
        // broadcast is missed; onDestroy unregisters it.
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
        // Height in pixels is the sum of the two dimension resources, truncated to an int by the
        // cast.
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
                // With Bluetooth unavailable the tap does nothing; isBleEnable comes from
                // BaseActivity.
                if (!isBleEnable()){
                    return;
                }
                addCard();
                break;
        }
    }

    //添加门卡
    void addCard() {
        showLoading(getString(R.string.add_card_load));
        BluetoothService.getInstance().setDevTypeA1();
        // These flags are static on BluetoothService, so they are set before connecting and stay
        // set for all code in the process until changed.
        BluetoothService.isAddDevModle = false;
        BluetoothService.isAddModle = true;
        // Connect failures come back through handler; a link made or lost comes back as a
        // link_status broadcast.
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }


    //====================================================================================handle

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothService.link_status)) {

                // Any link status, up or down, ends the connect attempt; only a status other than
                // "true" counts as a drop and closes the loading dialog.
                ConnectBleTask.stopConnect();
                if (!intent.getStringExtra("status").equals("true")) {
                    stopLoading();
                    ToastUtil.showToast(context,getString(R.string.ble_state_disconnect));
                }
            }

            if (intent.getAction().equals(A1MsgHandle.times)) {
                // A non-empty start time sends the command with a window built from the start and
                // end times; otherwise the plain command goes out. Both carry MyApplication.mCode.
                if (lockBean.getDstarttime() != null && !"".equals(lockBean.getDstarttime().toString())) {
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.AddCards(MyApplication.mCode,Util.getTimeS(lockBean.getDstarttime().toString(),lockBean.getDendtime().toString())));
                }else {
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.AddCards(MyApplication.mCode));
                }
            }

            if (intent.getAction().equals(A1MsgHandle.msg)) {
                // A delCards reply follows the DelCards command that addBind sends to undo an
                // enrolment; here it only closes the loading dialog.
                if (intent.getStringExtra("delCards") != null && !"".equals(intent.getStringExtra("delCards"))) {
                    Logger.d("=======delCards:  " + intent.getStringExtra("delCards"));
                    stopLoading();
                    if (!intent.getStringExtra("delCards").equals("error")){
                    }
                }
                if (intent.getStringExtra("addCards") != null && !"".equals(intent.getStringExtra("addCards"))) {
                    Logger.d("=====addCards回复"+intent.getStringExtra("addCards"));
                    if (!intent.getStringExtra("addCards").equals("error")){
                        String temp=intent.getStringExtra("addCards");
                        // The lock reports the card number in hex, which becomes a decimal label:
                        // "1A" parses to 26, goes through Util.buo and gets the card prefix. The
                        // raw hex is kept as the bound value. A reply above 7FFFFFFF makes
                        // parseInt throw.
                        temp=String.valueOf(Integer.parseInt(temp, 16));
                        temp = Util.buo(temp);
                        addBind(getString(R.string.card)+temp,intent.getStringExtra("addCards"),lockBean.getDid());
                    }else {
                        stopLoading();
                        ToastUtil.showToast(context, getString(R.string.add_card_fail));
                    }
                }
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only codes 10, 20 and 30 from the connect task are handled; any other code is
            // ignored and the dialog stays up.
            switch (msg.what) {
                case 10:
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

    //================================================================================net

    //添加绑定
    private void addBind(final String name,final String v,String did) {

        // Member id and token come from shared preferences with empty defaults; the token goes
        // right after Url.addBind and the member id goes in as the mid query parameter.
        String mid=SharePrefUtil.getString("member", "");
        String token=SharePrefUtil.getString("token","");
        Map<String, String> map = new HashMap<String, String>();
        map.put("did",did);
        map.put("name",name);
        map.put("value",v);
        // Bind type 2 marks a card; the fingerprint screen sends 3 for the same endpoint.
        map.put("bindType","2");
        JSONObject object = new JSONObject(map);
        Logger.d("s:"+object.toString());
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, Url.addBind+token+"&mid="+mid, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoading();
                Responses res = new Gson().fromJson(response.toString(), Responses.class);
                Logger.d("=======添加门卡:" + response.toString());
                // On success the screen closes. Otherwise the error code goes to Util.getError and
                // the card is deleted from the lock, so the lock does not keep a card the server
                // did not record.
                if (res.getIsSuccess()==1){
                    ToastUtil.showToast(context,getString(R.string.add_card_success));
                    finish();
                }else {
                    Util.getError(res.getErrorCode());
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.DelCards(MyApplication.mCode,v));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                // This path leaves the loading dialog open; the delCards reply handled in the
                // receiver is what closes it.
                ToastUtil.showToast(context, getString(R.string.request_fail));
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.DelCards(MyApplication.mCode,v));
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);

    }

}
