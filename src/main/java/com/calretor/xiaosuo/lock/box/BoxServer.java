/*
 * Sends the box lock's server requests and passes each result to the calling screen or to the
 * Bluetooth layer. checkDev asks whether a device MAC is known. An 8-character password in the
 * reply leads to a bind connection, and any other successful reply leads to the initial-password
 * connection. Each path sets BoxMsgHandle state and then calls BluetoothService.connect.
 * getExpiredBind fills three instance lists (card, fingerprint and password entries), which
 * callers read through the getters. clearExpiredBind fetches them again after a successful clear.
 * Every request reads the member id and token from shared preferences, puts them in the URL query,
 * and gets its result later in an async callback.
 */
package com.calretor.xiaosuo.lock.box;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.AddDeviceByBleActivity;
import com.calretor.xiaosuo.activity.user.MyAccountActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.DelMsg;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.lock.box.ui.BoxFingerManagerActivity;
import com.calretor.xiaosuo.lock.box.ui.BoxPasswordManagerActivity;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.MyMMKVLog;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 操作盒子锁的工具类
 */
public class BoxServer {

    //未删除的卡信息
    private List<DelMsg.DataBean.CardBean> cardBeanList = new ArrayList<>();

    //未删除的指纹信息
    private List<DelMsg.DataBean.FingerBean> fingerBeanList = new ArrayList<>();

    //未删除的密码信息
    private List<DelMsg.DataBean.PassBean> passBeanList = new ArrayList<>();


