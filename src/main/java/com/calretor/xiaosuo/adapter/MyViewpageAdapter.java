package com.calretor.xiaosuo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's pages, one per lock: viewList.get(i) is the page MainActivity inflated for
 * lockList.get(i). MainActivity fills each page itself, through a MainViewHolder, when it is
 * selected; this adapter only adds and removes the page views.
 */
public class MyViewpageAdapter extends PagerAdapter {
    private MainActivity context;
    private ArrayList<View> viewList;
    private List<NetDeviceBean.DataBean> lockList;

    public MyViewpageAdapter(MainActivity context, ArrayList<View> viewList, List<NetDeviceBean.DataBean> lockList) {
        this.context = context;
        this.viewList = viewList;
        this.lockList = lockList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // a page view can still sit in the pager after a refresh rebuilt the adapter
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt on every refresh of the lock list
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lockList.get(position).getDname();
    }
}
