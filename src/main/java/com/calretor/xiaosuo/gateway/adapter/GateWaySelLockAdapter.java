/*
 * Shows scanned locks as a multi-select list for binding to a gateway, each row with a name, a
 * signal icon and a tick when selected. Selection is kept per MAC address in a static map shared
 * by every instance of this adapter, and convert copies it back onto the item's sel flag on each
 * bind. Tapping a row toggles its selection unless that would push the bound count (set through
 * setHasBindCount) plus current selections to 32. getSelLock then returns the items flagged as
 * selected.
 */
package com.calretor.xiaosuo.gateway.adapter;

import android.view.View;
import android.widget.ImageView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.GatewayScanBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GateWaySelLockAdapter extends BaseQuickAdapter<GatewayScanBean.DataBean, BaseViewHolder> {
    /**
     * Upper limit counting both locks already bound and new selections together.
     */
    private static final int MAX_GATEWAY_COUNT = 32;
    /**
     * Stays zero until setHasBindCount is called, so until then the limit applies to the
     * selections alone.
     */
    private int hasBindCount;
    private BaseActivity baseActivity;
/**
 * Being static, selections keyed by MAC outlive a single adapter instance; a MAC missing from the
 * map counts as unselected.
 */
private static HashMap<String,Boolean> stateMap=new HashMap<>();
    public GateWaySelLockAdapter(BaseActivity baseActivity, List<GatewayScanBean.DataBean> mDatas) {
        super(R.layout.item_gateway_bind_add, mDatas);
        this.baseActivity = baseActivity;
    }


    public void setHasBindCount(int hasBindCount) {
        this.hasBindCount = hasBindCount;
    }

    /**
     * Walks the whole data list in order and returns the selected items, or an empty list when
     * nothing is ticked.
     */
    public List<GatewayScanBean.DataBean> getSelLock() {
        List<GatewayScanBean.DataBean> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSel())
                list.add(getData().get(i));
        }
        return list;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GatewayScanBean.DataBean item) {
        final int pos = helper.getAdapterPosition();
        helper.setText(R.id.item_bind_add_name, item.getDbtname());

        // drssi must parse as a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException.
        setState(helper, Integer.parseInt(item.getDrssi()));
        setState(helper, Integer.parseInt(item.getDrssi()));

        ImageView selIcon = (ImageView) helper.getView(R.id.item_bind_add_sel);

        // The map, not the item, decides the tick, so a sel flag set elsewhere is overwritten on
        // every bind.
        if (stateMap.get(item.getDmac())!=null && stateMap.get(item.getDmac())){
            item.setSel(true);
        }else {
            item.setSel(false);
        };
        if (item.isSel()) {
            selIcon.setImageResource(R.mipmap.dev_sel);
        } else {
            // Resource 0 clears the image, so a recycled row does not keep a tick from another
            // item.
            selIcon.setImageResource(0);
        }


        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = helper.getAdapterPosition();

                // Only block new selections once the limit is reached; deselecting is always allowed
                if (!item.isSel() && hasBindCount + getSelLock().size() >= MAX_GATEWAY_COUNT) {
                    // With 30 bound and 2 selected, 30 + 2 reaches 32, so tapping an unticked row
                    // only shows the message with the limit appended.
                    baseActivity.showToasNew(baseActivity.getResources().getString(R.string.gateway_bind_add_exceed) + MAX_GATEWAY_COUNT);
                    return;
                } else {
                    item.setSel(!item.isSel());
                    Logger.d("======pos" + pos + "issel====" + item.isSel());
                    // Recorded before refreshing because convert re-reads the map on rebind and
                    // would otherwise revert the flag.
                    stateMap.put(item.getDmac(),item.isSel());
                    // Rebinds every row, so the tick and the selection count seen by later taps
                    // stay consistent.
                    notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Maps 1–59 to signal5 and 90–100 to signal1 in ten-wide bands between them; zero, negatives
     * and values above 100 get signal0.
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
