/*
 * Lists the lock's open records and can pull new ones from the lock over Bluetooth. On each resume
 * it fetches the server's records for the lock, sorts them newest first and lets the user reverse
 * the time order or filter by open type. A refresh or search connects to the lock, and broadcasts
 * drive the rest of the exchange: a count reply, then pages of up to 12 records collected in
 * uploadRecordList. When all records arrive, or when a write times out, the collected records are
 * posted to the server. On success the server list is fetched again and the lock is told to update
 * its log count. logList is the list bound to the adapter and logList2 holds the full server list
 * that the filters rebuild logList from.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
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

/**
 * Implements the click listener for the toolbar, the time header, the filter bar and the option
 * views of the filter dialog, all handled in onClick.
 */
public class A1RecordActivity extends BaseActivity implements View.OnClickListener {


    private String TAG = "A1RecordActivity";

    private Context context;
    private ImageView img_back;
    private ImageView img_del;
    private ImageView img_search;
    private LinearLayout ll_empty, linear_time, ll_class_filter;
    private RefreshSwipeMenuListView lv_record;
    private TextView filterTv;

    /**
     * The adapter keeps this exact instance, so every change is made in place. The sort helpers
     * return the same object, which keeps the reassignments pointing at the list the adapter
     * shows.
     */
    private List<ControlLog.DataBean> logList = new ArrayList<>();
    /**
     * A copy of the server list after type-8 entries are removed, sorted newest first. Each filter
     * rebuilds logList from it.
     */
    private List<ControlLog.DataBean> logList2 = new ArrayList<>();
    private RecordListAdapter recordListAdapter;
    /**
     * true after the time header has switched to oldest-first order. The filters reuse it so a
     * filtered list keeps the chosen order.
     */
    private boolean down = false;
    /**
     * Comes from the "lock" extra. getDid() keys the server calls and getDmac() is the address
     * used for the Bluetooth connection.
     */
    private NetDeviceBean.DataBean lockBean;
    /**
     * Holds the records read from the lock until they are uploaded. addRecord clears it after
     * serialising, and every count reply clears it too.
     */
    private List<UploadRecord> uploadRecordList = new ArrayList<>();


    //应用->0x01  密码->0x02  指纹->0x03
    //临时密钥->0x04   IC->0x06  创建密钥->0x09

    private String numStr = "";

