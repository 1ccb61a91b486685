package com.calretor.xiaosuo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.DevListActivity;
import com.calretor.xiaosuo.bean.DeviceTypeBean;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.view.BatteryView;

import java.util.List;

/**
 * The device list, grouped by type: one row per DeviceTypeBean, headed by its type name and
 * holding a line per device with its type image, name and battery, and rename and delete buttons.
 * A tap on a device line, on rename or on delete goes to the MenuSel set with setMenuSel.
 * The list is DevListActivity's own; it refills it and calls notifyDataSetChanged().
 */
public class MainDeviceListAdapter extends BaseAdapter {
    private DevListActivity context;
    private List<DeviceTypeBean> list;
    private MenuSel menuSel;

    public MainDeviceListAdapter(DevListActivity context, List<DeviceTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setMenuSel(MenuSel menuSel) {
        this.menuSel = menuSel;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_main_device_group, null);
            viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_device_type);
            viewHolder.ll_devices = (LinearLayout) view.findViewById(R.id.ll_device_items);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        DeviceTypeBean typeBean = list.get(i);
        viewHolder.tv_type.setText(typeBean.getTypeName());
        viewHolder.ll_devices.removeAllViews();
        List<NetDeviceBean.DataBean> beanList = typeBean.getBeanList();
        if (beanList != null) {
            for (NetDeviceBean.DataBean bean : beanList) {
                viewHolder.ll_devices.addView(getDeviceView(bean, viewHolder.ll_devices));
            }
        }
        return view;
    }

    private View getDeviceView(final NetDeviceBean.DataBean bean, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_device, parent, false);
        ImageView imgType = (ImageView) view.findViewById(R.id.img_device_type);
        TextView tvName = (TextView) view.findViewById(R.id.tv_device_name);
        BatteryView batteryView = (BatteryView) view.findViewById(R.id.device_battery_view);
        TextView tvBattery = (TextView) view.findViewById(R.id.tv_device_battery);

        imgType.setImageResource(getTypeImage(String.valueOf(bean.getDtype())));
        tvName.setText(bean.getDname());

        // The level is known only for locks that reported it since the list was last cleared.
        String battery = bean.getBattery();
        if (!TextUtils.isEmpty(battery) && TextUtils.isDigitsOnly(battery)) {
            batteryView.setVisibility(View.VISIBLE);
            tvBattery.setVisibility(View.VISIBLE);
            batteryView.setBattery(Integer.parseInt(battery));
            tvBattery.setText(battery + "%");
        } else {
            batteryView.setVisibility(View.GONE);
            tvBattery.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuSel != null) {
                    menuSel.onItemClick(bean);
                }
            }
        });
        view.findViewById(R.id.img_device_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuSel != null) {
                    menuSel.onUpdateDev(bean);
                }
            }
        });
        view.findViewById(R.id.img_device_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuSel != null) {
                    menuSel.onDelDev(bean);
                }
            }
        });
        return view;
    }

    /**
     * The type image, as on the main screen: box (13.0), padlock (14.0), and the Bluetooth lock
     * for every other type.
     */
    private int getTypeImage(String dtype) {
        if ("13.0".equals(dtype)) {
            return R.mipmap.lock_box;
        } else if ("14.0".equals(dtype)) {
            return R.mipmap.lock_ulock;
        }
        return R.mipmap.lock_blutooth;
    }

    class ViewHolder {
        private TextView tv_type;
        private LinearLayout ll_devices;
    }

    /**
     * What a device line asks for: delete, rename, or open it on the main screen.
     */
    public interface MenuSel {
        void onDelDev(NetDeviceBean.DataBean bean);

        void onUpdateDev(NetDeviceBean.DataBean bean);

        void onItemClick(NetDeviceBean.DataBean bean);
    }
}
