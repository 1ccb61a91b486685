/*
 * Requests a single-use temporary password for the device in SendOfflinexPasswordActivity.did,
 * without any user input. onCreateView binds the button and label, then sets the label text and
 * the click listener. A click calls apiDeviceTempKey, which posts only the device id and a fixed
 * type of 25 through the shared Volley queue. On success the returned data is broadcast inside the
 * app under getUnLinexPsw, the same action the duration-based fragments use.
 */
package com.calretor.xiaosuo.lock.offline.offlinerenewal;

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
import com.calretor.xiaosuo.lock.offline.SendOfflinexPasswordActivity;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单次授权密码
 */
public class SinglerFragment extends Fragment implements View.OnClickListener {
    private Context context;
    //内部标识
    public static String TAG = "SinglerFragment";
    private ImageButton ib_get_psw;
    private TextView tv_unline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single, container, false);
        // Kept for the Volley callbacks, which run later and use it for toasts and the broadcast.
        context = getActivity();
        // initView must come first, because initData uses both views it assigns.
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

    private void apiDeviceTempKey() {
        // Preference values default to empty strings, and the request is sent even then.
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("did", SendOfflinexPasswordActivity.did);
        // Unlike the duration fragments, no duration key is sent, only the device id and the type.
        params.put("type",25);
        JSONObject jsonVals = new JSONObject(params);
        Logger.d("s:" + jsonVals.toString());
        // The token is appended directly to Url.apiDeviceTempKeys, then &mid= and mid. The JSON
        // goes as the POST body.
        JsonObjectRequest reLogin = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKeys + token + "&mid=" + mid, jsonVals,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("修改:" + response.toString());
                        // Only a success flag of exactly 1 triggers the broadcast. Any other value
                        // passes the error code to Util.getError.
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            Intent intent = new Intent("getUnLinexPsw");
                            // Limits delivery to this app. The extra shares the action's name and
                            // carries the data's toString.
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("getUnLinexPsw", responses.getData().toString());
                            context.sendBroadcast(intent);
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures are logged and shown as a generic toast.
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context, context.getString(R.string.request_fail));
            }
        }) {
        };
        MyApplication.getInstance().addToRequestQueue(reLogin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_get_psw:
                // Each click sends a new request immediately. There is no input to check, and
                // nothing stops repeated taps.
                apiDeviceTempKey();
                break;
            default:
                break;
        }
    }
}
