/*
 * Handles incoming device transfers for the main screen. getTransferDeviceList fetches the pending
 * transfers and, when there are any, fills and shows one reusable accept dialog. The dialog's
 * callbacks send the user's choice to transferOk or transferCancel. Both post the device id and
 * the previous owner id as JSON to the confirm or cancel endpoint while a loading indicator shows.
 * An accepted transfer reloads the activity's device list. A declined one fetches the pending list
 * again, so any remaining transfers are offered. The dialog field is the only state, and it is
 * created on the first fetch.
 */
package com.calretor.xiaosuo.lock.p01.modle;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.bean.P01TransferDevice;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.TransferAcceptDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceAcceptModle {

    /**
     * Created on the first getTransferDeviceList call and reused afterwards. Its callbacks are
     * replaced on every fetch, so they act on the latest activity passed in.
     */
    private TransferAcceptDialog transferAcceptDialog;
    
    public void getTransferDeviceList(MainActivity activity){
        // Must run before the request, because onSuccess uses transferAcceptDialog. It also
        // dismisses a dialog that is already open before new data arrives.
        intiTfDialog(activity);
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        // The token is appended directly to the base URL, and mid follows it as a further query
        // parameter.
        String getP01TransferDeviceListUrl = P01Url.getTransferDeviceList + token + "&mid=" + mid;
        // the token is left out of the logged url
        Logger.d("getP01TransferDeviceListUrl====" + P01Url.getTransferDeviceList + "&mid=" + mid);
        OkGo.<String>get(getP01TransferDeviceListUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("getP01TransferDeviceList====" + response.body());
                        P01TransferDevice p01TransferDevice = GsonUtils.fromJson(response.body(), P01TransferDevice.class);
                        if (p01TransferDevice.getIsSuccess() == 1){
                            // A null or empty list means nothing is pending, so no dialog is
                            // shown.
                            if (p01TransferDevice.getData()==null||p01TransferDevice.getData().size()==0){
                                return;
                            }
                            transferAcceptDialog.updateData(p01TransferDevice.getData());
                            transferAcceptDialog.showAcceptDialog();
                        }

                    }

                    // Failures are ignored here; the user just sees no dialog.
                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }
    
    public void transferOk(MainActivity activity,P01TransferDevice.DataBean data){
        // Every callback path below calls stopLoading, so the indicator is always cleared once a
        // reply or an error arrives.
        activity.showLoading(activity.getString(R.string.loading));

        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");

        // The body becomes, for example, {"did":"<device id>","oldmid":"<previous owner id>"},
        // taken from the chosen dialog entry.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("did", data.getDid());
        paramsMap.put("oldmid", data.getOldmid());

        JSONObject jsonObject = new JSONObject(paramsMap);
        String transfetOkUrl = P01Url.confirmTransferDevice+token+"&mid="+mid;
        // the token is left out of the logged url
        Logger.d("transferOk Url====" + P01Url.confirmTransferDevice + "&mid=" + mid);
        Logger.d("transferOk data====" + jsonObject.toString());
        OkGo.<String>post(transfetOkUrl)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        activity.stopLoading();
                        Logger.d("transferOk ====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(activity, activity.getString(R.string.zysb_accept_success));
                            // Reloads the main device list so the accepted device shows up.
                            activity.getDeviceList();
                        } else {
                            Util.getError(responses.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        activity.stopLoading();
                        // The toast is skipped when the activity is already finishing.
                        if (!activity.isFinishing()){
                            ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
                        }
                    }
                });
    }

    public void transferCancel(MainActivity activity,P01TransferDevice.DataBean data){
        activity.showLoading(activity.getString(R.string.loading));

        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("did", data.getDid());
        paramsMap.put("oldmid", data.getOldmid());

        JSONObject jsonObject = new JSONObject(paramsMap);
        // The payload matches transferOk; only the endpoint differs.
        String transferCancelUrl = P01Url.cancelTransferDevice+token+"&mid="+mid;
        // the token is left out of the logged url
        Logger.d("transferOk Url====" + P01Url.cancelTransferDevice + "&mid=" + mid);
        Logger.d("transferOk data====" + jsonObject.toString());
        OkGo.<String>post(transferCancelUrl)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        activity.stopLoading();
                        Logger.d("transferOk ====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(activity, activity.getString(R.string.zysb_not_accept_success));
                            // Fetches again, which dismisses and refills the dialog, so any other
                            // pending transfers are shown.
                            getTransferDeviceList(activity);
                        } else {
                            Util.getError(responses.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        activity.stopLoading();
                        if (!activity.isFinishing()){
                            ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
                        }
                    }
                });

    }

    /**
     * Called on each fetch. It reuses the existing dialog after dismissing it, creates one only
     * the first time, and then rebinds both choices to this activity.
     */
    private void intiTfDialog(MainActivity activity) {
        if (transferAcceptDialog != null) {
            transferAcceptDialog.dismiss();
        } else {
            transferAcceptDialog = new TransferAcceptDialog(activity, null);
        }

        transferAcceptDialog.setAcceptLockCallBack(new TransferAcceptDialog.AcceptLockCallBack() {
            @Override
            public void onAcceptLock(P01TransferDevice.DataBean data) {
                transferOk(activity,data);
            }

            @Override
            public void onNotAccept(P01TransferDevice.DataBean data) {
                transferCancel(activity, data);
            }
        });
    }
}
