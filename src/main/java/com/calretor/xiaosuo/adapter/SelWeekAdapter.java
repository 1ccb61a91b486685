/*
 * Shows SelItem entries as named radio buttons that toggle when clicked, and encodes the choices
 * as a string of 0 and 1 digits. A click flips the item's own check flag and redraws every row, so
 * the model holds the state and each button only mirrors it.
 */
package com.calretor.xiaosuo.adapter;

import android.view.View;
import android.widget.RadioButton;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.SelItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelWeekAdapter  extends BaseQuickAdapter<SelItem, BaseViewHolder> {
    public SelWeekAdapter(List<SelItem> data) {
        super(R.layout.item_sel_week, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SelItem item) {
        helper.setText(R.id.item_week_name,item.getName());
        RadioButton radioButton = helper.getView(R.id.item_week_radioButton);
        // The checked state is reapplied from the item on every bind, because a recycled row may
        // still show the previous item's state.
        if (item.isCheck()){
            radioButton.setChecked(true);
        }else{
            radioButton.setChecked(false);
        }
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isCheck()){
                    item.setCheck(false);
                }else{
                    item.setCheck(true);
                }
                // Redrawing every row makes convert set the button from the flag that was just
                // flipped.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Gives one digit per item in list order. Example: with three items where only the second is
     * checked, the result is "010"; an empty list gives "".
     */
    public String getSel(){
        String data = "";
        List<SelItem> list = getData();
        for (int i = 0 ;i < list.size();i++){
            if (list.get(i).isCheck())
                data += "1";
            else
                data+= "0";
        }
        return data;
    }
}
