/*
 * Lists enrolled fingerprints; each row gets the bind note, the time it was added, and one of four
 * fingerprint pictures. A holder with the three widgets is created when a row is inflated and
 * stored as its tag, so a recycled row is rebound without new view lookups. getCount, getItem and
 * getItemId read straight from the list passed to the constructor, and the item id is simply the
 * position.
 */
package com.calretor.xiaosuo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.P01Pwd;

import java.util.List;

public class P01FingerAdapter extends BaseAdapter {
    private List<P01Pwd.DataBean> list;
    private Context context;

    public P01FingerAdapter(List<P01Pwd.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_finger, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.img_card = (ImageView) view.findViewById(R.id.img_card);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String bindnote = list.get(i).getBindnote();

        // A null or empty note becomes an empty string, clearing whatever the recycled row showed.
        if (!TextUtils.isEmpty(bindnote)) {
            viewHolder.tv_name.setText(bindnote);
        } else {
            viewHolder.tv_name.setText("");
        }

        String bindaddtime = list.get(i).getBindaddtime();
        // Same rule for the added time: a null or empty value clears the old text.
        if (!TextUtils.isEmpty(bindaddtime)) {
            viewHolder.tv_time.setText(bindaddtime);
        } else {
            viewHolder.tv_time.setText("");
        }

        // Only the row position decides the picture: positions 0, 4 and 8 show the first picture,
        // and positions 3 and 7 show the fourth.
        int j = i % 4;
        if (j == 0) {
            viewHolder.img_card.setImageResource(R.mipmap.manage_finger1);
        } else if (j == 1) {
            viewHolder.img_card.setImageResource(R.mipmap.manage_finger2);
        } else if (j == 2) {
            viewHolder.img_card.setImageResource(R.mipmap.manage_finger3);
        } else if (j == 3) {
            viewHolder.img_card.setImageResource(R.mipmap.manage_finger4);
        }

        return view;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter; it only
     * caches the row's widgets.
     */
    private class ViewHolder {
        private TextView tv_name;

        private TextView tv_time;

        private ImageView img_card;
    }
}
