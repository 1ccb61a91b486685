/*
 * Pages through a list of views that the caller has already built. A page's view is added to the
 * container at index 0 when the page is created and removed when it is destroyed, and the view
 * itself is the key the pager checks in isViewFromObject.
 */
package com.calretor.xiaosuo.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SendKeyViewpageAdapter extends PagerAdapter {
    private Activity context;
    private ArrayList<View> viewList = new ArrayList<View>();
    private LayoutInflater mInflater;

    public SendKeyViewpageAdapter(Activity c, ArrayList<View> viewList) {
        this.context = c;
        this.viewList = viewList;
        mInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position), 0);
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A position at or past the list end, as after the list has shrunk, is ignored instead of
        // throwing.
        if(position >= viewList.size()){
            return;
        }
        container.removeView(viewList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are destroyed and built again.
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0==arg1;
    }
}
