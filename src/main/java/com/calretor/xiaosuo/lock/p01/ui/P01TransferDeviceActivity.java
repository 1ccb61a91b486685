/*
 * Takes an account name, posts a transfer request for the lock to the server and closes with a
 * result code on success. onCreate reads the lock from the intent and fills the screen. The
 * confirm button checks the account field before calling transferDevice, which shows a loading
 * dialog, builds a JSON body and sends it asynchronously with OkGo. Both callbacks return early
 * once the activity is finishing, so onDestroy is what dismisses the dialog when the screen closes
 * mid-request.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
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
import java.util.Map;

import org.json.JSONObject;

/**
 * 转让设备: hands the P01 lock in the "lock" extra to the account typed in. The server keeps the
 * transfer until that account accepts or declines it (DeviceAcceptModle, on its main screen).
 * On success the result is RESULT_TRANSFERRED (20), on which P01SettingActivity closes as well.
 */
public class P01TransferDeviceActivity extends BaseActivity {
    /**
     * Set only on a successful transfer; leaving by back press or the left button keeps the
     * default RESULT_CANCELED.
     */
    public static final int RESULT_TRANSFERRED = 20;

    /**
     * Holds this activity for toasts inside the listeners and callbacks, where this would mean the
     * anonymous class.
     */
    Context context;
    NetDeviceBean.DataBean lockBean;
    RelativeLayout rlLeft;
    TextView tvTitle;
    TextView p01TransferLockName;
    EditText p01TransferAccount;
    TextView p01TransferOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_transfer_device);
        context = this;
        // The lock must be in the intent: getDname and getDid are called on it below without a
        // null check.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");

        rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        p01TransferLockName = (TextView) findViewById(R.id.p01_transfer_lock_name);
        p01TransferAccount = (EditText) findViewById(R.id.p01_transfer_account);
        p01TransferOk = (TextView) findViewById(R.id.p01_transfer_ok);

        tvTitle.setText(R.string.p01_transfer_title);
        p01TransferLockName.setText(lockBean.getDname());
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        p01TransferOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes an input of only spaces count as empty, so it is rejected with the
                // phone_empty toast and nothing is sent.
                String maccount = p01TransferAccount.getText().toString().trim();
                if (TextUtils.isEmpty(maccount)) {
                    ToastUtil.showToast(context, getString(R.string.phone_empty));
                    return;
                }
                transferDevice(lockBean.getDid(), maccount);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if the activity goes away while the request is still
        // pending, since the callbacks skip stopLoading once isFinishing is true.
        stopLoading();
    }

    //转让设备
    public void transferDevice(String did, String maccount) {
        showLoading(getString(R.string.loading));
        // Both values fall back to an empty string when nothing is stored; the request is still
        // sent with empty values in the url.
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");

        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("maccount", maccount);
        // The body is a flat object with two keys; for did "12" and account "user01" it is
        // {"did":"12","maccount":"user01"}, with key order not fixed because it comes from a
        // HashMap.
        JSONObject jsonObject = new JSONObject(map);
        // The token is appended right after P01Url.transferDevice with no separator, and mid
        // follows as a second query parameter.
        String url = P01Url.transferDevice + token + "&mid=" + mid;
        // the token is left out of the logged url
        Logger.d("transferDevice url====" + P01Url.transferDevice + "&mid=" + mid);
        Logger.d("transferDevice data====" + jsonObject.toString());
        OkGo.<String>post(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A response can arrive after finish; in that case onDestroy has already
                        // dismissed the dialog, so nothing more is done.
                        if (P01TransferDeviceActivity.this.isFinishing())//界面已销毁
                            return;
                        stopLoading();
                        Logger.d("transferDevice back====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // Only 1 counts as success; any other value is handed to Util.getError
                        // with the server's error code.
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.p01_transfer_success));
                            // setResult must come before finish so the caller's onActivityResult
                            // receives RESULT_TRANSFERRED.
                            setResult(RESULT_TRANSFERRED);
                            finish();
                        } else {
                            // On failure the screen stays open, so the user can correct the
                            // account and send again.
                            Util.getError(responses.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (P01TransferDeviceActivity.this.isFinishing())//界面已销毁
                            return;
                        stopLoading();
                        // Network or HTTP failures get only a generic toast; the typed account
                        // stays in the field for a retry.
                        ToastUtil.showToast(context, getString(R.string.request_fail));
                    }
                });
    }
}
