/*
 * Lists a lock's password bindings from the server and deletes one by clearing it on the lock over
 * Bluetooth first, then removing the binding on the server. A swipe-menu delete asks for
 * confirmation, records the row in delLvPositions and starts a BLE connection. Connection failures
 * come back through the handler, and lock progress arrives as broadcasts to the receiver. The
 * receiver sends the clear command on the A1MsgHandle.times broadcast and calls delBind once the
 * lock's delPsw reply is not "error". getBind refills the shared static pswList on every resume
 * and pull-to-refresh, and delBind's success drops the deleted row from that list locally.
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
import com.calretor.xiaosuo.adapter.PasswordListAdapter;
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

public class A1PasswordManagerActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = A1PasswordManagerActivity.class.getSimpleName();
    private RelativeLayout rl_left, rl_right;
    private TextView pwd_manger_add_tv, tv_title;
    private RefreshSwipeMenuListView lv_password;
    private PasswordListAdapter passwordListAdapter;
    /**
     * Static, so the list outlives this activity and is shared by every instance. initData clears
     * it so entries from an earlier visit are not shown before getBind returns.
     */
    public static List<AddBind.DataBean> pswList = new ArrayList<AddBind.DataBean>();
    private LinearLayout ll_empty;
    /**
     * Index into pswList of the row being deleted. It is set when the user confirms and is read by
     * the receiver twice: once to build the lock command and once to name the binding for delBind.
     * The row must stay at this index until delBind's success removes it.
     */
    int delLvPositions;
    private ImageView img_right;
    private Context context;
    /**
     * Prevents a second registration in onResume; onStop resets it when it unregisters.
     */
    private boolean receiverRegistered;
    /**
     * Lock passed in the "lock" extra. Its did keys both server requests, and its dmac is the
     * Bluetooth address that delPwd connects to.
     */
    private NetDeviceBean.DataBean lockBean;
    // Results of ConnectBleTask.connectDevice: 10 = device not found, 20/30 = connection failed
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                // Both failure codes end the loading state that delPwd started and show the same
                // failure message.
                case 20:
                case 30:
                    stopLoading();
                    ToastUtil.showToast(context,getString(R.string.del_finger_fail));
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        context = this;
        // The "lock" extra is required; without it lockBean is null and the getDid call in
        // onResume throws a NullPointerException.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume unless already registered, so the receiver also gets BLE broadcasts
        // caused by a delete that began before the activity left the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);
        filter.addAction(A1MsgHandle.times);
        filter.addAction(A1MsgHandle.msg);
        if (!receiverRegistered) {
            registerAppReceiver(receiver, filter);
            receiverRegistered = true;
        }
        // Runs on every resume, so returning from A1AddPasswordActivity reloads the list from the
        // server.
        getBind(lockBean.getDid());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends any pending delete spinner, because once the receiver is unregistered its progress
        // broadcasts are no longer received.
        stopLoading();
        receiverRegistered = false;
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered; the catch only logs it.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.d("=========" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            // The header add button and the add text both open A1AddPasswordActivity with the same
            // lock extra.
            case R.id.rl_right:
            case R.id.pwd_manger_add_tv:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(A1PasswordManagerActivity.this,A1AddPasswordActivity.class);
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        lv_password = (RefreshSwipeMenuListView) findViewById(R.id.lv_password);
        pwd_manger_add_tv = (TextView) findViewById(R.id.pwd_manger_add_tv);
        pwd_manger_add_tv.setOnClickListener(this);
        rl_right = (RelativeLayout)findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        rl_right.setVisibility(View.VISIBLE);
        img_right = (ImageView)findViewById(R.id.img_right);
    }
    private void initData() {
        tv_title.setText(R.string.password_management);
        img_right.setImageResource(R.mipmap.manage_add);
        pswList.clear();
        if (pswList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        // The adapter is given the static list. The request callbacks change that list in place
        // and then call notifyDataSetChanged.
        passwordListAdapter = new PasswordListAdapter(pswList, this);
        lv_password.setAdapter(passwordListAdapter);
        // Pull-to-refresh reruns getBind. Both of getBind's callbacks call complete() to end the
        // refresh indicator, whether the request succeeds or fails.
        lv_password.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBind(lockBean.getDid());
            }

            @Override
            public void onLoadMore() {

            }
        });
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = menu -> {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    A1PasswordManagerActivity.this);
            deleteItem.setBackBackgroundResource(R.mipmap.slide_del);//侧滑删除
            // set item width
            deleteItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            deleteItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            // add to menu
            menu.addMenuItem(deleteItem);
        };
        // set creator
        lv_password.setMenuCreator(creator);
        // index is the item's position in the swipe menu. The creator adds a single item, so only
        // index 0, the delete item, is handled.
        lv_password.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    // When isBleEnable reports false, the method returns before the dialog,
                    // because the delete needs a BLE connection to the lock.
                    if(!isBleEnable()){
                        return;
                    }
                    DialogUtil.showSelectionDialog(A1PasswordManagerActivity.this, R.mipmap.common_icon_delete, getString(R.string.sure_to_del),
                            "", getString(R.string.no), getString(R.string.yes), (dialog, noButton, yesButton) -> {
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
                                        // The position is stored before delPwd runs, so the
                                        // receiver can find the row when the lock's broadcasts
                                        // arrive.
                                        delLvPositions = position;
                                        delPwd();
                                    }
                                });
                            });
                    break;
            }
        });
    }
    /**
     * Starts the lock side of a delete. It shows loading, puts BluetoothService into A1 mode with
     * add-device mode off, and connects to the lock's MAC. From there the handler takes connect
     * failures and the receiver takes link status and replies.
     */
    void delPwd() {
        showLoading(getString(R.string.deling_psw));
        BluetoothService.getInstance().setDevTypeA1();
        BluetoothService.isAddDevModle = false;
        ConnectBleTask.connectDevice(lockBean.getDmac(),handler);
    }

    /**
     * Posts did with bindType "4"; the token and member id from preferences go into the URL. If
     * isSuccess is 1, pswList is replaced with the returned data. Otherwise the error code goes to
     * Util.getError, and the list is left as it was.
     */
    public void getBind(String did) {
        String memberId = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("did", did);
        map.put("bindType", "4");
        JSONObject obj = new JSONObject(map);
        Logger.d("=======getBind json:" + obj.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.getBind + token + "&mid=" + memberId, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        lv_password.complete();
                        Gson gson = new Gson();
                        AddBind response = gson.fromJson(obj.toString(), AddBind.class);
                        Logger.d("=======查询密码列表:" + obj.toString());
                        // A null or empty data array leaves pswList cleared. The size check below
                        // then decides between the list and the empty view from the list size
                        // alone.
                        if (response.getIsSuccess() == 1) {
                            if (pswList.size() != 0) {
                                pswList.clear();
                            }
                            if (response.getData() != null) {
                                if (response.getData().size() != 0) {
                                    pswList.addAll(response.getData());
                                    ll_empty.setVisibility(View.GONE);
                                    lv_password.setVisibility(View.VISIBLE);
                                } else {
                                    ll_empty.setVisibility(View.VISIBLE);
                                    lv_password.setVisibility(View.GONE);
                                }
                            } else {
                                ll_empty.setVisibility(View.VISIBLE);
                                lv_password.setVisibility(View.GONE);
                            }
                            if (pswList.size() == 0) {
                                lv_password.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                            } else {
                                lv_password.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                            }
                            if (passwordListAdapter != null) {
                                passwordListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Util.getError(response.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========" + volleyError.getMessage());
                lv_password.complete();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * Removes one binding on the server, matched by its old name and value. positions is the
     * pswList index to drop locally once the server confirms.
     */
    private void delBind(String did, String oldName, String oldValue,int positions) {
        String memberId = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("did", did);
        map.put("oldName", oldName);
        map.put("oldValue", oldValue);
        map.put("bindType", "4");
        JSONObject obj = new JSONObject(map);
        Logger.d("s:" + obj.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.delBind + token + "&mid=" + memberId, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        // Loading ends here: the spinner started in delPwd stays up through the
                        // BLE exchange until the server answers, whether the answer is success or
                        // failure.
                        stopLoading();
                        Gson gson = new Gson();
                        Responses response = gson.fromJson(obj.toString(), Responses.class);
                        Logger.d("======删除密码成功:" + obj.toString());
                        if (response.getIsSuccess() == 1) {
                            // The row is removed on every confirmed success, with or without data.
                            pswList.remove(positions);
                            if (passwordListAdapter != null) {
                                passwordListAdapter.notifyDataSetChanged();
                            }
                            if (pswList.size() == 0) {
                                lv_password.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                            } else {
                                // Indices shift after the removal, so the select flag is cleared
                                // on each remaining row.
                                for(int i = 0 ;i<pswList.size();i++) {
                                    pswList.get(i).setSelect(false);
                                }
                                lv_password.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                            }
                        } else {
                            Util.getError(response.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========" + volleyError.getMessage());
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("======A1passwordManager action====" + intent.getAction());
            // Any link status ends the connect attempt started by ConnectBleTask.connectDevice.
            // Only a status other than "true" aborts the delete, which drops and closes the
            // Bluetooth connection.
            if (intent.getAction().equals(BluetoothService.link_status)) {//连接成功
                ConnectBleTask.stopConnect();
                if(!intent.getStringExtra("status").equals("true")){
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.ble_state_disconnect));
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                }
            }
            if (intent.getAction().equals(A1MsgHandle.times)) {//2、传送随机数
                // Builds the clear command from the selected row's value and MyApplication.mCode.
                // Nothing else changes here; the receiver then waits for an A1MsgHandle.msg
                // broadcast that carries delPsw.
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanLockPsw(pswList.get(delLvPositions).getValue(),MyApplication.mCode));
            }
             if (intent.getAction().equals(A1MsgHandle.msg)) {
                // msg broadcasts without a non-empty delPsw extra are ignored, so other lock
                // messages on this action fall through.
                if (intent.getStringExtra("delPsw") != null && !"".equals(intent.getStringExtra("delPsw"))) {
                    Logger.d("======删除密码回复" + intent.getStringExtra("delPsw"));
                    // Any reply other than "error" counts as success. The name and value are read
                    // from the row before delBind removes it, and the success toast shows before
                    // the server answers. Loading stays up until delBind's response.
                    if (!intent.getStringExtra("delPsw").equals("error")) {
                        delBind(lockBean.getDid(), pswList.get(delLvPositions).getName(), pswList.get(delLvPositions).getValue(),delLvPositions);
                        ToastUtil.showToast(context, getString(R.string.del_psw_success));
                    } else {
                        stopLoading();
                        ToastUtil.showToast(context, getString(R.string.del_psw_fail));
                    }
                }
            }
        }
    };
}
