/*
 * Shows the fingerprints bound to one box lock and keeps the server list in step with the lock
 * over Bluetooth. The lock record arrives as the "lock" extra, and its did, MAC address and auth
 * key drive every request. Each resume fetches the server list with getBind, then asks the lock
 * for its stored fingerprints. A delete runs in two phases: first the command goes to the lock
 * over BLE, then the receiver gets the result broadcast and calls delBind to remove the record on
 * the server. Renames touch only the server, through editBind.
 */
package com.calretor.xiaosuo.lock.box.ui;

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
import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.MyMMKVLog;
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

//硬件指纹管理界面
public class BoxFingerManagerActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private RelativeLayout rl_left;
    private RefreshSwipeMenuListView lv_fingerprint;
    private LinearLayout ll_empty;
    private TextView tv_add_fingerprint;
    /**
     * Prefixed to the action logged by the receiver, so log lines can be traced back to this
     * screen.
     */
    public static String TAG = BoxFingerManagerActivity.class.getSimpleName();
    private FingerprintListAdapter fingerprintListAdapter;
    /**
     * Static, so the list outlives the activity and is shared with the adapter; a new instance can
     * briefly show entries left from an earlier visit until getBind replaces them.
     */
    public static List<AddBind.DataBean> fingerList = new ArrayList<>();
    /**
     * Must be present in the launching intent, since onResume, the refresh listener and every
     * request dereference it without a null check.
     */
    NetDeviceBean.DataBean lockBean;
    private RelativeLayout rl_right;
    private ImageView img_right;
    Context context;
    /**
     * Row index of the fingerprint being deleted; it is stored before the BLE command is sent
     * because the success broadcast arrives later with no position of its own.
     */
    int delLvPositions;
    /**
     * Passed to the connection task while reading local fingerprints; it only logs, and the
     * results come back through the broadcast receiver instead.
     */
    private Handler handlerGetLocal = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d("======handlerGetLocal" + msg);
        }
    };
    /**
     * Gets messages from the connection task started by delFingerBox; 10 shows the no_scan text
     * and 20 and 30 both show the delete-failure text, and each case clears the loading dialog
     * that delFingerBox opened.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                case 30:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.del_psw_fail));
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_manager);
        context = this;
        // Read before initView and initData so that lockBean is set before any listener can use
        // it.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver stays registered when the screen is paused without being stopped, so it is
        // removed first to avoid a second registration.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.d("=========" + e.getMessage());
        }
        // These actions cover the BLE link state, the lock's delete result and the lock's local
        // fingerprint read, which are the only broadcasts the receiver handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction("delFingerFail");
        intentFilter.addAction("delFingerSuccess");

        intentFilter.addAction("getLocalFingerSuccess");
        intentFilter.addAction("getLocalFingerFail");
        registerAppReceiver(receiver, intentFilter);
        // The server list is reloaded on every resume, so a fingerprint added in
        // BoxAddFingerActivity appears on return; the BLE read of the lock starts right after it,
        // and the two run independently.
        getBind(lockBean.getDid());
        getLocalPwd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering here pairs with the registration in onResume; the catch covers a
            // receiver that was never registered.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.d("=========" + e.getMessage());
        }
        stopLoading();
        // Stops any pending BLE connection attempt so that a read or delete does not go on after
        // the screen is hidden.
        ConnectBleTask.stopConnect();
    }

    /**
     * The right-hand title button is made visible here and acts as a second add button next to
     * tv_add_fingerprint.
     */
    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        lv_fingerprint = (RefreshSwipeMenuListView) findViewById(R.id.lv_fingerprint);
        tv_add_fingerprint = (TextView) findViewById(R.id.tv_add_fingerprint);
        tv_add_fingerprint.setOnClickListener(this);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        rl_right.setVisibility(View.VISIBLE);
        img_right = (ImageView) findViewById(R.id.img_right);
    }

    private void initData() {
        tv_title.setText(R.string.finger_management);
        img_right.setImageResource(R.mipmap.manage_add);
        // Shows the empty view at once if the static list is empty; getBind later sets the final
        // visibility.
        if (fingerList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        // The adapter holds the same list object, so the in-place clear, add, remove and rename
        // done elsewhere show up after notifyDataSetChanged.
        fingerprintListAdapter = new FingerprintListAdapter(fingerList, this);
        lv_fingerprint.setAdapter(fingerprintListAdapter);
        lv_fingerprint.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新监听
                getBind(lockBean.getDid());
            }

            @Override
            public void onLoadMore() {
            }
        });
        //设置创建器
        SwipeMenuCreator creator = menu -> {
            // 创建删除按钮
            SwipeMenuItem delete = new SwipeMenuItem(this);
            // Menu items are added in the order delete, then modify, which makes their indices 0
            // and 1 in the click listener below.
            delete.setBackBackgroundResource(R.mipmap.slide_del);
            delete.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            delete.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            menu.addMenuItem(delete);

            // 创建编辑按钮
            SwipeMenuItem modify = new SwipeMenuItem(this);
            modify.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            modify.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            modify.setBackBackgroundResource(R.mipmap.modify);
            menu.addMenuItem(modify);
        };
        lv_fingerprint.setMenuCreator(creator);
        // index is the position of the menu item within the swipe menu, and position is the row in
        // fingerList.
        lv_fingerprint.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    //删除
                    if (!isBleEnable()) return;
                    // The dialog gets "no" and then "yes", so tv_left cancels and tv_right
                    // confirms.
                    DialogUtil.showSelectionDialog(BoxFingerManagerActivity.this, R.mipmap.common_icon_delete,
                            getString(R.string.sure_to_del), "", getString(R.string.no),
                            getString(R.string.yes), (dialog, tv_left, tv_right) -> {
                                tv_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                tv_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Set before delFingerBox so the receiver can find the
                                        // same row when delFingerSuccess arrives.
                                        delLvPositions = position;
                                        delFingerBox(position);
                                    }
                                });
                            });
                    break;
                case 1:
                    //修改
                    DialogUtil.showModifyNameDialog(BoxFingerManagerActivity.this, null,
                            null, null, (dialog, text, tv_left, tv_middle) -> {
                                tv_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                tv_middle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        String name = text.getText().toString();
                                        // An empty name is rejected with a toast; no request is
                                        // sent.
                                        if (!"".equals(name)) {

                                            // The current value is sent as both oldValue and
                                            // value, so only the name changes on the server.
                                            editBind(lockBean.getDid(), fingerList.get(position).getName(), fingerList.get(position).getValue(), name, fingerList.get(position).getValue(), position);
                                            dialog.dismiss();
                                        } else {
                                            ToastUtil.showToast(context, getString(R.string.name_not_empty));
                                        }
                                    }
                                });
                            });
                    break;
            }
        });
    }
    /**
     * Switches the BLE service to the A3 device type, hands BoxMsgHandle the lock's auth key for a
     * local fingerprint read, and then connects by MAC address; the result arrives as
     * getLocalFingerSuccess or getLocalFingerFail.
     */
    void getLocalPwd() {
        BluetoothService.getInstance().setDevTypeA3();
        BoxMsgHandle.getLocalFinger(lockBean.getDbtauthkey());//读取锁内指纹
        ConnectBleTask.connectDevice(lockBean.getDmac(), handlerGetLocal);//连接该mac地址的蓝牙锁
    }

    //删除指纹
    void delFingerBox(int i) {
        // The loading dialog stays up until a handler message, a failed link_status,
        // delFingerFail, or the delBind response clears it.
        showLoading(getString(R.string.deling_finger));
        BluetoothService.getInstance().setDevTypeA3();
        // The command names the fingerprint by its stored value; the server record is kept until
        // the lock confirms the delete.
        BoxMsgHandle.delFinger(lockBean.getDbtauthkey(), fingerList.get(i).getValue());
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    /**
     * Posts the device id with bindType "3" and puts the token and member id in the URL; on
     * success it replaces fingerList with the returned data and toggles between the list and the
     * empty view.
     */
    public void getBind(String did) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        params.put("bindType", "3");
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("s:" + jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Url.getBind + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                lv_fingerprint.complete();
                AddBind addBind = new Gson().fromJson(object.toString(), AddBind.class);
                Logger.d("====查询指纹列表:" + object.toString());
                if (addBind.getIsSuccess() == 1) {
                    // Clearing before addAll means a successful response replaces the list instead
                    // of appending to it, so repeated refreshes do not create duplicates.
                    if (fingerList.size() != 0) fingerList.clear();
                    if (addBind.getData() != null) {
                        if (addBind.getData().size() != 0) {
                            fingerList.addAll(addBind.getData());
                            ll_empty.setVisibility(View.GONE);
                            lv_fingerprint.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty.setVisibility(View.VISIBLE);
                            lv_fingerprint.setVisibility(View.GONE);
                        }
                    } else {
                        ll_empty.setVisibility(View.VISIBLE);
                        lv_fingerprint.setVisibility(View.GONE);
                    }
                    // This final check decides the visibility from the list size alone; it gives
                    // the same result as the branches above for a null list, an empty list and a
                    // non-empty list.
                    if (fingerList.size() == 0) {
                        lv_fingerprint.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        lv_fingerprint.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                    }
                    if (fingerprintListAdapter != null) {
                        fingerprintListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On a failed response the existing list is left as it was.
                    Util.getError(addBind.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * On success only the local entry at position is renamed, and all selection flags are reset,
     * so no list reload is needed.
     */
    final void editBind(String did, String oldName, String oldValue, String name, String value, int position) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        params.put("oldName", oldName);
        params.put("oldValue", oldValue);
        params.put("name", name);
        params.put("value", value);
        params.put("bindType", "3");
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("s:" + jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Url.editBind + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                Responses responses = new Gson().fromJson(object.toString(), Responses.class);
                Logger.d("======查询指纹列表:" + object.toString());
                if (responses.getIsSuccess() == 1) {
                    fingerList.get(position).setName(name);
                    if (fingerprintListAdapter != null) {
                        fingerprintListAdapter.notifyDataSetChanged();
                    }
                    // Clears the selection state of every row after the rename.
                    for (int i = 0; i < fingerList.size(); i++) {
                        fingerList.get(i).setSelect(false);
                    }
                    fingerprintListAdapter.notifyDataSetChanged();
                } else {
                    Util.getError(responses.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========" + volleyError.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * Both add controls open BoxAddFingerActivity with the same lock record, and the back control
     * closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
            case R.id.tv_add_fingerprint:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(BoxFingerManagerActivity.this, BoxAddFingerActivity.class);
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Second phase of a delete, called only from the delFingerSuccess broadcast; it removes the
     * server record, and on success drops the local row.
     */
    private void delBind(String did, String oldName, String oldValue, int position) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        params.put("oldName", oldName);
        params.put("oldValue", oldValue);
        params.put("bindType", "3");
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("s:" + jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Url.delBind + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                // Called first in both listeners, so the loading dialog from delFingerBox is
                // cleared whatever the server answers.
                stopLoading();
                Responses responses = new Gson().fromJson(object.toString(), Responses.class);
                Logger.d("======删除指纹成功:" + object.toString());
                if (responses.getIsSuccess() == 1) {
                    ToastUtil.showToast(context, getString(R.string.del_finger_success));
                    // The row is removed only when the response carries data; if it carries none,
                    // the list stays as it was even though the success toast is shown.
                    if (responses.getData() != null) {
                        fingerList.remove(position);
                    }
                    // When the last row is gone the empty view replaces the list; otherwise
                    // selection flags are reset and the adapter is refreshed.
                    if (fingerList.size() == 0) {
                        lv_fingerprint.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        for (int i = 0; i < fingerList.size(); i++) {
                            fingerList.get(i).setSelect(false);
                        }
                        fingerprintListAdapter.notifyDataSetChanged();
                        lv_fingerprint.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                    }
                } else {
                    Util.getError(responses.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========" + volleyError.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
                stopLoading();
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * Results from the BLE layer arrive here; it is registered in onResume and removed in onStop,
     * so results that arrive while the screen is stopped are not seen.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("=====" + TAG + ": action====" + intent.getAction());
            // Any link status ends the connection attempt; a status other than "true" also clears
            // the loading dialog and tears down the peripheral connection.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                ConnectBleTask.stopConnect();
                String status = intent.getStringExtra("status");
                if (!status.equals("true")) {
                    stopLoading();
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                }
            }
            // The lock has confirmed the delete, so the matching server record is removed using
            // the row saved in delLvPositions.
            if (intent.getAction().equals("delFingerSuccess")) {
                //保存删除记录
                delBind(lockBean.getDid(), fingerList.get(delLvPositions).getName(), fingerList.get(delLvPositions).getValue(), delLvPositions);
            } else if (intent.getAction().equals("delFingerFail")) {
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.del_finger_fail));
            } else if (intent.getAction().equals("getLocalFingerSuccess")) {
                // Each entry read from the lock is passed to boxServer.addLocalFinger together
                // with the lock's device id; the first element of each array fills both value
                // arguments.
                List<String[]> pwdList = BoxMsgHandle.getPwdList();
                for (int i = 0; i < pwdList.size(); i++) {
                    boxServer.addLocalFinger(BoxFingerManagerActivity.this, pwdList.get(i)[0], pwdList.get(i)[0], lockBean.getDid());
                }
            } else if (intent.getAction().equals("getLocalFingerFail")) {
                // A failed local read is only written to the MMKV log, and no message is shown to
                // the user.
                MyMMKVLog.addLog("BoxMsgHandle.getLocalFingerFail");
            }
        }
    };
}
