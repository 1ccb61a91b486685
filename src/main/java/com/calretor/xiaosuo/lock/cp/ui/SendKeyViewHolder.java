/*
 * Runs a four-page ViewPager that asks a server for temporary lock passwords and builds the text
 * used to share them. Pages 0 to 3 stand for one-time, hour-limited, days and clean passwords.
 * Selecting a page re-binds that page's views and sets sendKeyType, so the generate button always
 * acts on the page in view. On a click, getParams turns the page's inputs into a JSON body and
 * apiDeviceTempKey posts it with Volley. A returned password is handed to the activity. getMsgInfo
 * and getEmailInfo then build the share text, using the start and end times that getParams stored
 * for the last hour or days request.
 */
package com.calretor.xiaosuo.lock.cp.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.SendKeyViewpageAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.ScreenUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the pager's views and the shared picker state. The activity creates it and later calls the
 * text builders with the password it received.
 */
public class SendKeyViewHolder {

    private ViewPager viewPager;
    private CPLockSendPwdActivity activity;
    /**
     * The index in this list is the pager page index, and it is also the index of the matching tab
     * in viewTvList.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    /**
     * Replaced by the caller's tab labels in the constructor; setSelTv highlights the tab whose
     * index matches the page.
     */
    private List<TextView> viewTvList = new ArrayList<>();
    private SendKeyViewpageAdapter viewpageAdapter;
    private View onceView, hourView, dayView, cleanView;
    private RelativeLayout generateRl;

    //time
    private LinearLayout hourDayLL;//时效天
    private TextView hourDayTv;
    private LinearLayout hourLL;//时效小时
    private TextView hourTv;
    int dshareflag = 0;

    //day
    private LinearLayout dayDateLL;//日期
    private TextView dayDateTv;
    private LinearLayout dayLL;//天数
    private EditText dayTv;

    private NetDeviceBean.DataBean lockBean;
    private SimpleDateFormat simpleDateFormat;

    private static final int ONCE_TYPE = 15;
    private static final int HOUR_TYPE = 16;
    private static final int DAY_TYPE = 17;
    private static final int CLEAN_TYPE = 18;
    /**
     * Written only by the findView methods, so it follows the page last selected. It picks both
     * the request parameters and the share-text layout. It starts as ONCE_TYPE to match page 0.
     */
    private int sendKeyType = ONCE_TYPE;

    public SendKeyViewHolder(CPLockSendPwdActivity activity, ViewPager viewPager, List<TextView> viewTvList, NetDeviceBean.DataBean lockBean) {
        this.viewPager = viewPager;
        this.activity = activity;
        this.lockBean = lockBean;
        this.viewTvList = viewTvList;
        // The pages are inflated and attached as soon as the holder is built, so the pager is
        // ready when the constructor returns.
        setView();
    }

