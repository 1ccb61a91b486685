/*
 * Drives the server side of adding an A6 lock over Bluetooth, plus the upload of one open record.
 * checkDev posts the scanned MAC and Bluetooth name, and the server's data string picks one of
 * three paths: a failure dialog, or storing an action in CPLockMsgHandle before BluetoothService
 * connects to the MAC. On the bind path, taken for an 8-character value, an old password is stored
 * as well. addDevice then registers the lock with its keys and shows success, or on a server
 * refusal resets the lock through CPLockMsgHandle. Each request reads the member id and token from
 * shared preferences and goes onto the application's Volley queue.
 */
package com.calretor.xiaosuo.lock.cp;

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
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CPLockService {
    /**
     * 校验绑定
     *
     * @param dmac
     * @param dbtName
     */
    public void checkDev(final AddDeviceByBleActivity activity, final String dmac, final String dbtName) {
        // mid and token come from shared preferences with an empty default, so without a stored
        // login the request still goes out with empty query values.
        final String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        String uri = Url.checkDevURL + "?token=" + token + "&mid=" + mid;
        Map<String, Object> map = new HashMap<>();
        map.put("dmac", dmac);
        map.put("dbtname", dbtName);
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=========url " + Url.checkDevURL);
        Logger.d("=========json " + jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, uri, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("=========checkDevonSuccess " + response.toString());
                Responses bean = GsonUtils.fromJson(response.toString(), Responses.class);
                // isSuccess 1 means accepted; data is then cast to String, so this path expects
                // the server to return a string there.
                if (bean.getIsSuccess() == 1) {
                    String data = (String) bean.getData();
                    // The length test runs first: an 8-character value such as "12345678" is taken
                    // as the lock's current password and leads to startBindDev(dmac, "12345678").
                    // The value "1" is refused, and any other value, including an empty one,
                    // starts password initialisation.
                    if (data.length() == 8) {//绑定过的设备，去绑定设备
                        startBindDev(dmac, data);
                    } else if (data.equals("1")) {//无法添加
                        activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
                    } else {//没有绑定过的设备，初始化密码
                        startIntiPwd(dmac);
                    }
                } else {
                    // The failure dialog and error lookup happen only while the activity is alive;
                    // otherwise the refusal is dropped silently.
                    if (!activity.isFinishing()) {
                        activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
                        Util.getError(bean.getErrorCode());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=====checkDev fali" + error.getMessage());
                // A network or HTTP error only shows a toast; no Bluetooth step is started.
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });


        // Tagged with the activity's REQUEST_TAG, as in addDevice, so Volley can cancel both
        // requests together by that tag.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, activity.REQUEST_TAG);
    }

    /**
     * 没有绑定过的设备，初始化密码
     *
     * @param dmac
     */
    private void startIntiPwd(String dmac) {
        // The action is stored before the connection is started, and no old password is passed on
        // this path.
        CPLockMsgHandle.setAction("ACTION_BINDLOCK_INTI");
        BluetoothService.getInstance().connect(dmac, BluetoothService.mbluetoothAdapter);
    }

    /**
     * 绑定过的设备，去绑定设备
     *
     * @param dmac
     * @param oldPassword
     */
    private void startBindDev(String dmac, String oldPassword) {
        // The old password and then the action are stored on CPLockMsgHandle before the connection
        // begins.
        CPLockMsgHandle.setOldPassword(oldPassword);
        CPLockMsgHandle.setAction("ACTION_BINDLOCK_RESET");
        BluetoothService.getInstance().connect(dmac, BluetoothService.mbluetoothAdapter);
    }

    /**
     * 添加A6设备到服务器
     *
     * @param dmac
     * @param dname
     * @param keyN
     * @param oldPwd
     */
    public void addDevice(final AddDeviceByBleActivity activity, String dmac, String dname, String keyN, String oldPwd) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        String uri = Url.addAuthDevice + "?token=" + token + "&mid=" + mid;
        // keyN is sent as dbtauthkey and oldPwd as dbtoffkey. The body also fixes the type to A6,
        // sets reset to "1", leaves dauth empty and adds the phone's current time zone.
        Map<String, Object> map = new HashMap<>();
        map.put("dmac", dmac);
        map.put("dname", dname);
        map.put("dbtauthkey", keyN);
        map.put("dbtoffkey", oldPwd);
        map.put("dauth", "");
        map.put("dtype", "A6");
        map.put("reset", "1");
        map.put("timezone", Util.getCurrentTimeZone());

        JSONObject jsonObject = new JSONObject(map);
        // This Gson string is used only for logging and leaves out the key fields; the request body
        // is the JSONObject built from the full map.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("dbtauthkey");
        logMap.remove("dbtoffkey");
        String json = GsonUtils.toJson(logMap);
        Logger.d("=========url " + Url.addAuthDevice);
        Logger.d("=========json " + json);
        Logger.d("=========time " + System.currentTimeMillis());
        // Method code 1 is Volley's Request.Method.POST, the same method the other two requests
        // name explicitly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, uri, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Responses bean = GsonUtils.fromJson(response.toString(), Responses.class);
                // On a refusal the error code is reported and the lock itself is reset through
                // CPLockMsgHandle; no dialog is shown in this branch.
                if (bean.getIsSuccess() == 1) {
                    activity.showAddSuccessDialog();
                } else {
                    Util.getError(bean.getErrorCode());
                    CPLockMsgHandle.resetLock();//重置蓝牙锁
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //添加到服务器失败
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
                // On a transport failure the user sees both a toast and the failure dialog.
                activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
            }
        });

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, activity.REQUEST_TAG);
    }

    /**
     * 上传操作记录到服务器
     *
     * @param did
     */
    public void addRecord(String did) {
        // Builds a one-entry list describing an open of lock did at the current time, with open id
        // "00" and open type 1, and posts it as the "list" field.
        List<UploadRecord> list = new ArrayList<>();
        UploadRecord record = new UploadRecord();
        record.setDid(did);
        record.setDopenid("00");
        record.setDopentype(1);
        record.setDopentime(Util.getDateToString(System.currentTimeMillis()));
        list.add(record);
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> map = new HashMap<>();
        map.put("list", Util.listToJson(list));
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=======json=" + jsonObject.toString());
        // The token is appended right after Url.addRecord, with no "?token=" added here as in the
        // other two requests, so it lands directly after whatever that constant ends with.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.addRecord + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Responses, good or failing, are only logged; nothing is retried or shown to the
                // user.
                Logger.d("=======上传操作记录列表:" + response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
            }
        });

        // Queued without the REQUEST_TAG that the other two requests pass.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
