/*
 * Shows a lock's operation log, fetched page by page from the server, and lets the user filter it
 * by open type and sort it by time. allLogList collects every fetched page, while partList is the
 * list handed to the adapter and holds what is shown. currPage and isDevRecordEnd drive paging,
 * and both are reset whenever the list is rebuilt. The search button reads records from the lock
 * over BLE; broadcasts then report progress, failure or success. On success the records are
 * uploaded, the list is fetched again, and the lock is told to delete the uploaded records.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.P01LogAdapter;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01Log;
import com.calretor.xiaosuo.bean.P01UploadRecord;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.ScreenUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.BaseDialog;
import com.calretor.xiaosuo.view.EmptyView;
import com.jwenfeng.library.pulltorefresh.util.DisplayUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class P01RecordActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.p01_record_open_type_rl)
    RelativeLayout p01RecordOpenTypeRl;
    @BindView(R.id.p01_record_open_date)
    TextView p01RecordOpenDate;
    @BindView(R.id.p01_record_refresh)
    SwipeRefreshLayout p01RecordRefresh;
    @BindView(R.id.p01_record_rv)
    RecyclerView p01RecordRv;
    @BindView(R.id.p01_record_open_type)
    TextView p01RecordOpenType;
    @BindView(R.id.p01_record_time_sort_img)
    ImageView p01RecordTimeSortImg;
    @BindView(R.id.p01_record_time_rl)
    RelativeLayout p01RecordTimeRl;

    private Context context;
    private TextView tv_msg;
    /**
     * Current sort direction: false means newest first, true means oldest first. It starts false,
     * so the first tap on the time header sorts ascending, and filtering re-applies whichever
     * direction is current.
     */
    private boolean sortTimeEarly = false;
    private NetDeviceBean.DataBean lockBean;
    /**
     * Page size sent to the server. A page shorter than this marks the end of the log, and a full
     * first page is needed before the scroll listener asks for more.
     */
    private final int PAGE_SIZE = 10;
    /**
     * One-based page index. It is reset to 1 by resume, pull-to-refresh and a successful upload,
     * and raised by one per load-more.
     */
    int currPage = 1;
    EmptyView emptyView;
    /**
     * Set once a short or empty page arrives. It blocks further load-more requests and stops later
     * pages from being appended.
     */
    boolean isDevRecordEnd;
    private BaseDialog loadingDialog;
    private P01LogAdapter controlLogAdapter;
    /**
     * Every record fetched so far, unfiltered. Type filtering always rebuilds partList from this
     * list.
     */
    private List<P01Log.DataBean> allLogList = new ArrayList<>();
    /**
     * Backing list of the adapter, holding the records that match the current filter. It is
     * cleared and refilled in place so the adapter keeps the same list object.
     */
    private List<P01Log.DataBean> partList = new ArrayList<>();
    /**
     * Selected open-type code; null means the "all" filter. getRecordByPage checks it to decide
     * between appending a page and re-running the filter.
     */
    private String currType;
    BaseDialog openClassDialog;

    /**
     * Receives results from ConnectBleTask.connectDevice. Codes 10, 20 and 30 each close the
     * loading dialog; 10 shows the no-scan message and the other two show the same control-failure
     * message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    stopRecordLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                    stopRecordLoading();
                    ToastUtil.showToast(context, getString(R.string.control_fail));
                    break;
                case 30:
                    stopRecordLoading();
                    ToastUtil.showToast(context, getString(R.string.control_fail));
                    break;
            }
        }
    };

    /**
     * Reads the lock bean from the "lock" intent extra, builds the list in initData, and registers
     * for the BLE and record-reading broadcasts that receiver handles. The first page load is left
     * to onResume, which runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_record);
        ButterKnife.bind(this);
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        context = this;
        p01RecordOpenType.setText(R.string.all);//开锁方式
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction(BluetoothService.writeTimeoutAction);
        intentFilter.addAction("P01_GET_RECORD_SUCCESS");
        intentFilter.addAction("P01_GET_RECORD_FAIL");
        intentFilter.addAction(P01MsgHandle.getRecordTimeOutAction);
        intentFilter.addAction("P01_GET_RECORD_LOADING");
        registerAppReceiver(receiver,intentFilter);
    }

    /**
     * Reloads from page 1 every time the activity becomes visible, including the first time after
     * onCreate. Clearing both lists first keeps pages from being appended twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currPage = 1;
        isDevRecordEnd = false;
        allLogList.clear();
        partList.clear();
        controlLogAdapter.setNewData(partList);
        getRecordByPage(lockBean.getDid(),currPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        stopRecordLoading();
    }

    /**
     * The search button shows the loading dialog and calls P01MsgHandle.readRecord with the lock's
     * auth key before starting the BLE connection. Progress and the result then arrive through
     * receiver.
     */
    @OnClick({R.id.img_back, R.id.img_search, R.id.p01_record_open_type_rl, R.id.p01_record_time_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                showRecordLoading(getString(R.string.loading));
                P01MsgHandle.readRecord(lockBean.getDbtauthkey());
                connectDevice();
                break;
            case R.id.p01_record_open_type_rl:
                showOpenLockModeDialog();
                break;
            // Each tap flips the direction and sorts partList in place. Only the visible list is
            // sorted; allLogList keeps fetch order until a filter copies it.
            case R.id.p01_record_time_rl:
                //完成排序后 重新显示到界面上
                if(!sortTimeEarly){
                    sortTimeEarly(partList);
                    controlLogAdapter.notifyDataSetChanged();
                    sortTimeEarly =true;
                }else{
                    sortTimeLater(partList);
                    controlLogAdapter.notifyDataSetChanged();
                    sortTimeEarly=false;
                }

                break;
        }
    }

    /**
     * Attaches the adapter to partList and installs pull-to-refresh and scroll-based paging. Both
     * listeners read lockBean, so they rely on onCreate having set it.
     */
    private void initData() {
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        p01RecordRv.setLayoutManager(linearLayoutManager);
        controlLogAdapter = new P01LogAdapter(partList);
        p01RecordRv.setAdapter(controlLogAdapter);
        emptyView = new EmptyView(this);

        //下拉刷新记录
        p01RecordRefresh.setColorSchemeResources(R.color.main_blue);
        p01RecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the same state as onResume. The footer is replaced with an empty
                // one until the new page decides between "load more" and "all loaded".
                currPage = 1;
                isDevRecordEnd = false;
                allLogList.clear();
                partList.clear();
                controlLogAdapter.setNewData(partList);//重新刷新列表
                controlLogAdapter.setFooterView(createFootView(""));
                getRecordByPage(lockBean.getDid(), currPage);
            }
        });
        //加载更多
        p01RecordRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            // Loads more only when the last laid-out child is also the last adapter item and its
            // bottom sits exactly on the list's inner bottom (the list's bottom minus its bottom
            // padding). The list must also not be at its end and must hold at least PAGE_SIZE
            // items. For example, with 10 items shown on page 1, scrolling to the end requests
            // page 2.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if(lastChildView == null){
                    Logger.d("===========列表无数据");
                }else {
                    int lastChildBottom = lastChildView.getBottom();
                    int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                    //得到lastPosition
                    int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                    if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // The size check uses the adapter's data, which is the filtered list. A
                        // filter that leaves fewer than 10 rows therefore also stops load-more.
                        if (!isDevRecordEnd && controlLogAdapter.getData().size() >= PAGE_SIZE) {
                            currPage += 1;
                            Logger.d("======加载更多" + "=====currPageRecord==" + currPage);
                            getRecordByPage(lockBean.getDid(), currPage);
                        } else {
                            Logger.d("======isDevRecordEnd==" + isDevRecordEnd);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a centred footer 40dp high with 14sp text. Refresh passes an empty string as a blank
     * placeholder.
     */
    TextView createFootView(String text) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2Px(this, 40));
        TextView tv_footview = new TextView(this);
        tv_footview.setLayoutParams(params);
        tv_footview.setText(text);
        tv_footview.setGravity(Gravity.CENTER);
        tv_footview.setTextColor(getResources().getColor(R.color.gray_33));
        tv_footview.setTextSize(14);
        return tv_footview;
    }

    /**
     * Builds a borderless dialog as wide as the screen, anchored to the top at an offset of the
     * dp_120 dimension, with a transparent background. requestFeature is called before any content
     * is set on the window.
     */
    private void showOpenLockModeDialog() {
        openClassDialog = new BaseDialog(this);
        Window window = openClassDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);  //去掉dialog默认的标题
        WindowManager.LayoutParams lp = window.getAttributes();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_p01_record_sel, null);
        TextView tv_all = (TextView) dialogView.findViewById(R.id.tv_all);
        TextView tv_app = (TextView) dialogView.findViewById(R.id.tv_app);
        TextView tv_password = (TextView) dialogView.findViewById(R.id.tv_password);
        TextView tv_fingerprint = (TextView) dialogView.findViewById(R.id.tv_fingerprint);
        TextView tv_card = (TextView) dialogView.findViewById(R.id.tv_card);
        TextView tv_temp_code = (TextView) dialogView.findViewById(R.id.tv_temp_code);

        // The "all" option clears the filter code. It copies allLogList back into partList only
        // when their sizes differ, then re-sorts the list in the current direction.
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClassDialog.dismiss();
                p01RecordOpenType.setText(R.string.all);
                currType = null;
                //当前数据列表共有几条
                if(partList.size() != allLogList.size()){
                    partList.clear();//清空原来加入的数据，刷新列表
                    partList.addAll(allLogList);//重新添加数据
                    if(sortTimeEarly){
                        sortTimeEarly(partList);
                    }else{
                        sortTimeLater(partList);
                    }
                    controlLogAdapter.notifyDataSetChanged();//刷新列表
                }
            }
        });
        tv_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClassDialog.dismiss();
                p01RecordOpenType.setText(R.string.app);
                updateListByType("05");
            }
        });
        tv_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClassDialog.dismiss();
                p01RecordOpenType.setText(R.string.record_codes);

                updateListByType("01");
            }
        });
        tv_fingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClassDialog.dismiss();
                p01RecordOpenType.setText(R.string.finger);
                updateListByType("03");
            }
        });
        // The card option passes "0204" because updateListByType keeps a record when the code
        // string contains its open type. Records typed "02" and "04" therefore both match.
        tv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClassDialog.dismiss();
                p01RecordOpenType.setText(R.string.nfc_card);
                updateListByType("0204");
            }
        });
        tv_temp_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClassDialog.dismiss();
                p01RecordOpenType.setText(R.string.record_temp_code);//Temporary code
                updateListByType("06");
            }
        });

        window.setContentView(dialogView);
        int width = ScreenUtils.getScreenWidth(this);
        lp.width = width;// 宽度
        lp.y = (int) getResources().getDimension(R.dimen.dp_120);//显示在屏幕的哪个位置
        window.setBackgroundDrawableResource(R.color.transparent);//将当前背景设为透明
        window.setGravity(Gravity.TOP);//设置在屏幕顶部
        window.setAttributes(lp);

        openClassDialog.setContentView(dialogView);
        openClassDialog.show();
    }

    /**
     * Rebuilds partList from allLogList, keeping records whose open type is a substring of type;
     * for example, with type "0204", a record typed "04" passes. It then sorts in the current
     * direction and removes the footer. getRecordByPage also calls it after each new page while a
     * filter is active.
     */
    void updateListByType(String type){
        currType = type;
        partList.clear();
        controlLogAdapter.notifyDataSetChanged();//先清空列表
        for(int i=0;i<allLogList.size();i++){
            if(type!=null) {
                if(type.contains(allLogList.get(i).getDopentype())){
                    partList.add(allLogList.get(i));
                }
            }
        }

        //排序显示
        if(sortTimeEarly){
            sortTimeEarly(partList);
        }else{
            sortTimeLater(partList);
        }

        controlLogAdapter.notifyDataSetChanged();//刷新列表
        controlLogAdapter.removeAllFooterView();
    }

    /**
     * Marks the service singleton as handling the P01 device type before connecting to the lock's
     * MAC address. Connection failures come back to handler.
     */
    public void connectDevice() {
        BluetoothService.getInstance().setDevTypeP01();
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    //------------时间排序
   void sortTimeEarly(List<P01Log.DataBean> mlist){//时间顺序
        if(mlist == null){
            return;
        }
        Collections.sort(mlist, new Comparator<P01Log.DataBean>() {
            @Override
            public int compare(P01Log.DataBean registerDate, P01Log.DataBean t1) {
                return registerDate.getDopentime().compareTo(t1.getDopentime());
            }
        });
    }
    /**
     * Descending order, done by swapping the operands of the same string comparison.
     */
    void sortTimeLater(List<P01Log.DataBean> mlist){//时间逆序
       if(mlist == null){
           return;
       }
        Collections.sort(mlist, new Comparator<P01Log.DataBean>() {
            @Override
            public int compare(P01Log.DataBean registerDate, P01Log.DataBean t1) {
                return t1.getDopentime().compareTo(registerDate.getDopentime());
            }
        });
    }
    //----------获取操作记录
    public void getRecordByPage(String did, int currPage) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        String url = P01Url.getLogWithPagination + did + "/" + currPage + "/" + PAGE_SIZE + "?token=" + token + "&mid=" + member;
        Logger.d("getRecord Url====" + P01Url.getLogWithPagination + did + "/" + currPage + "/" + PAGE_SIZE);
        OkGo.get(url)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> rResponses) {
                        p01RecordRefresh.setRefreshing(false);
                        Logger.d("getLog====" + rResponses.body());
                        P01Log p01Log = GsonUtils.fromJson(rResponses.body(),P01Log.class);
                        // The finishing check is made only after the refresh indicator has been
                        // stopped and the body parsed, so a closing activity takes no list
                        // updates.
                        if (p01Log.getIsSuccess() == 1) {
                            if (isFinishing()) {
                                return;
                            }
                            List<P01Log.DataBean> logList = p01Log.getData();
                            if (logList != null && logList.size() > 0) {

                                if (!isDevRecordEnd) {
                                    Logger.d("===========加载recordList" + logList.size());
                                    allLogList.addAll(logList);
                                    if (currType == null) {
                                        controlLogAdapter.addData(logList);
                                    } else {
                                        updateListByType(currType);
                                    }
                                    controlLogAdapter.setFooterView(createFootView(getString(R.string.load_more)));
                                }
                                //判断是否已经加载访问完所有记录
                                if (logList.size() < PAGE_SIZE) {
                                    isDevRecordEnd = true;
                                    controlLogAdapter.setFooterView(createFootView(getString(R.string.load_all_finish)));
                                }
                            } else {
                                isDevRecordEnd = true;
                                controlLogAdapter.setEmptyView(emptyView);
                                if(controlLogAdapter.getData().size()>0){
                                    controlLogAdapter.setFooterView(createFootView(getString(R.string.load_all_finish)));
                                }
                            }
                        } else {
                            Util.getError(p01Log.getErrorCode().toString());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        p01RecordRefresh.setRefreshing(false);
                        if (isFinishing()) {
                            return;
                        }
                        stopRecordLoading();
                        ToastUtil.showToast(context, getString(R.string.request_fail));
                    }
                });
    }
    //--------------上传开锁记录
    public void uploadLog(String did, List<P01UploadRecord> loglist) {
        final int delSize = loglist.size();//上传的条数

        removeErrorRecord(loglist);

        if(loglist.size() == 0){
            stopRecordLoading();
            return;//loglist没数据
        }

        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        Map<String, Object> params = new HashMap<>();
        params.put("did", did);
        // Each record is sent as a "type+info+time" string inside a JSON body together with the
        // device id.
        params.put("loglist", formatLog(loglist));
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("uploadLog data====" + jsonObject.toString());
        // addLog is joined directly with the token, with the member id appended after it as a
        // query parameter.
        String url = P01Url.addLog + token + "&mid=" + member;
        Logger.d("uploadLog url====" + P01Url.addLog);
        OkGo.<String>post(url).upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> rResponses) {
                        Logger.d("uploadLog ====" + rResponses.body());
                        stopRecordLoading();
                        Responses responses = GsonUtils.fromJson(rResponses.body(),Responses.class);
                        // On success the list is rebuilt from page 1. Half a second later the lock
                        // is asked to delete delSize records, so it drops only records that have
                        // already reached the server.
                        if (responses.getIsSuccess() == 1) {
                            currPage = 1;
                            isDevRecordEnd = false;
                            allLogList.clear();
                            partList.clear();
                            controlLogAdapter.setNewData(partList);
                            getRecordByPage(lockBean.getDid(), currPage);//上传完记录后刷新记录列表
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d("=======记录上传完毕-->删除锁内记录");
                                    P01MsgHandle.cleanRecord(delSize);//上传完记录后删除锁内记录
                                }
                            },500);

                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (isFinishing()) {
                            return;
                        }
                        stopRecordLoading();
                        ToastUtil.showToast(context, getString(R.string.request_fail));
                    }
                });
    }

    //剔除时间不符合规范的上传数据
    void removeErrorRecord(List<P01UploadRecord> loglist){
        Iterator<P01UploadRecord> it = loglist.iterator();
        while(it.hasNext()) {
            P01UploadRecord rec = it.next();
            if(!TimeUtils.isNormalTime(rec.getOprTime())){
                Logger.d("======时间不对，移除");
                it.remove();
            }
        }
    }

    /**
     * Joins type, info and time with "+" for each record, keeping input order; an empty input
     * gives an empty list.
     */
    List<String> formatLog(List<P01UploadRecord> loglist) {
        List<String> logDatas = new ArrayList<>();
        for (int i = 0; i < loglist.size(); i++) {
            String recordData = loglist.get(i).getOprType() + "+" + loglist.get(i).getOprInfo()+"+"+ loglist.get(i).getOprTime();
            logDatas.add(recordData);
        }
        return logDatas;
    }

    //-------等待框
    public void showRecordLoading(String msg) {
        if (loadingDialog != null) {
            tv_msg.setText(msg);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            loadingDialog = new BaseDialog(this, R.style.MyDialogStyle);
            loadingDialog.setContentView(R.layout.dialog_connecting);
            loadingDialog.setCancelable(false);
            tv_msg = (TextView) loadingDialog.findViewById(R.id.tv_msg);
            tv_msg.setText(msg);
            loadingDialog.show();
        }
    }

    public void stopRecordLoading() {
        // Returns early only when the activity is both destroyed and finishing. Otherwise it
        // dismisses the dialog if it is showing.
        if(isDestroyed() && isFinishing()){
            Logger.d("=====界面已经销毁");
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Handles BLE and record-reading broadcasts. Every branch that ends the read stops the pending
     * connect task, and failures also close the dialog.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothService.link_status)) {
                ConnectBleTask.stopConnectTask();
                // A "false" link status means the connection dropped. The peripheral is released
                // and the loading dialog closed; a "true" status only stops the connect task.
                if (intent.getStringExtra("status").equals("false")) {
                    BluetoothService.getInstance().disconnectPeripheral();
                    stopRecordLoading();
                }
            }
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {
                BluetoothService.getInstance().disconnectPeripheral();
                ConnectBleTask.stopConnectTask();
                stopRecordLoading();
                ToastUtil.showToast(context, getString(R.string.control_fail));
            }
            if (intent.getAction().equals("P01_GET_RECORD_FAIL")) {
                 ConnectBleTask.stopConnectTask();
                stopRecordLoading();
                ToastUtil.showToast(context, getString(R.string.control_fail));
            }
            // Shows read progress as "current/total"; each count defaults to 0 when its extra is
            // missing.
            if (intent.getAction().equals("P01_GET_RECORD_LOADING")) {//更新进度显示
                int curr = intent.getIntExtra("currcount",0);
                int total = intent.getIntExtra("totalcount",0);
                String countStr = curr+"/"+total;
                showRecordLoading(countStr);
            }
            // When reading finishes, an empty upload list just closes the dialog. Otherwise the
            // list is handed to uploadLog, which closes the dialog once the server answers.
            if (intent.getAction().equals("P01_GET_RECORD_SUCCESS")) {
                ConnectBleTask.stopConnectTask();
                if(P01MsgHandle.getUploadRecordList().size() == 0){//上传开门记录列表为空
                    stopRecordLoading();
                    return;
                }

                List<P01UploadRecord> loglist = P01MsgHandle.getUploadRecordList();
                uploadLog(lockBean.getDid(),loglist);//上传记录到服务器,成功后更新界面
            }
        }
    };

}
