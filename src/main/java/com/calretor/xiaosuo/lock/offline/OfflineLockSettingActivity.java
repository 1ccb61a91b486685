/*
 * Shows the offline lock settings screen: its back row closes the screen and its reset row opens a
 * dialog. The dialog content is inflated from dialog_reset and shown on a transparent window
 * background. This class attaches no listeners to that content.
 */
package com.calretor.xiaosuo.lock.offline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;

public class OfflineLockSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_left;
    private TextView tv_title;
    private LinearLayout ll_reset;
    private AlertDialog.Builder builder;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_lock_setting);
        initView();
        initData();
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_reset = (LinearLayout) findViewById(R.id.ll_reset);
        ll_reset.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText(R.string.offline_lock_setting);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.ll_reset:
                showSelectionDialog();
                break;

        }
    }
    public void  showSelectionDialog() {

        builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reset, null);

        builder.setView(view);

        // builder.show() creates and displays the dialog in one call and returns it, so its window
        // exists for the next line.
        dialog = builder.show();

        // The transparent background removes the default dialog frame, leaving only what the
        // inflated layout draws itself.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

    }
}
