/*
 * Test screen for one padlock from the "lock" Intent extra: it scans for and connects to the lock
 * through the shared BluetoothService, sends an open command, and shows connection state and
 * battery. Each step arms a one-shot TimerTask on a single Timer. The task posts a code to handler
 * (10 scan, 20 connect, 40 open, 41 close), which stops the matching task and reports the timeout,
 * while scan callbacks and broadcasts cancel the task when the step finishes first. The receiver
 * registered in intiView turns link_status and open-result broadcasts into screen updates, and
 * onDestroy cancels the Timer and unregisters that receiver.
 */
package com.calretor.xiaosuo.lock.glock.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.lock.glock.GlockMsgHandle;
import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class testGlockActivity extends BaseActivity {
    @BindView(R.id.glock_name)
    TextView glockName;
    @BindView(R.id.glock_connect_state)
    TextView glockConnectState;
    @BindView(R.id.glock_power)
    TextView glockPower;
    @BindView(R.id.glock_connect)
    Button glockConnect;
    @BindView(R.id.glock_close)
    Button glockClose;
    @BindView(R.id.glock_openlock)
    Button glockOpenlock;
    @BindView(R.id.glock_finish)
    Button glockFinish;
    NetDeviceBean.DataBean lockBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_test_glock);
        ButterKnife.bind(this);
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        // Puts the shared BluetoothService into padlock mode before any scan or connect starts
        // from this screen.
        BluetoothService.getInstance().setDevTypeGlock();
        intiView();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer discards every pending timeout task, so no scheduled task posts to
        // handler after the screen is gone.
        timer.cancel();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 用于判断一系列操作超时
     */
    private Timer timer = new Timer();
    /**
     * 定时任务
     */
    private TimerTask scanTask;
    private TimerTask connectTask;
    private TimerTask openTask;
    private TimerTask closeTask;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so codes
     * posted from the Timer thread are handled there, and the toasts and Bluetooth calls run on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10://搜索超时
                    Logger.d("=====扫描超时");
                    // On a scan timeout, stopScanTask also cancels the connect timer; the LE scan
                    // is stopped with the same callback that started it.
                    stopScanTask();
                    stopOpenTask();
                    BluetoothService.getInstance();
                    BluetoothService.mbluetoothAdapter.stopLeScan(mCallback);
                    showToas(getString(R.string.no_scan));
                    break;
                case 20://连接超时
                    Logger.d("=====连接超时");
                    stopConnectTask();
                    stopOpenTask();
                    showToas(getString(R.string.connect_text6));
                    BluetoothService.getInstance();
                    BluetoothService.mbluetoothAdapter.stopLeScan(mCallback);
                    BluetoothService.getInstance().disconnectPeripheral();
                    break;
                case 40://开锁倒计时
                    Logger.d("=====开锁超时");
                    stopOpenTask();
                    showToas(getString(R.string.open_fail));
                    break;
                // The close countdown only clears its own task and shows no message.
                case 41://关锁倒计时
                    Logger.d("=====关锁计时");
                    stopCloseTask();
                    break;
                default:
                    break;
            }
        }
    };

    //搜索蓝牙设备
    public BluetoothAdapter.LeScanCallback mCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices without a name are ignored and never cached.
            if (device.getName() == null) {
                return;
            }
            Logger.d("======= open lock搜索" + device.getName());
            // Every named device is cached by MAC in the shared deviceHashMap, which scanOrConnect
            // checks later so it can skip scanning.
            BluetoothService.deviceHashMap.put(device.getAddress(), device.getName());
            // On a MAC match, the scan timer is swapped for the connect timer, scanning stops, and
            // a connect to that address starts; the connect timeout then runs until a link_status
            // broadcast arrives.
            if (device.getAddress().equals(lockBean.getDmac())) {
                stopScanTask();
                startConnectTask();
                Logger.d("=======已经搜索到" + lockBean.getDmac());
                BluetoothService.getInstance();
                BluetoothService.mbluetoothAdapter.stopLeScan(mCallback);
                BluetoothService.getInstance().connect(lockBean.getDmac(), BluetoothService.mbluetoothAdapter);
            }
        }
    };

    /**
     * 接收连接状态和开锁结果的广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any link_status broadcast counts as an answer to the connect attempt, so the connect
            // timer stops whatever the status; "false" also cancels a pending open timer, so a
            // dropped link does not later report an open timeout.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                stopConnectTask();//连接有返回则停止连接计时
                if (intent.getStringExtra("status").equals("true"))//连接成功
                {
                    Logger.d("=======挂锁连接广播 true");
                    onConnect();
                }
                if (intent.getStringExtra("status").equals("false"))//连接失败和已经断开
                {
                    if (openTask != null) {
                        openTask.cancel();
                        openTask = null;
                    }
                    onDisConnect();
                }
                return;
            }
            //开锁失败
            if (intent.getAction().equals("GL_OPEN_LOCK_FAIL")) {
                Logger.d("test=======开锁失败");
                stopOpenTask();
                showToas("开锁失败");
            }
            //开锁成功
            if (intent.getAction().equals("GL_OPEN_LOCK_SUCCESS")) {
                Logger.d("test=======开锁成功");
                stopOpenTask();
                setBattery(GlockMsgHandle.getPower());
                showToas("开锁成功");

            }
        }
    };

    void intiView() {
        // Shows the lock name with its MAC on a second line.
        glockName.setText(lockBean.getDname() + "\n" + "mac:" + lockBean.getDmac());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.link_status);//连接状态广播
        intentFilter.addAction("GL_OPEN_LOCK_SUCCESS");//开锁成功广播
        intentFilter.addAction("GL_OPEN_LOCK_FAIL");//开锁失败广播
        intentFilter.addAction("getPowerSuccess");//读取到电量
        // Registered through BaseActivity's registerAppReceiver; onDestroy unregisters the same
        // receiver object.
        registerAppReceiver(receiver, intentFilter);
    }

    @OnClick({R.id.glock_close, R.id.glock_connect, R.id.glock_finish, R.id.glock_openlock})
    void onAboutClick(View view) {
        switch (view.getId()) {
            case R.id.glock_close:
                closeConnect();
                break;
            case R.id.glock_connect:
                scanOrConnect();
                break;
            case R.id.glock_finish:
                finish();
                break;
            case R.id.glock_openlock:
                openLockGlock();
                break;
        }
    }


    void closeConnect() {
        BluetoothService.getInstance().disconnectPeripheral();
    }

    /**
     * 开锁
     */

    void openLockGlock() {
        // Checks run in order: Bluetooth enabled, then the service's current MAC equals this
        // lock's, then MyApplication.status reports a live link. If another lock is connected, it
        // is disconnected and the user is asked to connect again.
        if (!BluetoothService.getInstance().isOpenBle()) {
            showToas(getString(R.string.open_blue));
            return;
        }
        if (!BluetoothService.mac.equals(lockBean.getDmac()))//蓝牙已经连接其他锁
        {
            BluetoothService.getInstance().disconnectPeripheral();
            showToas("请点击连接蓝牙");
            return;
        }
        if (!MyApplication.status) //没有连接
        {
            showToas("请点击连接蓝牙");
            return;
        }
        // With 20000 ms, an open attempt that gets no result broadcast within 20 s ends in handler
        // code 40 and the open_fail toast.
        glockOpenAction(20000L);
    }

    void glockOpenAction(long open_time) {
        // The open command, keyed by the lock's dbtauthkey, is sent before the timeout is armed.
        GlockMsgHandle.testOpenLockAction(lockBean.getDbtauthkey());
        startOpenTask(open_time);
    }

    /**
     * 连接
     */
    void scanOrConnect() {
        // Clears the action type and switches GlockMsgHandle to test mode before any connect
        // happens.
        GlockMsgHandle.setActionType("");
        GlockMsgHandle.setIsTest(true);

        // After 500 ms, a MAC already in deviceHashMap is connected to directly under the connect
        // timeout; otherwise a 15 s scan timeout is armed and an LE scan starts, and mCallback
        // continues from there.
        handler.postDelayed(() -> {
            if (!BluetoothService.deviceHashMap.containsKey(lockBean.getDmac())) {
                Logger.d("======开始搜索 type:" + lockBean.getDtype() + " mac" + lockBean.getDmac());
                startScanTask();
                BluetoothService.mbluetoothAdapter.startLeScan(mCallback);
            } else {
                Logger.d("======直接连接 type:" + lockBean.getDtype() + " mac" + lockBean.getDmac());
                startConnectTask();
                BluetoothService.getInstance().connect(lockBean.getDmac(), BluetoothService.mbluetoothAdapter);
            }
        }, 500);


    }

    /**
     * 电量
     */
    private void setBattery(int power) {
        glockPower.setText("电量：" + power);
    }

    /**
     * 显示连接成功
     */
    void onConnect() {
        glockConnectState.setTextColor(Color.parseColor("#009966"));//绿色
        glockConnectState.setText("连接状态：" + "已连接");
    }

    /**
     * 显示断开状态
     */
    void onDisConnect() {
        glockConnectState.setTextColor(Color.parseColor("#ff0000"));//红色
        glockConnectState.setText("连接状态：" + "断开");
    }


    /**
     * Schedules a one-shot 15000 ms scan timeout whose task only posts code 10, leaving all
     * cleanup to handler.
     */
    private void startScanTask() {
        scanTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(10);
            }
        };
        timer.schedule(scanTask, 15000L);
    }

    private void stopScanTask() {
        // Also stops the connect timer, so both the scan-timeout path and a scan match clear it;
        // on a match, startConnectTask runs right after.
        stopConnectTask();
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
    }

    private void startConnectTask() {
        // Cancels any earlier connect task first, so two connect timeouts are never pending at
        // once.
        stopConnectTask();
        connectTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(20);
            }
        };
        timer.schedule(connectTask, 15000L);
    }

    private void stopConnectTask() {
        if (connectTask != null) {
            connectTask.cancel();
            connectTask = null;
        }
    }

    private void startOpenTask(long time) {
        stopOpenTask();
        // A new TimerTask is built each time because Timer refuses to schedule a task that was
        // already scheduled or cancelled.
        openTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(40);
            }
        };
        timer.schedule(openTask, time);
    }

    private void stopOpenTask() {
        // Once the task is null, repeated calls do nothing, so every path can call this freely.
        if (openTask != null) {
            openTask.cancel();
            openTask = null;
        }
    }

    private void startCloseTask() {
        stopCloseTask();
        closeTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(41);
            }
        };
        // The close countdown is 9000 ms, shorter than the 15 s scan and connect limits.
        timer.schedule(closeTask, 9000);
    }


    private void stopCloseTask() {
        if (closeTask != null) {
            closeTask.cancel();
            closeTask = null;
        }
    }

}
