/*
 * Shows a fixed six-slot grid for a code typed one character at a time, fed from a list of
 * strings. A slot whose index falls inside the list shows that entry, later slots are blank, and
 * one marker view highlights the current slot.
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

public class VerificationAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public VerificationAdapter(Context context, List<String> pwd) {
        this.list = pwd;
        this.context = context;
    }

    @Override
    public int getCount() {
        // There are always six slots, whatever the list size; entries past the sixth are never
        // shown.
        return 6;
    }

    @Override
    public Object getItem(int i) {
        // Slots not yet filled return "" rather than throwing.
        if (i < list.size()) {
            return list.get(i);
        }
        return "";
    }

    @Override
    public long getItemId(int i) {
        return 6;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;

        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_verification_code, null);
            vh.tv_code = (TextView) view.findViewById(R.id.tv_code);
            vh.view_code = view.findViewById(R.id.view_code);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Text is set or cleared on every bind, so a recycled slot never keeps an old character.
        if (i < list.size()){
            vh.tv_code.setText(list.get(i));
        }else{
            vh.tv_code.setText("");
        }

        // Mark the next empty slot, or the last slot once all six are filled
        if (list.size() < 6) {
            // Example: with two characters entered, only slot 2 shows the marker, right after the
            // filled slots 0 and 1.
            if (i == list.size()) {
                vh.view_code.setVisibility(View.VISIBLE);
            } else {
                vh.view_code.setVisibility(View.GONE);
            }
        } else {
            // With exactly six entries the marker stays on slot 5; with more than six, list.size()
            // - 1 is past the last slot, so no slot shows it.
            if (i == list.size() - 1) {
                vh.view_code.setVisibility(View.VISIBLE);
            } else {
                vh.view_code.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class ViewHolder {
        TextView tv_code;
        View view_code;
    }
}