    private void setView() {
        // Each page is inflated once and kept, so text typed into a page survives when the user
        // swipes away and back.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        onceView = inflater.inflate(R.layout.cp_sendkey_once, null);
        hourView = inflater.inflate(R.layout.cp_sendkey_hour, null);
        dayView = inflater.inflate(R.layout.cp_sendkey_day, null);
        cleanView = inflater.inflate(R.layout.cp_sendkey_clean, null);

        viewList.add(onceView);
        viewList.add(hourView);
        viewList.add(dayView);
        viewList.add(cleanView);

        viewpageAdapter = new SendKeyViewpageAdapter(activity, viewList);
        viewPager.setAdapter(viewpageAdapter);
        // Removing the listener before adding it keeps a second setView call from registering it
        // twice, which would run each page setup twice.
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // The pager does not report its starting page to the listener, so page 0's tab and button
        // are set up here directly.
        setSelTv(0);
        findViewOne(onceView);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Every selection re-runs that page's setup. This rewires the generate button and
            // switches sendKeyType to that page's type.
            setSelTv(i);
            switch (i) {
                case 0:
                    findViewOne(onceView);
                    break;
                case 1:
                    findViewHour(hourView);
                    break;
                case 2:
                    findViewDay(dayView);
                    break;
                case 3:
                    findViewClean(cleanView);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void setSelTv(int position) {
        // For example, with position 2 only the third label gets the blue background and white
        // text; the rest get white backgrounds and gray text.
        for (int i = 0; i < viewTvList.size(); i++) {
            if (position == i) {
                viewTvList.get(i).setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_color_blue));
                viewTvList.get(i).setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                viewTvList.get(i).setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_color_white));
                viewTvList.get(i).setTextColor(activity.getResources().getColor(R.color.gray_33));
            }
        }
    }

    private View.OnClickListener generateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the days page is checked before sending. The trimmed day count must be present
            // and lie between 1 and 90, so "0" and "91" show the limit toast while "90" goes
            // through.
            if (sendKeyType == DAY_TYPE) {
                String dayStr = dayTv.getText().toString().trim();
                if (TextUtils.isEmpty(dayStr)) {
                    ToastUtil.showToast(activity, activity.getString(R.string.msg_empty));
                    return;
                }
                int dayVal = Integer.parseInt(dayStr);
                if (dayVal < 1 || dayVal > 90) {
                    ToastUtil.showToast(activity, activity.getString(R.string.cp_sendkey_daylimit_tips));
                    return;
                }
            }
            // The other page types send with no local check.
            apiDeviceTempKey();
        }
    };


    //0
    private void findViewOne(View view) {
        // One-time page: only the generate button needs binding, because its request uses the
        // current time.
        sendKeyType = ONCE_TYPE;
        generateRl = (RelativeLayout) view.findViewById(R.id.cp_sendkey_generate);
        generateRl.setOnClickListener(generateListen);

    }

    //1
    private void findViewHour(View view) {
        // Hour page setup runs on each selection and re-finds its views from the kept page view.
        sendKeyType = HOUR_TYPE;
        generateRl = (RelativeLayout) view.findViewById(R.id.cp_sendkey_generate);
        generateRl.setOnClickListener(generateListen);

        hourDayLL = (LinearLayout) view.findViewById(R.id.cp_sendkey_hour_day_ll);
        hourDayTv = (TextView) view.findViewById(R.id.cp_sendkey_hour_day_tv);
        hourLL = (LinearLayout) view.findViewById(R.id.cp_sendkey_hour_hour_ll);
        hourTv = (TextView) view.findViewById(R.id.cp_sendkey_hour_hour_tv);

        // Only the shown start text is reset to now. selDay keeps the last picked date, and that
        // value is what getParams sends.
        String date = TimeUtils.getSendKeyTimes(new Date());
        hourDayTv.setText(date);
        hourDayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerView(hourDayTv);
            }
        });

        hourLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hour picker writes both hourTv and hourStr, which keeps the type code and
                // the end time in agreement.
                showSelHour(hourTv);
            }
        });
    }

    //2
    private void findViewDay(View view) {
        // Days page setup. The day count is typed into dayTv rather than picked.
        sendKeyType = DAY_TYPE;
        generateRl = (RelativeLayout) view.findViewById(R.id.cp_sendkey_generate);
        generateRl.setOnClickListener(generateListen);

        dayDateLL = (LinearLayout) view.findViewById(R.id.cp_sendkey_day_date_ll);
        dayDateTv = (TextView) view.findViewById(R.id.cp_sendkey_day_date_tv);
        dayLL = (LinearLayout) view.findViewById(R.id.cp_sendkey_day_day_ll);
        dayTv = (EditText) view.findViewById(R.id.cp_sendkey_day_day_tv);

        // As on the hour page, only the text resets to now. selDay is shared with the hour page
        // and keeps its value.
        String date = TimeUtils.getSendKeyTimes(new Date());
        dayDateTv.setText(date);
        dayDateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerView(dayDateTv);
            }
        });
    }

    //3
    private void findViewClean(View view) {
        // Clean page: like the one-time page, only the generate button is bound.
        sendKeyType = CLEAN_TYPE;
        generateRl = (RelativeLayout) view.findViewById(R.id.cp_sendkey_generate);
        generateRl.setOnClickListener(generateListen);
    }


    //时间选择器
    private TimePickerView pvTime; // 开启时间选择器
    /**
     * One start date serves both the hour and days pages. It is set only by the time picker and
     * starts at the moment the holder was created.
     */
    private Date selDay = new Date();
    private String time;

    /**
     * Builds a fresh year-to-minute picker on each call, shown as a bottom dialog. On confirm, it
     * writes the chosen time into the given text view and into selDay.
     */
    private void showTimePickerView(TextView showDateTv) {


        Calendar selectedDate = Calendar.getInstance();//当前日期

        // 开始日期
        Calendar startDate = Calendar.getInstance();
        // Dates outside 2020-01-01 through 2030-12-31 cannot be chosen.
        startDate.set(2020, Calendar.JANUARY, 1);
        // 结束日期
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, Calendar.DECEMBER, 31);

        pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The text shows minutes only, while selDay keeps the full Date that getParams
                // formats later.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time = simpleDateFormat.format(date);
                showDateTv.setText(time);
                selDay = date;
            }
        })
                .setDate(selectedDate)//系统当前时间,默认系统当前时间
                .setRangDate(startDate, endDate)//可选时间区间
                .setLayoutRes(R.layout.popwin_date, new CustomListener() {

                    @Override
                    public void customLayout(View v) {

                        final Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm_date);

                        btn_confirm.setOnClickListener(v1 -> {
                            // returnData fires onTimeSelect with the wheel's current value.
                            // Calling it before dismiss is what stores the selection.
                            pvTime.returnData();
                            pvTime.dismiss();
                        });
                    }
                })
                .setContentTextSize(18)//滚轮文字大小
                .setType(new boolean[]{true, true, true, true, true, false})//分别对应年月日时分(秒)的显示
                .setLabel("", "", "", "", "", "")//不显示单位标签
                .setLineSpacingMultiplier(activity.getResources().getDimension(R.dimen.dp_0_5) + activity.getResources().getDimension(R.dimen.dp_0_1) + activity.getResources().getDimension(R.dimen.dp_0_1))//行间距倍数
                .isCenterLabel(true) //是否只显示中间选中项的label文字
                .setDividerColor(activity.getResources().getColor(R.color.main_blue))
                .isDialog(true)//以对话框形式显示
                .build();


        // The container spans the full width and is anchored to the bottom, so the dialog slides
        // up like a sheet.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {

                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        // This runs after build, so the picker opens at the previously chosen selDay instead of
        // the current time given to setDate above.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selDay);
        pvTime.setDate(calendar);
        pvTime.show();
    }


    //选择小时
    OptionsPickerView<String> hourPickView;
    /**
     * The three fixed durations. Their order is the index the picker reports.
     */
    List<String> hourList;
    /**
     * Starts on the first option, "3". getParams sends the text of hourTv, and reckons from this
     * field the end of the window the texts show.
     */
    String hourStr = "3";

    /**
     * Rebuilds the list and picker on each call. The chosen hour count goes to hourStr and to the
     * given text view.
     */
    void showSelHour(TextView dayShowTv) {

        hourList = new ArrayList<>();
        hourList.add("3");
        hourList.add("6");
        hourList.add("12");

        hourPickView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 indexes hourList, so index 1 gives "6".
                hourStr = hourList.get(options1);
                dayShowTv.setText(hourStr);
            }
        }).setLayoutRes(R.layout.popwin_day, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm_hour);
                btn_confirm.setOnClickListener(v1 -> {
                    hourPickView.returnData();
                    hourPickView.dismiss();
                });
            }
        }).setCyclic(false, false, false).isDialog(true).build();


        hourPickView.setPicker(hourList);
        setFixParam(hourPickView);
        hourPickView.show();
    }

    /**
     * Makes the options dialog exactly screen-width and bottom-anchored, matching the time
     * picker's layout.
     */
    private void setFixParam(OptionsPickerView pickView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(activity),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.leftMargin = 0;
        params.rightMargin = 0;
        pickView.getDialogContainerLayout().setLayoutParams(params);
        Window dialogWindow = pickView.getDialog().getWindow();
        if (dialogWindow != null) {

            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
        }
    }


    //api请求
    private Map<String, Object> getParams(int type) {
        // Builds the request body for the given page type. The lock's did is always included. For
        // the hour and days types it also records startTime and endTime, which the share text
        // reads later.
        Map<String, Object> params = new HashMap<>();
        params.put("did", lockBean.getDid());

        if (type == ONCE_TYPE) {//一次性
            // The server type codes used here are 1 one-time, 2/3/4 for 3/6/12 hours, 5 days and 6
            // clean.
            params.put("type", 1);
            params.put("startDate", TimeUtils.getTimes(new Date()));
        } else if (type == HOUR_TYPE) {//限时
            String str = hourTv.getText().toString().trim();
            // The code comes from the text in hourTv. If that text is none of the three constants,
            // no "type" key is sent.
            if (str.equals(DAY_3)) {
                params.put("type", 2);
            }
            if (str.equals(DAY_6)) {
                params.put("type", 3);
            }
            if (str.equals(DAY_12)) {
                params.put("type", 4);
            }
            startTime = TimeUtils.getTimes(selDay);
            // For example, with selDay at 10:00 and hourStr "6", 6 × 3,600,000 ms is added, giving
            // an end of 16:00. Only the start is sent; the end is used for the share text.
            endTime = TimeUtils.getTimes(new Date(selDay.getTime() + Integer.parseInt(hourStr) * 3600000L));
            params.put("startDate", startTime);
        } else if (type == DAY_TYPE) {//循环
            params.put("type", 5);
            int days = Integer.parseInt(dayTv.getText().toString().trim());
            params.put("timedays", days);
            startTime = TimeUtils.getTimes(selDay);
            // The long literal keeps the product from overflowing int. 90 days is 7,776,000,000
            // ms, above the int maximum of 2,147,483,647.
            endTime = TimeUtils.getTimes(new Date(selDay.getTime() + days * 86400000L));
            params.put("startDate", startTime);
        } else if (type == CLEAN_TYPE) {//清除
            params.put("type", 6);
            // One-time and clean requests use the current time and leave startTime and endTime as
            // they were.
            params.put("startDate", TimeUtils.getTimes(new Date()));
        }
        return params;
    }

    /** The window of the last time-limited or days password asked for, which its texts show. */
    private String startTime, endTime;

    /**
     * Compared with hourTv's text to choose the hour type code.
     */
    private static final String DAY_3 = "3";
    private static final String DAY_6 = "6";
    private static final String DAY_12 = "12";

    private void apiDeviceTempKey() {

        // The member id and token are read from shared preferences, with an empty string if they
        // were never stored, and sent in the URL query rather than the body.
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        // Uses the type of the page in view when the button was clicked.
        Map<String, Object> map = getParams(sendKeyType);

        JSONObject jsonObject = new JSONObject(map);
        Logger.d("=========apiDeviceTempKey json =" + jsonObject.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                Url.getOfflinePasswordForCarnum + token + "&mid=" + member,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("=========apiDeviceTempKey =" + response.toString());
                        // The whole reply is mapped onto Responses with Gson, and only isSuccess,
                        // data and errorCode are read.
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);

                        // On success the password in data is put in the activity's text field.
                        // Any other isSuccess value passes errorCode, as a string, to
                        // Util.getError.
                        if (responses.getIsSuccess() == 1) {
                            activity.setTextToEd(String.valueOf(responses.getData()));
                            ToastUtil.showToast(activity, activity.getString(R.string.create_psw_success));
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures only log and toast; no field is changed.
                Logger.d("=========apiDeviceTempKey =" + error.getMessage());
                ToastUtil.showToast(activity, activity.getString(R.string.request_fail));
            }
        });
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, so the view calls in them are allowed.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    //信息内容
    public String getMsgInfo(String password) {
        // Builds the message text for the current sendKeyType, not for the type of the request
        // that produced the password. An unknown type returns an empty string.
        String msg = "";
        if (sendKeyType == ONCE_TYPE) {
            msg = getString(R.string.single_psw) + ":" + password + getString(R.string.single_tips1);
        }
        if (sendKeyType == HOUR_TYPE) {
            String psw = password;
            String allow_open_time = getString(R.string.send_psw_text2);
            // The time-limited and days texts show the window the password was asked for.
            String start_time = startTime;
            String allow_open_end = getString(R.string.lxpsw_tips3);
            String end_time = endTime;
            String tips1 = getString(R.string.lxpsw_tips4);
            String tips2 = getString(R.string.lxpsw_tips2);
            msg = getString(R.string.title_xs) + "：" + psw + "；\n" +
                    allow_open_time + "：" + start_time + "；\n" +
                    allow_open_end + "：" + end_time + "；\n" +
                    tips1 + tips2;

        }

        if (sendKeyType == DAY_TYPE) {
            String psw = password;
            // An empty password leaves the days text empty, so nothing is shared for it.
            if (!"".equals(psw)) {
                msg = getString(R.string.title_xh) + ":" + psw + "；\n" +
                        getString(R.string.send_psw_text2) + "：" + startTime + "；\n" +
                        getString(R.string.lxpsw_tips3) + "：" + endTime + "；\n" +
                        getString(R.string.lxpsw_tips1) + getString(R.string.lxpsw_tips2);
            }
        }

        // The clean text carries only the code and two fixed lines, with no time window.
        if (sendKeyType == CLEAN_TYPE) {
            msg = getString(R.string.send_clean_code) + ":" + password + "\n" +
                    getString(R.string.send_clean_code_txt1) + "\n" + getString(R.string.send_clean_code_txt2);
        }
        return msg;
    }

    //邮件内容
    public String getEmailInfo(String password) {
        // Builds the email body. For every type it produces the same text as getMsgInfo, and it
        // has the same dependence on sendKeyType and on the stored window times.
        String email = "";
        if (sendKeyType == ONCE_TYPE) {
            email = getString(R.string.single_psw) + ":" + password + getString(R.string.single_tips1);
        }
        if (sendKeyType == HOUR_TYPE) {
            String psw = password;
            String allow_open_time = getString(R.string.send_psw_text2);
            String start_time = startTime;
            String allow_open_end = getString(R.string.lxpsw_tips3);
            String end_time = endTime;
            String tips1 = getString(R.string.lxpsw_tips4);
            String tips2 = getString(R.string.lxpsw_tips2);
            email = getString(R.string.title_xs) + "：" + psw + "；\n" +
                    allow_open_time + "：" + start_time + "；\n" +
                    allow_open_end + "：" + end_time + "；\n" +
                    tips1 + tips2;
        }
        if (sendKeyType == DAY_TYPE) {
            String psw = password;
            // As in the message text, an empty password gives an empty days body.
            if (!"".equals(psw)) {
                email = getString(R.string.title_xh) + ":" + psw + "；\n" +
                        getString(R.string.send_psw_text2) + "：" + startTime + "；\n" +
                        getString(R.string.lxpsw_tips3) + "：" + endTime + "；\n" +
                        getString(R.string.lxpsw_tips1) + getString(R.string.lxpsw_tips2);
            }
        }

        if (sendKeyType == CLEAN_TYPE) {
            email = getString(R.string.send_clean_code) + ":" + password + "\n" +
                    getString(R.string.send_clean_code_txt1) + "\n" +
                    getString(R.string.send_clean_code_txt2);
        }
        return email;
    }

    /**
     * Resolves string resources through the activity, so the texts follow the app's current
     * locale.
     */
    private String getString(int res) {
        return activity.getString(res);
    }
}
