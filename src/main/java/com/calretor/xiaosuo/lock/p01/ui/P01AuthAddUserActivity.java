/*
 * Hosts four pages for adding an authorised user to a P01 lock: time-limited, permanent,
 * single-use and recurring. initData builds the fragments, giving each the lock, a type code
 * derived from the lock's mdrole and a mode code. It also keeps a row of four tab labels in the
 * same index order as the pager. Page swipes and tab taps both go through selPosition, which
 * recolours the labels so the chosen one is highlighted.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.MyPagerAdapters;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.lock.p01.fragment.P01AuthUserFragment;
import com.calretor.xiaosuo.lock.p01.fragment.P01AuthUserLoopFragment;
import com.calretor.xiaosuo.lock.p01.fragment.P01AuthUserOnceFragment;

import java.util.ArrayList;

/**
 * 添加用户
 */

public class P01AuthAddUserActivity extends BaseActivity {

    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.p01_add_auth_limit)
    TextView p01AddAuthLimit;
    @BindView(R.id.p01_add_auth_forever)
    TextView p01AddAuthForever;
    @BindView(R.id.p01_add_auth_once)
    TextView p01AddAuthOnce;
    @BindView(R.id.p01_add_auth_loop)
    TextView p01AddAuthLoop;
    @BindView(R.id.p01_admin_add_vp)
    ViewPager p01AdminAddVp;


    private String TAG = "P01AuthAdd1Activity";
    private NetDeviceBean.DataBean lockBean;
    /**
     * Titles are resolved from the application context when the activity is constructed and must
     * stay in the same order as mFragments, since both are handed to MyPagerAdapters together.
     */
    private final String[] mTitles = {
            MyApplication.getContext().getResources().getString(R.string.time_limit),
            MyApplication.getContext().getResources().getString(R.string.forever),
            MyApplication.getContext().getResources().getString(R.string.single),
            MyApplication.getContext().getResources().getString(R.string.cycle)
    };
    private MyPagerAdapters mAdapter;
    /**
     * Tab labels in pager order: 0 time limit, 1 forever, 2 single, 3 cycle. selPosition relies on
     * this list's indices matching the page indices.
     */
    private ArrayList<TextView> textViewArrayList = new ArrayList<>();

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_add_admin);
        ButterKnife.bind(this);

        // Lock record from the "lock" extra; initData reads its mdrole, so it must be present.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");

        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @OnClick(R.id.rl_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

    private void initData() {
        tvTitle.setText(getString(R.string.add_auth_title));

        // Starts at "04", so any mdrole other than 0, 1 or 4 still gets that type.
        String type = "04";
        // mdrole 0/1 -> "04", mdrole 4 -> "05"
        if (lockBean.getMdrole() == 0 || lockBean.getMdrole() == 1) {
            type = "04";
        }else if(lockBean.getMdrole()==4){
            type="05";
        }


        // The mode codes are "1" for the time-limited page, "0" for permanent, "3" for single and
        // "2" for recurring, so the page order 0 to 3 does not follow the code order.
        P01AuthUserFragment fragmentTimeLimit = P01AuthUserFragment.newInstance(lockBean, type, "1");//限时
        P01AuthUserFragment fragmentForever = P01AuthUserFragment.newInstance(lockBean, type, "0");//永久
        P01AuthUserOnceFragment single = P01AuthUserOnceFragment.newInstance(lockBean, type, "3");//单次
        P01AuthUserLoopFragment loop = P01AuthUserLoopFragment.newInstance(lockBean, type, "2");//循环

        mFragments.add(fragmentTimeLimit);
        mFragments.add(fragmentForever);
        mFragments.add(single);
        mFragments.add(loop);

        mAdapter = new MyPagerAdapters(getSupportFragmentManager(), mFragments, mTitles);
        p01AdminAddVp.setAdapter(mAdapter);
        p01AdminAddVp.setCurrentItem(0);
        // With four pages the farthest page is three positions away, so a limit of 4 keeps every
        // fragment in memory while the user switches tabs.
        p01AdminAddVp.setOffscreenPageLimit(4);
        p01AdminAddVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlight in step when the user swipes between pages.
                selPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        textViewArrayList.add(p01AddAuthLimit);
        textViewArrayList.add(p01AddAuthForever);
        textViewArrayList.add(p01AddAuthOnce);
        textViewArrayList.add(p01AddAuthLoop);

        p01AddAuthLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selPosition is called directly rather than relying on onPageSelected, so the tab
                // still highlights when its page is already current.
                selPosition(0);
                p01AdminAddVp.setCurrentItem(0);
            }
        });
        p01AddAuthForever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selPosition(1);
                p01AdminAddVp.setCurrentItem(1);
            }
        });
        p01AddAuthOnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selPosition(2);
                p01AdminAddVp.setCurrentItem(2);
            }
        });
        p01AddAuthLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selPosition(3);
                p01AdminAddVp.setCurrentItem(3);
            }
        });

        // The page-change listener is attached after setCurrentItem(0), so nothing has highlighted
        // the first tab yet; this call does.
        selPosition(0);

    }

    /**
     * Gives the label at position white text on the blue background and every other label dark
     * grey on white; a position outside 0 to 3 leaves all four labels unhighlighted.
     */
    void selPosition(int position) {
        for (int i = 0; i < textViewArrayList.size(); i++) {
            if (position == i) {
                textViewArrayList.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewArrayList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_color_blue));
            } else {
                textViewArrayList.get(i).setTextColor(getResources().getColor(R.color.gray_33));
                textViewArrayList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_color_white));
            }
        }
    }
}
