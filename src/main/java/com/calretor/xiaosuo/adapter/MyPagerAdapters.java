/*
 * Pages over a list of fragments, each with its tab title; the pager asks getItem for a page,
 * getCount for how many and getPageTitle for its label.
 */
package com.calretor.xiaosuo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a list of fragments with a title for each; titles[i] belongs to fragments.get(i).
 */
public class MyPagerAdapters extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public MyPagerAdapters(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or asking a later page's title
        // throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
