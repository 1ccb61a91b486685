/*
 * Scans for nearby gateways over Bluetooth LE and adds the one the user picks. The scan callback
 * keeps named devices whose manufacturer id passes getDevType and isDev, once each, in bleDevices
 * and the adapter. Tapping a row stops the scan and asks GateWayService to check the gateway.
 * checkGatewaySuccess then registers a P01AddGateWayMsgHandle callback, switches the Bluetooth
 * service to the P01 gateway and connects; on success, addGateWay registers the device with the
 * new code. The receiver and handler turn link changes, write timeouts and connect messages into
 * toasts, and isAddSuccess mutes the disconnect toasts after a successful add.
 */
package com.calretor.xiaosuo.gateway.ui;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.ble.ScanRecord;
import com.calretor.xiaosuo.gateway.adapter.GateWayAddAdapter;
import com.calretor.xiaosuo.gateway.modle.GateWayService;
import com.calretor.xiaosuo.gateway.modle.P01AddGateWayMsgHandle;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.DialogBuilder;
import com.calretor.xiaosuo.view.SpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GatewayAddActivity extends BaseActivity {

    Context context;
    RelativeLayout rlLeft;
    RelativeLayout rlRight;
    TextView tvTitle;
    RecyclerView gatewayAddRv;
    SwipeRefreshLayout gatewayAddRefresh;


    GateWayService gateWayService;
    GateWayAddAdapter gateWayAddAdapter;
    List<BluetoothDevice> bleDevices = new ArrayList<>();

    /**
     * This handler is passed to ConnectBleTask.connectDevice. Messages 10 and 20 both end the
     * loading state; 10 shows the no_scan text and 20 shows the add_psw_fail text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 10: {
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                }
                case 20: {
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.add_psw_fail));
                    break;
                }
            }
        }
    };

    /**
     * Both are saved from the tapped device in checkGateway and read again once the exchange
     * succeeds. Colons are stripped from gwMac before it is sent to the server.
     */
    String gwMac;
    String gwBtname;

    boolean isAddSuccess = false;

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String broadA = intent.getAction();

            if (broadA.equals(BluetoothService.link_status)) {
                // Any link status report ends the pending connect task, whether the link came up
                // or went down.
                ConnectBleTask.stopConnectTask();
                String linkStr = intent.getStringExtra("status");
                // Any status other than the literal "true" is treated as a disconnect.
                if (!linkStr.equals("true")) {
                    stopLoading();

                    if (isAddSuccess) {
                        return;
                    }
                    showToas(getString(R.string.ble_state_disconnect));
                }
            }
            if (broadA.equals(BluetoothService.writeTimeoutAction)) {
                //蓝牙写入超时了
                BluetoothService.getInstance().disconnectPeripheral();
                stopLoading();
                ConnectBleTask.stopConnectTask();
                if (isAddSuccess) {
                    return;
                }
                showToas(getString(R.string.ble_state_disconnect));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_gateway_add);
        ButterKnife.bind(this);
        gateWayService=new GateWayService();
        tvTitle.setText(R.string.gateway_add_title);
        setRv();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);
        intentFilter.addAction(BluetoothService.writeTimeoutAction);
        // The receiver is registered before scanning starts, so it catches broadcasts from the
        // first connection attempt.
        registerAppReceiver(receiver, intentFilter);

        startScan();
    }



    @Override
    protected void onStop() {
        super.onStop();
        stopLoading();
        // Leaving the screen tears down the connect task, the scan, the link and the message
        // callbacks. isBleScan is reset so the next startScan really starts a scan.
        ConnectBleTask.stopConnect();
        BluetoothService.mbluetoothAdapter.stopLeScan(easyLeScanCallback);
        BluetoothService.getInstance().disconnectPeripheral();
        P01AddGateWayMsgHandle.cleanCallback();
        isBleScan = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        isBleScan = false;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left: {
                finish();
                break;
            }
        }
    }

    void setRv() {
        gateWayAddAdapter = new GateWayAddAdapter(this, null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        gatewayAddRv.setLayoutManager(mLayoutManager);
        gatewayAddRv.addItemDecoration(new SpacesItemDecoration(10));

        gatewayAddRv.setAdapter(gateWayAddAdapter);
        gateWayAddAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Scanning stops before connecting to the chosen device, and isBleScan is cleared
                // again one second later.
                BluetoothService.mbluetoothAdapter.stopLeScan(easyLeScanCallback);
                isBleScan = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isBleScan = false;
                    }
                }, 1000);
                BluetoothDevice item = (BluetoothDevice) gateWayAddAdapter.getData().get(position);
                checkGateway(item);
            }
        });

        gatewayAddRefresh.setColorSchemeResources(R.color.main_blue);
        gatewayAddRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startScan();
                // The spinner is hidden at once, because new results arrive through the scan
                // callback.
                gatewayAddRefresh.setRefreshing(false);
            }
        });
    }


    private void checkGateway(BluetoothDevice item) {
        showLoading(getString(R.string.Loading));
        gwMac=item.getAddress();
        gwBtname=item.getName();
        // The server receives the name and the colon-free address, and its answer comes back
        // through checkGatewaySuccess or checkGatewayFail.
        gateWayService.checkGateway(this, item.getName(),item.getAddress().replace(":",""));
    }



    public void checkGatewayFail(Responses responses){
        Util.getError(responses.getErrorCode());
        stopLoading();
        // After a failed check the list is rescanned so another device can be picked.
        startScan();
    }

    public void checkGatewaySuccess(String hInfo) {
        // Only a 12-character value is passed on as the existing code. "0", "1" and any other
        // answer all continue with an empty code.
        if (hInfo.length() == 12) {
            setGateWayData(hInfo);
        } else if (hInfo.equals("0")) {
            setGateWayData("");
        } else if (hInfo.equals("1")) {
            setGateWayData("");
        } else {
            setGateWayData("");
        }
    }

    /**
     * 修改ip，端口，用户码
     */
    void setGateWayData(String oldHvalue) {
        // The callback is registered before the connection starts. onFail drops the link and shows
        // the reset tip; onSuccess registers the gateway on the server.
        P01AddGateWayMsgHandle.addGateWay(oldHvalue, "203.0.113.10", "8667", new P01AddGateWayMsgHandle.P01AddGateWayCallback() {
            @Override
            public void onSuccess() {
                addGateWay(gwBtname,gwMac.replace(":",""));
            }

            @Override
            public void onFail(String s) {
                BluetoothService.getInstance().disconnectPeripheral();
                stopLoading();
                showAddFailedDialog(getString(R.string.gateway_add_reset_tips));
            }
        });
        BluetoothService.getInstance().setDevTypeP01GateWay();
        ConnectBleTask.connectDevice(gwMac, handler);

    }

    private void addGateWay(String btName, String mac) {
        // The new code is read from P01AddGateWayMsgHandle after the exchange succeeds and is sent
        // with the name and address. The last argument is an empty string.
        String newHvalue = P01AddGateWayMsgHandle.getNewCode();

        gateWayService.addGateWay(this,btName,mac,newHvalue,"");
    }



    public void showAddSuccessDialog() {
        stopLoading();
        // Stays true while the success dialog is open, which suppresses disconnect toasts. It
        // stays set through the disconnect done by OK.
        isAddSuccess = true;
        DialogBuilder.showAddSuccessDialog(this,new DialogBuilder.onClickCallback() {
            @Override
            public void onOk() {
                isAddSuccess = true;
                BluetoothService.getInstance().disconnectPeripheral();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void showAddFailedDialog(String tips) {
        stopLoading();
        DialogBuilder.showAddFailedDialog(this,tips,null);
    }



    void startScan() {
        if (!isBleEnable()) {
            return;
        }
        // Disconnecting and clearing the list first means each refresh starts from an empty list.
        BluetoothService.getInstance().disconnectPeripheral();
        bleDevices.clear();
        gateWayAddAdapter.notifyDataSetChanged();
        // isBleScan becomes true only when the callback reports a device, so a scan that has found
        // nothing yet can be started again.
        if (!isBleScan) {
            boolean b = BluetoothService.mbluetoothAdapter.startLeScan(easyLeScanCallback);
            Logger.d("======开始搜索" + b);
        } else {
            Logger.d("======已经在搜索了");
        }
    }


    private boolean isBleScan = false;
    private BluetoothAdapter.LeScanCallback easyLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Any callback marks the scan as running, including one for a device that is filtered
            // out.
            isBleScan = true;
            if (device.getName() == null) {
                return;
            }

            String mDevType = getDevType(scanRecord);
            if (!isDev(mDevType)) {
                return;
            }

            Logger.d("========网关" + mDevType + " " + device.getName());
            // Devices are compared by address, so repeated advertisements from one gateway give
            // one row. The adapter is handed the same list object each time.
            if (!isDevExit(device)) {
                bleDevices.add(device);
                gateWayAddAdapter.setNewData(bleDevices);
            }

        }
    };

    String getDevType(byte[] scanRecord) {
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);

        if (record.getManufacturerSpecificData() == null || record.getManufacturerSpecificData().size() == 0) {
            return "";
        }

        // Only the first manufacturer entry is used, and its id becomes upper-case hex. Three
        // digits get a leading zero, so 0x0B12 gives "0B12"; ids below 0x10 give "".
        int manuId = record.getManufacturerSpecificData().keyAt(0);
        if (Integer.toHexString(manuId).toUpperCase(Locale.US).length() < 2) {
            return "";
        }
        String mServerType = Integer.toHexString(manuId).toUpperCase(Locale.US);
        if (mServerType.length() == 3) {
            mServerType = "0" + mServerType;
        }
        return mServerType;
    }


    boolean isDevExit(BluetoothDevice bluetoothDevice) {
        // Linear search by address, which stops at the first match.
        boolean exit = false;
        for (int i = 0; i < bleDevices.size(); i++) {
            BluetoothDevice device = bleDevices.get(i);
            if (device.getAddress().equals(bluetoothDevice.getAddress())) {
                exit = true;
                break;
            }
        }
        return exit;
    }

    boolean isDev(String devType) {
        boolean startFlag = devType.startsWith("B1");
        // The type must be exactly four characters starting with "B1". "B1A0" passes; "B1" and
        // "0B12" do not.
        startFlag = devType.length() == 4 && startFlag;
        return startFlag;
    }


}
