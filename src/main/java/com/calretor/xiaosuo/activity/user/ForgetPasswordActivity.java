/*
 * Starts password recovery by asking for an e-mail address. toResetPwd rejects an empty or
 * malformed address and otherwise calls sendCode. sendCode posts the address to the send-SMS
 * endpoint in a JSON body under the key "mphone". On a success flag it opens
 * ResetPassword1Activity, carrying the address as the "email" extra; every other outcome ends in a
 * toast, and the user stays on this screen.
 */
package com.calretor.xiaosuo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.CheckUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private ImageButton img_send;
    private EditText et_mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        initData();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        img_send = findViewById(R.id.img_send);
        img_send.setOnClickListener(this);
        et_mail = findViewById(R.id.et_mail);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.img_send:
                toResetPwd();
                break;
        }
    }

    void toResetPwd() {
        // The text is not trimmed here, so leading or trailing spaces reach CheckUtils.isEmail and
        // decide whether the address passes.
        String email = et_mail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToas(getString(R.string.forget_pwd_email_empty));
            return;
        }
        if (!CheckUtils.isEmail(email)) {
            showToas(getString(R.string.forget_pwd_not_email));
            return;
        }
        // sendCode reads the field again instead of taking email as an argument, so it sends
        // whatever the field holds at that moment.
        sendCode();
    }

    /**
     * 发送验证码
     */
    public void sendCode() {
        // The variable is final because the anonymous success listener captures it to pass on to
        // the next screen.
        final String email = et_mail.getText().toString();
        showLoading(getString(R.string.Loading));
        String uid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        Map<String, String> m = new HashMap<>();
        // The address goes out under the key "mphone" as the server expects, even though it is an
        // e-mail rather than a phone number.
        m.put("mphone", email);

        JSONObject s = new JSONObject(m);
        JsonObjectRequest jo = new JsonObjectRequest(Request.Method.POST,
                Url.apiMemberSendSms,
                s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoading();
                Logger.d("=======sendCode:" + response.toString());
                Responses re = new Gson().fromJson(response.toString(), Responses.class);

                // A success flag of 1 means the code was sent; any other value only shows the
                // failure toast and does not navigate.
                if (re.getIsSuccess() == 1) {
                    showToas(getString(R.string.forget_pwd_sendcode_success));
                    // This activity is not finished, so pressing back on the reset screen returns
                    // here.
                    toResetPassword1Activity(email);
                } else {
                    showToas(getString(R.string.forget_pwd_sendcode_fail));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopLoading();
                Logger.d("=====" + error.getMessage());
                showToas(getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jo, REQUEST_TAG);
    }

    void toResetPassword1Activity(String email) {
        Intent intent = new Intent();
        intent.setClass(this, ResetPassword1Activity.class);
        intent.putExtra("email", email);
        startActivity(intent);
    }
}
