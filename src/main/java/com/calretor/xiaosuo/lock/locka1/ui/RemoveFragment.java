/*
 * Sends a type 3 request for the current device key when ib_get_psw is tapped, using the same
 * endpoint and response handling as the other key fragments. onCreateView inflates the layout,
 * caches the activity as context, finds both views and registers this fragment as their click
 * listener. onClick dispatches by view id to apiDeviceTempKey, whose Volley callbacks broadcast
 * the returned data on success, or show a toast on failure.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoveFragment extends Fragment implements View.OnClickListener {
    private ImageButton ib_get_psw;
    private RelativeLayout rl_clear_all_password;
    public static String TAG = "RemoveFragment";
    private Context context;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_remove, container, false);
        context = getActivity();
        // initView must run first because initData sets listeners on the views it finds.
        initView(view);
        initData();


        return view;
    }


    private void initView(View view) {
        ib_get_psw = (ImageButton) view.findViewById(R.id.ib_get_psw);
        rl_clear_all_password = (RelativeLayout) view.findViewById(R.id.rl_clear_all_password);
    }

    private void initData() {
        rl_clear_all_password.setOnClickListener(this);
        ib_get_psw.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_get_psw:
                // The key is read from the static A1TempPasswordActivity.key at click time, so it
                // reflects whatever value that field holds when the button is tapped.
                apiDeviceTempKey(A1TempPasswordActivity.key);
                break;
           }
    }




    /**
     * Posts did, type 3 and the given key as strKey; the token and member id come from
     * preferences, each defaulting to an empty string.
     */
    private void apiDeviceTempKey(final String s) {
        String _mid = SharePrefUtil.getString("member", "");
        String _token = SharePrefUtil.getString("token", "");

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("did", A1TempPasswordActivity.did);
        hashMap.put("type", 3);
        hashMap.put("strKey",s);

        JSONObject jsonObject = new JSONObject(hashMap);
        Logger.d("====apiDeviceTempKey" + jsonObject.toString());


        // The token is appended directly to Url.apiDeviceTempKey, followed by the member id as the
        // mid query parameter.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKey + _token + "&mid=" + _mid,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("apiDeviceTempKey back:" + response.toString());
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);

                        // On isSuccess 1 the response data is broadcast as "getPsws" under the
                        // "getPsw" action, limited to this app's package; any other value passes
                        // the error code to Util.getError.
                        if (responses.getIsSuccess() == 1) {
                            Intent intent = new Intent("getPsw");
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("getPsws", responses.getData().toString());
                            context.sendBroadcast(intent);
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));

                        } else {
                           Util.getError(responses.getErrorCode().toString());

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only show the request_fail toast; unlike
                        // CycleFragment, nothing is logged here.
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));

                    }

                }) {
        };
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }
}
