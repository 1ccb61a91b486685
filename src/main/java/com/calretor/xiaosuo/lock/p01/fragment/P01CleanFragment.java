/*
 * Shows one create button that posts a type 5 password request for the lock in
 * P01TempPswActivity.lockBean and passes the returned data to the host activity. Binding in
 * onCreateView wires the button to onAboutClick, which calls getTempPwd. The asynchronous callback
 * of getTempPwd calls setTempPwd on success or reports the error code. The callback reuses the
 * activity captured in onCreateView, so the host must be a P01TempPswActivity.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.lock.p01.ui.P01TempPswActivity;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class P01CleanFragment extends Fragment {

    public static String TAG = P01CleanFragment.class.getSimpleName();

    TextView p01TempCleanCreate;

    /**
     * Returned by ButterKnife.bind and kept so onDestroyView can release the button and its click
     * listener; unbinding a second time throws IllegalStateException.
     */
    Unbinder unbinder;

    /**
     * Host activity, set in onCreateView; it is null until the first view is created.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View root = inflater.inflate(R.layout.fragment_p01_tmp_clean, null);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    void onAboutClick(View view) {
        switch (view.getId()) {
            case R.id.p01_temp_clean_create:
                getTempPwd(P01TempPswActivity.lockBean);
                break;
        }
    }

    /**
     * Reads the saved token and member, which default to empty strings when unset, and posts
     * {"did": device id, "dpasstype": "5"} as JSON. It returns at once; the result arrives later
     * in the callback.
     */
    void getTempPwd(NetDeviceBean.DataBean device) {
        String userToken = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        String deviceToken = device.getDid();
        Map<String, String> postData = new HashMap<>();
        postData.put("did", deviceToken);
        postData.put("dpasstype", "5");
        JSONObject jsonObject = new JSONObject(postData);
        Logger.d("getTempPwd====" + jsonObject.toString());
        // The token and member id are appended to the base, so an unset preference leaves an empty
        // value in the URL; the log below prints only the base.
        String url = P01Url.getpass + userToken + "&mid=" + member;
        Logger.d("getTempPwd url====" + P01Url.getpass);
        OkGo.<String>post(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("delDevice back====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // Only isSuccess 1 with non-null data counts as created. The host must be
                        // a P01TempPswActivity, the activity the fragment was created in, so a
                        // reply that arrives after the fragment is detached still reaches it.
                        if (responses.getIsSuccess() == 1 && responses.getData() != null) {
                            ((P01TempPswActivity) context).setTempPwd("5", responses.getData().toString());
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            // Any other reply, including isSuccess 1 with null data, passes its
                            // error code to Util.getError.
                            Util.getError(responses.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));
                    }
                });
    }
}
