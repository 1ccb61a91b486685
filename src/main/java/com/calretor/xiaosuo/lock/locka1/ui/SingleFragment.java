/*
 * Requests a type 1 key for the current device when ib_get_psw is tapped, posting to the same
 * endpoint as CycleFragment and RemoveFragment. onCreateView inflates the layout, caches the
 * activity as context and wires the button, and onClick calls apiDeviceTempKey with the static
 * A1TempPasswordActivity.key. On a success response the returned data is broadcast within the app
 * and a toast is shown. Otherwise the error code goes to Util.getError, or a request_fail toast
 * appears if the request itself fails.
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

public class SingleFragment extends Fragment implements View.OnClickListener {
    private ImageButton ib_get_psw;

    public static String TAG = "SingleFragment";
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single, container, false);
        context = getActivity();
        initView(view);
        // initView must run before initData, which sets the listener on the button that initView
        // finds.
        initData();
        return view;
    }



    private void initData() {
        ib_get_psw.setOnClickListener(this);
    }


    private void initView(View view) {
        ib_get_psw = (ImageButton) view.findViewById(R.id.ib_get_psw);
    }

    /**
     * Posts did, type 1 and the given key as strKey; the member id and token come from preferences
     * and default to empty strings.
     */
    private void apiDeviceTempKey(final String keys) {
        String _mid = SharePrefUtil.getString("member", "");
        String _token = SharePrefUtil.getString("token", "");

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("did", A1TempPasswordActivity.did);
        hashMap.put("type", 1);
        hashMap.put("strKey", keys);

        JSONObject jsonObject = new JSONObject(hashMap);
        String test = jsonObject.toString();
        Logger.d("======url： " + Url.apiDeviceTempKey);
        Logger.d("======apiDeviceTempKey" + test);


        // The token is appended directly to Url.apiDeviceTempKey, then the member id follows as
        // the mid query parameter.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKey + _token + "&mid=" + _mid,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("======apiDeviceTempKey back:" + response.toString());
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);

                        // Only isSuccess 1 broadcasts the data's toString as "getPsws" under the
                        // "getPsw" action, limited to this app's package.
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
                        // Called for network or HTTP failures; it only shows the request_fail
                        // toast.
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));

                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The key is read from the static A1TempPasswordActivity.key at click time, not when
            // the fragment is created.
            case R.id.ib_get_psw:
                 //获取时效密码

                apiDeviceTempKey(A1TempPasswordActivity.key);

                break;
        }
    }
}
