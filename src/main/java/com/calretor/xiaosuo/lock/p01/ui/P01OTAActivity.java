/*
 * Runs a firmware update for a P01 lock. It reads the lock record and firmware URL from the
 * launching intent, shows the file name, and on a button press hands the download to P01OtaModle.
 * The model reports back through the OtaCallback registered in setListen, which drives the
 * progress bar and text and re-enables the button after success or failure. On failure it also
 * sends a close-OTA message keyed by the lock's auth key and starts a BLE reconnect, whose failure
 * results arrive on the handler. The model is created in onCreate before the callback is set, and
 * is shut down in onDestroy.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.lock.p01.P01OTA;
import com.calretor.xiaosuo.lock.p01.modle.P01OtaModle;
import com.calretor.xiaosuo.util.ToastUtil;

public class P01OTAActivity extends BaseActivity {

    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.ota_name)
    TextView otaName;
    @BindView(R.id.ota_size)
    TextView otaSize;
    @BindView(R.id.ota_btn)
    Button otaBtn;
    @BindView(R.id.ota_progressBar)
    ProgressBar otaProgressBar;
    @BindView(R.id.ota_send_pack)
    TextView otaSendPack;

    Context context;
    String binUrl = "";
    P01OtaModle p01OtaModle;
    private NetDeviceBean.DataBean lockBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_ota);
        ButterKnife.bind(this);


        // Neither extra is null-checked, so the intent must carry a "lock" DataBean and a "binurl"
        // string, or the model construction or the split below throws.
        lockBean = (NetDeviceBean.DataBean) this.getIntent().getSerializableExtra("lock");
        binUrl = this.getIntent().getStringExtra("binurl");
        p01OtaModle = new P01OtaModle(this, lockBean.getDmac());

        // show the file name from the last path segment of the download URL
        String s[] = binUrl.split("/");
        // For "a/b/c.bin" the split gives ["a", "b", "c.bin"] and "c.bin" is shown; a URL without
        // any slash is shown whole.
        otaName.setText(s[s.length - 1]);

        setListen();

    }


    // results of the BLE reconnect: 10 = device not found, 20 = connection failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value falls through the switch and is ignored.
            switch (msg.what) {
                case 10:

                    stopLoading();

                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                    stopLoading();


                    ToastUtil.showToast(context, getString(R.string.control_fail));
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is released after the base teardown.
        p01OtaModle.onDestroy();
    }

    @OnClick({R.id.rl_left, R.id.ota_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;

            case R.id.ota_btn:

                downloadBin();


                break;
        }
    }

    /**
     * Must run after p01OtaModle is created in onCreate, since it registers the callback on that
     * instance.
     */
    void setListen() {
        p01OtaModle.setCallBack(new P01OTA.OtaCallback() {
            @Override
            public void fail() {
                p01OtaModle.showTipsDialog(getString(R.string.ota_dialog_update_fail));
                // The close-OTA message goes out before the reconnect, so the lock is sent out of
                // update mode first, using the lock's auth key.
                P01MsgHandle.closeOta(lockBean.getDbtauthkey());

                connectDevice();
                otaBtn.setEnabled(true);

            }

            @Override
            public void success() {
                p01OtaModle.showTipsDialog(getString(R.string.ota_dialog_update_success));
                otaBtn.setEnabled(true);
            }

            @Override
            public void progress(int len, int total) {
                String msg = getString(R.string.ota_send_data) + " " + len + "/" + total;
                otaSendPack.setText(msg);
                // len is multiplied before dividing so integer division keeps the percentage, e.g.
                // 30 of 120 packets gives 3000 / 120 = 25.
                otaProgressBar.setProgress(len * 100 / total);

            }
        });
    }

    /**
     * The device type is set on the shared BluetoothService before ConnectBleTask starts, and the
     * task reports its 10 or 20 outcomes to this activity's handler.
     */
    public void connectDevice() {
        BluetoothService.getInstance().setDevTypeP01();
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    void downloadBin() {
        otaSendPack.setText(getString(R.string.ota_dialog_start_update));
        // The button stays disabled until the success or fail callback re-enables it, so a second
        // download cannot be started while one is running.
        otaBtn.setEnabled(false);
        p01OtaModle.downloadZip(this, binUrl);
    }
}
