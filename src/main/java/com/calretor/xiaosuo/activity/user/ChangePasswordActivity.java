/*
 * Shows a password-change screen for a signed-in user. A tap on the submit image runs changePwd,
 * which checks both fields, posts the old and new passwords as a JSON body, and closes the screen
 * only when the server reports success. The member id and token are not entered here: they are
 * read from SharePrefUtil under "member" and "token", which LoginActivity writes after a
 * successful login. The loading indicator is shown before the request is queued and is stopped in
 * both the success and the error listener.
 */
package com.calretor.xiaosuo.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_center;
    private RelativeLayout rl_left;
    EditText oldPwdEd;
    EditText newPwdEd;
    ImageView changePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        initData();
    }

    private void initView() {
        rl_center = findViewById(R.id.rl_center);
        rl_left = findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        oldPwdEd = findViewById(R.id.change_pwd_old_pwd);
        newPwdEd = findViewById(R.id.change_pwd_new_pwd);
        changePwd = findViewById(R.id.change_pwd_img);
        changePwd.setOnClickListener(this);
    }

    private void initData() {
        ViewGroup.LayoutParams ll = rl_center.getLayoutParams();
        // getDimension returns pixels as a float, so the two dimensions are added in pixels and
        // the sum is truncated once by the int cast.
        ll.height = (int) (getResources().getDimension(R.dimen.dp_410) + getResources().getDimension(R.dimen.dp_65));
        rl_center.setLayoutParams(ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.change_pwd_img:
                changePwd();
                break;
        }

    }

    /**
     * 修改密码
     */
    public void changePwd() {
        // Trimming both values makes whitespace-only input count as empty, and it means the
        // trimmed values are what get sent.
        String oldPwd = oldPwdEd.getText().toString().trim();
        String newPwd = newPwdEd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            showToas(getString(R.string.change_pwd_empty1));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            showToas(getString(R.string.change_pwd_empty2));
            return;
        }


        showLoading(getString(R.string.Loading));
        // If nothing has been stored yet, both values fall back to "", and the URL is still built
        // with empty token and mid parts.
        String uid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        Map<String, String> m = new HashMap<>();
        m.put("oldpass", oldPwd);
        m.put("newpass", newPwd);

        JSONObject s = new JSONObject(m);
        // The URL takes the form changePass + token + "&mid=" + uid, so the token goes straight
        // after whatever Url.changePass ends with.
        JsonObjectRequest jo = new JsonObjectRequest(Request.Method.POST,
                Url.changePass + token + "&mid=" + uid,
                s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoading();
                Logger.d("=======changePwd:" + response.toString());
                // Only isSuccess == 1 counts as success; any other value, including a default 0
                // from a missing field, shows the failure toast.
                Responses re = new Gson().fromJson(response.toString(), Responses.class);

                if (re.getIsSuccess() == 1) {
                    showToas(getString(R.string.change_pwd_success));
                    // The activity finishes only on success, so after a failure the user stays
                    // here with both fields intact.
                    finish();
                } else {
                    showToas(getString(R.string.change_pwd_fail));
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
        // The request is tagged with REQUEST_TAG from BaseActivity before it joins the
        // application-wide Volley queue.
        MyApplication.getInstance()

                .addToRequestQueue(jo, REQUEST_TAG);
    }
}
