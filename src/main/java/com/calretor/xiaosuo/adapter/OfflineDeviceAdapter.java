/*
 * Binds a list of device records to list rows; each row shows the device name, an end time, and
 * whether the user is the owner or an ordinary user. getView inflates a row only when no recycled
 * view is passed in. It keeps the row's three text views in a holder stored as the view's tag, so
 * a recycled row skips the lookups and only has its texts set again. The static isShowCloseImg
 * flag is shared by every instance, and each constructor resets it to false.
 */
package com.calretor.xiaosuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.NetDeviceBean;

import java.util.List;

public class OfflineDeviceAdapter extends BaseAdapter {
    private List<NetDeviceBean.DataBean> list;
    private Context context;
    /**
     * Static, so one value is shared by all adapters and by any code that reads it; every new
     * adapter sets it back to false.
     */
    public static boolean isShowCloseImg;//是否显示cancel按钮

    public OfflineDeviceAdapter(List<NetDeviceBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
        isShowCloseImg = false;//默认不显示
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
            view = LayoutInflater.from(context).inflate(R.layout.item_offline_device, null);
            viewHolder.tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_device_name.setText(list.get(i).getDname());
        // A null end time, an empty string and the literal text "null" all show the forever
        // string. String.valueOf lets the same check work on whatever type the getter returns.
        if(list.get(i).getDendtime()!=null) {
            if ("".equals(String.valueOf(list.get(i).getDendtime())) || "null".equals(String.valueOf(list.get(i).getDendtime()))) {
                viewHolder.tv_time.setText(context.getResources().getString(R.string.forever_you));
            } else {
                viewHolder.tv_time.setText(String.valueOf(list.get(i).getDendtime()));
            }
        }else {
            viewHolder.tv_time.setText(context.getResources().getString(R.string.forever_you));
        }
        //1是管理员，其他是普通用户
        if (list.get(i).getMisdefault() == 1) {
            // The role labels are read through the application context, not the adapter's own
            // context.
            viewHolder.tv_name.setText(MyApplication.getContext().getResources().getString(R.string.owner));
        } else {
            viewHolder.tv_name.setText(MyApplication.getContext().getResources().getString(R.string.user));
        }
        return view;
    }

    class ViewHolder {

        private TextView tv_device_name;

        private TextView tv_time;

        private TextView tv_name;

    }
}
