/*
 * Asks for confirmation through DialogUtil and, on yes, posts a type 33 request for the host's
 * device through the shared Volley queue. The host activity decides both the device id and the
 * broadcast action, so the same tab works under either offline password screen. A success reply is
 * forwarded as an in-app broadcast and confirmed with a toast. Server errors go to Util.getError
 * and network failures show a request-failed toast.
 */
package com.calretor.xiaosuo.lock.offline.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.lock.offline.SendOfflinePasswordActivity;
import com.calretor.xiaosuo.lock.offline.SendOfflinesPasswordActivity;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tab that clears the device's temporary passwords after a yes/no confirmation, then broadcasts
 * the server's answer to its host ("getUnLinePsws" or "getUnLinePsw").
 */
public class RemovesFragment extends Fragment implements View.OnClickListener {
    public static String TAG = "RemoveFragment";
    private TextView tv_clean;
    private ImageButton ib_get_psw;
    private Context context;
    private RelativeLayout rl_clear_all_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remove, container, false);
        // Stored before initData, because the click handlers and the Volley callbacks run after
        // this method returns; apiDeviceTempKey also tests this object's type.
        context = getActivity();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        tv_clean = (TextView) view.findViewById(R.id.tv_clean);
        ib_get_psw = (ImageButton) view.findViewById(R.id.ib_get_psw);
        rl_clear_all_password = (RelativeLayout) view.findViewById(R.id.rl_clear_all_password);
    }

    private void initData() {
        tv_clean.setText(getString(R.string.remove_text_2));
        rl_clear_all_password.setOnClickListener(this);
        ib_get_psw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_get_psw:
                // Nothing is sent on this tap; the request starts only from the yes button. The
                // callback receives the dialog and its two buttons and wires them here.
                DialogUtil.showSelectionDialog(getActivity(), R.mipmap.password_remove, getString(R.string.sure_clear_all_password), "", getString(R.string.no), getString(R.string.yes),
                        (dialog, noView, yesView) -> {
                            noView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // No only closes the dialog; no request is made and nothing is
                                    // broadcast.
                                    dialog.dismiss();
                                }
                            });
                            yesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissing first keeps the dialog from staying open while
                                    // the request is in flight; apiDeviceTempKey returns at once
                                    // and the reply arrives later.
                                    dialog.dismiss();
                                    apiDeviceTempKey();
                                }
                            });
                        });


                break;

        }
    }

    /**
     * 清除所有密码
     */
    final void apiDeviceTempKey() {
        // Token and member id come from shared preferences, default to empty strings, and go into
        // the URL rather than the body.
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        // Only did and a fixed type are sent. The did, and the broadcast below, are those of the
        // host screen: SendOfflinesPasswordActivity or SendOfflinePasswordActivity.
        boolean offlines = context instanceof SendOfflinesPasswordActivity;
        // Any host other than SendOfflinesPasswordActivity, SendOfflinePasswordActivity included,
        // gets the getUnLinePsw action and that activity's did.
        String action = offlines ? "getUnLinePsws" : "getUnLinePsw";
        Map<String, Object> map = new HashMap<>();
        map.put("did", offlines ? SendOfflinesPasswordActivity.did : SendOfflinePasswordActivity.did);
        map.put("type", 33);

        JSONObject jsonObject = new JSONObject(map);
        // 打印json
        Logger.d("s:" + jsonObject.toString());

        // The token is joined straight onto the base URL, then mid follows as its own query
        // parameter, with no encoding.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKeys + token + "&mid=" + mid, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        /* 打印响应json */
                        Logger.d("修改:" + response.toString());
                        // Success is only getIsSuccess() equal to 1; getData() is turned to text
                        // with toString(), so a success reply needs a data field.
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                        /* 发送通知 */
                            Intent intent = new Intent(action);
                            // The action and extra key must match the receiver the host
                            // registered. setPackage keeps delivery inside this app.
                            intent.putExtra(action, responses.getData().toString());
                            intent.setPackage(context.getPackageName());
                            // action was fixed when the request was built, so the broadcast
                            // follows the host seen at that moment, even if the reply arrives
                            // later.
                            context.sendBroadcast(intent);

                        /* 显示Toast */
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            // The error code is passed as text, so a failure reply needs one for
                            // toString().
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and HTTP errors all get this one toast; nothing is
                // retried, and the user has to confirm again.
                ToastUtil.showToast(context, context.getString(R.string.request_fail));
            }
        }) {
        };
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
