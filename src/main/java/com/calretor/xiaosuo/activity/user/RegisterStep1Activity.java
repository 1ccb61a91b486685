/*
 * First registration screen: it collects an account and a password, with an eye toggle that shows
 * or masks the password. The next button checks that both fields are non-empty and passes them as
 * "account" and "psw" extras to RegisterStep3Activity. The login link opens LoginActivity and
 * closes this screen.
 */
package com.calretor.xiaosuo.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.util.ToastUtil;

public class RegisterStep1Activity extends BaseActivity implements View.OnClickListener{
    private TextView tv_login;
    private RelativeLayout rl_eye;
    private ToggleButton tb_eye;
    private ImageButton img_next;
    private EditText edt_account, edt_psw;
    private RelativeLayout rl_next, rl_left;
    public static String TAG = RegisterStep1Activity.class.getSimpleName();
    private Context context;
    private View view_step_1, view_step_2, view_step_3;
    private LinearLayout ll_sign_up_step_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        rl_eye = (RelativeLayout) findViewById(R.id.rl_eye);
        rl_eye.setOnClickListener(this);
        tb_eye = (ToggleButton) findViewById(R.id.tb_eye);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        edt_account = (EditText) findViewById(R.id.edt_account);
        edt_psw = (EditText) findViewById(R.id.et_password);
        rl_next = (RelativeLayout) findViewById(R.id.rl_next);
        rl_next.setOnClickListener(this);
        img_next = (ImageButton) findViewById(R.id.img_next);
        img_next.setOnClickListener(this);

        ll_sign_up_step_1 = (LinearLayout) findViewById(R.id.ll_sign_up_step_1);
        view_step_1 = findViewById(R.id.view_step_1);
        view_step_2 = findViewById(R.id.view_step_2);
        view_step_3 = findViewById(R.id.view_step_3);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
    }

    private void initData() {
        // Checked shows the password as plain text; unchecked masks it. Tapping rl_eye toggles
        // tb_eye, which fires this same listener, so both touch targets behave alike.
        tb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    edt_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edt_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_next:
                String account = edt_account.getText().toString();
                String psw = edt_psw.getText().toString();
                // The check is not trimmed, so a password of "  " passes and both values are
                // forwarded exactly as typed.
                if ("".equals(account) || "".equals(psw)) {
                    ToastUtil.showToast(context, getString(R.string.msg_empty));
                } else {
                    // Jumps straight to RegisterStep3Activity without finishing this screen, so
                    // pressing back returns here with the fields still filled.
                    intent.setClass(context, RegisterStep3Activity.class);
                    intent.putExtra("account", account);
                    intent.putExtra("psw", psw);
                    startActivity(intent);
                }
                break;
            case R.id.rl_eye:
                tb_eye.toggle();
                break;

            case R.id.tv_login:
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                // Finishing here keeps back from LoginActivity from returning to registration.
                finish();
                break;

            case R.id.rl_left:
                finish();
                break;
        }
    }
}
