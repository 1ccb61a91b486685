/*
 * Binds each scanned Bluetooth device into a row showing its name and MAC address, with an icon
 * that cycles through four images by list position. The row's container is registered as a child
 * click target, so taps are handled by the hosting screen rather than here.
 */
package com.calretor.xiaosuo.gateway.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.calretor.xiaosuo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GateWayAddAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {
    Activity activity;

    public GateWayAddAdapter(Activity activity, List data) {
        super(R.layout.item_gateway_add,data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {

        helper.setText(R.id.gateway_item_scan_name,item.getName())
                .setText(R.id.gateway_item_scan_mac,item.getAddress())
                ;
        // Position modulo four picks the icon, so rows 0, 4 and 8 share the first image and row 5
        // gets the second.
        int pos=helper.getAdapterPosition()%4;
        if (pos == 0){
            helper.setImageResource(R.id.gateway_item_scan_img,R.mipmap.connect_bluetooth1);
        }else if (pos == 1){
            helper.setImageResource(R.id.gateway_item_scan_img,R.mipmap.connect_bluetooth2);
        }else if (pos == 2){
            helper.setImageResource(R.id.gateway_item_scan_img,R.mipmap.connect_bluetooth3);
        }else if (pos == 3){
            helper.setImageResource(R.id.gateway_item_scan_img,R.mipmap.connect_bluetooth4);
        }


        // Clicks on this view reach the adapter's item child click listener set by the host, not a
        // handler defined here.
        helper.addOnClickListener(R.id.gateway_item_scan_ll);
    }
}
