/*
 * First step of the email password reset: shows the address the code was sent to and mirrors each
 * typed character into a grid. When six characters are present it forwards the email and the code
 * to ResetPassword2Activity; no request is made here, and the code is only sent with the second
 * step's reset request.
 */
package com.calretor.xiaosuo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.VerificationAdapter;
import com.calretor.xiaosuo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 重置密码第一步
 */
public class ResetPassword1Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_left;
    private EditText et_verification_code;
    private GridView gv_verification_code;
    private List<String> codeList;
    private VerificationAdapter verificationAdapter;
    private TextView tv_title, tv_send_email_text;

    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password1);

        initView();
        initData();
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        gv_verification_code = (GridView) findViewById(R.id.gv_verification_code);
        tv_send_email_text = (TextView) findViewById(R.id.tv_send_email_text);
    }

    private void initData() {
        // The email comes from the intent extra and fills the just_send_to format string.
        email = getIntent().getStringExtra("email");
        tv_send_email_text.setText(getString(R.string.just_send_to,email));
        tv_title.setText(R.string.reset_password);
        codeList = new ArrayList<>();
        verificationAdapter = new VerificationAdapter(this, codeList);
        gv_verification_code.setAdapter(verificationAdapter);
        et_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Splits the text into single characters so each grid cell shows one, e.g. "12"
                // becomes ["1","2"].
                codeList.clear();
                for (int i = 0; i < editable.toString().length(); i++) {
                    codeList.add(editable.toString().substring(i, i + 1));
                }
                verificationAdapter.notifyDataSetChanged();
                // Every time the length becomes six the next step opens, and this activity stays
                // on the stack. Editing back to six therefore opens another instance carrying the
                // new code.
                if (editable.toString().length() == 6) {

                    Intent intent = new Intent();
                    intent.putExtra("email", email);
                    intent.putExtra("code", editable.toString());
                    intent.setClass(ResetPassword1Activity.this, ResetPassword2Activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

}
