/*
 * Shows OTA update progress as a percent label and a progress bar, with a close icon that
 * dismisses the dialog. The views are found in onCreate, so setProgre has no effect before the
 * dialog is first shown.
 */
package com.calretor.xiaosuo.gateway.modle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.view.BaseDialog;

public class OtaUpdateDialog extends BaseDialog {
    private TextView progressTv;
    private ProgressBar progressBar;
    private ImageView cancel;

    public OtaUpdateDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ota);
        // The back button can close the dialog, but a touch outside it cannot.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        progressTv = (TextView) findViewById(R.id.dialog_ota_progress_tv);
        progressBar = (ProgressBar) findViewById(R.id.dialog_ota_progress_pb);
        cancel = (ImageView) findViewById(R.id.dialog_ota_progress_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * For 42, the label reads "42%" and the bar moves to 42. Only progressTv is null-checked,
     * since initView sets both views together.
     */
    public void setProgre(int progre) {
        if (progressTv != null) {
            progressTv.setText(progre + "%");
            progressBar.setProgress(progre);
        }
    }
}
