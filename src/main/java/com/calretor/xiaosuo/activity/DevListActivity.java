/*
 * Shows the signed-in member's locks grouped into sections by device type, and lets the user
 * search, rename, delete or open them. getDeviceList runs on every onResume and on
 * pull-to-refresh; if the server times out or the host name cannot be resolved, getNoNetDeviceList
 * rebuilds the list from locks stored in the local database instead. Both paths fill deviceList,
 * and setAdapter (or searchDevice, with a name filter) sorts it into per-type lists wrapped in
 * typeBeanList, which the adapter shows. Deleting a type 11 lock takes several steps: the BLE link
 * is opened, the broadcast receiver sends a reset command once the link is up, and a successful
 * reset reply triggers the server delete. The fields currDevice and currMac carry the target lock
 * across those callbacks.
 */
package com.calretor.xiaosuo.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.adapter.MainDeviceListAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.DeviceTypeBean;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.dao.LockBean;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
import com.calretor.xiaosuo.lock.offline.OfflineLockActivity;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DeviceBatteryUtils;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.NetWorkUtils;
import com.calretor.xiaosuo.util.ScreenUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Relies on inherited helpers such as showLoading, stopLoading, showToasNew, isBleEnable,
 * registerAppReceiver and REQUEST_TAG.
 */
public class DevListActivity extends BaseActivity {

    /**
     * ButterKnife fills these views in onCreate, so they are null until ButterKnife.bind has run.
     */
    @BindView(R.id.main_dev_list)
    RefreshSwipeMenuListView mainDevList;
    @BindView(R.id.main_img_search_main)
    ImageView mainImgSearchMain;
    @BindView(R.id.main_img_add_device)
    ImageView mainImgAddDevice;
    @BindView(R.id.main_tv_add_device)
    TextView mainTvAddDevice;

    @BindView(R.id.main_linear_top)
    LinearLayout mainLinearTop;

    @BindView(R.id.main_img_back)
    ImageView mainImgBack;

    /**
     * Placeholder shown in place of the list when there is nothing to display.
     */
    @BindView(R.id.main_ll_empty)
    LinearLayout mainLlEmpty;



    /**
     * Search dialog; a new one is built on each call to showSearchDialog.
     */
    private Dialog dialog;

    private EditText edt_search;

    private ImageView img_search_dialog;

    private RelativeLayout rl_right;
    private ImageView img_right;
    private RelativeLayout rl_left;
    /**
     * Battery levels keyed by device MAC, reloaded in onResume and copied onto each device by
     * setBatteryList.
     */
    private Map<String, String> batteryMap = new HashMap<>();
    MainDeviceListAdapter deviceListAdapter;
    /**
     * Full, unfiltered device list from the last fetch or the database fallback. searchDevice
     * filters from this list and never changes it, so an empty search can rebuild the full view
     * from it.
     */
    private List<NetDeviceBean.DataBean> deviceList = new ArrayList<>();
    /**
     * Per-type groups that setAdapter and searchDevice clear and refill on each pass.
     */
    private List<NetDeviceBean.DataBean> A1LockList = new ArrayList<>();
    private List<NetDeviceBean.DataBean> boxList = new ArrayList<>();
    private List<NetDeviceBean.DataBean> cpList = new ArrayList<>();
    private List<NetDeviceBean.DataBean> ulockList = new ArrayList<>();
    private List<NetDeviceBean.DataBean> offlineList = new ArrayList<>();
    /**
     * Passed to the adapter in initListView and never reassigned. It is cleared and refilled in
     * place, then notifyDataSetChanged is called.
     */
    List<DeviceTypeBean> typeBeanList = new ArrayList<>();
    /**
     * Cancelled in onDestroy; a cancelled Timer cannot schedule tasks again.
     */
    private Timer timer = new Timer();
    /**
     * Pending task handles; each failure path cancels the task and nulls it so a second cancel is
     * skipped.
     */
    private TimerTask scanTask;
    private TimerTask sendMsgTask;
    /**
     * Created during activity construction, so it is bound to the main thread's looper and
     * handleMessage runs on the UI thread. Every case cancels its pending task, shows a failure
     * toast and hides the loading dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clears the scan task and shows the no_scan message.
                case 10:
                    if (null != scanTask) {
                        scanTask.cancel();
                        scanTask = null;
                    }
                    showToasNew(getString(R.string.no_scan));
                    stopLoading();
                    break;
                // Codes 20 and 30 share the same control-failure branch.
                case 20:
                case 30:
                    if (null != sendMsgTask) {
                        sendMsgTask.cancel();
                        sendMsgTask = null;
                    }
                    showToasNew(getString(R.string.control_fail));
                    stopLoading();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //注意这个方法一定要在setContentView方法前
        setContentView(R.layout.activity_devlist);
        // Must follow setContentView so the @BindView fields resolve; initListView then uses
        // mainDevList.
        ButterKnife.bind(this);
        ImmersionBar.with(this).fitsSystemWindows(true)  //解决内容和toolbar重叠的问题
                .statusBarDarkFont(true)//解决状态栏图标和文字颜色的问题
                .init();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded before getDeviceList so the fetched devices get current battery values.
        batteryMap = DeviceBatteryUtils.getBattery(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction(BluetoothService.writeTimeoutAction);
        intentFilter.addAction(A1MsgHandle.msg);
        // Registered here and unregistered in onPause, so the BLE delete steps only see broadcasts
        // while this screen is in the foreground.
        registerAppReceiver(receiver, intentFilter);

        // Refetched on every resume, so returning from AddDeviceActivity or MainActivity shows a
        // fresh list.
        getDeviceList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so onPause always completes.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }


    /**
     * Back finishes the screen, the search icon opens the search dialog, and both add-device views
     * open AddDeviceActivity, but only when a network is connected.
     */
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.main_img_back:
                DevListActivity.this.finish();
                break;

