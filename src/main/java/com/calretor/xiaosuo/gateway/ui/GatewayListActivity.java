/*
 * Shows the user's gateways and handles opening, adding, deleting and renaming them. onResume asks
 * GateWayService for the list each time the screen is shown. updateData fills the rows, and
 * showEmpty shows the empty view instead. The menu callbacks store the row index in delPosition
 * before a dialog sends a delete or rename request, and delGateWaySuccess or edGateWaySuccess use
 * that index later to update the row.
 */
package com.calretor.xiaosuo.gateway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.GatewayListBean;
import com.calretor.xiaosuo.gateway.adapter.GateWayListAdapter;
import com.calretor.xiaosuo.gateway.modle.GateWayService;
import com.calretor.xiaosuo.gateway.modle.GateWayTempData;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.view.DialogBuilder;
import com.calretor.xiaosuo.view.SpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class GatewayListActivity extends BaseActivity {
    ImageView gatewayListBack;
    ImageView gatewayListAddDevice;
    SearchView gatewayListSearch;
    RecyclerView gatewayListRv;
    LinearLayout llEmpty;
    TextView mainTvAddDevice;


    GateWayService gateWayService;
    GateWayListAdapter gateWayListAdapter;
    /**
     * Index of the row last chosen in the menu, used for both delete and rename. It must still
     * point at that row when the server's reply arrives.
     */
    int delPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_list);
        ButterKnife.bind(this);
        gateWayService=new GateWayService();
        setRv();
        // The empty view stays visible until the first list result replaces it.
        showEmpty();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Running this in onResume refreshes the list after returning from the add or operate
        // screens.
        gateWayService.getGateWayList(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLoading();
    }

    @Override
    protected void onDestroy() {
        stopLoading();
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gateway_list_back:
                finish();
                break;
            case R.id.gateway_list_add_device:
            // Both the header icon and the empty view's add link open the add screen.
            case R.id.main_tv_add_device:
                startActivity(new Intent(this,GatewayAddActivity.class));
                break;
        }
    }

    void setRv(){
        gateWayListAdapter=new GateWayListAdapter(this,null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        gatewayListRv.setLayoutManager(mLayoutManager);
        gatewayListRv.addItemDecoration(new SpacesItemDecoration(10));

        gatewayListRv.setAdapter(gateWayListAdapter);
        gateWayListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GatewayListBean.DataBean dataBean = gateWayListAdapter.getItem(position);

                toOpr(dataBean);
            }
        });
        gateWayListAdapter.setMenuCallback(new GateWayListAdapter.MenuCallback() {
            @Override
            public void onDel(int position, GatewayListBean.DataBean gwSubItem) {
                delPosition=position;
                showDelTipsDialog(gwSubItem);
            }

            @Override
            public void onChangeName(int position, GatewayListBean.DataBean gwSubItem) {
                delPosition=position;
                showChangeNameDialog(gwSubItem);
            }
        });

    }

    void toOpr(GatewayListBean.DataBean bean){
        Intent intent=new Intent(this,GatewayOprActivity.class);
        // The whole bean is passed as an extra, so DataBean must be Serializable or Parcelable for
        // this putExtra call to compile.
        intent.putExtra("gateway",bean);
        startActivity(intent);

    }

    public void showEmpty() {
        gatewayListRv.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
    }



    public void updateData(GatewayListBean bean){
        // Hides the empty view, then replaces the adapter rows with bean.getData().
        gatewayListRv.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
        gateWayListAdapter.setNewData(bean.getData());
    }


    private void showDelTipsDialog(GatewayListBean.DataBean item) {
        DialogBuilder.showCommonTipsDialog(this,getString(R.string.gateway_bind_unbind_tips), getString(R.string.gateway_bind_unbind_info),
                new DialogBuilder.onClickCallback() {
                    @Override
                    public void onOk() {
                        showLoading(getString(R.string.loading));
                       gateWayService.delGateWay(GatewayListActivity.this,item.getGwid());

                    }

                    @Override
                    public void onCancel() {

                    }

                });

    }

    public void delGateWaySuccess(String gwId){
        stopLoading();
        // The gateway is removed from GateWayTempData by id before its row is removed.
        GateWayTempData.removeDevice(gwId);

        // If the adapter is already empty there is no row to remove, so only the empty view is
        // shown.
        if (gateWayListAdapter.getData().size()==0){
            showEmpty();
            return;
        }
        // Removes the row at the stored index, and the empty view comes back if that was the last
        // row.
        gateWayListAdapter.remove(delPosition);
        if (gateWayListAdapter.getData().size()==0){
            showEmpty();
        }
    }

    void showChangeNameDialog(GatewayListBean.DataBean bean){
        DialogUtil.showModifyNameDialog(this,null,null,null, (dialog, text, cancelView, confirmView) -> {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the name is checked, so an empty name only shows a
                    // toast and the dialog must be reopened.
                    dialog.dismiss();
                    String deviceName = text.getText().toString();
                    if (TextUtils.isEmpty(deviceName)) {
                        showToasNew(getString(R.string.name_not_empty));
                        return;
                    }

                    showLoading(getString(R.string.loading));
                    // The last argument is sent as an empty string.
                    gateWayService.edGateWay(GatewayListActivity.this,bean.getGwid(),deviceName,"");

                }
            });
        });

    }

    public void  edGateWaySuccess(String gwName){
        stopLoading();
        // Updates only the local row at delPosition with the new name and redraws that one item,
        // without reloading the list.
        gateWayListAdapter.getItem(delPosition).setGwname(gwName);
        gateWayListAdapter.notifyItemChanged(delPosition);

    }
}
