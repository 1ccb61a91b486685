package com.calretor.xiaosuo.lock.p01.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;

/**
 * 设备信息: shows the P01 lock handed over in the "lockBean" extra: its name, Bluetooth name, MAC
 * address, hardware and firmware versions and the time it was added. Values the server has not
 * sent show as "-".
 */
public class P01DevInfoActivity extends BaseActivity {

    NetDeviceBean.DataBean lockBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_dev_info);
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lockBean");

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.p01_info_title);
        RelativeLayout rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setInfo(R.id.p01_info_name, lockBean.getDname());
        setInfo(R.id.p01_info_btname, lockBean.getDbtname());
        setInfo(R.id.p01_info_mac, lockBean.getDmac());
        setInfo(R.id.p01_info_hardver, lockBean.getDhardver());
        setInfo(R.id.p01_info_softver, lockBean.getDsoftver());
        setInfo(R.id.p01_info_regtime, lockBean.getDregtime());
    }

    private void setInfo(int id, String value) {
        ((TextView) findViewById(id)).setText(TextUtils.isEmpty(value) ? "-" : value);
    }
}
