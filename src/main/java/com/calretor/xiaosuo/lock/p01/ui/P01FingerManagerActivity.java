/*
 * Shows the fingerprint entries bound to one lock and keeps them in step with a server and with
 * the lock over Bluetooth. The list is fetched again on every resume. Renaming is a single HTTP
 * PUT. Deleting takes two stages: a confirmed swipe stores the row index in positions, sends the
 * delete command to the lock and connects; the P01_DEL_ZMK_SUCCESS broadcast then triggers
 * delBind, which removes the server record and the row. The receiver is registered in onResume and
 * removed in onStop. Adding opens another screen, subject to a quota read from the lock's share
 * settings.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.P01FingerAdapter;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01Pwd;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.SwipeMenuCreator;
import com.hankkin.library.SwipeMenuItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class P01FingerManagerActivity extends BaseActivity {


    Context context;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_fingerprint)
    RefreshSwipeMenuListView lvFingerprint;
    @BindView(R.id.tv_add_fingerprint)
    TextView tvAddFingerprint;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    private String TAG = P01FingerManagerActivity.class.getSimpleName();  //取得活动类的名字
    /**
     * Static and handed by reference to the adapter, so it is refilled in place with clear/addAll
     * rather than reassigned; its contents outlive this activity instance.
     */
    public static List<P01Pwd.DataBean> fingerList = new ArrayList<>();
    private P01FingerAdapter fingerAdapter;
    /**
     * The lock passed in under the "lock" extra; it supplies the did, MAC address, keys, mdrole
     * and quota JSON used below.
     */
    NetDeviceBean.DataBean lockBean;
    /**
     * Index of the row last chosen for delete or rename, read later by the asynchronous callbacks;
     * starting a second action before the first finishes overwrites it.
     */
    private int positions;
    /**
     * Number of fingerprints this user may add, from the "finger" key of the lock's share
     * settings, or 0 when absent or unreadable.
     */
    private int limitCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_finger_list);
        ButterKnife.bind(this);
        this.context = this;
        // getBind, connectDevice and toAddZMK all dereference lockBean, so this screen expects the
        // "lock" extra to be present.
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
        // Covers connection changes, write timeouts and the lock's delete result, which together
        // drive the delete flow.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);
        filter.addAction(BluetoothService.writeTimeoutAction);
        filter.addAction("P01_DEL_ZMK_FAIL");
        filter.addAction("P01_DEL_ZMK_SUCCESS");
        registerAppReceiver(receiver, filter);
        // Reloading here also picks up entries added on the add screen once the user returns.
        getBind(lockBean.getDid());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends any pending spinner and Bluetooth connection so a delete in progress cannot report
        // back to a stopped screen.
        stopLoading();
        ConnectBleTask.stopConnect();
        unregisterReceiver(receiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The title-bar add icon and the add text both lead to toAddZMK.
     */
    @OnClick({R.id.rl_left, R.id.rl_right, R.id.tv_add_fingerprint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                toAddZMK();
                break;
            case R.id.tv_add_fingerprint:
                toAddZMK();
                break;
        }
    }

    private void initView() {
        tvTitle.setText(R.string.finger_management);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.manage_add);
        fingerAdapter = new P01FingerAdapter(fingerList, context);
        lvFingerprint.setAdapter(fingerAdapter);
        lvFingerprint.setListViewMode(0);
        // Pull-to-refresh and load-more only end the indicator; the list is reloaded only in
        // onResume.
        lvFingerprint.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lvFingerprint.complete();
            }

            @Override
            public void onLoadMore() {
                lvFingerprint.complete();
            }
        });

        // Menu item order sets the index passed to the click listener below: first item (index 0)
        // is delete, second (index 1) is rename.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem item1 = new SwipeMenuItem(this);
            item1.setBackBackgroundResource(R.mipmap.slide_del);
            item1.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            item1.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            menu.addMenuItem(item1);

            SwipeMenuItem item2 = new SwipeMenuItem(this);

            item2.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            item2.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            item2.setBackBackgroundResource(R.mipmap.modify);
            menu.addMenuItem(item2);


        };
