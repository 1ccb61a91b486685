/*
 * Shows the open records of one lock. The lock arrives in the launching Intent under "lock", and
 * its did is posted to the server on each onResume, on pull-to-refresh and on the search icon.
 * Each successful reply replaces the contents of logList, which the adapter shares, and sorts it
 * descending by dopentime. Tapping the time header flips between ascending and descending order by
 * sorting the same list in place. An empty-state layout replaces the list whenever a fetched list
 * is empty.
 */
package com.calretor.xiaosuo.lock.glock.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.RecordListAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.ControlLog;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GlockRecordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.linear_time)
    LinearLayout linearTime;
    @BindView(R.id.record_class_filter)
    TextView recordClassFilter;
    @BindView(R.id.ll_class_filter)
    LinearLayout llClassFilter;
    @BindView(R.id.lv_record)
    RefreshSwipeMenuListView lvRecord;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    private NetDeviceBean.DataBean lockBean;
    /**
     * The adapter keeps this same list object, so the list is only cleared, refilled and sorted in
     * place; assigning a different list here would leave the adapter showing the old one.
     */
    private List<ControlLog.DataBean> logList = new ArrayList<>();
    private RecordListAdapter recordListAdapter;
    /**
     * True after the time header sorted the list ascending, false after it sorted it descending.
     */
    private boolean down;
    private String TAG = "GlockRecordActivity";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_record);
        ButterKnife.bind(this);
        context = this;
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the activity returns to the foreground, including right after
        // onCreate.
        getRecord(lockBean.getDid());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                showLoading(getString(R.string.Loading));
                getRecord(lockBean.getDid());
                break;
            case R.id.linear_time:
                // Example: with time A earlier than B and the list shown as B, A, the first tap
                // sorts it to A, B and sets down; the next tap restores B, A.
                if (!down) {
                    List<ControlLog.DataBean> logList1 = invertOrderList2(this.logList);
                    this.logList = logList1;
                    recordListAdapter.notifyDataSetChanged();
                    down = true;
                } else {
                    List<ControlLog.DataBean> logList1 = invertOrderList(this.logList);
                    this.logList = logList1;
                    recordListAdapter.notifyDataSetChanged();
                    down = false;
                }
                break;
            case R.id.ll_class_filter:

                break;
        }
    }

    private void initData() {
        recordClassFilter.setText(R.string.app);

        // logList is still empty at this point, so the empty view shows until the first reply
        // fills the list.
        if (logList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        }
        recordListAdapter = new RecordListAdapter(logList, this);
        lvRecord.setAdapter(recordListAdapter);
        lvRecord.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecord(lockBean.getDid());
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    /**
     * Sorts in place in descending dopentime order, because the comparator compares the second
     * argument against the first, and returns the same list object.
     */
    private List<ControlLog.DataBean> invertOrderList(List<ControlLog.DataBean> lstDiliverys) {
        Collections.sort(lstDiliverys, new Comparator<ControlLog.DataBean>() {
            @Override
            public int compare(ControlLog.DataBean dataBean, ControlLog.DataBean t1) {
                return t1.getDopentime().compareTo(dataBean.getDopentime());
            }
        });
        return lstDiliverys;
    }

    /**
     * Ascending counterpart of invertOrderList, also sorting in place and returning the same
     * object.
     */
    private List<ControlLog.DataBean> invertOrderList2(List<ControlLog.DataBean> lstDiliverys) {
        Collections.sort(lstDiliverys, new Comparator<ControlLog.DataBean>() {
            @Override
            public int compare(ControlLog.DataBean dataBean, ControlLog.DataBean t1) {
                return dataBean.getDopentime().compareTo(t1.getDopentime());
            }
        });
        return lstDiliverys;
    }

    /**
     * 获取开锁记录 列表
     */
    private void getRecord(String did) {
        // Member id and token come from preferences and default to empty strings when absent.
        String userId = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        final String url = Url.getRecord + token + "&mid=" + userId;
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=======json" + jsonObject.toString());
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("=======查询操作记录列表:" + response.toString());
                        // Ends the refresh animation and the loading dialog before parsing, so
                        // both stop whatever the reply says.
                        lvRecord.complete();
                        stopLoading();
                        Gson gson = new Gson();
                        ControlLog controlLog = gson.fromJson(response.toString(), ControlLog.class);
                        if (controlLog.getIsSuccess() == 1) {
                            // A successful reply with null data leaves the previous list and views
                            // untouched.
                            if (controlLog.getData() != null) {
                                if (logList.size() != 0) {
                                    logList.clear();
                                }
                                logList.addAll(controlLog.getData());
                                if (logList.size() != 0) {
                                    lvRecord.setVisibility(View.VISIBLE);
                                    llEmpty.setVisibility(View.GONE);
                                } else {
                                    lvRecord.setVisibility(View.GONE);
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                                // Every reload is shown in descending order, whatever order the
                                // header had set before.
                                logList = invertOrderList(logList);
                                recordListAdapter.notifyDataSetChanged();
                                recordClassFilter.setText(R.string.app);
                            }
                        } else {
                            // A server refusal reports the error code and keeps the old list on
                            // screen.
                            Util.getError(controlLog.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=======查询操作记录列表错误" + error.getMessage());
                // On network failure the list stays as it was, and the user gets a toast.
                lvRecord.complete();
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        // Queued under the inherited REQUEST_TAG.
        MyApplication.getInstance().addToRequestQueue(objectRequest, REQUEST_TAG);
    }
}
