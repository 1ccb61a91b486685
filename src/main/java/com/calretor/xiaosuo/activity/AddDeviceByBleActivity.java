/*
 * Lists nearby Bluetooth LE locks and pairs the one the user taps with the account. The scan
 * callback throttles list updates, ranks awake devices first and drops devices whose liveness
 * counter runs out. A row tap stops scanning, sets the lock family in BluetoothService, arms a
 * timeout and starts that family's pairing. The lock's replies come back as broadcasts, which one
 * receiver routes to a per-family handler. The handlers answer with more BLE commands, password
 * dialogs and server requests, and each flow ends in showAddSuccessDialog or showAddFailedDialog.
 */
package com.calretor.xiaosuo.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.ScanDeviceAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.ActivityManager;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.AddBluetoothDevice;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.ble.ScanRecord;
import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.lock.cp.CPLockMsgHandle;
import com.calretor.xiaosuo.lock.glock.GlockMsgHandle;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.lock.ulock.BleOrderU;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.BuglyUtils;
import com.calretor.xiaosuo.util.DeviceBatteryUtils;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.MyMMKVLog;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.AddDeviceSetAdminDialog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AddDeviceByBleActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "AddBluetoothDeviceActivity";
    /**
     * 扫描到的远程蓝牙对象集合
     */
    private List<AddBluetoothDevice> bluetoothDeviceList = new ArrayList<AddBluetoothDevice>();
    private RelativeLayout rl_left;
    private TextView tv_title;
    private ListView lv_bluetooth_scan;
    private ScanDeviceAdapter scanDeviceAdapter;
    private String deviceName;
    /**
     * MAC of the device last tapped, written on each row tap. Being public static, it can be read
     * without this instance, and it is later stored as "spoi" on success.
     */
    public static String deviceMac = "";
    /**
     * 添加超时任务
     */
    private TimerTask timerTask;
    /**
     * Progress spinner and status icon of the tapped row; both stay null until the first tap and
     * are toggled by the success, failure and cancel paths.
     */
    private ProgressBar pb_link;
    private ImageView img_link;
    /**
     * Single Timer for all add timeouts; timerTask holds the one pending task, and every path that
     * moves the flow forward or ends it cancels it first.
     */
    private Timer timer = new Timer();
    private Dialog dialog;
    private AlertDialog.Builder builder;
    /**
     * Created on the thread that builds the activity, so messages sent from the Timer thread are
     * handled on the UI thread, where dialogs can be shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10 is the add timeout that every scheduled timerTask sends; it shows the
            // failure dialog, which also cancels the task and re-enables taps.
            if (msg.what == 10) {//发送10时
                showAddFailedDialog(getString(R.string.dev_add_failed));
            }
        }
    };

    /**
     * Used only for delayed BLE sends (key delivery, firmware query) so the lock has a moment
     * after the previous step before the next command.
     */
    private Handler handler2 = new Handler();
    private Context context;

    /**
     * Blocks a second tap while a pairing runs; it is set back to true by the success and failure
     * dialogs and by the cancel buttons of the password dialogs.
     */
    private boolean canClickItem = true;
    /**
     * Lock family of the tapped row, and the receiver's routing key for A4, A6 and A1 broadcasts;
     * handlerA1Lock can change it to "A4" mid-flow. It is also sent to the server as dtype.
     */
    private String deviceType = "A1";
    /**
     * Device key from the server, set in apiDeviceGetKey and read again by the setKey reply branch
     * when uploading, so that request must finish first.
     */
    private String key;
    /**
     * Optional filter from the launching intent; null or empty accepts every family (see
     * isNeedDevType).
     */
    private String scanDevType = "";

    /**
     * True while the lock is being checked against the default password "123456"; it decides
     * whether a "00" or "ff" reply to the check means the default is still set or the user's
     * password was right or wrong.
     */
    private boolean isCheckInitPwd = true;

    /**
     * Read from preferences in initData and sent to the lock with AddMPermisson after the server
     * accepts the device.
     */
    String userNo = "";

    /**
     * Admin password last confirmed in a password dialog, uploaded as dauth; it stays null if no
     * dialog has confirmed one during this activity.
     */
    private String dauthPwd;

    //扫描列表下拉刷新
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Password prompt used only by the A3 flow.
     */
    AddDeviceSetAdminDialog addDeviceSetAdminDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_ble);
        context = this;
        initView();
        initData();
        // One filter covers every lock family's broadcast actions; the receiver picks the handler
        // at delivery time, not by action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(A1MsgHandle.addMember);//收到机锁成功消息后显示添加成功dialog
        filter.addAction(A1MsgHandle.addError);//添加失败，显示提示
        filter.addAction(A1MsgHandle.times);//收到同步时间成功消息
        filter.addAction(BluetoothService.link_status);//连接状态
        filter.addAction(A1MsgHandle.msg);//获取锁信息
        filter.addAction(BluetoothService.umsg);//ble返回消息
        filter.addAction("dialog");//弹出输入管理密码dialg
        filter.addAction("modifyPsw");//修改管理密码返回
        filter.addAction("ota");//ota
        filter.addAction("addDevFail");//  添加失败
        filter.addAction("addDevSuccess");//  添加成功
        filter.addAction("addDevCheckDevice");//   验证商家密码失败
        filter.addAction("addDevCheckCode");//    验证商家密码
        filter.addAction("GL_ADD_LOCK_CHANGE_PWD_SUCCESS");
        filter.addAction("GL_ADD_LOCK_SUCCESS");
        filter.addAction("GL_ADD_LOCK_FAIL");
        filter.addAction("CP_ADD_LOCK_CHANGE_PWD_SUCCESS");
        filter.addAction("CP_ADD_LOCK_FAIL");
        filter.addAction("CP_ADD_LOCK_SUCCESS");
        filter.addAction("P01_ADD_LOCK_SUCCESS");
        filter.addAction("P01_ADD_LOCK_FAIL");
        filter.addAction("P01_ADD_LOCK_CONFIG_MANGER_PWD");
        filter.addAction("P01_RESET_LOCK");
        registerAppReceiver(receiver, filter);
        BluetoothService.getInstance();
        // Scanning runs from creation until a row is tapped, and it restarts after some failures
        // through disConnectBleAndScan.
        BluetoothService.mbluetoothAdapter.startLeScan(leScanCallback);

    }

    /**
     * Number of throttled callbacks since the last list update; it is shared by all devices, not
     * counted per device.
     */
    int sleepCount = 0;
    /**
     * Set per callback when the device is awake now or was awake at its last update, so the change
     * shows at once.
     */
    boolean isUpdate = false;
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Nameless adverts are dropped before anything else, because checkLive and the name
            // tests below would fail on a null name.
            if (device.getName() == null){
                return;
            }
            //添加到设备地址链表
            ConnectBleTask.addMac(device.getAddress());

            // Runs before throttling, so every advert, skipped or not, ages the liveness counters.
            checkLive(device.getName(), device.getAddress());

            if (isHuanxing(device.getName(), scanRecord)) {
                isUpdate = true;
            } else if (deviceWakeChangeMap.containsKey(device.getAddress())) {
                isUpdate = true;
            }

            // Awake devices update the list at once; otherwise five callbacks are skipped and the
            // sixth goes through, e.g. sleepCount 0..4 returns, and at 5 it continues and resets
            // to 0.
            if (isUpdate || sleepCount >= 5) {//更新不休眠，不更新休眠5次后更新一次
            } else {
                sleepCount += 1;
                return;
            }
            isUpdate = false;
            sleepCount = 0;

            String name = device.getName();
            // This local shadows the field deviceType, so scan results never change how the
            // receiver routes broadcasts.
            String deviceType = getDevType(device.getName(), scanRecord);
            // Devices outside the launch filter are never added; a device whose family cannot be
            // read ("") is added only when there is no filter.
            if (!isNeedDevType(scanDevType, deviceType)) {
                return;
            }
            // deviceRecordMap decides between adding a row and updating the wake state of an
            // existing one; addresses are compared exactly.
            if (deviceRecordMap.get(device.getAddress()) == null) {
                deviceRecordMap.put(device.getAddress(), name);
                if (isHuanxing(device.getName(), scanRecord)) {
                    bluetoothDeviceList.add(new AddBluetoothDevice(1, deviceType, device));
                    deviceWakeChangeMap.put(device.getAddress(), device.getName());
                } else {
                    bluetoothDeviceList.add(new AddBluetoothDevice(0, deviceType, device));
                }
            } else {
                if (isHuanxing(device.getName(), scanRecord)) {
                    changeState(device.getAddress(), 1);
                    deviceWakeChangeMap.put(device.getAddress(), device.getName());
                } else {
                    changeState(device.getAddress(), 0);
                    deviceWakeChangeMap.remove(device.getAddress());
                }
            }

            //按照环形优先原则 给列表进行排序
            Collections.sort(bluetoothDeviceList, new Comparator<AddBluetoothDevice>() {
                @Override
                public int compare(AddBluetoothDevice o1, AddBluetoothDevice o2) {
                    // Awake (1) sorts before not awake (0); Collections.sort is stable, so rows
                    // with equal state keep the order they were found in.
                    int q = (o2.isHuanxing() - o1.isHuanxing());
                    return q;
                }
            });
            Logger.d("======刷新刷新列表 " + device.getName());
            MyMMKVLog.addLog("======刷新刷新列表 " + device.getName());
            scanDeviceAdapter.notifyDataSetChanged();
        }
    };
    /**
     * MACs of devices already listed, mapped to names; clearing it (refresh, rescan) lets the next
     * advert add the device again.
     */
    private Map<String,String> deviceRecordMap = new HashMap<>();
    /**
     * MACs whose last processed advert showed them awake; membership skips the throttle for that
     * device.
     */
    private Map<String,String> deviceWakeChangeMap = new HashMap<>();
    /**
     * Remaining liveness per MAC for devices named eSwitch...; see checkLive.
     */
    private Map<String,Integer> scanLiveMap = new HashMap<>();

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The family set in BluetoothService decides routing for A3 and P01; for the others
            // the deviceType field decides, and unmatched types get no handler.
            if (BluetoothService.getInstance().isDevTypeA3()) {
                handlerA3DeviceAction(intent);
            } else if (BluetoothService.getInstance().isDevTypeP01()) {
                handlerP01(intent);
            } else if (deviceType.equals("A4")) {
                handlerGlock(intent);
            } else if (deviceType.equals("A6")) {
                handlerCPlock(intent);
            } else if (deviceType.equals("A1")) {
                handlerA1Lock(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending timeout so message 10 cannot fire after the activity is gone, then
        // stops the Timer thread.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timer.cancel();
        // Clears the shared add-mode flag set on row tap, so BluetoothService leaves add mode once
        // this screen closes.
        BluetoothService.isAddDevModle = false;
        unregisterReceiver(receiver);
        BluetoothService.getInstance();
        BluetoothService.mbluetoothAdapter.stopLeScan(leScanCallback);
        // Drops any link made during pairing.
        BluetoothService.getInstance().disconnectPeripheral();
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_bluetooth_scan = (ListView) findViewById(R.id.lv_bluetooth_scan);
        addDeviceSetAdminDialog = new AddDeviceSetAdminDialog(this);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.add_dev_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                // Refresh empties the list and the listed-MAC map, but the wake and liveness maps
                // are kept, so re-found awake devices skip the throttle.
                deviceRecordMap.clear();
                bluetoothDeviceList.clear();
                scanDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userNo = SharePrefUtil.getString("userNo", "");
        // May be null when the launching intent lacks the extra; isNeedDevType treats null as no
        // filter.
        scanDevType = getIntent().getStringExtra("scanDevType");
        //设置标题
        tv_title.setText(R.string.dev_add_bluetooth_title);
        //给列表设置适配器
        scanDeviceAdapter = new ScanDeviceAdapter(this, bluetoothDeviceList);
        lv_bluetooth_scan.setAdapter(scanDeviceAdapter);
        //设置列表的item点击事件
        lv_bluetooth_scan.setOnItemClickListener((parent, itemView, position, id) -> {
            //先获取控件实例
            pb_link = (ProgressBar) itemView.findViewById(R.id.pb_link);
            // The row views are kept in fields so later callbacks can reset this row's spinner and
            // icon.
            img_link = (ImageView) itemView.findViewById(R.id.img_link);
            Logger.d("======点击");
            //先判断蓝牙是否打开
            if (!isBleEnable()) {
                return;
            }
            //控制点击操作
            if (!canClickItem) {
                //提示加载中
                ToastUtil.showToast(context, getString(R.string.loading));
                // A tap during a running pairing only shows a loading toast.
                return;
            } else {
                MyMMKVLog.addLog("蓝牙 添加门锁开始");
                // Set before connecting so BluetoothService runs in add mode for this pairing;
                // onDestroy clears it.
                BluetoothService.isAddDevModle = true;
                //点击一次，可连接开关就设置为false，添加成功或失败后恢复
                canClickItem = false;
                // Name, MAC and family are taken from the tapped row before anything else; the
                // list can change later when scanning restarts.
                deviceName = bluetoothDeviceList.get(position).getBluetoothDevice().getName();
                deviceMac = bluetoothDeviceList.get(position).getBluetoothDevice().getAddress();
                deviceType = bluetoothDeviceList.get(position).getType();
                pb_link.setVisibility(View.VISIBLE);
                img_link.setVisibility(View.GONE);
                BluetoothService.getInstance();
                // Scanning stops during pairing so callbacks no longer change the list under the
                // chosen position.
                BluetoothService.mbluetoothAdapter.stopLeScan(leScanCallback);

                if (deviceType.equals("A3")) {//如果是A3商家智能盒子
                    // A3, A4 and A6 set the service's family, arm a 25 s timeout and let the
                    // family's service check and connect the device.
                    BluetoothService.getInstance().setDevTypeA3();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(10);
                        }
                    };
                    timer.schedule(timerTask, 25000);
                    boxServer.checkDev(this, deviceMac, deviceName);
                } else if (deviceType.equals("A4")) {
                    BluetoothService.getInstance().setDevTypeGlock();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(10);
                        }
                    };
                    timer.schedule(timerTask, 25000);
                    glockService.checkDev(this, deviceMac, deviceName);
                } else if (deviceType.equals("A6")) {
                    BluetoothService.getInstance().setDevTypeCPLock();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(10);
                        }
                    };
                    timer.schedule(timerTask, 25000);
                    cpLockService.checkDev(this, deviceMac, deviceName);
                } else if (deviceType.equals("01")) {
                    // The P01 branch arms no timeout; its flow ends through link status and the
                    // P01_* broadcasts.
                    BluetoothService.getInstance().setDevTypeP01();
                    p01Service.checkDevice(this, deviceMac, deviceName);
                } else if (deviceType.equals("A1")) {
                    deviceType = "A1";
                    BluetoothService.getInstance().setDevTypeA1();//如果是A1智能蓝牙锁
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(10);
                        }
                    };
                    timer.schedule(timerTask, 25000);
                    String mac = bluetoothDeviceList.get(position).getBluetoothDevice().getAddress();
                    // A1 connects directly; the link_status broadcast then drives handlerA1Lock.
                    BluetoothService.getInstance().connect(mac, BluetoothService.mbluetoothAdapter);
                } else {
                    // Any other family, including "", is paired as A1 and the field is forced to
                    // "A1" so broadcasts route to handlerA1Lock.
                    deviceType = "A1";
                    BluetoothService.getInstance().setDevTypeA1();//如果是A1智能蓝牙锁
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(10);
                        }
                    };
                    timer.schedule(timerTask, 25000);
                    String mac = bluetoothDeviceList.get(position).getBluetoothDevice().getAddress();
                    BluetoothService.getInstance().connect(mac, BluetoothService.mbluetoothAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                //点击了返回键
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns "A1", "A3", "A4", "A6", "01" or ""; a name containing "1Lock" wins, otherwise the
     * first manufacturer-data key of the advert decides.
     */
    String getDevType(String name, byte[] scanRecord) {
        if (!TextUtils.isEmpty(name)) {
            if (name.contains("1Lock")) {
                return "A1";//如果是A1智能蓝牙锁
            }
        }

        // The parse result is dereferenced without a check, so ScanRecord.parseFromBytes must
        // return an object for every advert that gets this far.
        ScanRecord sr = ScanRecord.parseFromBytes(scanRecord);
        //厂商信息验证
        if (sr.getManufacturerSpecificData() != null) {
            if (sr.getManufacturerSpecificData().size() != 0) {
                // Key as upper-case hex without leading zeros, e.g. 0xA502 -> "A502", 0x0123 ->
                // "123".
                String type = Integer.toHexString(sr.getManufacturerSpecificData().keyAt(0)).toUpperCase(Locale.US);
                // Three digits are padded to four so the first two give the high byte, e.g. "123"
                // -> "0123" -> "01"; shorter keys are not padded, so 0xA1 -> "A1" still matches.
                if(type.length() == 3) {
                    type = "0"+type;
                }
                // The advert prefix A5 is listed as family "A3"; the other prefixes map to the
                // same name.
                if (type.startsWith("A1")) {
                    return "A1";//如果是A1智能蓝牙锁
                } else if (type.startsWith("A5")) {
                    return "A3";
                } else if (type.startsWith("A4")) {
                    return "A4";
                } else if (type.startsWith("A6")) {
                    return "A6";
                }else if (type.startsWith("01")) {
                    return "01";
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    //更改集合里面的设备的唤醒状态
    private void changeState(String address, int state) {
        // Updates only the first row with that MAC; with no match it does nothing.
        for (int i = 0; i < bluetoothDeviceList.size(); i++) {
            if (bluetoothDeviceList.get(i).getBluetoothDevice().getAddress().equals(address)) {
                bluetoothDeviceList.get(i).setHuanxing(state);
                break;
            }
        }
    }

    /**
     * Wake test used by the throttle, the row state and the sort order.
     */
    private boolean isHuanxing(String devName, byte[] scanRecord) {
        // 名字含eSwitch的直接视为唤醒，否则看厂商信息最低位
        if (devName != null) {
            if (devName.contains("eSwitch")) {
                return true;
            }
        }

        ScanRecord sr = ScanRecord.parseFromBytes(scanRecord);
        if (sr.getManufacturerSpecificData() != null) {
            if (sr.getManufacturerSpecificData().size() != 0) {
                // Same hex form of the first manufacturer key as in getDevType.
                String type = Integer.toHexString(sr.getManufacturerSpecificData().keyAt(0)).toUpperCase(Locale.US);
                if (TextUtils.isEmpty(type)){
                    return false;
                }
                // Four digits: the last two are the low byte, e.g. "A503" -> "03", whose bit
                // string ends in "1", so the device counts as awake.
                if (type.length() == 4){
                    String byteStr = Util.byteToBit(Util.hexStr2Bytes(type.substring(2))[0]);
                    if (byteStr.substring(byteStr.length() - 1).equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                }else if (type.length() == 3){
                    String  byteStr = Util.byteToBit(Util.hexStr2Bytes(type.substring(1))[0]);
                    if (byteStr.substring(byteStr.length() - 1).equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Substring match on the filter, e.g. filter "A1A3" accepts "A1" and "A3" but rejects "A4".
     */
    private boolean isNeedDevType(String type, String s) {
        if(TextUtils.isEmpty(type)){
            return true;
        }
        if(TextUtils.isEmpty(s)){
            return false;
        }
        return type.contains(s);
    }


    /**
     * Liveness aging: an eSwitch advert resets its own counter to 20, and any other advert lowers
     * every other counter by one, removing a device whose counter is already 0. A device set to 20
     * thus disappears after 21 such adverts with no eSwitch advert from it in between.
     */
    void checkLive(String name, String addr){
        // Only eSwitch-named devices ever enter scanLiveMap, and their own adverts age no one.
        if (name.startsWith("eSwitch")){
            scanLiveMap.put(addr,20);
        }else{
            Iterator<Map.Entry<String, Integer>> iterator = scanLiveMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                if (entry.getKey().equals(addr)) {
                    continue;
                }
                // put on an existing key does not change the map's structure, so it is allowed
                // while iterating; removal goes through iterator.remove for the same reason.
                if (scanLiveMap.get(entry.getKey()) > 0){
                    scanLiveMap.put(entry.getKey(),scanLiveMap.get(entry.getKey())-1);
                }else{
                    // The expired device is dropped from the listed-MAC map too, so a later advert
                    // can list it again.
                    iterator.remove();
                    deviceRecordMap.remove(entry.getKey());
                    removeDevFromList(entry.getKey());
                }
            }
        }
    }

    /**
     * Removes at most one row with this MAC and refreshes the adapter even when nothing matched.
     */
    void removeDevFromList(String mac) {
        Iterator<AddBluetoothDevice> iterator = bluetoothDeviceList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getBluetoothDevice().getAddress().equals(mac)) {
                iterator.remove();
                break;
            }
        }
        scanDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Ends a pairing with success; the isFinishing guard stops a late broadcast from showing a
     * dialog on a closing activity.
     */
    public void showAddSuccessDialog() {
        if (isFinishing()) {
            return;
        }
        // Taps are re-enabled and the timeout cancelled first, so message 10 cannot follow a
        // success.
        canClickItem = true;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_success, null);
        builder.setView(view);
        dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);// 不显示dialog默认的背景
        TextView tv_complete = (TextView) view.findViewById(R.id.tv_complete);
        // Assumes a row was tapped earlier, since pb_link and img_link are set only by the tap
        // handler.
        pb_link.setVisibility(View.GONE);
        img_link.setVisibility(View.VISIBLE);
        //设置完成按钮
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The paired MAC is saved under "spoi" before the screen closes.
                SharePrefUtil.putString("spoi", deviceMac);

                // The add screen and device list activities are closed along with this one, and
                // result code 10 is given to the caller.
                ActivityManager.getInstance().finishActivity(AddDeviceActivity.class);
                ActivityManager.getInstance().finishActivity(DevListActivity.class);

                setResult(10);
                finish();
            }
        });
    }

    /**
     * Shared failure exit: taps are re-enabled and the timeout cancelled even when no dialog
     * follows.
     */
    public void showAddFailedDialog(String string) {
        if (isFinishing()) {
            return;
        }
        canClickItem = true;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // With no row tapped yet there is no pairing to undo, so it returns before disconnecting
        // or showing a dialog.
        if (pb_link == null) {
            return;
        }
        pb_link.setVisibility(View.GONE);
        img_link.setVisibility(View.VISIBLE);
        // The link and GATT client are released so the next tap starts a fresh connection.
        BluetoothService.getInstance().disconnectPeripheral();// 手动断开连接
        BluetoothService.getInstance().close();// 关闭蓝牙GATT client

        builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_failed, null);
        builder.setView(view);
        dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);// 不显示dialog默认的背景

        TextView left = (TextView) view.findViewById(R.id.tv_dialog_left);
        TextView tv_dialog_first = (TextView) view.findViewById(R.id.tv_dialog_1);
        tv_dialog_first.setText(string);
        //取消按钮
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //重试按钮
        TextView right = (TextView) view.findViewById(R.id.tv_dialog_right);
        // Both buttons only close the dialog; to retry, the user taps a row again, which works
        // because canClickItem is already true.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for the lock's existing admin password after the lock rejected the default; the lock's
     * reply comes back as a "dialog" broadcast.
     */
    private void showCheckAdminPasswordDialog() {
        Logger.d("=====本地已有密码，输入本地密码校验");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        stopLoading();
        DialogUtil.showModifyDialog(this, getString(R.string.dev_add_input_manager_password), getString
                (R.string.cancel), getString(R.string.enter), (dialog1, editText, cancelBtn, confirmBtn) -> {
            // Number keyboard; the lock accepts 6 to 10 characters here, and "123456" is refused.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            cancelBtn.setOnClickListener(v -> {
                dialog1.dismiss();
                pb_link.setVisibility(View.GONE);
                img_link.setVisibility(View.VISIBLE);
                canClickItem = true;
            });
            confirmBtn.setOnClickListener(v -> {
                String adminPassward = editText.getText().toString().trim();
                // Input is trimmed, so whitespace-only entry counts as empty.
                if (adminPassward.equals("")) {
                    ToastUtil.showToast(context, getString(R.string.dev_add_enter_new_password));
                } else if (adminPassward.length() >= 6 && adminPassward.length() <= 10) {
                    if (adminPassward.equals("123456")) {
                        ToastUtil.showToast(context, getString(R.string.no_123456));
                    } else {
                        // Cleared so a "00" reply to this check is read as the user's password
                        // being accepted, leading to apiDeviceGetKey.
                        isCheckInitPwd = false;
                        dauthPwd = adminPassward;
                        // The entered password is kept as dauthPwd for the later upload.
                        BluetoothService.getInstance().sendOrder(A1CmdBuilder.checkManagerPassword(adminPassward));
                        dialog1.dismiss();
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.enter_correct_format_password));
                }
            });
        });
    }

    /**
     * Shown when the lock still has the default password; the user must replace it before the
     * device is added.
     */
    private void showIntiAdminPasswordDialog() {
        Logger.d("====本地锁已初始化，，本地密码123456，，需要修改");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        stopLoading();
        DialogUtil.showModifyDialog(this, getString(R.string.dev_add_set_admin_code), getString(R.string
                .cancel), getString(R.string.enter), (dialog1, editText, cancelBtn, confirmBtn) -> {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            cancelBtn.setOnClickListener(v -> {
                dialog1.dismiss();
                pb_link.setVisibility(View.GONE);
                img_link.setVisibility(View.VISIBLE);
                canClickItem = true;
            });
            confirmBtn.setOnClickListener(v -> {
                String adminPassward = editText.getText().toString();
                if (adminPassward.equals("")) {
                    ToastUtil.showToast(context, getString(R.string.dev_add_enter_new_password));
                } else if (adminPassward.length() >= 6 && adminPassward.length() <= 10) {
                    if (adminPassward.equals("123456")) {
                        ToastUtil.showToast(context, getString(R.string.no_123456));
                    } else {
                        Logger.d("======初始化管理密码");
                        dauthPwd = adminPassward;
                        // Changes the password from "123456" to the entered one; the result
                        // arrives as a "modifyPsw" broadcast.
                        BluetoothService.getInstance().sendOrder(A1CmdBuilder.addDeviceChangeManagerPassword
                                ("123456", adminPassward));
                        dialog1.dismiss();
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.enter_correct_format_password));
                }
            });
        });
    }

    /**
     * Gets a device key from the server and delivers it to the lock; the lock's answer arrives as
     * an A1MsgHandle.msg broadcast with the "setKey" extra.
     */
    private void apiDeviceGetKey() {
        MyMMKVLog.addLog("蓝牙 apiDeviceGetKey 开始");
        String m = SharePrefUtil.getString("member", "");
        String t = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        // The request body is an empty JSON object; token and member id travel in the query
        // string.
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("======apiDeviceGetKey 请求后台获取密钥");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.getStrKey + t + "&mid=" + m,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                Logger.d("获取密钥返回");
                Gson gson = new Gson();
                Responses responses = gson.fromJson(arg0.toString(), Responses.class);
                // Only isSuccess 1 counts as success; any other value fails the pairing and passes
                // the error code to Util.getError.
                if (responses.getIsSuccess() == 1) {//获取密钥成功
                    // The response data is stored with toString() and later reused as dstrkey when
                    // uploading.
                    key = responses.getData().toString();//存储获取到的设备密钥
                    //延迟半秒发一次
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("======后台返回密码");
                            // Sent 500 ms after the response arrives.
                            BluetoothService.getInstance().sendOrder(A1CmdBuilder.setKey(key));//密钥下发
                        }
                    }, 500);
                } else {
                    showAddFailedDialog(getString(R.string.dev_add_failed));
                    Util.getError(responses.getErrorCode());
                    MyMMKVLog.addLog("蓝牙 apiDeviceGetKey 失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Logger.d("=========" + arg0.getMessage());
                // Network failure fails the pairing but does not restart scanning.
                showAddFailedDialog(getString(R.string.dev_add_failed));
                ToastUtil.showToast(context, getString(R.string.request_fail));
                MyMMKVLog.addLog("蓝牙 apiDeviceGetKey 联网失败");
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * Registers the paired lock with the server; dtype comes from the deviceType field at call
     * time, not from a parameter.
     */
    private void upLoadDevice(String dMac, String dName, final String key, String dauth) {
        String m = SharePrefUtil.getString("member", "");
        String t = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("dmac", dMac);
        map.put("dname", dName);
        map.put("dstrkey", key);
        map.put("dtype", deviceType);
        // reset is always "1" for devices added from this screen.
        map.put("reset", "1");
        map.put("dauth", dauth);
        map.put("timezone", Util.getCurrentTimeZone());
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("========添加设备: " + dMac);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceAdd + t + "&mid=" + m,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("========添加设备返回:" + response.toString());
                Gson gson = new Gson();
                Responses responses = gson.fromJson(response.toString(), Responses.class);
                // On success, the last step is to give the user admin rights on the lock, with a
                // new 5 s timeout in place of the old one.
                if (responses.getIsSuccess() == 1) {//传管理员密码序号
                    Logger.d("======写入管理员序号：" + userNo);
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(10);
                        }
                    };
                    timer.schedule(timerTask, 5000);

                    // The lock's answer is the addMember broadcast, which shows the success
                    // dialog.
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.AddMPermisson(userNo));
                } else {
                    showAddFailedDialog(getString(R.string.dev_add_failed));//门锁添加失败
                    // Server rejection also clears the list and restarts scanning.
                    disConnectBleAndScan();
                    ToastUtil.showToast(context, getString(R.string.add_error));
                    Util.getError(responses.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Logger.d("=========" + arg0.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
                // On a network error no failure dialog is shown, but the link is dropped and
                // scanning restarts.
                disConnectBleAndScan();
                BuglyUtils.uploaLog("添加锁失败", "连接不上服务器");
            }

        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    //断开连接，清空列表后重新开始扫描
    public void disConnectBleAndScan() {
        // Releases the link, clears the list and listed-MAC map, then scans again so devices
        // reappear as fresh rows.
        BluetoothService.getInstance().disconnectPeripheral();// 手动断开连接
        BluetoothService.getInstance().close();// 关闭蓝牙GATT client
        bluetoothDeviceList.clear();
        deviceRecordMap.clear();
        scanDeviceAdapter.notifyDataSetChanged();
        BluetoothService.getInstance();
        BluetoothService.mbluetoothAdapter.startLeScan(leScanCallback);
    }

    /**
     * A1 pairing steps: connect, read firmware version, check or set the admin password, fetch and
     * set the key, sync time, upload, grant admin. Each broadcast action is tested separately, so
     * one intent could match several branches.
     */
    private void handlerA1Lock(Intent intent) {
        if (intent.getAction().equals(BluetoothService.link_status)) {
            //如果是没有灵动
            if (intent.getStringExtra("status").equals("true")) {
                // The "true" status asks for the firmware version 500 ms after connecting, but
                // only if the service still has the A1 family set.
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BluetoothService.getInstance().isDevTypeA1()) {
                            BluetoothService.getInstance().sendOrder(A1CmdBuilder.getFirmwareVersion());
                        }
                    }
                }, 500);
            } else if (intent.getStringExtra("status").equals("true1")) {//如果是有灵动
                // The "true1" status switches this pairing to A4, so the receiver sends later
                // broadcasts to handlerGlock.
                deviceType = "A4";
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // handler.postDelayed runs this Runnable directly; it does not go through
                        // handleMessage, so it is not treated as message 10.
                        BluetoothService.getInstance().sendOrder(BleOrderU.getLingFirst());
                    }
                }, 1000);
            } else {
                // Any other status ends the pairing as a disconnect.
                Logger.d("======连接断开");
                showAddFailedDialog(getString(R.string.dev_add_failed));
                ToastUtil.showToast(context, getString(R.string.connect_text6));
            }
        }
        if ("ota".equals(intent.getAction())) {
            String hardVersion = intent.getStringExtra("version");
            if (hardVersion.length() == 18) {
                // Characters 4-5 of an 18-character version are read as one hex byte; bit 0x10 set
                // means a local password check, e.g. "1F" -> 31 & 16 = 16 -> check "123456", "0F"
                // -> 15 & 16 = 0 -> fetch key.
                String ss = hardVersion.substring(4, 6);
                int sN = Integer.parseInt(ss, 16);
                boolean b = (sN & 0x10) == 0x10;
                if (b) {
                    Logger.d("====设备支持本地,,校验本地密码是否123456");
                    // Marks this check as the default-password probe, so the "dialog" reply is
                    // read that way.
                    isCheckInitPwd = true;
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.checkManagerPassword("123456"));
                } else {
                    apiDeviceGetKey();
                }
            } else {
                apiDeviceGetKey();
            }
        }
        if ("dialog".equals(intent.getAction())) {
            String state = intent.getStringExtra("managerPassword");
            Logger.d("====校验本地密码返回:" + state);
            // "00" after the default-password probe means the default is still set, so the user
            // must choose a new one; "00" after a user-entered check goes on to the key fetch.
            if ("00".equals(state)) {
                if (isCheckInitPwd) {
                    isCheckInitPwd = false;
                    showIntiAdminPasswordDialog();
                } else {
                    apiDeviceGetKey();
                }
            } else if ("ff".equals(state)) {
                Logger.d("====校验本地密码失败，重新输入管理员密码");
                // A wrong-password toast appears only for a password the user typed; a failed
                // default probe goes straight to the password prompt.
                if (!isCheckInitPwd) {
                    ToastUtil.showToast(context, getString(R.string.wrong_password));
                }
                if (isCheckInitPwd) {
                    Logger.d("====本地密码不是123456");
                    isCheckInitPwd = false;
                }
                MyMMKVLog.addLog("蓝牙 校验本地密码失败，重新输入管理员密码");
                showCheckAdminPasswordDialog();
            } else if ("fe".equals(state)) {
                // "fe" aborts the pairing.
                Logger.d("=====对比管理员代号错误");
                showAddFailedDialog(getString(R.string.dev_add_failed));
                BluetoothService.getInstance().disconnectPeripheral();
                MyMMKVLog.addLog("蓝牙 对比管理员代号错误");
            }
        }
        if ("modifyPsw".equals(intent.getAction())) {
            String state1 = intent.getStringExtra("managerPassword");
            // A successful password change goes straight to the key fetch; "fe" aborts.
            if ("00".equals(state1)) {
                apiDeviceGetKey();
            } else if ("fe".equals(state1)) {
                showAddFailedDialog(getString(R.string.dev_add_failed));
                BluetoothService.getInstance().disconnectPeripheral();
            }
        }
        // Result of delivering the key; only "1" counts as success.
        if (intent.getAction().equals(A1MsgHandle.msg) && intent.getStringExtra("setKey") != null) {//收到锁端返回，密钥设置结果
            // Time sync and upload start together; the upload uses the key and dauthPwd saved
            // earlier.
            if ("1".equals(intent.getStringExtra("setKey"))) {
                //密钥设置成功，同步时间
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.addDeviceSetTime(Util.getTimeWeek()));
                //开始发添加设备成功到后台
                upLoadDevice(deviceMac, deviceName, key, dauthPwd);
            } else {
                //密钥设置失败
                showAddFailedDialog(getString(R.string.dev_add_failed));
                // A failed key delivery clears the list and restarts scanning, the same steps
                // disConnectBleAndScan performs.
                ToastUtil.showToast(context, getString(R.string.set_key_fail));
                BluetoothService.getInstance().disconnectPeripheral();// 手动断开连接
                BluetoothService.getInstance().close();// 关闭蓝牙GATT client
                bluetoothDeviceList.clear();
                deviceRecordMap.clear();
                scanDeviceAdapter.notifyDataSetChanged();
                //清空列表后重新开始扫描
                BluetoothService.getInstance();
                BluetoothService.mbluetoothAdapter.startLeScan(leScanCallback);
            }
        }

        // The lock's error reply shows a different failure message and does not restart scanning.
        if (intent.getAction().equals(A1MsgHandle.addError)) {
            BluetoothService.getInstance().disconnectPeripheral();
            BluetoothService.getInstance().close();
            showAddFailedDialog(getString(R.string.open_fail_2));
        }
        // Sent after AddMPermisson succeeds; this is the last step of a successful A1 pairing.
        if (intent.getAction().equals(A1MsgHandle.addMember)) {
            //收到添加用户成功，显示添加成功dialog
            showAddSuccessDialog();
        }
        if (intent.getAction().equals(A1MsgHandle.times)) {
            Logger.d("=======同步时间成功");
        }
        // Result of the "getLink" exchange; success uploads with the stored utoken as the key and
        // an empty dauth.
        if (intent.getAction().equals(BluetoothService.umsg) && intent.getStringExtra("getLink") != null) {
            if ("success".equals(intent.getStringExtra("getLink"))) {
                String utoken = SharePrefUtil.getString("utoken", "");
                upLoadDevice(deviceMac, deviceName, utoken, "");
            } else {
                showAddFailedDialog(getString(R.string.dev_add_failed));
                ToastUtil.showToast(context, getString(R.string.set_key_fail));
                BluetoothService.getInstance().disconnectPeripheral();// 手动断开连接
                BluetoothService.getInstance().close();// 关闭蓝牙GATT client
                bluetoothDeviceList.clear();
                deviceRecordMap.clear();
                scanDeviceAdapter.notifyDataSetChanged();
                //清空列表后重新开始扫描
                BluetoothService.getInstance();
                BluetoothService.mbluetoothAdapter.startLeScan(leScanCallback);
            }
        }
    }
    //---------------------------------------------------
    //A1 end

    //----------------------------------------------------------
    //A3

    private void showAdddevCheckPasswordDialog() {
        // Cancels the timeout while the user types, so the 25 s limit does not end the flow during
        // input.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        addDeviceSetAdminDialog.showDialog(getString(R.string.box_input_manager_password), getString(R.string
                .cancel), getString(R.string.enter), new AddDeviceSetAdminDialog.EdPwdCallback() {
            @Override
            public void pwd(String pwd) {
                // The entered code goes to BoxMsgHandle; success or failure comes back as
                // addDevSuccess or addDevFail.
                BoxMsgHandle.addDeviceSetCode(pwd);
            }

            @Override
            public void cancel() {
                Logger.d("========点击取消按钮");
                // Cancelling asks the box to reset instead of leaving it half set up.
                BoxMsgHandle.resetDev();
            }
        });
    }

    private void handlerA3DeviceAction(Intent intent) {
        Logger.d(" handlerA3DeviceAction action=====" + intent.getAction());
        // A failed merchant-password check only shows a tip; the flow is not ended here.
        if (intent.getAction().equals("addDevCheckDevice")) {
            DialogUtil.showOnlyTipsDialog(this, getString(R.string.add_device_check_pwd), new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dimissDialog();
                }
            });
        }
        if (intent.getAction().equals("addDevCheckCode")) {
            showAdddevCheckPasswordDialog();
        }
        if (intent.getAction().equals("addDevSuccess")) {
            DialogUtil.dimissDialog();
            //设置密码成功，开始发添加设备成功到后台
            String boxSNPassword = BoxMsgHandle.getNewPassword();
            // The battery level reported by the box is stored for this MAC before the server add.
            DeviceBatteryUtils.saveDeviceBattery(this, deviceMac, BoxMsgHandle
                    .power + "");
            // The box's new password goes to the server along with the MAC and name.
            boxServer.addDevice(this, deviceMac, deviceName, boxSNPassword);

        }
        // Box failure ends the pairing and restarts scanning.
        if (intent.getAction().equals("addDevFail")) {
            showAddFailedDialog(getString(R.string.dev_add_failed));
            disConnectBleAndScan();
            MyMMKVLog.addLog("蓝牙 box添加失败");
        }
    }
    //------------------
    //A3 end

    private void handlerGlock(Intent intent) {
        Logger.d(" handlerGlock action=====" + intent.getAction());
        // The success dialog here is driven by the lock's broadcast, after the password change and
        // server add.
        if (intent.getAction().equals("GL_ADD_LOCK_SUCCESS")) {
            showAddSuccessDialog();
        }
        // After the lock's password change, battery and the new password are saved, and the device
        // is registered with the server.
        if (intent.getAction().equals("GL_ADD_LOCK_CHANGE_PWD_SUCCESS")) {
            String glPwd = GlockMsgHandle.getNewPassword();
            DeviceBatteryUtils.saveDeviceBattery(this, deviceMac, GlockMsgHandle.power + "");
            glockService.addDevice(this, deviceMac, deviceName, glPwd);
        }

        if (intent.getAction().equals("GL_ADD_LOCK_FAIL")) {
            showAddFailedDialog(getString(R.string.dev_add_failed));
            disConnectBleAndScan();
            MyMMKVLog.addLog("蓝牙 gl添加失败");
        }
    }

    private void handlerCPlock(Intent intent) {
        Logger.d(" handlerCPlock action=====" + intent.getAction());
        // CP locks upload both an online and an offline password.
        if (intent.getAction().equals("CP_ADD_LOCK_CHANGE_PWD_SUCCESS")) {
            String glPwd = CPLockMsgHandle.getNewPassword();
            String glPwdOff = CPLockMsgHandle.getNewOffLinePassword();
            cpLockService.addDevice(this, deviceMac, deviceName, glPwd, glPwdOff);
        }
        // CP failure shows the dialog but does not restart scanning.
        if (intent.getAction().equals("CP_ADD_LOCK_FAIL")) {
            showAddFailedDialog(getString(R.string.dev_add_failed));
        }
    }

    private void handlerP01(Intent intent) {
        Logger.d(" ==========handlerP01 action:" + intent.getAction());
        // Any link status other than "true" fails the pairing, since the P01 branch has no
        // timeout.
        if (intent.getAction().equals(BluetoothService.link_status)) {
            if (!intent.getStringExtra("status").equals("true")) {
                showAddFailedDialog(getString(R.string.dev_add_failed));
                disConnectBleAndScan();
            }
        }
        if (intent.getAction().equals("P01_RESET_LOCK")) {
            //添加设备失败，提示复位
            Logger.d("=========p01添加失败，密钥不对-->提示复位");
            // The key did not match, so the message asks the user to reset the lock.
            showAddFailedDialog(getString(R.string.dev_add_failed_reset));
            MyMMKVLog.addLog("蓝牙 p01添加失败，提示复位");
        }
        if (intent.getAction().equals("P01_ADD_LOCK_SUCCESS")) {
            // The lock reported success; the server add is left to p01Service.
            p01Service.addDevice(this);
        }
        if (intent.getAction().equals("P01_ADD_LOCK_FAIL")) {
            Logger.d("=========p01添加失败");
            //添加设备失败，重新搜索
            showAddFailedDialog(getString(R.string.dev_add_failed));
            disConnectBleAndScan();
            MyMMKVLog.addLog("蓝牙 p01添加失败");
        }

        // The lock asks for an admin password, which goes through the dialog below.
        if (intent.getAction().equals("P01_ADD_LOCK_CONFIG_MANGER_PWD")) {
            //设置管理员密码
            showSetAdminDialog(getString(R.string.admin_pwd_tips));
        }

    }

    private void showSetAdminDialog(String str) {
        // Cancels any pending timeout so it cannot fire while the user types.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        DialogUtil.showModifyDialog(this, str, getString(R.string.cancel), getString(R.string
                .enter), (dialog1, editText, cancelBtn, confirmBtn) -> {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            cancelBtn.setOnClickListener(v -> {
                dialog1.dismiss();
                pb_link.setVisibility(View.GONE);
                img_link.setVisibility(View.VISIBLE);
                canClickItem = true;
            });
            confirmBtn.setOnClickListener(v -> {
                String adminPassward = editText.getText().toString().trim();
                if (TextUtils.isEmpty(adminPassward)) {
                    ToastUtil.showToast(context, getString(R.string.admin_pwd_not_empty));
                } else if (adminPassward.length() >= 6 && adminPassward.length() <= 10) {
                    if (adminPassward.equals("123456")) {
                        ToastUtil.showToast(context, getString(R.string.admin_pwd_not_1234));
                    } else {
                        // The password goes to P01MsgHandle; the P01_* broadcasts report what
                        // follows.
                        P01MsgHandle.setAdminPwd(adminPassward);
                        dialog1.dismiss();
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.admin_pwd_bit_limit));
                }
            });
        });
    }
}
