/*
 * Lets the user enter a duration and request a temporary password for the device in
 * SendOfflinexPasswordActivity.did. onCreateView binds the field and button and attaches the
 * listener. A non-empty entry goes to apiDeviceTempKey, which posts the device id, a fixed type of
 * 22 and the duration through the app-wide Volley queue. On success the duration is saved in
 * SendOfflinexPasswordActivity.year and the returned data is broadcast within the app under
 * getUnLinexPsw. showTimePickerView builds a bottom-aligned date-and-time picker dialog that
 * writes its choice into a given TextView.
 */
package com.calretor.xiaosuo.lock.offline.offlinerenewal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YearRFragment extends Fragment implements View.OnClickListener {
    //内部标识
    public static String TAG = "YearRFragment";
    private Context context;
    //输入开始时间框
    private LinearLayout ll_time_begin;
    //输入结束时间框
    private LinearLayout ll_time_end;
    private TextView tv_time_begin;
    private TextView tv_time_end;
    private TimePickerView pvTime;
    private SimpleDateFormat simpleDateFormat;
    private String time;
    private ImageButton ib_get_psw;
    private EditText edt_hour;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_r_year, container, false);
        // Captured so the asynchronous response listeners can show toasts and send the broadcast
        // after this method has returned.
        context = getActivity();
        // initData relies on ib_get_psw, which initView assigns, so the two calls cannot be
        // swapped.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        ib_get_psw = (ImageButton) view.findViewById(R.id.ib_get_psw);
        edt_hour = (EditText) view.findViewById(R.id.edt_hour);
    }

    private void initData() {
        ib_get_psw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_get_psw:
                // Only an exactly empty string is refused. Anything else, including blanks or
                // letters, is sent unchanged as a string.
                String strKey = edt_hour.getText().toString();
                if (!"".equals(strKey)) {
                    apiDeviceTempKey(strKey);
                } else {
                    ToastUtil.showToast(context, getString(R.string.msg_empty));
                }
                break;
            default:
                break;
        }
    }

    private void apiDeviceTempKey(final String strKey) {
        // Happens before the request is built, so the keyboard is dismissed regardless of the
        // result.
        Util.hideKeyboard(ib_get_psw);
        // Both come from shared preferences and fall back to empty strings, which still produce a
        // request.
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("did", SendOfflinexPasswordActivity.did);
        // Sibling fragments call the same endpoint with other type numbers. The duration stays the
        // raw typed text.
        params.put("type", 22);
        params.put("duration", strKey);
        JSONObject jsonVals = new JSONObject(params);
        Logger.d("s:" + jsonVals.toString());
        // The token is glued directly to Url.apiDeviceTempKeys and mid follows as &mid=. The JSON
        // map is the POST body.
        JsonObjectRequest reLogin = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKeys + token + "&mid=" + mid, jsonVals,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("修改:" + response.toString());
                        // The reply is mapped onto Responses through its string form. Exactly 1 is
                        // the only success value.
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            // Saved only after the server confirms. strKey is final so the
                            // listener can capture it.
                            SendOfflinexPasswordActivity.year=strKey;
                            Intent intent = new Intent("getUnLinexPsw");
                            // setPackage keeps the broadcast inside this app. The data's toString
                            // is placed under an extra named like the action.
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("getUnLinexPsw", responses.getData().toString());
                            context.sendBroadcast(intent);
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            // For any other flag, the error code is passed to Util.getError and no
                            // broadcast goes out.
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses end here with a log line and a generic
                // toast.
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context, context.getString(R.string.request_fail));
            }
        }) {
        };
        // Asynchronous: the result arrives later through one of the two listeners above.
        MyApplication.getInstance().addToRequestQueue(reLogin);
    }

    /**
     * dialog时间选择器
     */
    private void showTimePickerView(final TextView time_txt) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 1 and 2 select the second and third months. The hour
        // and minute fields keep the current time.
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 2, 28);
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formats the choice to the minute and writes it into the TextView passed in, also
                // storing the formatter and the string in fields.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time = simpleDateFormat.format(date);
                time_txt.setText(time);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.popwin_date, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm_date);
                        // pvTime is read at click time, once build() has assigned it. returnData
                        // triggers onTimeSelect before the dismiss.
                        btn_confirm.setOnClickListener(view -> {
                            pvTime.returnData();
                            pvTime.dismiss();
                        });

                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(getResources().getDimension(R.dimen.dp_0_5)
                        + getResources().getDimension(R.dimen.dp_0_1)
                        + getResources().getDimension(R.dimen.dp_0_1))
                .isCenterLabel(true)
                .setDividerColor(getResources().getColor(R.color.main_blue))
                .isDialog(true)
                .build();
        Dialog mDialog = pvTime.getDialog();
        // The dialog and its window are null-checked before any changes.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            // Full width, no side margins, anchored to the bottom.
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        // Shown only after every layout and window setting has been applied.
        pvTime.show();
    }
}