            case R.id.main_img_search_main:
                //搜索设备
                showSearchDialog();
                break;

            case R.id.main_img_add_device:
            case R.id.main_tv_add_device:
                if (!NetWorkUtils.isNetworkConnected(this)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.check_network));
                    return;
                }
                intent.setClass(this, AddDeviceActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void initListView() {
        mainDevList.setListViewMode(0);

        deviceListAdapter = new MainDeviceListAdapter(this, typeBeanList);
        mainDevList.setAdapter(deviceListAdapter);
        // Pull-to-refresh reruns the full fetch; getDeviceList has no paging, so onLoadMore does
        // nothing.
        mainDevList.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                getDeviceList();
            }
        });
        // Callbacks from the adapter's swipe menu and item taps.
        deviceListAdapter.setMenuSel(new MainDeviceListAdapter.MenuSel() {
            @Override
            public void onDelDev(NetDeviceBean.DataBean bean) {

                // Delete requires a network, an enabled Bluetooth adapter and, for P01 ("01")
                // devices, a role value of 0.
                if (!NetWorkUtils.isNetworkConnected(DevListActivity.this)) {
                    ToastUtil.showToast(DevListActivity.this, getResources().getString(R.string.check_network));
                    return;
                }
                if (!isBleEnable()) {
                    return;
                }
                if (bean.getDtype().toString().equals("01") && bean.getMdrole() != 0) {
                    showToasNew(getString(R.string.cannot_control));
                    return;
                }
                // The current BLE link is dropped before the confirmation dialog opens, so it is
                // also dropped if the user then cancels.
                BluetoothService.getInstance().disconnectPeripheral();
                showDelDialog(bean);

            }

            @Override
            public void onUpdateDev(NetDeviceBean.DataBean bean) {
                if (!NetWorkUtils.isNetworkConnected(DevListActivity.this)) {
                    ToastUtil.showToast(DevListActivity.this, getResources().getString(R.string.check_network));
                    return;
                }
                // Renaming needs only a network check; no Bluetooth state is tested.
                showUpdateDialog(bean);

            }

            @Override
            public void onItemClick(NetDeviceBean.DataBean bean) {
                // Offline locks ("21.0") go to their own screen, and the current Bluetooth link is
                // left as it is.
                if ("21.0".equals(bean.getDtype().toString())) { // 离线锁: no Bluetooth, its own entry screen
                    startActivity(new Intent(DevListActivity.this, OfflineLockActivity.class).putExtra("lock", bean));
                    return;
                }
                // A live link to a different lock is torn down. Tapping the lock that is already
                // connected keeps its link.
                if (MyApplication.status && !bean.getDmac().equals(BluetoothService.mac)) {
                    //断开连接
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                }
                sendBroadcast(new Intent("close_self"));


                // Saves the tapped lock's MAC under "spoi"; a successful server delete resets this
                // key to "".
                SharePrefUtil.putString("spoi", bean.getDmac());
                Intent intent = new Intent();
                intent.setClass(Objects.requireNonNull(DevListActivity.this), MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("lock", bean);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here means Back from MainActivity does not return to this list.
                finish();
            }

        });

    }


    private void showSearchDialog() {
        dialog = new Dialog(this);
        Window window = dialog.getWindow();
        //去掉自带的标题栏
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature above must run before any content is set on the window by setContentView
        // below, or Android throws.
        WindowManager.LayoutParams params = window.getAttributes();
        View searchDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_search, null);
        img_right = searchDialogView.findViewById(R.id.img_right);
        edt_search = searchDialogView.findViewById(R.id.edt_search);
        img_search_dialog = searchDialogView.findViewById(R.id.img_search_dialog);
        rl_left = searchDialogView.findViewById(R.id.rl_left);
        rl_right = searchDialogView.findViewById(R.id.rl_right);

        //换一换样式
        img_right.setImageResource(R.mipmap.reset);
        rl_right.setVisibility(View.VISIBLE);
        rl_left.setOnClickListener(v -> dialog.dismiss());

        // The right-hand reset button only clears the query text; the list is not refreshed until
        // search is pressed.
        rl_right.setOnClickListener(v -> edt_search.setText(""));
        // An empty query restores the full grouping through setAdapter; any other text filters
        // through searchDevice.
        img_search_dialog.setOnClickListener(v -> {
            dialog.dismiss();
            String search = edt_search.getText().toString();
            if (TextUtils.isEmpty(search)) {
                setAdapter();
                return;
            }
            searchDevice(search);

        });

        window.setContentView(searchDialogView);
        // Full screen width, top gravity and a transparent background make the dialog appear as a
        // bar at the top of the screen.
        params.width = ScreenUtils.getScreenWidth(this);
        window.setBackgroundDrawableResource(R.color.transparent);

        window.setGravity(Gravity.TOP);
        window.setAttributes(params);
        dialog.setContentView(searchDialogView);
        dialog.show();

    }


    /**
     * Follows the same grouping as setAdapter but keeps only devices whose name contains the
     * query. The match is case-sensitive, so "Door" matches "Front Door" but not "front door".
     * Devices whose type is not one of the five listed are dropped.
     */
    private void searchDevice(String search) {
        A1LockList.clear();
        boxList.clear();
        cpList.clear();
        ulockList.clear();
        offlineList.clear();

        typeBeanList.clear();
        for (int i = 0; i < deviceList.size(); i++) {
            String type = deviceList.get(i).getDtype().toString();
            // getDtype holds either the string "01" or a Double whose toString gives, for example,
            // "11.0". The database fallback sets types the same way, so these comparisons work on
            // both sources.
            if ("11.0".equals(type) || "01".equals(type)) {
                if (isContanName(deviceList.get(i), search)) {
                    A1LockList.add(deviceList.get(i));
                }
            } else if ("13.0".equals(type)) {
                if (isContanName(deviceList.get(i), search)) {
                    boxList.add(deviceList.get(i));
                }
            } else if ("14.0".equals(type)) {
                if (isContanName(deviceList.get(i), search)) {
                    ulockList.add(deviceList.get(i));
                }
            } else if ("16.0".equals(type)) {
                if (isContanName(deviceList.get(i), search)) {
                    cpList.add(deviceList.get(i));
                }
            } else if ("21.0".equals(type)) {
                if (isContanName(deviceList.get(i), search)) {
                    offlineList.add(deviceList.get(i));
                }
            }
        }

        if (A1LockList.size() > 0) {
            typeBeanList.add(new DeviceTypeBean(getString(R.string.bluetooth), A1LockList));
        }
        if (boxList.size() > 0) {
            typeBeanList.add(new DeviceTypeBean(getString(R.string.box), boxList));
        }
        if (cpList.size() > 0) {
            // This section title is a literal, not a string resource.
            typeBeanList.add(new DeviceTypeBean("Car Lock", cpList));
        }
        if (ulockList.size() > 0) {
            typeBeanList.add(new DeviceTypeBean(getString(R.string.pad_lock), ulockList));
        }
        if (offlineList.size() > 0) {
            typeBeanList.add(new DeviceTypeBean(getString(R.string.offline_lock), offlineList));
        }


        deviceListAdapter.notifyDataSetChanged();

        // Only the empty placeholder changes here; the list view itself stays visible when nothing
        // matches.
        if (typeBeanList.size() == 0) {
            mainLlEmpty.setVisibility(View.VISIBLE);

        } else {
            mainLlEmpty.setVisibility(View.GONE);

        }
    }

    /**
     * A device with a null name never matches; any other name matches when the query is a
     * substring of it.
     */
    boolean isContanName(NetDeviceBean.DataBean dataBean, String name) {
        Logger.d("dataBean.getDname()==" + dataBean.getDname() + "  name==" + name);
        if (dataBean != null && dataBean.getDname() != null && dataBean.getDname().contains(name)) {
            return true;
        }
        return false;
    }

    /**
     * currDevice is set before the dialog opens because the broadcast receiver reads it after the
     * BLE reset.
     */
    void showDelDialog(NetDeviceBean.DataBean bean) {
        this.currDevice = bean;
        DialogUtil.showSelectionDialog(this
                , R.mipmap.common_icon_delete, getString(R.string.sure_to_del),
                "", getString(R.string.no), getString(R.string.yes), (dialog, cancelView, confirmView) -> {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    confirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // P01 devices skip the default-flag check and are deleted on the
                            // server at once.
                            if (bean.getDtype().toString().equals("01")) {
                                P01MsgHandle.disConnectP01();
                                delP01Device(bean.getDid());
                                return;
                            }

                            // Other types are deleted only when getMisdefault() is 1. currMac is
                            // set here so the receiver can filter broadcasts by this lock's MAC.
                            if (bean.getMisdefault() == 1) {
                                currMac = bean.getDmac();
                                showLoading(getString(R.string.deling_device));
                                delDevice(currDevice);

                            } else {
                                showToasNew(getString(R.string.cannot_control));
                            }

                        }
                    });

                });

    }

    /**
     * There are three delete routes. P01 deletes on the server at once. Types 13, 14, 16 and 21
     * call the server delete directly. Type 11 first connects over BLE and resets the lock, and the
     * receiver then calls the server delete.
     */
    final void delDevice(NetDeviceBean.DataBean bean) {
        if (bean.getDtype().toString().equals("01")) {
            P01MsgHandle.disConnectP01();
            delP01Device(bean.getDid());
        } else if (bean.getDtype().toString().equals("13.0") || bean.getDtype().toString().equals("14.0") || bean.getDtype().toString().equals("16.0") || bean.getDtype().toString().equals("21.0")) {
            delDevice(bean.getDid(), bean.getDusrtype());
        } else if (bean.getDtype().toString().equals("11.0")) {
            // Type 11 deletion depends on currMac and currDevice from showDelDialog; the server
            // delete runs later, from the receiver. For any type not listed, no branch runs and
            // nothing is sent.
            BluetoothService.getInstance().setDevTypeA1();
            isBleLinkSuccess();

        }
    }

    /**
     * An empty name is rejected. P01 devices are renamed with an OkGo PUT through edDevice; all
     * others use a Volley POST through changeName. Both update the local entry on success.
     */
    void showUpdateDialog(NetDeviceBean.DataBean dataBean) {
        DialogUtil.showModifyNameDialog(this,
                null,
                null, null, (dialog, editText, cancelView, confirmView) -> {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    confirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            String str = editText.getText().toString();
                            if (!"".equals(str)) {
                                showLoading(getString(R.string.loading));
                                if (dataBean.getDtype().toString().equals("01")) {
                                    edDevice(dataBean.getDid(), str);
                                } else {
                                    changeName(dataBean.getDid(), str);
                                }

                            } else {
                                showToasNew(getString(R.string.name_not_empty));
                            }

                        }
                    });

                });
    }


    /**
     * The request body is built from an empty map, so it is {}. The token and member id from
     * preferences are appended to the URL; missing values become empty strings.
     */
    private void getDeviceList() {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();

        JSONObject jsonObject = new JSONObject(map);
        Logger.d("========json:" + jsonObject.toString());
        String url = P01Url.listDevice + token + "&mid=" + mid;
        Logger.d("========getDeviceList  " + P01Url.listDevice);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stops the refresh indicator before the response is parsed, whatever the outcome.
                mainDevList.complete();
                NetDeviceBean responses = new Gson().fromJson(response.toString(), NetDeviceBean.class);
                Logger.d("========获取设备列表:" + response.toString());
                if (responses.getIsSuccess() == 1) {
                    if (responses.getData() != null && responses.getData().size() > 0) {
                        // Replaces deviceList with the list from the server response.
                        deviceList = responses.getData();
                        setBatteryList();
                        setAdapter();
                        mainLlEmpty.setVisibility(View.GONE);
                        mainDevList.setVisibility(View.VISIBLE);

                    } else {
                        // A successful response with no devices clears the list and the stored
                        // battery values.
                        deviceList = new ArrayList<>();
                        setAdapter();
                        mainLlEmpty.setVisibility(View.VISIBLE);
                        mainDevList.setVisibility(View.GONE);
                        DeviceBatteryUtils.cleanBattery(DevListActivity.this);
                    }
                } else {
                    Util.getError(responses.getErrorCode().toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========getDeviceList onErrorResponse" + volleyError.getMessage());
                showToasNew(getString(R.string.request_fail));
                // Throwable.toString returns the bare class name only when there is no message, so
                // this matches a TimeoutError without a message. That case falls back to the
                // database.
                if (volleyError.toString().equals("com.android.volley.TimeoutError")) {
                    getNoNetDeviceList();

                } else if (volleyError.getMessage() != null && volleyError.getMessage().contains("No address associated with hostname")) {
                    getNoNetDeviceList();

                } else {
                    // Other errors keep the current list and only stop the refresh indicator.
                    mainDevList.complete();
                }
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * Reads the stored locks on a worker thread and rebuilds the list on the UI thread with
     * runOnUiThread, because views may only be changed there.
     */
    void getNoNetDeviceList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LockBean> dbLockList = MyApplication.getInstance().getLockBeanDao().getAll();
                Logger.d("=====dbLockList:" + dbLockList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dbLockList != null && dbLockList.size() != 0) {
                            // Clears the existing list in place before the stored locks are
                            // converted and added.
                            deviceList.clear();
                            for (int i = 0; i < dbLockList.size(); i++) {
                                LockBean bean = dbLockList.get(i);
                                NetDeviceBean.DataBean data = new NetDeviceBean.DataBean();
                                data.setDid(bean.getDid());
                                data.setDname(bean.getDbtname());
                                data.setMdnum(bean.getMdnum());
                                // A stored type of 1 becomes the string "01" and every other type
                                // becomes a Double, so 11 becomes 11.0 and prints as "11.0",
                                // matching the server format.
                                if (bean.getDtype() == 1) {
                                    data.setDtype("01");
                                } else {
                                    data.setDtype((double) bean.getDtype());
                                }

                                data.setDmac(bean.getDmac());
                                data.setDbtauthkey(bean.getDbtauthkey());
                                data.setDpasskey(bean.getDpasskey());
                                // The share flag is stored as a string and converted with
                                // Double.valueOf; a null stays null.
                                if (bean.getDshareflag() != null) {
                                    data.setDshareflag(Double.valueOf(bean.getDshareflag()));
                                } else {
                                    data.setDshareflag(null);
                                }
                                data.setMcode(bean.getMcode());
                                Logger.d("======无网数据：" + data.getDname() + "type:" + bean.getDtype() + "mdnum:" + data.getMdnum());
                                deviceList.add(data);

                            }
                            mainLlEmpty.setVisibility(View.GONE);
                            mainDevList.setVisibility(View.VISIBLE);
                            setBatteryList();
                            setAdapter();
                            mainDevList.complete();
                        } else {
                            Logger.d("=====没有db保存的锁");
                            //没有db保存的锁
                            mainLlEmpty.setVisibility(View.VISIBLE);
                            mainDevList.setVisibility(View.GONE);
                            mainDevList.complete();

                        }
                    }
                });

            }
        }).start();

    }

    /**
     * Sets each device's battery from the map by MAC; a MAC missing from the map gives null.
     * Nothing happens if the map is null.
     */
    private void setBatteryList() {
        if (batteryMap == null) {
            return;
        }
        for (int i = 0; i < deviceList.size(); i++) {
            deviceList.get(i).setBattery(batteryMap.get(deviceList.get(i).getDmac()));
        }
    }

    /**
     * Sorts every device in deviceList into its type group while keeping the incoming order within
     * each group. Devices of unknown types are left out, and typeBeanList is rebuilt before the
     * adapter is notified.
     */
    private void setAdapter() {

        A1LockList.clear();
        boxList.clear();
        ulockList.clear();
        cpList.clear();
        offlineList.clear();

        typeBeanList.clear();
        for (int i = 0; i < deviceList.size(); i++) {
            Logger.d("======== 设备类型:" + deviceList.get(i).getDtype().toString() + deviceList.get(i).getDname());
            String type = deviceList.get(i).getDtype().toString();
            if ("11.0".equals(type) || "01".equals(type)) {
                A1LockList.add(deviceList.get(i));
            } else if ("13.0".equals(type)) {
                boxList.add(deviceList.get(i));
            } else if ("14.0".equals(type)) {
                ulockList.add(deviceList.get(i));
            } else if ("16.0".equals(type)) {
                cpList.add(deviceList.get(i));
            } else if ("21.0".equals(type)) {
                offlineList.add(deviceList.get(i));
            }
        }

        // The order of these checks sets the order of the sections in the list: bluetooth, box,
        // car lock, pad lock, offline lock. Empty groups are left out.
        if (A1LockList.size() > 0) {
            typeBeanList.add(new DeviceTypeBean(getString(R.string.bluetooth), A1LockList));
        }
        if (boxList.size() > 0) {
            typeBeanList.add(new DeviceTypeBean(getString(R.string.box), boxList));
        }
        if (cpList.size() > 0) {
            typeBeanList.add(new DeviceTypeBean("Car Lock", cpList));
        }
        if (ulockList.size() > 0) {
            typeBeanList.add(new DeviceTypeBean(getString(R.string.pad_lock), ulockList));
        }
        if (offlineList.size() > 0) {
            typeBeanList.add(new DeviceTypeBean(getString(R.string.offline_lock), offlineList));
        }


        deviceListAdapter.notifyDataSetChanged();
        // With an unknown-type-only list this shows the placeholder even though deviceList is not
        // empty.
        if (typeBeanList.size() == 0) {
            mainLlEmpty.setVisibility(View.VISIBLE);

        } else {
            mainLlEmpty.setVisibility(View.GONE);

        }

    }


    /**
     * Volley POST with did and dname. On success, updateDevName changes the name locally instead
     * of refetching the list.
     */
    final void changeName(final String did, final String name) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("dname", name);
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=========json" + jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceUpdate + token + "&mid=" + mid, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("========changeName:" + response.toString());
                stopLoading();
                Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                if (responses.getIsSuccess() == 1) {
                    updateDevName(did, name);
                    showToasNew(getString(R.string.change_success));
                } else {
                    Util.getError(responses.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========changeName onErrorResponse" + volleyError.getMessage());
                stopLoading();
                showToasNew(getString(R.string.request_fail));
            }
        });

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * 修改P01设备
     *
     * @param did
     * @param name
     */
    public void edDevice(final String did, final String name) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");

        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("dname", name);
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("edDevice====" + jsonObject.toString());
        String url = P01Url.editDevice + token + "&mid=" + mid;
        Logger.d("edDeviceurl====" + P01Url.editDevice);
        // PUT with the JSON body; the error toast is skipped once the activity is finishing.
        OkGo.<String>put(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        stopLoading();
                        Logger.d("editDevice====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            updateDevName(did, name);
                            showToasNew(getString(R.string.change_success));
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        stopLoading();
                        if (!isFinishing()) {
                            showToasNew(getString(R.string.request_fail));
                        }
                    }
                });
    }


    /**
     * Renames every entry with a matching did in all displayed groups, then redraws the list.
     */
    void updateDevName(String did, String name) {
        for (int i = 0; i < typeBeanList.size(); i++) {
            List<NetDeviceBean.DataBean> beanList = typeBeanList.get(i).getBeanList();
            if (beanList != null && beanList.size() != 0) {
                for (int j = 0; j < beanList.size(); j++) {
                    if (beanList.get(j).getDid().equals(did)) {
                        beanList.get(j).setDname(name);
                    }
                }
            }
        }
        deviceListAdapter.notifyDataSetChanged();
    }


    /**
     * 删除设备
     *
     * @param did
     */
    public void delP01Device(String did) {
        // On success this finishes the screen instead of refreshing the list.
        showLoading(getString(R.string.deling_device));
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");

        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("delDevice====" + jsonObject.toString());
        String url = P01Url.delDevice + token + "&mid=" + mid;
        Logger.d("delDeviceurl====" + P01Url.delDevice);
        OkGo.<String>delete(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        stopLoading();
                        Logger.d("delDevice back====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            showToas(getString(R.string.del_success));
                            finish();
                        } else {
                            Util.getError(responses.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // If the activity is already finishing, the loading dialog is not stopped
                        // and no toast is shown.
                        if (!isFinishing()) {
                            stopLoading();
                            showToas(getString(R.string.request_fail));
                        }
                    }
                });
    }

    /**
     * Sends did and dusrtype by POST. It is called directly for types 13, 14, 16 and 21, and from
     * the receiver after a successful type 11 reset.
     */
    private void delDevice(final String did, final int dusrtype) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> map = new HashMap<>();
        map.put("did", did);
        map.put("dusrtype", dusrtype);
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=========json" + jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceDel + token + "&mid=" + mid, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cancels any pending task before the result is handled, so a late timeout cannot
                // report a failure after the response.
                if (null != sendMsgTask) {
                    sendMsgTask.cancel();
                    sendMsgTask = null;
                }
                stopLoading();
                Logger.d("=========删除设备:" + response.toString());
                Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                if (responses.getIsSuccess() == 1) {
                    // On success the saved "spoi" MAC is cleared, the list is refetched and the
                    // BLE link is closed.
                    SharePrefUtil.putString("spoi", "");
                    getDeviceList();
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                    showToasNew(getString(R.string.del_success));
                } else {
                    Util.getError(responses.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========delDevice onErrorResponse" + volleyError.getMessage());
                stopLoading();
                showToasNew(getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);

    }


/////////////////////////////////////////////////////////////-----BLE start-----
    NetDeviceBean.DataBean currDevice;
    /**
     * Target MAC for the BLE delete. It is still null before any delete, and since equals(null) is
     * false, the receiver ignores all broadcasts until it is set.
     */
    String currMac;

    /**
     * Starts the BLE connection to currMac, passing the handler along, after setting the
     * add-device mode flag on BluetoothService. It returns at once if Bluetooth is not enabled.
     */
    void isBleLinkSuccess() {
        if (!isBleEnable()) {
            return;
        }
        BluetoothService.isAddDevModle = true;
        ConnectBleTask.connectDevice(currMac, handler);

    }


    /**
     * Drives the type 11 delete. When the link comes up, the lock is sent a reset command. The
     * reset reply in "cleanQuan" decides the next step: "1" runs the server delete, "0" reports
     * failure, and any other value is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for any device other than the one being deleted are dropped.
            if (!BluetoothService.mac.equals(currMac)) {
                return;
            }
            if (intent.getAction().equals(BluetoothService.link_status)) {
                // Connection attempts stop on any link status, whether it reports success or
                // failure.
                ConnectBleTask.stopConnect();
                if (intent.getStringExtra("status").equals("true")) {
                    // Waits 500 ms after the link is reported before writing the reset command
                    // built from currDevice's mcode.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Logger.d("=========删除设备:" + currDevice.getMcode());
                            BluetoothService.getInstance().sendOrder(A1CmdBuilder.ResetLock(currDevice.getMcode()));

                        }
                    }, 500);
                } else {
                    if (null != sendMsgTask) {
                        sendMsgTask.cancel();
                        sendMsgTask = null;
                    }
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.connect_text6));
                }
            }
            // A write timeout ends the wait with the same connection-failure message.
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.connect_text6));

            }
            if (intent.getAction().equals(A1MsgHandle.msg)) {
                if (intent.getStringExtra("cleanQuan") != null) {
                    if ("1".equals(intent.getStringExtra("cleanQuan"))) {
                        Logger.d("======清空权限成功");
                        // Only after the lock confirms the reset is the device removed on the
                        // server.
                        delDevice(currDevice.getDid(), currDevice.getDusrtype());
                    } else if ("0".equals(intent.getStringExtra("cleanQuan"))) {
                        if (null != sendMsgTask) {
                            sendMsgTask.cancel();
                            sendMsgTask = null;
                        }
                        stopLoading();
                        ToastUtil.showToast(context, getString(R.string.device_reset_f));
                    }
                }

            }
        }
    };


///////////////////////////////////////////////////BLE END////////////////////////////////////

}
