/*
 * Lets the user enter a duration and requests a temporary device password for it from the server.
 * Tapping the get-password button checks the field, then apiDeviceTempKey posts the device id, a
 * fixed type code and the duration through the app-wide Volley queue. The device id comes from a
 * static field of SendOfflinesPasswordActivity. On success the duration is saved into that
 * activity's static day field and the returned data is broadcast under "getUnLinePsws", limited to
 * this app's package; failures end in a toast or in Util.getError. The class also holds a
 * bottom-dialog date-time picker helper.
 */
package com.calretor.xiaosuo.lock.offline.offline;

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
import com.calretor.xiaosuo.lock.offline.SendOfflinesPasswordActivity;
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

/**
 * 周期分页
 */
public class DayRFragment extends Fragment implements View.OnClickListener {
    private TextView tv_time_begin, tv_time_end;
    private LinearLayout ll_time_begin, ll_time_end;
    private SimpleDateFormat simpleDateFormat;
    private String time;
    private TimePickerView pvTime;
    private Context context;
    public static String TAG = "DayRFragment";

    private EditText edt_hour;
    private ImageButton ib_get_psw;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_r_day, container, false);
        // Captured here for later use by the click handler and the network callbacks, which need
        // it for toasts, strings and the broadcast.
        context = getActivity();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        ib_get_psw = view.findViewById(R.id.ib_get_psw);
        edt_hour = view.findViewById(R.id.edt_hour);
    }

    private void initData() {
        ib_get_psw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_get_psw://获取密码
                String strKey = edt_hour.getText().toString();
                // Only an empty string is refused here; any other text is sent unchanged as the
                // duration.
                if ("".equals(strKey)) {
                    ToastUtil.showToast(context, getString(R.string.msg_empty));
                } else {
                    apiDeviceTempKey(strKey);
                }
                break;
        }
    }

    private void apiDeviceTempKey(String strKey) {
        // Hides the soft keyboard first. Both preference reads fall back to an empty string when
        // nothing is stored, and the request is sent anyway.
        Util.hideKeyboard(ib_get_psw);
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        JSONObject jsonObject;
        String url;
        Map map = new HashMap<>();
        map.put("did", SendOfflinesPasswordActivity.did);
        // The body carries three keys: the static device id, the fixed type code 11 and the
        // duration text exactly as typed.
        map.put("type", 11);
        map.put("duration", strKey);
        jsonObject = new JSONObject(map);
        Logger.d("s:" + jsonObject.toString());
        // The token is appended right after the base URL, so Url.apiDeviceTempKeys has to end
        // where the token value begins; the member id follows as the mid parameter.
        url = Url.apiDeviceTempKeys + token + "&mid=" + mid;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("修改:" + response.toString());
                        Gson gson = new Gson();
                        // The whole reply is parsed with Gson into Responses, and an isSuccess of
                        // 1 is the only value treated as success.
                        Responses responses = gson.fromJson(response.toString(), Responses.class);
                        if (responses.getIsSuccess() == 1) {//请求成功
                            // Written before the broadcast is sent, so a receiver reacting to it
                            // can already read the new day value.
                            SendOfflinesPasswordActivity.day = strKey;
                            Intent intent = new Intent("getUnLinePsws");
                            // setPackage limits delivery to receivers inside this app. The extra
                            // uses the action name as its key and carries the data field converted
                            // to a string.
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("getUnLinePsws", responses.getData().toString());
                            context.sendBroadcast(intent);
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            // Any other isSuccess value passes the error code, as a string, to
                            // Util.getError.
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                // Network and HTTP failures reported by Volley end here, and the user only sees a
                // generic failure toast.
                ToastUtil.showToast(context, context.getString(R.string.request_fail));
            }
        }) {
        };
        // The request runs on the application's shared queue; Volley delivers both callbacks on
        // the main thread, so they can show toasts directly.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 选择时间
     */
    private void showTimePickerView(final TextView textView) {
        //控制时间范围(如果不设置范围，则使用默认时间1900-2100年，此段代码可注释)
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        // Under that 0-based rule, the month argument 1 here and 2 below select the second and
        // third month; set(year, month, day) leaves the current hour and minute unchanged.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 2, 28);
        //时间选择器 ，自定义布局
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Produces year-month-day hour:minute text with no seconds, matching setType,
                // which shows every wheel except seconds.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time = simpleDateFormat.format(date);
                textView.setText(time);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.popwin_date, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btn_confirm_date = v.findViewById(R.id.btn_confirm_date);
                        // returnData runs before dismiss, so the chosen date reaches onTimeSelect
                        // and is written into the TextView passed in before the dialog closes.
                        btn_confirm_date.setOnClickListener(btnView -> {
                            //返回点击事件回调
                            pvTime.returnData();
                            pvTime.dismiss();
                        });
                    }
                })
                .setContentTextSize(18)//滚轮文字大小
                .setType(new boolean[]{true, true, true, true, true, false})//年月日时分秒 的显示与否，不设置则默认全部显示
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(getResources().getDimension(R.dimen.dp_0_5) + getResources().getDimension(R.dimen.dp_0_1) + getResources().getDimension(R.dimen.dp_0_1))//线间距
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(getResources().getColor(R.color.main_blue))//设置分割线的颜色
                .isDialog(true)//是否显示为对话框样式
                .build();

        // With isDialog(true) the picker sits in a dialog. Its container is stretched to full
        // width at the bottom and its window slides in from below, and the null checks skip this
        // step when no dialog or window exists.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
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
}
