/*
 * Second step of the password reset: it checks that both new-password fields are filled and equal,
 * then posts the email, password and code from step one to the forget-password endpoint. The
 * loading indicator from BaseActivity stays up until either listener stops it. On success a tips
 * dialog appears, and its button calls AppExit and opens LoginActivity with the email as an extra.
 */
package com.calretor.xiaosuo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.ActivityManager;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 重置密码第二步
 */
public class ResetPassword2Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_left;
    private TextView tv_title;
    //邮箱
    String email;
    //验证码
    String code;

    EditText pwd1Ed;
    EditText pwd2Ed;
    ImageButton submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password2);
        initView();
        initData();
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        pwd1Ed = (EditText) findViewById(R.id.reset_pwd_ed);
        pwd2Ed = (EditText) findViewById(R.id.reset_pwd_ag_ed);
        submitBtn = (ImageButton) findViewById(R.id.reset_pwd_submit);
        submitBtn.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText(R.string.reset_password);
        email = getIntent().getStringExtra("email");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.reset_pwd_submit:
                resetPwd();
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPwd(){
        // Both inputs are trimmed before checking and sending, so " abc " and "abc" count as equal
        // and the spaces are not submitted.
        String pwd1 = pwd1Ed.getText().toString().trim();
        String pwd2 = pwd2Ed.getText().toString().trim();
        // Checks run in order: an empty first field, then an empty second field, both with the
        // same message, then a mismatch; only input passing all three reaches the request.
        if (TextUtils.isEmpty(pwd1)){
            showToas(getString(R.string.reset_pwd_empty));
            return;
        }
        if (TextUtils.isEmpty(pwd2)){
            showToas(getString(R.string.reset_pwd_empty));
            return;
        }
        if (!pwd1.equals(pwd2)){
            showToas(getString(R.string.reset_pwd_same));
            return;
        }
        resetPwdRequest(email,pwd1,code);
    }

    /**
     * 请求网络
     */
    public void resetPwdRequest(String account,String password,String code) {
        // No timeout is set here; the indicator stays until one of the listeners calls
        // stopLoading.
        showLoading(getString(R.string.Loading));
        String uid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        Map<String, String> params = new HashMap<String, String>();
        // The account key carries the email received from step one.
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);

        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiMemberForgetPassword,
                jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        stopLoading();
                        Logger.d("=======changeName:"+response.toString());
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        // Only isSuccess 1 leads to the login screen; any other value shows the
                        // generic reset failure, and the server's error code is not read.
                        if (responses.getIsSuccess()==1){
                            toLogin();
                        }else {
                            showToas(getString(R.string.reset_pwd_fail));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopLoading();
                        Logger.d("========"+error.getMessage());
                        showToas(getString(R.string.request_fail));
                    }
                });

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * 跳转到登录页面
     */
    void toLogin(){
        DialogUtil.showOnlyTipsDialog(this, getString(R.string.reset_pwd_success), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.getInstance().AppExit();

                // The intent uses the application context, so FLAG_ACTIVITY_NEW_TASK is added;
                // AppExit runs before LoginActivity is started.
                Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("email",email);
                startActivity(intent);
            }
        });
    }
}
