/*
 * Screen for sending a lock's temporary passwords: a four-page ViewPager with one fragment per
 * password kind, a tab row above it, a text box with the current password, and email and SMS
 * buttons. The lock record arrives in the launching intent under "lock" and sits in a static field
 * until the activity is destroyed. Page changes and tab taps keep the tab highlight, the text box
 * and tempType in step, using pwdHashMap to restore a password already set for that page;
 * setTempPwd fills all three. The email and SMS buttons turn tempType and the text box into a
 * message through getTempPwdTips and hand it to another app.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.MyPagerAdapters;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.lock.p01.fragment.P01CleanFragment;
import com.calretor.xiaosuo.lock.p01.fragment.P01ForThwithFragment;
import com.calretor.xiaosuo.lock.p01.fragment.P01LimitTimeFragment;
import com.calretor.xiaosuo.lock.p01.fragment.P01LoopFragment;
import com.calretor.xiaosuo.lock.p01.fragment.P01OnceFragment;
import com.calretor.xiaosuo.util.Util;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发送密码
 */

public class P01TempPswActivity extends BaseActivity {


    /**
     * Filled by ButterKnife.bind in onCreate, so these are null before that call.
     */
    ImageView imgLeft;
    RelativeLayout rlLeft;
    ImageView imgRight;
    RelativeLayout rlRight;
    TextView tvTitle;
    TextView p01TempPwdOnce;
    TextView p01TempPwdOntime;
    TextView p01TempPwdLimit;
    TextView p01TempPwdClean;
    EditText p01TempPwdEd;
    ImageView p01TempPwdImgEmail;
    ImageView p01TempPwdImgMsg;
    ViewPager vp;

    private Context context;

    /**
     * Static, so it is shared by every instance and readable without an activity reference; set in
     * onCreate and cleared in onDestroy.
     */
    public static NetDeviceBean.DataBean lockBean;

    /**
     * Tab titles in page order, resolved from the application context when the activity object is
     * constructed; their order must match the order fragments are added in initData.
     */
    private final String[] mTitles = {MyApplication.getContext().getResources().getString(R.string.single),
            MyApplication.getContext().getResources().getString(R.string.on_time),
            MyApplication.getContext().getResources().getString(R.string.time_limit),
            MyApplication.getContext().getResources().getString(R.string.remove)};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<TextView> textViewArrayList = new ArrayList<>();
    /**
     * Password last set for each page index 0 to 3, written by setTempPwd and read back in
     * onPageSelected when the user returns to that page.
     */
    HashMap<Integer,String> pwdHashMap = new HashMap<>();
    private MyPagerAdapters mAdapter;

    /**
     * Null or empty means no password is ready, which makes the email and SMS buttons do nothing.
     */
    String tempType;//密码类型

