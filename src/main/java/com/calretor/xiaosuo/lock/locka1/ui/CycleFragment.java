/*
 * Lets the user pick a day option plus a start and an end hour, then asks the server to create a
 * cycle key for the device whose id and key are held in A1TempPasswordActivity. Tapping the begin
 * or end row opens a bottom option picker over hourList. Its callback stores the chosen position
 * in setHour or setHour2, chosen by timeType, and writes the label into the tapped row. The week
 * row opens the same kind of picker over weekList and stores the position in week. The create
 * button checks those fields and calls apiDeviceTempKey, which on success copies the values into
 * the static fields and broadcasts the returned data.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.WeekAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.ScreenUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class CycleFragment extends Fragment implements View.OnClickListener, OnDateSetListener {
    private ImageButton ib_get_psw;
    private LinearLayout ll_time_begin;
    private TextView tv_start_time;
    private LinearLayout ll_time_end;
    private TextView tv_end_time;
    private LinearLayout rel_send_msg;

    public static String TAG = "CycleFragment";

    private TimePickerDialog mDialogAll;
    /**
     * Millisecond timestamps written only by onDateSet; the create path reads setHour and setHour2
     * instead.
     */
    private long startt;
    private long endt;
    private String weekDay;
    private List<String> weekList = new ArrayList<>();
    private List<String> hourList = new ArrayList<>();
    /**
     * True while the start row is being picked and false for the end row; both the hour picker
     * callback and onDateSet read it to decide which field to write.
     */
    private boolean timeType = true;
    /**
     * Chosen start hour, 0 to 23, stored as the picker position because hourList position i holds
     * hour i; setHour2 is the end hour. Both start at 0.
     */
    private int setHour;
    private int setHour2;
    private OptionsPickerView pvCustomOptions;

    private android.app.Dialog timeDialog;
    private WeekAdapter weekAdapter;
    private ListView lv_week;
    private LinearLayout ll_weed;
    private TextView tv_xun;
    private TextView tv_weed;
    /**
     * Position in weekList (0 to 9), sent unchanged as iCycleType; it starts at 1, so the second
     * entry is sent if the week picker is never opened.
     */
    private int week = 1;
    private OptionsPickerView pvCustomOptions2;
    private Button btn_create_psw;
    private LinearLayout linear_del_device;
    private LinearLayout rel_send_weChat;
    private Context context;
    private String[] displayedValues;
    private TextView tv_time_begin;
    private TextView edt_add_psw2;
    private TextView tv_time_end;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cycle, container, false);
        // Cached before initSpinnerData because the WeekAdapter is built with it; the toasts and
        // network callbacks also use it.
        context = getActivity();
        initView(view);
        initSpinnerData();
        initData();
        return view;
    }

    /**
     * Fills the ten day options in a fixed order; a picker position becomes the iCycleType number
     * sent to the server, so reordering these entries changes what each choice sends.
     */
    private void initSpinnerData() {
        weekList.clear();
        weekList.add(getString(R.string.sund));
        weekList.add(getString(R.string.mond));
        weekList.add(getString(R.string.tusd));
        weekList.add(getString(R.string.wend));
        weekList.add(getString(R.string.thrd));
        weekList.add(getString(R.string.frid));
        weekList.add(getString(R.string.satd));
        weekList.add(getString(R.string.workd));
        weekList.add(getString(R.string.weekend));
        weekList.add(getString(R.string.everyd));
        weekAdapter = new WeekAdapter(context,weekList);
        hourList.clear();
        // Builds the labels "0" to "23" so that a list position equals its hour value.
        for (int i = 0;i<24;i++) {
            hourList.add(i+"");
        }

    }

    private void initData() {


    }

    private void initView(View view) {
        ib_get_psw = (ImageButton) view.findViewById(R.id.ib_get_psw);
        ll_time_begin = (LinearLayout) view.findViewById(R.id.ll_time_begin);
        ll_time_begin.setOnClickListener(this);
        ib_get_psw.setOnClickListener(this);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        ll_time_end = (LinearLayout) view.findViewById(R.id.ll_time_end);
        ll_time_end.setOnClickListener(this);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        ll_weed = (LinearLayout) view.findViewById(R.id.ll_weed);
        ll_weed.setOnClickListener(this);
        tv_weed = (TextView) view.findViewById(R.id.tv_week);

    }


    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long t) {

        // Formats the picked timestamp for display and routes it to the start or end field by
        // timeType.
        String times = Util.getDateToString(t);
        if (timeType) {

            startt = t;
            tv_start_time.setText(times);
        } else {
            endt = t;
            tv_end_time.setText(times);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_get_psw://创建密码
                // These row texts are only compared with the placeholder strings to see whether a
                // row was picked; the hour values sent come from setHour and setHour2.
                String startTime = tv_start_time.getText().toString();
                String endTime = tv_end_time.getText().toString();
                Logger.d("语言:" + SharePrefUtil.getString("language", ""));
                String startTimes = setHour + "";
                String endTime2 = setHour2 + "";
                Logger.e("======开始：" + startTimes);
                Logger.e("======结束：" + endTime2);
                // A type that is null, empty, "null" or "0.0" runs the same checks below; any
                // other value only shows the xs_not_quan toast and sends nothing.
                if (A1TempPasswordActivity.type == null || "".equals(A1TempPasswordActivity.type) || "null".equals(A1TempPasswordActivity.type)) {
                    if (!getString(R.string.select_s_time).equals(startTime)) {
                        if (!getString(R.string.select_e_time).equals(endTime)) {
                            // The start must be strictly before the end: start 8 with end 17 sends
                            // the request, while 8 with 8, or 20 with 6, shows the e_big_s toast.
                            if(Integer.parseInt(startTimes) < Integer.parseInt(endTime2)) {
                                apiDeviceTempKey(week, Integer.parseInt(startTimes), Integer.parseInt(endTime2));
                            }else {
                                ToastUtil.showToast(context, getString(R.string.e_big_s));
                            }
                        } else {
                            ToastUtil.showToast(context, getString(R.string.select_e_time));

                        }
                    } else {
                        ToastUtil.showToast(context, getString(R.string.select_s_time));
                    }
                } else if ("0.0".equals(A1TempPasswordActivity.type)) {
                    if (!getString(R.string.select_s_time).equals(startTime)) {
                        if (!getString(R.string.select_e_time).equals(endTime)) {
                            if(Integer.parseInt(startTimes) < Integer.parseInt(endTime2)) {
                                apiDeviceTempKey(week,Integer.parseInt(startTimes) , Integer.parseInt(endTime2));
                            }else {
                                ToastUtil.showToast(context, getString(R.string.e_big_s));
                            }
                        } else {
                            ToastUtil.showToast(context, getString(R.string.select_e_time));

                        }
                    } else {
                        ToastUtil.showToast(context, getString(R.string.select_s_time));
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.xs_not_quan));
                }
                break;


            case R.id.ll_time_begin:
                // timeType must be set before the picker opens so its callback writes setHour
                // rather than setHour2.
                timeType = true;
                showHourPopwin(tv_start_time);
                break;

            case R.id.ll_time_end:
                timeType = false;
                // The end picker opens only once the start row no longer shows its placeholder
                // text.
                String s = tv_start_time.getText().toString();
                if(!getString(R.string.select_s_time).equals(s)) {
                    showHourPopwin(tv_end_time);
                }else {

                    ToastUtil.showToast(context, getString(R.string.select_s_time));
                }

                break;


            case R.id.ll_weed:
                showWeekPopwin(tv_weed);
                break;
        }
    }


    private void showWeekPopwin(final TextView mTextView) {

        pvCustomOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                week = options1;
                // Keeps the visible label while week keeps the position that is sent.
                weekDay = weekList.get(options1);
                mTextView.setText(weekDay);
            }
        })
                .setLayoutRes(R.layout.popwin_week, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                        final Button tv_select = (Button) v.findViewById(R.id.btn_confirm_week);
                        tv_select.setOnClickListener(view -> {
                            // returnData fires onOptionsSelect with the current position before
                            // the dialog closes; without it the confirm button would close the
                            // picker without saving a choice.
                            pvCustomOptions.returnData();
                            pvCustomOptions.dismiss();
                        });

                    }
                })
                .setContentTextSize(18)
                .setLineSpacingMultiplier(getResources().getDimension(R.dimen.dp_0_5) + getResources().getDimension(R.dimen.dp_0_1) +
                        getResources().getDimension(R.dimen.dp_0_1))
                .setCyclic(true, false, false)
                .setDividerColor(getResources().getColor(R.color.main_blue))
                .isDialog(true)
                .setOutSideCancelable(true)
                .build();

        Dialog mDialog = pvCustomOptions.getDialog();
        // In dialog mode the container is stretched to the full screen width at the bottom with no
        // side margins, and the window slides in from the bottom.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(Objects.requireNonNull(getActivity())),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        pvCustomOptions.show();
        // Items are supplied after show, so the picker fills its first column from weekList.
        pvCustomOptions.setPicker(weekList);
    }

    private void showHourPopwin(final TextView mTextView) {

        // Builds a new picker on each call and replaces the previous one in the field; mTextView
        // is the row that was tapped, so the same code serves both begin and end.
        pvCustomOptions2 = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (timeType) {
                    setHour = options1;
                }else {
                    setHour2 = options1;
                }

                weekDay = hourList.get(options1);
                // weekDay is reused for the hour label: picking position 9 shows "9" followed by
                // the h_h string.
                mTextView.setText(weekDay + getString(R.string.h_h));
            }
        })
                .setLayoutRes(R.layout.popwin_week, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                        final Button tv_select = (Button) v.findViewById(R.id.btn_confirm_week);
                        tv_select.setOnClickListener(view -> {
                            pvCustomOptions2.returnData();
                            pvCustomOptions2.dismiss();
                        });

                    }
                })
                .setContentTextSize(18)
                .setLineSpacingMultiplier(getResources().getDimension(R.dimen.dp_0_5) + getResources().getDimension(R.dimen.dp_0_1) +
                        getResources().getDimension(R.dimen.dp_0_1))
                .setCyclic(true, false, false)
                .setDividerColor(getResources().getColor(R.color.main_blue))
                .isDialog(true)
                .setOutSideCancelable(true)
                .build();

        Dialog mDialog = pvCustomOptions2.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(Objects.requireNonNull(getActivity())),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions2.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        pvCustomOptions2.show();
        pvCustomOptions2.setPicker(hourList);
    }


    /**
     * Last successfully created cycle values, kept statically so other classes can read them after
     * the request; weeks holds the weekList label, not the position.
     */
    public  static String  weeks;
    public  static String  startTime;
    public  static String  endTime;

    /**
     * 创建周期密码
     */
    private void apiDeviceTempKey(final int week, final int starttimes, final int  endtimes) {
        // Member id and token come from preferences and default to empty strings when absent.
        String _mid = SharePrefUtil.getString("member", "");
        String _token = SharePrefUtil.getString("token", "");

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("did", A1TempPasswordActivity.did);
        // Type 5 is this cycle request; SingleFragment sends type 1 and RemoveFragment type 3 to
        // the same endpoint.
        hashMap.put("type", 5);
        hashMap.put("iCycleType", week);
        hashMap.put("iCycleStart", starttimes);
        hashMap.put("iCycleEnd", endtimes);
        hashMap.put("strKey", A1TempPasswordActivity.key);

        JSONObject jsonObject = new JSONObject(hashMap);
        Logger.d("s:"+jsonObject.toString());


        // The token is appended directly to Url.apiDeviceTempKey, and the member id follows as the
        // mid query parameter.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKey + _token + "&mid=" + _mid,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("修改:" + response.toString());
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);

                        // Only isSuccess 1 counts as success; any other value passes the error
                        // code to Util.getError.
                        if (responses.getIsSuccess() == 1) {
                            // Uses the week argument captured at call time to look up the label
                            // for the static field.
                            weeks = weekList.get(week);

                            startTime = starttimes+"";
                            endTime = endtimes+"";
                            Logger.d("s:t;"+starttimes);
                            // The broadcast is limited to this app's package, uses the action
                            // "getPsw", and carries the response data's toString under "getPsws"
                            // for whatever receiver listens for it.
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
                        Logger.d("=========" + error.getMessage());
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));

                    }

                }) {
        };
        // Queued on the application-wide Volley queue; Volley runs these listeners on the main
        // thread, so the toasts and broadcast are sent from there.
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }
}
