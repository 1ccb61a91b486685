/*
 * Shows a pager of three password-type pages with a matching row of tab labels, and sends the
 * password in the text field by email or SMS. onCreate reads the device bean from the intent and
 * copies its id and share type into static fields. It then wires the views, keeps the tabs in step
 * with the pager and attaches the fragments. Last, it registers a receiver that fills the password
 * field when a "getUnLinexPsw" broadcast arrives. Tab taps and page swipes share the same
 * highlighting rules, and the current page index decides which template wraps the password when it
 * is sent.
 */
package com.calretor.xiaosuo.lock.offline;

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
import com.calretor.xiaosuo.lock.offline.offlinerenewal.DayRFragment;
import com.calretor.xiaosuo.lock.offline.offlinerenewal.SinglerFragment;
import com.calretor.xiaosuo.lock.offline.offlinerenewal.YearRFragment;
import com.calretor.xiaosuo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SendOfflinexPasswordActivity extends BaseActivity implements View.OnClickListener {
    private View view;
    private ImageView img_email, img_msg;//发送邮箱/短信
    private EditText edt_psw;//密码

    private Context context;
    private TextView tv_title;
    private RelativeLayout rl_left;//返回
    private ViewPager view_pager_password;
    private TextView tv_single, tv_time_limit, tv_cycle;//密码类型
    private LinearLayout ll_share_layout, ll_password_type;//父布局
    private NetDeviceBean.DataBean lockBean;
    private TextView chileText;
    /**
     * Static, so the page fragments can read it without holding this activity; being static, the
     * value outlives this instance and is overwritten by the next onCreate.
     */
    public static String did;//设备ID
    public static String type;//是否分享设备
    private HorizontalScrollView horizontal_scrollview;
    /**
     * Inserted into the message text when sending from page 2; as a static field it keeps whatever
     * value was last assigned, even from an earlier instance.
     */
    public static String day; //年周期的天数
    /**
     * Inserted into the message text when sending from page 1; it has the same static lifetime as
     * day.
     */
    public static String year;//年周期的时间

    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_offline_passwordx);
        context = this;
        // The launching intent has to carry a serializable "lock" extra; it is read before any
        // view work because did and type are taken from it.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        did = lockBean.getDid();
        type = String.valueOf(lockBean.getDsharetype());
        initView();
        initData();
        initFragment();
        // Registration comes after initView so that edt_psw already exists when the first
        // broadcast reaches onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("getUnLinexPsw");
        registerAppReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra uses the same key as the action, and its string replaces whatever the user
            // had typed.
            if (intent.getAction().equals("getUnLinexPsw")) {
                edt_psw.setText(intent.getStringExtra("getUnLinexPsw"));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initView() {
        img_email = findViewById(R.id.img_email);
        img_msg = findViewById(R.id.img_msg);
        edt_psw = findViewById(R.id.edt_psw);
        rl_left = findViewById(R.id.rl_left);
        img_email.setOnClickListener(this);
        img_msg.setOnClickListener(this);
        rl_left.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        view_pager_password = findViewById(R.id.view_pager_password);
        ll_share_layout = findViewById(R.id.ll_share_layout);
        ll_password_type = findViewById(R.id.ll_password_type);
        horizontal_scrollview = findViewById(R.id.horizontal_scrollview);
        tv_single = findViewById(R.id.tv_single);
        tv_time_limit = findViewById(R.id.tv_time_limit);
        tv_single.setOnClickListener(this);
        tv_time_limit.setOnClickListener(this);
        tv_cycle = findViewById(R.id.tv_cycle);
        tv_cycle.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText(R.string.send_x_psw);

        ViewGroup.LayoutParams layoutParams = view_pager_password.getLayoutParams();
        // getDimension returns pixels, so the pager height is set to the pixel sum of the two
        // dimension resources rather than the height given in the layout.
        layoutParams.height = (int) (getResources().getDimension(R.dimen.dp_300) + getResources().getDimension(R.dimen.dp_17));
        view_pager_password.setLayoutParams(layoutParams);

        // 滚动监听
        view_pager_password.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // onPageScrolled fires on every scroll step, including drags that settle back on the
            // same page, so the password field is emptied as soon as paging starts and a password
            // never stays shown under another page's type.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {                //positionOffset:偏移量（0-1）
                // 滚动时，清空密码输入框
                edt_psw.setText("");
            }

            @Override
            public void onPageSelected(int position) {
                // Resets every tab to the white, clickable state before the selected one is
                // highlighted; every child of ll_password_type must be a TextView or the cast
                // throws.
                for (int i = 0; i < ll_password_type.getChildCount(); i++) {
                    chileText = (TextView) ll_password_type.getChildAt(i);
                    chileText.setClickable(true);
                    chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_white));
                    chileText.setTextColor(getResources().getColor(R.color.gray_33));
                }
                // The child index is used as the page index, so the tab order in the layout has to
                // match the fragment order built in initFragment.
                chileText = (TextView) ll_password_type.getChildAt(position);
                chileText.setClickable(false);
                chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_blue));
                chileText.setTextColor(getResources().getColor(R.color.white));
                // 计算偏移量
                int left = chileText.getLeft();
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int itemWidth = chileText.getWidth();
                // Puts the selected tab's centre at the screen centre. With left 600, screen width
                // 1080 and tab width 200, offset is 600 - 540 + 100 = 160. For the first tabs the
                // result can be negative, and the scroll view clamps it to 0.
                int offset = left - (screenWidth / 2) + (itemWidth / 2);
                horizontal_scrollview.smoothScrollTo(offset, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // onPageSelected is not called for the starting page, so tab 0 is highlighted by hand to
        // match the pager's first item.
        chileText = (TextView) ll_password_type.getChildAt(0);
        chileText.setClickable(false);
        chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_blue));
        chileText.setTextColor(getResources().getColor(R.color.white));
    }

    private void initFragment() {
        // The list order fixes the page indices that onClick relies on: 0 is SinglerFragment, 1 is
        // YearRFragment and 2 is DayRFragment.
        fragmentList = new ArrayList<>();
        fragmentList.add(new SinglerFragment());
        fragmentList.add(new YearRFragment());
        fragmentList.add(new DayRFragment());
        GuideAdapter guideAdapter = new GuideAdapter(getSupportFragmentManager(), fragmentList);
        view_pager_password.setAdapter(guideAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remove:
            case R.id.tv_single:
            case R.id.tv_time_limit:
            case R.id.tv_cycle://密码类型
                // Highlights the tapped tab, resets the others and moves the pager. When the page
                // actually changes, onPageSelected repeats the highlighting and scrolls the tab
                // strip, and the scroll clears the password field.
                for (int i = 0; i < ll_password_type.getChildCount(); i++) {
                    if (v.getId() == ll_password_type.getChildAt(i).getId()) {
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
            case R.id.rl_left://返回
                finish();
                break;
            case R.id.img_email://邮件
                String eMsg = "";
                eMsg = edt_psw.getText().toString();
                // An empty field only shows a toast, and no intent is built.
                if ("".equals(eMsg)) {
                    ToastUtil.showToast(context, getString(R.string.send_psw_empty));
                } else {
                    String s1 = eMsg;
                    // Page 0 wraps the password as tips6 + password + tips2 + tips7, and page 1 as
                    // tips6 + password + tips2 + year + tips4. On page 2 neither branch runs, so
                    // s1 is still the bare password.
                    if (view_pager_password.getCurrentItem() == 0) {
                        s1 = getString(R.string.unline_day_tips6) + eMsg + getString(R.string.unline_day_tips2) + getString(R.string.unline_day_tips7);
                    } else if (view_pager_password.getCurrentItem() == 1) {
                        s1 = getString(R.string.unline_day_tips6) + eMsg + getString(R.string.unline_day_tips2) + year + getString(R.string.unline_day_tips4);
                    }
                    String body = s1;
                    // On page 2 the bare password in s1 becomes tips6 + password + tips2 + day +
                    // tips3.
                    if (view_pager_password.getCurrentItem() == 2) {
                        body = getString(R.string.unline_day_tips6) + s1 + getString(R.string.unline_day_tips2) + day + getString(R.string.unline_day_tips3);
                    }
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, "");
                    // The composed text travels as the subject extra of the mailto intent.
                    intent.putExtra(Intent.EXTRA_SUBJECT, body);
                    // If no installed app handles the intent, the tap does nothing and the user
                    // gets no message.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.img_msg:
                String s = "";
                s = edt_psw.getText().toString();
                if ("".equals(s)) {
                    ToastUtil.showToast(context, getString(R.string.send_psw_empty));
                } else {
                    String s1 = s;
                    // These are the same templates as the email branch, chosen by the current page
                    // in the same way.
                    if (view_pager_password.getCurrentItem() == 0) {
                        s1 = getString(R.string.unline_day_tips6) + s + getString(R.string.unline_day_tips2) + getString(R.string.unline_day_tips7);
                    } else if (view_pager_password.getCurrentItem() == 1) {
                        s1 = getString(R.string.unline_day_tips6) + s + getString(R.string.unline_day_tips2) + year + getString(R.string.unline_day_tips4);
                    }
                    String body = s1;
                    if (view_pager_password.getCurrentItem() == 2) {
                        body = getString(R.string.unline_day_tips6) + s1 + getString(R.string.unline_day_tips2) + day + getString(R.string.unline_day_tips3);
                    }
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // An smsto: URI with no number leaves the recipient empty, and the composed
                    // text travels in the "sms_body" extra.
                    intent.setData(Uri.parse("smsto:"));
                    intent.putExtra("sms_body", body);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
