/*
 * Lets the user send an offline lock password by email or SMS. A strip of tabs sits above a
 * three-page ViewPager holding the single, hour and remove fragments. onCreate reads the lock bean
 * from the intent and publishes its did and share type in static fields. It then binds the views,
 * sets up the pager and registers a receiver. A "getUnLinePsw" broadcast writes its same-named
 * extra into the password box, and any pager scroll clears that box again. On send, the current
 * page index picks the resource strings that wrap the password, and the text goes to a mail or SMS
 * app through an ACTION_SENDTO intent.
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
import android.util.DisplayMetrics;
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
import com.calretor.xiaosuo.lock.offline.offline.HoursFragment;
import com.calretor.xiaosuo.lock.offline.offline.RemovesFragment;
import com.calretor.xiaosuo.lock.offline.offline.SinglesFragment;
import com.calretor.xiaosuo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles the two send icons, the back area and the tab strip.
 */
public class SendOfflinePasswordActivity extends BaseActivity implements View.OnClickListener {

    private View view;
    private ViewPager view_pager_password;
    private ImageView img_email;
    private ImageView img_msg;
    private List<Fragment> fragmentList;
    private EditText edt_psw;
    private Context context;
    private HorizontalScrollView horizontal_scrollview;
    private LinearLayout ll_password_type, ll_share_layout;
    private TextView tv_title, tv_single, tv_cycle, tv_remove;
    private RelativeLayout rl_left;
    /**
     * This is the lock record that arrives under the "lock" extra; onCreate copies its did and
     * share type into the static fields below.
     */
    private NetDeviceBean.DataBean lockBean;
    private TextView chileText;
    /**
     * These are public and static so other classes can read the current lock's share type and did
     * without a reference to this activity. Each onCreate overwrites both with the newest lock.
     */
    public static String type;
    public static String did;
    /**
     * onClick puts this value into the hour-page message. This class only initialises it to the
     * empty string, so at send time it holds whatever was last assigned to it.
     */
    public static String hour = "";


