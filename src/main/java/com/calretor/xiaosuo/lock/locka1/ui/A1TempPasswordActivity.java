/*
 * Shows the screen for sending a temporary password for the lock passed in under the "lock" intent
 * extra. onCreate copies the lock's id, key, share type and end time into public static fields,
 * then builds the views, the tab strip and a three-page ViewPager. Tab clicks and page swipes keep
 * the highlighted tab and the current page in step. A "getPsw" broadcast fills the password field.
 * The email and SMS buttons wrap that text in wording chosen by the current page and hand it to an
 * outside app.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.GuideAdapter;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.util.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A1的临时密码
 */

public class A1TempPasswordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_left;
    private TextView tv_title;
    private ImageView img_msg;
    public static String TAG = "SendingPasswordActivity";
    private LinearLayout ll_share_layout;
    private LinearLayout ll_password_type;
    private HorizontalScrollView horizontal_scrollview;
    private TextView chileText;
    private ViewPager view_pager_password;
    private List<Fragment> fragmentList;
    private View view;
    private TextView tv_single;
    private TextView tv_time_limit;
    private TextView tv_cycle;
    private TextView tv_remove;
    private EditText edt_psw;
    private ImageView img_email;
    private Context context;
    private NetDeviceBean.DataBean lockBean;
    /**
     * Set in onCreate from the lock bean; being static, they can be read through the class without
     * a reference to this activity.
     */
    public static String did;
    public static String key;
    public static String type;
    public static String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sending_password);
        context = this;
        // The caller must supply a NetDeviceBean.DataBean under "lock"; if it is missing, lockBean
        // is null and the getDid call below throws.
        lockBean = (NetDeviceBean.DataBean) this.getIntent().getSerializableExtra("lock");

        did = lockBean.getDid();
        key = lockBean.getDpasskey();
        // Share type and end time are kept as strings through String.valueOf, so they are logged
        // and exposed as text rather than numbers.
        type = String.valueOf(lockBean.getDsharetype());
        endTime = String.valueOf(lockBean.getDendtime());
        Logger.d("end:" + endTime);
        Logger.d("type:" + type);
        // initView must run first, because initData and initFragment both use the views it binds;
        // initFragment sets the adapter after the page listener is in place.
        initView();
        initData();
        initFragment();

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("getPsw");
        // Lets another screen push a generated password into edt_psw by broadcasting action
        // "getPsw" with the text in extra "getPsws".
        registerAppReceiver(receiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration made in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);
    }

    //广播的使用，两activity之间数据传递。
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored; only "getPsw" updates the field.
            if (intent.getAction().equals("getPsw")) {

                edt_psw.setText(intent.getStringExtra("getPsws"));
            }

        }
    };

    /**
     * Binds the views and sets this activity as click handler for the back area, the SMS and email
     * icons and the single, time-limit and remove tabs.
     */
    private void initView() {

        img_email = (ImageView) findViewById(R.id.img_email);
        edt_psw = (EditText) findViewById(R.id.edt_psw);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        img_msg = (ImageView) findViewById(R.id.img_msg);
        img_msg.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        view_pager_password = (ViewPager) findViewById(R.id.view_pager_password);
        ll_share_layout = (LinearLayout) findViewById(R.id.ll_share_layout);
        ll_password_type = (LinearLayout) findViewById(R.id.ll_password_type);
        horizontal_scrollview = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        tv_single = (TextView) findViewById(R.id.tv_single);
        tv_single.setOnClickListener(this);
        tv_time_limit = (TextView) findViewById(R.id.tv_time_limit);
        tv_time_limit.setOnClickListener(this);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        tv_remove = (TextView) findViewById(R.id.tv_remove);
        tv_remove.setOnClickListener(this);
        img_email.setOnClickListener(this);
    }

    private void initData() {

        tv_title.setText(R.string.send_password);
        // 动态设置ViewPager高度
        ViewGroup.LayoutParams layoutParams = view_pager_password.getLayoutParams();
        // getDimension returns pixels as a float, so the sum is taken before truncating to int;
        // for example, at density 2 this gives 600 + 34 = 634 px.
        layoutParams.height = (int) (getResources().getDimension(R.dimen.dp_300) + getResources().getDimension(R.dimen.dp_17));
        view_pager_password.setLayoutParams(layoutParams);

        // Each page callback clears the password field, so text made for one page is never sent
        // with another page's wording.
        view_pager_password.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                //edittext中内容直接清空
                edt_psw.setText("");
            }

            @Override
            public void onPageSelected(int position) {
                //edittext中内容直接清空
                edt_psw.setText("");

                // Every tab is first reset to clickable, white and gray, and then only the tab at
                // the selected position is highlighted; this relies on tab child index i matching
                // page index i.
                for (int i = 0; i < ll_password_type.getChildCount(); i++) {
                    chileText = (TextView) ll_password_type.getChildAt(i);
                    chileText.setClickable(true);
                    chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_white));
                    chileText.setTextColor(getResources().getColor(R.color.gray_33));
                }
                chileText = (TextView) ll_password_type.getChildAt(position);
                chileText.setClickable(false);
                chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_blue));
                chileText.setTextColor(getResources().getColor(R.color.white));
                //实现水平滚动
                int moveX = chileText.getLeft();
                // Centres the tab in the screen: for a left edge of 500, a screen width of 1080
                // and a tab width of 200, the target is 500 - 540 + 100 = 60.
                int moveXToHalf = (moveX -
                        getResources()
                                .getDisplayMetrics()
                                .widthPixels / 2 + chileText.getWidth() / 2);
                horizontal_scrollview.smoothScrollTo(moveXToHalf, 0);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                //edittext中内容直接清空
                edt_psw.setText("");
            }
        });
        // The first tab is highlighted by hand, because onPageSelected is not called for the page
        // shown at start.
        chileText = (TextView) ll_password_type.getChildAt(0);
        chileText.setClickable(false);
        chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_blue));
        chileText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * The order added here fixes the page indices 0, 1 and 2 that onClick uses to pick the message
     * wording.
     */
    private void initFragment() {
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new SingleFragment());
        fragmentList.add(new TimeLimitFragment());
        fragmentList.add(new RemoveFragment());
        GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager(), fragmentList);
        view_pager_password.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_single:
            case R.id.tv_time_limit:
            case R.id.tv_cycle:
            case R.id.tv_remove:
                // Finds the clicked tab's index among the strip's children, highlights it, greys
                // the rest and moves the pager there; a real page change also fires
                // onPageSelected, which restyles the tabs and clears the field.
                for (int i = 0; i < ll_password_type.getChildCount(); i++) {
                    if (view.getId() == ll_password_type.getChildAt(i).getId()) {
                        chileText = (TextView) ll_password_type.getChildAt(i);
                        chileText.setClickable(false);
                        chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_blue));
                        chileText.setTextColor(getResources().getColor(R.color.white));
                        view_pager_password.setCurrentItem(i);
                    } else {
                        chileText = (TextView) ll_password_type.getChildAt(i);
                        chileText.setClickable(true);
                        chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_white));
                        chileText.setTextColor(getResources().getColor(R.color.gray_33));
                    }
                }
                break;
            case R.id.img_email:
                // An empty field only shows a toast; otherwise the text is wrapped in the wording
                // for the current page before sending.
                String text = edt_psw.getText().toString();
                if (!"".equals(text)) {
                    if (view_pager_password.getCurrentItem() == 0) {
                        text = getString(R.string.single_psw) + ":" + text + getString(R.string.single_tips1);
                    } else if (view_pager_password.getCurrentItem() == 1) {
                        // The time-limited wording takes its start and end times from the static
                        // fields of TimeLimitFragment, not from this activity.
                        text = getString(R.string.title_xs) + "：" + text + "；\n" + getString(R.string.send_psw_text2) + "：" + TimeLimitFragment.startTime + "；\n" + getString(R.string.lxpsw_tips3) + "：" + TimeLimitFragment.endTime + "；\n" + getString(R.string.lxpsw_tips4) + getString(R.string.lxpsw_tips2);
                    } else if (view_pager_password.getCurrentItem() == 2) {
                        text = getString(R.string.send_clean_code) + ":" + text + "\n" + getString(R.string.send_clean_code_txt1) + "\n" + getString(R.string.send_clean_code_txt2);
                    }
                    // ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps. The
                    // composed text goes into the subject, and no recipient is filled in.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, text);
                    // If no app can handle the intent, nothing is started and no message is shown.
                    if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(emailIntent);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.send_psw_empty));
                }
                break;
            case R.id.img_msg:
                //发送信息
                String sms = edt_psw.getText().toString();
                if (!"".equals(sms)) {
                    if (view_pager_password.getCurrentItem() == 0) {
                        sms = getString(R.string.single_psw) + ":" + sms + getString(R.string.single_tips1);
                    } else if (view_pager_password.getCurrentItem() == 1) {
                        sms = getString(R.string.title_xs) + "：" + sms + "；\n" + getString(R.string.send_psw_text2) + "：" + TimeLimitFragment.startTime + "；\n" + getString(R.string.lxpsw_tips3) + "：" + TimeLimitFragment.endTime + "；\n" + getString(R.string.lxpsw_tips4) + getString(R.string.lxpsw_tips2);
                    } else if (view_pager_password.getCurrentItem() == 2) {
                        sms = getString(R.string.send_clean_code) + ":" + sms + "\n" + getString(R.string.send_clean_code_txt1) + "\n" + getString(R.string.send_clean_code_txt2);
                    }
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", sms);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.send_psw_empty));
                }
                break;
        }
    }


}
