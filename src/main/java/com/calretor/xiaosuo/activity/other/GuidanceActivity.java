/*
 * Shows a three-page swipeable introduction and then sends the user to login. onCreate runs
 * initView, initData and initFragment in that order, because the later two use the views that
 * initView looks up. The start button stays hidden until the last page is selected, and a row of
 * radio buttons follows the current page. Pressing start saves the isFirst flag as false before it
 * opens LoginActivity and closes this screen.
 */
package com.calretor.xiaosuo.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.user.LoginActivity;
import com.calretor.xiaosuo.adapter.GuideAdapter;
import com.calretor.xiaosuo.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends FragmentActivity {

    private ViewPager view_pager;
    private TextView tv_get_start;
    private RadioGroup rg_point;

    private GuideAdapter guideAdapter;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //取消掉原来的状态栏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_guidance);

        initView();
        initData();
        initFragment();
    }

    private void initView() {
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        tv_get_start = (TextView) findViewById(R.id.tv_get_start);
        rg_point = (RadioGroup) findViewById(R.id.rg_point);
    }

    private void initData() {

        tv_get_start.setVisibility(View.GONE);

        // The flag is written before the new screen starts, so it is saved even though finish()
        // follows at once. Finishing takes this screen off the back stack, so Back from login does
        // not come back here.
        tv_get_start.setOnClickListener(v -> {

            //跳转后设置其值
            SharePrefUtil.putBoolean("isFirst", false);

            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });

    }

    private void initFragment() {
        fragmentList = new ArrayList<>();

        Guide1Fragment guide1Fragment = new Guide1Fragment();
        Guide2Fragment guide2Fragment = new Guide2Fragment();
        Guide3Fragment guide3Fragment = new Guide3Fragment();

        fragmentList.add(guide1Fragment);
        fragmentList.add(guide2Fragment);
        fragmentList.add(guide3Fragment);

        guideAdapter = new GuideAdapter(getSupportFragmentManager(), fragmentList);
        view_pager.setAdapter(guideAdapter);

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // With three fragments only position 2 shows the button, and swiping back to 0 or
                // 1 hides it again.
                if (position == fragmentList.size() - 1) {
                    tv_get_start.setVisibility(View.VISIBLE);
                } else {
                    tv_get_start.setVisibility(View.GONE);
                }

                // Assumes rg_point has a child at every page index. With fewer children,
                // getChildAt returns null here.
                rg_point.check(rg_point.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener only fires when the page changes, so the first page's dot is checked by
        // hand here.
        rg_point.check(rg_point.getChildAt(0).getId());
    }

}