// set creator
        lvFingerprint.setMenuCreator(creator);

        lvFingerprint.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    // Only delete needs Bluetooth, because it must reach the lock; rename only
                    // talks to the server.
                    if (!isBleEnable()) {
                        return;
                    }
                    showDel(position);
                    break;
                case 1:
                    showEdt(position);
                    break;
            }
        });
    }

    private void showDel(int position) {
        DialogUtil.showSelectionDialog(this, R.mipmap.common_icon_delete, getString(R.string.sure_to_del), "", getString(R.string.no), getString(R.string.yes), (dialog, tv_cancel, tv_ensure) -> {
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_ensure.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Order matters: positions must be set before connecting so the success
                    // broadcast removes the right row, and P01MsgHandle is cleared and given the
                    // lock's auth key, mdnum and the row's bindnum before connectDevice runs; the
                    // outcome arrives through the receiver.
                    dialog.dismiss();
                    showLoading(getString(R.string.deling_finger));
                    positions = position;
                    P01MsgHandle.cleanEncryStr();
                    P01MsgHandle.delZMK(lockBean.getDbtauthkey(), lockBean.getMdnum(), fingerList.get(position).getBindnum());
                    connectDevice();
                }
            });
        });

    }

    private void showEdt(int position) {
        DialogUtil.showModifyNameDialog(this, null, null, null, (dialog, edt_name, tv_cancel, tv_ensure) -> {
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_ensure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed whether or not the name is accepted; only an exactly
                    // empty string is rejected, so a name of spaces is sent as is.
                    dialog.dismiss();
                    String changeName = edt_name.getText().toString();
                    if (!"".equals(changeName)) {
                        dialog.dismiss();
                        positions = position;
                        edBind(fingerList.get(position).getId(), changeName);
                    } else {
                        ToastUtil.showToast(context, getString(R.string.name_not_empty));
                    }
                }
            });
        });
    }

    private void initData() {
        // Computed once per creation, so a quota change on the server is seen only when the screen
        // is opened again.
        limitCount = getCanAddCount(lockBean, "finger");
    }

    /**
     * Quota is enforced only when mdrole is not 0. For example, with limitCount 3 and three
     * entries, remain is 0 and a user with mdrole 1 gets the limit toast, while mdrole 0 goes
     * straight to the add screen.
     */
    void toAddZMK() {
        int remain = limitCount - fingerList.size();
        if (lockBean.getMdrole() != 0 && remain <= 0) {
            ToastUtil.showToast(context, getString(R.string.add_zmk_limit_finger));
            return;
        }
        Intent intent = new Intent(context, P01AddFingerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("lock", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Reads an integer under the given key from the JSON in dsharefunction, e.g. {"finger":5}
     * gives 5; an empty field, malformed JSON or a missing key (getInt throws) all give 0.
     */
    private int getCanAddCount(NetDeviceBean.DataBean lockItem, String type) {
        if (TextUtils.isEmpty(lockItem.getDsharefunction())) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(lockItem.getDsharefunction());
            return jsonObject.getInt(type);
        } catch (Exception e) {
            Logger.d("===========解析json错误" + e.getMessage());
        }
        return 0;
    }

    public void connectDevice() {
        // The service is switched to the P01 device type before connecting; connection failures
        // come back through handler.
        BluetoothService.getInstance().setDevTypeP01();
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    /**
     * Receives codes from ConnectBleTask: 10 ends loading and shows the no_scan message, 20 ends
     * loading and shows the delete failure message; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.del_finger_fail));
                    break;
            }
        }
    };

    /**
     * Requests the lock's bindings at getBind + did + "/03" with token and mid as query
     * parameters; the logged URL leaves the token out.
     */
    public void getBind(String did) {
        String memberToken = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        String getBind = P01Url.getBind + did + "/03?token=" + memberToken + "&mid=" + member;
        Logger.d("getBindurl====" + P01Url.getBind + did + "/03?mid=" + member);
        OkGo.<String>get(getBind).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("getBind====" + response.body());
                P01Pwd pwd = GsonUtils.fromJson(response.body(), P01Pwd.class);

                // On success the shared list is replaced, the empty-state view swapped with the
                // list, and the rows sorted; otherwise the server's error code goes to
                // Util.getError.
                if (pwd.getIsSuccess() == 1) {
                    if (fingerList.size() != 0) {
                        fingerList.clear();
                    }
                    if (pwd.getData() != null) {
                        fingerList.addAll(pwd.getData());
                    }
                    if (fingerList.size() == 0) {
                        lvFingerprint.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    } else {
                        lvFingerprint.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);

                    }
                    // The adapter is created in initView during onCreate, before the first
                    // onResume, so this branch runs whenever the request succeeds.
                    if (fingerAdapter != null) {
                        sortByTime(fingerList);
                        fingerAdapter.notifyDataSetChanged();
                    }
                } else {
                    Util.getError(pwd.getErrorCode().toString());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (!isFinishing()) {
                    Logger.d("======" + response.getException().getMessage());
                    ToastUtil.showToast(context, getString(R.string.request_fail));
                }
            }
        });
    }


    /**
     * Sorts in place, oldest first, by comparing bindaddtime as strings, so the order is
     * chronological only when all timestamps share one fixed-width format, and every entry needs a
     * non-null bindaddtime.
     */
    void sortByTime(List<P01Pwd.DataBean> list) {

        if (list == null) {
            return;
        }
        //按添加时间进行排序。
        Collections.sort(list, new Comparator<P01Pwd.DataBean>() {
            @Override
            public int compare(P01Pwd.DataBean o1, P01Pwd.DataBean o2) {
                String time1 = o1.getBindaddtime();
                String time2 = o2.getBindaddtime();
                return time1.compareTo(time2);
            }
        });
    }


    /**
     * Sends a PUT with a JSON body such as {"id":7,"bindnote":"Left thumb"}; the token follows
     * editBind in the URL and is left out of the log line.
     */
    public void edBind(int id, String changeName) {
        String memberToken = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        JSONObject jsonObject = null;
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("bindnote", changeName);
        jsonObject = new JSONObject(m);
        Logger.d("edBind====" + jsonObject.toString());
        String edBind = P01Url.editBind + memberToken + "&mid=" + member;
        Logger.d("edBindurl====" + P01Url.editBind + "&mid=" + member);
        OkGo.<String>put(edBind)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("editDevice====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        if (responses.getIsSuccess() == 1) {

                            // The local row is updated by positions rather than by id, so it
                            // relies on the list not having been reloaded while the request was
                            // running.
                            fingerList.get(positions).setBindnote(changeName);
                            if (fingerAdapter != null) {
                                fingerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (!isFinishing()) {
                            Logger.d("===== " + response.getException().getMessage());
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }

                    }
                });
    }


    /**
     * Each action is tested in turn; these four are the only ones in the filter set in onResume.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BluetoothService.link_status)) {
                //连接状态变化
                ConnectBleTask.stopConnectTask();
                String isConnect = intent.getStringExtra("status");
                if (!isConnect.equals("true")) {
                    stopLoading();
                    ToastUtil.showToast(P01FingerManagerActivity.this, getString(R.string.ble_state_disconnect));
                }
            }


            // A write to the lock timed out, so the link is dropped and the delete reported as
            // failed.
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {
                BluetoothService.getInstance().disconnectPeripheral();
                ConnectBleTask.stopConnectTask();
                stopLoading();
                ToastUtil.showToast(P01FingerManagerActivity.this, getString(R.string.del_finger_fail));

            }

            if (intent.getAction().equals("P01_DEL_ZMK_FAIL")) {
                ConnectBleTask.stopConnect();
                stopLoading();
                ToastUtil.showToast(P01FingerManagerActivity.this, getString(R.string.del_finger_fail));
            }

            if (intent.getAction().equals("P01_DEL_ZMK_SUCCESS")) {
                ConnectBleTask.stopConnect();
                // The lock confirmed the delete, so the server record for the row saved in
                // positions is now removed.
                delBind(fingerList.get(positions), positions);
            }
        }
    };

    /**
     * Sends a DELETE whose JSON body holds only the entry id. Loading is stopped as soon as any
     * response arrives. The row is removed locally only when the response carries data, but the
     * adapter and the empty-state view are refreshed either way.
     */
    public void delBind(P01Pwd.DataBean dataBean, final int positions) {
        String memberToken = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        JSONObject jsonObject = null;
        Map<String, Object> m = new HashMap<>();
        m.put("id", dataBean.getId());
        jsonObject = new JSONObject(m);
        Logger.d("delBind====" + jsonObject.toString());
        String delBind = P01Url.delBind + memberToken + "&mid=" + member;
        Logger.d("delBindurl====" + P01Url.delBind + "&mid=" + member);
        OkGo.<String>delete(delBind)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("delDevice back====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        stopLoading();
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.del_finger_success));
                            if (responses.getData() != null) {
                                fingerList.remove(positions);
                            }
                            if (fingerAdapter != null) {
                                fingerAdapter.notifyDataSetChanged();
                            }
                            if (fingerList.size() == 0) {
                                lvFingerprint.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                lvFingerprint.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                            }
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // If the request fails after the lock has already deleted the fingerprint,
                        // the row stays in the list until the next reload.
                        if (!isFinishing()) {
                            ToastUtil.showToast(P01FingerManagerActivity.this, getString(R.string.request_fail));
                            stopLoading();
                        }
                    }
                });


    }


}
