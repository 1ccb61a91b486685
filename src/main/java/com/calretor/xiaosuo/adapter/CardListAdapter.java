package com.calretor.xiaosuo.adapter;

import android.app.Activity;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.AddBind;

import java.util.List;

/**
 * Cards bound to an A1 lock: the name, the time it was added and one of four
 * card images in turn, in FingerprintListAdapter's rows.
 */
public class CardListAdapter extends FingerprintListAdapter {

    public CardListAdapter(List<AddBind.DataBean> list, Activity context) {
        super(list, context, R.layout.item_card, new int[]{R.mipmap.card1, R.mipmap.card2, R.mipmap.card3, R.mipmap.card4});
    }
}
