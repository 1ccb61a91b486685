/*
 * Requests a one-time unlock password for the lock held in P01TempPswActivity.lockBean when the
 * create button is tapped. The request body carries only the device id and type "1". A successful
 * reply is passed to the hosting P01TempPswActivity through setTempPwd with the same type. Views
 * are bound by P01OnceFragment_ViewBinding in onCreateView and released in onDestroyView.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.content.Context;
import android.os.Bundle;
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

/**
 * 临时密码，一次性密码
 */
public class P01OnceFragment extends Fragment {
    public static String TAG = "P01OnceFragment";
    /**
     * Filled by the binding and set to null again by unbind.
     */
    TextView p01TempOneCreate;
    Unbinder unbinder;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_p01_tmp_once, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the click listener, so the button cannot trigger a request after the view is
        // gone.
        unbinder.unbind();
    }


    /**
     * 设置开锁密码
     */
    void onAboutClick(View view) {
        // Only the create button is bound to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.p01_temp_one_create:
                getTempPwd(P01TempPswActivity.lockBean);
                break;
        }
    }

    /**
     * 获取临时密码
     *
     */
    void getTempPwd(NetDeviceBean.DataBean lockBean) {
        // Both values default to an empty string when nothing has been stored.
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");

        Map<String, Object> map = new HashMap<>();
        map.put("did", lockBean.getDid());
        // Type "1" is sent with no start, end or repeat fields, and the same code is passed to
        // setTempPwd.
        map.put("dpasstype", "1"); //密码类型：一次性
        String pwdJson = new JSONObject(map).toString();
        Logger.d("getTempPwd====" + pwdJson);
        // The token is appended straight after P01Url.getpass, followed by the member as mid; the
        // logged URL leaves the token out.
        String urlStr = P01Url.getpass + token + "&mid=" + member;
        Logger.d("getTempPwd url====" + P01Url.getpass + "&mid=" + member);
        OkGo.<String>post(urlStr)
                .upJson(pwdJson)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String pwdBack = response.body();
                        Logger.d("getTempPwd back====" + pwdBack);
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // Success needs isSuccess == 1 and non-null data; the cast requires the
                        // host activity to be a P01TempPswActivity.
                        if (responses.getIsSuccess() == 1 && responses.getData() != null) {
                            ((P01TempPswActivity) context).setTempPwd("1", responses.getData().toString());
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            // Any other reply, including success with null data, is passed to
                            // Util.getError with the server's error code.
                            Util.getError(responses.getErrorCode());
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        // Runs when the request itself fails; nothing from the server is parsed.
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));
                    }
                });
    }
}
