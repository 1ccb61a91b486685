/*
 * Lists scanned Bluetooth devices, each wrapped in an AddBluetoothDevice, one row per entry in
 * list order. Every row shows the device name, its address formatted through the address string
 * resource, and one of four Bluetooth icons chosen by position. The name is drawn in main_blue
 * when isHuanxing returns 1 and in gray_33 otherwise.
 */
package com.calretor.xiaosuo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.AddBluetoothDevice;

import java.util.List;

public class ScanDeviceAdapter extends BaseAdapter {

    private List<AddBluetoothDevice> list;
    private Context context;

    public ScanDeviceAdapter(Context context, List<AddBluetoothDevice> deviceList) {
        this.list = deviceList;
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
        // Recycles rows through the view tag; a new row is inflated and its five views are looked
        // up only when no view is passed in.
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_scan_device, null);
            vh.img_bluetooth = (ImageView) view.findViewById(R.id.img_bluetooth);
            vh.img_link = (ImageView) view.findViewById(R.id.img_link);
            vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
            vh.tv_mac = (TextView) view.findViewById(R.id.tv_mac);
            vh.pb_link = (ProgressBar) view.findViewById(R.id.pb_link);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Icons cycle with the position: rows 0, 4 and 8 get connect_bluetooth1, and row 5 gets
        // connect_bluetooth2 because 5 % 4 is 1.
        switch (i % 4) {
            case 0:
                vh.img_bluetooth.setImageResource(R.mipmap.connect_bluetooth1);
                break;
            case 1:
                vh.img_bluetooth.setImageResource(R.mipmap.connect_bluetooth2);
                break;
            case 2:
                vh.img_bluetooth.setImageResource(R.mipmap.connect_bluetooth3);
                break;
            case 3:
                vh.img_bluetooth.setImageResource(R.mipmap.connect_bluetooth4);

        }
        vh.tv_name.setText(list.get(i).getBluetoothDevice().getName());
        // The address is passed as the format argument of the address string resource.
        vh.tv_mac.setText(context.getString(R.string.address, list.get(i).getBluetoothDevice().getAddress()));
        // Both branches set a color, so a recycled row never keeps the color of the device it
        // showed before.
        if (list.get(i).isHuanxing() == 1) {
            vh.tv_name.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
        } else {
            vh.tv_name.setTextColor(ContextCompat.getColor(context, R.color.gray_33));
        }

        return view;
    }

    /**
     * Static so it holds no reference to the adapter; one instance is stored in the tag of each
     * inflated row.
     */
    private static class ViewHolder {
        private ImageView img_bluetooth;
        private ImageView img_link;
        private ProgressBar pb_link;
        private TextView tv_name, tv_mac;
    }
}
