/*
 * Lists stored passwords; each row shows the note with the password content in angle brackets, the
 * time it was added, and one of four pictures. getView inflates a row only when it gets no
 * recycled view, and keeps the widgets in a holder set as the view's tag. Each call rewrites all
 * three widgets, so a reused row never keeps the previous item's values.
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

public class P01PasswordAdapter extends BaseAdapter {
    private List<P01Pwd.DataBean> list;
    private Context context;


    public P01PasswordAdapter(List<P01Pwd.DataBean> list, Context context) {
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
        viewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new viewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_password, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.img_password = (ImageView) view.findViewById(R.id.img_password);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) view.getTag();
        }

        String bindnote = list.get(i).getBindnote();
        String bindcontext = list.get(i).getBindcontext();

        // The content is always shown in angle brackets. Note "Door" with content "1234" gives
        // "Door <1234>", while no note gives " <1234>" with a leading space. A null content is
        // concatenated as "null".
        if (!TextUtils.isEmpty(bindnote)) {
            viewHolder.tv_name.setText(bindnote + " " + "<" + bindcontext + ">");
        } else {
            viewHolder.tv_name.setText(" " + "<" + bindcontext + ">");
        }

        String bindaddtime = list.get(i).getBindaddtime();
        // A null or empty added time clears the text left by a recycled row.
        if (!TextUtils.isEmpty(bindaddtime)) {
            viewHolder.tv_time.setText(bindaddtime);
        } else {
            viewHolder.tv_time.setText("");
        }

        // Pictures rotate by position: 0 shows the first picture, 1 the second, and 4 starts again
        // at the first.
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

    /**
     * The holder type has a lower-case name, and getView also uses that name for its local
     * variable. The cast on a recycled row still resolves to this type.
     */
    private static class viewHolder {
        private TextView tv_name;

        private ImageView img_password;

        private TextView tv_time;
    }
}
