/*
 * Connects to a BLE device by MAC through BluetoothService, using a cache of addresses seen by a
 * background LE scan. connectDevice connects at once when the address is cached. Otherwise it
 * polls once a second on the caller's Handler until the scan adds the address, and after about
 * eleven polls it falls back to a blind connect. Each connect attempt arms a 15-second Timer that
 * disconnects and sends message 20 to that Handler unless stopConnectTask cancels it first. A
 * separate main-looper watchdog checks every 5 seconds that the background scan runs while
 * isScanBackstage is true, and all state is static.
 */
package com.calretor.xiaosuo.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.calretor.xiaosuo.util.MyMMKVLog;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import static com.calretor.xiaosuo.ble.BluetoothService.mbluetoothAdapter;

public class ConnectBleTask {
    /**
     * Target of the current attempt; the poll runnable reads it on every tick, so a later
     * connectDevice call redirects a poll already running.
     */
    private static String connectMac = "";
    /**
     * Taken from the latest connectDevice caller; it hosts the poll runnable and receives timeout
     * message 20, so connectDevice must run before the scan or connect tasks.
     */
    private static Handler handler;
    private static Timer timer = new Timer();
    private static TimerTask connectTask;
    /**
     * Value stored for each cached address; the shown code only ever tests whether a key is
     * present.
     */
    private static final int INTI_CACHE_COUNT = 200;
    private static HashMap<String,Integer> cacheDeviceMap = new HashMap<>();
    private static int count = 0;
    private static boolean isScanBackstage = false;//是否进行后台扫描
    public  static String devName="";
    /**
     * Set true by bgCallback on each named device seen. The watchdog reads it to decide whether to
     * restart the scan, and it is cleared 1 s after a stop and by cleanCache.
     */
    private static boolean isBgScan = false;
    private static Handler scanHandle = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself in both branches, so once started it runs every 5 s for good. When scanning
     * is off it stops the scan again; when on, it restarts only if no named device has been
     * reported since isBgScan was last cleared.
     */
    private static Runnable checkBgRunnable = new Runnable() {
        @Override
        public void run() {
          if(!isScanBackstage){
              log("----设置停止后台扫描");
              mbluetoothAdapter.stopLeScan(bgCallback);
              scanHandle.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      isBgScan= false;
                  }
              },1000);
              scanHandle.postDelayed(this,5000);//每5秒检测一次
          }else {
                if(isBgScan){
                    log("----后台扫描已经启动，不重复启动");
                }else {
                    log("----后台扫描没有启动，开始启动");
                    if(mbluetoothAdapter!=null){
                        // Stopping first clears any earlier registration of the same callback
                        // before scanning starts again.
                        mbluetoothAdapter.stopLeScan(bgCallback);
                        mbluetoothAdapter.startLeScan(bgCallback);
                    }
                }
              scanHandle.postDelayed(this,5000);//每5秒检测一次
          }
        }
    };
    //连接映射方式
    public static void connectDevice(String mac, Handler tmpHandle) {
        connectMac = mac;
        handler = tmpHandle;
        Logger.d("=======connectMac" + connectMac);
        // Only a connection to a different address is dropped; if the target is already the
        // current one it is left alone.
        if (!BluetoothService.mac.equals(connectMac)) {
            if (BluetoothService.isConnect) {//存在不同设备连接-->先断开连接
                Logger.d("=======" + "当前有不同设备在连接-->断开连接");
                MyMMKVLog.addLog("ConnectBleTask 当前有不同设备在连接-->断开连接");
                BluetoothService.getInstance().disconnectPeripheral();
            }
        }
        if (cacheDeviceMap.containsKey(mac)) {
            Logger.d("=======" + "缓存已有-->直接连接");
            MyMMKVLog.addLog("ConnectBleTask 缓存已有-->直接连接");
            startConnectTask();
            BluetoothService.getInstance().connect(connectMac, BluetoothService.mbluetoothAdapter);
        } else {
            Logger.d("=======" + "缓存没有-->搜索再连接");
            MyMMKVLog.addLog("ConnectBleTask 缓存没有-->搜索再连接");
            startScanTask();
        }
    }

    public static void stopConnect() {
        MyMMKVLog.addLog("ConnectBleTask stopConnect" + callMethodAndLine());
        stopScanTask();
        stopConnectTask();
    }

    //扫描任务-->搜索完再开始连接
    private static void startScanTask() {
        // Resetting count and removing pending callbacks keeps a repeated connectDevice call from
        // running two polls in parallel.
        count = 0;
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    private static void stopScanTask() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (cacheDeviceMap.containsKey(connectMac)) {
                MyMMKVLog.addLog("ConnectBleTask 已找到mac，开始连接");
                startConnectTask();
                BluetoothService.getInstance().connect(connectMac, BluetoothService.mbluetoothAdapter);
            } else {
                Logger.d("======" + "缓存没有-->等待搜索到设备" + count);
                // Example: count goes 0→10 over the first ten ticks, so the eleventh tick, about
                // 11 s after the start, connects without a scan hit.
                if (count >= 10) {//连续没搜到设备，连接一次
                    count = 0;
                    Logger.d("=======" + "连接未断开-->尝试连接");
                    MyMMKVLog.addLog("ConnectBleTask 没扫描到mac，尝试连接");
                    startConnectTask();
                    BluetoothService.getInstance().connect(connectMac, BluetoothService.mbluetoothAdapter);
                } else {
                    count++;
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    private static void startConnectTask() {
        // A cancelled TimerTask cannot be rescheduled, so each attempt gets a new task. Cancelling
        // the old one first leaves only one timeout armed.
        stopConnectTask();
        connectTask = new TimerTask() {
            @Override
            public void run() {
                //连接超时
                BluetoothService.getInstance().disconnectPeripheral();
                // Runs on the Timer thread; the message hands the timeout over to the caller's
                // Handler thread.
                handler.sendEmptyMessage(20);
            }
        };
        timer.schedule(connectTask, 15000);
    }

    public static void stopConnectTask() {
        MyMMKVLog.addLog("ConnectBleTask stopConnectTask" + callMethodAndLine());
        if (connectTask != null) {
            connectTask.cancel();
            connectTask = null;
        }
    }

    /**
     * Turning scanning off stops it and clears isBgScan after 1 s. Turning it on starts a scan and
     * re-arms the single watchdog, removing it first so only one instance is queued.
     */
    public static void setScanBackstage(boolean scanBackstage) {
        isScanBackstage = scanBackstage;
        if(!isScanBackstage){
            mbluetoothAdapter.stopLeScan(bgCallback);
            scanHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBgScan= false;
                }
            },1000);
        }else {
            if(mbluetoothAdapter!=null){
                mbluetoothAdapter.startLeScan(bgCallback);
            }
            scanHandle.removeCallbacks(checkBgRunnable);
            scanHandle.postDelayed(checkBgRunnable,5000);//延迟5秒进行检测；
        }
    }

    //------------------------------扫描的缓存数据-----------------------------------------
    private static void addDeviceToCache(BluetoothDevice device) {
        // Overwrites any existing entry, unlike addMac, which keeps an entry already present.
        cacheDeviceMap.put(device.getAddress(), INTI_CACHE_COUNT);
    }

    public static void addMac(String mac) {
        if (!cacheDeviceMap.containsKey(mac)) {
            cacheDeviceMap.put(mac, INTI_CACHE_COUNT);
        }
    }

    public static void cleanCache() {
        cacheDeviceMap.clear();
        isBgScan = false;
    }

    private static void log(String msg) {
        Logger.d(msg);
    }

    private static BluetoothAdapter.LeScanCallback bgCallback =  new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
                // Advertisers without a name are ignored, so they never enter the cache or mark
                // the scan as alive.
                if (bluetoothDevice.getName() == null) return;
                log("----后台扫描"+bluetoothDevice.getName());
                isBgScan =true;
                addDeviceToCache(bluetoothDevice);
            }
    };

    private  static String callMethodAndLine() {
        // Frame 0 is this method and frame 1 is stopConnect or stopConnectTask, so frame 2 is
        // their caller, rendered like "(File.java:123):->method".
        StackTraceElement callFrame = new Exception().getStackTrace()[2];
        String fileName = "(" + callFrame.getFileName();
        fileName = fileName + ':' + callFrame.getLineNumber() + ')';
        String methodName = ":->" + callFrame.getMethodName();
        return fileName + methodName;
    }
}
