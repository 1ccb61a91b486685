/*
 * Screen for sharing a lock password by SMS or email. Four tab labels (once, hour, day, clear)
 * move a ViewPager to pages 0 to 3. SendKeyViewHolder is built from the pager, the labels and the
 * lock passed as the "lock" extra, and it turns the entered password into the message text. The
 * share buttons read the password field, refuse an empty one, and hand the text to an app that
 * handles an smsto: or mailto: intent.
 */
package com.calretor.xiaosuo.lock.cp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码分享页面
 */
public class CPLockSendPwdActivity extends BaseActivity {

    /**
     * These view fields are filled by CPLockSendPwdActivity_ViewBinding during ButterKnife.bind
     * and set back to null by its unbind.
     */
    ImageView imgLeft;
    RelativeLayout rlLeft;
    ImageView imgRight;
    RelativeLayout rlRight;
    TextView tvTitle;
    TextView cpSendkeyOnce;
    TextView cpSendkeyHour;
    TextView cpSendkeyDay;
    TextView cpSendkeyClear;
    ViewPager cpSendkeyVp;
    EditText cpSendkeyPwded;
    ImageView cpSendkeyShearEmail;
    ImageView cpSendkeyShearMsg;
    LinearLayout cpSendkeyShearLl;

    /**
     * Filled in the same order as the pager positions onAboutClick uses: once 0, hour 1, day 2,
     * clear 3.
     */
    List<TextView> selTvList = new ArrayList<>();
    SendKeyViewHolder sendKeyViewHolder;
    NetDeviceBean.DataBean lockBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_sendkey);
        // Must follow setContentView so the views exist, and must precede intiView, which reads
        // the bound fields.
        ButterKnife.bind(this);
        // The lock arrives as a Serializable extra under "lock"; if it is absent, lockBean stays
        // null and is still handed to SendKeyViewHolder.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        intiView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    void intiView() {
        tvTitle.setText(R.string.cp_sendkey_title);
        selTvList.add(cpSendkeyOnce);
        selTvList.add(cpSendkeyHour);
        selTvList.add(cpSendkeyDay);
        selTvList.add(cpSendkeyClear);
        sendKeyViewHolder = new SendKeyViewHolder(this, cpSendkeyVp, selTvList, lockBean);
    }

    /**
     * Every clickable view wired in the binding class routes here. The switch picks the action by
     * view id, and any id not listed does nothing.
     */
    void onAboutClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.cp_sendkey_once:
                setVpPosition(0);
                break;
            case R.id.cp_sendkey_hour:
                setVpPosition(1);
                break;
            case R.id.cp_sendkey_day:
                setVpPosition(2);
                break;
            case R.id.cp_sendkey_clear:
                setVpPosition(3);
                break;
            case R.id.cp_sendkey_shear_email:
                sendEmail();
                break;
            case R.id.cp_sendkey_shear_msg:
                sendMsg();
                break;
        }
    }

    void setVpPosition(int position) {
        cpSendkeyVp.setCurrentItem(position);
    }

    /**
     * Public setter for the password field that sendMsg and sendEmail later read.
     */
    public void setTextToEd(String text) {
        cpSendkeyPwded.setText(text);
    }

    void sendMsg() {

        String pwd = cpSendkeyPwded.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToas(getString(R.string.send_psw_empty));
            return;
        }
        String sendInfo = sendKeyViewHolder.getMsgInfo(pwd);
        // ACTION_SENDTO with an smsto: URI is answered only by messaging apps. The text goes in
        // the sms_body extra, and if no app resolves the intent, a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:"));
        intent.putExtra("sms_body", sendInfo);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showToas(getString(R.string.send_msn_error));
        }
    }

    void sendEmail() {
        String pwd = cpSendkeyPwded.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToas(getString(R.string.send_psw_empty));
            return;
        }
        // The email text is put in the subject, and the recipient extra is an empty string.
        String emailInfo = sendKeyViewHolder.getEmailInfo(pwd);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));// only email apps could handle this
        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, emailInfo);
        // Unlike sendMsg, no toast is shown when no email app resolves; the tap simply does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
