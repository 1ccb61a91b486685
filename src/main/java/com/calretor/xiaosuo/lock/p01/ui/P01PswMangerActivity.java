/*
 * Shows the passwords bound to one lock, lets the user add, rename or delete them, and keeps the
 * list in step with the server. Each onResume calls getBind, which refills the static pswList,
 * sorts it by bind time and notifies the adapter that shares that list. A delete goes one of two
 * ways. When the lock's gateway state is "1" the server removes the password through
 * delPasswordByRemote. Otherwise a delete command is prepared through P01MsgHandle, the lock is
 * reached over Bluetooth, and on the P01_DEL_ZMK_SUCCESS broadcast delBind removes the binding
 * record on the server. The positions field carries the chosen row index from the swipe menu to
 * the dialogs, the receiver and the network callbacks.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.P01PasswordAdapter;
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

public class P01PswMangerActivity extends BaseActivity {
    @BindView(R.id.p01PwdLv)
    RefreshSwipeMenuListView p01PwdLv;
    @BindView(R.id.imgLeft)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.imgRight)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    private P01PasswordAdapter pswAdapter;
    /**
     * Static, so it outlives any single activity instance. The same list object is handed to the
     * adapter, so clearing or filling it here and then calling notifyDataSetChanged is enough to
     * redraw the rows.
     */
    public static List<P01Pwd.DataBean> pswList = new ArrayList<>();
    Context context;
    /**
     * Read from the "lock" intent extra in onCreate. onResume, initData and the delete paths
     * dereference it without a check, so the extra must be present.
     */
    NetDeviceBean.DataBean lockBean;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    /**
     * Index into pswList of the row last picked for delete or rename. The broadcast receiver reads
     * it when a Bluetooth delete succeeds, so it must still point at the same row by then.
     */
    int positions;

    @BindView(R.id.pwd_manger_add_tv)
    TextView pwdMangerAddTv;
    /**
     * How many passwords this user may add, read from the lock's share settings. It stays 0 when
     * those settings are empty or unreadable.
     */
    int limitCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_pwd_list);
        ButterKnife.bind(this);
        // Must come before initView and initData, because initData reads the lock's share
        // settings.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        context = this;
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so Bluetooth and delete results are
        // handled only while the screen is visible.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction(BluetoothService.writeTimeoutAction);
        intentFilter.addAction("P01_DEL_ZMK_FAIL");
        intentFilter.addAction("P01_DEL_ZMK_SUCCESS");
        registerAppReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means a password added in P01AddPswActivity shows up on
        // return without any explicit refresh call.
        getBind(lockBean.getDid());
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLoading();
        // Ends any Bluetooth connection attempt started by a delete, so it does not keep running
        // after the user leaves.
        ConnectBleTask.stopConnect();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.pwd_manger_add_tv, R.id.rl_left, R.id.rl_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.pwd_manger_add_tv:
            case R.id.rl_right:
                toAddZMK();
                break;

        }
    }

    private void initView() {
        tvTitle.setText(R.string.password_management);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.manage_add);
        // The static list can still hold rows from an earlier visit, so the empty view is shown
        // here only when the list is truly empty. getBind corrects the view once the server
        // answers.
        if (pswList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        }

        p01PwdLv.setListViewMode(0);
        // Both pull gestures only end the refresh animation. The actual reload happens in
        // onResume.
        p01PwdLv.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                p01PwdLv.complete();
            }

            @Override
            public void onLoadMore() {
                p01PwdLv.complete();
            }
        });
        // The order of addMenuItem calls sets the menu indexes. Delete is index 0 and modify is
        // index 1, which the click switch below relies on.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    P01PswMangerActivity.this);
            deleteItem.setBackBackgroundResource(R.mipmap.slide_del);
            deleteItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            deleteItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            menu.addMenuItem(deleteItem);
            SwipeMenuItem modifyItem = new SwipeMenuItem(
                    P01PswMangerActivity.this);
            modifyItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            modifyItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            modifyItem.setBackBackgroundResource(R.mipmap.modify);
            menu.addMenuItem(modifyItem);
        };
        // set creator
        p01PwdLv.setMenuCreator(creator);
        pswAdapter = new P01PasswordAdapter(pswList, context);
        p01PwdLv.setAdapter(pswAdapter);
        p01PwdLv.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    // Delete is refused outright when isBleEnable returns false. This check runs
                    // before the lock state is known, so it applies even when the delete would
                    // later go through the server.
                    if (!isBleEnable())
                        return;
                    showDel(position);
                    break;
                case 1:
                    showEdt(position);
                    break;
            }
        });


    }

    private void initData() {
        limitCount = getCanAddCount(lockBean, "pass");
    }

    /**
     * Parses the lock's dsharefunction JSON and returns the int under key. For example, {"pass":5}
     * with key "pass" gives 5. An empty string gives 0. Malformed JSON, or a missing or
     * non-numeric key, makes getInt throw; the exception is logged and count stays 0.
     */
    private int getCanAddCount(NetDeviceBean.DataBean bean, String key) {
        if (TextUtils.isEmpty(bean.getDsharefunction()))
            return 0;
        int count = 0;
        try {
            JSONObject jsonObject = new JSONObject(bean.getDsharefunction());
            count = jsonObject.getInt(key);
        } catch (Exception e) {
            Logger.d("===========解析json错误" + e.getMessage());
        }
        return count;
    }

    void toAddZMK() {
        // Say limitCount is 5 and 3 passwords are listed: canadd is 2 and the add screen opens.
        // With 5 listed, canadd is 0 and the limit toast is shown. A lock with mdrole 0 skips the
        // limit entirely.
        int canadd = limitCount - pswList.size();
        if (lockBean.getMdrole() != 0 && canadd <= 0) {
            ToastUtil.showToast(context, getString(R.string.add_zmk_limit_pwd));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, P01AddPswActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("lock", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showDel(int positions) {
        // Stored in the field because the success broadcast arrives later and needs to know which
        // row to remove.
        this.positions = positions;
        DialogUtil.showSelectionDialog(this, R.mipmap.common_icon_delete,
                getString(R.string.sure_to_del),
                "", getString(R.string.no), getString(R.string.yes), (dialog, view, view1) -> {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    view1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Loading stays visible until one of the result paths calls
                            // stopLoading: the server callbacks, a receiver branch or a handler
                            // message.
                            showLoading(getString(R.string.deling_psw));
                            // equals is called on the lock's value, so getGwdevstate must not
                            // return null here.
                            if (lockBean.getGwdevstate().equals("1")) {
                                // 远程删除
                                delPasswordByRemote(pswList.get(P01PswMangerActivity.this.positions), P01PswMangerActivity.this.positions);
                                return;
                            }
                            // The stored encryption string is cleared before delZMK builds the
                            // delete command. The command is sent only after connectDevice reaches
                            // the lock, and the outcome comes back as a broadcast.
                            P01MsgHandle.cleanEncryStr();
                            P01MsgHandle.delZMK(lockBean.getDbtauthkey(), lockBean.getMdnum(),
                                    pswList.get(positions).getBindnum());
                            connectDevice();
                        }
                    });

                });
    }

    private void showEdt(int position) {
        positions = position;
        // The dialog supplies the text field and its cancel and confirm buttons.
        DialogUtil.showModifyNameDialog(this, null, null, null, (dialog, etModify, cancel, confirm) -> {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String changeName = etModify.getText().toString();
                    // An empty name is rejected with a toast and nothing is sent. Any other text,
                    // including spaces only, goes to edBind along with the server id of the row.
                    if (!"".equals(changeName)) {
                        dialog.dismiss();
                        edBind(pswList.get(position).getId(), changeName);
                    } else {
                        ToastUtil.showToast(context, getString(R.string.name_not_empty));
                    }
                }
            });

        });
    }

    /**
     * Handles Bluetooth link, write-timeout and delete-result broadcasts. Every branch that ends
     * the operation also stops the loading indicator. The success branch leaves it running until
     * delBind's callback ends it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothService.link_status)) {
                // Any link-status update ends the pending connect task.
                ConnectBleTask.stopConnectTask();
                String status = intent.getStringExtra("status");
                // The status extra is compared as text; any value other than "true" counts as a
                // lost link. The extra is expected to be present.
                if (!status.equals("true")) {
                    stopLoading();
                    ToastUtil.showToast(P01PswMangerActivity.this, getString(R.string.ble_state_disconnect));
                }
            }
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {
                // On a write timeout the peripheral is dropped so the next delete starts a fresh
                // connection.
                BluetoothService.getInstance().disconnectPeripheral();
                stopLoading();
                ToastUtil.showToast(P01PswMangerActivity.this, getString(R.string.del_psw_fail));
            }

            if (intent.getAction().equals("P01_DEL_ZMK_FAIL")) {
                ConnectBleTask.stopConnect();
                stopLoading();
                ToastUtil.showToast(P01PswMangerActivity.this, getString(R.string.del_psw_fail));
            }
            if (intent.getAction().equals("P01_DEL_ZMK_SUCCESS")) {
                ConnectBleTask.stopConnect();
                // The lock has already removed the password, so only the server record remains. It
                // is removed using the index stored when the delete was chosen.
                delBind(pswList.get(positions), positions);
            }

        }
    };

    /**
     * 连接蓝牙设备
     */
    public void connectDevice() {
        // The device type is set before connecting so that BluetoothService treats the link as
        // this lock family. Connection failures come back to the handler below.
        BluetoothService.getInstance().setDevTypeP01();
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only codes 10 and 20 are acted on. Code 10 ends loading with the no_scan message and
            // code 20 with the delete-failed message. Other codes are ignored.
            switch (msg.what) {
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.del_psw_fail));
                    break;

            }
        }
    };

    /**
     * 获取绑定信息
     *
     * @param did
     */
    public void getBind(String did) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        // The URL is built as the base getBind path, then did, then "/01", then token and mid as
        // query parameters. The log line leaves the query out, so the token is not written to the
        // log.
        final String url = P01Url.getBind + did + "/01" + "?token=" + token + "&mid=" + mid;
        Logger.d("getBind" + "url====" + P01Url.getBind + did + "/01");
        OkGo.get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String connectResult = response.body();
                        Logger.d("getBind" + "====" + connectResult);
                        P01Pwd pswResponse = GsonUtils.fromJson(connectResult, P01Pwd.class);
                        // On success the list is cleared and refilled. A null data field leaves it
                        // empty, which shows the empty view. On failure the error code goes to
                        // Util.getError and the list is left unchanged.
                        if (pswResponse.getIsSuccess() == 1) {
                            if (pswList.size() != 0) {
                                pswList.clear();
                            }
                            if (pswResponse.getData() != null) {
                                pswList.addAll(pswResponse.getData());
                            }
                            if (pswList.size() == 0) {
                                p01PwdLv.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                p01PwdLv.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                            }
                            if (pswAdapter != null) {
                                // Sorting happens before the notify so the rows redraw in
                                // bind-time order. The sort is skipped if the adapter does not
                                // exist yet.
                                sortByTime(pswList);
                                pswAdapter.notifyDataSetChanged();
                            }
                        } else {
                            String nodeid = pswResponse.getErrorCode().toString();
                            Util.getError(nodeid);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors that arrive while the activity is finishing are ignored, so no
                        // toast is shown for a screen that is closing.
                        if (!isFinishing()) {
                            Logger.d("======" + response.getException().getMessage());
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }
                    }
                });
    }

    /**
     * 时间排序
     */
    void sortByTime(List<P01Pwd.DataBean> tempList) {
        // Sorts in place by the natural order of getBindaddtime, earliest first. Collections.sort
        // is stable, so entries with equal times keep their server order. A null getBindaddtime on
        // o1 would throw in compareTo.
        if (tempList == null) {
            return;
        }
        Collections.sort(tempList, new Comparator<P01Pwd.DataBean>() {
            @Override
            public int compare(P01Pwd.DataBean o1, P01Pwd.DataBean o2) {
                return o1.getBindaddtime().compareTo(o2.getBindaddtime());
            }
        });
    }

    /**
     * 修改绑定信息
     */
    public void edBind(int id, String changeName) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        // Sent as the JSON body {"id":id,"bindnote":changeName} in a PUT request.
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("bindnote", changeName);
        JSONObject parameters = new JSONObject(maps);
        Logger.d("edBind" + "====" + parameters.toString());
        // The token is appended directly after P01Url.editBind, followed by "&mid=". Only the base
        // path is logged.
        final String url = P01Url.editBind + token + "&mid=" + mid;
        Logger.d("edBind" + "url====" + P01Url.editBind);
        final int editPosition = positions;
        OkGo.<String>put(url)
                .upJson(parameters.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String connectResult = response.body();
                        Logger.d("editDevice" + "====" + connectResult);
                        Responses editResponses = GsonUtils.fromJson(connectResult, Responses.class);
                        // On failure the local name is left as it was and the error code goes to
                        // Util.getError.
                        if (editResponses.getIsSuccess() == 1) {
                            // Renames the row at the positions field as it was when the request
                            // was sent.
                            pswList.get(editPosition).setBindnote(changeName);
                            if (pswAdapter != null)
                                pswAdapter.notifyDataSetChanged();
                        } else {
                            String nodeid = editResponses.getErrorCode().toString();
                            Util.getError(nodeid);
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
     * 删除绑定信息
     */
    public void delBind(P01Pwd.DataBean bindListBean, int positions) {
        // Sends a DELETE request with the JSON body {"id":…} for the chosen row.
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", bindListBean.getId());
        JSONObject parameters = new JSONObject(maps);
        Logger.d("delBind" + "====" + parameters.toString());
        // The token is appended directly after P01Url.delBind, in the same form as editBind.
        final String url = P01Url.delBind + token + "&mid=" + mid;
        Logger.d("delBind" + "url====" + P01Url.delBind);
        OkGo.<String>delete(url)
                .upJson(parameters.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        Logger.d("delDevice back" + "====" + result);
                        Responses delResponses = GsonUtils.fromJson(result, Responses.class);
                        // Loading ends before the result is checked, so it stops whether the
                        // server accepts or rejects the delete.
                        stopLoading();
                        if (delResponses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.del_psw_success));
                            // The row is removed only when the response carries data. If it does
                            // not, the toast still reports success and the row stays until the
                            // next getBind.
                            if (delResponses.getData() != null) {
                                pswList.remove(positions);
                            }
                            if (pswAdapter != null) {
                                pswAdapter.notifyDataSetChanged();
                            }
                            // The empty view and the list swap visibility so that exactly one of
                            // them is shown after the removal.
                            if (pswList.size() == 0) {
                                p01PwdLv.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                p01PwdLv.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                            }
                        } else {
                            String nodeid = delResponses.getErrorCode().toString();
                            Util.getError(nodeid);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // When the activity is already finishing, the toast and stopLoading are
                        // both skipped.
                        if (!isFinishing()) {
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                            stopLoading();
                        }
                    }

                });
    }

    /**
     * 删除绑定信息(远程)
     */
    public void delPasswordByRemote(P01Pwd.DataBean bindListBean, int positions) {
        // Asks the server to remove the password from the lock, used when the gateway state is
        // "1". No Bluetooth connection is made on this path.
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        // The body identifies the password by lock did, mdnum and bindnum, not by the record id
        // that delBind uses.
        Map<String, Object> maps = new HashMap<>();
        maps.put("did", bindListBean.getDid());//did编号
        maps.put("mdnum", bindListBean.getMdnum());
        maps.put("bindnum", bindListBean.getBindnum());//绑定编号
        JSONObject parameters = new JSONObject(maps);
        Logger.d("delPasswordByRemote" + "====" + parameters.toString());
        // Unlike delBind and edBind, the query string here starts with "?token=" after the base
        // path.
        final String url = P01Url.delPasswordByRemote + "?token=" + token + "&mid=" + mid;
        Logger.d("delPasswordByRemote" + " url====" + P01Url.delPasswordByRemote);
        // The request is tagged with this activity, which lets OkGo cancel it by tag.
        OkGo.<String>post(url).tag(this)
                .upJson(parameters.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        Logger.d("delPasswordByRemote" + " back====" + result);
                        // A response that arrives after the activity starts finishing is dropped,
                        // before loading is stopped or the list is touched.
                        if (isFinishing())
                            return;
                        stopLoading();
                        Responses delResponses = GsonUtils.fromJson(result, Responses.class);
                        if (delResponses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.del_psw_success));
                            // As in delBind, the row at the passed index is removed only when the
                            // response carries data.
                            if (delResponses.getData() != null) {
                                pswList.remove(positions);
                            }
                            if (pswAdapter != null) {
                                pswAdapter.notifyDataSetChanged();
                            }
                            if (pswList.size() == 0) {
                                p01PwdLv.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                p01PwdLv.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                            }
                        } else {
                            String nodeid = delResponses.getErrorCode().toString();
                            Util.getError(nodeid);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // As in delBind, the error toast and stopLoading are skipped once the
                        // activity is finishing.
                        if (!isFinishing()) {
                            stopLoading();
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }
                    }

                });
    }
}
