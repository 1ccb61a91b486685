/*
 * Shows a pull-to-refresh list of temporary-password records for one device. The factory stores
 * the device id and type as fragment arguments, onCreate reads them back, and onCreateView binds
 * the views, builds the list and sends the first request. getTempPwdRecord builds a GET URL from
 * the saved token and member id, parses the JSON reply, and either hands the records to the
 * adapter or passes the error code on. Pulling down repeats the same request. The callbacks check
 * the refresh view for null because a reply can arrive after onDestroyView has cleared the bound
 * views.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.P01TmpRecordAdapter;
import com.calretor.xiaosuo.bean.P01TmpRecordBean;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.EmptyView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

public class P01TempRecordFragment extends Fragment {
    public static String TAG = "P01TempRecordFragment";
    private Context context;

    /**
     * Assigned by the generated binding during onCreateView and set back to null by unbind in
     * onDestroyView.
     */
    RecyclerView p01TempRecordRv;

    P01TmpRecordAdapter p01TmpRecordAdapter;

    SwipeRefreshLayout p01TempRecordRefresh;

    Unbinder unbinder;

    /**
     * Empty strings are used when no arguments were set. If arguments exist but lack a key,
     * Bundle.getString returns null, and the URL then contains the text "null".
     */
    String did = "";
    String type = "";

    /**
     * The id and type travel in the argument Bundle, so they are restored when the system
     * recreates the fragment.
     */
    public static P01TempRecordFragment newInstance(String did, String type) {
        P01TempRecordFragment fragment = new P01TempRecordFragment();
        Bundle args = new Bundle();
        args.putString("did", did);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            did = getArguments().getString("did");
            type = getArguments().getString("type");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_p01_tmp_record, null);
        // Binding must come before intiView, because intiView uses the list and refresh views that
        // this call assigns.
        unbinder = ButterKnife.bind(this, view);

        intiView();
        getTempPwdRecord(did, type);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. The request callbacks rely on this through their null
        // checks on p01TempRecordRefresh.
        unbinder.unbind();
    }

    void intiView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        p01TempRecordRv.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data, so the empty view set below shows until setNewData
        // fills the list.
        p01TmpRecordAdapter = new P01TmpRecordAdapter(null);
        p01TempRecordRv.setAdapter(p01TmpRecordAdapter);
        setEmptyView(p01TmpRecordAdapter);
        p01TempRecordRefresh.setColorSchemeResources(R.color.main_blue);

        // A pull-down reloads with the same did and type that were captured in onCreate.
        p01TempRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTempPwdRecord(did, type);
            }
        });
    }

    void setEmptyView(BaseQuickAdapter baseQuickAdapter) {
        EmptyView emptyView = new EmptyView(getActivity());
        emptyView.setEmptyTips(getString(R.string.no_data));
        baseQuickAdapter.setEmptyView(emptyView);
    }

    void getTempPwdRecord(String did, String type) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        // Example: with did "D1" and type "2", the URL is temppassList followed by
        // "D1/2?token=<token>&mid=<member>".
        String getTempPwdUrl = P01Url.temppassList + did + "/" + type + "?token=" + token + "&mid=" + mid;

        // the token is left out of the logged url
        Logger.d("getTempPwdRecord url====" + P01Url.temppassList + did + "/" + type + "?mid=" + mid);
        OkGo.get(getTempPwdUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("getTempPwdRecord back====" + response.body());
                        P01TmpRecordBean p01TmpRecordBean = GsonUtils.fromJson(response.body(), P01TmpRecordBean.class);
                        if (p01TmpRecordBean.getIsSuccess() == 1) {
                            // If the views were already unbound, the reply is dropped and the
                            // adapter is not updated.
                            if (p01TempRecordRefresh == null) {
                                return;
                            }
                            p01TempRecordRefresh.setRefreshing(false);
                            p01TmpRecordAdapter.setNewData(p01TmpRecordBean.getData());
                        } else {
                            // The spinner is stopped in every branch, so a failed refresh does not
                            // leave it turning.
                            if (p01TempRecordRefresh != null) {
                                p01TempRecordRefresh.setRefreshing(false);
                            }
                            Util.getError(p01TmpRecordBean.getErrorCode());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        Logger.d("====" + response.getException().getMessage());
                        if (p01TempRecordRefresh != null) {
                            p01TempRecordRefresh.setRefreshing(false);
                        }
                        // Uses the context captured in onCreateView, not getActivity() at reply
                        // time.
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));
                    }
                });
    }

}