    /**
     * Replaces the box's text, typed or generated, with the extra named like the action. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("getUnLinePsw")) {
                edt_psw.setText(intent.getStringExtra("getUnLinePsw"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_offline_password);
        context = this;
        // The launching intent must carry a NetDeviceBean.DataBean under "lock", because it is
        // dereferenced on the next line.
        lockBean = ((NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock"));
        did = lockBean.getDid();
        type = String.valueOf(lockBean.getDsharetype());
        // initData needs the views found by initView. It also installs the page listener and tab-0
        // highlight before initFragment attaches the adapter.
        initView();
        initData();
        initFragment();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("getUnLinePsw");
        // This registration comes after initView, since onReceive writes into edt_psw.
        registerAppReceiver(receiver, myIntentFilter);
    }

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
        tv_single.setOnClickListener(this);
        tv_cycle = findViewById(R.id.tv_cycle);
        tv_cycle.setOnClickListener(this);
        tv_remove = findViewById(R.id.tv_remove);
        tv_remove.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText(R.string.send_password);

        // The pager height is the sum of two dimension resources in pixels, truncated to int. For
        // example, 900.0 + 51.0 px gives 951.
        ViewGroup.LayoutParams layoutParams = view_pager_password.getLayoutParams();
        float i = getResources().getDimension(R.dimen.dp_300);
        float s = getResources().getDimension(R.dimen.dp_17);
        layoutParams.height = (int) (i + s);
        view_pager_password.setLayoutParams(layoutParams);
        view_pager_password.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This fires repeatedly while pages move, so even a partial swipe clears the
                // password shown for the previous page.
                edt_psw.setText("");
            }

            @Override
            public void onPageSelected(int position) {
                // First every tab is reset to white, clickable and gray, then only the tab at
                // position is marked. This relies on tab child i matching page i.
                for (int j = 0; j < ll_password_type.getChildCount(); j++) {
                    chileText = (TextView) ll_password_type.getChildAt(j);
                    chileText.setClickable(true);
                    chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_white));
                    chileText.setTextColor(getResources().getColor(R.color.gray_33));
                }
                chileText = (TextView) ll_password_type.getChildAt(position);
                chileText.setClickable(false);
                chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_blue));
                chileText.setTextColor(getResources().getColor(R.color.white));
                // Only the last tab, at index child count minus one, hides ll_share_layout; every
                // other page shows it.
                boolean online = (position == ll_password_type.getChildCount() - 1);
                if (online) {
                    ll_share_layout.setVisibility(View.GONE);
                } else {
                    ll_share_layout.setVisibility(View.VISIBLE);
                }

                // Scroll so the selected tab sits in the middle of the screen
                int i;
                DisplayMetrics outMetrics = getResources().getDisplayMetrics();
                float widthPixel = outMetrics.widthPixels;
                // The cast binds before the division, so the screen width is halved as an int.
                // Example: left 400, width 200, screen 1080 gives 400 - 540 + 100 = -40.
                i = chileText.getLeft() - (int) widthPixel / 2 + chileText.getWidth() / 2;
                horizontal_scrollview.smoothScrollTo(i, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab 0 is highlighted by hand to match the pager's starting page.
        chileText = (TextView) ll_password_type.getChildAt(0);
        chileText.setClickable(false);
        chileText.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_blue));
        chileText.setTextColor(getResources().getColor(R.color.white));
    }

    private void initFragment() {
        // This order fixes the page indices: 0 single, 1 hour, 2 remove. onClick's message choice
        // and the tab strip both depend on it.
        fragmentList = new ArrayList<>();
        fragmentList.add(new SinglesFragment());
        fragmentList.add(new HoursFragment());
        fragmentList.add(new RemovesFragment());

        GuideAdapter myViewPagerAdapter = new GuideAdapter(getSupportFragmentManager(), fragmentList);
        view_pager_password.setAdapter(myViewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_email:
                // Only an exactly empty string counts as missing, so spaces pass. Pages 0 and 2
                // wrap the password in two strings; page 1 also adds hour and a third string.
                String unlinePsw = edt_psw.getText().toString();
                if (!"".equals(unlinePsw)) {
                    if (view_pager_password.getCurrentItem() == 0) {
                        unlinePsw = getString(R.string.unline_single_tips1) + unlinePsw + getString(R.string.unline_single_tips2);
                    } else if (view_pager_password.getCurrentItem() == 1) {
                        unlinePsw = getString(R.string.unline_hour_tips1) + unlinePsw + getString(R.string.unline_hour_tips2) + hour + getString(R.string.unline_hour_tips3);
                    }
                    if (view_pager_password.getCurrentItem() == 2) {
                        unlinePsw = getString(R.string.clean_tips1) + unlinePsw + getString(R.string.clean_tips2);
                    }
                    // A bare mailto: URI leaves the recipient to the mail app, and the whole
                    // message is sent as the subject, not the body.
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:"));
                    data.putExtra(Intent.EXTRA_EMAIL, "");
                    data.putExtra(Intent.EXTRA_SUBJECT, unlinePsw);

                    // If no app can handle the intent, nothing starts and no message is shown.
                    if (data.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(data);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.send_psw_empty));
                }
                break;
            case R.id.img_msg:
                String unlinePsw1 = edt_psw.getText().toString();
                if (!"".equals(unlinePsw1)) {
                    if (view_pager_password.getCurrentItem() == 0) {
                        unlinePsw1 = getString(R.string.unline_single_tips1) + unlinePsw1 + getString(R.string.unline_single_tips2);
                    } else if (view_pager_password.getCurrentItem() == 1) {
                        unlinePsw1 = getString(R.string.unline_hour_tips1) + unlinePsw1 + getString(R.string.unline_hour_tips2) + hour + getString(R.string.unline_hour_tips3);
                    }
                    if (view_pager_password.getCurrentItem() == 2) {
                        unlinePsw1 = getString(R.string.clean_tips1) + unlinePsw1 + getString(R.string.clean_tips2);
                    }
                    // smsto: with no number leaves the recipient to the SMS app, and the text goes
                    // in the sms_body extra.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", unlinePsw1);
                    if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(sendIntent);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.send_psw_empty));
                }
                break;
            case R.id.rl_left:
                finish();
                break;
            // The clicked view's index among the tab children is found by id, that tab is marked
            // and the pager moves to it. setCurrentItem then runs onPageSelected, which restyles
            // the tabs and centres the strip.
            case R.id.tv_single:
            case R.id.tv_cycle:
            case R.id.tv_remove:
            case R.id.tv_time_limit:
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
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
