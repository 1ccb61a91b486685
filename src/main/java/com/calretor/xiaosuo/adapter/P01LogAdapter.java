/*
 * Renders unlock log entries; each row shows the open time and a text describing how the lock was
 * opened. getOpenDate turns the entry's open-type code into that text. Most codes join the
 * recorded opener name with a localized unlock suffix, and a few use a fixed label.
 */
package com.calretor.xiaosuo.adapter;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.P01Log;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class P01LogAdapter extends BaseQuickAdapter<P01Log.DataBean, BaseViewHolder> {

    public P01LogAdapter(List<P01Log.DataBean> data) {
        super(R.layout.item_p01_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, P01Log.DataBean item) {
        helper.setText(R.id.tv_open_date, item.getDopentime());
        helper.setText(R.id.tv_open_type, getOpenDate(item));
    }

    private String getOpenDate(P01Log.DataBean item) {
        String openName = "";
        // The suffix begins with a space, so opener name "N" gives "N" followed by a space and the
        // unlock string.
        String sufText = " " + mContext.getString(R.string.unlock);
        // A switch on a String throws NullPointerException when the type is null. Codes that are
        // not listed return an empty string.
        switch (item.getDopentype()) {
            case "00":
                openName = item.getDopenname() + sufText;
                break;
            case "01":
                openName = item.getDopenname() + sufText;
                break;
            case "02":
                openName = item.getDopenname() + sufText;
                break;
            case "03":
                openName = item.getDopenname() + sufText;
                break;
            case "04":
                openName = item.getDopenname() + sufText;
                break;
            case "05":
                // Code "05" ignores the stored name and shows a fixed label. Together with the
                // suffix's own leading space, this puts two spaces before the unlock string.
                openName = "APP " + sufText;
                break;
            case "06":
                openName = mContext.getString(R.string.lock_type_06) + sufText;
                break;
            case "07":
                openName = item.getDopenname() + sufText;
                break;
            case "08":
                openName = item.getDopenname() + sufText;
                break;
            case "09":
                openName = item.getDopenname() + sufText;
                break;
            case "0A":
                // Codes "0A", "10" and "11" show a localized string on its own, without the unlock
                // suffix.
                openName = mContext.getString(R.string.lock_type_0a);
                break;
            case "0B":
                openName = item.getDopenname() + sufText;
                break;
            case "10":
                openName = mContext.getString(R.string.lock_type_10);
                break;
            case "11":
                openName = mContext.getString(R.string.lock_type_11);
                break;
        }
        return openName;
    }
}
