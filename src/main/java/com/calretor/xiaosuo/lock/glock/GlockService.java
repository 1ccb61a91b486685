/*
 * Finds a padlock over Bluetooth LE and talks to the server about it. checkDev asks whether a MAC
 * may be added, and its answer leads either to binding with a server-supplied key or to setting
 * the lock up with an empty key; each path is followed by a BLE connect. addDevice registers the
 * lock, and addRecord uploads one open event. Scanning runs through scanGlock, the shared
 * mCallback and a polling Runnable on one Handler, coordinated by the isBleScan and isNeedBleScan
 * flags. A match on the target address stops the scan and hands the address to the caller's
 * onScanCallback. onDestroy drops every pending Handler task.
 */
package com.calretor.xiaosuo.lock.glock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.AddDeviceByBleActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.bean.UploadRecord;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.MyMMKVLog;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***********************************************************
 *
 * 挂锁服务
 *
 */

public class GlockService {
    private String glockMac;//挂锁mac地址
    /**
     * Becomes true as soon as any advertisement reaches mCallback, and false on a match or in
     * scanGlockStop. While it is true, scanGlock starts nothing and the poll stops rescheduling
     * itself.
     */
    private boolean isBleScan = false;
    /**
     * Cleared on a match or by scanGlockStop; once it is false, the poll ends at its next run.
     */
    private boolean isNeedBleScan = true;
    private onScanCallback onScanCallback;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this service; the poll and every delayed reset run there.
     */
    private Handler handler = new Handler();


