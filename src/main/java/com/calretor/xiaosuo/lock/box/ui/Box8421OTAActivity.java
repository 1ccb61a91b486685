/*
 * Runs an over-the-air update for a lock box. It reads the device record and the update file URL
 * from the launching intent, shows the file name taken from that URL, and hands the download and
 * transfer to a P01OtaModle created for the device's MAC address. Clicks reach onViewClicked
 * through the generated binding. The start button disables itself and calls downloadBin, and the
 * callback registered in setListen reports progress and re-enables the button on success or
 * failure. The model is released in onDestroy.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.lock.p01.P01OTA;
import com.calretor.xiaosuo.lock.p01.modle.P01OtaModle;
import com.calretor.xiaosuo.util.MyMMKVLog;

public class Box8421OTAActivity extends BaseActivity {

    ImageView imgLeft;
    RelativeLayout rlLeft;
    ImageView imgRight;
    RelativeLayout rlRight;
    TextView otaName;
    TextView otaSize;
    TextView otaSendPack;
    ProgressBar otaProgressBar;
    Button otaBtn;

    String binUrl = "";

    /**********************外部传值*******************************/
    private NetDeviceBean.DataBean lockBean;
    /**********************外部传值*******************************/

    Context context;
    /**
     * Created in onCreate before setListen runs, because setListen attaches its callback to this
     * instance.
     */
    P01OtaModle p01OtaModle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_ota);
        // Must follow setContentView so the layout's views exist; the generated binding then fills
        // otaName, otaBtn and the other view fields.
        ButterKnife.bind(this);

        lockBean= (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        binUrl = getIntent().getStringExtra("binurl");
        p01OtaModle = new P01OtaModle(Box8421OTAActivity.this,lockBean.getDmac());
        // The last path segment is shown as the file name, so "a/b/box.bin" splits into three
        // parts and "box.bin" is displayed.
        String[] strings = binUrl.split("/");
        otaName.setText(strings[strings.length-1]);
        setListen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model was created in onCreate and is released here together with the screen.
        p01OtaModle.onDestroy();
    }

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
     * Progress, success and failure all come back through this callback, which is the only place
     * that re-enables otaBtn after downloadBin disabled it.
     */
    void setListen() {
        p01OtaModle.setCallBack(new P01OTA.OtaCallback() {
            @Override
            public void fail() {
                p01OtaModle.showTipsDialog(getString(R.string.ota_dialog_update_fail));
                // Re-enabling the button lets the user retry after a failed update.
                otaBtn.setEnabled(true);
                MyMMKVLog.addLog("===box 8411升级失败");
            }

            @Override
            public void success() {
                p01OtaModle.showTipsDialog(getString(R.string.ota_dialog_update_success));
                otaBtn.setEnabled(true);
                MyMMKVLog.addLog("===box 8411升级成功");
            }

            @Override
            public void progress(int index, int total) {
                String str = getString(R.string.ota_send_data) + " " + index + "/" + total;
                otaSendPack.setText(str);
                // Multiplying before dividing keeps integer precision: index 30 of total 120 gives
                // 3000/120 = 25, whereas 30/120*100 would give 0.
                otaProgressBar.setProgress(index * 100 / total);
            }
        });
    }


    void downloadBin() {

        otaSendPack.setText(getString(R.string.ota_dialog_start_update));
        // The button stays disabled until the callback reports fail or success, so a second update
        // cannot be started while one is running.
        otaBtn.setEnabled(false);
        p01OtaModle.downloadZip(Box8421OTAActivity.this,binUrl);

    }


}
