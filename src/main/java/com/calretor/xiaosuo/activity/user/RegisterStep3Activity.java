/*
 * Drives the last step of phone registration: on entry it asks the server to text a code to the
 * number passed in the intent, mirrors each typed character into a grid, and once six characters
 * are entered posts a registration with that code and the password. On success a dialog offers to
 * log in with the same credentials; the login response is written to preferences,
 * ActivityManager's AppExit runs and MainActivity starts. Each request started from a user action
 * is paired with the loading dialog and a TimerTask on the shared timer. Whichever comes first,
 * the response listener or the timer's message 20 to the handler, cancels and clears timerTask and
 * dismisses the dialog.
 */
package com.calretor.xiaosuo.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.adapter.VerificationAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.ActivityManager;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.Member;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.ObjectSaveUtil;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.BaseDialog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册第三步
 */
public class RegisterStep3Activity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "RegisterStep3Activity";
    private TextView tv_rsend;
    private RelativeLayout rl_left;
    private Context context;
    private Dialog dialog;
    private EditText et_verification_code;
    private GridView gv_verification_code;
    private VerificationAdapter verificationAdapter;
    private List<String> codeList;
    private Dialog loadingDialog;/*加载转圈圈*/
    private AlertDialog.Builder builder;
    private String account;
    private String psw;
    private TimerTask timerTask;
    /**
     * One Timer thread serves every timeout in this screen; onDestroy cancels it, which also drops
     * any task still pending.
     */
    private Timer timer = new Timer();
    /**
     * Created with the activity on the main thread, so timeout handling can touch the dialog and
     * show a toast; timer tasks run on the timer's own thread and only post message 20 here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 20 is the timeout posted by every TimerTask in this class; it clears the
            // task and hides the spinner but does not cancel the network request, so a late
            // response still runs its listener.
            if (msg.what == 20) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step3);
        context = this;
        initView();
        initData();
        // account and psw are read after initData, but nothing uses them before the text watcher
        // or a click fires, both of which happen later.
        account = getIntent().getStringExtra("account");
        psw = getIntent().getStringExtra("psw");
        // The first code request is sent without the spinner or a timeout; only the resend button
        // adds those.
        getCode(account);
    }

    private void initView() {
        tv_rsend = (TextView) findViewById(R.id.tv_rsend);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_rsend.setOnClickListener(this);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        gv_verification_code = (GridView) findViewById(R.id.gv_verification_code);
    }

    private void initData() {
        // The adapter holds this same list, so clearing and refilling it and then calling
        // notifyDataSetChanged redraws the grid.
        codeList = new ArrayList<>();
        verificationAdapter = new VerificationAdapter(this, codeList);
        gv_verification_code.setAdapter(verificationAdapter);
        et_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Rebuilds the list with one character per cell, e.g. typing "1234" gives
                // ["1","2","3","4"]; clearing first lets deletions shrink the grid.
                codeList.clear();
                for (int i = 0; i < editable.toString().length(); i++) {
                    codeList.add(editable.toString().substring(i, i + 1));
                }
                verificationAdapter.notifyDataSetChanged();

                // Registration is sent whenever the text length becomes six, including after
                // deleting from seven back to six, so the same code can be submitted more than
                // once.
                if (editable.toString().length() == 6) {
                    LoadingShow(getString(R.string.Loading));
                    // The previous timeout is cancelled before being replaced so an older task
                    // cannot post message 20 while the new request is pending.
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(20);
                        }
                    };
                    // Registration gets 10 seconds before the timeout path hides the spinner and
                    // shows the failure toast.
                    timer.schedule(timerTask, 10000);
                    register(editable.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resend shows the spinner and allows 30 seconds, longer than the 10 seconds used for
            // registration and login.
            case R.id.tv_rsend:
                LoadingShow(getString(R.string.Loading));
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(20);
                    }
                };
                timer.schedule(timerTask, 30000);
                getCode(account);
                break;
            case R.id.rl_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and removing queued messages stops a late timeout from touching
        // dialogs after the activity is gone.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 注册成功
     */
    private void showSignSuccessDialog() {
        // The builder's show() returns the dialog kept in the field so the button below can
        // dismiss it; the window background is made transparent so the custom layout shows alone.
        builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_sign_success, null);
        builder.setView(view);
        dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView tv_get = (TextView) view.findViewById(R.id.tv_get);
        tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                LoadingShow(getString(R.string.Loading));
                // Login uses the same 10-second timeout pattern as registration.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(20);
                    }
                };
                timer.schedule(timerTask, 10000);
                // Logs in with the phone number and password received from the previous step,
                // passing "0" as the login type.
                login(account, psw, "0");
            }
        });
    }


    /**
     * 注册
     */
    private void register(String code) {
        // The body is a JSON object with the mphone, mcode and mpassword keys.
        Map<String, String> params = new HashMap<>();
        params.put("mphone", account);
        params.put("mcode", code);
        params.put("mpassword", psw);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiMemberRegister,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response arrived first, so the pending timeout is cancelled; the
                        // null check covers the case where the timer already fired and cleared it.
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Logger.d("登录:" + response.toString());
                        Member member = new Gson().fromJson(response.toString(), Member.class);
                        // On isSuccess 1 the phone and new member id are stored before the dialog
                        // appears, which the login step later compares against; any other value
                        // hands the error code to Util.getError.
                        if (member.getIsSuccess() == 1) {
                            SharePrefUtil.putString("phone", account);
                            SharePrefUtil.putString("member", member.getData().getMid());
                            showSignSuccessDialog();
                        } else {
                            Util.getError(member.getErrorCode().toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d("=========" + error.getMessage());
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
        // Requests go on the application-wide Volley queue under REQUEST_TAG from BaseActivity.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * 加载中对话框
     */
    private void LoadingShow(String msg) {
        // The dialog is built once and reused; its text is set only on first creation, so later
        // calls with a different msg keep the first text.
        if (loadingDialog == null) {
            loadingDialog = new BaseDialog(context, R.style.MyDialogStyle);
            loadingDialog.setContentView(R.layout.dialog_connecting);
            // Not cancelable, so only a response listener or the timeout message dismisses it.
            loadingDialog.setCancelable(false);
            TextView connect = (TextView) loadingDialog.findViewById(R.id.tv_msg);
            connect.setText(msg);
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void login(String account, String psw, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", psw);
        params.put("logintype", type);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiMemberLogin,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Member member = new Gson().fromJson(response.toString(), Member.class);
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (member.getIsSuccess() == 1) {
                            // When a member id is stored and differs from the one just returned,
                            // "spoi" is blanked so that value does not carry over to another
                            // member. After registration the ids match, so "spoi" is kept.
                            if (SharePrefUtil.getString("member", "") != null && !"".equals(SharePrefUtil.getString("member", ""))) {
                                if (!SharePrefUtil.getString("member", "").equals(member.getData().getMid())) {
                                    SharePrefUtil.putString("spoi", "");
                                }
                            }
                            SharePrefUtil.putString("phone", account);
                            SharePrefUtil.putString("userNo", member.getData().getMcode());
                            SharePrefUtil.putString("member", member.getData().getMid());
                            SharePrefUtil.putString("role", String.valueOf(member.getData().getRole()));
                            // Besides the separate preference keys, the whole member data object
                            // is persisted through ObjectSaveUtil.
                            ObjectSaveUtil.saveObject(context, member.getData());//实例类保存
                            SharePrefUtil.putString("token", member.getData().getToken());
                            SharePrefUtil.putString("mnickname", member.getData().getMnickname());
                            SharePrefUtil.putString("mappheadimgurl", member.getData().getMappheadimgurl());//头像地址
                            SharePrefUtil.putString("userID", member.getData().getId());
                            // AppExit runs before MainActivity is started with this activity as
                            // the context.
                            ActivityManager.getInstance().AppExit();
                            Intent intent = new Intent();
                            intent.setClass(context, MainActivity.class);
                            startActivity(intent);
                        } else {
                            Util.getError(member.getErrorCode().toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d("=========" + error.getMessage());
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
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * Sends the phone number to the SMS endpoint and shows a toast on success. Both listeners
     * clear any timeout and spinner, which matters after a resend and does nothing after the first
     * call from onCreate.
     */
    private void getCode(String account) {
        Map<String, String> params = new HashMap<>();
        params.put("mphone", account);
        Logger.d("验证码参数：" + params.toString());
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("s:" + jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiMemberSendSms,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("http获取验证码:" + response.toString());
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            Logger.d("======" + responses);
                            ToastUtil.showToast(context, getString(R.string.code_success));
                        } else {
                            Util.getError(responses.getErrorCode());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d("=========" + error.getMessage());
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
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }
}
