/*
 * Handles the server side of adding a P01 lock over Bluetooth and of keeping its data in sync.
 * checkDevice posts the scanned MAC and Bluetooth name, then queues a reset in P01MsgHandle and
 * connects through BluetoothService. The static devMac and btName it leaves behind are read later
 * by addDevice, so addDevice only has correct values after a checkDevice in the same flow.
 * uploadLog filters and formats lock records and clears them from the lock only once the server
 * accepts them. The rename and state methods send PUT updates, and every request puts the
 * preference token and member id into its URL.
 */
package com.calretor.xiaosuo.lock.p01;

import android.app.Activity;
import android.text.TextUtils;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.AddDeviceByBleActivity;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.bean.P01UploadRecord;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class P01Service {
    /**
     * Static, so one value is shared by all instances; startIntiPwd and startBindDev write it and
     * addDevice sends it as dmac.
     */
    private static String devMac = "";
    /**
     * Static as well; checkDevice writes it and addDevice sends it as both dname and dbtname.
     */
    private static String btName = "";

    /**
     * Asks the server for the lock's bind state, then starts a Bluetooth connection with a reset
     * password that depends on the answer; a failed answer or request shows the add-failed dialog.
     */
    public void checkDevice(final AddDeviceByBleActivity activity, String finalMac, String btName) {
        final String token = SharePrefUtil.getString("token", "");
        final String member = SharePrefUtil.getString("member", "");
        // Assigned through the instance but stored in the static field, so a later addDevice on
        // any instance sees this name.
        this.btName = btName;

        final Map<String, String> map = new HashMap<>();
        map.put("dtype", "01");
        map.put("dmac", finalMac);
        map.put("dbtname", btName);

        final JSONObject json = new JSONObject(map);
        Logger.d("checkDevice====" + json.toString());

        // Token and member id default to empty strings; the URL is the base, then the token, then
        // "&mid=" and the member id.
        final String url = P01Url.checkDevice + token + "&mid=" + member;
        Logger.d("url====" + url);

        PostRequest postRequest = OkGo.post(url);
        postRequest.upJson(json.toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("checkDevice back====" + response.body());
                Responses resp = GsonUtils.fromJson(response.body(), Responses.class);
                if (resp.getIsSuccess() == 1) {
                    // The data field is cast straight to String, so a non-string data value would
                    // throw here.
                    String data = (String) resp.getData();
                    // A data string of exactly 8 characters is passed to startBindDev as the
                    // lock's current bind password.
                    if (data.length() == 8) {//已经绑定
                        startBindDev(finalMac, data);
                    } else {
                        if (data.equals("0"))//出厂初始化
                            startIntiPwd(finalMac);
                        else//已经解绑
                            startIntiPwd(finalMac);
                    }
                } else {
                    // UI and Bluetooth work is skipped once the activity is finishing; otherwise
                    // the connection is dropped and the error code goes to Util.getError.
                    if (!activity.isFinishing()) {
                        activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
                        BluetoothService.getInstance().disconnectPeripheral();
                        Util.getError(resp.getErrorCode());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                Logger.d("checkDevice onError====" + response.getException().getMessage());
                if (!activity.isFinishing())
                    activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
            }
        });
    }

    /**
     * Stores the MAC for addDevice and queues a reset with an empty password before the connect
     * call.
     */
    private void startIntiPwd(String devMac) {
        this.devMac = devMac;
        P01MsgHandle.addLockReset("");
        BluetoothService.getInstance().connect(devMac, BluetoothService.mbluetoothAdapter);
    }

    /**
     * Same steps as startIntiPwd, but the reset carries the password returned by checkDevice.
     */
    private void startBindDev(String devMac, String bindPwd) {
        this.devMac = devMac;
        P01MsgHandle.addLockReset(bindPwd);
        BluetoothService.getInstance().connect(devMac, BluetoothService.mbluetoothAdapter);
    }


    /**
     * Registers the lock with the server. It uses the static MAC and name plus passwords, power
     * and version that P01MsgHandle gathered during the Bluetooth session. Element 0 of getVersion
     * is sent as the hardware version and element 1 as the software version.
     */
    public void addDevice(final AddDeviceByBleActivity activity) {
        final String token = SharePrefUtil.getString("token", "");
        final String member = SharePrefUtil.getString("member", "");

        final Map<String, Object> map = new HashMap<>();
        map.put("dtype", "01");
        map.put("dmac", devMac);
        map.put("dname", btName);
        map.put("dbtname", btName);
        map.put("dbtauthkey", P01MsgHandle.getNewPassword());
        map.put("dadminpass", P01MsgHandle.getAdminPwd());
        map.put("dadminflag", P01MsgHandle.getMangerPwd().getType());
        map.put("dbtoffkey", P01MsgHandle.getOffLinePwd());
        map.put("dbtoffkeyflag", "03");
        map.put("dtimezone", Util.getCurrentTimeZone());
        map.put("dpower", P01MsgHandle.getPower());
        map.put("dhardver", P01MsgHandle.getVersion()[0]);
        map.put("dsoftver", P01MsgHandle.getVersion()[1]);

        final JSONObject json = new JSONObject(map);
        // Only a copy without the three key fields is logged; the request body still carries them.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("dbtauthkey");
        logMap.remove("dadminpass");
        logMap.remove("dbtoffkey");
        Logger.d("checkDevice====" + new JSONObject(logMap));

        final String url = P01Url.addDevice + token + "&mid=" + member;
        Logger.d("url====" + url);

        PostRequest postRequest = OkGo.post(url);
        postRequest.upJson(json.toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("checkDevice====" + response.body());
                Responses resp = GsonUtils.fromJson(response.body(), Responses.class);
                if (resp.getIsSuccess() == 1) {
                    activity.showAddSuccessDialog();
                } else {
                    activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (!activity.isFinishing())
                    activity.showAddFailedDialog(activity.getString(R.string.dev_add_failed));
            }
        });
    }

    /**
     * Uploads the lock's operation records for device did. delSize is taken before filtering, so
     * the count later cleared from the lock includes dropped records: with 10 records, 2 of them
     * with bad times, 8 are uploaded and cleanRecord gets 10.
     */
    public void uploadLog(final MainActivity activity, String did, List<P01UploadRecord> list) {
        final int delSize = list.size();
        // Filters the caller's list in place.
        removeErrorRecord(list);
        // When every record was dropped, no request is made; loading stops and nothing is cleared
        // from the lock.
        if (list.size() == 0) {
            activity.stopLoading();
            return;
        }
        final String token = SharePrefUtil.getString("token", "");
        final String member = SharePrefUtil.getString("member", "");
        final Map<String, Object> map = new HashMap<>();
        map.put("did", did);
        map.put("loglist", formatLog(list));

        final JSONObject json = new JSONObject(map);
        Logger.d("uploadLog data====" + json.toString());

        final String url = P01Url.addLog + token + "&mid=" + member;
        Logger.d("uploadLog url====" + url);

        PostRequest postRequest = OkGo.post(url);
        postRequest.upJson(json.toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("uploadLog ====" + response.body());
                activity.stopLoading();
                Responses resp = GsonUtils.fromJson(response.body(), Responses.class);
                if (resp.getIsSuccess() == 1) {
                    Logger.d("=======记录上传完毕-->删除锁内记录");
                    // Lock records are cleared only after the server confirms; on failure they
                    // stay in the lock for a later upload.
                    P01MsgHandle.cleanRecord(delSize);
                } else {
                    Logger.d("=======记录上传失败-->不理");
                }
            }

            @Override
            public void onError(Response<String> response) {
                activity.stopLoading();
                if (!activity.isFinishing())
                    ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });

    }

    /**
     * Removal goes through the iterator so that removing during traversal does not throw
     * ConcurrentModificationException.
     */
    private void removeErrorRecord(List<P01UploadRecord> list) {
        Iterator<P01UploadRecord> it = list.iterator();
        while (it.hasNext()) {
            P01UploadRecord info = it.next();
            if (!TimeUtils.isNormalTime(info.getOprTime())) {
                Logger.d("======时间不对，移除");
                it.remove();
            }
        }

    }

    /**
     * Each record becomes "type+info+time", joined with "+", in list order.
     */
    private List<String> formatLog(List<P01UploadRecord> list) {
        List<String> ls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ls.add(list.get(i).getOprType() + "+" + list.get(i).getOprInfo() + "+" + list.get(i).getOprTime());
        }
        return ls;
    }

    /**
     * Renames device did on the server with a PUT; on success the new name is also passed to the
     * activity's device list.
     */
    public void p01EdDeviceName(final MainActivity mainActivity, final String did, final String dname) {
        final String token = SharePrefUtil.getString("token", "");
        final String member = SharePrefUtil.getString("member", "");

        final Map<String, Object> map = new HashMap();
        map.put("did", did);
        map.put("dname", dname);
        final JSONObject json = new JSONObject(map);
        Logger.d("edDevice====" + json.toString());

        final String url = P01Url.editDevice + token + "&mid=" + member;
        Logger.d("edDeviceurl====" + url);

        final PutRequest putRequest = OkGo.put(url);
        putRequest.upJson(json.toString());
        putRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // If the activity is finishing, the method returns before stopLoading and before
                // the result is handled.
                if (mainActivity.isFinishing()) return;
                mainActivity.stopLoading();
                Logger.d("editDevice====" + response.body());
                Responses resp = GsonUtils.fromJson(response.body(), Responses.class);
                if (resp.getIsSuccess() == 1) {
                    mainActivity.showToasNew(mainActivity.getString(R.string.change_success));
                    mainActivity.updateDevName(did, dname);
                } else {
                    // The error code is converted with toString before it goes to Util.getError.
                    Util.getError(resp.getErrorCode().toString());
                }
            }

            @Override
            public void onError(Response<String> response) {
                mainActivity.stopLoading();
                if (!mainActivity.isFinishing())
                    mainActivity.showToasNew(mainActivity.getString(R.string.request_fail));
            }
        });
    }


    /**
     * Sends only the power level; the empty version strings are left out by editDeviceStatev3.
     */
    public void upLoadP01Power(Activity activity, String devID, String power) {
        editDeviceStatev3(activity, devID, power, "", "");
    }

    /**
     * Sends only the versions; the empty power string is left out by editDeviceStatev3.
     */
    public void upLoadP01HardSoft(Activity activity, String devID, String hardVer, String softVer) {
        editDeviceStatev3(activity, devID, "", hardVer, softVer);
    }

    /**
     * Sends did plus whichever of power, hardware and software version are non-empty; the result
     * is only logged.
     */
    public void editDeviceStatev3(Activity activity, String devID, String power, String hardVer, String softVer) {
        final String token = SharePrefUtil.getString("token", "");
        final String member = SharePrefUtil.getString("member", "");
        final Map<String, String> map = new HashMap<>();
        map.put("did", devID);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the field out.
        if (!TextUtils.isEmpty(power))
            map.put("dpower", power);
        if (!TextUtils.isEmpty(hardVer))
            map.put("dhardver", hardVer);
        if (!TextUtils.isEmpty(softVer))
            map.put("dsoftver", softVer);

        final JSONObject json = new JSONObject(map);
        Logger.d("editDeviceStatev3 data====" + json.toString());
        final String url = P01Url.editDeviceState + token + "&mid=" + member;

        Logger.d("editDeviceStatev3 url====" + url);

        PutRequest request = OkGo.put(url);
        request.upJson(json.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("editDeviceStatev3 ====" + response.body());
                Responses resp = GsonUtils.fromJson(response.body(), Responses.class);
                if (resp.getIsSuccess() == 1) {
                    Logger.d("=======editDeviceStatev3  上传成功");
                } else {
                    Logger.d("=======editDeviceStatev3 上传失败-->不理");
                }
            }

            @Override
            public void onError(Response<String> response) {
                Logger.d("=======editDeviceStatev3 上传失败-->不理");
            }
        });
    }
}
