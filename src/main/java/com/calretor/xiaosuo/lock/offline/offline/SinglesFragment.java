/*
 * Requests a type 34 password for the device in SendOfflinePasswordActivity.did with one tap,
 * sending no user input. The JSON body goes through the app's Volley queue with the saved token
 * and member id in the URL. On success the reply's data is broadcast in-app as getUnLinePsw and a
 * toast is shown. Server errors go to Util.getError and network failures to a toast.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.lock.offline.SendOfflinePasswordActivity;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SinglesFragment extends Fragment implements View.OnClickListener {
    public static String TAG = "SinglesFragment";
    private ImageButton ib_get_psw;
    private TextView tv_unline;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single, container, false);
        // Kept for the Volley callbacks, which run after onCreateView returns; initView must run
        // before initData, which uses the views it finds.
        context = getActivity();
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        ib_get_psw.setOnClickListener(this);
        tv_unline.setText(getString(R.string.single_text_1s));
    }

    private void initView(View view) {
        ib_get_psw = (ImageButton) view.findViewById(R.id.ib_get_psw);
        tv_unline = (TextView) view.findViewById(R.id.tv_unline);
    }

    /**
     * 获取单次密码
     */
    private void apiDeviceTempKey() {
        // Both values come from shared preferences, default to empty strings, and are placed in
        // the URL rather than the body.
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> map = new HashMap<>();
        map.put("did", SendOfflinePasswordActivity.did);
        // did and this fixed type make up the whole body; the layout matches SinglerFragment's,
        // but the host activity and type differ.
        map.put("type", 34);

        JSONObject jsonObject = new JSONObject(map);
        // 打印json
        Logger.d("s:" + jsonObject.toString());

        // The token is joined straight onto the base URL, and mid follows as its own query
        // parameter, with no encoding.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKeys + token + "&mid=" + mid, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        /* 打印响应json */
                        Logger.d("修改:" + response.toString());
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        // Success is only getIsSuccess() equal to 1; getData() is sent via
                        // toString(), so a success reply needs a data field.
                        if (responses.getIsSuccess() == 1) {
                        /* 发送通知 */
                            Intent intent = new Intent("getUnLinePsw");
                            // Same string for action and extra key, so a receiver filtered on
                            // getUnLinePsw reads the data under that key; setPackage keeps
                            // delivery inside this app.
                            intent.putExtra("getUnLinePsw", responses.getData().toString());
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);

                        /* 显示Toast */
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            // toString() is called on the error code, so a failure reply must
                            // carry one.
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is retried or logged here; the user taps again to send a new request.
                ToastUtil.showToast(context, context.getString(R.string.request_fail));
            }
        }) {
        };
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_get_psw:
                // Every tap sends at once with no confirmation, so repeated taps queue repeated
                // requests.
                apiDeviceTempKey();
                break;
        }
    }
}
