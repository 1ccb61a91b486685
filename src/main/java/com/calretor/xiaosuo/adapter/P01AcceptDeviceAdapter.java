/*
 * Shows pending device transfers, one row per item with the device name and the sending user's
 * name. When a row's accept or decline button is pressed, it hands that row's item back through a
 * callback. The callback comes from setCallback and has to be set before an accept tap. The
 * decline handler checks for null and does nothing when no callback is set.
 */
package com.calretor.xiaosuo.adapter;

import android.view.View;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.P01TransferDevice;
import com.calretor.xiaosuo.view.TransferAcceptDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class P01AcceptDeviceAdapter extends BaseQuickAdapter<P01TransferDevice.DataBean, BaseViewHolder> {

    private TransferAcceptDialog.AcceptLockCallBack acceptLockCallBack;

    public P01AcceptDeviceAdapter(List<P01TransferDevice.DataBean> datas) {
        super(R.layout.item_p01_accept_device, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final P01TransferDevice.DataBean item) {
        helper.setText(R.id.p01_tf_accept_lockname, item.getDname());
        // The localized prefix is joined directly to the user's name, with no separator added
        // here.
        helper.setText(R.id.p01_tf_accept_user, mContext.getString(R.string.zysb_tf_user) + item.getMname());
        // Listeners are set again on every bind, so a recycled row reports the item it now shows,
        // which the anonymous class captures through the final parameter.
        helper.getView(R.id.p01_tf_accept_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptLockCallBack.onAcceptLock(item);
            }
        });

        helper.getView(R.id.p01_tf_accept_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acceptLockCallBack != null) {
                    acceptLockCallBack.onNotAccept(item);
                }
            }
        });
    }

    public void setCallback(TransferAcceptDialog.AcceptLockCallBack callBack) {
        this.acceptLockCallBack = callBack;
    }
}
