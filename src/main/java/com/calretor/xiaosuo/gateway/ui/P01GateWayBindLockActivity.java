/*
 * Lets the user pick scanned devices to bind to the gateway passed in the "gateway" extra.
 * onCreate starts a scan, and while resumed, scanRunnable fires every 5 seconds. Until
 * scanGatewayDeviceSuccess sets isStartSuccess, it resends the scan start; after that it polls
 * queryGatewayDevice. Each query result is split with GateWayTempData.IsBind into bound (1) and
 * bindable (2) devices of type "01", each list sorted by name and shown in a collapsible section.
 * bindLock sends the selected bindable devices as "MAC#name#type" strings, provided bound plus
 * selected stays within 32.
 */
package com.calretor.xiaosuo.gateway.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.GatewayListBean;
import com.calretor.xiaosuo.bean.GatewayScanBean;
import com.calretor.xiaosuo.gateway.adapter.GateWayBindedLockAdapter;
import com.calretor.xiaosuo.gateway.adapter.GateWaySelLockAdapter;
import com.calretor.xiaosuo.gateway.modle.GateWayService;
import com.calretor.xiaosuo.gateway.modle.GateWayTempData;
import com.calretor.xiaosuo.view.SpacesItemDecoration;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class P01GateWayBindLockActivity extends BaseActivity {
    /**
     * Upper limit on bound plus newly selected devices, checked in bindLock.
     */
    private static final int MAX_GATEWAY_COUNT = 32; // 最大可添加的设备数量

    @BindView(R.id.gateway_bind_add_back)
    ImageView gatewayBindAddBack;
    @BindView(R.id.gateway_ab_rv)
    RecyclerView gatewayAbRv;
    @BindView(R.id.gateway_dis_rv)
    RecyclerView gatewayDisRv;

    GatewayListBean.DataBean gatewayBean; //网关信息
    @BindView(R.id.gateway_bind_add_ok)
    TextView gatewayBindAddOk;
    @BindView(R.id.gateway_bind_add_ll)
    LinearLayout gatewayBindAddAbll;
    @BindView(R.id.gateway_bind_add_ab_img)
    ImageView gatewayBindAddAbImg;
    @BindView(R.id.gateway_bind_add_discoverable_ll)
    LinearLayout gatewayBindAddDisll;
    @BindView(R.id.gateway_bind_add_dis_img)
    ImageView gatewayBindAddDisImg;
    @BindView(R.id.gateway_bind_add_loading_ll)
    LinearLayout gatewayBindAddLoadingLl;

    GateWayService gateWayService;

    GateWaySelLockAdapter canBindLockAdapter;
    GateWayBindedLockAdapter hasBindLockAdapter;

    /**
     * getCanBind and getBinded append into these two fields and return them, so the lists must be
     * cleared before each rebuild, as queryGatewayDeviceSuccess does first.
     */
    List<GatewayScanBean.DataBean> canbindLockList;
    List<GatewayScanBean.DataBean> hasbindLockList;

    //搜索是否已成功开启
    boolean isStartSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_bind_add);
        ButterKnife.bind(this);
        setRv();
        gatewayBean = (GatewayListBean.DataBean) getIntent().getSerializableExtra("gateway");
        gateWayService = new GateWayService();
        if(gatewayBean!=null)
        {
            // The loading view stays visible until a query returns a non-empty result.
            gatewayBindAddLoadingLl.setVisibility(View.VISIBLE);
            gateWayService.scanGatewayDevice(P01GateWayBindLockActivity.this,gatewayBean.getGwid());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //开一个定时器查询设备
        handler.removeCallbacks(scanRunnable);
        // The first run comes 5 seconds after resume. The removeCallbacks just above keeps
        // repeated resumes from stacking a second loop.
        handler.postDelayed(scanRunnable,5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while paused and restarts in onResume.
        handler.removeCallbacks(scanRunnable);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any run of scanRunnable still queued when the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.gateway_bind_add_back, R.id.gateway_bind_add_ab_img, R.id.gateway_bind_add_dis_img,R.id.gateway_bind_add_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gateway_bind_add_back:
                finish();
                break;
            case R.id.gateway_bind_add_ab_img:
                setShowHid(gatewayAbRv, gatewayBindAddAbImg);
                break;
            case R.id.gateway_bind_add_dis_img:
                setShowHid(gatewayDisRv, gatewayBindAddDisImg);
                break;
            case R.id.gateway_bind_add_ok:
                bindLock();
                break;
        }
    }

    Handler handler = new Handler();
    Runnable scanRunnable =  new Runnable() {
        @Override
        public void run() {
            // Until the scan start is confirmed, every run resends the start request instead of
            // querying.
            if(isStartSuccess)
            {
                Logger.d("======查询设备");
                gateWayService.queryGatewayDevice(P01GateWayBindLockActivity.this,gatewayBean.getGwid());

            }else{
                Logger.d("======开始搜索设备");
                gateWayService.scanGatewayDevice(P01GateWayBindLockActivity.this,gatewayBean.getGwid());
            }
            // Reposts itself, so polling repeats every 5 seconds until onPause or onDestroy
            // removes it.
            handler.postDelayed(this,1000*5);
        }
    };

    /**
     * 设置rv
     */
    void setRv() {
        canbindLockList = new ArrayList<>();
        hasbindLockList = new ArrayList<>();
        canBindLockAdapter = new GateWaySelLockAdapter(P01GateWayBindLockActivity.this, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        gatewayAbRv.setLayoutManager(layoutManager);
        gatewayAbRv.addItemDecoration(new SpacesItemDecoration(10));
        gatewayAbRv.setAdapter(canBindLockAdapter);
        hasBindLockAdapter = new GateWayBindedLockAdapter(null);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        gatewayDisRv.setLayoutManager(layoutManager2);
        gatewayDisRv.addItemDecoration(new SpacesItemDecoration(10));
        gatewayDisRv.setAdapter(hasBindLockAdapter);

        // Both section headers stay hidden until a query result shows which sections have devices.
        gatewayBindAddAbll.setVisibility(View.GONE);
        gatewayBindAddDisll.setVisibility(View.GONE);

    }

    //展开或隐藏
    void setShowHid(RecyclerView rv, final ImageView img) {
        // Toggles a section: a collapsed list shows the left arrow and an expanded list shows the
        // down arrow.
        if (rv.getVisibility() == View.VISIBLE) {
            rv.setVisibility(View.GONE);
            img.setImageResource(R.mipmap.arrow_left);
        } else {
            rv.setVisibility(View.VISIBLE);
            img.setImageResource(R.mipmap.arrow_down);
        }
    }

    /**
     * 开启搜索成功
     */
    public void scanGatewayDeviceSuccess() {
        // scanRunnable reads this flag on its next run and switches from starting the scan to
        // querying.
        isStartSuccess = true;
    }

    /**
     * 开启搜索失败
     */
    public void scanGatewayDevicefail(String msg)
    {
        // Clearing the flag makes scanRunnable try starting the scan again on its next run.
        isStartSuccess = false;
    }

    public void queryGatewayDeviceSuccess(List<GatewayScanBean.DataBean> data) {
        canbindLockList.clear();
        hasbindLockList.clear();
        // An empty result clears both adapters but leaves the loading view and the section
        // visibility as they were.
        if (data == null || data.size() == 0) {
            canBindLockAdapter.setNewData(null);
            hasBindLockAdapter.setNewData(null);
            return;
        }
        gatewayBindAddLoadingLl.setVisibility(View.GONE);

        canbindLockList = getCanBind(data);
        hasbindLockList = getBinded(data);
        // The selection adapter receives the bound count before its new rows.
        canBindLockAdapter.setHasBindCount(hasbindLockList.size());
        canBindLockAdapter.setNewData(canbindLockList);
        hasBindLockAdapter.setNewData(hasbindLockList);


        // Each header and its list are shown only when that list has entries.
        if (canbindLockList == null || canbindLockList.size() == 0) {
            gatewayBindAddAbll.setVisibility(View.GONE);
            gatewayAbRv.setVisibility(View.GONE);
        } else {
            gatewayBindAddAbll.setVisibility(View.VISIBLE);
            gatewayAbRv.setVisibility(View.VISIBLE);
        }

        if (hasbindLockList == null || hasbindLockList.size() == 0) {
            gatewayDisRv.setVisibility(View.GONE);
            gatewayBindAddDisll.setVisibility(View.GONE);
        } else {
            gatewayDisRv.setVisibility(View.VISIBLE);
            gatewayBindAddDisll.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Failures are ignored, and the polling loop keeps running.
     */
    public void queryGatewayDeviceFail() {
    }


    /**
     * 筛选出已绑定的锁 并按名称排序
     */
    private List<GatewayScanBean.DataBean> getBinded(List<GatewayScanBean.DataBean> data) {
        //遍历 范围列表

        for (int i = 0; i < data.size(); i++) {
            String dmac = data.get(i).getDmac();
            // Only devices whose type is "01" are considered. IsBind returning 1 places a device
            // here.
            boolean isLok = data.get(i).getDtype().equals("01");
            int canBind = GateWayTempData.IsBind(dmac);
            if (canBind == 1&&isLok) {
                hasbindLockList.add(data.get(i));
            }
        }
        if (hasbindLockList != null && hasbindLockList.size() > 0) {
            Collections.sort(hasbindLockList, new Comparator<GatewayScanBean.DataBean>() {
                @Override
                public int compare(GatewayScanBean.DataBean o1, GatewayScanBean.DataBean o2) {
                    // String.compareTo orders names by character code, so, for example, "Zed"
                    // sorts before "abc".
                    return o1.getDbtname().compareTo(o2.getDbtname());
                }
            });

        }
        return hasbindLockList;
    }

    private List<GatewayScanBean.DataBean> getCanBind(List<GatewayScanBean.DataBean> data) {
        //遍历 范围列表

        for (int i = 0; i < data.size(); i++) {
            String dmac = data.get(i).getDmac();
            boolean isLok = data.get(i).getDtype().equals("01");
            int canBind = GateWayTempData.IsBind(dmac);
            // IsBind returning 2 marks a device bindable. Other return values put a device in
            // neither list.
            if (canBind == 2&&isLok) {
                canbindLockList.add(data.get(i));
            }
        }
        if (canbindLockList != null && canbindLockList.size() > 0) {
            Collections.sort(canbindLockList, new Comparator<GatewayScanBean.DataBean>() {
                @Override
                public int compare(GatewayScanBean.DataBean o1, GatewayScanBean.DataBean o2) {
                    return o1.getDbtname().compareTo(o2.getDbtname());
                }
            });

        }
        return canbindLockList;
    }

    /**
     * 选择添加设备
     */
    void bindLock() {
        List<GatewayScanBean.DataBean> list = canBindLockAdapter.getSelLock();
        if (list == null || list.size() == 0) {
            showToasNew(getString(R.string.gateway_bind_add_sellock));
            return;
        }

        // This check and the next one each show the same limit message.
        if(hasbindLockList.size()>=MAX_GATEWAY_COUNT)
        {
            showToasNew(getString(R.string.gateway_bind_add_exceed_32));
            return;
        }

        // For example, 30 bound plus 3 selected makes 33 and is rejected, while 30 plus 2 makes 32
        // and is allowed.
        if(hasbindLockList.size()+list.size()>MAX_GATEWAY_COUNT)
        {
            showToasNew(getString(R.string.gateway_bind_add_exceed_32));
            return;
        }


        List<String> strings = new ArrayList<>(); //MAC#Name#设备类型
        for (int i = 0; i < list.size(); i++) {
            // Each entry joins dmac, dbtname and dtype with "#".
            String str = list.get(i).getDmac() + "#" + list.get(i).getDbtname() + "#" + list.get(i).getDtype();
            strings.add(str);
        }
        showLoading(getString(R.string.loading));
        gateWayService.bindGatewayDevice(P01GateWayBindLockActivity.this, gatewayBean.getGwid(), strings);
    }

    public void bindLockSuccess() {
        stopLoading();
        showToasNew(getString(R.string.gateway_bind_add_success));
        // Closes the screen after binding. GatewayOprActivity queries its list again in onResume.
        finish();
    }

    public void bindLockFail(String msg) {
        stopLoading();
        // The msg argument is not shown; the fixed failure text is used instead, and the screen
        // stays open so the user can try again.
        showToasNew(getString(R.string.gateway_bind_add_fail));
    }
}
