package com.calretor.xiaosuo.lock.p01.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.MyPagerAdapters;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.lock.p01.fragment.P01TempRecordFragment;

import java.util.ArrayList;

/**
 * 临时密码记录: the temporary passwords sent for the lock in the "lock" extra, one page per kind,
 * with the same tabs as P01TempPswActivity: one-time ("1"), instant ("6"), time limited ("2") and
 * clear ("5"). Each page is a P01TempRecordFragment that loads its own kind from the server.
 */
public class P01TempRecordActivity extends BaseActivity {

    RelativeLayout rlLeft;
    TextView tvTitle;
    TextView p01TempRecordOnce;
    TextView p01TempRecordOntime;
    TextView p01TempRecordLimit;
    TextView p01TempRecordClean;
    ViewPager vp;

    NetDeviceBean.DataBean lockBean;

    /**
     * Page order, the tab order and the password kind of each page: once "1", instant "6",
     * time limited "2", clear "5".
     */
    private final String[] tempTypes = {"1", "6", "2", "5"};
    private String[] mTitles;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<TextView> textViewArrayList = new ArrayList<>();
    private MyPagerAdapters mAdapter;

    /**
     * super is not called, so the pager's fragments are not restored; onCreate always builds them
     * afresh.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_temp_record);
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }

    private void initView() {
        rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        p01TempRecordOnce = (TextView) findViewById(R.id.p01_temp_record_once);
        p01TempRecordOntime = (TextView) findViewById(R.id.p01_temp_record_ontime);
        p01TempRecordLimit = (TextView) findViewById(R.id.p01_temp_record_limit);
        p01TempRecordClean = (TextView) findViewById(R.id.p01_temp_record_clean);
        vp = (ViewPager) findViewById(R.id.p01_temp_record_vp);

        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        tvTitle.setText(R.string.p01_temp_record_title);
        mTitles = new String[]{getString(R.string.single), getString(R.string.on_time),
                getString(R.string.time_limit), getString(R.string.remove)};

        for (String type : tempTypes) {
            mFragments.add(P01TempRecordFragment.newInstance(lockBean.getDid(), type));
        }
        mAdapter = new MyPagerAdapters(getSupportFragmentManager(), mFragments, mTitles);
        vp.setAdapter(mAdapter);
        // Every page stays alive, so going back to a tab does not load it again.
        vp.setOffscreenPageLimit(tempTypes.length);
        vp.setCurrentItem(0);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selPosition(position);
            }
        });

        // Index order matches the pages.
        textViewArrayList.add(p01TempRecordOnce);
        textViewArrayList.add(p01TempRecordOntime);
        textViewArrayList.add(p01TempRecordLimit);
        textViewArrayList.add(p01TempRecordClean);
        for (int i = 0; i < textViewArrayList.size(); i++) {
            final int position = i;
            textViewArrayList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setCurrentItem on the page already shown does not fire onPageSelected.
                    selPosition(position);
                    vp.setCurrentItem(position);
                }
            });
        }
        selPosition(0);
    }

    /**
     * Highlights the tab at position and resets the others.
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
