/*
 * Logs a user in and, when a usable token is already stored, skips straight to MainActivity.
 * onCreate binds the views and fills the account field from an "email" extra. It also wires the
 * password visibility toggle and requests several runtime permissions. onResume runs after that on
 * every return, prefills the stored phone and checks the stored token. A login tap shows a modal
 * dialog, arms a 10-second TimerTask and sends the request. Whichever finishes first cancels
 * timerTask, closes the dialog and reports failure; a successful reply is written to SharePrefUtil
 * and ObjectSaveUtil, and those stored values are what the other user screens read.
 */
package com.calretor.xiaosuo.activity.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.Member;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.ObjectSaveUtil;
import com.calretor.xiaosuo.util.PermissionUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.BaseDialog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//登录页面
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_account;
    private EditText edt_psw;
    private Context context;

    private RelativeLayout rl_eye, rl_login;
    private ToggleButton tb_eye;
    private TextView tv_forget_password, tv_signup;
    private ImageButton ib_login;
    public static String TAG = "LoginActivity";
    /**
     * Created on first use by LoadingShow and reused afterwards; it is non-cancelable, so only the
     * response, error or timeout paths close it.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        initView();
        initData();
        PermissionUtils.getPermission(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION,     // 高精度定位
                Manifest.permission.ACCESS_COARSE_LOCATION,   // 低精度定位
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,    // 相机
                Manifest.permission.BLUETOOTH,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_ADMIN
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(SharePrefUtil.getString("phone", ""))) {
            edt_account.setText(SharePrefUtil.getString("phone", ""));
        }
        // The stored "psw" value is cleared each time this screen comes to the front.
        SharePrefUtil.putString("psw", "");
        String mToken = SharePrefUtil.getString("token", "");
        if (!TextUtils.isEmpty(mToken)) {
            // A stored token of "1" is treated as logged out and keeps the user here; any other
            // non-empty token opens MainActivity and closes this screen.
            if (!mToken.equals("1")) {
                startActivity(new Intent(context, MainActivity.class));
                finish();
            } else {
                Logger.d("======log out");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer discards any pending timeout task, so none can post to the handler
        // after the activity is gone. After this call the same Timer can no longer schedule tasks.
        timer.cancel();
        super.onDestroy();
    }


    private void initView() {
        rl_eye = findViewById(R.id.rl_eye);
        rl_eye.setOnClickListener(this);
        tb_eye = findViewById(R.id.tb_eye);
        edt_account = findViewById(R.id.edt_account);
        edt_psw = findViewById(R.id.et_password);
        tv_signup = findViewById(R.id.tv_signup);
        tv_signup.setOnClickListener(this);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);
        rl_login = findViewById(R.id.rl_login);
        ib_login = findViewById(R.id.ib_login);
        ib_login.setOnClickListener(this);
    }

    private void initData() {
        String e = getIntent().getStringExtra("email");
        if(!TextUtils.isEmpty(e)){
            edt_account.setText(e);
        }
        tb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edt_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ib_login:
                String account = edt_account.getText().toString().trim();
                String psw = edt_psw.getText().toString().trim();

                // Both trimmed values must be non-empty; otherwise no dialog, timer or request is
                // started.
                if (!"".equals(account) && !"".equals(psw)) {
                    LoadingShow(getString(R.string.Loading));
                    // A fresh TimerTask is needed on each tap because a cancelled or finished
                    // TimerTask cannot be scheduled again.
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(20);
                        }
                    };
                    // The timeout is 10000 ms; if neither listener has cancelled the task by then,
                    // message 20 is posted to the handler.
                    timer.schedule(timerTask, 10000);
                    // The login type is always "0" from this screen.
                    login(account, psw, "0");
                } else {
                    ToastUtil.showToast(context, getString(R.string.msg_empty));
                }
                break;
            case R.id.tv_forget_password:
                intent.setClass(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_signup:
                intent.setClass(this, RegisterStep1Activity.class);
                startActivity(intent);
                break;
            case R.id.rl_eye:
                // Toggling from code fires the checked-change listener set in initData, so tapping
                // the row switches the password visibility too.
                tb_eye.toggle();
                break;
        }
    }


    /**
     * Field initializers run before onCreate, so the timer exists even though it is declared below
     * the methods that use it.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    // 登录超时处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20:
                    // Setting timerTask to null marks the timeout as handled, and the listeners in
                    // login check for that. The Volley request itself is not cancelled, so a late
                    // response is still processed by login's listener.
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.showToast(context, getString(R.string.request_fail));
                    break;
            }

        }
    };

    private void LoadingShow(String msg) {
        // The message text is only applied when the dialog is first built; later calls just
        // re-show it with its existing text.
        if (loadingDialog == null) {
            loadingDialog = new BaseDialog(context, R.style.MyDialogStyle);
            loadingDialog.setContentView(R.layout.dialog_connecting);
            loadingDialog.setCancelable(false);
            TextView tv_msg = loadingDialog.findViewById(R.id.tv_msg);
            tv_msg.setText(msg);
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void login(final String account, String password, String type) {
        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("password", password);
        param.put("logintype", type);
        JSONObject s = new JSONObject(param);

        Logger.d("s:" + account);
        JsonObjectRequest jo = new JsonObjectRequest(Request.Method.POST, Url.apiMemberLogin, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("===========登录:" + response.toString());
                Member member = new Gson().fromJson(response.toString(), Member.class);
                // Cancelling here stops the pending timeout task so it cannot show a failure toast
                // after a reply has arrived.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (member.getIsSuccess() == 1) {
                    // SharePrefUtil is called with a "" default, so the emptiness test decides the
                    // case. When a previous member id exists and differs from the new mid, the
                    // stored "spoi" value is cleared.
                    if (SharePrefUtil.getString("member", "") != null && !"".equals(SharePrefUtil.getString("member", ""))) {
                        if (!SharePrefUtil.getString("member", "").equals(member.getData().getMid())) {
                            //如果切换了账号删除存储的门店
                            SharePrefUtil.putString("spoi", "");
                        }
                    }
                    // The account typed here becomes the "phone" value that onResume later puts
                    // back in the account field.
                    SharePrefUtil.putString("phone", account);
                    SharePrefUtil.putString("userNo", member.getData().getMcode());
                    SharePrefUtil.putString("member", member.getData().getMid());
                    SharePrefUtil.putString("role", String.valueOf(member.getData().getRole()));
                    //保存用户信息
                    ObjectSaveUtil.saveObject(context, member.getData());

                    // This token is what onResume checks to skip the login screen, and what
                    // ChangePasswordActivity appends to its request URL.
                    SharePrefUtil.putString("token", member.getData().getToken());
                    SharePrefUtil.putString("mnickname", member.getData().getMnickname());
                    SharePrefUtil.putString("mappheadimgurl", member.getData().getMappheadimgurl());
                    SharePrefUtil.putString("userID", member.getData().getId());
                    // Finishing before starting MainActivity keeps the login screen off the back
                    // stack.
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    // On failure the server's error code is passed as a string to Util.getError;
                    // the loading dialog has already been dismissed above.
                    Util.getError(member.getErrorCode().toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.toString() + error.getMessage());
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jo, REQUEST_TAG);

    }


}
