/*
 * Shows the locks bound to one gateway, which arrives in the intent's "gateway" extra, and lets
 * the user unbind a lock or go to the add screen. Each onResume asks GateWayService for the bound
 * devices. The service reports back through queryBoundGatewayDeviceSuccess or
 * queryBoundGatewayDeviceFail, which fill the adapter after merging in battery levels keyed by
 * colon-separated MAC. Deleting runs from the adapter's delete listener to a confirm dialog, then
 * unbindGatewayDevice, then unbindGatewayDeviceSuccess, which removes the row remembered in
 * delPosition.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.GatewayBindLockListBean;
import com.calretor.xiaosuo.bean.GatewayListBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.gateway.adapter.GateWayBindLockListAdapter;
import com.calretor.xiaosuo.gateway.modle.GateWayService;
import com.calretor.xiaosuo.gateway.modle.GateWayTempData;
import com.calretor.xiaosuo.util.DeviceBatteryUtils;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.DialogBuilder;
import com.calretor.xiaosuo.view.SpacesItemDecoration;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayOprActivity extends BaseActivity {
    @BindView(R.id.gateway_bind_list_back)
    ImageView gatewayBindListBack;
    @BindView(R.id.gateway_bind_list_add_device)
    ImageView gatewayBindListAddDevice;
    @BindView(R.id.gateway_opr_bind_rv)
    RecyclerView gatewayOprBindRv;
    @BindView(R.id.main_tv_add_device)
    TextView mainTvAddDevice;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    GateWayService gateWayService;
    GatewayListBean.DataBean gatewayBean;
    GateWayBindLockListAdapter gateWayBindLockListAdapter;
    /**
     * Adapter position of the most recently requested delete. onDel sets it and
     * unbindGatewayDeviceSuccess reads it.
     */
    int delPosition = 0;

    /**
     * Battery level text keyed by colon-separated MAC. onCreate replaces this map with the stored
     * values, and the success callback allows for it being null.
     */
    private Map<String, String> batteryMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_bind_list);
        ButterKnife.bind(this);
        gatewayBean = (GatewayListBean.DataBean) getIntent().getSerializableExtra("gateway");
        gateWayService = new GateWayService();
        batteryMap = DeviceBatteryUtils.getBattery(GatewayOprActivity.this);
        // Builds the adapter with no rows, so the list exists before the first query returns.
        setRv();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query runs on every resume, so the list refreshes after returning from the add
        // screen. gatewayBean is used here without a null check.
        gateWayService.queryBoundGatewayDevice(GatewayOprActivity.this, gatewayBean.getGwid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.gateway_bind_list_back, R.id.gateway_bind_list_add_device, R.id.main_tv_add_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gateway_bind_list_back:
                finish();
                break;
            case R.id.gateway_bind_list_add_device:
                toBindLock();
                break;
            // The empty view's text opens the same add screen as the header's add button.
            case R.id.main_tv_add_device:
                toBindLock();
                break;
        }
    }

    /**
     * 添加锁
     */
    void toBindLock() {
        Intent intent = new Intent();
        intent.setClass(this, P01GateWayBindLockActivity.class);
        // Passes the same gateway bean on under the "gateway" key, which
        // P01GateWayBindLockActivity reads in its onCreate.
        intent.putExtra("gateway", gatewayBean);
        startActivity(intent);
    }


    /**
     * 设置关联的锁
     */
    void setRv() {
        gateWayBindLockListAdapter = new GateWayBindLockListAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        gatewayOprBindRv.setLayoutManager(layoutManager);
        gatewayOprBindRv.addItemDecoration(new SpacesItemDecoration(10));
        gatewayOprBindRv.setAdapter(gateWayBindLockListAdapter);
        // The adapter reports which row's delete was tapped. The position is saved first, because
        // the unbind result arrives later without it.
        gateWayBindLockListAdapter.setOnDelListener(new GateWayBindLockListAdapter.OnDelListener() {
            @Override
            public void onDel(int position, GatewayBindLockListBean.DataBean dataBean) {
                delPosition = position;
                showDelDialog(dataBean);
            }
        });
    }

    void showDelDialog(final GatewayBindLockListBean.DataBean dataBean) {
        // Only onOk unbinds. Cancelling leaves delPosition set until the next delete overwrites
        // it.
        DialogBuilder.showCommonTipsDialog(this, "", "", new DialogBuilder.onClickCallback() {
            @Override
            public void onOk() {
                unBindLock(dataBean);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Called by GateWayService with the bound lock list. An empty list swaps in the empty view and
     * empties GateWayTempData's bind list; the adapter's previous rows are left as they were.
     */
    public void queryBoundGatewayDeviceSuccess(List<GatewayBindLockListBean.DataBean> data) {
        if (data.size() > 0) {
            // The full list goes into GateWayTempData, where the add screen's IsBind check uses it
            // to sort scanned devices into bound and bindable.
            GateWayTempData.setBindDevList(data);
            if(batteryMap!=null)
            {
                for(int i = 0; i< data.size();i++)
                {
                    // Converts the device MAC into the colon-separated form used as keys in
                    // batteryMap.
                    String mac = getMac(data.get(i).getDmac());
                    Logger.d("======key"+mac);
                    String bat = batteryMap.get(mac);
                    if(bat!=null)
                    {
                        // Integer.parseInt throws NumberFormatException if the stored value is not
                        // a decimal integer.
                        int battery = Integer.parseInt(bat);
                        data.get(i).setBattery(battery);
                    }
                }
            }
            gateWayBindLockListAdapter.setNewData(data);
            llEmpty.setVisibility(View.GONE);
            gatewayOprBindRv.setVisibility(View.VISIBLE);

        } else {
            // Storing the empty list lets the add screen's IsBind check see that nothing is bound.
            GateWayTempData.setBindDevList(data);
            llEmpty.setVisibility(View.VISIBLE);
            gatewayOprBindRv.setVisibility(View.GONE);
        }

    }

    public void queryBoundGatewayDeviceFail(GatewayBindLockListBean errorBean) {
        Util.getError(errorBean.getErrorCode().toString());

    }
    /**
     * Returns "" for a null, empty, or non-12-character MAC. Otherwise the regex appends a colon
     * after every two characters, so "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6:", and the
     * substring drops the trailing colon.
     */
    String getMac(String mac)
    {
        if(TextUtils.isEmpty(mac))
        {
            return "";
        }
        if(mac.length()!=12)
        {
            return "";
        }
        String newmac = mac.replaceAll("(.{2})", "$1:");
        newmac = newmac.substring(0,newmac.length() -1);
        return newmac;
    }

    /**
     * 直接解除绑定
     */
    void unBindLock(GatewayBindLockListBean.DataBean dataBean) {

        // The loading indicator stays up until the success or fail callback calls stopLoading.
        showLoading(getString(R.string.loading));
        gateWayService.unbindGatewayDevice(GatewayOprActivity.this, gatewayBean.getGwid(), dataBean.getDid());
    }

    public void unbindGatewayDeviceSuccess(String data) {
        stopLoading();
        showToasNew(getString(R.string.gateway_bind_unbind_success));
        // If the adapter has no rows, there is nothing to remove, so the empty view is shown
        // directly.
        if(gateWayBindLockListAdapter.getData().size()==0)
        {
            llEmpty.setVisibility(View.VISIBLE);
            gatewayOprBindRv.setVisibility(View.GONE);
            return;
        }
        // Removes the row at the position saved when its delete was tapped.
        gateWayBindLockListAdapter.remove(delPosition);


        // After the last row is removed, the screen switches to the empty view.
        if(gateWayBindLockListAdapter.getData().size()==0)
        {
            llEmpty.setVisibility(View.VISIBLE);
            gatewayOprBindRv.setVisibility(View.GONE);
        }

    }

    public void unbindGatewayDeviceFail(Responses response) {
        stopLoading();
        Util.getError(response.getErrorCode());
    }
}
