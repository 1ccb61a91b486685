/*
 * Renders each bound lock with its name, an online or offline icon, and its battery level, drawn
 * both in a custom battery view and as a percentage label. A delete button inside each row's swipe
 * menu first closes that menu, then reports the row's position and item to a listener registered
 * through setOnDelListener. With no listener set, the tap only closes the menu.
 */
package com.calretor.xiaosuo.gateway.adapter;

import android.view.View;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.GatewayBindLockListBean;
import com.calretor.xiaosuo.view.BatteryView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

public class GateWayBindLockListAdapter extends BaseQuickAdapter<GatewayBindLockListBean.DataBean, BaseViewHolder> {

    private OnDelListener onDelListener;


    public GateWayBindLockListAdapter(List<GatewayBindLockListBean.DataBean> mDatas) {
        super(R.layout.item_gateway_bind_dev, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, GatewayBindLockListBean.DataBean item) {
        // Captured at bind time, so the delete callback reports the position the row had when it
        // was last bound, not when it was tapped.
        final int pos=helper.getAdapterPosition();
        helper.setText(R.id.item_bind_name, item.getDbtname());

        // Any dstate other than 1 is shown as offline.
        if (item.getDstate() == 1) {//在线
            helper.setImageResource(R.id.item_bind_state, R.mipmap.device_online);

        } else {//不在线
            helper.setImageResource(R.id.item_bind_state, R.mipmap.device_offline);

        }
        BatteryView batteryView = (BatteryView) helper.getView(R.id.item_bind_battery);
        batteryView.setBattery(item.getBattery());
        // A battery value of 85 shows as "85%".
        helper.setText(R.id.item_bind_battery_tv, item.getBattery() + "%");

        View tvmenu = helper.getView(R.id.item_menu_del);
        tvmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EasySwipeMenuLayout) (helper.getView(R.id.item_device_menu))).resetStatus();
                if (onDelListener != null)
                    onDelListener.onDel(pos,item);
            }
        });
    }


    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    /**
     * Implemented by the host to carry out the removal, since the adapter does not change its own
     * data on delete.
     */
    public interface OnDelListener {
        void onDel(int pos, GatewayBindLockListBean.DataBean dataBean);
    }
}
