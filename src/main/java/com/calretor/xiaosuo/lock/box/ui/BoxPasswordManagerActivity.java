/*
 * Shows the passwords bound to one box lock, keeps them in sync with the server, and deletes them
 * in two stages: first on the lock over Bluetooth, then on the server. onResume registers the
 * broadcast receiver, reloads the server list into the static pswList through getBind, and starts
 * a Bluetooth read of the passwords stored on the lock. A delete goes from the swipe menu and
 * confirm dialog to delPwdBox, which queues the lock command and connects. The receiver then
 * reacts to the lock's result broadcast and calls delBind for the server step. The fields
 * delLvPositions and delPending carry the chosen row and the in-flight state between these
 * asynchronous steps.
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
import com.calretor.xiaosuo.adapter.PasswordListAdapter;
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

/**
 * 密码管理
 */
public class BoxPasswordManagerActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "BoxPasswordManagerActivity";
    private RelativeLayout rl_left;
    private TextView tv_title;
    private LinearLayout ll_empty;
    private RefreshSwipeMenuListView lv_password;
    private PasswordListAdapter passwordListAdapter;
    private TextView pwd_manger_add_tv;
    private NetDeviceBean.DataBean lockBean;
    /**
     * Static, so the list outlives this screen and is shared with the adapter by reference.
     * getBind and delBind change it in place and then notify the adapter, rather than replacing
     * the list.
     */
    public static List<AddBind.DataBean> pswList = new ArrayList<>();
    private Context context;
    /**
     * Row chosen in the confirm dialog. The receiver reads it back on delPasswordSuccess, so it
     * indexes pswList as the list stands when that broadcast arrives.
     */
    int delLvPositions;
    /**
     * True from delPwdBox until a result, a handler failure, a dropped link or onStop clears it.
     * The link-status branch of the receiver checks it so that a dropped link counts as a failed
     * delete only while one is in flight.
     */
    private boolean delPending;
    private RelativeLayout rl_right;
    private ImageView img_right;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        context = this;
        // Every later step uses this lock's did, dmac and dbtauthkey, and it is passed unchanged
        // to the add screen.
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
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction("delPasswordSuccess");
        intentFilter.addAction("delPasswordFail");
        intentFilter.addAction("getLocalPwdSuccess");
        intentFilter.addAction("getLocalPwdFail");
        registerAppReceiver(receiver, intentFilter);
        // Both loads run on every resume, so coming back from the add screen reloads the server
        // list and reads the lock again.
        getBind(lockBean.getDid());
        getLocalPwd();
    }

    /**
     * Clearing delPending and unregistering here means a link or result broadcast arriving after
     * the screen is hidden neither shows a toast nor triggers delBind.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopLoading();
        ConnectBleTask.stopConnect();
        delPending = false;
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
            // The title-bar button and the add text open the same add screen with the same lock.
            case R.id.rl_right:
            case R.id.pwd_manger_add_tv:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(this, BoxAddPasswordActivity.class);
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
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        // The right title-bar button is hidden by default in the shared layout, judging by this
        // call, and is made visible for this screen.
        rl_right.setVisibility(View.VISIBLE);
        img_right = (ImageView) findViewById(R.id.img_right);
    }

    private void initData() {
        tv_title.setText(R.string.password_management);
        img_right.setImageResource(R.mipmap.manage_add);
        // This only reflects what the static list holds when the screen is created, for example
        // rows kept from an earlier visit. getBind sets the final empty or list visibility once
        // the server answers.
        if (pswList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        passwordListAdapter = new PasswordListAdapter(pswList, this);
        lv_password.setAdapter(passwordListAdapter);
        lv_password.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the server list. It does not repeat the Bluetooth
                // read that onResume starts.
                getBind(lockBean.getDid());
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The menu has one item, so index 0 in the click listener below is always the delete
        // action.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setBackBackgroundResource(R.mipmap.slide_del);
            deleteItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            deleteItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            menu.addMenuItem(deleteItem);
        };
        lv_password.setMenuCreator(creator);
        lv_password.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    // When isBleEnable returns false the swipe does nothing here, and no dialog is
                    // shown.
                    if (!isBleEnable()) {
                        return;
                    }
                    DialogUtil.showSelectionDialog(BoxPasswordManagerActivity.this, R.mipmap.common_icon_delete,
                            getString(R.string.sure_to_del), "", getString(R.string.no),
                            getString(R.string.yes), (dialog, cancelView, confirmView) -> {
                                cancelView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                confirmView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The position is stored before delPwdBox runs so the
                                        // receiver can find the same row when the lock reports
                                        // success.
                                        delLvPositions = position;
                                        delPwdBox(position);
                                    }
                                });
                            });
                    break;
            }
        });
    }

    /**
     * Used only as the connection callback for the local-password read. The actual result arrives
     * through the getLocalPwdSuccess and getLocalPwdFail broadcasts, so this handler just logs.
     */
    private Handler handlerGetLocal = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d("======handlerGetLocal" + msg);
        }
    };
    /**
     * Connection callback for deletes. Codes 10, 20 and 30 all end the pending delete and hide the
     * loading dialog. Code 10 shows the no_scan message, while 20 and 30 show the delete-failure
     * message, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    delPending = false;
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                case 30:
                    delPending = false;
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.del_psw_fail));
                    break;
            }
        }
    };

    void getLocalPwd() {
        // The device type and the read command are set through BluetoothService and BoxMsgHandle
        // before connectDevice starts, and the results come back as getLocalPwdSuccess or
        // getLocalPwdFail.
        BluetoothService.getInstance().setDevTypeA3();
        BoxMsgHandle.getLocalPwd(lockBean.getDbtauthkey());
        ConnectBleTask.connectDevice(lockBean.getDmac(), handlerGetLocal);
    }

    /**
     * Sends the delete command for the value at position using the lock's auth key, then connects.
     * The loading dialog stays up until the handler, a result broadcast or delBind's response
     * hides it.
     */
    void delPwdBox(int position) {
        String strKey = lockBean.getDbtauthkey();
        showLoading(getString(R.string.deling_psw));
        BoxMsgHandle.delPwd(strKey, pswList.get(position).getValue());
        delPending = true;
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    /**
     * Posts the did with bindType "4" and appends the stored token and member id to the URL. Empty
     * strings are sent when either preference is missing.
     */
    public void getBind(String did) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("bindType", "4");
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=======getBind json:" + jsonObject.toString());
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Url.getBind + token + "&mid=" + mid, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The refresh indicator is ended on both the success and the error path,
                        // so a pull-to-refresh never stays spinning.
                        lv_password.complete();
                        AddBind responses = new Gson().fromJson(response.toString(), AddBind.class);
                        Logger.d("=======查询密码列表:" + response.toString());
                        if (responses.getIsSuccess() == 1) {
                            if (pswList.size() != 0) {
                                // The list is cleared before refilling, so a successful reply
                                // fully replaces it. A reply with isSuccess other than 1 leaves
                                // the old rows in place.
                                pswList.clear();
                            }
                            if (responses.getData() != null) {
                                if (responses.getData().size() != 0) {
                                    pswList.addAll(responses.getData());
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
                            // This recomputes visibility from the final list size and overrides
                            // the branches above. For example, null data leaves the cleared list
                            // at size 0, so the empty view shows.
                            if (BoxPasswordManagerActivity.pswList.size() == 0) {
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
                            Util.getError(responses.getErrorCode().toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                lv_password.complete();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        // REQUEST_TAG groups this request with the others in the application queue.
        MyApplication.getInstance().addToRequestQueue(mJsonObjectRequest, REQUEST_TAG);
    }

    /**
     * Removes one password binding on the server, identified by did, oldName and oldValue with
     * bindType "4". On success the row at positions is dropped locally.
     */
    private void delBind(String did, String oldName, String oldValue, int positions) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("oldName", oldName);
        map.put("oldValue", oldValue);
        map.put("bindType", "4");
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("s:" + jsonObject.toString());
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Url.delBind + token + "&mid=" + mid, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading dialog shown by delPwdBox ends here on both paths, because
                        // delPasswordSuccess does not hide it.
                        stopLoading();
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        Logger.d("======删除密码成功:" + response.toString());
                        if (responses.getIsSuccess() == 1) {
                            // The row is removed only when the reply carries data. An isSuccess of
                            // 1 with null data refreshes the views but keeps the row.
                            if (responses.getData() != null) {
                                pswList.remove(positions);
                            }
                            if (passwordListAdapter != null) {
                                passwordListAdapter.notifyDataSetChanged();
                            }
                            if (pswList.size() == 0) {
                                lv_password.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                            } else {
                                // Every remaining row has its selection cleared. For example,
                                // deleting row 1 of 3 leaves 2 rows, both unselected, and the list
                                // stays visible.
                                for (int i = 0; i < pswList.size(); i++) {
                                    pswList.get(i).setSelect(false);
                                }
                                lv_password.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                            }
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
                stopLoading();
            }
        });
        MyApplication.getInstance().addToRequestQueue(mJsonObjectRequest, REQUEST_TAG);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothService.link_status)) {
                // Any link-status broadcast ends the current connect attempt, whatever its status
                // value.
                ConnectBleTask.stopConnect();
                // Any status other than "true" drops the link. The delete-failure toast is shown
                // only while a delete is pending.
                if (!intent.getStringExtra("status").equals("true")) {
                    stopLoading();
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                    if (delPending) {
                        delPending = false;
                        ToastUtil.showToast(context, getString(R.string.del_psw_fail));
                    }
                }
            }
            // This chain is separate from the link-status check above, so every broadcast is also
            // tested against the four result actions.
            if (intent.getAction().equals("getLocalPwdSuccess")) {
                // Each entry is a string array from BoxMsgHandle. Elements 1 and 0 are passed, in
                // that order, to addLocalPwd together with this lock's did.
                List<String[]> list = BoxMsgHandle.getPwdList();
                for (int i = 0; i < list.size(); i++) {
                    boxServer.addLocalPwd(BoxPasswordManagerActivity.this, list.get(i)[1], list.get(i)[0], lockBean.getDid());
                }
            } else if (intent.getAction().equals("getLocalPwdFail")) {

            } else if (intent.getAction().equals("delPasswordSuccess")) {
                // Delete success on the lock starts the server step for the saved row. The row's
                // name and value are read at this moment, from pswList as it is now.
                delPending = false;
                delBind(lockBean.getDid(), pswList.get(delLvPositions).getName(),
                        pswList.get(delLvPositions).getValue(), delLvPositions);
            } else if (intent.getAction().equals("delPasswordFail")) {
                // A lock-side failure ends the delete without any server call, so the row stays in
                // the list.
                delPending = false;
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.del_psw_fail));
            }

        }

    };

}
