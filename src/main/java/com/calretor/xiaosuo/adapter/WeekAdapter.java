/*
 * Puts each string of a caller-held list into its own item_week cell, in list order, reusing the
 * cell's holder through the view tag.
 */
package com.calretor.xiaosuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretor.xiaosuo.R;

import java.util.List;

public class WeekAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    /**
     * The list is kept by reference and must not be null, because getCount reads its size
     * directly.
     */
    public WeekAdapter(Context context, List<String> week) {
        this.context = context;
        this.list = week;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder vh = null;
        // A new cell is inflated only when none is passed in for reuse; otherwise the stored
        // holder avoids another findViewById call.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_week, null);
            vh.tv_week = (TextView) view.findViewById(R.id.tv_week);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // A null or empty entry clears the cell's text for that position.
        if (list.get(i) != null && !"".equals(list.get(i))) {
            // Text is written on every bind, because a reused cell still shows the previous
            // position's text.
            vh.tv_week.setText(list.get(i));
        } else {
            vh.tv_week.setText("");
        }
        return view;
    }

    /**
     * Holds the single label of one inflated cell so getView can reach it through the view tag.
     */
    class ViewHolder {
        TextView tv_week;

    }
}