    /**
     * Parsed from numStr as a decimal number. Reading stops once uploadRecordList reaches this
     * size.
     */
    private int totalCount = 0;//总记录数
    /**
     * Computed as a ceiling of totalCount / 12 and logged. The paging loop itself advances on
     * currPageNum, not on this value.
     */
    private int pageCount = 0; //总页数
    /**
     * The page index most recently requested from the lock. It is sent as a decimal string.
     */
    private int currPageIndex = 1;//当前页码
    /**
     * Counts the valid records received on the current page. It resets to 0 after 12.
     */
    private int currPageNum = 0;//当前页的第几条记录


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_record);
        context = this;
        // Must be non-null, because onResume and every upload dereference it without a check.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);
        filter.addAction(A1MsgHandle.msg);
        filter.addAction(A1MsgHandle.times);
        filter.addAction(BluetoothService.writeTimeoutAction);
        // The receiver handles four actions: link status, the count-request trigger (times),
        // record and count messages (msg), and write timeouts.
        registerAppReceiver(receiver, filter);
        initView();
        initData();
    }


    @Override
    protected void onPause() {
        super.onPause();
        stopLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list is reloaded from the server and the
        // filter label resets to "all".
        getRecord(lockBean.getDid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoading();
        // A failure to unregister is logged rather than thrown, so the activity can still finish.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.d("====错误:" + e.toString());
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
        img_del = (ImageView) findViewById(R.id.img_del);
        img_del.setOnClickListener(this);
        linear_time.setOnClickListener(this);
    }


    private void initData() {
        // logList is always empty here, so the empty view shows until getRecord's reply fills the
        // list.
        if (logList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        recordListAdapter = new RecordListAdapter(logList, this);
        lv_record.setAdapter(recordListAdapter);
        lv_record.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When isBleEnable() is false, the spinner is stopped at once and no connection is
                // attempted.
                if (!isBleEnable()) {
                    lv_record.complete();
                    return;
                }
                getOpenRecord();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Receives status codes from ConnectBleTask.connectDevice. 10 shows the no_scan message and 20
     * or 30 shows control_fail; each one ends the loading dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 30:
                case 20:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.control_fail));
                    break;

            }
        }
    };
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context ctx, Intent intent) {
            // Any link status stops the connect attempt. A status other than "true" also ends the
            // refresh, shows a disconnect toast and drops the peripheral.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                ConnectBleTask.stopConnect();
                if (!intent.getStringExtra("status").equals("true")) {
                    lv_record.complete();
                    stopLoading();
                    ToastUtil.showToast(ctx, getString(R.string.ble_state_disconnect));
                    BluetoothService.getInstance().disconnectPeripheral();
                }
            }
            // Asks the lock for its log page information. The reply comes back as a msg broadcast
            // carrying "logNum".
            if (intent.getAction().equals(A1MsgHandle.times)) {
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.GetLockLogPage(MyApplication.mCode));
            }
            if (intent.getAction().equals(A1MsgHandle.msg)) {
                // A msg broadcast carries either a count ("logNum") or one record ("openType",
                // "openId", "openDate"). A non-empty logNum is treated as a count reply.
                if (intent.getStringExtra("logNum") != null && !"".equals(intent.getStringExtra("logNum"))) {
                    // "error" aborts the whole read: the connect task stops and a failure toast is
                    // shown.
                    if (("error").equals(intent.getStringExtra("logNum"))) {
                        ConnectBleTask.stopConnectTask();
                        stopLoading();
                        ToastUtil.showToast(ctx, getString(R.string.control_fail));
                        return;
                    }
                    numStr = intent.getStringExtra("logNum");
                    // With nothing unread, the connection task ends and nothing is uploaded. The
                    // server list loaded on resume stays as it is.
                    if ("0000".equals(numStr)) {
                        Logger.d("=======没有未读记录-->完成");
                        ConnectBleTask.stopConnectTask();
                        stopLoading();
                        lv_record.complete();
                        return;
                    }
                    // The paging counters and the records read are reset on every count reply,
                    // so each read starts again from page 1, record 0.
                    uploadRecordList.clear();
                    pageCount = 0;
                    currPageIndex = 1;
                    currPageNum = 0;
                    // Example: "0025" parses to 25. 25 % 12 is 1, so pageCount becomes 25 / 12 + 1
                    // = 3, for pages of 12, 12 and 1 records.
                    totalCount = Integer.parseInt(numStr);  //总记录数
                    if (totalCount % 12 != 0) { //每次最多获取12条记录
                        pageCount = totalCount / 12 + 1;
                    } else {
                        pageCount = totalCount / 12;
                    }
                    Logger.d("=======记录条数:" + totalCount);
                    Logger.d("=======页数总数:" + pageCount);
                    // Requests the first page. Later pages are requested from the record branch
                    // below.
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.GetLockLog(MyApplication.mCode, "1"));
                } else {
                    // A msg broadcast with neither a count nor an open type is ignored.
                    if (intent.getStringExtra("openType") == null || "".equals(intent.getStringExtra("openType"))) {
                        return;
                    }

                    String openId = intent.getStringExtra("openId");
                    String openType = intent.getStringExtra("openType");
                    String openDate = intent.getStringExtra("openDate");

                    // A record missing any field is dropped without being counted, so currPageNum
                    // and the list size do not advance for it.
                    if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(openType) || TextUtils.isEmpty(openDate)) {
                        Logger.d("========数据错误");
                        return;
                    }

                    currPageNum++;

                    Logger.d("=====开锁类型:" + openType + " 开锁ID:" + openId + " 开锁时间:" + openDate);

                    UploadRecord uploadRecord = new UploadRecord();
                    uploadRecord.setDopentime(openDate);
                    uploadRecord.setDid(lockBean.getDid());
                    // The type arrives as hex. For example "06" becomes 6, which is the value the
                    // card filter matches. The id is parsed from hex and its decimal string is
                    // passed through Util.buo.
                    uploadRecord.setDopentype(Integer.parseInt(openType, 16));
                    uploadRecord.setDopenid(Util.buo(String.valueOf(Integer.parseInt(openId, 16))));

                    uploadRecordList.add(uploadRecord);

                    Logger.d("=====第" + currPageIndex + "页 第" + currPageNum + "条 (" + uploadRecordList.size() + "/" + totalCount + ")");

                    // Example with totalCount 25: after record 12 page 2 is requested and after
                    // record 24 page 3. Record 25 then makes the size equal 25 and triggers the
                    // upload.
                    if (uploadRecordList.size() == totalCount) {
                        Logger.d("=====记录已全部获取上传");
                        addRecord(uploadRecordList);
                    } else {
                        // The next page is requested only after exactly 12 records. If a page
                        // delivers fewer, the only other path that uploads what was collected is
                        // the write-timeout branch.
                        if (currPageNum == 12) {
                            currPageNum = 0;
                            currPageIndex++;
                            BluetoothService.getInstance().sendOrder(A1CmdBuilder.GetLockLog(MyApplication.mCode, currPageIndex + ""));
                        }
                    }
                }
            }
            //指令发送超时
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {
                // Whatever was collected before the timeout is uploaded. An empty list just ends
                // the loading state.
                Logger.d("======写超时上传数据");
                stopLoading();
                lv_record.complete();
                if (uploadRecordList == null || uploadRecordList.size() == 0) {
                    return;
                }
                addRecord(uploadRecordList);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                if (!isBleEnable()) {
                    return;
                }
                getOpenRecord();
                break;
            case R.id.linear_time:
                // Each click flips between oldest-first (down true) and newest-first. Both sorts
                // work in place on the list the adapter holds.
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
            // Restores the full list. If logList already has as many entries as logList2, the
            // filter is taken to be "all" already and the current order is kept.
            case R.id.tv_all:
                filterTv.setText(R.string.all);
                dialog.dismiss();
                if (logList.size() == logList2.size()) {
                    return;
                }
                // Refilled from logList2, then re-sorted to match the current down setting.
                logList.clear();
                logList.addAll(logList2);
                if (down) {
                    logList = invertOrderList2(logList);
                } else {
                    logList = invertOrderList(logList);
                }
                recordListAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_app:
                filterTv.setText(R.string.app);
                dialog.dismiss();
                // Keeps only entries of type 0x01. The contains check, which relies on the bean's
                // equals, stops an entry from being added twice.
                logList.clear();
                for (int i = 0; i < logList2.size(); i++) {
                    if (logList2.get(i).getDopentype() == 0x01 && !logList.contains(logList2.get(i))) {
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
            case R.id.tv_card:
                filterTv.setText(R.string.nfc_card);
                dialog.dismiss();
                // Same rebuild as the app filter, keeping type 0x06.
                logList.clear();
                for (int i = 0; i < logList2.size(); i++) {
                    if (logList2.get(i).getDopentype() == 0x06 && !logList.contains(logList2.get(i))) {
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
            case R.id.tv_create_code:
                filterTv.setText(R.string.record_create_code);
                dialog.dismiss();
                // Same rebuild, keeping type 0x09.
                logList.clear();
                for (int i = 0; i < logList2.size(); i++) {
                    if (logList2.get(i).getDopentype() == 0x09 && !logList.contains(logList2.get(i))) {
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
            case R.id.tv_fingerprint:
                filterTv.setText(R.string.finger);
                dialog.dismiss();
                // Same rebuild, keeping type 0x03.
                logList.clear();
                for (int i = 0; i < logList2.size(); i++) {
                    if (logList2.get(i).getDopentype() == 0x03 && !logList.contains(logList2.get(i))) {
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
                // Same rebuild, keeping type 0x02.
                logList.clear();
                for (int i = 0; i < logList2.size(); i++) {
                    if (logList2.get(i).getDopentype() == 0x02 && !logList.contains(logList2.get(i))) {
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
            case R.id.tv_temp_code:
                filterTv.setText(R.string.record_temp_code);
                dialog.dismiss();
                // Same rebuild, keeping type 0x04.
                logList.clear();
                for (int i = 0; i < logList2.size(); i++) {
                    if (logList2.get(i).getDopentype() == 0x04 && !logList.contains(logList2.get(i))) {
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

    /**
     * 获取操作记录
     */
    void getOpenRecord() {
        // Only starts the connection. The count request, the page reads and the upload all follow
        // from broadcasts and handler messages, and the loading dialog stays up until one of them
        // ends it.
        showLoading(getString(R.string.Loading));
        BluetoothService.getInstance().setDevTypeA1();
        // Clears the service's add-device mode before connecting, so the session is set up for A1
        // record reading rather than device adding.
        BluetoothService.isAddDevModle = false;
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    /**
     * Recreated on each filter-bar click. onClick dismisses it when an option is picked, and
     * options can only be clicked while it is showing.
     */
    private Dialog dialog;
    private TextView tv_app, tv_card, tv_fingerprint, tv_password, tv_temp_code, tv_create_code, tv_all;

    private void showOpenLockModeDialog() {
        // Each call inflates a new layout and binds the seven option views to this activity's
        // onClick.
        dialog = new BaseDialog(this);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_open_lock_mode, null);
        tv_app = (TextView) view.findViewById(R.id.tv_app);
        tv_card = (TextView) view.findViewById(R.id.tv_card);
        tv_fingerprint = (TextView) view.findViewById(R.id.tv_fingerprint);
        tv_password = (TextView) view.findViewById(R.id.tv_password);
        tv_temp_code = (TextView) view.findViewById(R.id.tv_temp_code);
        tv_create_code = (TextView) view.findViewById(R.id.tv_create_code);
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        tv_create_code.setOnClickListener(this);
        tv_temp_code.setOnClickListener(this);
        tv_password.setOnClickListener(this);
        tv_fingerprint.setOnClickListener(this);
        tv_card.setOnClickListener(this);
        tv_app.setOnClickListener(this);
        window.setContentView(view);
        // The dialog spans the screen width and sits at the top, 120 dp down, so it drops down
        // below the filter bar.
        lp.width = ScreenUtils.getScreenWidth(this);
        lp.y = (int) getResources().getDimension(R.dimen.dp_120);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.TOP);
        window.setAttributes(lp);
        dialog.setContentView(view);
        dialog.show();
    }


    //返回按照时间进行倒序排列的集合的方法：
    private List<ControlLog.DataBean> invertOrderList(
            List<ControlLog.DataBean> list) {
        // Descending order by dopentime, compared as strings. Collections.sort works in place, so
        // the same list object is returned.
        Collections.sort(list, new Comparator<ControlLog.DataBean>() {
            @Override
            public int compare(ControlLog.DataBean v, ControlLog.DataBean v1) {
                return v1.getDopentime().compareTo(v.getDopentime());
            }
        });
        return list;
    }

    //返回按照时间进行正序排列的集合的方法：
    private List<ControlLog.DataBean> invertOrderList2(
            List<ControlLog.DataBean> list) {
        // Ascending counterpart of invertOrderList, also sorting in place and returning the same
        // instance.
        Collections.sort(list, new Comparator<ControlLog.DataBean>() {
            @Override
            public int compare(ControlLog.DataBean lhs, ControlLog.DataBean rhs) {
                return lhs.getDopentime().compareTo(rhs.getDopentime());
            }
        });
        return list;
    }


    /**
     * 移除错误记录
     */
    void removeErrorRecord(List<UploadRecord> list) {
        // Removes entries through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException. Records whose time fails TimeUtils.isNormalTime are
        // dropped.
        for (Iterator<UploadRecord> iter = list.iterator(); iter.hasNext(); ) {
            UploadRecord record = iter.next();
            boolean normalTime = TimeUtils.isNormalTime(record.getDopentime());
            if (!normalTime) {
                Logger.d("======时间不对，移除");
                iter.remove();
            }
        }
    }

    /**
     * 上传数据
     */
    private void addRecord(List<UploadRecord> list) {

        //移除错误记录
        removeErrorRecord(list);

        //结束刷新控件
        lv_record.complete();

        // The token and member id come from shared preferences and go into the URL query. The body
        // holds only the "list" field.
        String member_id = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> params = new HashMap<>();
        // The list is serialised before it is cleared, so the request still carries every record.
        // Clearing here lets the next read start from an empty list.
        params.put("list", Util.listToJson(list));
        list.clear();
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("=======json=" + jsonObject.toString());
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.d("=======上传操作记录列表:" + jsonObject.toString());
                Responses responses = new Gson().fromJson(jsonObject.toString(), Responses.class);
                lv_record.complete();
                // On success the server list is fetched again, which also ends the loading dialog.
                // The lock is then sent updateLogNum with the current code.
                if (responses.getIsSuccess() == 1) {
                    getRecord(lockBean.getDid()); // 获取服务器操作记录
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.updateLogNum(MyApplication.mCode));
                } else {
                    stopLoading();
                    // On failure the server's error code is passed to Util.getError and the
                    // loading dialog is closed.
                    Util.getError(responses.getErrorCode().toString());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========" + volleyError.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
                lv_record.complete();
                stopLoading();
            }
        };
        // A POST that goes into the application's request queue under REQUEST_TAG. Its listeners
        // run back on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.addRecord + token + "&mid=" + member_id, jsonObject,
                responseListener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * 获取开锁的操作记录
     */
    private void getRecord(String did) {
        // Posts {"did": did} with the same token and member query as the upload.
        String member_id = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> params = new HashMap<>();
        params.put("did", did);

        JSONObject jsonObject = new JSONObject(params);
        Logger.d("=======json" + jsonObject.toString());

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.d("=======查询操作记录列表:" + jsonObject.toString());
                lv_record.complete();
                stopLoading();
                ControlLog controlLog = new Gson().fromJson(jsonObject.toString(), ControlLog.class);
                if (controlLog.getIsSuccess() == 1) {
                    // A success with null data leaves the current list, its order and the filter
                    // label unchanged.
                    if (controlLog.getData() != null) {
                        if (logList.size() != 0) {
                            logList.clear();
                        }
                        logList.addAll(controlLog.getData());
                        if (logList.size() != 0) {
                            lv_record.setVisibility(View.VISIBLE);
                            ll_empty.setVisibility(View.GONE);
                            // Type 8 entries are removed, and i-- re-checks the index that the
                            // next element shifts into. For example, two adjacent type-8 entries
                            // are both removed.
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
                        // Newest first, then copied into logList2 so the filters start from the
                        // same sorted base. The label is reset to "all" to match.
                        logList = invertOrderList(logList);
                        logList2.clear();
                        logList2.addAll(logList);
                        recordListAdapter.notifyDataSetChanged();
                        filterTv.setText(R.string.all);
                    }
                } else {
                    // Non-success replies only go to Util.getError. The list keeps its previous
                    // contents.
                    Util.getError(controlLog.getErrorCode().toString());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=======查询操作记录列表错误" + volleyError.getMessage());
                lv_record.complete();
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.getRecord + token + "&mid=" + member_id, jsonObject,
                responseListener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }
}
