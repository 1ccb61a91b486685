/*
 * Sends the gateway HTTP requests through OkGo and hands each parsed reply back to the screen that
 * asked for it. Each method reads the saved token and member id from SharePrefUtil and appends
 * them as query parameters to a P01Url endpoint. It then either sends a JSON body built from a map
 * or puts the gateway id in the path. Replies are parsed with GsonUtils into Responses or a list
 * bean, and the outcome goes to a success or failure method on the calling activity. Every
 * callback returns before touching the activity if it is finishing. The class holds no fields, so
 * calls need no particular order.
 */
package com.calretor.xiaosuo.gateway.modle;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.GatewayBindLockListBean;
import com.calretor.xiaosuo.bean.GatewayListBean;
import com.calretor.xiaosuo.bean.GatewayScanBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.gateway.ui.GatewayAddActivity;
import com.calretor.xiaosuo.gateway.ui.GatewayListActivity;
import com.calretor.xiaosuo.gateway.ui.GatewayOprActivity;
import com.calretor.xiaosuo.gateway.ui.P01GateWayBindLockActivity;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GateWayService {
    /**
     * 添加网关前检查
     *
     * @param activity
     * @param name
     * @param mac
     */
    public void checkGateway(GatewayAddActivity activity, String name, String mac) {
        // When nothing has been saved, the empty defaults are used as they are and the request is
        // still sent.
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        Map<String, String> map = new HashMap<>();
        map.put("gwbtname", name);
        map.put("gwbtmac", mac);
        // The batch field is always the fixed value "01"; name and mac go into the body unchanged.
        map.put("gwbatch", "01");
        // The map holds only strings, so the body is a flat JSON object such as
        // {"gwbtname":"Hall","gwbtmac":"AABB","gwbatch":"01"}.
        JSONObject object = new JSONObject(map);
        String url = P01Url.checkGateway + "?token=" + token + "&mid=" + member;
        Logger.d("url====" + P01Url.checkGateway);
        Logger.d("checkGateway====" + object.toString());

        // The call returns at once, and the result arrives later in onSuccess or onError.
        OkGo.<String>post(url).upJson(object.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("checkGateway====" + response.body());
                // This guard keeps a late reply from driving a screen that is already closing.
                if (activity.isFinishing()) {
                    return;
                }
                Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                // Success needs both isSuccess == 1 and non-null data, and the data reaches the
                // screen as its toString() text. A success flag with null data is treated as a
                // failure, and the whole Responses goes to checkGatewayFail so the screen can read
                // its fields.
                if (responses.getIsSuccess() == 1 && responses.getData() != null) {
                    activity.checkGatewaySuccess(responses.getData().toString());
                } else {
                    activity.checkGatewayFail(responses);
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                // On a network error only a toast is shown; checkGatewayFail is not called.
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));

            }
        });
    }

    /**
     * 添加网关
     *
     * @param activity
     * @param name
     * @param mac
     * @param key
     */
    public void addGateWay(GatewayAddActivity activity, String name, String mac, String key, String note) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        Map<String, String> map = new HashMap<>();
        map.put("gwname", name);
        map.put("gwbtmac", mac);
        map.put("gwcode", key);
        // The device's current time zone from Util is sent along with the name, mac, key and note.
        map.put("gwtimezone", Util.getCurrentTimeZone());
        map.put("gwremark", note);
        JSONObject object = new JSONObject(map);
        String url = P01Url.addBtGateway + "?token=" + token + "&mid=" + member;
        Logger.d("url====" + P01Url.addBtGateway);
        Logger.d("addGateWay====" + object.toString());

        OkGo.<String>post(url).upJson(object.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("checkDevice====" + response.body());
                if (activity.isFinishing()) {
                    return;
                }
                Responses result = GsonUtils.fromJson(response.body(), Responses.class);
                // Unlike checkGateway, only the success flag is checked here; a null data field
                // still counts as added.
                if (result.getIsSuccess() == 1) {
                    activity.showAddSuccessDialog();
                } else {
                    activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
                // A network error shows both the toast and the same failed dialog used for a
                // rejected reply.
                activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));

            }
        });
    }

    /**
     * 删除网关
     *
     * @param activity
     * @param gwid
     */
    public void delGateWay(GatewayListActivity activity, String gwid) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        // The gwid is appended straight after the endpoint path, before the query string, so the
        // endpoint constant must end where the id belongs.
        String url = P01Url.delBtGateway + gwid + "?token=" + token + "&mid=" + member;
        Logger.d("delGateWay url====" + P01Url.delBtGateway + gwid);
        OkGo.<String>delete(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("delGateWay====" + response.body());
                if (activity.isFinishing()) {
                    return;
                }
                Responses result = GsonUtils.fromJson(response.body(), Responses.class);
                if (result.getIsSuccess() == 1) {
                    // The same gwid the caller passed in is handed back, so the screen knows which
                    // gateway was removed.
                    activity.delGateWaySuccess(gwid);
                } else {
                    // Loading is stopped first, then Util.getError reports the server's error
                    // code.
                    activity.stopLoading();
                    Util.getError(result.getErrorCode());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.stopLoading();
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });
    }

    /**
     * 编辑网关
     *
     * @param activity
     * @param gwid
     * @param name
     * @param note
     */
    public void edGateWay(GatewayListActivity activity, String gwid, String name, String note) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        Map<String, String> map = new HashMap<>();
        map.put("gwid", gwid);
        map.put("gwname", name);
        map.put("gwremark", note);
        JSONObject object = new JSONObject(map);
        String url = P01Url.editBtGateway + "?token=" + token + "&mid=" + member;
        Logger.d("edGateWay url====" + P01Url.editBtGateway);
        // Editing uses PUT with gwid, name and remark in the body, while the token and member stay
        // in the query string.
        OkGo.<String>put(url).upJson(object.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("edGateWay====" + response.body());
                if (activity.isFinishing()) {
                    return;
                }
                Responses result = GsonUtils.fromJson(response.body(), Responses.class);
                if (result.getIsSuccess() == 1) {
                    // Only the new name is passed back; the note is not.
                    activity.edGateWaySuccess(name);
                } else {
                    activity.stopLoading();
                    Util.getError(result.getErrorCode());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.stopLoading();
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });
    }

    /**
     * 获取网关列表
     *
     * @param activity
     */
    public void getGateWayList(GatewayListActivity activity) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        String url = P01Url.queryBtGateway + "?token=" + token + "&mid=" + member;
        Logger.d("url====" + P01Url.queryBtGateway);
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("getGateWayList====" + response.body());
                // The body is parsed before the finishing check, but the activity is not touched
                // until after it.
                GatewayListBean gatewayListBean = GsonUtils.fromJson(response.body(), GatewayListBean.class);
                if (activity.isFinishing()) {
                    return;
                }
                // An empty list is handled like a failed reply: both show the empty state rather
                // than an update.
                if (gatewayListBean.getIsSuccess() == 1 && gatewayListBean.getData() != null && gatewayListBean.getData().size() > 0) {
                    activity.updateData(gatewayListBean);
                } else {
                    activity.showEmpty();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                // A network error also shows the empty state, with no toast.
                activity.showEmpty();
            }
        });
    }

    /**
     * 获取网关绑定设备 解绑灯控
     *
     * @param activity
     * @param gwid
     */
    public void queryBoundGatewayDevice(GatewayOprActivity activity, String gwid) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");

        // The gwid goes in the path, as in delGateWay.
        String url = P01Url.queryBoundGatewayDevice + gwid + "?token=" + token + "&mid=" + member;
        Logger.d("queryBoundGatewayDevice url====" + P01Url.queryBoundGatewayDevice + gwid);
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("queryBoundGatewayDevice====" + response.body());
                if (activity.isFinishing()) {
                    return;
                }
                GatewayBindLockListBean bean = GsonUtils.fromJson(response.body(), GatewayBindLockListBean.class);
                // On success the bound-device list itself is passed on; otherwise the whole bean
                // goes to the fail handler.
                if (bean.getIsSuccess() == 1 && bean.getData() != null) {
                    activity.queryBoundGatewayDeviceSuccess(bean.getData());
                } else {
                    activity.queryBoundGatewayDeviceFail(bean);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });
    }

    /**
     * 网关解绑灯控
     *
     * @param activity
     * @param gwid
     */
    public void unbindGatewayDevice(GatewayOprActivity activity, String gwid, String mac) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        Map<String, String> map = new HashMap<>();
        map.put("gwid", gwid);
        // The mac is sent under the "did" key, and the type field is always the fixed value "01".
        map.put("did", mac);
        map.put("dtype", "01");
        JSONObject object = new JSONObject(map);
        String url = P01Url.unbindGatewayDevice + "?token=" + token + "&mid=" + member;
        Logger.d("unbindGatewayDevice url====" + P01Url.unbindGatewayDevice);
        OkGo.<String>post(url).upJson(object.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("unbindGatewayDevice====" + response.body());
                if (activity.isFinishing()) {
                    return;
                }
                Responses bean = GsonUtils.fromJson(response.body(), Responses.class);
                // Success needs non-null data as well as the flag, and the mac from the call is
                // passed back.
                if (bean.getIsSuccess() == 1 && bean.getData() != null) {
                    activity.unbindGatewayDeviceSuccess(mac);
                } else {
                    activity.unbindGatewayDeviceFail(bean);
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                // A network error stops loading and shows a toast; unbindGatewayDeviceFail is not
                // called.
                activity.stopLoading();
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });
    }

    /**
     * 通知网关扫描设备
     *
     * @param activity
     * @param gwid
     */
    public void scanGatewayDevice(P01GateWayBindLockActivity activity, String gwid) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");

        // This GET only asks the server to start a scan; the scanned devices are fetched
        // separately by queryGatewayDevice.
        String url = P01Url.scanGatewayDevice + gwid + "?token=" + token + "&mid=" + member;
        Logger.d("url====" + P01Url.scanGatewayDevice + gwid);
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("scanGatewayDevice====" + response.body());
                if (activity.isFinishing()) {
                    return;
                }
                Responses bean = GsonUtils.fromJson(response.body(), Responses.class);
                if (bean.getIsSuccess() == 1 && bean.getData() != null) {
                    activity.scanGatewayDeviceSuccess();
                } else {
                    // Both a rejected reply and a network error call scanGatewayDevicefail with
                    // the same empty message.
                    String failMsg = "";
                    activity.scanGatewayDevicefail(failMsg);
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                String failMsg = "";
                activity.scanGatewayDevicefail(failMsg);
            }
        });
    }

    /**
     * 获取网下扫描到的设备
     *
     * @param activity
     * @param gwid
     */
    public void queryGatewayDevice(P01GateWayBindLockActivity activity, String gwid) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        String url = P01Url.queryGatewayDevice + gwid + "?token=" + token + "&mid=" + member;
        Logger.d("url====" + P01Url.queryGatewayDevice + gwid);
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("checkGateway====" + response.body());
                GatewayScanBean bean = GsonUtils.fromJson(response.body(), GatewayScanBean.class);
                if (activity.isFinishing()) {
                    return;
                }
                // On success the scan data goes to the screen. A rejected reply calls the fail
                // method, while a network error below only shows a toast.
                if (bean.getIsSuccess() == 1 && bean.getData() != null) {
                    activity.queryGatewayDeviceSuccess(bean.getData());
                } else {
                    activity.queryGatewayDeviceFail();
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });
    }

    /**
     * 通知网关绑定锁
     *
     * @param activity
     * @param gwid
     */
    public void bindGatewayDevice(P01GateWayBindLockActivity activity, String gwid, List<String> maclist) {
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");

        String url = P01Url.bindGatewayDevice + "?token=" + token + "&mid=" + member;
        Logger.d("url====" + P01Url.bindGatewayDevice);
        // The map takes Object values because the mac list is a List. JSONObject turns it into a
        // JSON array, for example {"gwid":"7","dmaclist":["A1","B2"]}.
        Map<String, Object> map = new HashMap<>();
        map.put("gwid", gwid);
        map.put("dmaclist", maclist);
        JSONObject object = new JSONObject(map);

        Logger.d("bindGatewayDevice====" + object.toString());
        OkGo.<String>post(url).upJson(object.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("bindGatewayDevice====" + response.body());
                if (activity.isFinishing()) {
                    return;
                }
                Responses bean = GsonUtils.fromJson(response.body(), Responses.class);
                // Only the success flag is checked, and a rejected reply calls bindLockFail with
                // an empty message.
                if (bean.getIsSuccess() == 1) {
                    activity.bindLockSuccess();
                } else {
                    String failMsg = "";
                    activity.bindLockFail(failMsg);
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                // A network error stops loading and shows a toast; bindLockFail is not called.
                activity.stopLoading();
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });
    }


}
