/*
 * Lists password entries; each row shows the entry's name, its time, and one of four pictures
 * chosen by row position. getView inflates a row only when it gets no recycled view, and stores a
 * holder of the three widgets as the view's tag for later reuse. The static isShowCloseImg flag is
 * shared by all instances, and each constructor resets it to false.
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
import com.calretor.xiaosuo.bean.AddBind;

import java.util.List;

/**
 * 作用:密码数据
 */

public class PasswordListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept and read on every call, so changes to it show only after the list
     * view is told to refresh.
     */
    private List<AddBind.DataBean> list;
    private Context context;
    //是否显示取消的按钮
    public static boolean isShowCloseImg;

    public PasswordListAdapter(List<AddBind.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
        isShowCloseImg = false;//是否显示CloseImg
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
            view = LayoutInflater.from(context).inflate(R.layout.item_password, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.img_password = (ImageView) view.findViewById(R.id.img_password);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // Only equality with "" is tested, so an empty value clears the text that a recycled row
        // held before.
        if (!"".equals(list.get(i).getName())) {
            viewHolder.tv_name.setText(list.get(i).getName());
        } else {
            viewHolder.tv_name.setText("");
        }

        // Only "" is tested, so a null time goes straight to setText, which a TextView shows as
        // empty text.
        if (!"".equals(list.get(i).getTime())) {
            viewHolder.tv_time.setText(list.get(i).getTime());
        } else {
            viewHolder.tv_time.setText("");
        }

        // The picture depends on position alone. Position 6 gives 6 % 4 = 2 and shows the third
        // password picture.
        int j = i % 4;
        if (j == 0) {
            viewHolder.img_password.setImageResource(R.mipmap.manage_password1);
        } else if (j == 1) {
            viewHolder.img_password.setImageResource(R.mipmap.manage_password2);
        } else if (j == 2) {
            viewHolder.img_password.setImageResource(R.mipmap.manage_password3);
        } else if (j == 3) {
            viewHolder.img_password.setImageResource(R.mipmap.manage_password4);
        }

        return view;
    }

    class ViewHolder {
        private TextView tv_name;

        private ImageView img_password;

        private TextView tv_time;
    }
}