    /**
     * Skipping super means neither view nor fragment state goes into the bundle, so a recreated
     * activity rebuilds everything from onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_temp_psw);
        ButterKnife.bind(this);

        context = this;

        // Requires the "lock" extra: the next line calls getDname on it, so a missing extra throws
        // here.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        Logger.d("=====lockBean  ==="+lockBean.getDname());

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lockBean = null;
    }

    /**
     * Reached through the binding's debounced listeners for the back area, history area, email
     * icon and SMS icon; any other id falls through the switch.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.p01_temp_pwd_img_email://邮件
                if (TextUtils.isEmpty(tempType)){//tempType:1:一次性，2:定时，3:循环，5:清空密码
                    return;
                }
                // Only reached with a non-empty tempType, which getTempPwdTips relies on because
                // it calls equals on it.
                String emailTips = getTempPwdTips();
                sendEmail(emailTips);

                break;
            case R.id.p01_temp_pwd_img_msg://短信
                if (TextUtils.isEmpty(tempType)){//tempType:1:一次性，2:定时，3:循环，5:清空密码
                    return;
                }
                String msgTips = getTempPwdTips();
                sendMsg(msgTips);
                break;
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right://临时密码记录
                Intent p01TempRecordIntent = new Intent();
                p01TempRecordIntent.setClass(context,P01TempRecordActivity.class);
                p01TempRecordIntent.putExtra("lock",lockBean);
                context.startActivity(p01TempRecordIntent);
                break;
        }

    }

    private void initData() {
        tvTitle.setText(R.string.send_password);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.gate_history);

        ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
        // Pager height is the sum of the two dimension resources in pixels, truncated to int; for
        // example 900.0 + 51.0 px gives 951.
        layoutParams.height = (int) (getResources().getDimension(R.dimen.dp_300) + getResources().getDimension(R.dimen.dp_17));
        vp.setLayoutParams(layoutParams);

        Fragment once = new P01OnceFragment();
        Fragment timeLimit = new P01LimitTimeFragment();
        Fragment clean = new P01CleanFragment();
        Fragment loop = new P01LoopFragment();
        Fragment forThwith = new P01ForThwithFragment();

        // Page order is once, forThwith, timeLimit, clean; indices 0 to 3 here must match the type
        // array in onPageSelected, the slots in setTempPwd and the tab list below.
        mFragments.add(once);
        mFragments.add(forThwith);
        mFragments.add(timeLimit);
        mFragments.add(clean);

        mAdapter = new MyPagerAdapters(getSupportFragmentManager(),mFragments,mTitles);
        vp.setAdapter(mAdapter);
        vp.setOffscreenPageLimit(5);
        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selPosition(position);
                // Restores the page's stored password; for example, after setTempPwd("2", ...)
                // returning to page 2 puts that password in the box and sets tempType to "2".
                String pwdTxt = pwdHashMap.get(position);
                if (!TextUtils.isEmpty(pwdTxt)){
                    p01TempPwdEd.setText(pwdTxt);
                    tempType = new String[]{"1", "6", "2", "5"}[position];
                }else {
                    // A page with no stored password clears the box and tempType, which disables
                    // sending until setTempPwd is called again.
                    p01TempPwdEd.setText("");
                    tempType = null;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Added in page order, so a list index equals a page index in selPosition.
        textViewArrayList.add(p01TempPwdOnce);
        textViewArrayList.add(p01TempPwdOntime);
        textViewArrayList.add(p01TempPwdLimit);
        textViewArrayList.add(p01TempPwdClean);


        p01TempPwdOnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selPosition is called directly because onPageSelected does not fire when the
                // tapped tab's page is already current.
                selPosition(0);
                vp.setCurrentItem(0);
            }
        });

        p01TempPwdOntime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selPosition(1);
                vp.setCurrentItem(1);
            }
        });
        p01TempPwdLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selPosition(2);
                vp.setCurrentItem(2);
            }
        });
        p01TempPwdClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selPosition(3);
                vp.setCurrentItem(3);
            }
        });

        // Highlights the first tab for the initial page, since the page listener was attached
        // after setCurrentItem(0) and so never saw it.
        selPosition(0);

    }

    /**
     * Styles the tab at position as selected (white text on the blue shape) and every other tab as
     * unselected; a position outside 0 to 3 leaves all tabs unselected.
     */
    void selPosition(int position){
        for (int i = 0; i < textViewArrayList.size(); i++){
            if (position == i){
                textViewArrayList.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewArrayList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_color_blue));
            }else {
                textViewArrayList.get(i).setTextColor(getResources().getColor(R.color.gray_33));
                textViewArrayList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_color_white));

            }
        }
    }

    /**
     * 填充密码
     * @param tempType
     * @param tempPwd
     */
    public void setTempPwd(String tempType,String tempPwd){
        // tempType must be non-null; the type picks the slot in pwdHashMap ("1" to 0, "6" to 1,
        // "2" to 2, "5" to 3), and any other type is shown in the box but not stored for a page.
        this.tempType = tempType;
        p01TempPwdEd.setText(tempPwd);
        if (tempType.equals("1")){
            pwdHashMap.put(0,tempPwd);
        }
        if (tempType.equals("6")){
            pwdHashMap.put(1,tempPwd);
        }
        if (tempType.equals("2")){
            pwdHashMap.put(2,tempPwd);
        }
        if (tempType.equals("5")){
            pwdHashMap.put(3,tempPwd);
        }

    }

    /**
     * Builds the message from string resources and the trimmed text box according to tempType;
     * type "6" and any unmatched value give an empty string.
     */
    String getTempPwdTips(){
        //tempType:1:一次性，2:时间段，3:循环，5:清除密码，6:即时
        String txtPwdTips = "";
        String psw = p01TempPwdEd.getText().toString().trim();
        if (tempType.equals("1")){
            txtPwdTips = getString(R.string.single_psw) + ":" + psw + getString(R.string.single_tips1);
            return txtPwdTips;
        }
        if (tempType.equals("2")){
           // The start and end times are read from P01LimitTimeFragment's static fields, not from
           // this activity.
           txtPwdTips = getString(R.string.title_xs) + "：" + psw + "；\n" + getString(R.string.send_psw_text2) + "："+ P01LimitTimeFragment.startTime
                + "；\n" + getString(R.string.lxpsw_tips3) + "："+ P01LimitTimeFragment.endTime
                   + "；\n" + getString(R.string.lxpsw_tips4) + getString(R.string.lxpsw_tips2);
            return txtPwdTips;
        }

        if (tempType.equals("3")){
            // Loop text takes the weekday text and both hour values from P01LoopFragment's static
            // fields, passes each hour through Util.buo and appends ":00:00" to form a start--end
            // range.
            txtPwdTips = getString(R.string.title_xh) + ":" + psw
                + "；\n" + getString(R.string.xh_tips1) + P01LoopFragment.week + "；\n"
                + getString(R.string.send_psw_text2) + ":"+ Util.buo(P01LoopFragment.setHour+""+"")+":00" + ":00" + "--" + Util.buo(P01LoopFragment.setHour2+"") +":00"+":00" + "；\n"
                + getString(R.string.lxpsw_tips1) + getString(R.string.lxpsw_tips2);
            return txtPwdTips;
        }

        if (tempType.equals("5")){
            txtPwdTips = getString(R.string.send_clean_code) + ":" + psw +"\n"
                    + getString(R.string.send_clean_code_txt1)+"\n"+getString(R.string.send_clean_code_txt2);
            return txtPwdTips;
        }

        if (tempType.equals("6")){
            txtPwdTips = "";
            return txtPwdTips;
        }

        return txtPwdTips;
    }

    void sendMsg(String smg_tips){
        // ACTION_SENDTO with an empty smsto: URI opens a messaging app with no recipient and the
        // text prefilled from the sms_body extra.
        Intent sms = new Intent(Intent.ACTION_SENDTO);
        sms.setData(Uri.parse("smsto:"));
        String smsBody = smg_tips;
        sms.putExtra("sms_body",smsBody);
        // resolveActivity returns null when no installed app can handle the intent; then nothing
        // starts, so the tap has no effect instead of throwing ActivityNotFoundException.
        if (sms.resolveActivity(context.getPackageManager()) != null) {
            startActivity(sms);
        }
    }

    void sendEmail(String subject){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, "");// 收件人地址
        // The whole tips text is sent as the mail subject; no body extra is set.
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
        }
    }

}
