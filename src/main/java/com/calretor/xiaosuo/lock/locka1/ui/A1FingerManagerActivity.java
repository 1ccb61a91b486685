/*
 * Shows the fingerprint bindings of one lock, as fetched from the server, and lets the user add,
 * rename or delete them. Deleting takes two stages: the lock is reached over Bluetooth and told to
 * clear the fingerprint, and only when it answers without error is the binding deleted on the
 * server and removed from the list. Renaming only calls the server. The static fingerList is
 * shared by the adapter, the swipe menu, the broadcast receiver and the three request callbacks.
 * delLvPositions carries the chosen row from the delete dialog to the receiver and on to delBind.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.FingerprintListAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.AddBind;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.SwipeMenuCreator;
import com.hankkin.library.SwipeMenuItem;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class A1FingerManagerActivity extends BaseActivity implements View.OnClickListener{
    Context context;
    public static String TAG="A1FingerManagerActivity";
    private LinearLayout ll_empty;
    private TextView tv_add_fingerprint;
    private TextView tv_title;
    private ImageView img_right;
    private RefreshSwipeMenuListView lv_fingerprint;
    private FingerprintListAdapter fingerprintListAdapter;
    private RelativeLayout rl_right,rl_left;
    NetDeviceBean.DataBean lockBean;
    /**
     * Static and public, so it outlives this activity and is shared by every instance. The adapter
     * holds this same list object, so clear, addAll, remove and setName followed by
     * notifyDataSetChanged are what refresh the rows. Swipe-menu positions index directly into it.
     */
    public static List<AddBind.DataBean> fingerList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_manager);
        context=this;
        // The lock under the "lock" extra supplies getDid for every server call and getDmac for
        // the Bluetooth connection. It is passed on to the add screen under the same key.
        lockBean= (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction(A1MsgHandle.times);
        intentFilter.addAction(A1MsgHandle.msg);
        // Registered on resume unless already registered, and dropped in onStop, so broadcasts
        // arrive only while this screen is visible; the list is also refetched on each return, for
        // instance after adding a fingerprint.
        if(!receiverRegistered){
            registerAppReceiver(receiver,intentFilter);
            receiverRegistered=true;
        }
        getBind(lockBean.getDid());
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Any loading indicator, such as one left by an unfinished delete, is closed when the
        // screen stops.
        stopLoading();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered
        // with this context, so the try keeps onStop from failing and only logs.
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){
            Logger.d("========="+e.getMessage());
        }
        receiverRegistered=false;
    }
    private boolean receiverRegistered;
    @Override
    public void onClick(View view) {
        // The back area finishes the screen. The top-right plus and the add text both open
        // A1AddFingeActivity with the same lock.
        switch (view.getId()){
            case R.id.rl_left://返回
                finish();
                break;
            case R.id.rl_right://右上角+
            case R.id.tv_add_fingerprint://添加
                Intent intent =new Intent();
                Bundle bundle=new Bundle();
                intent.setClass(this,A1AddFingeActivity.class);
                bundle.putSerializable("lock",lockBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
    private void initView() {
        rl_left = (RelativeLayout)findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        ll_empty=findViewById(R.id.ll_empty);
        lv_fingerprint=findViewById(R.id.lv_fingerprint);
        tv_add_fingerprint=findViewById(R.id.tv_add_fingerprint);
        tv_add_fingerprint.setOnClickListener(this);
        rl_right=findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        rl_right.setVisibility(View.VISIBLE);
        img_right=findViewById(R.id.img_right);
    }
    private void initData() {
        tv_title.setText(R.string.finger_management);
        img_right.setImageResource(R.mipmap.manage_add);
        // fingerList is static, so entries from an earlier visit are cleared here; getBind corrects
        // the view later.
        fingerList.clear();
        // Always true right after the clear, so the empty view shows until the first getBind
        // response decides otherwise.
        if(fingerList.size()==0){
            ll_empty.setVisibility(View.VISIBLE);
        }
        // The adapter is bound to the static list itself, not to a copy.
        fingerprintListAdapter=new FingerprintListAdapter(fingerList,this );
        lv_fingerprint.setAdapter(fingerprintListAdapter);
        // Pulling down refetches the whole list. Load-more is left empty.
        lv_fingerprint.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBind(lockBean.getDid());
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Each row gets two menu items in this order. The listener below receives index 0 for the
        // first (slide_del background) and index 1 for the second (modify background).
        SwipeMenuCreator creator = menu -> {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        A1FingerManagerActivity.this);
                // set item background
                openItem.setBackBackgroundResource(R.mipmap.slide_del);
                // set item width
                openItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
                // set item height
                openItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
                // add to menu
                menu.addMenuItem(openItem);

                // create "rename" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        A1FingerManagerActivity.this);
                // set item width
                deleteItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
                // set item height
                deleteItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
                deleteItem.setBackBackgroundResource(R.mipmap.modify);
                // add to menu
                menu.addMenuItem(deleteItem);
            };
        // set creator
        lv_fingerprint.setMenuCreator(creator);
        lv_fingerprint.setOnMenuItemClickListener((position,menu , index)-> {
                switch (index) {
                    case 0:
                        // If isBleEnable returns false, the delete path returns before any dialog,
                        // because it cannot work without Bluetooth.
                        if (!isBleEnable())return;
                        DialogUtil.showSelectionDialog(this, R.mipmap.common_icon_delete, getString(R.string.sure_to_del),"",  getString(R.string.no), getString(R.string.yes), (dialog,cancelTv,confirmTv) -> {
                            cancelTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            confirmTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // The row index is kept in a field because the deletion
                                    // finishes later in the broadcast receiver, which needs it to
                                    // find the entry.
                                    delLvPositions=position;
                                    delFinger();
                                }
                            });
                        });
                        break;
                    case 1:
                        // Renaming involves no Bluetooth step, only the editBind request.
                        DialogUtil.showModifyNameDialog(this, null, null, null, (dialog, text, cancelTv, confirmTv) -> {
                            cancelTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            confirmTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    String name=text.getText().toString();
                                    if(!"".equals(name)){
                                        // The entry's current value is sent as both old and new
                                        // value, so only the name changes. Example: an entry named
                                        // "A" with value "3", renamed to "B", sends oldName A,
                                        // oldValue 3, name B, value 3.
                                        editBind(lockBean.getDid(),fingerList.get(position).getName(),fingerList.get(position).getValue(),name,fingerList.get(position).getValue(),position);
                                        dialog.dismiss();
                                    }else {
                                        ToastUtil.showToast(context,getString(R.string.name_not_empty));
                                    }
                                }
                            });
                        });
                        break;
                }
        });
    }
    //<editor-fold desc="删除">
    int delLvPositions;
    /**
     * Starts the Bluetooth stage of a delete. The service is put into A1 mode with add-device mode
     * off, and a connection to the lock's MAC is opened. Connection failures come back through
     * handler. Progress comes back as broadcasts to receiver.
     */
    void delFinger(){
        showLoading(getString(R.string.deling_finger));
        BluetoothService.getInstance().setDevTypeA1();
        BluetoothService.isAddDevModle=false;
        ConnectBleTask.connectDevice(lockBean.getDmac(),handler);
    }
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every link-status broadcast ends the connect attempt. Unless the "status" extra is
            // the string "true", loading stops and the Bluetooth connection is disconnected and
            // closed.
            if(intent.getAction().equals(BluetoothService.link_status)){
                ConnectBleTask.stopConnect();
                if(!intent.getStringExtra("status").equals("true")){
                    stopLoading();
                    ToastUtil.showToast(context,getString(R.string.ble_state_disconnect));
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                }
            }
            // A times broadcast is the cue to send the clear-fingerprint command. It is built from
            // the value of the row saved in delLvPositions and MyApplication.mCode.
            if(intent.getAction().equals(A1MsgHandle.times)){
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanFingerLock(fingerList.get(delLvPositions).getValue(), MyApplication.mCode));
            }
            // msg broadcasts are acted on only when they carry a non-empty delFinger extra. Other
            // msg broadcasts pass through untouched.
            if(intent.getAction().equals(A1MsgHandle.msg)&&intent.getStringExtra("delFinger")!=null&&!"".equals(intent.getStringExtra("delFinger"))){
                Logger.d("====删除指纹"+intent.getStringExtra("delFinger"));
                // Any delFinger value other than "error" counts as the lock having cleared the
                // fingerprint, and the server binding is deleted next. Loading stays on until the
                // delBind response.
                if(!intent.getStringExtra("delFinger").equals("error")){
                    delBind(lockBean.getDid(),fingerList.get(delLvPositions).getName(),fingerList.get(delLvPositions).getValue(),delLvPositions);ToastUtil.showToast(context,getString(R.string.del_finger_success));
                }else {
                    stopLoading();
                    ToastUtil.showToast(context,getString(R.string.del_finger_fail));
                }
            }
        }
    };
    // <editor-fold desc="连接蓝牙失败或超时">
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // connection result codes sent by ConnectBleTask
            switch (msg.what) {
                // Code 10 shows the no_scan message, and codes 20 and 30 both show the
                // delete-failed message. Each stops loading first. Other codes are ignored.
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context,getString(R.string.no_scan));
                    break;
                case 20:
                case 30:
                    stopLoading();
                    ToastUtil.showToast(context,getString(R.string.del_finger_fail));
                    break;
            }
        }
    };
    // </editor-fold>
    // </editor-fold>

    //<editor-fold desc="获取指纹列表">
    public void getBind(String did){
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        Map map = new HashMap();
        map.put("did", did);
        map.put("bindType", "3");

        JSONObject jsonObject = new JSONObject(map);
        Logger.d("s:" + jsonObject.toString());
        String url = Url.getBind + token + "&mid=" + member;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // complete() ends the pull-to-refresh state on both success and error, so the list
                // never stays stuck refreshing.
                lv_fingerprint.complete();
                AddBind addBind = new Gson().fromJson(response.toString(), AddBind.class);
                Logger.d("====查询指纹列表:" + response.toString());
                // Only isSuccess == 1 replaces the list contents. Any other value hands errorCode
                // to Util.getError and leaves the current list as it is.
                if (addBind.getIsSuccess() == 1) {
                    if(fingerList.size()!=0){
                        fingerList.clear();
                    }
                    if(addBind.getData()!=null){
                        if(addBind.getData().size()!=0){
                            fingerList.addAll(addBind.getData());
                            ll_empty.setVisibility(View.GONE);
                            lv_fingerprint.setVisibility(View.VISIBLE);
                        }else {
                            ll_empty.setVisibility(View.VISIBLE);
                            lv_fingerprint.setVisibility(View.GONE);
                        }
                    }else {
                        ll_empty.setVisibility(View.VISIBLE);
                        lv_fingerprint.setVisibility(View.GONE);
                    }
                    // The size check here sets visibility last, from the final list size, so it
                    // settles whatever the branches above chose.
                    if (fingerList.size()==0) {
                        lv_fingerprint.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        lv_fingerprint.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                    }
                        if(fingerprintListAdapter!=null){
                            fingerprintListAdapter.notifyDataSetChanged();
                        }
                } else {
                    Util.getError(addBind.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lv_fingerprint.complete();
                ToastUtil.showToast(context,getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }
    //</editor-fold>


    //<editor-fold desc="修改指纹名称">
    final void editBind(String did, String oldName, String oldValue, String name, String value, final int positions) {

        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        Map map = new HashMap();
        map.put("did", did);
        map.put("oldName", oldName);
        map.put("oldValue", oldValue);
        map.put("name", name);
        map.put("value", value);
        map.put("bindType", "3");

        JSONObject jsonObject = new JSONObject(map);
        Logger.d("s:" + jsonObject.toString());
        String url = Url.editBind + token + "&mid=" + member;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                Logger.d("======查询指纹列表:" + response.toString());
                if (responses.getIsSuccess() == 1) {
                    // positions is the row picked in the menu. The list is not refetched in
                    // between, so it must still point at the same entry.
                    fingerList.get(positions).setName(name);
                    if(fingerprintListAdapter!=null){
                        fingerprintListAdapter.notifyDataSetChanged();
                    }
                    // Each entry's select flag is cleared after the rename, and the adapter is
                    // notified again.
                    for(int i=0;i<fingerList.size();i++){
                        fingerList.get(i).setSelect(false);
                    }
                    fingerprintListAdapter.notifyDataSetChanged();
                } else {
                    Util.getError(responses.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context,getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }
    //</editor-fold>
    private void delBind(String did, String oldName, String oldValue,int position) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map map = new HashMap();
        map.put("did", did);
        map.put("oldName", oldName);
        map.put("oldValue", oldValue);
        map.put("bindType", "3");
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("s:" + jsonObject.toString());
        String url = Url.delBind + token + "&mid=" + member;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               // Here, or on the error path, is where the loading indicator opened by delFinger is
               // closed.
               stopLoading();
                Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                Logger.d("======删除指纹成功:" + response.toString());
                if (responses.getIsSuccess() == 1) {
                    // The local entry is removed on every confirmed success, with or without data.
                    fingerList.remove(position);
                    // An empty list switches to the empty view. Otherwise the select flags are
                    // cleared and the adapter is notified so the removed row disappears.
                    if(fingerList.size()==0){
                        lv_fingerprint.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    }else {
                        for(int i=0;i<fingerList.size();i++){
                            fingerList.get(i).setSelect(false);
                        }
                        fingerprintListAdapter.notifyDataSetChanged();
                        lv_fingerprint.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                    }
                } else {
                    // On a server refusal the local entry stays, even though the lock has already
                    // cleared the fingerprint.
                    Util.getError(responses.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context,getString(R.string.request_fail));
                stopLoading();
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }
}
