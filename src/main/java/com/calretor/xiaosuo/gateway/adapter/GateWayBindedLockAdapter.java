/*
 * Lists locks already bound to a gateway, showing each one's name and a signal-strength icon. The
 * drssi text is parsed to an int, and setState maps it onto one of six icon levels.
 */
package com.calretor.xiaosuo.gateway.adapter;

import android.widget.ImageView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.GatewayScanBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GateWayBindedLockAdapter extends BaseQuickAdapter<GatewayScanBean.DataBean, BaseViewHolder> {




    public GateWayBindedLockAdapter(List<GatewayScanBean.DataBean> mDatas) {
        super(R.layout.item_gateway_binded, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, GatewayScanBean.DataBean item) {

        int pos = helper.getAdapterPosition();
        helper.setText(R.id.item_bind_add_name, item.getDbtname());

        // Integer.parseInt throws NumberFormatException if drssi is null or not a decimal integer.
        setState(helper, Integer.parseInt(item.getDrssi()));

    }


    /**
     * Lower values select higher-numbered icons: 55 gives signal5, 60 gives signal4, 75 gives
     * signal3 and 100 gives signal1. Zero, negatives and anything above 100 fall through to
     * signal0, and each band is ten wide from 60 upward.
     */
    private void setState(BaseViewHolder helper, int signalInt) {
        int res;
        if (signalInt > 0 && signalInt < 60)
            res = R.mipmap.device_signal5;
        else if (signalInt >= 60 && signalInt < 70)
            res = R.mipmap.device_signal4;
        else if (signalInt >= 70 && signalInt < 80)
            res = R.mipmap.device_signal3;
        else if (signalInt >= 80 && signalInt < 90)
            res = R.mipmap.device_signal2;
        else if (signalInt >= 90 && signalInt <= 100)
            res = R.mipmap.device_signal1;
        else
            res = R.mipmap.device_signal0;

        ImageView signal = (ImageView) helper.getView(R.id.item_bind_add_state);
        signal.setImageResource(res);

    }


}
