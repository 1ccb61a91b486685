package com.calretor.xiaosuo.lock.offline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;

/**
 * Entry screen for the offline lock, which arrives as the serializable "lock" extra. Its header's
 * right button opens the settings, and the image button opens the offline password screen.
 */
public class OfflineLockActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_left, rl_right;
    private TextView tv_title;
    private ImageView img_right;
    private TextView tv_main_gate;
    private ImageButton ib_send_offline_password;
    private NetDeviceBean.DataBean lockBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_lock);
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        img_right = (ImageView) findViewById(R.id.img_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_main_gate = (TextView) findViewById(R.id.tv_main_gate);
        ib_send_offline_password = (ImageButton) findViewById(R.id.ib_send_offline_password);
        ib_send_offline_password.setOnClickListener(this);
    }

    private void initData() {
        img_right.setImageResource(R.mipmap.set);
        // The right header slot is made visible here and given the settings icon.
        rl_right.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.offline_lock);

    }

    @Override
    public void onClick(View v) {
        // One Intent serves both branches, with only its target class changing. Only the password
        // screen gets the "lock" extra, which it reads.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                intent.setClass(this, OfflineLockSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_send_offline_password:
                intent.setClass(this, SendOfflinePasswordActivity.class);
                intent.putExtra("lock", lockBean);
                startActivity(intent);
                break;
        }

    }
}
