/*
 * Settings screen for one padlock, passed in the launching Intent under "lock", whose single
 * action deletes that device. A tap on the delete row goes to delDialog, which refuses when the
 * device's misdefault is 0 and otherwise asks for confirmation. Confirming calls apiDeviceDel,
 * which posts the device id and user type to the server with the stored token and member id. A
 * success reply clears the saved "spoi" preference, disconnects and closes the shared
 * BluetoothService, and finishes the screen; other replies and request errors stop the loading
 * indicator and report the problem.
 */
package com.calretor.xiaosuo.lock.glock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GlockSettingActivity extends BaseActivity {

    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.glock_setting_del_dev)
    LinearLayout glockSettingDelDev;
    /**
     * Device record read from the "lock" extra; both the dialog check and the request body read
     * it, so it must be set before the delete row is tapped.
     */
    NetDeviceBean.DataBean lockBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glock_setting);
        ButterKnife.bind(this);
        // The cast requires the sender to have stored a NetDeviceBean.DataBean under "lock"; any
        // other Serializable type throws ClassCastException here.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        tvTitle.setText(R.string.function_setting_tips1);
    }

    @OnClick({R.id.rl_left, R.id.glock_setting_del_dev})
    public void onViewClicked(View view) {
        // Both ids are routed here by the generated binding, so each case must match an id listed
        // in the @OnClick annotation above.
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.glock_setting_del_dev://删除设备
                delDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 删除挂锁对话框
     */

    private void delDialog() {
        // Only a misdefault of exactly 0 blocks deletion with the cannot_control toast; every
        // other value opens the confirm dialog.
        if (lockBean.getMisdefault() == 0) {
            showToasNew(getString(R.string.cannot_control));
        } else {
            // The callback hands back the dialog and its two buttons, and the listeners are
            // attached here: cancel only dismisses, while confirm dismisses, shows the deleting
            // indicator and starts the request.
            DialogUtil.showSelectionDialog(GlockSettingActivity.this, R.mipmap.common_icon_delete, getString(R.string.sure_to_del), "", getString(R.string.no), getString(R.string.yes), (dialog, cancelView, confirmView) -> {
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showLoading(getString(R.string.del_device));
                        apiDeviceDel(lockBean.getDid());
                    }
                });
            });
        }
    }


    /**
     * 删除设备
     */
    final void apiDeviceDel(String did) {
        showLoading(getString(R.string.del_device));
        // Member id and token come from shared preferences and go into the URL, not the body,
        // giving Url.apiDeviceDel + token + "&mid=" + mid.
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        // dusrtype is turned into a string by concatenation, so both body fields are strings; did
        // "A1" with dusrtype 2 sends the values "A1" and "2".
        params.put("dusrtype", "" + lockBean.getDusrtype());
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("=====删除挂锁参数：" + jsonObject.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceDel + token + "&mid=" + mid, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        stopLoading();
                        Logger.d("=====删除挂锁" + response.toString());
                        // The reply is re-parsed with Gson into Responses; only isSuccess == 1
                        // counts as success, and any other value hands the error code to
                        // Util.getError.
                        Responses msg = new Gson().fromJson(response.toString(), Responses.class);
                        if (msg.getIsSuccess() == 1) {
                            // On success the saved "spoi" entry is blanked, then the Bluetooth
                            // link is dropped and the service closed before finish, so no
                            // connection to the deleted lock stays open.
                            SharePrefUtil.putString("spoi", "");
                            showToasNew(getString(R.string.del_success));
                            BluetoothService.getInstance().disconnectPeripheral();
                            BluetoothService.getInstance().close();
                            finish();
                        } else {
                            stopLoading();
                            Util.getError(msg.getErrorCode());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopLoading();
                showToasNew(getString(R.string.request_fail));
            }
        });
        // Queued with REQUEST_TAG so the shared application queue can cancel it together with
        // other requests carrying that tag.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);

    }


}
