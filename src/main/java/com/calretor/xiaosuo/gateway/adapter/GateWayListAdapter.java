/*
 * Shows gateways with their name and online state and wires three interactions per row. Tapping
 * the content area goes through the adapter's item child click listener. The delete and rename
 * buttons in the swipe menu close the menu and then call the matching MenuCallback method. The
 * callback is optional and set after construction through setMenuCallback, and until then those
 * buttons only collapse the menu.
 */
package com.calretor.xiaosuo.gateway.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.GatewayListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

public class GateWayListAdapter extends BaseQuickAdapter<GatewayListBean.DataBean, BaseViewHolder> {
     Activity activity;
    private MenuCallback menuCallback;
    public GateWayListAdapter(Activity activity, List data) {
        super(R.layout.item_gateway_list,data);
        this.activity=activity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final  GatewayListBean.DataBean item) {
        // Fixed when the row is bound, so both menu callbacks receive this position even if rows
        // shift before a tap.
        final int pos=helper.getAdapterPosition();
        helper.setText(R.id.item_gateway_name,item.getGwname());
        ImageView state = (ImageView) helper.getView(R.id.item_gateway_state);
        // A gwstate of 1 means online, and every other value shows the offline icon.
        if (item.getGwstate() == 1) {//在线
            state.setImageResource(R.mipmap.device_online);
        } else {//不在线
            state.setImageResource(R.mipmap.device_offline);
        }

        // The content area's clicks go to the item child click listener, which keeps them separate
        // from the swipe-menu buttons below.
        helper.addOnClickListener(R.id.item_content);

        helper.getView(R.id.item_menu_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EasySwipeMenuLayout)(helper.getView(R.id.item_gateway_menu))).resetStatus();
                if (menuCallback!=null){
                    menuCallback.onDel(pos,item);
                }
            }
        });
        helper.getView(R.id.item_menu_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EasySwipeMenuLayout)(helper.getView(R.id.item_gateway_menu))).resetStatus();
                if (menuCallback!=null){
                    menuCallback.onChangeName(pos,item);
                }
            }
        });

    }

    /**
     * Lets the host handle deletion and renaming; each method receives the row position and its
     * gateway item, and the adapter leaves its own list unchanged.
     */
    public interface MenuCallback{
        void onDel(int pos, GatewayListBean.DataBean item);
        void onChangeName(int pos, GatewayListBean.DataBean item);
    }

    public void setMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }
}
