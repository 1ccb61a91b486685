/*
 * Shows a lock's operation records, fetched from the server by the lock's did, and lets the user
 * sort them by open time and filter them by open type. Pulling to refresh or tapping the search
 * icon reads new records from the lock over Bluetooth. getOpenRecordBox sets the A3 device type,
 * hands the record request to BoxMsgHandle and connects, and the broadcast receiver then passes
 * the getRecordSuccess or getRecordFail action to handlerA3DeviceAction. Records read from the
 * lock are uploaded by addRecord, and only after the server accepts them is the list reloaded
 * through getRecord and, 500 ms later, the lock's own records cleared. logList is what the adapter
 * shows, and logList2 keeps the full unfiltered copy that the filters rebuild from.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.RecordListAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.ControlLog;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.bean.UploadRecord;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.ScreenUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.BaseDialog;
import com.google.gson.Gson;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BoxRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back, img_search;
    private String TAG = "BoxRecordActivity";
    private Context context;
    private NetDeviceBean.DataBean lockBean;
    private RefreshSwipeMenuListView lv_record;
    /**
     * down is false when logList is sorted newest first (invertOrderList) and true when it is
     * sorted oldest first (invertOrderList2); the filters and the time header read it to keep the
     * current order.
     */
    private boolean down = false;
    /**
     * Displayed list, passed to RecordListAdapter in initData; the sort helpers sort in place and
     * return their argument, so reassigning logList from them keeps the same instance that was
     * given to the adapter.
     */
    private List<ControlLog.DataBean> logList = new ArrayList<>();
    /**
     * Full server result after type-8 entries are dropped and the list is sorted newest first;
     * every filter rebuilds logList from it, and only getRecord replaces it.
     */
    private List<ControlLog.DataBean> logList2 = new ArrayList<>();
    private RecordListAdapter recordListAdapter;
    private LinearLayout linear_time, ll_empty, ll_class_filter;
    /**
     * Filter dialog, created anew by each showOpenLockModeDialog call; the filter cases in onClick
     * dismiss it, and their views exist only inside it, so it is set whenever those cases run.
     */
    private Dialog dialog;
    private TextView tv_app, tv_card, tv_fingerprint, tv_password, tv_temp_code, tv_create_code, tv_all, filterTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_record);
        context = BoxRecordActivity.this;
        // The Intent must carry the lock under "lock": onResume and every Bluetooth and upload
        // step read its did, MAC, auth key or type without a null check.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        IntentFilter intentFilter = new IntentFilter();
        // link_status carries the Bluetooth connection result; the two record actions carry the
        // outcome of reading the lock's records.
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction("getRecordSuccess");
        intentFilter.addAction("getRecordFail");
        registerAppReceiver(receiver, intentFilter);

        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the server each time the screen returns to the foreground, which also
        // resets the sort to newest first and the filter label to all.
        getRecord(lockBean.getDid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLoading();
        // Cancels any pending Bluetooth connection attempt started by getOpenRecordBox once the
        // screen is no longer visible.
        ConnectBleTask.stopConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoading();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.d("====unregisterReceiver错误:" + e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_search:
                // When isBleEnable is false, no loading is shown and no connection is started.
                if (!isBleEnable()) return;
                getOpenRecordBox();
                break;
            case R.id.linear_time:
                // Toggles between newest first (down false) and oldest first, re-sorting whatever
                // filtered list is currently shown.
                if (!down) {
                    logList = invertOrderList2(logList);
                    recordListAdapter.notifyDataSetChanged();
                    down = true;
                } else {
                    logList = invertOrderList(logList);
                    recordListAdapter.notifyDataSetChanged();
                    down = false;
                }
                break;
            case R.id.ll_class_filter:
                showOpenLockModeDialog();
                break;
            case R.id.tv_all:
                filterTv.setText(R.string.all);
                dialog.dismiss();
                // Equal sizes mean no filter is narrowing logList, so nothing is rebuilt;
                // otherwise the full copy is restored and sorted in the current direction.
                if (logList.size() != logList2.size()) {
                    logList.clear();
                    logList.addAll(logList2);
                    if (down) {
                        logList = invertOrderList2(logList);
                    } else {
                        logList = invertOrderList(logList);
                    }
                    recordListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_app:
                filterTv.setText(R.string.app);
                dialog.dismiss();
                logList.clear();
                // Type 1 is what the app filter keeps; the contains check stops the same entry
                // from being added twice.
                for (int i = 0; i < logList2.size(); i++) {
                    if (logList2.get(i).getDopentype() == 1 && !logList.contains(logList2.get(i))) {
                        logList.add(logList2.get(i));
                    }
                }
                // The rebuilt list follows logList2's newest-first order, which may not match the
                // current direction, so it is re-sorted according to down.
                if (down) {
                    logList = invertOrderList2(logList);
                } else {
                    logList = invertOrderList(logList);
                }
                recordListAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_fingerprint:
                filterTv.setText(R.string.finger);
                dialog.dismiss();
                logList.clear();
                // Same rebuild as the app filter, keeping entries of type 3 under the fingerprint
                // label.
                for (int i = 0; i < logList2.size(); i++) {
                    if (logList2.get(i).getDopentype() == 3 && !logList.contains(logList2.get(i))) {
                        logList.add(logList2.get(i));
                    }
                }
                if (down) {
                    logList = invertOrderList2(logList);
                } else {
                    logList = invertOrderList(logList);
                }
                recordListAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_password:
                filterTv.setText(R.string.record_codes);
                dialog.dismiss();
                logList.clear();
                // Entries of type 2 are kept under the record_codes label.
                for (int i = 0; i < logList2.size(); i++) {
                    if (logList2.get(i).getDopentype() == 2 && !logList.contains(logList2.get(i))) {
                        logList.add(logList2.get(i));
                    }
                }
                if (down) {
                    logList = invertOrderList2(logList);
                } else {
                    logList = invertOrderList(logList);
                }
                recordListAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        lv_record = (RefreshSwipeMenuListView) findViewById(R.id.lv_record);
        linear_time = (LinearLayout) findViewById(R.id.linear_time);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_class_filter = (LinearLayout) findViewById(R.id.ll_class_filter);
        ll_class_filter.setOnClickListener(this);
        filterTv = (TextView) findViewById(R.id.record_class_filter);
        filterTv.setText(R.string.all);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        linear_time.setOnClickListener(this);
    }


    private void initData() {
        // The empty view starts visible because logList starts empty; getRecord hides it once
        // records arrive.
        if (logList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        recordListAdapter = new RecordListAdapter(logList, BoxRecordActivity.this);
        lv_record.setAdapter(recordListAdapter);
        // 刷新
        lv_record.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // complete ends the pull-to-refresh spinner, and it has to be called here because
                // no Bluetooth read will follow to end it.
                if (!isBleEnable()) {
                    lv_record.complete();
                    return;
                }
                getOpenRecordBox();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    void getOpenRecordBox() {
        // The device type is set to A3 first because the receiver forwards record actions only
        // while isDevTypeA3 is true. The record request goes to BoxMsgHandle with the auth key
        // before the connection to the MAC starts, and handler receives the connection task's
        // status messages.
        showLoading(getString(R.string.Loading));
        BluetoothService.getInstance().setDevTypeA3();
        BoxMsgHandle.getRecord(lockBean.getDbtauthkey());
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    private void showOpenLockModeDialog() {
        dialog = new BaseDialog(BoxRecordActivity.this);
        Window window = dialog.getWindow();
        // Android requires requestFeature before any content is set on the window and throws
        // otherwise, so it runs before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        View chooseAvatarview = LayoutInflater.from(BoxRecordActivity.this).inflate(R.layout.dialog_open_lock_mode, null);
        tv_app = (TextView) chooseAvatarview.findViewById(R.id.tv_app);
        tv_card = (TextView) chooseAvatarview.findViewById(R.id.tv_card);
        tv_fingerprint = (TextView) chooseAvatarview.findViewById(R.id.tv_fingerprint);
        tv_password = (TextView) chooseAvatarview.findViewById(R.id.tv_password);
        tv_temp_code = (TextView) chooseAvatarview.findViewById(R.id.tv_temp_code);
        tv_create_code = (TextView) chooseAvatarview.findViewById(R.id.tv_create_code);
        tv_all = (TextView) chooseAvatarview.findViewById(R.id.tv_all);
        // The card, temporary code and created code options are hidden, leaving all, app,
        // fingerprint and password; every option's click goes to onClick.
        tv_create_code.setVisibility(View.GONE);
        tv_card.setVisibility(View.GONE);
        tv_temp_code.setVisibility(View.GONE);

        tv_all.setOnClickListener(BoxRecordActivity.this);
        tv_create_code.setOnClickListener(BoxRecordActivity.this);
        tv_temp_code.setOnClickListener(BoxRecordActivity.this);
        tv_password.setOnClickListener(BoxRecordActivity.this);
        tv_fingerprint.setOnClickListener(BoxRecordActivity.this);
        tv_card.setOnClickListener(BoxRecordActivity.this);
        tv_app.setOnClickListener(BoxRecordActivity.this);

        window.setContentView(chooseAvatarview);
        // The dialog spans the full screen width, anchored to the top and pushed down by dp_120.
        lp.width = ScreenUtils.getScreenWidth(BoxRecordActivity.this);
        lp.y = (int) getResources().getDimension(R.dimen.dp_120);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.TOP);
        window.setAttributes(lp);
        dialog.setContentView(chooseAvatarview);
        dialog.show();
    }

    /**
     * 倒序显示
     *
     * @param orderList
     * @return
     */
    private List<ControlLog.DataBean> invertOrderList(List<ControlLog.DataBean> orderList) {

        // Newest first: when open time a orders before b, compare(a, b) returns b.compareTo(a),
        // which is positive, so a sorts after b.
        Collections.sort(orderList, new Comparator<ControlLog.DataBean>() {
            public int compare(ControlLog.DataBean o1, ControlLog.DataBean o2) {
                return o2.getDopentime().compareTo(o1.getDopentime());
            }
        });
        return orderList;
    }

    /**
     * 正序排序
     *
     * @param orderList
     * @return
     */
    private List<ControlLog.DataBean> invertOrderList2(List<ControlLog.DataBean> orderList) {

        // Oldest first, the mirror of invertOrderList, also sorting in place.
        Collections.sort(orderList, new Comparator<ControlLog.DataBean>() {
            public int compare(ControlLog.DataBean o1, ControlLog.DataBean o2) {
                return o1.getDopentime().compareTo(o2.getDopentime());
            }
        });
        return orderList;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Any connection result ends the pending connect task; a status other than "true"
            // means no link, so the refresh and loading are ended and the peripheral is dropped.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                ConnectBleTask.stopConnect();
                String status = intent.getStringExtra("status");
                if (!status.equals("true")) {
                    lv_record.complete();
                    stopLoading();
                    BluetoothService.getInstance().disconnectPeripheral();
                }
            }
            // Every action, link_status included, reaches handlerA3DeviceAction while the type is
            // A3; that method acts only on the two record actions.
            if (BluetoothService.getInstance().isDevTypeA3()) {
                handlerA3DeviceAction(intent);
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loading is ended for any message; what 10 shows the no_scan toast, while 20 and 30
            // both show control_fail.
            stopLoading();
            switch (msg.what) {
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                case 30:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.control_fail));
                    break;
            }
        }
    };

    private void handlerA3DeviceAction(Intent intent) {
        Logger.d("handlerA3DeviceAction =====" + intent.getAction());
        if (intent.getAction().equals("getRecordSuccess")) {
            // Entries with an abnormal open time are removed first, and if none remain nothing is
            // uploaded and the spinners are stopped.
            List<UploadRecord> uploadRecords = BoxMsgHandle.getUploadRecordList();
            if (uploadRecords != null && uploadRecords.size() != 0) {
                removeErrorRecord(uploadRecords);
                if (uploadRecords.size() == 0) {
                    lv_record.complete();
                    stopLoading();
                    return;
                }
                for (int i = 0; i < uploadRecords.size(); i++) {
                    // Each record is stamped with this lock's did before upload.
                    uploadRecords.get(i).setDid(lockBean.getDid());
                }
                // Loading stays visible here; on upload success the following getRecord ends it.
                addRecord(uploadRecords);
            } else {
                lv_record.complete();
                stopLoading();
            }
        } else if (intent.getAction().equals("getRecordFail")) {
            // A failed read ends the refresh and loading and shows the control_fail toast.
            lv_record.complete();
            stopLoading();
            showToas(getString(R.string.control_fail));
        } else if (intent.getAction().equals("getRecordSuccess")) {
        } else if (intent.getAction().equals("getRecordFail")) {
        }
    }

    void removeErrorRecord(List<UploadRecord> uploadRecords) {
        // Removes, through the iterator, each record whose open time TimeUtils.isNormalTime
        // rejects; removing from the list directly while iterating would throw a
        // ConcurrentModificationException.
        Iterator<UploadRecord> iterator = uploadRecords.iterator();
        while (iterator.hasNext()) {
            UploadRecord uploadRecord = iterator.next();
            if (!TimeUtils.isNormalTime(uploadRecord.getDopentime())) {
                Logger.d("======时间不对，移除");
                iterator.remove();
            }
        }
    }

    private void addRecord(List<UploadRecord> logs) {
        removeErrorRecord(logs);
        lv_record.complete();
        // member and token come from shared preferences and default to empty; the token is
        // appended right after the base URL, followed by member as mid.
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        Map<String, Object> params = new HashMap<>();
        // The body is a JSON object with one key, list, holding the records as serialized by
        // Util.listToJson.
        params.put("list", Util.listToJson(logs));
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("=======addRecord=" + jsonObject.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.addRecord + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                Logger.d("=======上传操作记录列表:" + arg0.toString());
                Gson gson = new Gson();
                final Responses responses = gson.fromJson(arg0.toString(), Responses.class);
                lv_record.complete();
                // isSuccess 1 means the server accepted the records, and only then are they
                // cleared on the lock; a failed upload leaves them on the lock for the next read.
                if (responses.getIsSuccess() == 1) {
                    getRecord(lockBean.getDid());
                    // 上传成功后清除锁端的记录
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The clear command depends on the lock type. "13.0" and "16.0" use
                            // the box command, through the box handler that just read the records
                            // and holds the lock's counter. Any other type sends the A1 log-count
                            // update with MyApplication.mCode.
                            if (lockBean.getDtype().toString().equals("13.0") || lockBean.getDtype().toString().equals("16.0")) {
                                BoxMsgHandle.cleanRecord(lockBean.getDbtauthkey());
                            } else {
                                BluetoothService.getInstance().sendOrder(A1CmdBuilder.updateLogNum(MyApplication.mCode));
                            }
                        }
                    }, 500);
                } else {
                    stopLoading();
                    Util.getError(responses.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Logger.d("=========" + arg0.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
                lv_record.complete();
                stopLoading();
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }

    /**
     * 根据锁id查询操作记录
     */
    private void getRecord(String did) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("=======getRecord" + jsonObject.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.getRecord + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                Logger.d("=======getRecord back:" + arg0.toString());
                Gson gson = new Gson();
                lv_record.complete();
                stopLoading();
                ControlLog controlLog = gson.fromJson(arg0.toString(), ControlLog.class);
                // On success with data, logList is replaced by the server list; a null data field
                // leaves the current list as it was.
                if (controlLog.getIsSuccess() == 1) {
                    if (controlLog.getData() != null) {
                        if (logList.size() != 0) {
                            logList.clear();
                        }
                        logList.addAll(controlLog.getData());
                        if (logList.size() != 0) {
                            lv_record.setVisibility(View.VISIBLE);
                            ll_empty.setVisibility(View.GONE);
                            // Entries of type 8 are dropped, and i steps back after each removal
                            // so the entry shifted into slot i is checked too. For types [8, 8,
                            // 1]: i=0 removes, giving [8, 1], i returns to 0 and removes again,
                            // giving [1], then the 1 stays.
                            for (int i = 0; i < logList.size(); i++) {
                                if (logList.get(i).getDopentype() == 8) {
                                    logList.remove(i);
                                    i--;
                                }
                            }
                        } else {
                            lv_record.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        // The result is shown newest first, so down resets to false, the full copy
                        // in logList2 is refreshed from it and the filter label returns to all.
                        logList = invertOrderList(logList);
                        down = false;
                        logList2.clear();
                        logList2.addAll(logList);
                        recordListAdapter.notifyDataSetChanged();
                        filterTv.setText(R.string.all);
                    }
                } else {
                    // On a failure flag the error code goes to Util.getError and the shown list is
                    // left unchanged.
                    Util.getError(controlLog.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Logger.d("=======查询操作记录列表错误" + arg0.getMessage());
                lv_record.complete();
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }
}
