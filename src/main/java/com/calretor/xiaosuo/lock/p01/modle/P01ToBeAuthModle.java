/*
 * Works with the server's pending authorization updates for a lock. getUpdateAuth fetches the
 * pending entries for a device and drops those whose dstart is exactly one character long. It then
 * calls onSuccess with what remains, or onFail when the request fails, the server reports failure,
 * or nothing remains. delToBeUpdateAuth and delAuthForOnceAuth send DELETE requests. The first
 * only logs the result. The second calls delSuccess on success and stays silent otherwise. No
 * state is kept; each call reads the token and member id fresh from shared preferences.
 */
package com.calretor.xiaosuo.lock.p01.modle;

import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01TobeAuthUpBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class P01ToBeAuthModle {

    public void getUpdateAuth(NetDeviceBean.DataBean deviceBean, GetUpdateAuthCallback callback) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        // The device id goes in the path. Example: getUpdateAuth +
        // "D1?token=<token>&mid=<member>".
        String url = P01Url.getUpdateAuth + deviceBean.getDid() + "?token=" + token + "&mid=" + mid;
        // the token is left out of the logged url
        Logger.d("getUpdateAuth url====" + P01Url.getUpdateAuth + deviceBean.getDid() + "?mid=" + mid);
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("getUpdateAuth====" + response.body());
                        P01TobeAuthUpBean authUpBean = GsonUtils.fromJson(response.body(), P01TobeAuthUpBean.class);
                        if (authUpBean.getIsSuccess() == 1) {
                            // A null or empty list counts as nothing to update and goes to onFail.
                            if (authUpBean.getData() == null || authUpBean.getData().size() == 0) {
                                callback.onFail();
                                Logger.d("=======无待更新授权，开锁-->");
                                return;
                            }
                            List<P01TobeAuthUpBean.DataBean> listData = removeError(authUpBean.getData());
                            // If the filter removed every entry, this is also reported as onFail.
                            if (listData.size() != 0) {
                                callback.onSuccess(listData);
                            } else {
                                callback.onFail();
                            }
                        } else {
                            Logger.d("======getUpdateAuth error" + authUpBean.getErrorDesc());
                            Logger.d("=======返回授权失败，开锁-->");
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Logger.d("======getUpdateAuth error" + response.getException().getMessage());
                        callback.onFail();
                    }
                });
    }

    /**
     * getUpdateAuth calls onSuccess only with a non-empty filtered list; every other outcome it
     * handles goes to onFail.
     */
    public interface GetUpdateAuthCallback {
        void onSuccess(List<P01TobeAuthUpBean.DataBean> list);
        void onFail();
    }

    /**
     * Filters the list in place and returns the same list. Entries with a null dstart are kept.
     * Example: dstart "0" is removed and "12" is kept.
     */
    private List<P01TobeAuthUpBean.DataBean> removeError(List<P01TobeAuthUpBean.DataBean> data) {
        Iterator<P01TobeAuthUpBean.DataBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            P01TobeAuthUpBean.DataBean next = iterator.next();
            if (next.getDstart() != null && next.getDstart().length() == 1) {
                iterator.remove();
            }
        }
        return data;
    }

    //删除上传授权信息
    public void delToBeUpdateAuth(String did) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        // The device id goes in the path here, while delAuthForOnceAuth sends it in a JSON body.
        String url = P01Url.delUpdateAuth + did + "?token=" + token + "&mid=" + mid;
        // the token is left out of the logged url
        Logger.d("delAuth url====" + P01Url.delUpdateAuth + did + "?mid=" + mid);
        OkGo.<String>delete(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("delAuth back====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            Logger.d("delAuth success");
                        } else {
                            Logger.d("delAuth fail====");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Logger.d("======" + response.getException().getMessage());
                    }
                });
    }


    //删除一次性授权信息
    public void delAuthForOnceAuth(String did,DelOnceAuthCallback callback){
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        String url = P01Url.delAuthForOnceAuth + "?token=" + token + "&mid=" + mid;
        // the token is left out of the logged url
        Logger.d("delUpdateAuth url====" + P01Url.delAuthForOnceAuth + "?mid=" + mid);
        Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("did", did);
        // Produces a body like {"did":"<device id>"}, sent with the DELETE request.
        JSONObject jsonObject = new JSONObject(paramsMap);
        OkGo.<String>delete(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("delUpdateAuth back====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            Logger.d("delUpdateAuth success");
                            // Only a success reply reaches the callback; a failure reply or a
                            // network error is just logged.
                            callback.delSuccess();
                        } else {
                            Logger.d("delUpdateAuth fail====");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Logger.d("======" + response.getException().getMessage());
                    }
                });
    }

    /**
     * Has a single success method, because delAuthForOnceAuth signals nothing on failure.
     */
    public interface DelOnceAuthCallback{
        void  delSuccess();
    }
}
