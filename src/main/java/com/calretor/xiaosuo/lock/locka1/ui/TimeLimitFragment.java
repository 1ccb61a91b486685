/*
 * Lets the user pick a start and end hour for a time-limited password, then requests that password
 * from the server. onCreateView binds the views and fills both fields with default hours. Tapping
 * a field records in timeType which field is being edited and opens a bottom hour picker, whose
 * callback writes back into that field. Tapping the get button converts both texts and checks them
 * against each other and against A1TempPasswordActivity's type and endTime, then posts them with
 * the device id and key. A successful reply is kept in the static startTime and endTime and
 * broadcast within the app under the "getPsw" action.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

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
import android.view.WindowManager;
import android.widget.Button;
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
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//限时密码
public class TimeLimitFragment extends Fragment implements View.OnClickListener {

    public static String TAG = "TimeLimitFragment";
    private LinearLayout ll_time_begin, ll_time_end;
    private ImageButton ib_get_psw;
    private TextView tv_start_time, tv_end_time;
    private Context context;
    /**
     * Kept as a field because the confirm button inside the custom picker layout must call
     * returnData and dismiss on the picker that is being built; each opening builds a new picker
     * and replaces this one.
     */
    private TimePickerView pvTime;
    private SimpleDateFormat simpleDateFormat;
    private String time;
    /**
     * True while the start field is being picked and false for the end field; onClick sets it just
     * before opening the picker, so the shared onTimeSelect callback knows whether to apply the
     * 23-hour limit.
     */
    private boolean timeType = true;
    /**
     * Set only after the server accepts a request, to the converted strings that were sent, so
     * they hold the last successful range; being static, they outlive this fragment instance.
     */
    public static String startTime, endTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_time_limit, container, false);
        // Held for the toasts and the broadcast made later from the network callbacks.
        context = getActivity();
        initView(contentView);
        initData();
        return contentView;
    }

    private void initView(View view) {
        ll_time_begin = view.findViewById(R.id.ll_time_begin);
        ib_get_psw = view.findViewById(R.id.ib_get_psw);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        ll_time_end = view.findViewById(R.id.ll_time_end);
        tv_end_time = view.findViewById(R.id.tv_end_time);
    }

    private void initData() {
        ll_time_begin.setOnClickListener(this);
        ll_time_end.setOnClickListener(this);
        ib_get_psw.setOnClickListener(this);
        // The default start is the hour string from Util.getTime2 and the default end the one from
        // Util.getTimeLateDay, each padded with ":00:00" and passed through
        // TimeUtils.changeTimeFormat for display.
        tv_start_time.setText(TimeUtils.changeTimeFormat(Util.getTime2() + ":00:00"));
        tv_end_time.setText(TimeUtils.changeTimeFormat(Util.getTimeLateDay() + ":00:00"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_time_begin:
                timeType = true;
                showTimePickerView(tv_start_time);
                break;
            case R.id.ll_time_end:
                timeType = false;
                showTimePickerView(tv_end_time);
                break;
            case R.id.ib_get_psw:
                // The displayed texts are converted back with changeTimeFormatChina; these
                // converted strings are compared with the placeholder texts, fed to
                // Util.stringToLong and sent in the request.
                String start = TimeUtils.changeTimeFormatChina(tv_start_time.getText().toString());
                String end = TimeUtils.changeTimeFormatChina(tv_end_time.getText().toString());
                // With no usable type (null, empty or the literal "null") only the basic checks
                // apply: neither text may equal its placeholder, and start must be smaller than
                // end by Util.stringToLong, otherwise e_big_s is shown.
                if (A1TempPasswordActivity.type == null || "".equals(A1TempPasswordActivity.type) || "null".equals(A1TempPasswordActivity.type)) {
                    //时间不能为空
                    if (getString(R.string.select_s_time).equals(start)) {
                        ToastUtil.showToast(context, getString(R.string.select_s_time));
                    } else if (getString(R.string.select_e_time).equals(end)) {
                        ToastUtil.showToast(context, getString(R.string.select_e_time));
                    } else {
                        try {
                            if (Util.stringToLong(start, "") < Util.stringToLong(end, "")) {//开始时间必须小于结束时间
                                apiDeviceTempKey(A1TempPasswordActivity.key, start, end);
                                return;
                            } else {
                                ToastUtil.showToast(context, getString(R.string.e_big_s));
                            }
                        } catch (Exception e) {
                            // A conversion failure is only printed, so the tap ends with no toast
                            // and no request.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Type "0.0" gets the same basic checks as having no type.
                    if ("0.0".equals(A1TempPasswordActivity.type)) {
                        //时间不能为空
                        if (getString(R.string.select_s_time).equals(start)) {
                            ToastUtil.showToast(context, getString(R.string.select_s_time));
                        } else if (getString(R.string.select_e_time).equals(end)) {
                            ToastUtil.showToast(context, getString(R.string.select_e_time));
                        } else {
                            try {
                                if (Util.stringToLong(start, "") < Util.stringToLong(end, "")) {//开始时间必须小于结束时间
                                    apiDeviceTempKey(A1TempPasswordActivity.key, start, end);
                                    return;
                                } else {
                                    ToastUtil.showToast(context, getString(R.string.e_big_s));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Any other type with no recorded endTime also gets only the basic checks.
                        if (A1TempPasswordActivity.endTime == null || "".equals(A1TempPasswordActivity.endTime) || "null".equals(A1TempPasswordActivity.endTime)) {
                            //时间不能为空
                            if (getString(R.string.select_s_time).equals(start)) {
                                ToastUtil.showToast(context, getString(R.string.select_s_time));
                            } else if (getString(R.string.select_e_time).equals(end)) {
                                ToastUtil.showToast(context, getString(R.string.select_e_time));
                            } else {
                                try {
                                    if (Util.stringToLong(start, "") < Util.stringToLong(end, "")) {//开始时间必须小于结束时间
                                        apiDeviceTempKey(A1TempPasswordActivity.key, start, end);
                                        return;
                                    } else {
                                        ToastUtil.showToast(context, getString(R.string.e_big_s));
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Otherwise the chosen end must not be later than
                            // A1TempPasswordActivity.endTime (equal is allowed); this is checked
                            // before the basic checks, and a later end shows q_big_e instead.
                            try {
                                //结束时间不能晚于已有的截止时间
                                if (Util.stringToLong(A1TempPasswordActivity.endTime, "") >= Util.stringToLong(end, "")) {
                                    //时间不能为空
                                    if (getString(R.string.select_s_time).equals(start)) {
                                        ToastUtil.showToast(context, getString(R.string.select_s_time));
                                    } else if (getString(R.string.select_e_time).equals(end)) {
                                        ToastUtil.showToast(context, getString(R.string.select_e_time));
                                    } else {
                                        try {
                                            if (Util.stringToLong(start, "") < Util.stringToLong(end, "")) {//开始时间必须小于结束时间
                                                apiDeviceTempKey(A1TempPasswordActivity.key, start, end);
                                                return;
                                            } else {
                                                ToastUtil.showToast(context, getString(R.string.e_big_s));
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast(context, getString(R.string.q_big_e));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    private void showTimePickerView(TextView textView) {
        // setType shows only the year, month, day and hour wheels, with empty labels, so every
        // pick has hour precision.
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // time and simpleDateFormat are overwritten on each pick with minute precision,
                // while the field text uses the hour-precision string from getTimes.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time = simpleDateFormat.format(date);
                if (timeType) {
                    try {
                        // 82,800,000 is 23 hours in milliseconds, matching the existing comment.
                        // The chosen hour is subtracted from the hour given by Util.getTime2, the
                        // same source as the default start. A chosen hour up to 23 hours earlier
                        // passes, and any later hour passes because the difference is negative. An
                        // hour 24 hours earlier gives 86,400,000 and shows time_jian, leaving the
                        // field unchanged.
                        if (Util.stringToLong(Util.getTime2() + ":00:00", "") - Util.stringToLong(getTimes(date) + ":00:00", "") <= 82800000) {//23小时
                            textView.setText(TimeUtils.changeTimeFormat(getTimes(date) + ":00:00"));
                        } else {
                            ToastUtil.showToast(context, getString(R.string.time_jian));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The end field has no limit here; its order against the start is checked only
                    // when the password is requested.
                    textView.setText(TimeUtils.changeTimeFormat(getTimes(date) + ":00:00"));
                }
            }
        }).setLayoutRes(R.layout.popwin_date, new CustomListener() {
            @Override
            public void customLayout(View v) {
                //自定义布局中的控件初始化及事件处理
                Button btn_sure = (Button) v.findViewById(R.id.btn_confirm_date);
                // returnData makes the picker call onTimeSelect with the current wheel values;
                // dismiss then closes the picker.
                btn_sure.setOnClickListener(view -> {
                    pvTime.returnData();
                    pvTime.dismiss();
                });
            }
        }).setContentTextSize(18).setType(new boolean[]{true, true, true, true, false, false}).setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(getResources().getDimension(R.dimen.dp_0_5) + getResources().getDimension(R.dimen.dp_0_1)
                        + getResources().getDimension(R.dimen.dp_0_1)).isCenterLabel(true).setDividerColor(getResources().getColor(R.color.main_blue)).isDialog(true).build();
        // The dialog exists because isDialog(true) was set; its container is stretched to full
        // width at the bottom with zero side margins, and the window slides in with the picker
        // animation.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        pvTime.show();
    }

    //格式化到小时：yyyy-MM-dd HH
    private String getTimes(Date date) {
        // Logs the epoch milliseconds and returns an hour-precision string; callers append
        // ":00:00", so a pick at 14:37 becomes "… 14:00:00".
        Logger.d("======getTime()" + date.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
        return simpleDateFormat.format(date);
    }

    private void apiDeviceTempKey(String key, final String start, final String end) {
        // member and token come from shared preferences and default to empty; token is appended
        // directly after Url.apiDeviceTempKey and member is sent as mid.
        final String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> params = new HashMap<>();
        params.put("did", A1TempPasswordActivity.did);
        // The request type is fixed at 4, and starttime and endtime are the converted strings that
        // passed validation.
        params.put("type", 4);
        params.put("strKey", key);
        params.put("starttime", start);
        params.put("endtime", end);
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("====A1限时密码：" + jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKey + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("====A1限时密码back:" + response.toString());
                Gson gson = new Gson();
                Responses responses = gson.fromJson(response.toString(), Responses.class);
                // isSuccess equal to 1 means the password was created; any other value passes the
                // error code to Util.getError and leaves startTime and endTime unchanged.
                if (responses.getIsSuccess() == 1) {
                    startTime = start;
                    endTime = end;
                    Intent intent = new Intent("getPsw");
                    // setPackage limits delivery to receivers in this app; the extra getPsws
                    // carries the reply's data as text.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("getPsws", responses.getData().toString());
                    context.sendBroadcast(intent);
                    ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                } else {
                    Util.getError(responses.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley failure, such as a network or HTTP error, only shows request_fail;
                // nothing is stored or broadcast.
                ToastUtil.showToast(context, context.getString(R.string.request_fail));
            }
        }) {
        };
        // Sent through the application's shared request queue; Volley delivers the reply later on
        // the main thread, so both callbacks can update the UI directly.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
