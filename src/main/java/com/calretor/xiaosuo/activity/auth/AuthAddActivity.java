/*
 * Collects an account, a permanent or time-limited share type and a user level, then posts a
 * request that shares one lock with that account. onCreate reads the lock from the intent, builds
 * the views, then builds the share-type dialog and one of three user-level dialogs chosen by the
 * lock's dtype; each dialog writes its choice into a TextView. The save button reads those
 * TextViews back, checks them, and calls shareDevice, which sends a Volley JSON POST and closes
 * the screen when the server reports success. startt, endt and isSelStartTime are shared between
 * the click handler and the time picker callback.
 */
package com.calretor.xiaosuo.activity.auth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.Authorize;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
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
 * 添加用户
 */
public class AuthAddActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "AddUserActivity";
    private PopupWindow popupWindow;
    private RadioButton rb_yes, rb_no;
    private String name;
    private String number;
    private String time;

    private Context context;
    private RelativeLayout rl_left;
    private EditText tv_phone;
    private EditText edt_user_phone;
    private LinearLayout linear_end_time, linear_work_time, add_user_type, ll_weed;
    private TextView tv_add_type, tv_user_type;
    private ImageButton add_user_add;
    private TextView tv_start_time, tv_end_time;
    private View line_3, line_4, line_6;
    private Dialog typeDialog, userTypeDialog;
    private String mCountryCode;
    private String mCountryName;
    private Button btn_save;
    private TimePickerView pvTime;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Set by onClick just before showTimePickerView, because one picker callback serves both
     * fields and reads this flag to decide whether to update startt/startDate or endt/endDate.
     */
    private boolean isSelStartTime = true;//true 开始时间， false 是结束时间
    /**
     * Selected start and end moments; showTimePickerView uses them to preset the picker's wheels.
     */
    Date startDate, endDate;
    /**
     * Epoch milliseconds of the two chosen times; the save handler requires startt < endt for a
     * time-limited share.
     */
    private long startt, endt;
    /**
     * Lock passed in by the caller; its dtype picks the dialog and the shareflag, and its did is
     * sent in every request.
     */
    private NetDeviceBean.DataBean lockBean;
    private Authorize authorize;
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        context = this;
        // Requires a serializable "lock" extra; without it lockBean is null and the next line
        // throws.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        did = lockBean.getDid();
        // Must run before the dialog builders, whose click listeners write into views found here.
        initView();
        initTimeLimitDialog();
        // dtype is matched by its string form, so the values look like "13.0". Only one builder
        // runs, and each assigns userTypeDialog, so exactly one level dialog exists for the
        // screen.
        if (lockBean.getDtype().toString().equals("13.0")) {//A3锁
            initDialogUserTypeA3();
        } else if (lockBean.getDtype().toString().equals("14.0")) {//G锁
            initDialogUserTypeGlock();
        } else {
            initUserLvDialog2();
        }
    }


    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        tv_phone = (EditText) findViewById(R.id.tv_phone);

        line_6 = (View) findViewById(R.id.line_6);
        line_3 = (View) findViewById(R.id.line_3);
        line_4 = (View) findViewById(R.id.line_4);
        add_user_type = (LinearLayout) findViewById(R.id.add_user_type);
        tv_add_type = (TextView) findViewById(R.id.tv_add_type);
        tv_user_type = (TextView) findViewById(R.id.tv_user_type);
        ll_weed = (LinearLayout) findViewById(R.id.ll_weed);
        linear_work_time = (LinearLayout) findViewById(R.id.linear_work_time);
        linear_end_time = (LinearLayout) findViewById(R.id.linear_end_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        add_user_add = (ImageButton) findViewById(R.id.add_user_add);

        rl_left.setOnClickListener(this);

        add_user_type.setOnClickListener(this);


        linear_work_time.setOnClickListener(this);
        linear_end_time.setOnClickListener(this);

        ll_weed.setOnClickListener(this);

        add_user_add.setOnClickListener(this);


        // Default window runs from now to 24 hours later: 1000 * 60 * 60 * 24 = 86,400,000 ms,
        // which still fits in an int.
        startDate = new Date();
        endDate = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24);

        startt = startDate.getTime();
        endt = endDate.getTime();
        // The pattern prints a literal "00" for minutes, so the label shows only whole hours while
        // startt keeps the exact milliseconds.
        tv_start_time.setText(TimeUtils.getSelTimes(startDate, "yyyy-MM-dd HH:00"));
        tv_end_time.setText(TimeUtils.getSelTimes(endDate, "yyyy-MM-dd HH:00"));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;

            case R.id.add_user_type:
                showDialog();
                break;

            case R.id.linear_work_time:
                // The flag is set before the picker opens so the picker callback updates the start
                // fields.
                isSelStartTime = true;
                showTimePickerView(tv_start_time);
                break;

            case R.id.linear_end_time:
                isSelStartTime = false;
                showTimePickerView(tv_end_time);
                break;

            case R.id.ll_weed:
                showUserLvDialog2();
                break;

            case R.id.add_user_add:
                // Every value is read back from the TextViews the dialogs filled in, not from
                // separate fields.
                String account = tv_phone.getText().toString();
                String strAddType = tv_add_type.getText().toString();
                String strStartTime = tv_start_time.getText().toString();
                String strEndTime = tv_end_time.getText().toString();
                String lv = tv_user_type.getText().toString();
                Logger.d("====startt "+new Date(startt));
                Logger.d("====endt   "+new Date(endt));


                // An empty account only shows a toast; nothing is sent.
                if ("".equals(account)) {
                    ToastUtil.showToast(context, getString(R.string.add_user_account_null));
                }
                else if (getString(R.string.forever).equals(strAddType)) {
                    // Types 11.0 and 13.0 derive the shareflag from the chosen level; 14.0 always
                    // sends "4"; 21.0 ignores the chosen level and derives it from the lock's own
                    // dshareflag. Other dtype values send nothing.
                    if (lockBean.getDtype().toString().equals("11.0")) {
                        shareDevice(account, "0", did, lvTodshareflag(lv));
                    } else if (lockBean.getDtype().toString().equals("13.0")) {//A3锁
                        shareDevice(account, "0", did, lvTodshareflag(lv));
                    } else if (lockBean.getDtype().toString().equals("14.0")) {
                        shareDevice(account, "0", did, "4");
                    } else if (lockBean.getDtype().toString().equals("21.0")) {
                        Logger.d("权限:" + lockBean.getDshareflag());
                        // A lock with no dshareflag maps level_4, and one whose flag prints as
                        // "1.0" maps level_3; for any other flag no request is made.
                        if (lockBean.getDshareflag() == null) {
                            shareDevice(account, "0", did, lvTodshareflag(getString(R.string.level_4)));
                        } else if (lockBean.getDshareflag().toString().equals("1.0")) {
                            shareDevice(account, "0", did, lvTodshareflag(getString(R.string.level_3)));

                        }
                    }
                } else if (getString(R.string.add_user_limit).equals(strAddType)) {
                    // The labels are compared with the placeholder strings to detect a time that
                    // was never chosen.
                    if (getString(R.string.select_s_time).equals(strStartTime)) {
                        ToastUtil.showToast(context, getString(R.string.select_s_time));
                    } else if (getString(R.string.select_e_time).equals(strEndTime)) {
                        ToastUtil.showToast(context, getString(R.string.select_e_time));
                    } else if (startt < endt) {
                        if (lockBean.getDtype().toString().equals("11.0")) {
                            // Same dtype dispatch as the permanent path, but with dsharetype "1",
                            // so shareDevice also sends the start and end labels.
                            shareDevice(account, "1", did, lvTodshareflag(lv));
                        } else if (lockBean.getDtype().toString().equals("13.0")) {//A3锁
                            shareDevice(account, "1", did, lvTodshareflag(lv));
                        } else if (lockBean.getDtype().toString().equals("14.0")) {
                            shareDevice(account, "1", did, "4");
                        } else if (lockBean.getDtype().toString().equals("21.0")) {
                            Logger.d("权限:" + lockBean.getDshareflag());
                            if (lockBean.getDshareflag() == null) {
                                shareDevice(account, "1", did, lvTodshareflag(getString(R.string.level_4)));
                            } else if (lockBean.getDshareflag().toString().equals("1.0")) {
                                shareDevice(account, "1", did, lvTodshareflag(getString(R.string.level_3)));

                            }
                        }
                    } else {
                        ToastUtil.showToast(context, getString(R.string.e_big_s));
                    }
                }

                break;
        }

    }


    /**
     * Shows the share-type dialog only if it exists and is not already on screen, so repeated taps
     * do not stack it.
     */
    private void showDialog() {
        if (typeDialog != null && !typeDialog.isShowing()) {
            typeDialog.show();
        }
    }

    /**
     * Same guard for whichever user-level dialog onCreate built.
     */
    private void showUserLvDialog2() {
        if (userTypeDialog != null && !userTypeDialog.isShowing()) {
            userTypeDialog.show();
        }
    }


    /**
     * Cuts the date down to the hour, e.g. 14:37 becomes "yyyy-MM-dd 14"; callers append ":00" for
     * the label or ":00:00" for parsing.
     */
    private String getTimes(Date currentTime) {
        Logger.d("======getTime()" + currentTime.getTime());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH");
        String dateString = formatter.format(currentTime);
        return dateString;
    }


    /**
     * Builds the bottom sheet that switches between a time-limited share and a permanent one. It
     * is built once and reused on every tap.
     */
    private void initTimeLimitDialog() {
        typeDialog = new Dialog(context, R.style.MyDialogStyle);
        typeDialog.setCancelable(true);
        typeDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_type, null);
        Window window = typeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The sheet is as wide as the screen and dp_220 high; the Window gravity set below pins it
        // to the bottom.
        int HEIGHT = (int) getResources().getDimension(R.dimen.dp_220);
        Logger.d("HEIGHT:" + HEIGHT);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, HEIGHT);
        typeDialog.setContentView(view, layoutParams);
        //设置显示位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);

        final RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rel_cancel);
        final RelativeLayout dc = (RelativeLayout) view.findViewById(R.id.rel_dc);
        final RelativeLayout yj = (RelativeLayout) view.findViewById(R.id.rel_yj);
        RelativeLayout xian = (RelativeLayout) view.findViewById(R.id.rel_xian);


        // Choosing a time limit shows the start and end rows and their dividers, and writes
        // add_user_limit, the label the save handler checks for.
        xian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linear_work_time.setVisibility(View.VISIBLE);
                linear_end_time.setVisibility(View.VISIBLE);
                line_3.setVisibility(View.VISIBLE);
                line_4.setVisibility(View.VISIBLE);
                tv_add_type.setText(getString(R.string.add_user_limit));
                typeDialog.dismiss();
            }
        });


        // Choosing permanent hides the time rows; startt and endt keep their old values but are
        // not used on this path.
        yj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linear_work_time.setVisibility(View.GONE);
                linear_end_time.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
                line_4.setVisibility(View.GONE);
                tv_add_type.setText(getString(R.string.forever));
                typeDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeDialog.dismiss();
            }
        });


    }


    /**
     * Level dialog for dtype values other than 13.0 and 14.0, offering four levels. Each option
     * writes its label into tv_user_type, where lvTodshareflag later reads it back.
     */
    private void initUserLvDialog2() {
        userTypeDialog = new Dialog(context, R.style.MyDialogStyle);
        userTypeDialog.setCancelable(true);
        userTypeDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_type, null);
        Window window = userTypeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int HEIGHT = (int) getResources().getDimension(R.dimen.dp_220);
        Logger.d("HEIGHT:" + HEIGHT);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, HEIGHT);
        userTypeDialog.setContentView(view, layoutParams);
        //设置显示位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);

        final RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rel_cancel);
        final RelativeLayout dc = (RelativeLayout) view.findViewById(R.id.rel_dc);
        final RelativeLayout yj = (RelativeLayout) view.findViewById(R.id.rel_yj);
        RelativeLayout xian = (RelativeLayout) view.findViewById(R.id.rel_xian);
        RelativeLayout rel_all = (RelativeLayout) view.findViewById(R.id.rel_all);


        xian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTypeDialog.dismiss();
                tv_user_type.setText(getString(R.string.level_1));
            }
        });


        yj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTypeDialog.dismiss();
                tv_user_type.setText(getString(R.string.level_2));
            }
        });

        dc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTypeDialog.dismiss();
                tv_user_type.setText(getString(R.string.level_3));
            }
        });
        rel_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTypeDialog.dismiss();
                tv_user_type.setText(getString(R.string.level_4));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTypeDialog.dismiss();
            }
        });


    }


    /**
     * Level dialog for the A3 lock (dtype 13.0), with three levels, built from its own layout and
     * view ids.
     */
    private void initDialogUserTypeA3() {
        userTypeDialog = new Dialog(context, R.style.MyDialogStyle);
        userTypeDialog.setCancelable(true);
        userTypeDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_type_box, null);
        Window window = userTypeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int HEIGHT = (int) getResources().getDimension(R.dimen.dp_220);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, HEIGHT);
        userTypeDialog.setContentView(view, layoutParams);
        //设置显示位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        window.setAttributes(lp);

        final RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.dialog_user_a3_cancel);
        TextView xian = (TextView) view.findViewById(R.id.dialog_user_a3_lv1);
        TextView yj = (TextView) view.findViewById(R.id.dialog_user_a3_lv2);
        TextView dc = (TextView) view.findViewById(R.id.dialog_user_a3_lv3);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTypeDialog.dismiss();
            }
        });

        xian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTypeDialog.dismiss();
                tv_user_type.setText(getString(R.string.level_1));
            }
        });


        yj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTypeDialog.dismiss();
                tv_user_type.setText(getString(R.string.level_2));
            }
        });

        dc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTypeDialog.dismiss();
                tv_user_type.setText(getString(R.string.level_3));
            }
        });
    }

    /**
     * Level dialog for the G lock (dtype 14.0), with a single level option; the save path for this
     * type always sends "4" whatever is picked here.
     */
    private void initDialogUserTypeGlock() {
        userTypeDialog = new Dialog(context, R.style.MyDialogStyle);
        userTypeDialog.setCancelable(true);
        userTypeDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_type_glock, null);
        Window window = userTypeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int HEIGHT = (int) getResources().getDimension(R.dimen.dp_220);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, HEIGHT);
        userTypeDialog.setContentView(view, layoutParams);
        //设置显示位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        window.setAttributes(lp);

        final RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rel_gl_cancel);
        TextView xian = (TextView) view.findViewById(R.id.rel_gl_xian);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTypeDialog.dismiss();
            }
        });

        xian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTypeDialog.dismiss();
                tv_user_type.setText(getString(R.string.level_1));
            }
        });


    }


    /**
     * Maps a level label to the dshareflag sent to the server by comparing it with the localized
     * level strings. Every branch, and the fallback for an unmatched label, returns "2".
     */
    String lvTodshareflag(String lv) {
        if (lockBean.getDtype().toString().equals("13.0")) {//A3锁
            if (lv.equals(getString(R.string.level_1)) || lv.equals(getString(R.string.level_2))) {
                return "2";
            } else if (lv.equals(getString(R.string.level_3))) {
                return "2";
            }
        } else {//非A3锁
            if (lv.equals(getString(R.string.level_1)) || lv.equals(getString(R.string.level_2)) || lv.equals(getString(R.string.level_3))) {
                return "2";
            } else if (lv.equals(getString(R.string.level_4))) {
                return "2";
            }
        }
        return "2";
    }


    /**
     * 将设备分享给指定账号
     */
    private void shareDevice(String account, String sharetype, String did, String shareflag) {
        // The loading indicator is cleared by both the success and the error listener.
        showLoading("");
        // Member id and token come from shared preferences; they go into the URL, not the JSON
        // body.
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("mphone", account);
        map.put("dsharetype", sharetype);
        map.put("dshareflag", shareflag);
        // Only time-limited shares carry times. The labels read "yyyy-MM-dd HH:00", so appending
        // ":00" gives "yyyy-MM-dd HH:00:00" with zero seconds.
        if ("1".equals(sharetype)) {
            String starttime = tv_start_time.getText().toString();
            String endtime = tv_end_time.getText().toString();
            map.put("dstarttime", starttime + ":00");
            map.put("dendtime", endtime + ":00");
        }

        JSONObject json = new JSONObject(map);
        Logger.d("========shareDevice json： " + json.toString());
        // The token is appended directly to the endpoint string, followed by mid as a further
        // query parameter.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceShareAdd + token + "&mid=" + mid, json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        stopLoading();
                        Logger.d("=====shareDevice response: " + response.toString());
                        // The JSON reply is re-parsed with Gson into Responses; isSuccess equal to
                        // 1 means the share was created.
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            // Success closes the screen and then shows the toast through the
                            // stored context.
                            finish();
                            ToastUtil.showToast(context, getString(R.string.change_msg_success));
                        } else if (TextUtils.isEmpty(responses.getErrorDescEn())) {
                            Util.getError(responses.getErrorCode().toString());
                        } else {
                            ToastUtil.showToast(context, responses.getErrorDescEn());
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only clear the loading state and show a generic toast;
                // the screen stays open so the user can retry.
                stopLoading();
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        // The request is queued on the application-wide queue under REQUEST_TAG, the tag the base
        // activity uses for its requests.
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }


    //*****************时间选择******************************
    private void showTimePickerView(TextView timeV) {

        // Builds a new picker on each call, bound to the TextView that was tapped. The library
        // calls onTimeSelect when returnData is invoked, which the custom confirm button does.
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The minute-precision string is kept in time, but the labels below are cut to the
                // hour.
                time = simpleDateFormat.format(date);

                if (isSelStartTime) {//开始时间
                    // startt is assigned before the range check below.
                    startt = date.getTime();
                    try {
                        // Both values are reduced to whole hours before subtracting. If the
                        // reference is 10:00 and the pick is 11:00 the previous day, diff is
                        // 82,800,000 ms (23 hours) and is accepted; 10:00 the previous day gives
                        // 24 hours and is rejected with the time_jian toast. Later start times
                        // give a negative diff and always pass.
                        long last = Util.stringToLong(Util.getTime2() + ":00:00", "");
                        long select = Util.stringToLong(getTimes(date) + ":00:00", "");
                        long diff = last - select;
                        // 开始时间最多早于当前时间23小时
                        if (diff <= 1000 * 60 * 60 * 23) {
                            timeV.setText(getTimes(date) + ":00");
                            startDate = date;
                        } else {
                            ToastUtil.showToast(context, getString(R.string.time_jian));
                            Logger.d("false");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d("ERROR:" + e.toString());
                    }

                } else {
                    // The end time has no range check here; the save handler compares it with
                    // startt.
                    endt = date.getTime();
                    timeV.setText(getTimes(date) + ":00");
                    endDate = date;
                }


            }
        }).setLayoutRes(R.layout.popwin_date, view -> {

            // The custom layout supplies its own confirm button: returnData fires onTimeSelect
            // with the wheels' date, then the picker closes.
            Button btnSubmit = view.findViewById(R.id.btn_confirm_date);
            btnSubmit.setOnClickListener(view1 -> {
                pvTime.returnData();
                pvTime.dismiss();
            });
        }).setContentTextSize(18).setType(new boolean[]{true, true, true, true, false, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(getResources().getDimension(R.dimen.dp_0_5) + getResources().getDimension(R.dimen.dp_0_1) +
                        getResources().getDimension(R.dimen.dp_0_1))
                .isCenterLabel(true)
                .setDividerColor(getResources().getColor(R.color.main_blue))
                .isDialog(true).build();

        // getDialog is used only when isDialog(true) was set; the container is stretched to full
        // width and anchored to the bottom.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // The slide animation and bottom gravity make the dialog-mode picker open like a
                // bottom sheet.
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }

        // The wheels start at the current startDate or endDate, so reopening the picker shows the
        // last accepted value.
        Calendar calendar = Calendar.getInstance();
        if (isSelStartTime) {
            calendar.setTime(startDate);
        } else {
            calendar.setTime(endDate);
        }

        pvTime.setDate(calendar);

        pvTime.show();

    }
    //************************************************************


}