    /**
     * 查询设备是否已被添加过
     *
     * @param activity
     * @param dmac
     * @param dbtName
     */
    public void checkDev(final AddDeviceByBleActivity activity, final String dmac, final String dbtName) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        // Identity goes in the query string. The JSON body carries only the device MAC and
        // Bluetooth name.
        String url = Url.checkDevURL + "?token=" + token + "&mid=" + mid;
        Map<String, String> map = new HashMap<>();
        map.put("dmac", dmac);
        map.put("dbtname", dbtName);
        String json = GsonUtils.toJson(map);
        Logger.d("=========url " + Url.checkDevURL);
        Logger.d("=========json " + json);
        // Tagging the request with the activity lets OkGo cancel it by that tag.
        OkGo.<String>post(url).tag(activity)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("=========checkDev " + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // An isSuccess value of 1 means the server knows the device. In that case
                        // the data field is read as a String holding the device's connection
                        // password, or another marker.
                        if (responses.getIsSuccess() == 1) {
                            String mInitpassword = (String) responses.getData();
                            //已初始化，传连接密码过去
                            if (mInitpassword.length() == 8) {
                                startBindDev(dmac, mInitpassword);
                                return;
                            }
                            //未初始化设备，只能连接了去设置初始密码
                            if (mInitpassword.equals("0")) {
                                startIntiPwd(dmac);
                            } else {
                                startIntiPwd(dmac);
                            }

                        } else {
                            // The dialog is skipped when the activity is already finishing,
                            // because the callback may arrive after the screen has closed.
                            if (!activity.isFinishing()) {
                                activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
                                Util.getError(responses.getErrorCode());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network errors are logged and reported through the add-failed dialog,
                        // skipped once the activity is finishing.
                        Logger.d("=========checkDev " + response.getException().getMessage());
                        if (!activity.isFinishing()) {
                            activity.showAddFailedDialog(activity.getString(R.string.request_fail));
                        }
                    }
                });
    }

    /**
     * 开始初始化
     */
    private void startIntiPwd(String mac) {
        //去连接蓝牙
        BoxMsgHandle.setActionType(1001);
        // Action code 1001 is stored before connecting. startBindDev instead stores 1002 along
        // with the password, and that is the only way the two connection paths differ here.
        BluetoothService.getInstance().connect(mac, BluetoothService.mbluetoothAdapter);
    }


    /**
     * 开始绑定
     */
    private void startBindDev(String mac, String mInitpassword) {
        //去连接蓝牙
        BoxMsgHandle.setPassword(mInitpassword);
        // The password from checkDev is stored first, and then action 1002 is set before the
        // connect call.
        BoxMsgHandle.setActionType(1002);
        BluetoothService.getInstance().connect(mac, BluetoothService.mbluetoothAdapter);
    }


    /**
     * 添加设备
     */
    public void addDevice(final AddDeviceByBleActivity activity, String dmac, String dname, String dbtauthkey) {


        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        String url = Url.addAuthDevice + "?token=" + token + "&mid=" + mid;
        Map<String, String> map = new HashMap<>();
        map.put("dmac", dmac);
        map.put("dname", dname);
        map.put("dbtauthkey", dbtauthkey);
        // The off key and auth fields are sent empty. The type is fixed to "A3", reset is "1", and
        // the timezone comes from Util.
        map.put("dbtoffkey", "");
        map.put("dauth", "");
        map.put("dtype", "A3");
        map.put("reset", "1");
        map.put("timezone", Util.getCurrentTimeZone());
        String json = GsonUtils.toJson(map);
        // The log copy drops dbtauthkey, so the auth key is sent in the request but never printed
        // in the log.
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("dbtauthkey");
        Logger.d("=========url " + Url.addAuthDevice);
        Logger.d("=========json " + GsonUtils.toJson(logMap));
        OkGo.<String>post(url).tag(activity)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("=========addDevice " + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            // A successful add shows the success dialog and records the result in
                            // the MMKV log.
                            activity.showAddSuccessDialog();
                            MyMMKVLog.addLog("蓝牙 box addDevice成功");
                        } else {
                            // When the server rejects the add, the failure dialog is shown, the
                            // error code is reported, and the Bluetooth link is dropped so
                            // scanning starts again.
                            activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
                            Util.getError(responses.getErrorCode());
                            activity.disConnectBleAndScan();

                            MyMMKVLog.addLog("蓝牙 box addDevice失败" + response.body());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        Logger.d("=========addDevice " + response.getException().getMessage());
                        // Network failures show a toast instead of the dialog. They still drop the
                        // connection and rescan, just as a server rejection does.
                        activity.showToas(activity.getString(R.string.request_fail));
                        activity.disConnectBleAndScan();

                        MyMMKVLog.addLog("蓝牙 box addDevice失败网络问题");
                    }
                });
    }


    /**
     * The getters return the field's current list object. getExpiredBind replaces the fields
     * rather than filling them, so a reference taken earlier keeps the old contents.
     */
    public List<DelMsg.DataBean.CardBean> getCardBeanList() {
        return cardBeanList;
    }

    public List<DelMsg.DataBean.FingerBean> getFingerBeanList() {
        return fingerBeanList;
    }

    public List<DelMsg.DataBean.PassBean> getPassBeanList() {
        return passBeanList;
    }

    /**
     * 从服务器获取需要删除的列表
     */
    public void getExpiredBind(final String did) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        // The Volley request body is the JSON object {"did": did}.
        JSONObject mm = new JSONObject(map);
        // The token is added directly after the URL constant, followed by "&mid=" and the member
        // id.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.getExpiredBind + token + "&mid=" + mid, mm, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("=======获取需要删除的信息列表:" + response.toString());
                Gson gson = new Gson();
                DelMsg msg = gson.fromJson(response.toString(), DelMsg.class);
                if (msg.getIsSuccess() == 1) {
                    // The server's three lists replace the stored ones completely. Nothing from an
                    // earlier fetch is kept.
                    fingerBeanList = msg.getData().getFinger();
                    cardBeanList = msg.getData().getCard();
                    passBeanList = msg.getData().getPass();
                    Logger.d("=======要删除的指纹 :" + fingerBeanList.size());
                    Logger.d("=======要删除的卡  :" + cardBeanList.size());
                    Logger.d("=======要删除的密码 :" + passBeanList.size());
                } else {
                    // When the server reports failure, the previous lists stay as they were and
                    // only the error is logged.
                    Logger.d("=====" + msg.getErrorCode() + ":" + msg.getErrorDesc());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=====" + error.getMessage());
            }
        });
        // The request goes on the application's shared Volley queue. The lists change only when
        // onResponse runs later, so reading the getters straight after this call still returns the
        // old data.
        MyApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * 清空已删除的的蓝牙数据
     */
    public void clearExpiredBind(final String did) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        JSONObject mm = new JSONObject(map);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.clearExpiredBind + token + "&mid=" + mid, mm, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("=======清空需要删除的信息列表:" + response.toString());
                Gson gson = new Gson();
                Responses responses = gson.fromJson(response.toString(), Responses.class);
                if (responses.getIsSuccess() == 1) {
                    //清空了已删除的蓝牙数据。重新获取一遍最新的
                    getExpiredBind(did);
                } else {
                    // A failed clear is only logged. The cached lists are not refreshed.
                    Logger.d("=====clearExpiredBind" + responses.getErrorCode());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=====clearExpiredBind" + error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * 添加本地密码
     * 添加成功后，获取最新的密码列表
     *
     * @param name  密码名称
     * @param value 密码
     * @param did   盒子锁id
     */
    public void addLocalPwd(final BoxPasswordManagerActivity activity, String name, String value, final String did) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("name", name);
        map.put("value", value);
        // Bind type "4" marks this entry as a password. addLocalFinger sends "3" to the same
        // addBind endpoint.
        map.put("bindType", "4");
        JSONObject mm = new JSONObject(map);
        Logger.d("=======addLocalPwd json: " + mm.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.addBind + token + "&mid=" + mid, mm, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gs = new Gson();
                Responses responses = gs.fromJson(response.toString(), Responses.class);
                Logger.d("=======addLocalPwd " + response.toString());
                if (responses.getIsSuccess() == 1) {
                    //刷新密码集合
                    activity.getBind(did);
                } else {
                    Logger.d("=====addLocalPwd " + responses.getErrorCode());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=======addLocalPwd " + error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * 添加本地指纹
     *
     * @param fingerName
     * @param value
     * @param did
     */
    public void addLocalFinger(final BoxFingerManagerActivity activity, String fingerName, String value, final String did) {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        // The stored name gets the prefix "Fingerprint". For example, fingerName "2" is sent as
        // "Fingerprint2".
        map.put("name", "Fingerprint" + fingerName);
        map.put("value", value);
        map.put("bindType", "3");
        JSONObject mm = new JSONObject(map);
        Logger.d("=======addLocalFinger json: " + mm.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.addBind + token + "&mid=" + mid, mm, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gs = new Gson();
                Responses responses = gs.fromJson(response.toString(), Responses.class);
                Logger.d("=======addLocalFinger " + response.toString());
                if (responses.getIsSuccess() == 1) {
                    // The fingerprint list on the activity is refreshed only after the server
                    // accepts the new entry.
                    activity.getBind(did);
                } else {
                    Logger.d("=====addLocalFinger " + responses.getErrorCode());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=======addLocalFinger fail" + error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * 上传头像
     */
    public void uploadHeadImg(final MyAccountActivity activity, String filePath) {
        // The loading indicator is shown before the upload starts. Both callbacks call
        // stopLoading, so it is cleared whether the upload succeeds or fails.
        activity.showLoading(activity.getString(R.string.loading));
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        String url = Url.apiMemberUploadHead + token + "&mid=" + mid;
        Logger.d("=========url " + Url.apiMemberUploadHead);
        // This is a multipart POST that sends the file at filePath under the form field "file".
        OkGo.<String>post(url).tag(activity).isMultipart(true).params("file", new File(filePath)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                activity.stopLoading();
                Logger.d("=========uploadHeadImg " + response.body());
                Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                if (responses.getIsSuccess() == 1) {
                    activity.showToas(activity.getString(R.string.change_image_head_success));
                    // The data field holds the new head-image value returned by the server, and
                    // the activity receives it to update its display.
                    String usericon = (String) responses.getData();
                    activity.imageHeadUploadSuccess(usericon);

                } else {
                    Util.getError(responses.getErrorCode());
                }
            }

            @Override
            public void onError(Response<String> response) {
                activity.stopLoading();
                Logger.d("=========uploadHeadImg " + response.getException().getMessage());
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });

    }
}
