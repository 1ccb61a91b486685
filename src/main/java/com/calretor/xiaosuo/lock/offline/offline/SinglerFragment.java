/*
 * Requests a type 15 password for the device in SendOfflinesPasswordActivity.did with one tap and
 * no input, posting JSON through the app's Volley queue with the saved token and member id in the
 * URL. On success the reply's data goes out as the in-app getUnLinePsws broadcast along with a
 * toast. An error code goes to Util.getError, and a network failure is logged and shown as a
 * toast.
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
import com.calretor.xiaosuo.lock.offline.SendOfflinesPasswordActivity;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SinglerFragment extends Fragment implements View.OnClickListener {
    public static String TAG = "SinglerFragment";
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
     * Builds and queues the request, returning at once; each tap queues a separate request, as
     * nothing tracks one already in flight.
     */
    private void apiDeviceTempKey() {
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> map = new HashMap<>();
        map.put("did", SendOfflinesPasswordActivity.did);
        // The body holds only did and this fixed type; nothing is read from the screen.
        map.put("type", 15);

        JSONObject jsonObject = new JSONObject(map);
        // 打印json
        Logger.d("s:" + jsonObject.toString());

        // The token sits straight after the base URL, and mid follows as a separate query
        // parameter.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKeys + token + "&mid=" + mid, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        /* 打印响应json */
                        Logger.d("修改:" + response.toString());
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        // getData() is sent via toString(), so a success reply must carry a data
                        // field.
                        if (responses.getIsSuccess() == 1) {
                        /* 发送通知 */
                            Intent intent = new Intent("getUnLinePsws");
                            // Action and extra key are the same string, so a receiver filtered on
                            // this action reads the data under that key; setPackage keeps delivery
                            // inside the app.
                            intent.putExtra("getUnLinePsws", responses.getData().toString());
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);

                        /* 显示Toast */
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage() can be null for some Volley errors; string concatenation then logs
                // the word null rather than failing.
                Logger.d("=========" + error.getMessage());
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
                apiDeviceTempKey();
                break;
        }
    }

}
