/*
 * Lets the user type a duration and asks the server for a temporary password for the device in
 * SendOfflinePasswordActivity.did. A tap on the get button checks the entry, hides the keyboard
 * and posts a JSON body through the app's Volley queue, with the saved token and member id in the
 * URL. On a success reply the typed duration is stored in SendOfflinePasswordActivity.hour, and
 * the reply's data goes out as an in-app broadcast for the host to show. Server errors go to
 * Util.getError and network failures raise a toast. A date-and-time picker builder writes a
 * minute-precision time into a TextView it is given.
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
import com.calretor.xiaosuo.lock.offline.SendOfflinePasswordActivity;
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

public class HoursFragment extends Fragment implements View.OnClickListener {
    private TextView tv_time_end;
    private TextView tv_time_begin;
    private LinearLayout ll_time_begin, ll_time_end;
    public static String TAG = "HoursFragment";
    private TimePickerView pvTime;
    private String time;
    private SimpleDateFormat simpleDateFormat;
    private EditText edt_hour;
    private ImageButton ib_get_psw;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hours, container, false);
        // Captured before initView and initData, because the listeners they attach and the request
        // callbacks read this field after onCreateView has returned.
        context = getActivity();
        // initView must run first: initData attaches the listener to ib_get_psw, which stays null
        // until initView finds it.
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
                // The text is taken as typed, with no trimming or number check; only an exactly
                // empty entry is refused here, so a space or a letter still reaches the server.
                String strKey = edt_hour.getText().toString();
                if (!"".equals(strKey)) {
                    apiDeviceTempKey(strKey);
                } else {
                    ToastUtil.showToast(context, getString(R.string.msg_empty));
                }
                break;
        }
    }

    /**
     * Builds and queues the request and returns at once; the result arrives later in one of the
     * two listeners, which Volley calls on the main thread.
     */
    private void apiDeviceTempKey(final String strKey) {
        /* 隐藏键盘 */
        Util.hideKeyboard(ib_get_psw);
        // Both values come from shared preferences and default to an empty string when nothing is
        // saved; they go into the URL, not the body.
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> map = new HashMap<>();
        map.put("did", SendOfflinePasswordActivity.did);
        map.put("type", 30);
        // duration stays a String, so JSONObject writes it quoted: typing 5 sends "duration":"5",
        // not a number.
        map.put("duration", strKey);

        JSONObject jsonObject = new JSONObject(map);
        // 打印json
        Logger.d("s:" + jsonObject.toString());

        // The token is joined straight onto the base URL, and mid follows as its own query
        // parameter, with no URL encoding of either.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceTempKeys + token + "&mid=" + mid, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        /* 打印响应json */
                        Logger.d("修改:" + response.toString());
                        // The reply is turned back into text and parsed by Gson into Responses;
                        // getIsSuccess() equal to 1 is the only success test.
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            // strKey is the final parameter captured by this callback, so the
                            // value stored is the one that was sent, even if the field was edited
                            // meanwhile.
                            SendOfflinePasswordActivity.hour = strKey;
                        /* 发送通知 */
                            Intent intent = new Intent("getUnLinePsw");
                            // The action and extra key must match the receiver's filter.
                            // SinglesFragment and RemovesFragment send the same "getUnLinePsw"
                            // name here; the long-term screen's tabs send "getUnLinePsws".
                            intent.putExtra("getUnLinePsw", responses.getData().toString());
                            // Limiting the intent to this app's package means only receivers
                            // inside the app get the password.
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);

                        /* 显示Toast */
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            // toString() is called on the error code, so a failure reply needs
                            // one.
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure ends here with one generic toast; nothing clears the
                // field, so the user can tap again.
                ToastUtil.showToast(context, context.getString(R.string.request_fail));
            }
        }) {
        };
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds a fresh picker on each call and stores it in pvTime so the confirm button's listener
     * can reach it, then shows it as a bottom dialog.
     */
    private void showTimePickerView(final TextView view) {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so each month argument names the month after the one it
        // looks like; set leaves hour and minute at the current time.
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 2, 28);
        // The line spacing multiplier below is the sum of three dimension resources read in
        // pixels, so it grows with screen density.
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Called when returnData() runs; the pattern keeps minutes and drops seconds,
                // matching the five enabled columns set below.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time = simpleDateFormat.format(date);
                view.setText(time);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.popwin_date, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btn_confirm_date = (Button) v.findViewById(R.id.btn_confirm_date);
                        // The custom layout replaces the picker's own buttons, so this button must
                        // call returnData() to deliver the selection to onTimeSelect, and only
                        // then dismiss.
                        btn_confirm_date.setOnClickListener(view -> {
                            //返回当前时间
                            pvTime.returnData();
                            pvTime.dismiss();
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示
                .setLineSpacingMultiplier(getResources().getDimension(R.dimen.dp_0_5) + getResources().getDimension(R.dimen.dp_0_1) + getResources().getDimension(R.dimen.dp_0_1))
                .isCenterLabel(true)
                .setDividerColor(getResources().getColor(R.color.main_blue))
                .isDialog(true)//设置是否添加Dialog到Window
                .build();

        // A dialog exists only in dialog mode; the check keeps the layout and window changes from
        // running on null.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // Full width, content height, pinned to the bottom with no side margins, so the picker
            // spans the screen's width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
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
        // show() comes after the window settings, so the first appearance already uses the slide
        // animation and bottom gravity.
        pvTime.show();
    }
}
