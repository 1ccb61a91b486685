/*
 * Shows the Bluetooth-key authorizations for one lock, which is passed in the launching intent
 * under "lock". onCreate builds the list adapter around a list owned by this activity. Each
 * onResume re-fetches the authorizations from the server and refills that same list, switching
 * between the recycler and the empty layout. Tapping an item opens the detail screen for that
 * entry, and the header's right area or the add-user text opens the add-user screen with the same
 * lock.
 */
package com.calretor.xiaosuo.lock.p01.ui;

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

import butterknife.ButterKnife;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.P01AuthorizeAdapter;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01AuthDetailBean;
import com.calretor.xiaosuo.bean.P01AuthList;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class P01AuthListActivity extends BaseActivity {
    ImageView imgLeft;
    TextView tvTitle;
    RelativeLayout rlRight;
    ImageView imgRight;
    TextView tvAddUser;
    RecyclerView p01LvHasAuthorize;
    NestedScrollView p01AuthListAll;
    LinearLayout llEmpty;
    /**
     * This list is handed to the adapter and later cleared and refilled in place, so the adapter
     * and the item-click handler both read the same instance.
     */
    private List<P01AuthDetailBean> authorizeAllList = new ArrayList<>();
    private P01AuthorizeAdapter hasAuthorizeAdapter;
    private Context context;
    private String authType;
    RelativeLayout rlLeft;
    private NetDeviceBean.DataBean lockBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_auth_list);
        ButterKnife.bind(this);
        context = this;
        // The "lock" extra is required: the next lines and onResume dereference it, so launching
        // without it ends in a NullPointerException.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        authType = getIntent().getStringExtra("authType");
        Logger.d("=====lockBean :" + lockBean.getDname());
        // Runs before onResume, so the adapter exists by the time the first fetch result arrives.
        initData();
    }


    /**
     * Fetching on every resume makes the list reflect changes made on the detail or add-user
     * screens once the user returns from them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAuhtList(lockBean.getDid());
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
            // The header's right area and the add-user text share one path to toAddUser.
            case R.id.tv_add_user:
                toAddUser();
                break;
        }
    }

    /**
     * Only the lock bean is passed to the add-user screen.
     */
    void toAddUser() {
        Intent intent = new Intent();
        intent.setClass(context, P01AuthAddUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("lock", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initData() {
        tvTitle.setText(R.string.bluetooth_keys);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.manage_add);
        hasAuthorizeAdapter = new P01AuthorizeAdapter(authorizeAllList, context);
        intiRv(p01LvHasAuthorize, hasAuthorizeAdapter);
        hasAuthorizeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes authorizeAllList, which is the adapter's data. The cast to
                // Serializable requires the bean to be Serializable at runtime, otherwise it
                // throws ClassCastException.
                Intent intent = new Intent(context, P01AuthDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("authDetail", (Serializable) authorizeAllList.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 20);
            }
        });

    }

    void intiRv(RecyclerView rv, P01AuthorizeAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        //添加Android自带的分割线
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    /**
     * Token and member id come from shared preferences and default to empty strings. For example,
     * did "D1", token "t" and mid "m" give P01Url.getAuth + "D1?token=t&mid=m".
     */
    public void getAuhtList(String did) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        String url = P01Url.getAuth + did + "?token=" + token + "&mid=" + mid;
        // the token is kept out of the log
        Logger.d("getBindurl====" + P01Url.getAuth + did);
        OkGo.<String>get(url)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("editDevice====" + response.body());
                        P01AuthList p01AuthList = GsonUtils.fromJson(response.body(), P01AuthList.class);
                        // A value of 1 means success. Any other value sends the server's error
                        // code to Util.getError and leaves the list and visibility unchanged.
                        if (p01AuthList.getIsSuccess() == 1) {
                            if (authorizeAllList != null) {
                                authorizeAllList.clear();
                            }
                            // A null or empty data list leaves the cleared list in place and shows
                            // the empty layout instead of the recycler.
                            if (p01AuthList.getData() != null && p01AuthList.getData().size() > 0) {
                                authorizeAllList.addAll(p01AuthList.getData());
                                if (authorizeAllList.size() == 0) {
                                    p01LvHasAuthorize.setVisibility(View.GONE);
                                    llEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    // setNewData receives the same list instance the adapter
                                    // already holds, so the call refreshes the display with the
                                    // refilled contents.
                                    hasAuthorizeAdapter.setNewData(authorizeAllList);
                                    p01LvHasAuthorize.setVisibility(View.VISIBLE);
                                    llEmpty.setVisibility(View.GONE);
                                }
                            } else {
                                p01LvHasAuthorize.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Util.getError(p01AuthList.getErrorCode().toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The toast is skipped when the activity is finishing, since the response
                        // can arrive after the user has left the screen.
                        if (!isFinishing())
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                    }
                });
    }
}
