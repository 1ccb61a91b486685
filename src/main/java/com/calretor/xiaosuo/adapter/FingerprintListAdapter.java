package com.calretor.xiaosuo.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.AddBind;

import java.util.List;

/**
 * Fingerprints bound to an A1 or box lock: the name, the time it was added and one of four
 * fingerprint images in turn. The list is the caller's own, so its changes show after
 * notifyDataSetChanged().
 */
public class FingerprintListAdapter extends BaseAdapter {
    private List<AddBind.DataBean> list;
    private Activity context;
    private final int layout;
    private final int[] images;

    public FingerprintListAdapter(List<AddBind.DataBean> list, Activity context) {
        this(list, context, R.layout.item_finger, new int[]{R.mipmap.manage_finger1, R.mipmap.manage_finger2,
                R.mipmap.manage_finger3, R.mipmap.manage_finger4});
    }

    /** The same list with another row layout (holding tv_name, tv_time and img_card) and images. */
    FingerprintListAdapter(List<AddBind.DataBean> list, Activity context, int layout, int[] images) {
        this.list = list;
        this.context = context;
        this.layout = layout;
        this.images = images;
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
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(layout, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.img_card = (ImageView) view.findViewById(R.id.img_card);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Empty values clear the text, so a reused row never shows another entry's.
        String name = list.get(i).getName();
        viewHolder.tv_name.setText(TextUtils.isEmpty(name) ? "" : name);
        String time = list.get(i).getTime();
        viewHolder.tv_time.setText(TextUtils.isEmpty(time) ? "" : time);

        viewHolder.img_card.setImageResource(images[i % images.length]);
        return view;
    }

    private static class ViewHolder {
        private TextView tv_name;
        private TextView tv_time;
        private ImageView img_card;
    }
}