    /**
     * Polls the scan state. While no advertisement has arrived and scanning is still wanted, it
     * starts the LE scan again and reruns itself 5 seconds later; otherwise it ends the chain.
     */
    private Runnable checkScanRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("======checkScanRunnable isNeedBleScan：" + isNeedBleScan);
            if (!isBleScan && isNeedBleScan) {
                boolean isScan = BluetoothService.mbluetoothAdapter.startLeScan(mCallback);
                Logger.d("======checkScanRunnable " + "搜索结果" + isScan);

                // When startLeScan reports failure, the callback is stopped and registered once
                // more, and the result of that retry is not checked.
                if (!isScan) {
                    BluetoothService.mbluetoothAdapter.stopLeScan(mCallback);
                    BluetoothService.mbluetoothAdapter.startLeScan(mCallback);
                }
                // Example: scanGlock at t=0 schedules the first poll at 2 s; with no device heard,
                // the poll runs again at 7 s, 12 s and so on.
                handler.postDelayed(this, 5000);
            } else {
                Logger.d("======checkScanRunnable " + "不搜索");
                // Also drops any other queued copy of this Runnable, so the chain fully ends.
                handler.removeCallbacks(this);
            }
        }
    };

    /***
     * 添加设备
     */
    public void addDevice(AddDeviceByBleActivity context, String mac, String name, String aeskey) {
        // Member id and token come from preferences and default to empty strings when absent; the
        // request is sent either way.
        String userId = SharePrefUtil.getString("member", "");//user id
        String token = SharePrefUtil.getString("token", "");

        String url = Url.addAuthDevice + "?token=" + token + "&mid=" + userId;
        Map<String, String> map = new HashMap<>();
        map.put("dmac", mac);
        map.put("dname", name);// 设备名称
        map.put("dbtauthkey", aeskey);
        // dbtoffkey and dauth go out empty, and reset is fixed at 1 with type A4 for this lock.
        map.put("dbtoffkey", "");
        map.put("dauth", "");
        map.put("dtype", "A4");// 设备类型
        map.put("reset", "1");
        map.put("timezone", Util.getCurrentTimeZone());// 时区
        JSONObject jsonObject = new JSONObject(map);
        // This string is only logged and leaves out the key; the body sent is jsonObject, built
        // from the full map.
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("dbtauthkey");
        String json = GsonUtils.toJson(logMap);

        Logger.d("=========url " + Url.addAuthDevice);
        Logger.d("=========json " + json);
        Logger.d("=========time " + System.currentTimeMillis());

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Responses response1 = GsonUtils.fromJson(response.toString(), Responses.class);
                // isSuccess equal to 1 means success, and GlockMsgHandle.setConfig continues the
                // setup. Any other value reports the server error code and makes the activity drop
                // the BLE link and scan again.
                if (response1.getIsSuccess() == 1) {//成功

                    GlockMsgHandle.setConfig();

                } else {
                    Util.getError(response1.getErrorCode());
                    context.disConnectBleAndScan();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure shows a toast and the add-failed dialog but, unlike a
                // server refusal, does not ask the activity to disconnect.
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context, context.getString(R.string.request_fail));
                context.showAddFailedDialog(context.getString(R.string.dev_add_failed));
            }
        });
        // Queued under the activity's REQUEST_TAG; addRecord queues its request without a tag.
        MyApplication.getInstance().addToRequestQueue(objectRequest, context.REQUEST_TAG);
    }

    /**
     * 添加设备之前，检查设备
     */
    public void checkDev(AddDeviceByBleActivity context, final String mac, String btname) {
        String userId = SharePrefUtil.getString("member", "");//user id
        String token = SharePrefUtil.getString("token", "");

        String url = Url.checkDevURL + "?token=" + token + "&mid=" + userId;
        Map<String, String> map = new HashMap<>();
        map.put("dmac", mac);
        map.put("dbtname", btname);
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=========url " + Url.checkDevURL);
        Logger.d("=========json " + jsonObject.toString());

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("=========checkDevonSuccess " + response.toString());
                Responses responses = GsonUtils.fromJson(response.toString(), Responses.class);
                // The data string decides the path. An 8-character value is taken as the lock's
                // AES key and bound with it, "0" means setting up with an empty key, and anything
                // else shows the already-bound message. Example: "0" has length 1, so it fails the
                // first test and reaches startIntiPwd.
                if (responses.getIsSuccess() == 1) {
                    String data = (String) responses.getData();
                    if (data.length() == 8) {
                        startBindDev(mac, data);
                    } else if (data.equals("0")) {
                        startIntiPwd(mac);//self init
                    } else {
                        context.showAddFailedDialog(context.getString(R.string.dev_glock_has_bind));
                    }
                } else if (!context.isFinishing()) {
                    context.showAddFailedDialog(context.getString(R.string.dev_add_failed));
                    Util.getError(responses.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast; no dialog appears, and the BLE state is
                // left as it is.
                Logger.d("=====checkDev fali" + error.getMessage());
                ToastUtil.showToast(context, context.getString(R.string.request_fail));
            }
        });

        MyApplication.getInstance().addToRequestQueue(objectRequest, context.REQUEST_TAG);
    }

    private void startIntiPwd(String mac) {
        // Registers the lock in GlockMsgHandle with an empty key, then opens a BLE connection to
        // it.
        GlockMsgHandle.addLock("", mac);
        BluetoothService.getInstance().connect(mac, BluetoothService.mbluetoothAdapter);
    }

    private void startBindDev(String mac, String aesKey) {
        // Same sequence as startIntiPwd, but with the key returned by checkDev; addLock runs
        // before connect.
        GlockMsgHandle.addLock(aesKey, mac);
        BluetoothService.getInstance().connect(mac, BluetoothService.mbluetoothAdapter);
    }


    // 添加开锁记录
    public void addRecord(String mac) {
        // Builds a one-element list describing an open done now on this MAC, with open id "00" and
        // type 1.
        List<UploadRecord> list = new ArrayList<>();
        UploadRecord uploadRecord = new UploadRecord();

        uploadRecord.setDid(mac);
        uploadRecord.setDopenid("00");
        uploadRecord.setDopentype(1);
        uploadRecord.setDopentime(Util.getDateToString(System.currentTimeMillis()));
        list.add(uploadRecord);
        String userId = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        final String url = Url.addRecord + token + "&mid=" + userId;
        Map<String, String> map = new HashMap<>();
        // The list is stored as a string value under "list", so the body carries serialized JSON
        // inside a JSON field rather than a JSON array.
        map.put("list", Util.listToJson(list));
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=======json=" + jsonObject.toString());
        // The reply and any error are only logged; a failed upload is not retried.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("=======上传操作记录列表:" + response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=======" + error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(objectRequest);
    }

    /**
     * Lets callers mark a scan as running or idle. Setting it to true makes scanGlock skip
     * starting a scan and makes the poll stop at its next run.
     */
    public void setBleScan(boolean bleScan) {
        isBleScan = bleScan;
    }

    /***
     * 开始搜索挂锁 回调
     */
    public void scanGlock(String mac, onScanCallback callback) {
        // The target MAC and the callback are replaced on every call, even when a scan is already
        // running, so a running scan matches the newest MAC.
        glockMac = mac;
        isNeedBleScan = true;
        onScanCallback = callback;
        if (!isBleScan) {
            boolean isScan = BluetoothService.mbluetoothAdapter.startLeScan(mCallback);
            Logger.d("======开始搜索挂锁" + isScan);
            MyMMKVLog.addLog("glockservice 开始搜索挂锁");
            // Removing first keeps a single poll chain alive when scanGlock is called repeatedly.
            handler.removeCallbacks(checkScanRunnable);
            handler.postDelayed(checkScanRunnable, 2000);

        } else {
            Logger.d("======已经在搜索挂锁了");
        }
    }

    /***
     * 停止搜索
     */
    public void scanGlockStop() {
        isNeedBleScan = false;
        handler.removeCallbacks(checkScanRunnable);
        // Stopped also when no advertisement has arrived yet (isBleScan still false).
        BluetoothService.mbluetoothAdapter.stopLeScan(mCallback);
        // The 500 ms task clears the flag once more, so that if mCallback sets it true again
        // within that window, it does not stay set.
        if (isBleScan) {
            isBleScan = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBleScan = false;
                }
            }, 500);
        }
    }

    /**
     * Receives every advertisement while scanning. It marks the scan as active, skips devices
     * without a name, and matches the target by exact, case-sensitive address comparison.
     */
    public BluetoothAdapter.LeScanCallback mCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            isBleScan = true;
            // A target that advertises no name is never matched, because the address check comes
            // after this return.
            if (device.getName() == null)
                return;
            Logger.d("======搜索蓝牙 " + device.getName());
            if (device.getName().contains("eSwitch"))
                Logger.d("======搜索挂锁" + device.getName());
            // glockMac is null until scanGlock is first called, and equals then returns false for
            // every device.
            if (device.getAddress().equals(glockMac)) {
                // Stops the scan and clears both flags before notifying, so the poll ends and a
                // scanGlock called from inside onScan can start a fresh scan.
                BluetoothService.mbluetoothAdapter.stopLeScan(mCallback);
                isBleScan = false;
                isNeedBleScan = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isBleScan = false;
                    }
                }, 500);
                // Without a registered callback the scan still stops, but nothing is told about
                // the match.
                if (onScanCallback != null) {
                    MyMMKVLog.addLog("glockservice 挂锁获取到了");
                    onScanCallback.onScan(device.getAddress());
                }
            }
        }
    };

    public void onDestroy() {
        // Passing null removes every pending poll and delayed reset; it does not stop an LE scan
        // that is already running.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the address of the matched lock once for each successful scan.
     */
    public interface onScanCallback {
        public void onScan(String scanMac);
    }
}
