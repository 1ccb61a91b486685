/*
 * Shows a list of strings as message rows, one per entry in list order. getView reuses a recycled
 * row through its ViewHolder tag, sets the text, and shows or hides the close image from the
 * static isShowCloseImg, which every instance shares. A tap on a close image removes that entry
 * from the caller's own list and redraws.
 */
package com.calretor.xiaosuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaosuo.R;

import java.util.List;

/**
 * Message rows: the message text and, while isShowCloseImg is on, a close image that removes the
 * message from the list.
 */
public class MessageCenterAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;
    //是否显示取消的按钮
    public static boolean isShowCloseImg;

    public MessageCenterAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        // Static, so a new adapter starts every list with the close images hidden.
        isShowCloseImg = false;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_message_center, null);
            viewHolder.tv_message = (TextView) view.findViewById(R.id.tv_message);
            viewHolder.img_close = (ImageView) view.findViewById(R.id.img_message_close);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_message.setText(list.get(i));
        // Set on every bind, reused rows included, so each redraw follows the flag's current
        // value.
        viewHolder.img_close.setVisibility(isShowCloseImg ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so it captures the row's current position, not the
        // one the row was inflated for.
        viewHolder.img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal shifts later entries down: removing 1 from [a, b, c] leaves [a, c], and
                // the redraw binds c at position 1.
                list.remove(i);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class ViewHolder {
        private TextView tv_message;
        private ImageView img_close;
    }
}
