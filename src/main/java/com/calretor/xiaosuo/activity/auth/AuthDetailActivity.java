/*
 * Shows one device-share authorization passed in through the launching intent, and lets the owner
 * change its time window, freeze or unfreeze it, or delete it. onCreate reads the record and the
 * entry mode, and initView binds the views and click listeners. onResume then fills the fields and
 * hides or disables controls by share type and mode. Clicks open hour-precision time pickers or
 * confirmation dialogs. Confirmed actions post JSON through Volley to the share update or delete
 * endpoint, and a successful response closes the screen.
 */
package com.calretor.xiaosuo.activity.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthDetailActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "UserDetailActivity";
    private Context context;

    private LinearLayout linear_center2;
    private LinearLayout rel_start_time;
    private LinearLayout rel_end_time;
    private RelativeLayout rel_save;
    private ImageButton user_detail_save;

    private TextView btn_del;
    private TextView btn_ice;
    private TextView tv_send_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private RelativeLayout rl_left;
    private TextView tv_receive_phone;
    private TextView tv_sender;
    /**
     * Selects how the next picked time is handled: true for the start field, with the past-time
     * limit, and false for the end field, with no check; onClick sets it just before opening the
     * picker.
     */
    private boolean timeType = true;
    /**
     * Record being shown, taken from the "user" extra; every action reads its mid, did, share type
     * and flags.
     */
    private Authorize.DataBean authorize;
    private TimePickerView pvTime;
    private String time;
    private SimpleDateFormat simpleDateFormat;
    private TextView tv_del_user;
    private TextView tv_freez_user;
    private long startt, endt;
    private TimePickerDialog mDialogAll;
    /**
     * Entry mode from the "type" extra: "2" and "4" change which controls onResume shows, while
     * "1", "3" and anything else leave the layout as it is.
     */
    private String type = "";
    private TextView tv_msg;
    private String keyId;
    /**
     * Device id cached in onCreate and used by the delete request.
     */
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        context = this;
        Intent intent = getIntent();
        authorize = (Authorize.DataBean) intent.getSerializableExtra("user");
        type = intent.getStringExtra("type");
        // The intent must carry a "user" extra, because getDid is called on it directly and a null
        // record would throw here.
        did = authorize.getDid();
        initView();
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);

        tv_receive_phone = (TextView) findViewById(R.id.tv_receive_phone);
        tv_sender = (TextView) findViewById(R.id.tv_sender);

        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        linear_center2 = (LinearLayout) findViewById(R.id.linear_center2);
        rel_start_time = (LinearLayout) findViewById(R.id.rel_start_time);
        rel_end_time = (LinearLayout) findViewById(R.id.rel_end_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        rel_save = (RelativeLayout) findViewById(R.id.rel_save);
        user_detail_save = (ImageButton) findViewById(R.id.user_detail_save);
        btn_del = (TextView) findViewById(R.id.btn_del);
        btn_ice = (TextView) findViewById(R.id.btn_ice);

        user_detail_save.setOnClickListener(this);
        rel_start_time.setOnClickListener(this);
        rel_end_time.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        btn_ice.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fields are set again each time the screen returns to the
        // foreground.
        if (authorize != null) {

            // Share time is shown as received, but start and end times are cut by formatTime
            // first.
            if (!"".equals(authorize.getDsharetime())) {
                tv_send_time.setText(authorize.getDsharetime());
            }
            if (authorize.getDstarttime() != null && !"".equals(authorize.getDstarttime().toString())) {
                tv_start_time.setText(formatTime(authorize.getDstarttime() + ""));
            }
            if (authorize.getDendtime() != null && !"".equals(authorize.getDendtime().toString())) {
                tv_end_time.setText(formatTime(authorize.getDendtime() + ""));
            }
            //判断授权类型是永久/临时
            if (authorize.getDsharetype() == 0) {
                // A share type of 0 hides the time rows and the save button, and the save handler
                // sends empty times for this type as well.
                linear_center2.setVisibility(View.GONE);
                rel_save.setVisibility(View.GONE);
            }
            if ("1".equals(type)) {
            } else
                if ("2".equals(type)) {
                    // Mode "2" relabels the freeze button as unfreeze and hides saving; this
                    // changes only the text, and onClick still picks the dialog from dauthflag.
                    btn_ice.setText(getString(R.string.is_unfreez_user));
                    rel_save.setVisibility(View.GONE);
                } else
                    if ("3".equals(type)) {

                } else
                            if ("4".equals(type)) {
                    // Mode "4" is read-only: save, delete and freeze are hidden, and the time rows
                    // can no longer open pickers.
                    rel_save.setVisibility(View.GONE);
                    btn_del.setVisibility(View.GONE);
                    btn_ice.setVisibility(View.GONE);
                    rel_start_time.setEnabled(false);
                    rel_end_time.setEnabled(false);
                }

            // Sender is the phone stored in preferences; if it is empty, the layout's default text
            // stays.
            String username = SharePrefUtil.getString("phone", "");
            if (!"".equals(username))
                tv_sender.setText(username);

            if (authorize.getMphone() != null) {
                tv_receive_phone.setText(authorize.getMphone().toString());
            }
        }

    }

    /**
     * Drops the last three characters, so a value ending in "10:30:00" shows as "10:30". A string
     * shorter than three characters makes substring throw.
     */
    String formatTime(String time) {
        return time.substring(0, time.length() - 3);
    }

    @Override
    public void onClick(View v) {
        // Both texts are read once, before the switch, so the dialog callbacks below send the
        // times as they were at this click, not as they are when the user confirms.
        String dstartTime = tv_start_time.getText().toString();
        String dendTime = tv_end_time.getText().toString();
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;

            case R.id.user_detail_save:

                // Saving always sends auth flag "0". For share type 0 the times go out empty;
                // otherwise the displayed start and end texts are sent.
                if (authorize.getDsharetype() == 0) {
                    apiDeviceShareUpdate("" + authorize.getMid(), "" + authorize.getDsharetype(), authorize.getDid(),
                            "" + authorize.getDshareflag(), "", "", "0");
                } else {
                    apiDeviceShareUpdate("" + authorize.getMid(), "" + authorize.getDsharetype(), authorize.getDid(),
                            "" + authorize.getDshareflag(), dstartTime,
                            dendTime, "0");
                }
                break;
            case R.id.rel_start_time:
                timeType = true;
                showTimePickerView(tv_start_time);
                break;
            case R.id.rel_end_time:
                timeType = false;
                showTimePickerView(tv_end_time);
                break;
            case R.id.btn_del:
                // Delete asks first; only the confirm button sends deviceShareDel, and cancel just
                // closes the dialog.
                DialogUtil.showSelectionDialog(this, R.mipmap.common_icon_delete, getString(R.string.sure_to_del), "", getString(R.string.no), getString(R.string.yes), new DialogUtil.OnInitSelectionDialog() {
                    @Override
                    public void initView(Dialog dialog, TextView cancelButton, TextView confirmButton) {

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                deviceShareDel(did, authorize.getMid());
                            }
                        });
                    }
                });
                break;
            case R.id.btn_ice:

                // dauthflag 0 leads to a freeze prompt whose confirm sends auth flag "1"; any
                // other value leads to an unfreeze prompt whose confirm sends "0". Both keep the
                // current share type, share flag and times.
                if (authorize.getDauthflag() == 0) {
                    DialogUtil.showSelectionDialog(this, R.mipmap.user_locked, getString(R.string.is_freez_user), "", getString(R.string.no), getString(R.string.yes), new DialogUtil.OnInitSelectionDialog() {
                        @Override
                        public void initView(Dialog dialog, TextView cancelButton, TextView confirmButton) {

                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    apiDeviceShareUpdate("" + authorize.getMid(), "" + authorize.getDsharetype(), authorize.getDid(),
                                            "" + authorize.getDshareflag(), dstartTime, dendTime, "1");
                                }
                            });
                        }
                    });
                } else {
                    DialogUtil.showSelectionDialog(this, R.mipmap.user_locked, getString(R.string.is_unfreez_user), "", getString(R.string.no), getString(R.string.yes), new DialogUtil.OnInitSelectionDialog() {
                        @Override
                        public void initView(Dialog dialog, TextView cancelButton, TextView confirmButton) {

                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    apiDeviceShareUpdate("" + authorize.getMid(), "" + authorize.getDsharetype(), authorize.getDid(),
                                            "" + authorize.getDshareflag(), dstartTime, dendTime, "0");
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds a new picker on each call and stores it in pvTime, which the custom confirm button
     * uses later. The chosen value is written into tv as "yyyy-MM-dd HH:00:00".
     */
    private void showTimePickerView(final TextView tv) {

        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The minute-precision string in time is kept in the field; the text shown instead
                // comes from getTimes, which stops at the hour.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time = simpleDateFormat.format(date);
                if (timeType) {
                    boolean result;
                    try {
                        // Both values have ":00:00" added so that Util.stringToLong parses the
                        // reference hour from Util.getTime2 and the picked hour in the same shape;
                        // a parse failure goes to the catch and leaves the field unchanged.
                        long l = Util.stringToLong(Util.getTime2()+":00:00", "");

                        long l1 = Util.stringToLong(getTimes(date)+":00:00", "");
                        // the start time may lie at most 23 hours in the past
                        if (l - l1 > (3600000 * 23))
                            result = false;
                        else
                            result = true;

                        if (result) {
                            tv.setText(getTimes(date)+":00:00");
                        } else {
                            ToastUtil.showToast(context,getString(R.string.time_jian));
                            Logger.d(result+"");
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        Logger.d("ERROR:"+e.toString());
                    }
                } else {
                        // End times are accepted without any check, including ones before the
                        // start time.
                        tv.setText(getTimes(date)+":00:00");
                }

            }
        }).setLayoutRes(R.layout.popwin_date, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final Button btn_confirm_date = (Button) v.findViewById(R.id.btn_confirm_date);
                btn_confirm_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData sends the wheel values to onTimeSelect above, and only then
                        // is the dialog closed; the lookup of pvTime happens at click time, after
                        // build has assigned it.
                        pvTime.returnData();
                        pvTime.dismiss();

                    }
                });
            }
        })

                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, true, false, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(getResources().getDimension(R.dimen.dp_0_5)+
                        getResources().getDimension(R.dimen.dp_0_1)+
                        getResources().getDimension(R.dimen.dp_0_1))
                .isCenterLabel(true)
                .setDividerColor(getResources().getColor(R.color.main_blue))
                .isDialog(true)
                .build();

        // getDialog is non-null only because isDialog(true) was set; the container is then
        // stretched to full width and pinned to the bottom.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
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

    private String getTimes(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // The format stops at the hour, so callers add ":00:00" to get a full timestamp.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
        return format.format(date);
    }

    /**
     * The parameter named type is the share type, not the entry-mode field. Inside the listener,
     * type refers to this parameter, so the success toast follows the share type sent.
     */
    private void apiDeviceShareUpdate(String mid, String type, String did,
                                      String shareFlag, String dstartTime, String dendTime, String authFlag) {
        // The "member" preference goes into the URL as mid, while the body's mid is the shared
        // user's id.
        String userPhone = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        params.put("mid", mid);
        params.put("dsharetype", type);
        params.put("dshareflag", shareFlag);
        params.put("dauthflag", authFlag);
        // Start and end times go into the body only for share type "1"; for other types they are
        // left out even when non-empty.
        if ("1".equals(type)) {
            params.put("dstarttime", dstartTime);
            params.put("dendtime", dendTime);
        }
        // JSONObject is built from a map of strings, so every value, numeric flags included, is
        // sent as a JSON string.
        JSONObject s = new JSONObject(params);
        Logger.d("s:" + s.toString());


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Url.apiDeviceShareUpdate + token + "&mid=" + userPhone, s,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("修改分享的设备:" + response.toString());
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        // On success the screen finishes and shows an edit toast for share type
                        // "1" or "3", or a freeze toast for "2"; any other type closes without a
                        // toast.
                        if (responses.getIsSuccess() == 1) {
                            finish();
                            if ("1".equals(type) || "3".equals(type)) {
                                ToastUtil.showToast(context,getString(R.string.edt_success));
                            } else if ("2".equals(type)) {
                                ToastUtil.showToast(context,getString(R.string.ice_success));
                            }

                        } else {
                            // A failed result passes the server error code to Util.getError, and
                            // the screen stays open.
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========" + volleyError.getMessage());
                // Transport or HTTP failures show a generic failure toast and keep the screen
                // open, so the user can try again.
                ToastUtil.showToast(context,getString(R.string.request_fail));
            }
        });
        // The request is queued with REQUEST_TAG so that it can be found by that tag in the shared
        // queue.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /**
     * 删除用户
     */
    private void deviceShareDel(String did, String mid) {
        // Same authentication as the update request: token and stored member value go in the URL,
        // and only did and mid go in the body.
        String userPhone = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");

        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        params.put("mid", mid);
        JSONObject s = new JSONObject(params);
        Logger.d("s:" + s.toString());


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Url.apiDeviceShareDel + token + "&mid=" + userPhone, s,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("移除分享:" + response.toString());
                        Responses responses = new Gson().fromJson(response.toString(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            // The success message is shown before finish, so the toast outlives
                            // this screen.
                            showToas(getString(R.string.user_manager_del));
                            finish();
                        } else {
                            // A failed delete reports the error code and leaves the screen open
                            // with the record unchanged.
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("=========" + volleyError.getMessage());
                // Network failure shows the generic failure toast, and the share is not removed.
                ToastUtil.showToast(context,getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }


}
