/*
 * Lists bound cards; each row shows the bind note, the time the card was added, and one of four
 * card pictures. getView inflates a row only when no recycled view is given, and caches its three
 * widgets in a holder kept as the view's tag. Every widget is set on each call, empty values
 * included, so nothing from the item a recycled row showed before is left behind.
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

public class P01CardAdapter extends BaseAdapter {
    private List<P01Pwd.DataBean> list;
    private Context context;

    public P01CardAdapter(List<P01Pwd.DataBean> list, Context context) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_card, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.img_card = (ImageView) view.findViewById(R.id.img_card);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String bindnote = list.get(i).getBindnote();

        // A null or empty note sets an empty string, so the reused row loses the previous item's
        // note.
        if (!TextUtils.isEmpty(bindnote)) {
            viewHolder.tv_name.setText(bindnote);
        } else {
            viewHolder.tv_name.setText("");
        }

        String bindaddtime = list.get(i).getBindaddtime();
        if (!TextUtils.isEmpty(bindaddtime)) {
            viewHolder.tv_time.setText(bindaddtime);
        } else {
            viewHolder.tv_time.setText("");
        }

        // The picture follows the row position, not the item. Position 5 gives 5 % 4 = 1 and shows
        // card2, and position 8 gives 0 and shows card1. Positions are never negative, so j is
        // always between 0 and 3.
        int j = i % 4;
        if (j == 0) {
            viewHolder.img_card.setImageResource(R.mipmap.card1);
        } else if (j == 1) {
            viewHolder.img_card.setImageResource(R.mipmap.card2);
        } else if (j == 2) {
            viewHolder.img_card.setImageResource(R.mipmap.card3);
        } else if (j == 3) {
            viewHolder.img_card.setImageResource(R.mipmap.card4);
        }

        return view;
    }

    private static class ViewHolder {
        private TextView tv_name;

        private TextView tv_time;

        private ImageView img_card;
    }

}
