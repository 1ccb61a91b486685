/*
 * Shows the authorization (share) records of one lock, which is passed in as the "lock" extra, and
 * sorts them into four sections: authorized, frozen, expired and deleted. onCreate binds the views
 * and builds one adapter per section over its own list. onResume posts the lock's did to the
 * share-list endpoint, so the data reloads every time the screen returns to the front, for example
 * after the detail or add screen closes. The response handler empties and refills all five lists,
 * shows or hides each section, and then notifies the adapters. Tapping an item opens the detail
 * screen with that record, the did and a type code from "1" to "4" that names its section.
 */
package com.calretor.xiaosuo.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.UserListAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.Authorize;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 钥匙首页--授权列表
 */

public class AuthListActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "UserManagerActivity";
    private Context context;
    private RelativeLayout rl_left, rl_right;
    private ImageView img_right;
    private TextView tv_title;//标题
    private LinearLayout ll_empty;//空布局
    private NestedScrollView linear_user;//有数据的布局
    private LinearLayout linear_list1, linear_list2, linear_list3, linear_list4;//外部布局
    /**
     * Read from the intent in onCreate and dereferenced in onResume, in every item click and in
     * the add action, so this screen must be started with a NetDeviceBean.DataBean under the
     * "lock" key.
     */
    private NetDeviceBean.DataBean lockBean;//门锁

    /**
     * The four RecyclerViews, adapters, lists and section containers line up by index: the first
     * of each is authorized, the second frozen, the third expired and the fourth deleted.
     */
    private RecyclerView hasAuthRv, frozenRv, expiredRv, isDelRv;
    private UserListAdapter hasAuthAdapter;//门锁--已授权适配器
    private UserListAdapter frozenAdapter;//门锁--冻结适配器
    private UserListAdapter expiredAdapter;//门锁--已过期适配器
    private UserListAdapter isDelAdapter;//门锁--已删除适配器
    private TextView tv_add_user;//添加授权


    /**
     * Holds every record from the last successful response. The four section lists below are
     * filled from it, are handed to the adapters when those are built, and are only cleared and
     * refilled in place, never replaced.
     */
    private List<Authorize.DataBean> authorizeList = new ArrayList<>();//数据总列表
    private List<Authorize.DataBean> hasAuthList = new ArrayList<>();//普通用户--已授权列表
    private List<Authorize.DataBean> frozenList = new ArrayList<>();//普通用户--冻结列表
    private List<Authorize.DataBean> expiredList = new ArrayList<>();//普通用户--已过期列表
    private List<Authorize.DataBean> isDelList = new ArrayList<>();//普通用户--已删除列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);
        context = this;
        // The cast requires the extra to be a NetDeviceBean.DataBean; a missing extra leaves
        // lockBean null.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Running the load here rather than in onCreate means records added or changed on the
        // screens started from here appear when the user comes back.
        super.onResume();
        //设备分享列表
        deviceShareList(lockBean.getDid());
    }

    //控件初始化
    private void initView() {
        //左侧
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        //中间
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        linear_user = (NestedScrollView) findViewById(R.id.linear_user);
        linear_list1 = (LinearLayout) findViewById(R.id.linear_list1);
        linear_list2 = (LinearLayout) findViewById(R.id.linear_list2);
        linear_list3 = (LinearLayout) findViewById(R.id.linear_list3);
        linear_list4 = (LinearLayout) findViewById(R.id.linear_list4);
        hasAuthRv = (RecyclerView) findViewById(R.id.lv_authorize1);
        frozenRv = (RecyclerView) findViewById(R.id.lv_authorize2);
        expiredRv = (RecyclerView) findViewById(R.id.lv_authorize3);
        isDelRv = (RecyclerView) findViewById(R.id.lv_authorize4);
        tv_add_user = (TextView) findViewById(R.id.tv_add_user);
        tv_add_user.setOnClickListener(this);

        //右侧
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        rl_right.setVisibility(View.VISIBLE);
        img_right = (ImageView) findViewById(R.id.img_right);

        // Starting state before any response: the empty view is visible and all four sections are
        // hidden until the load decides which have content.
        ll_empty.setVisibility(View.VISIBLE);
        linear_list1.setVisibility(View.GONE);
        linear_list2.setVisibility(View.GONE);
        linear_list3.setVisibility(View.GONE);
        linear_list4.setVisibility(View.GONE);
    }

    //数据初始化
    private void initData() {
        tv_title.setText(R.string.bluetooth_keys);
        //右侧图标
        img_right.setImageResource(R.mipmap.manage_add);

        // Each adapter gets its own section list, so refilling one list and notifying its adapter
        // affects only that section.
        hasAuthAdapter = new UserListAdapter(hasAuthList, context);
        frozenAdapter = new UserListAdapter(frozenList, context);
        expiredAdapter = new UserListAdapter(expiredList, context);
        isDelAdapter = new UserListAdapter(isDelList, context);
        setRv(hasAuthRv, hasAuthAdapter);
        setRv(frozenRv, frozenAdapter);
        setRv(expiredRv, expiredAdapter);
        setRv(isDelRv, isDelAdapter);

        // position indexes hasAuthList, the same list this adapter displays, and type "1" tells
        // the detail screen the record is in the authorized section.
        hasAuthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转至 授权详情
                Intent intent = new Intent(context, AuthDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", hasAuthList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("did", lockBean.getDid());
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        // Same as the authorized handler, but it reads frozenList and sends type "2".
        frozenAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转至 授权详情
                Intent intent = new Intent(context, AuthDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", frozenList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("did", lockBean.getDid());
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        // Reads expiredList and sends type "3".
        expiredAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转至 授权详情
                Intent intent = new Intent(context, AuthDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", expiredList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("did", lockBean.getDid());
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        });

        // Reads isDelList and sends type "4".
        isDelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转至 授权详情
                Intent intent = new Intent(context, AuthDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", isDelList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("did", lockBean.getDid());
                intent.putExtra("type", "4");
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        // Built on every click, but only the add branch puts anything in it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            // Falls through: the add-user text and the right header button both open the add
            // screen with the current lock.
            case R.id.tv_add_user:
            case R.id.rl_right:
                intent = new Intent();
                intent.setClass(this, AuthAddActivity.class);
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    //recycleView 初始化
    void setRv(RecyclerView rv, final UserListAdapter adapter) {
        // Each list is vertical and gets a divider between rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapter);
    }

    //设备分享列表
    private void deviceShareList(String did) {
        // Member id and token come from shared preferences, with "" as the default when they are
        // not stored. The token is appended directly to the endpoint URL and the member id is sent
        // as the "mid" query parameter.
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        // The POST body is the single field {"did": did}.
        JSONObject s = new JSONObject(params);
        Logger.d("s:" + s.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceShareList + token + "&mid=" + member, s,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject s) {
                        Logger.d("========分享设备列表:" + s.toString());
                        Authorize authorize = new Gson().fromJson(s.toString(), Authorize.class);
                        // isSuccess equal to 1 selects the refill path; any other value goes to
                        // the error branch.
                        if (authorize.getIsSuccess() == 1) {
                            // All five lists are cleared before refilling so that repeated loads
                            // from onResume do not duplicate rows.
                            if (authorizeList != null) {
                                authorizeList.clear();
                                hasAuthList.clear();
                                frozenList.clear();
                                expiredList.clear();
                                isDelList.clear();
                            }
                            // With null data all lists stay empty, and the check further down
                            // shows the empty view.
                            if (authorize.getData() != null)
                                authorizeList.addAll(authorize.getData());
                            for (int i = 0; i < authorizeList.size(); i++) {
                                // Order of checks: disdel == 0 puts a record in the deleted
                                // section before its auth flag is looked at. Otherwise dauthflag 0
                                // means active, and dauthflag 1 means frozen. Example: disdel = 1,
                                // dauthflag = 0, dsharetype = 1, with an end time earlier than
                                // now, lands in expiredList.
                                if (authorizeList.get(i).getDisdel() == 0) {
                                    //已删除
                                    isDelList.add(authorizeList.get(i));
                                } else if (authorizeList.get(i).getDauthflag() == 0) {
                                    //=====分享类型 0永久,1限时
                                    if (authorizeList.get(i).getDsharetype() == 0) {
                                        //永久
                                        hasAuthList.add(authorizeList.get(i));
                                    } else if (authorizeList.get(i).getDsharetype() == 1) {
                                        //限时
                                        if (Util.getTimeCompareSize(authorizeList.get(i).getDendtime().toString(), Util.getCurrentTime()) == 1) {
                                            //结束时间大于当前时间，没过期--已授权
                                            hasAuthList.add(authorizeList.get(i));
                                        } else {
                                            //过期
                                            expiredList.add(authorizeList.get(i));
                                        }
                                    }
                                } else if (authorizeList.get(i).getDauthflag() == 1) {
                                    //冻结
                                    frozenList.add(authorizeList.get(i));
                                }

                            }
                            Logger.d("========授权:" + hasAuthList.size());
                            Logger.d("========冻结:" + frozenList.size());
                            Logger.d("========已过期:" + expiredList.size());
                            Logger.d("========已删除:" + isDelList.size());

                            //隐藏或显示列布局空数据
                            if (authorizeList.size() == 0) {
                                linear_user.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                            } else {
                                linear_user.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                            }
                            //隐藏或显示状态列表
                            if (hasAuthList.size() == 0)
                                linear_list1.setVisibility(View.GONE);
                            else
                                linear_list1.setVisibility(View.VISIBLE);
                            if (frozenList.size() == 0)
                                linear_list2.setVisibility(View.GONE);
                            else
                                linear_list2.setVisibility(View.VISIBLE);
                            if (expiredList.size() == 0)
                                linear_list3.setVisibility(View.GONE);
                            else
                                linear_list3.setVisibility(View.VISIBLE);
                            if (isDelList.size() == 0)
                                linear_list4.setVisibility(View.GONE);
                            else
                                linear_list4.setVisibility(View.VISIBLE);

                            //notify数据更新
                            hasAuthAdapter.notifyDataSetChanged();
                            frozenAdapter.notifyDataSetChanged();
                            expiredAdapter.notifyDataSetChanged();
                            isDelAdapter.notifyDataSetChanged();
                        } else {
                            // The error code is handed to Util.getError and the screen switches to
                            // the empty view. The section lists are not cleared here, so the
                            // adapters keep their previous rows behind the hidden scroll view.
                            Util.getError(authorize.getErrorCode().toString());
                            linear_user.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========deviceShareList fail" + volleyError.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
                // On a network failure a toast is shown and authorizeList is reduced to one blank
                // DataBean. The section lists are left as they were, hasAuthAdapter is notified,
                // and the empty view replaces the scroll view.
                if (authorizeList != null)
                    authorizeList.clear();
                Authorize.DataBean bean = new Authorize.DataBean();
                authorizeList.add(bean);
                hasAuthAdapter.notifyDataSetChanged();
                linear_user.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            }
        });
        // The request is queued with REQUEST_TAG from BaseActivity through the application-wide
        // request queue.
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }

}
