/*
 * Reads an account from a bound text field and sends one request that grants a lock to that
 * account, with no time window and every feature flag off. newInstance packs the lock bean and two
 * type strings into the arguments, and onCreate reads them back. onCreateView inflates and binds
 * the layout and captures the host activity; the bound button then calls onViewClicked, which runs
 * addAuht. On a successful reply the host opens the authorization detail screen and finishes;
 * otherwise a toast is shown.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01AuthDetail;
import com.calretor.xiaosuo.bean.P01AuthDetailBean;
import com.calretor.xiaosuo.lock.p01.ui.P01AuthDetailActivity;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class P01AuthUserOnceFragment extends Fragment {
    public static String TAG = "P01TempRecordFragment";
    EditText p01AuthAddAccount;
    TextView p01AuthAddBtn;
    Unbinder unbinder;

    /**
     * Host activity, cast to BaseActivity in onCreateView; addAuht and its callbacks use it for
     * the loading dialog, toasts and navigation, so onCreateView must have run first.
     */
    private BaseActivity context;

    private NetDeviceBean.DataBean lockBean;

    /**
     * Sent as mdrole and dsharetype; both stay empty strings when the fragment has no arguments.
     */
    String userType = "";
    String timeType = "";

    /**
     * Use this rather than the constructor so the values survive re-creation: the arguments Bundle
     * is restored with the fragment, and onCreate reads the same three keys.
     */
    public static P01AuthUserOnceFragment newInstance(NetDeviceBean.DataBean param1, String param2, String param3) {
        P01AuthUserOnceFragment fragment = new P01AuthUserOnceFragment();
        Bundle args = new Bundle();
        args.putSerializable("lock", param1);
        args.putString("userType", param2);
        args.putString("timeType", param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lockBean = (NetDeviceBean.DataBean) getArguments().getSerializable("lock");
            userType = getArguments().getString("userType");
            timeType = getArguments().getString("timeType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_p01_auth_user_once, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the fragment instance can outlive its view, so the bound
        // fields are null between onDestroyView and the next onCreateView.
        unbinder.unbind();
    }

    public void onViewClicked() {
        addAuht();
    }

    public void addAuht() {

        // Trimmed first, so input of only spaces counts as empty and is rejected below before any
        // loading dialog is shown.
        final String maccount = p01AuthAddAccount.getText().toString().trim();
        final String mrename = "";
        final String mdrole = userType;
        final String dsharetype = timeType;

        if (TextUtils.isEmpty(maccount)) {
            ToastUtil.showToast(context, getString(R.string.phone_empty));
            return;
        }

        // Both callbacks below call stopLoading as their first step, so the dialog closes whatever
        // the reply.
        context.showLoading(getString(R.string.loading));

        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");


        Map<String, Object> param = new HashMap();
        param.put("did", lockBean.getDid());
        param.put("maccount", maccount);
        param.put("mrename", mrename);
        param.put("mdrole", mdrole);
        param.put("dsharetype", dsharetype);

        // This grant sends empty start and end times and turns off every feature flag with "0";
        // only the lock id, the account and the two type strings vary between calls.
        param.put("dstarttime", "");
        param.put("dendtime", "");

        param.put("temppassfunction", "0");
        param.put("fingerfunction", "0");
        param.put("passfunction", "0");
        param.put("cardfunction", "0");
        param.put("adminuserfunction", "0");


        JSONObject jsonObject = new JSONObject(param);
        Logger.d("addAuht====" + jsonObject.toString());

        // Token and member id travel in the query string, not the JSON body; with token t1 and
        // member m9 the URL is P01Url.addAuth followed by t1&mid=m9.
        String url = P01Url.addAuth + token + "&mid=" + member;
        Logger.d("addAuht url====" + url);

        OkGo.<String>post(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        context.stopLoading();
                        Logger.d("addAuht back====" + response.body());
                        P01AuthDetail bean = GsonUtils.fromJson(response.body(), P01AuthDetail.class);
                        // Only isSuccess equal to 1 counts as success; any other value, even in a
                        // well-formed reply, shows the failure toast.
                        if (bean.getIsSuccess() == 1) {
                            P01AuthDetailBean authDetailBean = bean.getData();
                            // The reply is completed locally with the stored phone and the entered
                            // account before it is handed to the detail screen.
                            authDetailBean.setDparentphone(SharePrefUtil.getString("phone", ""));
                            authDetailBean.setMemail(maccount);
                            //跳转到授权详情界面
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("authDetail", authDetailBean);
                            intent.putExtras(bundle);
                            intent.setClass(context, P01AuthDetailActivity.class);
                            context.startActivity(intent);
                            // Finishing the host removes the add screen, so going back from the
                            // detail screen does not return to it.
                            context.finish();
                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.add_auth_fail));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        context.stopLoading();
                        // The toast is skipped when the host is already finishing, but the loading
                        // dialog above is still closed.
                        if (!context.isFinishing()) {
                            ToastUtil.showToast(context, context.getString(R.string.request_fail));
                        }
                    }
                });

    }
}
